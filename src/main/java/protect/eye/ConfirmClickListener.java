/*
 * The Xiaomi guide's confirm button. Each click asks the activity to open its permission settings.
 */
package protect.eye;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private final XiaoMiActivity activity;

    ConfirmClickListener(XiaoMiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPermissionSettings();
    }
}
