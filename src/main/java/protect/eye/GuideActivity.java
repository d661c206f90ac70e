/*
 * Shows the first-run guide with an animated GIF and a starter view. It marks the guide as shown
 * in PrefsUtil and runs a version check through a_2 with a locale-based flag. The start button and
 * the back key lead on to ConfigActivity.
 */
package protect.eye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cloudyway.activity.ShareActivity;
import com.cloudyway.stats.StatsTracker;
import com.cloudyway.util.PrefsUtil;

import net.protecteye.app.R;
import protect.eye.traylib.SettingsStore;
import protect.eye.ui.views.GifView;

public class GuideActivity extends Activity {

	/**
	 * Set to the current instance in onCreate so other code can reach this activity.
	 */
	public static Activity instance;
	
	private void initStarterView() {// 加入启动页面view
		RelativeLayout.LayoutParams layoutParams;
		// The view is inflated with no parent, so the params built below are the ones it is added
		// with.
		LinearLayout starterView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.starter, null);
		starterView.findViewById(R.id.full_layout).setBackgroundResource(0);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// WRAP_CONTENT size with horizontal centring puts the starter view in the middle of the
		// guide's root.
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		((RelativeLayout)findViewById(R.id.activity_guide_root)).addView(starterView, layoutParams);
	}
	
	@Override
	public void onBackPressed() {// 如果没有勾选直接跳转
		// The config screen is started before this activity finishes, so the back key leaves the
		// guide instead of closing the app.
		startActivity(new Intent(this, ConfigActivity.class));
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		GuideActivity.instance = this;
		StatsTracker.getInstance(this).track(this);
		SettingsStore mPrefs = new SettingsStore(this);
		float currentVersion = com.stericson.b.a_2.a(getApplicationContext());
		// When no version is stored yet, the current value is used for both arguments of the next
		// call.
		float lastVersion = mPrefs.getFloat("lastVersion", currentVersion);
		if (com.stericson.b.a_2.a(this, currentVersion, lastVersion)) {
			// "CN" is kept if reading the locale throws; the flag is true when the country code
			// contains TW, HK or CN.
			String country = "CN";
			try {
				country = getResources().getConfiguration().locale.getCountry();
			} catch (Exception e) {}
			boolean isChina = country.contains("TW") || country.contains("HK") || country.contains("CN");
			com.stericson.b.a_2.a(this, isChina);
		}
		// play gif
		GifView gifView = (GifView) findViewById(R.id.activity_guide_gif);
		gifView.setMovieResource(R.raw.guide);
		// The guide-shown flag is set as soon as the screen is created, before the user presses
		// start.
		PrefsUtil.putBoolean(ShareActivity.KEY_GUIDE_SHOWN, true);
		
		initStarterView();// 加入启动页面view
		findViewById(R.id.activity_guide_start_proButton)
				.setOnClickListener(new GuideStartClickListener(this));
	}
	
}
