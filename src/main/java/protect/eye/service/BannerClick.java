package protect.eye.service;

import android.view.View;

import com.cloudyway.util.Article;

/** Tapping the banner's image: takes the banner off the screen and opens its article. */
class BannerClick extends BannerClose {
	BannerClick(FloatWindowService service, Article article) {
		super(service, article);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		service.onBubbleClicked(article);
	}
}
