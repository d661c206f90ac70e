// Stand-in for the cloudyway SDK's content service client (not served by any registry): serves what is stored on the device.
package com.cloudyway.data;

import android.content.Context;

import com.cloudyway.util.Article;
import com.cloudyway.util.HealthTip;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

/**
 * Articles, tips and config from files/datahub.json:
 * {"articles":[{"_id":1,...}], "tips":{"health":{...}}, "config":{"key":"value"}, "read":[ids]}.
 */
public class DataHub {
    private static DataHub instance;
    private final File file;
    private JSONObject data;

    private DataHub(File file) {
        this.file = file;
        refresh(null);
    }

    public static synchronized DataHub getInstance(Context context) {
        File file = new File(context.getFilesDir(), "datahub.json");
        if (instance == null || !instance.file.equals(file)) {
            instance = new DataHub(file);
        }
        return instance;
    }

    /** Reloads the stored content. */
    public synchronized void refresh(Context context) {
        try (Scanner in = new Scanner(file, "UTF-8")) {
            data = new JSONObject(in.useDelimiter("\\A").next());
        } catch (Exception e) {
            data = new JSONObject();
        }
    }

    public synchronized Article getArticle(int id) {
        JSONArray articles = data.optJSONArray("articles");
        for (int i = 0; articles != null && i < articles.length(); i++) {
            JSONObject o = articles.optJSONObject(i);
            if (o != null && o.optInt("_id", -1) == id) {
                return new Article(o);
            }
        }
        return null;
    }

    public synchronized HealthTip getTip(String kind) {
        JSONObject tips = data.optJSONObject("tips");
        JSONObject o = tips == null ? null : tips.optJSONObject(kind);
        return o == null ? null : new HealthTip(o);
    }

    public synchronized String getConfig(Context context, String key) {
        JSONObject config = data.optJSONObject("config");
        return config == null ? "" : config.optString(key);
    }

    /** Records the article as read and writes the read marks. */
    public synchronized void markRead(int id) {
        JSONArray read = data.optJSONArray("read");
        if (read == null) {
            read = new JSONArray();
            try {
                data.put("read", read);
            } catch (Exception e) {
                return;
            }
        }
        read.put(id);
        flush();
    }

    /** Writes the content with its read marks back to the file. */
    public synchronized void flush() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            // the marks stay in memory
        }
    }
}
