/*
 * The Meizu overlay guide's OK button. Each click opens the app settings.
 */
package protect.eye;

import android.view.View;

final class MeizuFloatOkClickListener implements View.OnClickListener {
    private final MeizuFloatActivity activity;

    MeizuFloatOkClickListener(MeizuFloatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAppSettings();
    }
}
