// Stand-in for the cloudyway SDK's article entry (not served by any registry): one stored JSON object.
package com.cloudyway.util;

import org.json.JSONObject;

/** An article of the content service; its fields are the keys _id, title, entry_title, desc, image_url, browser_url. */
public class Article {
    private final JSONObject o;

    public Article(JSONObject o) {
        this.o = o;
    }

    public int get_id() { return o.optInt("_id"); }
    public String getTitle() { return o.optString("title"); }
    public String getEntry_title() { return o.optString("entry_title"); }
    public String getDesc() { return o.optString("desc"); }
    public String getImage_url() { return o.optString("image_url"); }
    public String getBrowser_url() { return o.optString("browser_url"); }
}
