/*
 * Reacts to the first filter seek bar. For progress 0 to 80 it tints filterLayout1 with a color
 * from ColorUtil.colors and shows the percentage. On every change it restyles seekBarText1 and
 * writes "isDefaultFilter1", which is true only when progress is exactly 10.
 */
package protect.eye;

import android.util.Log;
import android.widget.SeekBar;

import net.eyeprotect.app.R;

import protect.eye.service.ColorUtil;

class FilterSeekBarListener1 implements SeekBar.OnSeekBarChangeListener
{
    FilterSeekBarListener1(Fragment_nav_autofilter owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if ((progress >= 0) && (progress <= 80))
        {
            float alpha = progress * 230 / 100.0F;
            
            // The color index is progress halved with integer division, so 0 to 80 maps to indices
            // 0 to 40; for example, progress 35 gives index 17.
            owner.filterLayout1.setBackgroundColor(ColorUtil.getColor(progress / 2, ColorUtil.colors));
            Log.d("data", "ConfigActivity         seekbar    "
                    + "setOnSeekBarChangeListener     onProgressChanged      progress : " + progress);

            owner.percentText1.setText(progress + "%");
            
        }
        // This check sits outside the range test, so it runs for any progress value; 10 is the
        // value this bar treats as its default.
        if (progress != 10)
        {
            owner.seekBarText1.setBackgroundResource(R.drawable.tv_sbbg_nor);
            owner.seekBarText1.setTextColor(owner.getResources().getColor(R.color.blue_text));
            owner.preferences.putBoolean("isDefaultFilter1", false);
        }
        else
        {
            owner.seekBarText1.setBackgroundResource(R.drawable.tv_sbbg);
            owner.seekBarText1.setTextColor(owner.getResources().getColor(R.color.white));
            owner.preferences.putBoolean("isDefaultFilter1", true);
        }
        
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
    
    final Fragment_nav_autofilter owner;
}
