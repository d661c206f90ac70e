// Stand-in for the cloudyway SDK's ad entry (not served by any registry).
package com.cloudyway.util.ad;

import java.util.List;

public class AdInfo {
    private String id;
    private List<AdTracker> impressionTrackers;
    private List<String> clickTrackers;

    public String getId() { return id; }
    public List<AdTracker> getImpressionTrackers() { return impressionTrackers; }
    public List<String> getClickTrackers() { return clickTrackers; }
}
