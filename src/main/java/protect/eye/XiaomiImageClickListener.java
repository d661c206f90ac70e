/*
 * Opens the permission settings through XiaoMiActivity when the view it is attached to is clicked.
 */
package protect.eye;

import android.view.View;

final class XiaomiImageClickListener implements View.OnClickListener {
    private final XiaoMiActivity activity;

    XiaomiImageClickListener(XiaoMiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openPermissionSettings();
    }
}
