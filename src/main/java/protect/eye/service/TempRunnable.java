package protect.eye.service;

import android.widget.Toast;

import net.eyeprotect.app.R;

/** Tells the user the filter is paused while the app in front runs. */
class TempRunnable implements Runnable {
	final FloatWindowService service;

	TempRunnable(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Toast.makeText(service, R.string.tired_filter_paused, Toast.LENGTH_SHORT).show();
	}
}
