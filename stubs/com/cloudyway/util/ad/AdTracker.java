// Stand-in for the cloudyway SDK's ad tracking link (not served by any registry).
package com.cloudyway.util.ad;

public class AdTracker {
    private String url;

    public String getUrl() { return url; }
}
