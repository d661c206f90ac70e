package protect.eye;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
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
        ImageLoader.getInstance().displayImage(item.getImageUrl(), bigImage, adapter.presenter.imageOptions, adapter.imageLoadListener);
    }
}
