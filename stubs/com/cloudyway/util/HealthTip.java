// Stand-in for the cloudyway SDK's health tip entry (not served by any registry): one stored JSON object.
package com.cloudyway.util;

import org.json.JSONObject;

/** A health tip of the content service; its fields are the keys id, title, content, image_url, url. */
public class HealthTip {
    private final JSONObject o;

    public HealthTip(JSONObject o) {
        this.o = o;
    }

    public String getId() { return o.optString("id"); }
    public String getTitle() { return o.optString("title"); }
    public String getContent() { return o.optString("content"); }
    public String getImageUrl() { return o.optString("image_url"); }
    public String getUrl() { return o.optString("url"); }
}
