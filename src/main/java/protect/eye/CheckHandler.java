package protect.eye;

import android.os.Handler;
import android.os.Looper;

/** The find list's main-thread handler; its tasks post their results themselves, so it handles nothing. */
class CheckHandler extends Handler {
    CheckHandler(AppListPresenter presenter) {
        super(Looper.getMainLooper());
    }
}
