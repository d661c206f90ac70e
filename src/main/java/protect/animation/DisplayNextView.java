/*
 * An animation listener bound to one activity: only the end of the animation acts, while start and
 * repeat are ignored.
 */
package protect.animation;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import net.wa7b39b.uef292f2.R;

import protect.eye.ConfigActivity;

/** When the animation ends, opens the main screen over {@link #ac} (SwapViews), then closes ac. */
public class DisplayNextView implements Animation.AnimationListener {
    final Activity ac;

    public DisplayNextView(Activity ac) {
        this.ac = ac;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Both tasks go to the same main-looper queue and run in the order posted, so the next
        // screen is started and its transition set before ac finishes.
        handler.post(new SwapViews());
        handler.post(ac::finish);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    private final class SwapViews implements Runnable {

        public void run() {
            Intent intent = new Intent();
            if (ac instanceof ConfigActivity) {
                intent.setClass(ac, ConfigActivity.class);
                // REORDER_TO_FRONT brings a ConfigActivity already in the task forward instead of
                // creating a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ac.startActivity(intent);
            } else {
                intent.setClass(ac, ConfigActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ac.startActivity(intent);
            }
            // Replaces the default transition for the start just made.
            ac.overridePendingTransition(R.anim.fade, R.anim.hold);
        }
    }
}
