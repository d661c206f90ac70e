// Stand-in for the cloudyway SDK's start-up (not served by any registry): no server, nothing to set up.
package com.cloudyway.setup;

import android.content.Context;

public class SdkSetup {
    public static boolean statsEnabled = false;

    public static void init(Context context) {
    }
}
