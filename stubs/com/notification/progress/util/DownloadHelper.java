// Stand-in for the download-with-progress library's helper (not served by any registry).
package com.notification.progress.util;

public class DownloadHelper extends DownloadUtil {
}
