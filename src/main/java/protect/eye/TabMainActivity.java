/*
 * Hosts a three-tab screen (health, find, setting) that swaps fragments into one content area,
 * recolors the tab bar and logs analytics events for tab switches. One FragmentTransaction field
 * stays open between showFragment calls: each call adds a replace, commits, then begins the next
 * transaction. A static handler on the main looper takes messages from the fragments. Results from
 * two child-mode requests update the "child_switch" preference, send broadcasts, and stop the
 * remote service when the switch ends up off.
 */
package protect.eye;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudyway.stats.StatsTracker;
import com.cloudyway.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import net.eyeprotect.app.R;

import protect.eye.service.RemoteService;
import protect.eye.service.ServiceControl;
import protect.eye.ui.tab.FindFragment;
import protect.eye.ui.tab.HealthFragment;
import protect.eye.ui.tab.SettingFragment;
import protect.eye.ui.tab.TabMessageListener;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class TabMainActivity extends Activity implements View.OnClickListener,
		TabMessageListener {
	private FragmentManager fragmentManager;
	// After onCreate this holds an uncommitted transaction; showFragment commits it and opens a
	// fresh one.
	private FragmentTransaction fragmentTransaction;
	private final int healthIndex = 0;
	private final int findIndex = 1;
	private ImageView backButton, shareButton;
	private TextView titleText;
	private LinearLayout healthTab, findTab, settingTab;
	private ImageView healthImage, findImage, settingImage;
	private TextView healthText, findText, settingText;
	private HealthFragment healthFragment;
	private FindFragment findFragment;
	private SettingFragment settingFragment;
	// Time in milliseconds of the previous tab switch, used to throttle analytics; it starts at 0,
	// so the first switch is always reported.
	private long lastTabTime;

	// This is static and is replaced each time an instance runs onCreate.
	public static Handler handler;
	private final int reminderMessage = 5;

	// These are message codes for handler: notifyRefresh sends refreshMessage, and onCreate sends
	// initMessage last.
	private final int refreshMessage = 7;
	private final int cleanModeMessage = 8;
	private final int initMessage = 9;

	private void initHandler() {
		handler = new MainHandler(this, Looper.getMainLooper());
	}

	// Index 0, 1 or 2 selects health, find or setting. Fragments are created lazily and kept, and
	// the replace is skipped if the fragment is already visible. Any other index changes no
	// fragment but still commits, resets the transaction and passes through the analytics
	// throttle.
	private void showFragment(int index) {
		switch (index) {
		case healthIndex:
			shareButton.setVisibility(View.VISIBLE);
			if (healthFragment == null) {
				healthFragment = new HealthFragment();
			}
			if (!healthFragment.isVisible()) {
				fragmentTransaction.replace(R.id.id_content, healthFragment);
			}
			titleText.setText(R.string.bar_health);
			break;
		case findIndex:
			shareButton.setVisibility(View.GONE);
			if (findFragment == null) {
				findFragment = new FindFragment();
			}
			if (!findFragment.isVisible()) {
				fragmentTransaction.replace(R.id.id_content, findFragment);
			}
			titleText.setText(R.string.bar_find);
			break;
		case 2:
			shareButton.setVisibility(View.GONE);
			if (settingFragment == null) {
				settingFragment = new SettingFragment(this);
			}
			if (!settingFragment.isVisible()) {
				fragmentTransaction.replace(R.id.id_content, settingFragment);
			}
			titleText.setText(R.string.bar_setting);
			break;

		default:
			break;
		}

		updateTabIcons(index);

		// Allowing state loss lets the switch go ahead after state is saved, for example from
		// onNewIntent. A committed transaction cannot be reused, so a new one is started.
		fragmentTransaction.commitAllowingStateLoss();
		fragmentTransaction = fragmentManager.beginTransaction();
		reportTabEvent(index);
	}

	private void findViews() {
		healthTab = (LinearLayout) findViewById(R.id.health);
		findTab = (LinearLayout) findViewById(R.id.find);
		settingTab = (LinearLayout) findViewById(R.id.setting);

		healthImage = (ImageView) findViewById(R.id.health_img);
		findImage = (ImageView) findViewById(R.id.find_img);
		settingImage = (ImageView) findViewById(R.id.setting_img);

		healthText = (TextView) findViewById(R.id.health_text);
		findText = (TextView) findViewById(R.id.find_text);
		settingText = (TextView) findViewById(R.id.setting_text);

		titleText = (TextView) findViewById(R.id.tab_main_fragment_name);

		backButton = (ImageView) findViewById(R.id.tab_main_back);
		shareButton = (ImageView) findViewById(R.id.activity_tab_share);

		backButton.setOnClickListener(this);
		healthTab.setOnClickListener(this);
		findTab.setOnClickListener(this);
		settingTab.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	// The selected tab gets one packed color value and its "_choose" icon, and the other two get
	// the other color and their plain icons.
	private void updateTabIcons(int index) {
		switch (index) {
		case healthIndex: {
			healthTab.setBackgroundColor(-13660540);
			findTab.setBackgroundColor(-11553109);
			settingTab.setBackgroundColor(-11553109);

			healthImage
					.setImageResource(R.drawable.bar_health_choose);
			findImage.setImageResource(R.drawable.bar_find);
			settingImage.setImageResource(R.drawable.bar_setting);
		}
			break;
		case findIndex: {
			healthTab.setBackgroundColor(-11553109);
			findTab.setBackgroundColor(-13660540);
			settingTab.setBackgroundColor(-11553109);

			healthImage.setImageResource(R.drawable.bar_health);
			findImage
					.setImageResource(R.drawable.bar_find_choose);
			settingImage.setImageResource(R.drawable.bar_setting);
		}
			break;
		case 2: {
			healthTab.setBackgroundColor(-11553109);
			findTab.setBackgroundColor(-11553109);
			settingTab.setBackgroundColor(-13660540);

			healthImage.setImageResource(R.drawable.bar_health);
			findImage.setImageResource(R.drawable.bar_find);
			settingImage
					.setImageResource(R.drawable.bar_setting_choose);
		}
			break;
		default:
			break;
		}
	}

	private void reportTabEvent(int index) {
		// Delay is in whole seconds and is measured from the previous switch, logged or not. For
		// switches at 0, 3 and 7 seconds, only the first is logged, because the later gaps are 3
		// and 4 seconds.
		long delay = (System.currentTimeMillis() - this.lastTabTime) / 1000;
		if (delay < 5) {
			this.lastTabTime = System.currentTimeMillis();
			return;
		}
		this.lastTabTime = System.currentTimeMillis();
		switch (index) {
		case healthIndex:
			MobclickAgent
					.onEvent(this, "tab_healthAnalyse", "delay");
			break;
		case findIndex:
			MobclickAgent.onEvent(this, "tab_find", "delay");
			break;
		case 2:
			MobclickAgent.onEvent(this, "tab_setting", "delay");
			break;
		default:
			break;
		}
	}

	// Returns true unless the stored parent password is exactly four characters, all digits. For
	// example, "12a4" stops at the letter and "12345" counts five digits, so both are invalid.
	// Character.isDigit also accepts non-ASCII digits.
	final boolean isParentPasswordInvalid() {
		boolean res = false;

		String pw = PrefsUtil.getString("parent_psw", "2008");
		int len = 0;
		for (int i = 0; i < pw.length(); i++) {
			if (!Character.isDigit(pw.charAt(i))) {
				res = true;
				break;
			}
			if (Character.isDigit(pw.charAt(i))) {
				len++;
			}
		}
		if (len != 4) {
			res = true;
		}
		return res;
	}

	// Sends code 1 with the saved reminder progress as arg1; it does nothing while
	// HealthFragment's static handler is unset.
	final void sendReminderProgress() {
		if (HealthFragment.handler != null) {
			HealthFragment.handler.obtainMessage(
					1,
					PrefsUtil.getInt("reminder_progress", 0), 0)
					.sendToTarget();
		}
	}

	@Override
	public void notifyRefresh() {
		handler.sendEmptyMessage(this.refreshMessage);
	}

	@Override
	public void sendHandlerMessage(int message) {
		handler.sendEmptyMessage(message);
	}

	// show() comes first so the dialog's window exists before its content is replaced with the
	// custom layout. The cancel button is hidden, leaving the close view and OK.
	public void showPasswordReminder(Context context, String psw) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.show();
		Window window = mAlertDialog.getWindow();
		window.setContentView(R.layout.custom_alert_dialog);

		TextView title = (TextView) window
				.findViewById(R.id.custom_alert_dialog_title);
		title.setText(context.getString(R.string.warm_tip));

		View close = window
				.findViewById(R.id.custom_alert_dialog_close);
		close.setOnClickListener(new DialogCloseListener(this, mAlertDialog));

		TextView contentText = (TextView) window
				.findViewById(R.id.custom_alert_dialog_content);
		contentText.setText(getResources().getString(R.string.keep_psw) + psw);
		contentText.setGravity(Gravity.CENTER);

		Button button = (Button) window
				.findViewById(R.id.custom_alert_dialog_ok);
		button.setText(context.getString(R.string.know_reminder_string));
		button.setOnClickListener(new DialogOkListener(this, mAlertDialog));

		Button cancle = (Button) window
				.findViewById(R.id.custom_alert_dialog_cancel);
		cancle.setVisibility(View.GONE);

		mAlertDialog.show();
	}

	// The "triggle.remind" broadcast goes out only the first time the switch is turned on while
	// "reminder" is false; the switch value itself is stored on every call.
	public void saveChildSwitch(boolean on) {
		if (on && !PrefsUtil.getBoolean("reminder", false)) {
			sendBroadcast(new Intent("triggle.remind"));
			PrefsUtil.putBoolean("reminder", true);
		}
		PrefsUtil.putBoolean("child_switch", on);
	}

	// This package-visible flag is false only while onActivityResult handles a result.
	boolean resultPending = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		resultPending = false;
		boolean on = PrefsUtil.getBoolean("child_switch", false);
		// For request 0, OK enables child mode, shows the "psw" extra from the result and
		// broadcasts; any other result code disables child mode.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				this.saveChildSwitch(true);
				this.showPasswordReminder(this,
						intent.getStringExtra("psw"));
				Intent broadcast = new Intent();
				broadcast.setAction("filter.nitifiChildren");
				this.sendBroadcast(broadcast);
				on = true;
			} else {
				this.saveChildSwitch(false);
				on = false;
			}
		}
		// For request 1, OK disables child mode, broadcasts and resets "child_age" to -1; any
		// other result keeps child mode on.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Intent broadcast = new Intent();
				broadcast.setAction("filter.nitifiChildrenGone");
				this.sendBroadcast(broadcast);
				this.saveChildSwitch(false);
				on = false;
				PrefsUtil.putInt("child_age", -1);
			} else {
				this.saveChildSwitch(true);
				on = true;
			}
		}
		resultPending = true;
		// For other request codes, on keeps the previously stored value. In every case the value
		// is written again, and an off result stops the remote service.
		PrefsUtil.putBoolean("child_switch", on);
		if (!on) {
			ServiceControl.stop(remoteService);
		}
	}

	@Override
	public void onClick(View vClicked) {
		switch (vClicked.getId()) {
		case R.id.health:
			showFragment(healthIndex);
			break;
		case R.id.find:
			showFragment(findIndex);
			break;
		case R.id.setting:
			showFragment(2);
			break;
		case R.id.tab_main_back:
			finish();
			break;
		case R.id.activity_tab_share:
			// Share does nothing until the health tab has been shown once, because healthFragment
			// is created lazily.
			if (healthFragment != null)
				healthFragment.share(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);
		// The handler, the views, fragmentManager and the first transaction must all exist before
		// showFragment runs, because it uses each of them.
		initHandler();
		findViews();
		PrefsUtil.putBoolean("setting_swith_visible", false);
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The "defaultFragment" extra picks the starting tab; when it is absent the default is 0,
		// the health tab.
		showFragment(
				this.getIntent().getIntExtra("defaultFragment", 0));
		handler.sendEmptyMessage(initMessage);
	}

	RemoteService remoteService = null;
	private ServiceConnection serviceConnection = new TabServiceConnection(this);

	@Override
	protected void onDestroy() {
		try {
			// unbindService throws if this connection was never bound, so the exception is caught
			// and printed rather than allowed to crash.
			unbindService(this.serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StatsTracker.getInstance(this)
				.trackEvent("delay");
		super.onDestroy();
		// Pending messages are cleared, but the static field still refers to the handler.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A value of -1 means no tab was requested, so a reused activity keeps its current tab.
		int tabIndex = intent.getIntExtra("defaultFragment", -1);
		if (tabIndex != -1) {
			showFragment(tabIndex);
		}
	}

	@Override
	protected void onResume() {
		// Binding and the clean-mode broadcast repeat on each resume until remoteService is set.
		if (remoteService == null) {
			Intent intent = new Intent("protect.eye.REMOTE_SERVICE");
			intent.setPackage(getPackageName());
			bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);

			sendBroadcast(new Intent("change.cleanmode").putExtra(
					"flag", false));
		}
		super.onResume();
	}

}
