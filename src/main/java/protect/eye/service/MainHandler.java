/*
 * Runs service work on its looper: what 0 redraws the notification and what 4 reapplies the stored
 * filtercount (45 when unset). Other codes are ignored.
 */
package protect.eye.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cloudyway.util.PrefsUtil;

/** The service's main-thread handler: 0 refreshes the notification, 4 applies the saved level. */
class MainHandler extends Handler {
    private final FloatWindowService service;

    MainHandler(FloatWindowService service, Looper looper) {
        // Binding to the given looper lets RefreshTask's timer thread post work here.
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            service.refreshNotification();
        } else if (msg.what == 4) {
            service.applyFilterCount(PrefsUtil.getInt("filtercount", 45));
        }
    }
}
