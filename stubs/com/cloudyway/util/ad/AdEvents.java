// Stand-in for the cloudyway SDK's ad event names and report body (not served by any registry).
package com.cloudyway.util.ad;

import android.content.Context;

public class AdEvents {
    public static final String LIST_SHOWN = "list_shown";
    public static final String LIST_LOADED = "list_loaded";

    /** The report body: the event alone, no device data. */
    public static String buildReportData(Context context, String event) {
        return event;
    }
}
