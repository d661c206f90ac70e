// Stand-in for the cloudyway SDK's data cache (not served by any registry): byte entries as files.
package com.cloudyway.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Keeps each entry as a file named by its key in the app's cache dir. */
public class DataCache {
    private final File dir;

    private DataCache(Context context) {
        dir = new File(context.getCacheDir(), "datacache");
        dir.mkdirs();
    }

    public static DataCache getInstance(Context context) {
        return new DataCache(context);
    }

    public CacheEntry get(String key) {
        File f = new File(dir, key);
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new CacheEntry(data);
        } catch (Exception e) {
            return null;
        }
    }

    public void put(String key, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
