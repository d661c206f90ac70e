package protect.eye;

import android.view.MotionEvent;
import android.view.View;

/** Leaves the touch to the slider itself. */
class SeekBarTouchListener3 implements View.OnTouchListener {
    SeekBarTouchListener3(Fragment_nav_autofilter owner) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
