package protect.eye.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** A call rests the eyes: the tiredness gained so far is saved as screen minutes. */
class SignalListener extends PhoneStateListener {
	final FloatWindowService service;

	SignalListener(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state != TelephonyManager.CALL_STATE_IDLE) {
			service.saveRestProgress();
		}
	}
}
