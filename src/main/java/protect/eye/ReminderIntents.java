package protect.eye;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Asks the service to redraw the tired reminder in its notification (after a rest, say). */
public class ReminderIntents {
	public static PendingIntent create(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent("filter.nitifiChildren"), 0);
	}
}
