/*
 * Passes filter changes to the registered RemoteListeners on the looper given at construction.
 * Message 5 calls onStateChanged on each listener. Message 6 calls onLevelChanged with the stored
 * filtercount. Any other message is ignored.
 */
package protect.eye.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloudyway.util.PrefsUtil;

/** Tells the registered RemoteListeners that the filter's state (5) or level (6) changed. */
class UiHandler extends Handler {
    private final FloatWindowService service;

    UiHandler(FloatWindowService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 5 && msg.what != 6) {
            return;
        }
        // beginBroadcast must be paired with the finishBroadcast after the loop. n is the number
        // of items this pass may read.
        int n = service.callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            if (msg.what == 5) {
                service.callbacks.getBroadcastItem(i).onStateChanged();
            } else {
                // The level is read from the store at delivery time, not carried in the message.
                // It falls back to 45 when filtercount was never written.
                service.callbacks.getBroadcastItem(i).onLevelChanged(PrefsUtil.getInt("filtercount", 45));
            }
        }
        service.callbacks.finishBroadcast();
    }
}
