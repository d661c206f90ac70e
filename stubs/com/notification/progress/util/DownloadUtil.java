// Stand-in for the download-with-progress library (not served by any registry): really downloads the URL.
package com.notification.progress.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {
    /**
     * Downloads the URL on a background thread into the app's external (else internal) files dir,
     * named after the URL's last path segment; the listener is called back on the main thread.
     */
    public static void download(Context context, String title, final String url, final DownloadListener listener) {
        File dir = context.getExternalFilesDir(null);
        final File folder = dir != null ? dir : context.getFilesDir();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    URL u = new URL(url);
                    String name = new File(u.getPath()).getName();
                    File file = new File(folder, name.length() > 0 ? name : "download");
                    URLConnection conn = u.openConnection();
                    long total = conn.getContentLength();
                    long done = 0;
                    int last = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            final int percent = total > 0 ? (int) (done * 100 / total) : last;
                            if (percent != last) {
                                last = percent;
                                main.post(() -> listener.onProgress(percent));
                            }
                        }
                    }
                    main.post(() -> listener.onFinished(file));
                } catch (final Exception e) {
                    main.post(() -> listener.onFailed(e));
                }
            }
        }.start();
    }
}
