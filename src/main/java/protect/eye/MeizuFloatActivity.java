/*
 * Guides the user to allow floating windows on Meizu devices. openAppSettings opens the system
 * app-details page and records that it was opened, onResume then relabels the back link, and
 * leaving with back broadcasts "triggle.protect" and "show.mzDialog" and returns to
 * ConfigActivity.
 */
package protect.eye;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.cloudyway.activity.BaseActivity;
import com.cloudyway.util.PrefsUtil;

import net.protecteye.app.R;

public class MeizuFloatActivity extends BaseActivity {

	Handler handler = new Handler();
	private TextView backText;

	/**
	 * Opens the details page for the literal package "protect.eye". The "mzFloatWinPermi" flag is
	 * written only if startActivity did not throw, and any exception is ignored.
	 */
	final void openAppSettings() {
		try {
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", "protect.eye", null);
			intent.setData(uri);
			startActivity(intent);
			PrefsUtil.putBoolean("mzFloatWinPermi", true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		sendBroadcast(new Intent("triggle.protect"));
		sendBroadcast(new Intent("show.mzDialog"));
		startActivity(new Intent(this, ConfigActivity.class));
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meizu_float);
		// Posts a one-off task to run one second after creation.
		handler.postDelayed(new MeizuFloatDelayedTask(this), 1000);
		this.findViewById(R.id.buttonOk).setOnClickListener(new MeizuFloatOkClickListener(this));
		this.findViewById(R.id.imageViewMeizuFloat).setOnClickListener(new MeizuFloatImageClickListener(this));
		backText = (TextView) this.findViewById(R.id.buttonBack);
		backText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		backText.getPaint().setAntiAlias(true);
		// The same view is looked up again here to attach the back listener.
		this.findViewById(R.id.buttonBack).setOnClickListener(new MeizuFloatBackClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so once the settings page has been opened, the back text shows
		// back2.
		if (PrefsUtil.getBoolean("mzFloatWinPermi", false)) {
			backText.setText(R.string.back2);
		}
		super.onResume();
	}

}
