/*
 * Stores the bound service in TabMainActivity.remoteService on connect and clears it on
 * disconnect.
 */
package protect.eye;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import protect.eye.service.RemoteService;

/** Sets TabMainActivity's remoteService once the service is bound. */
class TabServiceConnection implements ServiceConnection {
	final TabMainActivity activity;

	TabServiceConnection(TabMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// A binder of any other type, or null, is ignored and leaves remoteService as it was,
		// where a plain cast would throw.
		if (binder instanceof RemoteService.RemoteBinder) {
			activity.remoteService = ((RemoteService.RemoteBinder) binder).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.remoteService = null;
	}
}
