// Stand-in for the cloudyway SDK's device information helper (not served by any registry).
package com.cloudyway.util;

import android.content.Context;

/** countries: the locale's country ("CN" style, comma list); imei: no device id is read here (""). */
public class DeviceInfo {
    private static DeviceInfo instance;
    public String imei = "";
    public String countries;

    private DeviceInfo(Context context) {
        countries = context.getResources().getConfiguration().locale.getCountry();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }
}
