/*
 * onCreate always starts FloatWindowService first. It may then send the user to the first-run
 * guide or the Meizu notice and finish early. Otherwise it builds the screen, registers a receiver
 * on "finish.ConfigActivity" that closes it, and binds the remote service so that its listener can
 * redraw the state. A non-null stateText marks that this full setup ran, and onResume and
 * onDestroy rely on that.
 */
package protect.eye;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloudyway.activity.ShareActivity;
import com.cloudyway.util.PrefsUtil;

import net.eyeprotect.app.R;

import protect.eye.service.FilterViewManager;
import protect.eye.service.FloatWindowService;
import protect.eye.service.RemoteListener;
import protect.eye.service.RemoteService;

/**
 * The main screen: starts the filter service, turns the filter on and off, and leads to the smart
 * filter and the tabs. On a Xiaomi, Meizu or Huawei phone the first turn-on goes through that
 * maker's overlay-permission guide, whose Back turns the filter on. After the first-run guide it
 * shows the tips once, on a Meizu phone after the Meizu notice.
 */
public class ConfigActivity extends Activity implements View.OnClickListener {
    /**
     * Stays null when onCreate returns early, before setContentView.
     */
    private TextView stateText;
    private Button filterButton;
    /**
     * Set only when the bound binder is a RemoteService.RemoteBinder, and cleared on disconnect.
     * onDestroy checks it before it unregisters the listener.
     */
    RemoteService remoteService;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Redraws from FilterViewManager.isFilterShowing instead of a value from the service. Level
     * changes are ignored.
     */
    private final RemoteListener listener = new RemoteListener() {
        // One Binder per listener, so asBinder gives the same object on every call.
        private final Binder binder = new Binder();

        public void onStateChanged() {
            showState(FilterViewManager.isFilterShowing());
        }

        public void onLevelChanged(int level) {
        }

        public IBinder asBinder() {
            return binder;
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A binder of any other type leaves remoteService null, so no listener is registered.
            if (binder instanceof RemoteService.RemoteBinder) {
                remoteService = ((RemoteService.RemoteBinder) binder).getService();
                remoteService.registerListener(listener);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, FloatWindowService.class));
        // This exit and the Meizu one come before setContentView, so nothing is registered or
        // bound and onDestroy skips the teardown.
        if (!PrefsUtil.getBoolean(ShareActivity.KEY_GUIDE_SHOWN, false)) {
            PrefsUtil.putBoolean("state", true); // the service shows the filter on its first start
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        // The && short-circuits, so the Meizu flag is only read and stored on a Meizu phone.
        if (Build.MANUFACTURER.toLowerCase().contains("meizu") && firstTime("meizu_notice_shown")) {
            startActivity(new Intent(this, MeizuActivity.class)); // its OK opens this screen again
            finish();
            return;
        }
        // Unlike the two branches above, this one does not finish. The tips open while this screen
        // is still built beneath them.
        if (firstTime("tips_shown")) {
            startActivity(new Intent(this, TipsActivity.class));
        }
        setContentView(R.layout.activity_config);
        stateText = (TextView) findViewById(R.id.config_state_text);
        filterButton = (Button) findViewById(R.id.config_filter_button);
        filterButton.setOnClickListener(this);
        findViewById(R.id.config_autofilter_entry).setOnClickListener(this);
        findViewById(R.id.config_tabs_entry).setOnClickListener(this);
        registerReceiver(finishReceiver, new IntentFilter("finish.ConfigActivity"));
        // An explicit package keeps the bind to this app's own service. From Android 5.0,
        // bindService rejects an intent that is only implicit.
        Intent bind = new Intent("protect.eye.REMOTE_SERVICE");
        bind.setPackage(getPackageName());
        bindService(bind, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stateText != null) {
            showState(FilterViewManager.isFilterShowing());
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs only if onCreate set things up, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        if (stateText != null) {
            unregisterReceiver(finishReceiver);
            if (remoteService != null) {
                remoteService.unregisterListener(listener);
            }
            unbindService(connection);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.config_filter_button:
            // A guide is looked up only when turning the filter on. Turning it off always goes
            // straight to the broadcast.
            boolean on = FilterViewManager.isFilterShowing();
            Class<?> guide = on ? null : permissionGuide();
            if (guide != null) {
                startActivity(new Intent(this, guide));
            } else {
                // The broadcast asks for a toggle, and the label flips at once to the expected
                // state. When the service reports the change, the listener redraws from the real
                // state.
                sendBroadcast(new Intent("triggle.protect"));
                showState(!on);
            }
            break;
        case R.id.config_autofilter_entry:
            startActivity(new Intent(this, Fragment_nav_autofilter.class));
            break;
        case R.id.config_tabs_entry:
            startActivity(new Intent(this, TabMainActivity.class));
            break;
        default:
            break;
        }
    }

    /** True the first time it is asked for the key, which it then stores. */
    private static boolean firstTime(String key) {
        // The first call with a key gives true and stores true. Every later call gives false.
        boolean first = !PrefsUtil.getBoolean(key, false);
        PrefsUtil.putBoolean(key, true);
        return first;
    }

    /** The maker's overlay-permission guide while its flag is unset, else null. */
    private Class<?> permissionGuide() {
        // The maker is lowercased and matched by substring, so "Xiaomi" matches "xiaomi". Only the
        // first maker that matches is checked. Once that maker's flag is true, no guide is shown.
        String maker = Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi") && !PrefsUtil.getBoolean("miFloatWinPermi", false)) {
            return XiaoMiActivity.class;
        } else if (maker.contains("meizu") && !PrefsUtil.getBoolean("mzFloatWinPermi", false)) {
            return MeizuFloatActivity.class;
        } else if (maker.contains("huawei") && !PrefsUtil.getBoolean("huaweiFloatWinPermi", false)) {
            return GuideFloatHuaweiActivity.class;
        }
        return null;
    }

    private void showState(boolean on) {
        stateText.setText(on ? R.string.start_tip : R.string.end_tip);
        filterButton.setText(on ? R.string.config_turn_off : R.string.config_turn_on);
    }
}
