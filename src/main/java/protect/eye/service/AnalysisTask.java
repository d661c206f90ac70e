package protect.eye.service;

import android.content.Intent;

import com.cloudyway.util.PrefsUtil;

import protect.eye.HealthAnalyse;

/** A week's analysis is due: opens it and marks this week analysed. */
class AnalysisTask implements Runnable {
	final FloatWindowService service;

	AnalysisTask(FloatWindowService service) {
		this.service = service;
	}

	@Override
	public void run() {
		PrefsUtil.putInt("analyseWeek", service.currentWeek);
		Intent intent = new Intent(service, HealthAnalyse.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
	}
}
