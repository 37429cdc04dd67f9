/*
 * Wraps the order page's tab counts in a data object whose five count strings are filled through
 * bean setters by key name: one, two, thr, four and five.
 */
package com.zt.client.response;

/** 订单页各标签上的数量（fastjson 按 setter 填充） */
public class TitleResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so a mapper can create it without an outer instance; a count whose key is
     * absent stays null.
     */
    public static class Data {
        private String one;
        private String two;
        private String thr;
        private String four;
        private String five;

        public String getOne() {
            return one;
        }

        public void setOne(String one) {
            this.one = one;
        }

        public String getTwo() {
            return two;
        }

        public void setTwo(String two) {
            this.two = two;
        }

        public String getThr() {
            return thr;
        }

        public void setThr(String thr) {
            this.thr = thr;
        }

        public String getFour() {
            return four;
        }

        public void setFour(String four) {
            this.four = four;
        }

        public String getFive() {
            return five;
        }

        public void setFive(String five) {
            this.five = five;
        }
    }
}
