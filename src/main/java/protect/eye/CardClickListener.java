/*
 * Handles a tap on an app card. It finds the row's download icon, reads the AppItem stored in that
 * icon's tag, and passes the click to handleItemClick with from_open false. The click is dropped
 * if the item is completed, the network check fails (which also prompts the user), or the item is
 * already downloading.
 */
package protect.eye;

import android.view.View;
import android.widget.ImageView;

import com.cloudyway.util.AppItem;

import net.eyeprotect.app.R;

class CardClickListener extends BaseItemClickListener {
    final AppListAdapter adapter;
    private final int position;

    CardClickListener(AppListAdapter adapter, AppListPresenter presenter, int permissions, int adapter_position) {
        super(presenter, permissions);
        this.adapter = adapter;
        this.position = adapter_position;
    }

    public void onClick(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView_downloaded);
        String id = ((AppItem) imageView.getTag()).getId();
        if (this.adapter.presenter.isCompleted(id) || !this.adapter.presenter.checkNetwork() || this.adapter.presenter.downloadingIds.contains(id)) {
            return;
        }
        this.adapter.handleItemClick(this.position, imageView, false);
    }
}
