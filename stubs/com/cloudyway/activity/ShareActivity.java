// Stand-in for the cloudyway SDK's share screen (not served by any registry): only its settings key.
package com.cloudyway.activity;

public class ShareActivity extends BaseActivity {
    /** Set once the first-run guide has been shown. */
    public static final String KEY_GUIDE_SHOWN = "guide_shown";
}
