/*
 * Passes the RemoteService from the bound binder to whichever of two screens built the connection,
 * and clears it to null on disconnect. Exactly one owner field is non-null, chosen by the
 * constructor, and setService writes into that owner's remoteService field.
 */
package protect.eye;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import protect.eye.service.RemoteService;

/** Hands the bound service to the smart filter screen or the child password screen. */
class RemoteServiceConnection implements ServiceConnection {
    RemoteServiceConnection(Fragment_nav_autofilter owner) {
        this.filterOwner = owner;
        this.remindOwner = null;
    }

    RemoteServiceConnection(ChildRemindAct owner) {
        this.filterOwner = null;
        this.remindOwner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A null binder gives a null service instead of calling getService on null.
        setService(binder == null ? null : ((RemoteService.RemoteBinder) binder).getService());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        setService(null);
    }

    private void setService(RemoteService service) {
        if (filterOwner != null) {
            filterOwner.remoteService = service;
        } else {
            remindOwner.remoteService = service;
        }
    }

    private final Fragment_nav_autofilter filterOwner;
    private final ChildRemindAct remindOwner;
}
