/*
 * Downloads the list text on a background thread and keeps it only if AppItem.parseList turns it
 * into a non-empty list. On the main thread, a kept result is stored under "apklist" and the
 * presenter is asked to reload. Otherwise the progress bar is hidden and the list view is shown.
 * The adapter is refreshed either way.
 */
package protect.eye;

import android.os.AsyncTask;
import android.view.View;

import com.cloudyway.stats.StatsTracker;
import com.cloudyway.util.AppItem;

import net.eyeprotect.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Fetches the list, caches it as apklist and shows it; on failure ends the progress on the empty list. */
class AppListLoadTask extends AsyncTask<String, Void, String> {
    private final AppListPresenter presenter;

    AppListLoadTask(AppListPresenter presenter, StatsTracker tracker) {
        this.presenter = presenter;
    }

    /**
     * Reads the whole response into memory in 8192-byte chunks and decodes it as UTF-8. The loop
     * stops when read returns -1 at end of stream. The try-with-resources block closes the stream
     * on success and on an IOException.
     */
    static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    @Override
    protected String doInBackground(String... url) {
        // Any failure (network, parsing, or a call with no URL argument) and an empty parsed list
        // all give null, so onPostExecute cannot tell them apart.
        try {
            String json = get(url[0]);
            if (!AppItem.parseList(json).isEmpty()) {
                return json;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String json) {
        if (json != null) {
            // commit writes synchronously, so the new list is stored before loadAppList runs.
            presenter.prefs.edit().putString("apklist", json).commit();
            presenter.loadAppList();
        } else {
            presenter.rootView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
            presenter.getListView().setVisibility(View.VISIBLE);
        }
        presenter.updateAdapter();
    }
}
