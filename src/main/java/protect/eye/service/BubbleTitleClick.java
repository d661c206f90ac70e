/*
 * Any bubble tap removes service.bubbleLayout from the window manager, disables it and hands the
 * article to service.onBubbleClicked. BubbleDescClick and BubbleEntryClick inherit this unchanged.
 */
package protect.eye.service;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudyway.util.Article;

/** Tapping a bubble: takes the bubbles off the screen and opens their article. */
class BubbleTitleClick implements View.OnClickListener {
	private final FloatWindowService service;
	private final Article article;
	private final WindowManager windowManager;

	/**
	 * The tapped bubble passed in is not stored; every bubble triggers the same removal of the
	 * whole layout.
	 */
	BubbleTitleClick(FloatWindowService service, Article article, TextView bubble, WindowManager windowManager) {
		this.service = service;
		this.article = article;
		this.windowManager = windowManager;
	}

	@Override
	public void onClick(View v) {
		windowManager.removeView(service.bubbleLayout);
		service.bubbleLayout.setEnabled(false);
		service.onBubbleClicked(article);
	}
}
