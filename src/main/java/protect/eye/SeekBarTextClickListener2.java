/*
 * Resets the second filter slider of the owning screen to 30, the default FilterManager measures
 * that slider's offset from.
 */
package protect.eye;

import android.view.View;

/** Puts slider 2 back to its default, 30. */
class SeekBarTextClickListener2 implements View.OnClickListener {
    SeekBarTextClickListener2(Fragment_nav_autofilter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.filterSeekBar2.setProgress(30);
    }

    final Fragment_nav_autofilter owner;
}
