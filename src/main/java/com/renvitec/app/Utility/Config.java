package com.renvitec.app.Utility;

public class Config {
    /**
     * These four are read once when the class loads; their setters update both the cached field
     * and storage. Booleans are stored as "true"/"false", and any other stored value reads as
     * false.
     */
    private static boolean IsFloatingWindow = ConfigUtility.getString("IsFloatingWindow","false").equals("true");
    private static boolean IsAutoInput = ConfigUtility.getString("IsAutoInput","false").equals("true");
    private static String username = ConfigUtility.getString("username","");
    private static String password = ConfigUtility.getString("password","");

    public static boolean isIsFloatingWindow() {
        return IsFloatingWindow;
    }

    public static void setIsFloatingWindow(boolean isFloatingWindow) {
        IsFloatingWindow = isFloatingWindow;
        ConfigUtility.putString("IsFloatingWindow",isFloatingWindow?"true":"false");
    }

    public static boolean isIsAutoInput() {
        return IsAutoInput;
    }

    public static void setIsAutoInput(boolean isAutoInput) {
        IsAutoInput = isAutoInput;
        ConfigUtility.putString("IsAutoInput",isAutoInput?"true":"false");
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        Config.username = username;
        ConfigUtility.putString("username",username);
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        Config.password = password;
        ConfigUtility.putString("password",password);
    }

    /**
     * The fields below have no cache, so each get reads storage again.
     */
    public static void setToken(String val) {
        ConfigUtility.putString("token", val);
    }

    public static String getToken() {
        return ConfigUtility.getString("token", "");
    }

    // ===== Auth 字段 =====

    public static void setAccessToken(String val) {
        ConfigUtility.putString("access_token", val);
    }

    public static String getAccessToken() {
        return ConfigUtility.getString("access_token", "");
    }

    public static void setRefreshToken(String val) {
        ConfigUtility.putString("refresh_token", val);
    }

    public static String getRefreshToken() {
        return ConfigUtility.getString("refresh_token", "");
    }

    public static void setLastSyncTime(String val) {
        ConfigUtility.putString("last_sync_time", val);
    }

    public static String getLastSyncTime() {
        return ConfigUtility.getString("last_sync_time", "");
    }

    public static void setNickname(String val) {
        ConfigUtility.putString("nickname", val);
    }

    public static String getNickname() {
        return ConfigUtility.getString("nickname", "");
    }

    public static void setAvatarUrl(String val) {
        ConfigUtility.putString("avatar_url", val);
    }

    public static String getAvatarUrl() {
        return ConfigUtility.getString("avatar_url", "");
    }

    public static void setMemberLevel(int val) {
        ConfigUtility.putString("member_level", String.valueOf(val));
    }

    /**
     * Stored as a string; a missing entry gives 0, and a value that does not parse as an integer
     * also yields 0.
     */
    public static int getMemberLevel() {
        try {
            return Integer.parseInt(ConfigUtility.getString("member_level", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setMemberExpireAt(String val) {
        ConfigUtility.putString("member_expire_at", val);
    }

    public static String getMemberExpireAt() {
        return ConfigUtility.getString("member_expire_at", "");
    }

    /**
     * Resets every auth and profile field, including the cached username and password; the two
     * boolean settings are left unchanged.
     */
    public static void clearAuth() {
        setAccessToken("");
        setRefreshToken("");
        setToken("");
        setUsername("");
        setPassword("");
        setNickname("");
        setAvatarUrl("");
        setMemberLevel(0);
        setMemberExpireAt("");
        setLastSyncTime("");
    }
}
