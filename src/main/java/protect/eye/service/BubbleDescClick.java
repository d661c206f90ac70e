package protect.eye.service;

import android.view.WindowManager;
import android.widget.TextView;

import com.cloudyway.util.Article;

/** Tapping the description bubble: as the title bubble. */
class BubbleDescClick extends BubbleTitleClick {
	BubbleDescClick(FloatWindowService service, Article article, TextView bubble, WindowManager windowManager) {
		super(service, article, bubble, windowManager);
	}
}
