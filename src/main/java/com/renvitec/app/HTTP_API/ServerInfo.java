package com.renvitec.app.HTTP_API;

public class ServerInfo {
    /**
     * ApiService copies this into BASE_URL once, when it loads. The system property
     * renvitec.server (set by the start command and the tests) points it elsewhere.
     */
    public static String IP = System.getProperty("renvitec.server", "https://api.example");
}
