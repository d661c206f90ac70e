/*
 * The item is read from presenter.appList by position at click time, so that index must still
 * exist then.
 */
package protect.eye;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** A done item: launches the installed app (the link's "id=" package, or the link itself), else opens the link. */
class OpenAppClickListener implements View.OnClickListener {
    private final AppListPresenter presenter;
    private final int position;

    OpenAppClickListener(AppListAdapter adapter, AppListPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String link = presenter.appList.get(position).getLink().trim();
        int at = link.indexOf("id=");
        // For example, a link "details?id=a.b&x=1" gives the package "a.b". A link without "id="
        // is used whole as the package name.
        String pkg = at < 0 ? link : link.substring(at + 3).split("&")[0];
        Intent intent = presenter.activity.getPackageManager().getLaunchIntentForPackage(pkg);
        // When nothing is installed and the link is empty, the click does nothing.
        if (intent == null && link.length() > 0) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A start that fails, for example because no app handles the link, is dropped
            // silently.
            try {
                presenter.activity.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
