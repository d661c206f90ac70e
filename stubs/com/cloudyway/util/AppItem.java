// Stand-in for the cloudyway SDK's find-list entry (not served by any registry).
package com.cloudyway.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** One entry of the find list; the list is a JSON array of objects with these fields as keys. */
public class AppItem {
    private String id, type, title, info, size, imageUrl, downloadUrl, link;
    private int fixedFlag;

    public static ArrayList<AppItem> parseList(String json) throws JSONException {
        ArrayList<AppItem> list = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AppItem item = new AppItem();
            item.id = o.optString("id");
            item.type = o.optString("type");
            item.title = o.optString("title");
            item.info = o.optString("info");
            item.size = o.optString("size");
            item.imageUrl = o.optString("imageUrl");
            item.downloadUrl = o.optString("downloadUrl");
            item.link = o.optString("link");
            item.fixedFlag = o.optInt("fixedFlag");
            list.add(item);
        }
        return list;
    }

    public String getId() { return id; }
    public String getType() { return type; }
    public String getTitle() { return title; }
    public String getInfo() { return info; }
    public String getSize() { return size; }
    public String getImageUrl() { return imageUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public String getLink() { return link; }
    public int getFixedFlag() { return fixedFlag; }
}
