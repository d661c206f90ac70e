// Stand-in for the cloudyway ad SDK's ad window show mode (not served by any registry).
package com.cloudyway.adwindow;

public enum ShowMode {
    DONT_SHOW_AFTER_COMPLETED
}
