package protect.eye;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.protecteye.app.R;
import protect.animation.DisplayNextView;

/** Fades the guide out; at the end DisplayNextView opens the main screen and closes the guide. */
final class GuideStartClickListener implements View.OnClickListener {
    private final GuideActivity guide;

    GuideStartClickListener(GuideActivity guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        Animation fade = AnimationUtils.loadAnimation(guide, android.R.anim.fade_out);
        fade.setFillAfter(true);
        fade.setAnimationListener(new DisplayNextView(guide));
        guide.findViewById(R.id.activity_guide_root).startAnimation(fade);
    }
}
