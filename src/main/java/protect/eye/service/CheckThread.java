package protect.eye.service;

import com.cloudyway.data.DataHub;

/** The day's content refresh, tried again a few screen-ons later while online. */
class CheckThread extends Thread {
	final FloatWindowService service;

	CheckThread(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		DataHub.getInstance(service).refresh(service);
	}
}
