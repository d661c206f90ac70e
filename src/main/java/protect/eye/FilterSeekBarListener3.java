/*
 * Reacts to the third filter seek bar. For progress 0 to 80 it tints filterLayout3 with a color
 * from ColorUtil.colors and shows the percentage. On every change it restyles seekBarText3 and
 * writes "isDefaultFilter3", which is true only when progress is exactly 60.
 */
package protect.eye;

import android.util.Log;
import android.widget.SeekBar;

import net.eyeprotect.app.R;

import protect.eye.service.ColorUtil;

class FilterSeekBarListener3 implements SeekBar.OnSeekBarChangeListener {
    FilterSeekBarListener3(Fragment_nav_autofilter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        if ((progress >= 0) && (progress <= 80)) {
            // Integer division halves progress, so 0 to 80 becomes color index 0 to 40; for
            // example, progress 61 gives index 30.
            owner.filterLayout3.setBackgroundColor(ColorUtil.getColor(
                    progress / 2, ColorUtil.colors));
            Log.d("data", "ConfigActivity         seekbar    "
                    + "setOnSeekBarChangeListener     onProgressChanged      progress : "
                    + progress);

            owner.percentText3.setText(progress + "%");
        }
        // This runs for any progress value, even outside 0 to 80, so the default flag and label
        // style always follow the latest value.
        if (progress != 60) {
            owner.seekBarText3.setBackgroundResource(R.drawable.tv_sbbg_nor);
            owner.seekBarText3.setTextColor(owner.getResources().getColor(
                    R.color.blue_text));
            owner.preferences.putBoolean("isDefaultFilter3", false);
        } else {// progress==60
            owner.seekBarText3.setBackgroundResource(R.drawable.tv_sbbg);
            owner.seekBarText3.setTextColor(owner.getResources().getColor(
                    R.color.white));
            owner.preferences.putBoolean("isDefaultFilter3", true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final Fragment_nav_autofilter owner;
}
