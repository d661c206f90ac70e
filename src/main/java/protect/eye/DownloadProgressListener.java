/*
 * Tied to one item and its icon, it changes presenter state that other classes also use. It
 * removes the id from downloadingIds on success or failure, so InstallClickListener accepts a new
 * tap. On success it adds the id to completedIds and appends it to the text saved under
 * "completedAdIds".
 */
package protect.eye;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.cloudyway.util.AppItem;
import com.notification.progress.util.DownloadListener;

import net.eyeprotect.app.R;

import java.io.File;

/** Shows a download's progress on its icon; when done marks the item done and opens the installer. */
class DownloadProgressListener implements DownloadListener {
    private final AppListAdapter adapter;
    private final ImageView icon;
    private final AppItem app;

    DownloadProgressListener(AppListAdapter adapter, ImageView icon, AppItem app) {
        this.adapter = adapter;
        this.icon = icon;
        this.app = app;
    }

    @Override
    public void onProgress(int percent) {
        // Progress is set as the icon's content description. The image itself is unchanged until
        // the download ends.
        icon.setContentDescription(percent + "%");
    }

    @Override
    public void onFinished(File file) {
        AppListPresenter presenter = adapter.presenter;
        presenter.downloadingIds.remove(app.getId());
        icon.clearAnimation();
        presenter.completedIds.add(app.getId());
        icon.setImageResource(R.drawable.img_download_checked);
        // Keeps the comma-terminated form that CompletedAdsTask splits on commas. For example,
        // "a,b," with id "c" becomes "a,b,c,".
        presenter.completedIdText = presenter.completedIdText + app.getId() + ",";
        presenter.prefs.edit().putString("completedAdIds", presenter.completedIdText).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK MIME type makes the system hand the file to the package installer. NEW_TASK is
        // added because the start is made from a callback.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        presenter.activity.startActivity(intent);
    }

    @Override
    public void onFailed(Exception e) {
        adapter.presenter.downloadingIds.remove(app.getId());
        icon.clearAnimation();
        // The item is not marked done, so the restored download icon can be tapped again.
        icon.setImageResource(R.drawable.img_download);
    }
}
