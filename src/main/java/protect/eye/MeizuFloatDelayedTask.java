package protect.eye;

import android.widget.Toast;

import net.protecteye.app.R;

/** Shows where the overlay permission is in Meizu's settings. */
final class MeizuFloatDelayedTask implements Runnable {
    private final MeizuFloatActivity activity;

    MeizuFloatDelayedTask(MeizuFloatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.guides_hint_meizu, Toast.LENGTH_LONG).show();
    }
}
