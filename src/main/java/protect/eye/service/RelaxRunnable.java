/*
 * Ends a temporary filter pause. If the static tempReminding flag is set, it clears the flag and
 * broadcasts triggle.protect marked isFromSrv and temp.
 */
package protect.eye.service;

import android.content.Intent;

/** Brings back the filter that TempRunnable's pause took away. */
class RelaxRunnable implements Runnable {
	final FloatWindowService service;

	RelaxRunnable(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (FloatWindowService.tempReminding) {
			// Clearing the flag first means a second post sends nothing.
			FloatWindowService.tempReminding = false;
			Intent intent = new Intent("triggle.protect").putExtra("isFromSrv", true);
			intent.putExtra("temp", true);
			service.sendBroadcast(intent);
		}
	}
}
