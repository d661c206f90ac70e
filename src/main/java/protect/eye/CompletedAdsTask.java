package protect.eye;

import android.os.AsyncTask;

/** Reads the ids of done items, then shows the list (asking for a network first when none is cached). */
class CompletedAdsTask extends AsyncTask<Boolean, Void, String> {
    private final AppListPresenter presenter;
    private boolean showToast;

    CompletedAdsTask(AppListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected String doInBackground(Boolean... params) {
        showToast = params[0];
        return presenter.prefs.getString("completedAdIds", "");
    }

    @Override
    protected void onPostExecute(String ids) {
        presenter.completedIdText = ids;
        for (String id : ids.split(",")) {
            if (id.length() > 0) {
                presenter.completedIds.add(id);
            }
        }
        if (showToast && !presenter.hasCachedAppList()) {
            presenter.checkNetwork();
        }
        presenter.loadAppList();
        presenter.updateAdapter();
    }
}
