// Stand-in for the support library's NotificationCompat.Builder (short name "an"), over Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class an {
    private final Notification.Builder builder;

    public an(Context context) {
        builder = new Notification.Builder(context);
    }

    public an a(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public an a(RemoteViews content) {
        builder.setContent(content);
        return this;
    }

    public Notification a() {
        return builder.build();
    }
}
