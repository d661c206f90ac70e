package protect.eye;

import android.widget.Toast;

import net.eyeprotect.app.R;

/** Shows where the overlay permission is in Xiaomi's settings. */
final class PermissionHintRunnable implements Runnable {
    private final XiaoMiActivity activity;

    PermissionHintRunnable(XiaoMiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.guides_hint_xiaomi, Toast.LENGTH_LONG).show();
    }
}
