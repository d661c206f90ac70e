package protect.eye.service;

import com.cloudyway.util.PrefsUtil;

/** Carries the bound activities' requests to the running FloatWindowService. */
class ServiceBinder extends ServiceStub {
    final FloatWindowService service;
    boolean uninstallUnlocked;

    ServiceBinder(FloatWindowService service) {
        this.service = service;
    }

    /** The right password was given while the child lock showed: lift it until the next rest. */
    @Override
    public void setTempUnlock(boolean unlock) {
        service.lockShown = unlock;
        if (unlock) {
            stop();
        }
    }

    @Override
    public void setUninstallUnlock(boolean unlock) {
        uninstallUnlocked = unlock;
    }

    @Override
    public void exitChildMode() {
        PrefsUtil.putBoolean("child_switch", false);
        service.lockShown = false;
        service.removeBannerView();
        stop();
    }

    /** False once the unlock screen has gone, so that lock.dialog may show the lock again. */
    @Override
    public void setUnlockDialogShowing(boolean showing) {
        service.lockDialogPosted = showing;
    }

    @Override
    public void applyFilter(int level) {
        service.applyFilterCount(level);
    }

    /** Silences the child alarm and takes the lock down. */
    @Override
    public void stop() {
        if (service.alarmPlayer != null && service.alarmPlayer.isPlaying()) {
            service.alarmPlayer.pause();
        }
        service.removeLockView();
    }

    @Override
    public void registerListener(RemoteListener listener) {
        service.callbacks.register(listener);
    }

    @Override
    public void unregisterListener(RemoteListener listener) {
        service.callbacks.unregister(listener);
    }
}
