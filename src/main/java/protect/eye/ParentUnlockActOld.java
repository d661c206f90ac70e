/*
 * A parent password screen that lifts locks enforced by RemoteService. Other code sets the static
 * unlockType before launching it, and onResume uses that value to choose the title and tip texts.
 * onClick compares the typed text with the stored "parent_psw" setting. On a match it asks the
 * service, through ServiceControl, to lift the temporary or uninstall lock, and it can also end
 * child mode. The service reference arrives asynchronously from the binding started in onResume.
 * pswOk records a successful entry, and the cancel, back and pause paths all read it.
 */
package protect.eye;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudyway.activity.BaseActivity;

import java.util.Random;

import net.eyeprotect.app.R;
import protect.eye.service.RemoteService;
import protect.eye.service.ServiceControl;
import protect.eye.traylib.SettingsStore;

public class ParentUnlockActOld extends BaseActivity implements
		OnClickListener {
	AlertDialog.Builder dialogBuilder;
	RemoteService service = null;
	private protect.eye.traylib.SettingsStore settings;

	@Override
	public void onBackPressed() {
		// Leaving an uninstall prompt without the right password first starts the home screen in a
		// new task, and only then does the normal back handling finish this activity.
		if (unlockType == UnlockType.UNINSTALL_UNLOCK && pswOk == false) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			String psw = pswEdit.getText().toString();
			if (psw.length() < 1)
				Toast.makeText(this, R.string.parent_psw_alert, Toast.LENGTH_LONG).show();
			else if (settings.getString("parent_psw","abcde").equals(psw))
			{
				setResult(RESULT_OK);
				pswOk = true;
				// FULL_UNLOCK sets no service flag; it only returns RESULT_OK and, if armed, ends
				// child mode.
				if (unlockType == UnlockType.TEMP_UNLOCK)
					ServiceControl.setTempUnlock(service, true);
				else if (unlockType == UnlockType.UNINSTALL_UNLOCK)
					ServiceControl.setUninstallUnlock(service, true);
				// childMode becomes true only through the but_compremove button, so child mode
				// ends only when that button was pressed before the correct password.
				if (childMode) {
					settings.putBoolean("child_switch", false);
					ServiceControl.exitChildMode(service);
					// The handler message and the "filter.nitifiChildrenGone" broadcast are both
					// sent only while TabMainActivity.handler exists.
					if (TabMainActivity.handler!=null) {
						TabMainActivity.handler.sendEmptyMessage(5);
						Intent push=new Intent();
						push.setAction("filter.nitifiChildrenGone");
						sendBroadcast(push);
					}
				}
				finish();
			} else {
				Toast.makeText(this, R.string.psw_error, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			// Cancel repeats the back-press rule: an unanswered uninstall prompt returns to the
			// home screen instead of the caller.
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
			// This turns a temporary or uninstall prompt into an exit-child-mode prompt. It hides
			// the tip and this button, shows forgot-password, and arms childMode. For FULL_UNLOCK
			// the press is ignored.
			if (unlockType != UnlockType.FULL_UNLOCK) {
				titleView.setText(R.string.p_unlock);
				tipView.setVisibility(View.INVISIBLE);
				compRemoveButton.setVisibility(View.INVISIBLE);
				findViewById(R.id.but_unlockforgetpass).setVisibility(View.VISIBLE);
				childMode = true;
			}
			break;

		case R.id.but_unlockforgetpass:
			// The forgot-password dialog asks one question chosen at random. The answer is handled
			// by SecurityQuestionListener, which gets the edit field, the question array, the
			// chosen index and the stored password.
			dialogBuilder = new AlertDialog.Builder(ParentUnlockActOld.this);
			
			final String[] quesString=getResources().getStringArray(R.array.question_words);
			final String defausePsw=settings.getString("parent_psw","abcde"); 
			dialogBuilder.setIcon(R.drawable.ic_launcher);
			dialogBuilder.setTitle(getResources().getString(R.string.ques_title));
			Random random=new Random();
			// nextInt needs a non-empty question array; with 5 questions, ranPos is in 0..4.
			final int ranPos=random.nextInt(quesString.length);
			dialogBuilder.setMessage(quesString[ranPos]);
			final EditText dialogEditText=new EditText(this);
			dialogBuilder.setView(dialogEditText);
			dialogBuilder.setPositiveButton(getResources().getString(R.string.ques_ok),new SecurityQuestionListener(this, dialogEditText, quesString, ranPos, defausePsw));
			dialogBuilder.setNegativeButton(getResources().getString(R.string.ques_cancel),new DialogInterface.OnClickListener() {
				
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

	private TextView tipView;
	private Button compRemoveButton;
	private EditText pswEdit;
	private TextView titleView;
	boolean pswOk=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_unlock_old);
		pswEdit = (EditText) findViewById(R.id.et_psw);
		settings = new SettingsStore(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.but_compremove).setOnClickListener(this);
		findViewById(R.id.but_unlockforgetpass).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The activity binds only while it holds no service reference. serviceConn fills the
		// reference later, so ServiceControl calls made before onServiceConnected receive null.
		if (service == null) {
			Intent serviceIntent = new Intent("protect.eye.REMOTE_SERVICE");
			serviceIntent.setPackage(getPackageName());
			bindService(serviceIntent, serviceConn, Service.BIND_AUTO_CREATE);
		}

		Log.d("ParentUnlockDialogAct", "Imback" + unlockType);
		// The flag is reset on every resume, so a success from an earlier showing does not count
		// for this one.
		pswOk=false;
		titleView = (TextView) findViewById(R.id.textview_unlock_title);
		tipView = (TextView) findViewById(R.id.textview_unlock_tip);
		compRemoveButton = (Button) findViewById(R.id.but_compremove);
		// TEMP_UNLOCK and UNINSTALL_UNLOCK share the title and differ only in the tip text. Both
		// show the exit button and hide forgot-password until that button is pressed.
		if (unlockType == UnlockType.TEMP_UNLOCK) {
			Drawable title = getResources().getDrawable(R.drawable.dialog_alert);
			// setCompoundDrawables uses the drawable's own bounds, so the 50x50 bounds must be set
			// first.
			title.setBounds(0, 0, 50, 50);
			titleView.setCompoundDrawables(title, null, null, null);
			titleView.setText(R.string.temp_unlock);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.temp_unlock_tip);
			compRemoveButton.setVisibility(View.VISIBLE);
			compRemoveButton.setText(R.string.p_unlock_exit);
			findViewById(R.id.but_unlockforgetpass).setVisibility(View.GONE);
		} else if (unlockType == UnlockType.UNINSTALL_UNLOCK) {
			Drawable title = getResources().getDrawable(R.drawable.dialog_alert);
			title.setBounds(0, 0, 50, 50);
			titleView.setCompoundDrawables(title, null, null, null);
			titleView.setText(R.string.temp_unlock);
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(R.string.unins_unlock_tip);
			compRemoveButton.setVisibility(View.VISIBLE);
			compRemoveButton.setText(R.string.p_unlock_exit);
			findViewById(R.id.but_unlockforgetpass).setVisibility(View.GONE);
		} else {
			findViewById(R.id.textview_unlock_tip).setVisibility(View.GONE);
		}
		super.onResume();
	}
	/**
	 * The field is static, so the launcher can set it before startActivity. Its value is shared by
	 * every instance and kept until it is changed.
	 */
	public static UnlockType unlockType = UnlockType.FULL_UNLOCK;
	public boolean childMode=false;
	
	private ServiceConnection serviceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder binder) {
			
			service = ((RemoteService.RemoteBinder) binder).getService();
			
		}

		public void onServiceDisconnected(ComponentName className) {
			service = null;
		}
	};

	@Override
	protected void onDestroy() {
		// unbindService throws IllegalArgumentException when the connection is not registered, so
		// the failure is only logged.
		try{
		unbindService(serviceConn);
		}catch(Exception e){
			Log.e("remoteService", "ParentUnlockActOld     onDestroy --------------- \n"+e.getLocalizedMessage());
		}
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		// This runs only when the "isAndroid5WithOutRoot" setting is on. It tells the service the
		// dialog is no longer showing and, unless the password was accepted, broadcasts the
		// "lock.dialog" action.
		if(settings.getBoolean("isAndroid5WithOutRoot",false))
		{
			ServiceControl.setUnlockDialogShowing(service, false);
			if(!pswOk)
				this.sendBroadcast(new Intent("lock.dialog"));
		}	
		super.onPause();
	}
	
}
