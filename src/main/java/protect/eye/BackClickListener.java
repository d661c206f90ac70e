package protect.eye;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/** A back button: the smart filter screen takes its Back key path, the Xiaomi guide its Back. */
final class BackClickListener implements View.OnClickListener {
    private final Activity owner;

    BackClickListener(XiaoMiActivity owner) {
        this.owner = owner;
    }

    BackClickListener(Fragment_nav_autofilter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner instanceof Fragment_nav_autofilter) {
            owner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            owner.onBackPressed();
        }
    }
}
