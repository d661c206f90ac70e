// Stand-in for the cloudyway SDK's base activity (not served by any registry): a plain Activity.
package com.cloudyway.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
