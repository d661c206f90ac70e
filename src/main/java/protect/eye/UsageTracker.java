/*
 * Shared singleton that adds screen-use minutes to a stored total and fires a PendingIntent later
 * on the main thread.
 */
package protect.eye;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cloudyway.util.PrefsUtil;

/** Adds up the minutes the screen was used; sends an intent after a delay. */
public class UsageTracker {
	private static final UsageTracker instance = new UsageTracker();

	public static UsageTracker getInstance() {
		return instance;
	}

	public void addUsage(Context context, int minutes) {
		// The total starts at 0 when none is saved, so adding 40 and then 15 stores 55.
		PrefsUtil.putInt("usageMinutes", PrefsUtil.getInt("usageMinutes", 0) + minutes);
	}

	public void schedule(final PendingIntent intent, long delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// A cancelled PendingIntent is dropped silently, so nothing happens after the
				// delay.
				try {
					intent.send();
				} catch (PendingIntent.CanceledException e) {
					// ignore
				}
			}
		}, delayMs);
	}
}
