// Stand-in for the cloudyway ad SDK's switch (not served by any registry): ads are off.
package com.cloudyway.config;

public class AdConfig {
    public static boolean enabled = false;
}
