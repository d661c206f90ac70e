/*
 * Makes the Huawei guide's back button act like the device Back key by calling onBackPressed.
 */
package protect.eye;

import android.view.View;

final class HuaweiBackClickListener implements View.OnClickListener {
    private final GuideFloatHuaweiActivity activity;

    HuaweiBackClickListener(GuideFloatHuaweiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
