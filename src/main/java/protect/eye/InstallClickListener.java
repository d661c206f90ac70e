/*
 * Filters taps on an item's download icon and passes the ones that qualify to the adapter by row
 * position.
 */
package protect.eye;

import android.view.View;

import com.cloudyway.util.AppItem;

/** The download icon: downloads the item (or opens its link) unless it is done or downloading. */
class InstallClickListener extends BaseItemClickListener {
    private final AppListAdapter adapter;
    private final int position;

    InstallClickListener(AppListAdapter adapter, AppListPresenter presenter, int permissions, int adapter_position) {
        super(presenter, permissions);
        this.adapter = adapter;
        this.position = adapter_position;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must carry its AppItem as its tag.
        String id = ((AppItem) view.getTag()).getId();
        // The checks short-circuit in order. checkNetwork is called only for items that are not
        // done, and the downloading check runs only after the network check passes.
        if (this.adapter.presenter.isCompleted(id) || !this.adapter.presenter.checkNetwork() || this.adapter.presenter.downloadingIds.contains(id)) {
            return;
        }
        this.adapter.handleItemClick(this.position, view, true);
    }
}
