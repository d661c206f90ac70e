package protect.eye.service;

import android.os.IInterface;

/** Told by the service when the filter's state (message 5) or level (message 6) changes. */
public interface RemoteListener extends IInterface {

    void onStateChanged();

    void onLevelChanged(int level);
}
