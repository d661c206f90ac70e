/*
 * Runs the main ConfigActivity from the launcher intent against a real FloatWindowService. The
 * service's binder is registered for the bind intent before the screen starts. Tests cover the
 * filter button toggling the filter view, the stored state flag and the status text. They also
 * cover a broadcast updating the text, the two entries that start other screens, and a broadcast
 * that closes the screen. FilterViewManager's static view is cleared before and after each test so
 * no filter carries over between tests.
 */
package protect.eye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.cloudyway.util.PrefsUtil;

import net.eyeprotect.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import protect.eye.service.FilterViewManager;
import protect.eye.service.FloatWindowService;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FloatWindowService> service;
    private ActivityController<ConfigActivity> screen;

    @Before
    public void start() {
        // Static state outlives a test in the same run, so it is cleared before this test's
        // service starts.
        FilterViewManager.filterView = null;
        GuideTest.pastFirstRun();
        Intent bind = new Intent("protect.eye.REMOTE_SERVICE").setPackage(app.getPackageName());
        service = Robolectric.buildService(FloatWindowService.class, bind).create();
        // Makes the screen's bindService connect to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FloatWindowService.class), service.get().onBind(bind));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks the test's premise that the launcher intent opens ConfigActivity.
        assertEquals(ConfigActivity.class.getName(), launch.getComponent().getClassName());
        screen = Robolectric.buildActivity(ConfigActivity.class, launch).setup();
        // Idling delivers the service connection and posted startup work before any test reads the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // Finishes the screen in lifecycle order before destroying the service it is bound to.
        screen.pause().stop().destroy();
        service.destroy();
        FilterViewManager.filterView = null;
    }

    private String state() {
        return ((TextView) screen.get().findViewById(R.id.config_state_text)).getText().toString();
    }

    private void pressFilterButton() {
        screen.get().findViewById(R.id.config_filter_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filterButtonReachesTheServiceAndShowsTheState() {
        // The first started service is the screen's own start of FloatWindowService, recorded
        // before any click.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), started.getComponent().getClassName());
        assertTrue(FilterViewManager.isFilterShowing());
        assertEquals(app.getString(R.string.start_tip), state());

        pressFilterButton();
        assertFalse(FilterViewManager.isFilterShowing());
        // Reading with the opposite default makes the check fail if state was never written.
        assertFalse(PrefsUtil.getBoolean("state", true));
        assertEquals(app.getString(R.string.end_tip), state());

        pressFilterButton();
        assertTrue(FilterViewManager.isFilterShowing());
        assertTrue(PrefsUtil.getBoolean("state", false));
        assertEquals(app.getString(R.string.start_tip), state());
    }

    @Test
    public void notificationToggleUpdatesTheScreenThroughItsListener() {
        // The broadcast carries isFromSrv set to true, and the screen's text must follow with no
        // click on the screen.
        app.sendBroadcast(new Intent("triggle.protect").putExtra("isFromSrv", true));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.end_tip), state());
    }

    @Test
    public void entriesOpenTheSmartFilterAndTheTabs() {
        screen.get().findViewById(R.id.config_autofilter_entry).performClick();
        assertEquals(Fragment_nav_autofilter.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        screen.get().findViewById(R.id.config_tabs_entry).performClick();
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void childLockClosesTheMainScreen() {
        // The screen is asked to close by broadcast and must be finishing after one looper pass.
        app.sendBroadcast(new Intent("finish.ConfigActivity"));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
    }
}
