/*
 * Shows the child lock. run inflates the overlay once, binds its button to this object, adds the
 * overlay and starts service.alarmPlayer if it is set. A click records a temporary unlock, removes
 * the lock and opens the parent password screen.
 */
package protect.eye.service;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudyway.util.PrefsUtil;

import net.eyeprotect.app.R;
import protect.eye.ParentUnlockDialogAct;
import protect.eye.UnlockType;

/** The child lock: covers the screen and sounds the alarm; its button asks a parent to unlock. */
class LockRunnable implements Runnable, View.OnClickListener {
	final FloatWindowService service;

	LockRunnable(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// While an overlay is already showing, repeat posts do nothing, so the alarm is not
		// started again.
		if (service.lockOverlay != null) {
			return;
		}
		service.lockOverlay = (RelativeLayout) LayoutInflater.from(service).inflate(R.layout.lock_overlay, null);
		service.lockText = (TextView) service.lockOverlay.findViewById(R.id.tired_lock_text);
		service.lockButton = (Button) service.lockOverlay.findViewById(R.id.tired_lock_button);
		service.lockButton.setOnClickListener(this);
		FilterViewManager.addFloatView(service.getApplicationContext(), service.lockOverlay);
		if (service.alarmPlayer != null) {
			service.alarmPlayer.start();
		}
	}

	@Override
	public void onClick(View v) {
		// The enum ordinal is what gets saved, so TEMP_UNLOCK is stored as 1.
		PrefsUtil.putInt("unlockType", UnlockType.TEMP_UNLOCK.ordinal());
		service.removeLockView();
		service.lockDialogPosted = true;
		Intent intent = new Intent(service, ParentUnlockDialogAct.class);
		// NEW_TASK is required because a Service, not an Activity, starts this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
	}
}
