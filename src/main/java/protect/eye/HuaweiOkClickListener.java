/*
 * The Huawei guide's OK button. It requests the overlay permission, just as tapping the guide's
 * picture does.
 */
package protect.eye;

import android.view.View;

final class HuaweiOkClickListener implements View.OnClickListener {
    private final GuideFloatHuaweiActivity activity;

    HuaweiOkClickListener(GuideFloatHuaweiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestFloatPermission();
    }
}
