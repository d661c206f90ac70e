/*
 * Removes the service's banner overlay and disables its root view. BannerClick reuses this and
 * then opens the stored article, which this class itself never reads.
 */
package protect.eye.service;

import android.view.View;

import com.cloudyway.util.Article;

/** The banner's close button: takes the banner off the screen. */
class BannerClose implements View.OnClickListener {
	final FloatWindowService service;
	final Article article;

	BannerClose(FloatWindowService service, Article article) {
		this.service = service;
		this.article = article;
	}

	@Override
	public void onClick(View v) {
		FilterViewManager.removeFloatView(service.getApplicationContext(), service.bannerRoot);
		service.bannerRoot.setEnabled(false);
	}
}
