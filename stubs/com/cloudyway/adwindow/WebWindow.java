// Stand-in for the cloudyway SDK's in-app web window (not served by any registry): opens the URL.
package com.cloudyway.adwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebWindow {
    public static void open(Context context, String url, String title, int flags, boolean fullScreen) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
