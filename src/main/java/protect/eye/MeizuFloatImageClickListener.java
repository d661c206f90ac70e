/*
 * Tapping the Meizu guide's picture opens the app settings, the same as its OK button.
 */
package protect.eye;

import android.view.View;

final class MeizuFloatImageClickListener implements View.OnClickListener {
    private final MeizuFloatActivity activity;

    MeizuFloatImageClickListener(MeizuFloatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAppSettings();
    }
}
