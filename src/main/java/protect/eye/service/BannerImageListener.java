package protect.eye.service;

import android.graphics.Bitmap;
import android.view.View;

import com.cloudyway.util.Article;
import com.nostra13.universalimageloader.core.assist.FailReason;

/** Once the banner's image is loaded, puts the banner on the screen. */
class BannerImageListener implements com.b.a.b.f.a {
	private final FloatWindowService service;

	BannerImageListener(FloatWindowService service, Article article) {
		this.service = service;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		FilterViewManager.addFloatView(service.getApplicationContext(), service.bannerRoot);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
