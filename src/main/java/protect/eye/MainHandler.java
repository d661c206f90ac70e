/*
 * Runs TabMainActivity's messages on the looper it is given.
 */
package protect.eye;

import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloudyway.util.PrefsUtil;

import net.eyeprotect.app.R;

import protect.eye.ui.tab.SettingFragment;

/** TabMainActivity's handler: 5 child mode left, 7 refresh, 9 start. */
class MainHandler extends Handler {
	final TabMainActivity activity;

	MainHandler(TabMainActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only a SettingFragment currently in id_content is refreshed. Any other fragment, or
		// none, is left alone.
		case 5:
			Fragment shown = activity.getFragmentManager().findFragmentById(R.id.id_content);
			if (shown instanceof SettingFragment) {
				((SettingFragment) shown).refresh();
			}
			break;
		case 9:
			// The child reminder opens only when child_switch is on and the parent password is
			// invalid. It starts with request code 0.
			if (PrefsUtil.getBoolean("child_switch", false) && activity.isParentPasswordInvalid()) {
				activity.startActivityForResult(new Intent(activity, ChildRemindAct.class), 0);
			}
			// falls through: the start also shows the tiredness
		case 7:
			activity.sendReminderProgress();
			break;
		default:
			break;
		}
	}
}
