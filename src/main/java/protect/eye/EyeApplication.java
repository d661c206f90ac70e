package protect.eye;

import android.app.Application;

import com.cloudyway.util.PrefsUtil;

/** Hands the settings store its Context before any screen or the service reads it. */
public class EyeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsUtil.init(this);
    }
}
