package protect.eye.service;

import android.view.WindowManager;
import android.widget.TextView;

import com.cloudyway.util.Article;

/** Tapping the entry-title bubble: as the title bubble. */
class BubbleEntryClick extends BubbleTitleClick {
	BubbleEntryClick(FloatWindowService service, Article article, TextView bubble, WindowManager windowManager) {
		super(service, article, bubble, windowManager);
	}
}
