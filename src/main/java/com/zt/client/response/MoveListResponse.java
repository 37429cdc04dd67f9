/*
 * Holds one vehicle-type entry whose values are set once by the constructor and, lacking setters,
 * cannot be changed afterwards.
 */
package com.zt.client.response;

/** 车型列表的一项：pid 为 "0" 的是大类，其余按 pid 归到 type 相同的大类下 */
public class MoveListResponse {
    private String id;
    private String title;
    private String pid;
    private String type;
    /**
     * Both prices are kept as text as received; a caller doing arithmetic must parse them.
     */
    private String starting_price;
    private String kilometer_price;
    private String desc;
    private String dTime;

    /**
     * Arguments follow the field order and are all strings, so swapping two of them still
     * compiles.
     */
    public MoveListResponse(String id, String title, String pid, String type, String starting_price,
                            String kilometer_price, String desc, String dTime) {
        this.id = id;
        this.title = title;
        this.pid = pid;
        this.type = type;
        this.starting_price = starting_price;
        this.kilometer_price = kilometer_price;
        this.desc = desc;
        this.dTime = dTime;
    }

    public String getTitle() {
        return title;
    }

    public String getPid() {
        return pid;
    }

    public String getType() {
        return type;
    }

    public String getStarting_price() {
        return starting_price;
    }

    public String getKilometer_price() {
        return kilometer_price;
    }

    public String getDesc() {
        return desc;
    }

    public String getdTime() {
        return dTime;
    }
}
