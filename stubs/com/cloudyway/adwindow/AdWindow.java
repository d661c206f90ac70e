// Stand-in for the cloudyway ad SDK's ad window (not served by any registry): ads are off.
package com.cloudyway.adwindow;

import android.app.Activity;
import android.view.View;

public class AdWindow {
    public AdWindow(String key, int buttonId, ShowMode mode, View root, Activity activity, int iconRes) {
    }

    /** Shows nothing: AdConfig.enabled is false and there is no ad server. */
    public void show() {
    }
}
