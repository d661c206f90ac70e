/*
 * Robolectric tests for the tiredness tracking in FloatWindowService: screen time raises
 * reminder_progress and changes the notification icons; turning the screen off records minutes;
 * rest lowers the level; a reminder overlay appears at 80; and child mode shows a banner at 60 and
 * a lock at 80 that a parent unlocks. A further test checks that a due weekly analysis opens its
 * screen. tick() fakes screen time by moving the shadow clock forward and running a RefreshTask,
 * and rest() backdates the last rest time and then sends SCREEN_ON. Tests set s.tiredValue
 * directly to sit just under a threshold, and stop() destroys the service and resets the static
 * overlay and the zone.
 */
package protect.eye.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cloudyway.util.PrefsUtil;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.eyeprotect.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import protect.eye.HealthAnalyse;
import protect.eye.ParentUnlockDialogAct;
import protect.eye.RecordStore;
import protect.eye.TabMainActivity;

@RunWith(RobolectricTestRunner.class)
public class TiredTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private ServiceController<FloatWindowService> controller;

    @After
    public void stop() {
        controller.destroy();
        FilterViewManager.filterView = null;
        TimeZone.setDefault(zone);
    }

    private FloatWindowService start() {
        controller = Robolectric.buildService(FloatWindowService.class).create();
        return controller.get();
    }

    /** The screen stays on while tiredness rises by points. */
    private static void tick(FloatWindowService s, float points) {
        RefreshTask task = new RefreshTask(s);
        // Each point is childPercent/200 minutes. For example, with childPercent at 120, 25 points
        // move the clock 25 × 0.6 = 15 minutes, which is 900,000 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis((long) (points * s.childPercent / 200 * 60000)));
        task.run();
        ShadowLooper.idleMainLooper();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    /** The screen comes on after a rest of that many minutes. */
    private void rest(double minutes) {
        // The screen-on handler works out how long the rest lasted from this stored time.
        PrefsUtil.putLong("last_rest_time_from_lock", System.currentTimeMillis() - (long) (minutes * 60000));
        send(Intent.ACTION_SCREEN_ON);
    }

    private Notification noti() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private int tiredImage() {
        View v = noti().contentView.apply(app, null);
        return shadowOf(((ImageView) v.findViewById(R.id.imageViewTired)).getDrawable()).getCreatedFromResId();
    }

    private boolean shown(View v) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        // Overlay fields are null when nothing is shown, so null counts as not shown.
        return v != null && views.contains(v);
    }

    @Test
    public void tirednessRisesWithScreenTimeAndTheNotificationFollows() {
        FloatWindowService s = start();
        // A fresh start at 0 shows state1 and the best tired image.
        assertEquals(R.drawable.state1, noti().icon);
        assertEquals(R.drawable.tired_state_best, tiredImage());
        tick(s, 25);
        assertEquals(25, PrefsUtil.getInt("reminder_progress", 0));
        assertEquals(R.drawable.state2, noti().icon);
        assertEquals(R.drawable.tired_state_mid, tiredImage());
        // 25 + 40 = 65, which shows state5 and the lose image.
        tick(s, 40);
        assertEquals(65, PrefsUtil.getInt("reminder_progress", 0));
        assertEquals(R.drawable.state5, noti().icon);
        assertEquals(R.drawable.tired_state_lose, tiredImage());
    }

    @Test
    public void screenOffRecordsMinutesAndRestLowersTiredness() {
        FloatWindowService s = start();
        s.tiredValue = 70;
        send(Intent.ACTION_SCREEN_OFF); // 10 points past 60: 10 x 120/200 minutes
        // The minutes are stored against today in this week's record.
        assertEquals(6.0, RecordStore.get(app).getWeekDays(s.currentWeek).get(s.currentDay), 0);
        // 13 × 1.2 / 4 = 3.9 minutes, which lowers 70 by 25 to 45.
        rest(13 * 1.2 / 4); // a quarter of a full rest
        assertEquals(45, PrefsUtil.getInt("reminder_progress", 0));
        // Straight after screen-on, the icon still shows the old level.
        assertEquals(R.drawable.state5, noti().icon);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS); // the redraw asked for at screen-on
        assertEquals(R.drawable.state2, noti().icon);
        send(Intent.ACTION_SCREEN_OFF);
        // 13 × 1.2 + 0.5 = 16.1 minutes is longer than a full rest, so the level stops at 0 and
        // goes no lower.
        rest(13 * 1.2 + 0.5);
        assertEquals(0, PrefsUtil.getInt("reminder_progress", -1));
    }

    @Test
    public void reminderAt80ShowsTheRestOverlayUntilItsButton() {
        PrefsUtil.putBoolean("reminder", true);
        FloatWindowService s = start();
        s.tiredValue = 79.5f;
        // 79.5 + 1 crosses 80 with the reminder on, which shows the rest overlay; with child mode
        // off there is no lock overlay.
        tick(s, 1);
        View overlay = s.relaxLayout;
        assertTrue(shown(overlay));
        assertNull(s.lockOverlay);
        s.relaxButton.performClick();
        assertNull(s.relaxLayout);
        assertFalse(shown(overlay));
    }

    @Test
    public void childModeBannerAt60LockAt80AndParentUnlock() {
        PrefsUtil.putBoolean("child_switch", true);
        // Registers a 1000 ms clip for the raw sound so the shadow media player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://protect.eye/" + R.raw.kidunuse),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        FloatWindowService s = start();
        Intent bind = new Intent("protect.eye.REMOTE_SERVICE").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FloatWindowService.class), s.onBind(bind));
        s.tiredValue = 59.5f;
        // Crossing 60 shows the banner; crossing 80 below swaps it for the lock overlay and starts
        // the alarm sound.
        tick(s, 1);
        View banner = s.lockLayout;
        assertTrue(shown(banner));
        s.tiredValue = 79.5f;
        tick(s, 1);
        assertFalse(shown(banner));
        assertTrue(shown(s.lockOverlay));
        assertTrue(s.alarmPlayer.isPlaying());
        s.lockButton.performClick();
        // The lock button saves unlockType 1, removes the overlay and opens the parent unlock
        // screen as a new task.
        assertEquals(1, PrefsUtil.getInt("unlockType", 0));
        assertNull(s.lockOverlay);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ParentUnlockDialogAct.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<ParentUnlockDialogAct> unlock = Robolectric.buildActivity(ParentUnlockDialogAct.class, open).setup();
        ShadowLooper.idleMainLooper();
        unlock.pause(); // left without the password: the lock comes back
        ShadowLooper.idleMainLooper();
        assertTrue(shown(s.lockOverlay));
        unlock.resume();
        for (int key : new int[] {R.id.button2, R.id.Button06, R.id.Button06, R.id.Button03}) { // 2008
            unlock.get().findViewById(key).performClick();
        }
        ShadowLooper.idleMainLooper();
        // After the right code, lockShown stays true while the overlay is removed and the sound
        // stopped.
        assertTrue(s.lockShown);
        assertNull(s.lockOverlay);
        assertFalse(s.alarmPlayer.isPlaying());
        s.tiredValue = 59.5f; // rested, then tired again: the lock comes back
        tick(s, 1);
        s.tiredValue = 79.5f;
        tick(s, 1);
        assertTrue(shown(s.lockOverlay));
    }

    @Test
    public void dueWeeklyAnalysisOpensHealthAnalyseWhoseOkOpensTheHealthTab() {
        for (int h : new int[] {14, -12}) { // analysis waits on Mondays: pick a zone where it is not one
            TimeZone z = new SimpleTimeZone(h * 3600000, "T");
            // UTC+14 and UTC-12 are 26 hours apart, so their dates always differ and at least one
            // of them is not a Monday.
            if (Calendar.getInstance(z).get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                TimeZone.setDefault(z);
                break;
            }
        }
        // Week 0 makes the analysis due; one idle second lets the delayed launch run, and the
        // current week is then saved.
        PrefsUtil.putInt("analyseWeek", 0);
        FloatWindowService s = start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthAnalyse.class.getName(), open.getComponent().getClassName());
        assertEquals(s.currentWeek, PrefsUtil.getInt("analyseWeek", 0));
        HealthAnalyse h = Robolectric.buildActivity(HealthAnalyse.class, open).setup().get();
        h.findViewById(R.id.health_analyse_ok).performClick();
        Intent tab = shadowOf(h).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), tab.getComponent().getClassName());
        // The OK button opens the main tabs with defaultFragment 0.
        assertEquals(0, tab.getIntExtra("defaultFragment", -1));
    }
}
