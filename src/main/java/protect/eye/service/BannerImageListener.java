/*
 * Adds the service's banner root as a centred overlay once the image has loaded, so the banner
 * does not appear without its picture.
 */
package protect.eye.service;

import android.graphics.Bitmap;
import android.view.View;

import com.cloudyway.util.Article;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Once the banner's image is loaded, puts the banner on the screen. */
class BannerImageListener extends SimpleImageLoadingListener {
	private final FloatWindowService service;

	BannerImageListener(FloatWindowService service, Article article) {
		this.service = service;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// SimpleImageLoadingListener does nothing on failure or cancel, so in those cases the
		// banner stays off the screen.
		FilterViewManager.addFloatView(service.getApplicationContext(), service.bannerRoot);
	}
}
