package com.renvitec.app.RTF.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A phrase's content in order; stored as a JSON array of {type, value}.
 */
public class JsonFormatList extends ArrayList<JsonFormatItem> {

    /**
     * Reads what toJsonString writes; null, empty or unreadable text gives an empty list.
     */
    public static JsonFormatList stringToJsonFormatList(String json) {
        JsonFormatList list = new JsonFormatList();
        if (json == null || json.isEmpty()) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(new JsonFormatItem(item.getInt("type"), item.optString("value")));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    public String toJsonString() {
        JSONArray array = new JSONArray();
        try {
            for (JsonFormatItem item : this)
                array.put(new JSONObject().put("type", item.type).put("value", item.value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    public String getTextValue() {
        StringBuilder text = new StringBuilder();
        for (JsonFormatItem item : this)
            if (item.type == 1 && item.value != null) text.append(item.value);
        return text.toString();
    }

    static boolean isUrl(String value) {
        return value.startsWith("http://") || value.startsWith("https://");
    }

    static String fileName(String value) {
        String name = value.replace('\\', '/');
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * Points every image that is not a URL at dir/its file name.
     */
    public JsonFormatList setImagePath(String dir) {
        for (JsonFormatItem item : this)
            if (item.type == 2 && !isUrl(item.value)) item.value = dir + "/" + fileName(item.value);
        return this;
    }

    /**
     * Leaves every image that is not a URL as its file name only.
     */
    public JsonFormatList delImagePath() {
        for (JsonFormatItem item : this)
            if (item.type == 2 && !isUrl(item.value)) item.value = fileName(item.value);
        return this;
    }

    /**
     * Swaps each image whose file name is a key of the map (md5 name to uploaded URL) for its URL.
     */
    public JsonFormatList applyImageUrlMap(Map<String, String> imageUrlMap) {
        for (JsonFormatItem item : this)
            if (item.type == 2 && imageUrlMap.containsKey(fileName(item.value)))
                item.value = imageUrlMap.get(fileName(item.value));
        return this;
    }

    /**
     * The images in order as a preview loads them; withUrl false leaves out the URL images.
     */
    public List<String> getImageFilenameAll(boolean withUrl) {
        List<String> list = new ArrayList<>();
        for (JsonFormatItem item : this)
            if (item.type == 2 && (withUrl || !isUrl(item.value))) list.add(item.value);
        return list;
    }

    /**
     * The images' file names joined with '|'; withUrl false leaves out the URL images.
     */
    public String getImageFilenameAllString(boolean withUrl) {
        StringBuilder names = new StringBuilder();
        for (String image : getImageFilenameAll(withUrl)) {
            if (names.length() > 0) names.append('|');
            names.append(fileName(image));
        }
        return names.toString();
    }
}
