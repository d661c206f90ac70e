/*
 * Static wrappers that pass each request to the given RemoteService only when the reference is not
 * null. With a null reference the call is dropped with no error, no queueing and no retry, so a
 * request made before the bind completes is lost. Each method calls the RemoteService method of
 * the same name with the same arguments.
 */
package protect.eye.service;

/** Calls on a bound service that may still be null while the bind completes. */
public class ServiceControl {

    public static void setTempUnlock(RemoteService service, boolean unlock) {
        if (service != null) {
            service.setTempUnlock(unlock);
        }
    }

    public static void setUninstallUnlock(RemoteService service, boolean unlock) {
        if (service != null) {
            service.setUninstallUnlock(unlock);
        }
    }

    public static void exitChildMode(RemoteService service) {
        if (service != null) {
            service.exitChildMode();
        }
    }

    public static void setUnlockDialogShowing(RemoteService service, boolean showing) {
        if (service != null) {
            service.setUnlockDialogShowing(showing);
        }
    }

    public static void applyFilter(RemoteService service, int level) {
        if (service != null) {
            service.applyFilter(level);
        }
    }

    public static void stop(RemoteService service) {
        if (service != null) {
            service.stop();
        }
    }
}
