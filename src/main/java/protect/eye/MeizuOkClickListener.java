/*
 * OK on the Meizu notice acts like the Back key by calling onBackPressed.
 */
package protect.eye;

import android.view.View;

final class MeizuOkClickListener implements View.OnClickListener {
    private final MeizuActivity activity;

    MeizuOkClickListener(MeizuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
