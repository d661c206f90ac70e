/*
 * Resets the third filter slider of the owning screen to 60, the default FilterManager measures
 * that slider's offset from.
 */
package protect.eye;

import android.view.View;

/** Puts slider 3 back to its default, 60. */
class SeekBarTextClickListener3 implements View.OnClickListener {
    SeekBarTextClickListener3(Fragment_nav_autofilter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.filterSeekBar3.setProgress(60);
    }

    final Fragment_nav_autofilter owner;
}
