/*
 * Makes the Meizu overlay guide's back button act like the device Back key.
 */
package protect.eye;

import android.view.View;

final class MeizuFloatBackClickListener implements View.OnClickListener {
    private final MeizuFloatActivity activity;

    MeizuFloatBackClickListener(MeizuFloatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
