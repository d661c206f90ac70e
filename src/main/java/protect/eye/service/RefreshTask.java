package protect.eye.service;

import android.os.SystemClock;

import java.util.TimerTask;

/** While the screen is on: tiredness rises one point per childPercent/200 minutes. */
class RefreshTask extends TimerTask {
	final FloatWindowService service;
	boolean running = true;
	/** 3: the notification is to be redrawn once. */
	int mode;
	private long lastTime = SystemClock.elapsedRealtime();

	RefreshTask(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		long now = SystemClock.elapsedRealtime();
		long elapsed = now - lastTime;
		lastTime = now;
		if (!running) {
			return;
		}
		int before = (int) service.tiredValue;
		service.tiredValue += elapsed * 200f / (service.childPercent * 60000f);
		service.saveReminderProgress();
		if ((int) service.tiredValue != before || mode == 3) {
			mode = 0;
			FloatWindowService.mainHandler.sendEmptyMessage(0);
		}
		service.refreshFilterCount();
		service.checkCpuGroup();
	}
}
