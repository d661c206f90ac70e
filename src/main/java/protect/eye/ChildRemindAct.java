/*
 * Shows a full-screen numeric keypad where a four-digit parent password is typed, stores it in
 * preferences under "parent_psw" and returns it to the caller as the "psw" extra with RESULT_OK.
 * Each digit button goes through appendDigit, which grows pwdBuffer and copies it into pwd and the
 * read-only text field. The delete button trims the last digit, and the confirm button saves and
 * finishes only when exactly four digits are present. Back and the close button leave without
 * saving. The screen binds to a remote service in onResume and unbinds in onDestroy.
 */
package protect.eye;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cloudyway.activity.BaseActivity;
import com.cloudyway.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

import net.wa7b39b.uef292f2.R;

import protect.eye.service.RemoteService;

/**
 * 儿童提醒界面
 */
public class ChildRemindAct extends BaseActivity implements OnClickListener {

	private EditText pwdInput;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button button0;
	private ImageButton deleteButton;
	private ImageButton confirmButton;

	/**
	 * pwdBuffer holds the typed digits; pwd is reset to its string after every change, so every
	 * length check reads pwd.
	 */
	private StringBuffer pwdBuffer;
	private String pwd;

	// 保护远程服务
	RemoteService remoteService = null;
	/**
	 * The same connection object is passed to bindService in onResume and to unbindService in
	 * onDestroy.
	 */
	private ServiceConnection serviceConnection = new RemoteServiceConnection(this);

	private void initViews() {
		pwdInput = (EditText) findViewById(R.id.editText1);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.Button01);
		button3 = (Button) findViewById(R.id.Button02);
		button4 = (Button) findViewById(R.id.Button03);
		button5 = (Button) findViewById(R.id.Button04);
		button6 = (Button) findViewById(R.id.Button05);
		button7 = (Button) findViewById(R.id.Button06);
		button8 = (Button) findViewById(R.id.Button07);
		button9 = (Button) findViewById(R.id.Button08);
		button0 = (Button) findViewById(R.id.Button10);
		deleteButton = (ImageButton) findViewById(R.id.imageButton2);
		confirmButton = (ImageButton) findViewById(R.id.imageButton1);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button0.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		pwdBuffer = new StringBuffer();
		pwd = "";
		pwdInput.clearFocus();
		// TYPE_NULL keeps the soft keyboard from editing the field, so text arrives only through
		// the keypad buttons.
		pwdInput.setInputType(InputType.TYPE_NULL);
		pwdInput.setGravity(Gravity.CENTER);

		findViewById(R.id.acitivty_child_remind_root).setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Returning true on ACTION_DOWN claims the gesture on the root layout, so the rest
				// of that touch is delivered to this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				}
				return false;
			}
		});

		//设置关闭按钮的功能
		findViewById(R.id.child_remind_act_close).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				ChildRemindAct.this.finish();
			}
		});
	}

	private void appendDigit(String paramSting) {
		// Input is capped at four digits: with "1234" entered, pressing 5 shows a toast and leaves
		// the buffer unchanged.
		if (pwd.length() < 4) {
			pwdBuffer.append(paramSting);
			pwd = pwdBuffer.toString();
			pwdInput.setText(pwd);
		} else {
			Toast.makeText(ChildRemindAct.this, R.string.pwd_length_remind, Toast.LENGTH_SHORT).show();
		}
	}

	private void saveAndReturnResult() {
		PrefsUtil.putString("parent_psw", pwd);
		Intent retIntent=new Intent();
		retIntent.putExtra("psw", pwd);
		ChildRemindAct.this.setResult(Activity.RESULT_OK, retIntent);
	}

	private void checkPasswordLength() {
		// The toast appears for any length from zero to three, so confirming an empty entry also
		// warns.
		if ((pwd.length() >= 0) && (pwd.length() < 4)) {
			Toast.makeText(ChildRemindAct.this, R.string.pwd_length_less, Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.button1:
			appendDigit("1");
			break;
		case R.id.Button01:
			appendDigit("2");
			break;
		case R.id.Button02:
			appendDigit("3");
			break;
		case R.id.Button03:
			appendDigit("4");
			break;
		case R.id.Button04:
			appendDigit("5");
			break;
		case R.id.Button05:
			appendDigit("6");
			break;
		case R.id.Button06:
			appendDigit("7");
			break;
		case R.id.Button07:
			appendDigit("8");
			break;
		case R.id.Button08:
			appendDigit("9");
			break;
		case R.id.imageButton2:
			if (pwd.length() > 0) {
				// The index length minus one is valid because pwd always matches the buffer
				// contents.
				pwdBuffer.deleteCharAt(pwd.length() - 1);
				pwd = pwdBuffer.toString();
				pwdInput.setText(pwd);
			}
			break;
		case R.id.Button10:
			appendDigit("0");
			break;
		case R.id.imageButton1:
			checkPasswordLength();
			// With "123", confirm only shows the toast and the screen stays open; with "1234" the
			// password is saved and returned before finishing.
			if (pwd.length() == 4) {
				saveAndReturnResult();
				ChildRemindAct.this.finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.child_remind_act_layout);
		this.initViews();
	}

	@Override
	protected void onDestroy() {
		try {
			// unbindService throws IllegalArgumentException for a connection that is not bound, so
			// the exception is caught here.
			unbindService(serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key sets RESULT_CANCELED explicitly before finishing, so the caller can
			// tell that no password was chosen.
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			return true;
		}
		return false;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A bind is requested only while no service reference is held.
		if (remoteService == null) {
			Intent it = new Intent("protect.eye.REMOTE_SERVICE");
			// Setting the package limits the action intent to this app's own components.
			it.setPackage(this.getPackageName());// 使用显式意图启动。
			this.bindService(it, serviceConnection, BIND_AUTO_CREATE);
		}

		MobclickAgent.onResume(this);
		super.onResume();
	}
}
