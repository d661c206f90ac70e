// Stand-in for the cloudyway SDK's analytics and config client (not served by any registry): no server.
package com.cloudyway.stats;

import android.content.Context;

import com.cloudyway.util.AppItem;
import com.cloudyway.util.PrefsUtil;

import java.util.ArrayList;

/** Records nothing; config values come from the app's settings, the app list from its local cache. */
public class StatsTracker {
    private static StatsTracker instance;
    private final Context context;

    private StatsTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatsTracker getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StatsTracker(context);
        }
        return instance;
    }

    public void track(Context context) {
    }

    public void track(String url) {
    }

    public void trackEvent(String event) {
    }

    public String getConfigValue(Context context, String key) {
        return PrefsUtil.getValue(key);
    }

    public boolean isReportEnabled() {
        return false;
    }

    /** The list cached as "apklist" in the user_info preferences, or an empty list. */
    public ArrayList<AppItem> getAppList() {
        try {
            return AppItem.parseList(context.getSharedPreferences("user_info", 0).getString("apklist", "[]"));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
