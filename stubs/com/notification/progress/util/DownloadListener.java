// Stand-in for the download-with-progress library's listener (not served by any registry).
package com.notification.progress.util;

import java.io.File;

public interface DownloadListener {
    void onProgress(int percent);

    void onFinished(File file);

    void onFailed(Exception e);
}
