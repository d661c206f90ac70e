/*
 * A keypad variant of the parent password screen. onResume reads unlockType from the "unlockType"
 * setting as an ordinal instead of relying on a caller. Digit keys, handled by the PinKeyNListener
 * classes that receive this activity, feed inputBuffer and inputPsw, and a delete key trims them.
 * The OK button checks any length of input, while checkPassword unlocks automatically once exactly
 * four digits match. A successful unlock while childMode is armed clears "child_switch", ends
 * child mode in the service and resets "child_age" to -1.
 */
package protect.eye;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudyway.activity.BaseActivity;

import java.util.Random;

import net.eyeprotect.app.R;
import protect.eye.service.RemoteService;
import protect.eye.service.ServiceControl;
import protect.eye.traylib.SettingsStore;

public class ParentUnlockDialogAct extends BaseActivity implements
		OnClickListener {
	AlertDialog.Builder dialogBuilder;
	RemoteService service = null;
	private SettingsStore settings;

	@Override
	public void onBackPressed() {
		if (unlockType == UnlockType.UNINSTALL_UNLOCK && pswOk == false) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);

		}
		super.onBackPressed();
	}

	/**
	 * context is set to this in onCreate.
	 */
	android.content.Context context;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBut_OK:
			// inputPsw, not the EditText, is the value checked here, so every key handler must
			// keep it equal to inputBuffer.
			if (this.inputPsw.length() < 1)
				Toast.makeText(this, R.string.parent_psw_alert,
						Toast.LENGTH_LONG).show();
			else if (settings.getString("parent_psw", "2008").equals(inputPsw))
			{
				setResult(RESULT_OK);
				pswOk = true;
				// FULL_UNLOCK sets no service flag; it only returns RESULT_OK and, if armed, ends
				// child mode.
				if (unlockType == UnlockType.TEMP_UNLOCK)
					ServiceControl.setTempUnlock(service, true);
				else if (unlockType == UnlockType.UNINSTALL_UNLOCK)
					ServiceControl.setUninstallUnlock(service, true);
				if (childMode) {
					settings.putBoolean("child_switch", false);
					ServiceControl.exitChildMode(service);
					if (TabMainActivity.handler != null) {
						TabMainActivity.handler
								.sendEmptyMessage(5);
						Intent push = new Intent();
						push.setAction("filter.nitifiChildrenGone");
						sendBroadcast(push);
					}
					// The child age is reset to -1 only on the path that leaves child mode.
					settings.putInt("child_age", -1);
				}
				finish();
			} else {
				Toast.makeText(this, R.string.psw_error, Toast.LENGTH_LONG)
						.show();
			}

			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);

			Log.d("ParentUnlockDialogAct",
					"ParentUnlockDialogAct          unlockType : "
							+ unlockType.ordinal() + "       isPswOk : "
							+ pswOk);

			// An unanswered uninstall prompt sends the user to the home screen before finishing.
			if (unlockType == UnlockType.UNINSTALL_UNLOCK && pswOk == false) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);

			}
			finish();
			break;
		case R.id.but_compremove:
			// This arms childMode so that the next correct password also ends child mode. For
			// FULL_UNLOCK the press is ignored.
			if (unlockType != UnlockType.FULL_UNLOCK) {
				titleView.setText(R.string.p_unlock);
				tipView.setVisibility(View.INVISIBLE);
				compRemoveButton.setVisibility(View.INVISIBLE);
				findViewById(R.id.but_unlockforgetpass).setVisibility(
						View.VISIBLE);
				childMode = true;
			}
			break;

		case R.id.but_unlockforgetpass:
			// The forgot-password dialog shows a random question, and SecurityAnswerListener
			// checks the answer against the stored password passed in.
			dialogBuilder = new AlertDialog.Builder(ParentUnlockDialogAct.this);

			final String[] quesString = getResources().getStringArray(
					R.array.question_words);
			final String defausePsw = settings.getString("parent_psw", "2008");
			dialogBuilder.setIcon(R.drawable.ic_launcher);
			dialogBuilder.setTitle(getResources()
					.getString(R.string.ques_title));
			Random random = new Random();
			// The question array must not be empty; with n questions, ranPos is in 0..n-1.
			final int ranPos = random.nextInt(quesString.length);
			dialogBuilder.setMessage(quesString[ranPos]);
			final EditText dialogEditText = new EditText(this);
			dialogBuilder.setView(dialogEditText);
			dialogBuilder.setPositiveButton(
					getResources().getString(R.string.ques_ok),
					new SecurityAnswerListener(this, dialogEditText, quesString, ranPos, defausePsw));
			dialogBuilder.setNegativeButton(
					getResources().getString(R.string.ques_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialogBuilder.show();
			break;
		default:
			break;

		}
	}

	// Unlocks as soon as four entered digits match the password.
	final void checkPassword() {

		// Only an input of exactly four characters is checked here, so a stored password of
		// another length is accepted only through the OK button. For example, "12" and "12345" are
		// both ignored.
		if (inputPsw.length() == 4) {
			String psw = settings.getString("parent_psw", "2008");
			if (inputPsw.equals(psw))
			{
				setResult(RESULT_OK);
				pswOk = true;
				if (unlockType == UnlockType.TEMP_UNLOCK)
					ServiceControl.setTempUnlock(service, true);
				else if (unlockType == UnlockType.UNINSTALL_UNLOCK)
					ServiceControl.setUninstallUnlock(service, true);
				if (childMode) {
					settings.putBoolean("child_switch", false);
					ServiceControl.exitChildMode(service);
					if (TabMainActivity.handler != null) {
						TabMainActivity.handler
								.sendEmptyMessage(5);
						Intent push = new Intent();
						push.setAction("filter.nitifiChildrenGone");
						sendBroadcast(push);
					}
					settings.putInt("child_age", -1);
				}
				finish();
			}

		}

	}

	private TextView tipView;
	private Button compRemoveButton;
	/**
	 * pswEdit only displays inputBuffer.
	 */
	EditText pswEdit;
	private TextView titleView;
	boolean pswOk = false;
	private Button keypadButton1;
	private Button keypadButton2;
	private Button keypadButton3;
	private Button keypadButton4;
	private Button keypadButton5;
	private Button keypadButton6;
	private Button keypadButton7;
	private Button keypadButton8;
	private Button keypadButton9;
	private Button keypadButton10;
	private ImageButton deleteButton;
	/**
	 * inputBuffer holds the typed digits, and inputPsw is its string copy. Both must be updated
	 * together, because the checks read inputPsw.
	 */
	StringBuffer inputBuffer;
	String inputPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.parent_unlock_act_layout);
		settings = new protect.eye.traylib.SettingsStore(this);
		 pswEdit = (EditText) findViewById(R.id.et_psw);
		
		 keypadButton1 = (Button) findViewById(R.id.button1);
		 keypadButton2 = (Button) findViewById(R.id.button2);
		 keypadButton3 = (Button) findViewById(R.id.button3);
		 keypadButton4 = (Button) findViewById(R.id.button4);
		 keypadButton5 = (Button) findViewById(R.id.button5);
		 // The ids Button01 to Button04 are keys 6 to 9, and Button06 carries the 0 key listener.
		 keypadButton6 = (Button) findViewById(R.id.Button01);
		 keypadButton7 = (Button) findViewById(R.id.Button02);
		 keypadButton8 = (Button) findViewById(R.id.Button03);
		 keypadButton9 = (Button) findViewById(R.id.Button04);
		 keypadButton10 = (Button) findViewById(R.id.Button06);
		 deleteButton = (ImageButton) findViewById(R.id.imageButton2);
		compRemoveButton = (Button) findViewById(R.id.but_compremove);
		inputBuffer = new StringBuffer();

		// Starting with an empty string lets the length checks run before any key is pressed.
		inputPsw = "";
		context = this;

		pswEdit.clearFocus();

		// The on-screen keypad is the only input.
		pswEdit.setInputType(InputType.TYPE_NULL);
		keypadButton1.setOnClickListener(new PinKey1Listener(this));
		keypadButton2.setOnClickListener(new PinKey2Listener(this));
		keypadButton3.setOnClickListener(new PinKey3Listener(this));
		keypadButton4.setOnClickListener(new PinKey4Listener(this));
		keypadButton5.setOnClickListener(new PinKey5Listener(this));
		keypadButton6.setOnClickListener(new PinKey6Listener(this));
		keypadButton7.setOnClickListener(new PinKey7Listener(this));
		keypadButton8.setOnClickListener(new PinKey8Listener(this));
		keypadButton9.setOnClickListener(new PinKey9Listener(this));
		keypadButton10.setOnClickListener(new PinKey0Listener(this));

		findViewById(R.id.imageBut_OK).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		compRemoveButton.setOnClickListener(this);
		findViewById(R.id.but_unlockforgetpass).setOnClickListener(this);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Backspace does nothing on empty input. Otherwise it removes the last digit and
				// refreshes both the display and inputPsw, so "123" becomes "12".
				if (inputBuffer.length() > 0) {
					inputBuffer.deleteCharAt(inputBuffer.length() - 1);
					pswEdit.setText(inputBuffer);
					inputPsw = inputBuffer.toString();
				}

			}
		});

	}

	@Override
	protected void onResume() {
		if (service == null) {
			Intent serviceIntent = new Intent("protect.eye.REMOTE_SERVICE");
			serviceIntent.setPackage(getPackageName());
			// The service reference is filled later by serviceConn, so ServiceControl calls made
			// before the connection receive null.
			bindService(serviceIntent, serviceConn, Service.BIND_AUTO_CREATE);
		}

		// The stored ordinal defaults to 0, the first UnlockType constant. A stored number outside
		// the enum's range throws ArrayIndexOutOfBoundsException. The read also overwrites the
		// static field on every resume.
		unlockType = UnlockType.values()[settings.getInt("unlockType", 0)];

		Log.d("ParentUnlockDialogAct", "Imback" + unlockType);
		// The flag is reset so that an earlier success does not carry into this showing.
		pswOk = false;
		titleView = (TextView) findViewById(R.id.textview_unlock_title);
		tipView = (TextView) findViewById(R.id.textview_unlock_tip);
		compRemoveButton = (Button) findViewById(R.id.but_compremove);
		// Both lock types share the title and differ only in the tip text. Each shows the exit
		// button and hides forgot-password until that button is pressed.
		if (unlockType == UnlockType.TEMP_UNLOCK) {
			Drawable title = getResources().getDrawable(
					R.drawable.dialog_alert);
			title.setBounds(0, 0, 50, 50);
			titleView.setText(R.string.temp_unlock);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.temp_unlock_tip);
			compRemoveButton.setVisibility(View.VISIBLE);
			compRemoveButton.setText(R.string.p_unlock_exit);
			findViewById(R.id.but_unlockforgetpass).setVisibility(View.GONE);
		} else if (unlockType == UnlockType.UNINSTALL_UNLOCK) {
			Drawable title = getResources().getDrawable(
					R.drawable.dialog_alert);
			title.setBounds(0, 0, 50, 50);
			titleView.setText(R.string.temp_unlock);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.unins_unlock_tip);
			compRemoveButton.setVisibility(View.VISIBLE);
			compRemoveButton.setText(R.string.p_unlock_exit);
			findViewById(R.id.but_unlockforgetpass).setVisibility(View.GONE);
		} else {
			// FULL_UNLOCK hides the tip and leaves the other views as the layout defines them.
			findViewById(R.id.textview_unlock_tip).setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * The field is static, so its value is shared across instances, but onResume replaces it from
	 * settings.
	 */
	public static UnlockType unlockType = UnlockType.FULL_UNLOCK;
	public boolean childMode = false;

	private ServiceConnection serviceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {

			service = ((RemoteService.RemoteBinder) binder).getService();

		}

		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	};

	@Override
	protected void onDestroy() {
		Log.d("onEvent", "ParentUnlockDialogAct     onDestroy . . . . . . . ");
		// serviceConn is assigned when the activity is constructed, so this unbind call is reached
		// on every destroy.
		if (serviceConn != null) {
			unbindService(serviceConn);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// This runs only with "isAndroid5WithOutRoot" on. It clears the service's showing flag
		// and, unless the password was accepted, broadcasts "lock.dialog".
		if (settings.getBoolean("isAndroid5WithOutRoot", false)) {
			ServiceControl.setUnlockDialogShowing(service, false);
			Log.d("onEvent",
					"ParentUnlockDialogAct      isPswOk : " + pswOk);
			if (!pswOk)
				sendBroadcast(new Intent("lock.dialog"));
		}
		super.onPause();
	}

}
