/*
 * Places the article bubbles once they are built. It measures service.bubbleLayout, pins it
 * top-right with its bottom at screenHeight, reveals the three bubbles and applies the params
 * through the window manager. The layout must already be attached to that window manager.
 */
package protect.eye.service;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudyway.util.Article;

/** Puts the new bubbles at the right, their bottom at screenHeight, and shows them. */
class BubbleLayoutTask implements Runnable {
	private final FloatWindowService service;
	private final WindowManager.LayoutParams params;
	private final int screenHeight;
	private final TextView title, entry, desc;
	private final WindowManager windowManager;

	BubbleLayoutTask(FloatWindowService service, WindowManager.LayoutParams params, int screenHeight, Article article,
			TextView title, TextView entry, TextView desc, WindowManager windowManager) {
		this.service = service;
		this.params = params;
		this.screenHeight = screenHeight;
		this.title = title;
		this.entry = entry;
		this.desc = desc;
		this.windowManager = windowManager;
	}

	@Override
	public void run() {
		// measure(0, 0) passes unspecified specs, so the measured height is the natural
		// wrap-content one.
		service.bubbleLayout.measure(0, 0);
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP | Gravity.RIGHT;
		// With TOP gravity, y is the offset from the top: a screenHeight of 1920 and a height of
		// 300 give y 1620.
		params.y = screenHeight - service.bubbleLayout.getMeasuredHeight();
		title.setVisibility(View.VISIBLE);
		entry.setVisibility(View.VISIBLE);
		desc.setVisibility(View.VISIBLE);
		windowManager.updateViewLayout(service.bubbleLayout, params);
	}
}
