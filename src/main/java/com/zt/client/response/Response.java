/*
 * Parses a reply into code, msg and data. Any exception during parsing is caught and leaves code 0
 * with a parse-error message; a missing or JSON-null data stays "".
 */
package com.zt.client.response;

import android.content.Context;

import org.json.JSONObject;

/**
 * 服务器返回：{"code":..,"msg":..,"data":..}。code>0 成功，-10 登录失效。
 */
public class Response {
    public int code;
    public String msg;
    public String data = "";

    public Response(String json, Context context) {
        try {
            JSONObject obj = new JSONObject(json);
            // Reading code as text accepts both 1 and "1". A missing code gives 0, and text like
            // "1.5" throws into the fallback.
            code = Integer.parseInt(obj.optString("code", "0").trim());
            msg = obj.optString("msg", "");
            Object value = obj.opt("data");
            if (value != null && value != JSONObject.NULL) {
                data = value.toString();
            }
        } catch (Exception e) {
            code = 0;
            msg = "数据解析异常";
        }
    }
}
