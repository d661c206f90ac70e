package protect.eye;

import android.view.View;

/** The guide's picture: opens the permission screen it shows. */
final class HuaweiDetailClickListener implements View.OnClickListener {
    private final GuideFloatHuaweiActivity activity;

    HuaweiDetailClickListener(GuideFloatHuaweiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestFloatPermission();
    }
}
