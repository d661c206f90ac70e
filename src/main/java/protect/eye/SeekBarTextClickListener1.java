/*
 * Resets the first filter slider of the owning screen to 10, the default FilterManager measures
 * that slider's offset from.
 */
package protect.eye;

import android.view.View;

/** Puts slider 1 back to its default, 10. */
class SeekBarTextClickListener1 implements View.OnClickListener {
    SeekBarTextClickListener1(Fragment_nav_autofilter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.filterSeekBar1.setProgress(10);
    }

    final Fragment_nav_autofilter owner;
}
