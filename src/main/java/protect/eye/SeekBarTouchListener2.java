package protect.eye;

import android.view.MotionEvent;
import android.view.View;

/** Leaves the touch to the slider itself. */
class SeekBarTouchListener2 implements View.OnTouchListener {
    SeekBarTouchListener2(Fragment_nav_autofilter owner) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
