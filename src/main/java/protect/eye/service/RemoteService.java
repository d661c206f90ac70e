package protect.eye.service;

import android.os.Binder;

/** What a bound activity can ask of the running FloatWindowService. */
public interface RemoteService {

    /** The binder handed to activities bound with the action protect.eye.REMOTE_SERVICE. */
    abstract class RemoteBinder extends Binder {
        public abstract RemoteService getService();
    }

    void setTempUnlock(boolean unlock);

    void setUninstallUnlock(boolean unlock);

    void exitChildMode();

    void setUnlockDialogShowing(boolean showing);

    void applyFilter(int level);

    void stop();

    void registerListener(RemoteListener listener);

    void unregisterListener(RemoteListener listener);
}
