/*
 * Reacts to the second filter seek bar. For progress 0 to 80 it tints filterLayout2 with a color
 * from ColorUtil.colors and shows the percentage. On every change it restyles seekBarText2 and
 * writes "isDefaultFilter2", which is true only when progress is exactly 30.
 */
package protect.eye;

import android.util.Log;
import android.widget.SeekBar;

import net.eyeprotect.app.R;

import protect.eye.service.ColorUtil;

class FilterSeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
    FilterSeekBarListener2(Fragment_nav_autofilter owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if ((progress >= 0) && (progress <= 80))
        {
            // Integer division halves progress, so 0 to 80 becomes color index 0 to 40; for
            // example, progress 45 gives index 22.
            owner.filterLayout2.setBackgroundColor(ColorUtil.getColor(progress / 2, ColorUtil.colors));
            Log.d("data", "ConfigActivity         seekbar    "
                    + "setOnSeekBarChangeListener     onProgressChanged      progress : " + progress);
            
            owner.percentText2.setText(progress + "%");
            
        }
        // This runs for any progress value, even outside 0 to 80, so the default flag and label
        // style always follow the latest value.
        if (progress != 30)
        {
            owner.seekBarText2.setBackgroundResource(R.drawable.tv_sbbg_nor);
            owner.seekBarText2.setTextColor(owner.getResources().getColor(R.color.blue_text));
            owner.preferences.putBoolean("isDefaultFilter2", false);
        }
        else
        {// progress==30
            owner.seekBarText2.setBackgroundResource(R.drawable.tv_sbbg);
            owner.seekBarText2.setTextColor(owner.getResources().getColor(R.color.white));
            owner.preferences.putBoolean("isDefaultFilter2", true);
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
