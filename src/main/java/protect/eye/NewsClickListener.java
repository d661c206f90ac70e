/*
 * Opens a news item's link, trimmed of surrounding spaces, with whatever app handles ACTION_VIEW.
 * The item is captured when the listener is built, not looked up on click.
 */
package protect.eye;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cloudyway.util.AppItem;

class NewsClickListener implements View.OnClickListener {
    private final AppListPresenter presenter;
    private final AppItem item;

    NewsClickListener(AppListAdapter adapter, AppListPresenter presenter, int position, AppItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink().trim()));
        // Added because startActivity is called on the presenter's activity from a row click
        // handler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        presenter.activity.startActivity(intent);
    }
}
