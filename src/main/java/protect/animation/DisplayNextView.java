package protect.animation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

/** When the animation ends, opens the main screen over {@link #ac} (DisplayNextView$SwapViews), then closes ac. */
public class DisplayNextView implements Animation.AnimationListener {
    final Activity ac;

    public DisplayNextView(Activity ac) {
        this.ac = ac;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DisplayNextView$SwapViews(this));
        handler.post(ac::finish);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
