package protect.eye;

import android.os.AsyncTask;

import com.cloudyway.stats.StatsTracker;
import com.cloudyway.util.AppItem;

import java.util.ArrayList;

/** Fetches the news source (a list in the apklist format) and adds its items to the shown list. */
class NewsLoadTask extends AsyncTask<String, Void, ArrayList<AppItem>> {
    private final AppListPresenter presenter;

    NewsLoadTask(AppListPresenter presenter, StatsTracker tracker) {
        this.presenter = presenter;
    }

    @Override
    protected ArrayList<AppItem> doInBackground(String... url) {
        try {
            return AppItem.parseList(AppListLoadTask.get(url[0]));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AppItem> news) {
        if (news != null) {
            presenter.appList.addAll(news);
            presenter.updateAdapter();
        }
    }
}
