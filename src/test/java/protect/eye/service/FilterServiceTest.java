/*
 * Robolectric tests for FloatWindowService's filter overlay and its status notification: turning
 * the filter on and off from the main screen, the notification and broadcasts; stepping the level;
 * auto-mode levels by hour; binding from the smart filter screen; the torch plugin; a hidden
 * notification and clean mode; and the daily alarm. Notification 1 is inflated from its
 * RemoteViews so tests can click its buttons and read its text. at() moves the default time zone
 * so the local clock reads a chosen hour, and stop() restores the zone and destroys the service.
 * Overlay state lives in the static FilterViewManager.filterView, which is reset before and after
 * each test.
 */
package protect.eye.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudyway.activity.ShareActivity;
import com.cloudyway.util.PrefsUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.eyeprotect.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import protect.eye.ConfigActivity;
import protect.eye.Fragment_nav_autofilter;
import protect.eye.filter.FilterManager;

@RunWith(RobolectricTestRunner.class)
public class FilterServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test is built, so stop() can undo the global default-zone change made by
     * at().
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ServiceController<FloatWindowService> controller;

    @Before
    public void clearOverlay() {
        FilterViewManager.filterView = null;
    }

    @After
    public void stop() {
        if (controller != null) controller.destroy();
        FilterViewManager.filterView = null;
        TimeZone.setDefault(zone);
    }

    /** Local time becomes hour:30. */
    private static void at(int hour) {
        // now is the time of day in UTC (epoch millis modulo one day); the offset is hour:30 minus
        // that, so UTC plus offset reads hour:30 locally. Example: at 10:00 UTC (36,000,000) with
        // hour 5, the offset is 18,000,000 + 1,800,000 - 36,000,000 = -16,200,000, which is -4.5
        // h, giving 05:30. Because % keeps the sign, the offset stays within one day either way,
        // and half past leaves 30 minutes before either hour boundary.
        long now = System.currentTimeMillis() % 86400000L;
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 3600000L + 1800000L - now) % 86400000L), "T"));
    }

    private FloatWindowService start() {
        controller = Robolectric.buildService(FloatWindowService.class).create();
        return controller.get();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** The posted notification's content, inflated; null when none is posted. */
    private View noti() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // apply inflates the RemoteViews into a real view whose clicks and text work; each call
        // makes a new copy, so tests call noti() again after every change.
        return n == null ? null : n.contentView.apply(app, null);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int shown(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    private static int image(View v, int id) {
        // Returns the resource id the ImageView's drawable was created from, which tells which
        // icon the notification shows.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int overlayColor() {
        // Tests compare this background colour with getFilterColor(level, 0) to check the
        // overlay's level.
        return ((ColorDrawable) FilterViewManager.filterView.getBackground()).getColor();
    }

    /**
     * Off means no overlay, state saved as false, the stop text in the notification and a level
     * shown as 0%.
     */
    private void assertOff() {
        assertFalse(FilterViewManager.isFilterShowing());
        assertFalse(PrefsUtil.getBoolean("state", true));
        assertEquals(app.getString(R.string.filter_state_stop), text(noti(), R.id.notify_state_textview));
        assertEquals("0%", text(noti(), R.id.notiIcon_free_filter));
    }

    @Test
    public void mainScreenAndNotificationButtonsTurnTheFilterOnAndOff() {
        // With state false the service starts with the filter off; setting the guide flag keeps
        // the main screen from being a first-run guide.
        PrefsUtil.putBoolean("state", false);
        PrefsUtil.putBoolean(ShareActivity.KEY_GUIDE_SHOWN, true);
        start();
        assertFalse(FilterViewManager.isFilterShowing());
        ConfigActivity main = Robolectric.setupActivity(ConfigActivity.class);
        // Round 0 uses the main screen's button and round 1 the notification's; both must give the
        // same on state at level 45 and then turn it off.
        for (int round = 0; round < 2; round++) {
            if (round == 0) main.findViewById(R.id.config_filter_button).performClick();
            else noti().findViewById(R.id.notiIcon_open_or_close).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(FilterViewManager.isFilterShowing());
            assertTrue(PrefsUtil.getBoolean("state", false));
            assertEquals(FilterViewManager.getFilterColor(45, 0), overlayColor());
            View n = noti();
            assertEquals(app.getString(R.string.filter_state_hand), text(n, R.id.notify_state_textview));
            assertEquals("45%", text(n, R.id.notiIcon_free_filter));
            assertEquals(View.VISIBLE, shown(n, R.id.notify_free));
            if (round == 0) main.findViewById(R.id.config_filter_button).performClick();
            else n.findViewById(R.id.notify_state_textview).performClick();
            ShadowLooper.idleMainLooper();
            assertOff();
        }
    }

    @Test
    public void brightnessButtonsStepByTenWithin0To100AndLeaveAutoMode() {
        start();
        // isAuto is set after start; a manual step must clear it.
        PrefsUtil.putBoolean("isAuto", true); // smart filter turned on while the service runs
        // One step up from the level of 45 gives 55.
        noti().findViewById(R.id.notiIcon_free_inc).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(55, PrefsUtil.getInt("filtercount", 0));
        assertEquals(FilterViewManager.getFilterColor(55, 0), overlayColor());
        assertEquals("55%", text(noti(), R.id.notiIcon_free_filter));
        assertFalse(PrefsUtil.getBoolean("isAuto", true));
        // 95 + 10 is clamped to 100; the broadcast with isFromSrv must act like the button.
        PrefsUtil.putInt("filtercount", 95);
        send(new Intent("bright.increase").putExtra("isFromSrv", true));
        assertEquals(100, PrefsUtil.getInt("filtercount", 0));
        assertEquals("100%", text(noti(), R.id.notiIcon_free_filter));
        // 15 - 10 = 5 keeps the filter on; the next step, 5 - 10, is clamped to 0, and reaching 0
        // turns the filter fully off.
        PrefsUtil.putInt("filtercount", 15);
        noti().findViewById(R.id.notiIcon_free_dec).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5, PrefsUtil.getInt("filtercount", 0));
        assertTrue(FilterViewManager.isFilterShowing());
        send(new Intent("bright.decrease").putExtra("isFromSrv", true));
        assertEquals(0, PrefsUtil.getInt("filtercount", -1));
        assertOff();
    }

    @Test
    public void firstRunNotificationShowsTheLevelAndStepsOnto45() {
        // Building the main screen on a fresh install makes the service start with the filter
        // already on.
        Robolectric.buildActivity(ConfigActivity.class).create(); // fresh install: opens the guide
        start();
        assertTrue(FilterViewManager.isFilterShowing());
        assertEquals(View.VISIBLE, shown(noti(), R.id.notify_free));
        // Starting from 45: down gives 35, up 45, up 55, down 45; levels[i] holds the expected
        // result of buttons[i].
        int[] buttons = {R.id.notiIcon_free_dec, R.id.notiIcon_free_inc, R.id.notiIcon_free_inc, R.id.notiIcon_free_dec};
        int[] levels = {35, 45, 55, 45};
        for (int i = 0; i < buttons.length; i++) {
            noti().findViewById(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(levels[i], PrefsUtil.getInt("filtercount", 0));
            assertEquals(FilterViewManager.getFilterColor(levels[i], 0), overlayColor());
            assertEquals(levels[i] + "%", text(noti(), R.id.notiIcon_free_filter));
        }
    }

    @Test
    public void notificationTurnsTheFilterOnAtTheHoursLevelInAutoMode() {
        at(5); // 05:00-06:00: level 45
        PrefsUtil.putBoolean("isAuto", true);
        PrefsUtil.putBoolean("state", false);
        // The saved 30 must be ignored: turning on in auto mode uses the hour's level of 45 and
        // saves it.
        PrefsUtil.putInt("filtercount", 30);
        start();
        noti().findViewById(R.id.notiIcon_open_or_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FilterViewManager.getFilterColor(45, 0), overlayColor());
        assertEquals(45, PrefsUtil.getInt("filtercount", 0));
    }

    @Test
    public void autoModeTimerKeepsTheLevelOfTheHour() {
        at(20); // 20:00-21:00: level 40 on the night slider, default 60
        PrefsUtil.putBoolean("isAuto", true);
        PrefsUtil.putBoolean("state", true);
        // 70 is 10 over the default of 60, so the hour's level of 40 becomes 50.
        PrefsUtil.putInt("sb3", 70);
        PrefsUtil.putInt("filtercount", 45);
        FloatWindowService service = start();
        // Running the task directly stands in for waiting on the timer.
        new RefreshTask(service).run();
        ShadowLooper.idleMainLooper();
        assertEquals(50, PrefsUtil.getInt("filtercount", 0));
        assertEquals(FilterViewManager.getFilterColor(50, 0), overlayColor());
        assertEquals("50%", text(noti(), R.id.notiIcon_free_filter));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // A level change is broadcast as filtertext.change carrying the new level.
        assertEquals("filtertext.change", sent.get(sent.size() - 1).getAction());
        assertEquals(50, sent.get(sent.size() - 1).getIntExtra("filtercount", -1));
        int count = sent.size();
        new RefreshTask(service).run(); // unchanged level: nothing sent
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());
        // With auto off, a refresh keeps the manual level of 30.
        PrefsUtil.putBoolean("isAuto", false);
        PrefsUtil.putInt("filtercount", 30);
        new RefreshTask(service).run();
        assertEquals(30, PrefsUtil.getInt("filtercount", 0));
    }

    @Test
    public void levelTableUsesThePeriodsSliderOffsetClampedTo0To80() {
        // hour, slider key, its value, level
        Object[][] cases = {{2, "sb3", 80, 80}, {5, "sb3", 60, 45}, {8, "sb1", 10, 18}, {10, "sb1", 0, 6},
                {12, "sb2", 0, 0}, {17, "sb2", 50, 40}, {23, "sb3", 40, 38}};
        for (Object[] c : cases) {
            // at() changes the zone for each case, and the slider values stay in preferences from
            // one case to the next; the cases at 2 and 12 sit on the two ends of the 0-80 range.
            // At 23:30 the hour's level is 58, and a slider of 40 (20 under its default of 60)
            // gives 38.
            at((Integer) c[0]);
            PrefsUtil.putInt((String) c[1], (Integer) c[2]);
            assertEquals(c[3], new FilterManager().calculate(true).getCount());
        }
        // calculate(false) ignores the slider, so sb3 still holding 40 from the last case leaves
        // 58 unchanged.
        assertEquals(58, new FilterManager().calculate(false).getCount()); // 23:30, no offset
    }

    @Test
    public void boundSmartFilterScreenSetsTheRunningServicesLevel() {
        at(21); // 21:00-22:00: level 48
        FloatWindowService service = start();
        Intent bind = new Intent("protect.eye.REMOTE_SERVICE").setPackage(app.getPackageName());
        // Any bindService call with this intent now gets the running service's binder, so the
        // screen talks to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FloatWindowService.class), service.onBind(bind));
        Fragment_nav_autofilter screen = Robolectric.setupActivity(Fragment_nav_autofilter.class);
        ShadowLooper.idleMainLooper();
        // Clicking auto start makes the bound service apply the hour's level of 48 to the overlay.
        screen.findViewById(R.id.linear_aotuStart).performClick();
        assertEquals(48, new FilterManager().calculate(true).getCount());
        assertEquals(FilterViewManager.getFilterColor(48, 0), overlayColor());
    }

    @Test
    public void xiaomi4GetsItsOwnNotificationLayout() {
        // A build with this manufacturer and model must get its own notification layout.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("MI 4LTE");
        start();
        assertEquals(R.layout.mynotification_layout_open_xiaomi4, shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1).contentView.getLayoutId());
    }

    @Test
    public void torchPluginShowsAndHidesTheTorchButton() {
        start();
        // A torch added by the plugin shows the tired-torch row, hides lay and shows the torch
        // image.
        send(new Intent("add.torch").putExtra("fromPlugin", true));
        View n = noti();
        assertEquals(View.VISIBLE, shown(n, R.id.lay_tired_torch));
        assertEquals(View.GONE, shown(n, R.id.lay));
        assertEquals(View.VISIBLE, shown(n, R.id.imageViewTorch_tired_torch));
        // trigger.torch swaps the drawable between light_on and light_off according to turnOn.
        send(new Intent("trigger.torch").putExtra("turnOn", true));
        assertEquals(R.drawable.light_on, image(noti(), R.id.imageViewTorch_tired_torch));
        send(new Intent("trigger.torch").putExtra("turnOn", false));
        assertEquals(R.drawable.light_off, image(noti(), R.id.imageViewTorch_tired_torch));
        // remove.torch brings back the original row and hides the torch icon.
        send(new Intent("remove.torch"));
        n = noti();
        assertEquals(View.GONE, shown(n, R.id.lay_tired_torch));
        assertEquals(View.VISIBLE, shown(n, R.id.lay));
        assertEquals(View.GONE, shown(n, R.id.imageViewTorch));
    }

    @Test
    public void hiddenNotificationAndCleanModeComeBack() throws Exception {
        PrefsUtil.putBoolean("state", true);
        FloatWindowService service = start();
        // Reflection puts a RefreshTask bound to this service into the private refreshTask field
        // before the broadcasts below.
        Field task = FloatWindowService.class.getDeclaredField("refreshTask"); // the timer's task
        task.setAccessible(true);
        task.set(service, new RefreshTask(service));
        PrefsUtil.putBoolean("noShowInNotify", true);
        // Hiding the notification cancels notification 1 but leaves the overlay on.
        send(new Intent("change.noShowInNotify"));
        assertNull(noti());
        assertTrue(FilterViewManager.isFilterShowing());
        PrefsUtil.putBoolean("noShowInNotify", false);
        send(new Intent("change.noShowInNotify"));
        assertEquals("45%", text(noti(), R.id.notiIcon_free_filter));
        // Clean mode removes both the notification and the overlay; leaving it must bring both
        // back at 45.
        send(new Intent("change.cleanmode").putExtra("flag", true));
        assertNull(noti());
        // Torch broadcasts sent during clean mode must still leave the overlay hidden.
        for (String torch : new String[] {"add.torch", "trigger.torch", "remove.torch"}) send(new Intent(torch));
        assertFalse(FilterViewManager.isFilterShowing());
        send(new Intent("change.cleanmode").putExtra("flag", false));
        assertTrue(FilterViewManager.isFilterShowing());
        assertEquals("45%", text(noti(), R.id.notiIcon_free_filter));
    }

    @Test
    public void dailyAlarmTurnsTheFilterOn() throws Exception {
        PrefsUtil.putString("alarm_time", "07:30");
        PrefsUtil.putBoolean("state", false);
        start();
        // The service schedules one alarm that repeats daily at the saved 07:30, and its
        // PendingIntent carries alarm.protect.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals("alarm.protect", shadowOf(alarm.operation).getSavedIntent().getAction());
        // Firing the alarm by hand delivers its broadcast, which must turn the filter on and save
        // state as true.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertTrue(FilterViewManager.isFilterShowing());
        assertTrue(PrefsUtil.getBoolean("state", false));
    }
}
