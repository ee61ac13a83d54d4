/*
 * Turns a raw HTTP result into a ResultBase with state 1 for success or -1 for failure, accepting
 * either of two JSON reply shapes; the getBaseURL helpers give subclasses the server root, or the
 * root plus a method path.
 */
package com.renvitec.app.HTTP_API;

import com.renvitec.app.HTTP_API.http.HttpResultString;
import com.renvitec.app.HTTP_API.model.ResultBase;

import org.json.JSONObject;

/**
 * API基类 - 响应解析
 * 格式: {"state":1, "msg":"...", "data":{...}} 或 {"code":200, "message":"...", "data":{...}}
 */
public class api_base {
    protected static String getBaseURL() {
        return ServerInfo.IP;
    }

    protected static String getBaseURL(String method) {
        return ServerInfo.IP + method;
    }

    public static ResultBase parseResult(HttpResultString http) {
        if (http == null) {
            return new ResultBase(-1, "无响应");
        }

        if (!http.isSuccess200) {
            return new ResultBase(-1, "HTTP错误: " + http.errMessage);
        }

        String body = http.stringValue != null ? http.stringValue : "";

        try {
            JSONObject json = new JSONObject(body);

            // {"state":1, "msg":"...", "data":{...}}
            int state = json.optInt("state", -1);
            // {"code":200, "message":"...", "data":{...}}
            int code = json.optInt("code", -1);

            // msg takes precedence over message when both exist; with neither present, msg is
            // empty.
            String msg = json.optString("msg", json.optString("message", ""));

            // For {"code":200,"message":"ok"}, state is -1 but code is 200, so the result is (1,
            // "ok"); either marker alone is enough.
            if (state == 1 || code == 200) {
                return new ResultBase(1, msg);
            } else {
                // An empty msg falls back to the whole body, so the failure still shows what the
                // server sent.
                return new ResultBase(-1, "服务端: " + (msg.isEmpty() ? body : msg));
            }
        } catch (Exception e) {
            // Bodies that cannot be parsed are cut to their first 120 characters plus "...", which
            // keeps the message short.
            String preview = body.length() > 120 ? body.substring(0, 120) + "..." : body;
            return new ResultBase(-1, "响应解析失败: " + preview);
        }
    }
}
