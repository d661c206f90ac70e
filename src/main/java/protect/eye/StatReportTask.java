package protect.eye;

import android.os.AsyncTask;

import com.cloudyway.stats.StatsTracker;

/** Stand-in report of a list event: there is no report server, so it sends nothing. */
class StatReportTask extends AsyncTask<String, Void, Void> {
    StatReportTask(AppListPresenter presenter, StatsTracker tracker, String event) {
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
