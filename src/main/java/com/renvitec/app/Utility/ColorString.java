package com.renvitec.app.Utility;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorString {
    /**
     * Colours every literal occurrence of keyword in text; an empty keyword, or one not found in
     * text, gives back text without spans.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        //构建声明式字符串
        SpannableString s = new SpannableString(text);
        //转义防止崩溃
        keyword = escapeExprSpecialWord(keyword);
        // Both sides are escaped, so this literal containment test agrees with what the escaped
        // pattern will match.
        if (escapeExprSpecialWord(text).contains(keyword) && !TextUtils.isEmpty(keyword)) {
            try {
                //正则表达式查找关键字
                Pattern p = Pattern.compile(keyword);
                //通过 s 创建一个 Matcher
                Matcher m = p.matcher(s);
                //该方法用于查找
                while (m.find()) {
                    //为符合过滤条件的文字设置颜色
                    s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception ignored) {
            }

        }
        return s;
    }


    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Backslash must come first so the backslashes added for later characters are not
            // escaped a second time, e.g. "a.b" becomes "a\.b".
            String[] specialChars = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : specialChars) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

}
