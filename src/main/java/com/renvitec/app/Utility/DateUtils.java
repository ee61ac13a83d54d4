package com.renvitec.app.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 时间戳转换成指定格式日期
     *
     * @param timestamp  时间戳
     * @param dateFormat 时间格式
     * @return String
     */
    public static String timeStamp2Date(String timestamp, String dateFormat) {
        // The literal string "null" is treated the same as a missing value.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (dateFormat == null || dateFormat.isEmpty()) {
            dateFormat = "yyyy-MM-dd HH:mm:ss";
        }
        // Formatting uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        // Input is in seconds; appending "000" turns it into milliseconds, e.g. "1500" becomes
        // 1500000. Non-numeric input throws NumberFormatException.
        return simpleDateFormat.format(new Date(Long.valueOf(timestamp + "000")));
    }


    /**
     * 日期格式字符串转换成时间戳
     *
     * @param dateString 字符串日期
     * @param dateFormat 时间格式
     * @return
     */
    public static String date2TimeStamp(String dateString, String dateFormat) {
        // Result is whole seconds; a failed parse returns an empty string.
        try {
            Date date;
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            date = sdf.parse(dateString);
            long t = date.getTime();
            return String.valueOf(t / 1000);//返回时间戳
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前时间戳（秒）
     *
     * @return
     */
    public static String timeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);//时间戳
    }

}
