// Stand-in for the Umeng analytics config (not served by any registry): no store channel is set.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

    public static String getChannel(Context context) {
        return "";
    }
}
