package protect.eye.service;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.eyeprotect.app.R;

/**
 * Shows the child reminder banner (rest soon); the service takes it down. Tiredness is climbing to
 * the lock anew, so a parent's earlier temporary unlock no longer holds.
 */
class ChildRunnable implements Runnable {
	final FloatWindowService service;

	ChildRunnable(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.lockShown = false;
		if (service.lockLayout != null) {
			return;
		}
		service.lockLayout = (RelativeLayout) LayoutInflater.from(service).inflate(R.layout.child_banner, null);
		FilterViewManager.addFloatView(service.getApplicationContext(), service.lockLayout);
	}
}
