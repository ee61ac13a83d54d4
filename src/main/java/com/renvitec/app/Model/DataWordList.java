/*
 * Public-field data holder whose only logic, isExitsImage, tells whether images names anything
 * once spaces and separators are removed.
 */
package com.renvitec.app.Model;

public class DataWordList {
    public int _id;
    public String sign;
    public String label;
    public int position;

    // image list separated by "|"
    public String images;
    public String texts;
    public String bgColor;
    public String txtSp;
    public String txtQp;
    public String jsonValue;
    public String username;
    public String uptime;
    public String keycode;
    public String parentSign;
    public boolean viewIsCheck;

    /**
     * Needs images to be non-null; " | | " gives false, while "a.png|" gives true because
     * characters remain after stripping.
     */
    public boolean isExitsImage() {
        return !this.images.replaceAll(" ", "").replaceAll("\\|", "").equals("");
    }
}
