// Stand-in for the cloudyway SDK's browser launcher (not served by any registry): opens the URL.
package com.cloudyway.adwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserLauncher {
    public static void open(Context context, String url, String title, int flags) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(flags));
    }
}
