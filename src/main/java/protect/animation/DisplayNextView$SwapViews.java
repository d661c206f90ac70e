package protect.animation;

import android.content.Intent;

import net.wa7b39b.uef292f2.R;

import protect.eye.ConfigActivity;

/**
 * Plays the fade transition on top of the activity already on screen, rather than a full new
 * launch animation.
 */
final class DisplayNextView$SwapViews implements Runnable {
    final DisplayNextView this$0;

    DisplayNextView$SwapViews(DisplayNextView displaynextview) {
        this$0 = displaynextview;
    }

    public void run() {
		Intent intent = new Intent();
		if (this$0.ac instanceof ConfigActivity) {
			intent.setClass(this$0.ac, ConfigActivity.class);
			intent.addFlags(0x20000);
			this$0.ac.startActivity(intent);
		} else {
			intent.setClass(this$0.ac, ConfigActivity.class);
			intent.addFlags(0x20000);
			this$0.ac.startActivity(intent);
		}
		// This must follow startActivity so that the transition applies to that launch.
		this$0.ac.overridePendingTransition(R.anim.fade, R.anim.hold);
    }
}
