package protect.eye;

import android.widget.Toast;

import net.protecteye.app.R;

/** Shows where the overlay permission is in Huawei's phone manager. */
final class HuaweiDelayedTask implements Runnable {
    private final GuideFloatHuaweiActivity activity;

    HuaweiDelayedTask(GuideFloatHuaweiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.guides_hint_huawei, Toast.LENGTH_LONG).show();
    }
}
