package com.renvitec.app.RTF.model;

/**
 * One piece of a phrase: type 1 is text, type 2 an image (file name, local path or http(s) URL).
 */
public class JsonFormatItem {
    public int type;
    public String value;

    public JsonFormatItem(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
