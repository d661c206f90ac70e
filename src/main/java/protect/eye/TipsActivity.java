/*
 * Shows a tips screen. When the locale's country code contains TW, HK or CN, it colors the on and
 * off labels white inside the formatted agreement text. A listener on the confirm button handles
 * leaving. The back key is swallowed, and the activity finishes itself whenever it is paused, so
 * leaving the screen ends it.
 */
package protect.eye;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.cloudyway.activity.BaseActivity;

import java.util.Locale;

import net.eyeprotect.app.R;

public class TipsActivity extends BaseActivity
{
    private TextView tipsText;
    private Button confirmButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_tips);
        
		// "EN" remains the value if reading the locale throws.
		String countryName = "EN";
		try {
			Locale current = getResources().getConfiguration().locale;
			countryName = current.getCountry();
		} catch (Exception ex) {
		}
		boolean isCN = countryName.contains("TW") || countryName.contains("HK") || countryName.contains("CN");
		
        tipsText = (TextView) findViewById(R.id.tips_txt2);
		// For any other country, the layout's own text for this view is left unchanged.
		if (isCN) {
			String onValue = getString(R.string.filter_on);
			String offValue = getString(R.string.filter_off);
			String raw = String.format(getString(R.string.user_agreement_attention), onValue,
					offValue);
			// Spans cover only the first occurrence of each label. SPAN_EXCLUSIVE_INCLUSIVE makes
			// text inserted at a span's end take the color as well.
			int indexOn = raw.indexOf(onValue);
			int indexOff = raw.indexOf(offValue);
			SpannableStringBuilder spanText = new SpannableStringBuilder(raw);
			spanText.setSpan(new ForegroundColorSpan(0xffffffff), indexOn, indexOn
					+ onValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spanText.setSpan(new ForegroundColorSpan(0xffffffff), indexOff, indexOff
					+ offValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tipsText.setText(spanText);
		}
        
        confirmButton = (Button) findViewById(R.id.tips_confirm);
        confirmButton.setOnClickListener(new TipsConfirmListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        switch (keyCode)
        {
            // Returning true consumes back, so it neither closes the activity nor reaches the
            // superclass handler.
            case KeyEvent.KEYCODE_BACK:
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        
        return result;
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Finishing on pause means switching away, for example to another app, closes the tips
        // screen.
        finish();
    }
    
}
