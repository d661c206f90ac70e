package protect.eye;

import android.widget.ImageView;

import com.b.a.b.g_2;
import com.cloudyway.util.AppItem;

/** Posted on the big image: loads the item's image into it once it is laid out. */
class RefreshImageRunnable implements Runnable {
    private final AppListAdapter adapter;
    private final ImageView bigImage;
    private final AppItem item;

    RefreshImageRunnable(AppListAdapter adapter, ImageView bigImage, AppItem item) {
        this.adapter = adapter;
        this.bigImage = bigImage;
        this.item = item;
    }

    @Override
    public void run() {
        g_2.a().a(item.getImageUrl(), bigImage, adapter.presenter.imageOptions, adapter.imageLoadListener);
    }
}
