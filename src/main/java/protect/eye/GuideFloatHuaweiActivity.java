/*
 * Guides the user to turn on floating-window permission on Huawei ROMs. requestFloatPermission
 * opens the system permission manager and records that it was opened, and onResume then relabels
 * the back link. Leaving with back broadcasts "triggle.protect" and "show.huaweiDialog" and
 * returns to ConfigActivity.
 */
package protect.eye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.cloudyway.util.PrefsUtil;
import com.cloudyway.util.SystemPropUtil;

import net.protecteye.app.R;

public class GuideFloatHuaweiActivity extends Activity {

	Handler handler = new Handler();
	private TextView backText;

	/**
	 * ROMs below version 3.0 get the legacy permission screen. The "huaweiFloatWinPermi" flag is
	 * written only if opening the screen did not throw.
	 */
	final void requestFloatPermission() {
		try {
			if(SystemPropUtil.getRomVersion() < 3.0){
				SystemPropUtil.openPermissionManagerLegacy(this);
			}else {
				SystemPropUtil.openPermissionManager(this);
			}
			PrefsUtil.putBoolean("huaweiFloatWinPermi", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		sendBroadcast(new Intent("triggle.protect"));
		sendBroadcast(new Intent("show.huaweiDialog"));
		startActivity(new Intent(this, ConfigActivity.class));
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_float_huawei);
		// Posts a one-off task to run one second after creation.
		handler.postDelayed(new HuaweiDelayedTask(this), 1000);
		this.findViewById(R.id.guide_float_detail_huawei).setOnClickListener(new HuaweiDetailClickListener(this));
		this.findViewById(R.id.guide_float_ok_huawei).setOnClickListener(new HuaweiOkClickListener(this));
		backText = (TextView) this.findViewById(R.id.guide_float_back_huawei);
		// The back link is underlined and anti-aliased so it reads as a link.
		backText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		backText.getPaint().setAntiAlias(true);
		backText.setOnClickListener(new HuaweiBackClickListener(this));
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the permission screen swaps the back text to
		// back2.
		if (PrefsUtil.getBoolean("huaweiFloatWinPermi", false)) {
			backText.setText(R.string.back2);
		}
		super.onResume();
	}

}
