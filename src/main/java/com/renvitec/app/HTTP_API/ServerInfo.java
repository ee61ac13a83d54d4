package com.renvitec.app.HTTP_API;

public class ServerInfo {
    /**
     * ApiService copies this into BASE_URL once, when it loads.
     */
    public static String IP = "https://api.example";
}
