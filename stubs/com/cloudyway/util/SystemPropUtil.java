// Stand-in for the cloudyway SDK's system-property and ROM helper (not served by any registry).
package com.cloudyway.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemPropUtil {

    /** The system property's value, "" when unset or unreadable (android.os.SystemProperties is hidden). */
    public static String getProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }

    public static String get(String key) {
        return getProperty(key);
    }

    /** The EMUI version in ro.build.version.emui ("EmotionUI_3.1" gives 3.1), 0 when unknown. */
    public static double getRomVersion() {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(get("ro.build.version.emui"));
        return m.find() ? Double.parseDouble(m.group()) : 0;
    }

    /** Huawei's floating-window manager (EMUI 3 and later). */
    public static void openPermissionManager(Context context) {
        open(context, "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
    }

    /** Huawei's permission manager (EMUI before 3). */
    public static void openPermissionManagerLegacy(Context context) {
        open(context, "com.huawei.permissionmanager.ui.MainActivity");
    }

    private static void open(Context context, String activity) {
        Intent intent = new Intent().setClassName("com.huawei.systemmanager", activity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException(activity);
        }
        context.startActivity(intent);
    }
}
