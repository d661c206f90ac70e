package protect.eye;

import android.view.MotionEvent;
import android.view.View;

/** Leaves the touch to the slider itself. */
class SeekBarTouchListener1 implements View.OnTouchListener {
    SeekBarTouchListener1(Fragment_nav_autofilter owner) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
