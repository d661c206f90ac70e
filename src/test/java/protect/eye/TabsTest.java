/*
 * Robolectric tests for TabMainActivity and its three tabs: health, find and settings. open marks
 * the first run as done, opens the tab screen through the main screen's entry, optionally adds the
 * defaultFragment extra, builds TabMainActivity and idles the looper. The controller and the
 * activity are kept in fields so that later steps can send new intents, rotate the screen and
 * assert on the same instance. Other helpers read checkboxes, search the app's broadcast list for
 * an action, and check a tab's title, bar colours, icon and fragment. Tests cover tab switching,
 * the health percentage and its refresh, sharing the cached picture, the settings switches,
 * rotation, child-mode switch sync, the startup password check and child-mode results.
 */
package protect.eye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudyway.cache.DataCache;
import com.cloudyway.util.PrefsUtil;

import net.eyeprotect.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import protect.eye.ui.tab.FindFragment;
import protect.eye.ui.tab.HealthFragment;
import protect.eye.ui.tab.SettingFragment;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that tests can call newIntent and configurationChange on the live activity.
     */
    private ActivityController<TabMainActivity> ctl;
    private TabMainActivity tabs;

    /** Main screen → tabs entry → TabMainActivity, with the given defaultFragment (-1: none). */
    private TabMainActivity open(int tab) {
        GuideTest.pastFirstRun();
        ConfigActivity main = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        main.findViewById(R.id.config_tabs_entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        // A negative value leaves the extra out, and the health tab is then shown, as the first
        // test expects.
        if (tab >= 0) intent.putExtra("defaultFragment", tab);
        ctl = Robolectric.buildActivity(TabMainActivity.class, intent).setup();
        tabs = ctl.get();
        // Runs posted fragment transactions and handler work so the views are current before
        // assertions.
        ShadowLooper.idleMainLooper();
        return tabs;
    }

    private Intent next() {
        return shadowOf(tabs).getNextStartedActivity();
    }

    private void assertTab(int tabId, int icon, String title, Class<?> fragment) {
        assertEquals(title, ((TextView) tabs.findViewById(R.id.tab_main_fragment_name)).getText().toString());
        for (int id : new int[] {R.id.health, R.id.find, R.id.setting}) {
            // The selected tab's background must have one fixed colour and the other two tabs
            // another.
            assertEquals(id == tabId ? -13660540 : -11553109,
                    ((ColorDrawable) tabs.findViewById(id).getBackground()).getColor());
        }
        // Picks the icon view belonging to the given tab.
        int img = tabId == R.id.health ? R.id.health_img : tabId == R.id.find ? R.id.find_img : R.id.setting_img;
        // The resource the icon drawable was created from shows that the selected tab switched to
        // its "choose" image.
        assertEquals(icon, shadowOf(((ImageView) tabs.findViewById(img)).getDrawable()).getCreatedFromResId());
        // The fragment is looked up through the framework FragmentManager in the content
        // container.
        assertTrue(fragment.isInstance(tabs.getFragmentManager().findFragmentById(R.id.id_content)));
    }

    private CheckBox check(int id) {
        return (CheckBox) tabs.findViewById(id);
    }

    private boolean sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void tabsSwitchAndDefaultFragmentPicksOne() {
        open(-1);
        assertTab(R.id.health, R.drawable.bar_health_choose, "Health", HealthFragment.class);
        tabs.findViewById(R.id.setting).performClick();
        ShadowLooper.idleMainLooper();
        assertTab(R.id.setting, R.drawable.bar_setting_choose, "Settings", SettingFragment.class);
        // A visibility other than VISIBLE (0) means the share button is hidden on the settings
        // tab.
        assertNotEquals(0, tabs.findViewById(R.id.activity_tab_share).getVisibility());
        tabs.findViewById(R.id.find).performClick();
        ShadowLooper.idleMainLooper();
        assertTab(R.id.find, R.drawable.bar_find_choose, "Find", FindFragment.class);

        open(2);
        assertTab(R.id.setting, R.drawable.bar_setting_choose, "Settings", SettingFragment.class);
        // A new intent to the same activity switches it back to the health tab.
        ctl.newIntent(new Intent().putExtra("defaultFragment", 0));
        ShadowLooper.idleMainLooper();
        assertTab(R.id.health, R.drawable.bar_health_choose, "Health", HealthFragment.class);
    }

    @Test
    public void healthTabShowsTirednessAndRefreshes() {
        // The stored progress is shown as a percentage when the health tab opens.
        PrefsUtil.putInt("reminder_progress", 42);
        open(0);
        assertEquals("42%", ((TextView) tabs.findViewById(R.id.tabs_health_value)).getText().toString());
        // Message what=1 with arg1=57 makes the health tab show "57%" after the looper runs.
        HealthFragment.handler.obtainMessage(1, 57, 0).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals("57%", ((TextView) tabs.findViewById(R.id.tabs_health_value)).getText().toString());
    }

    @Test
    public void shareSendsThePictureUri() throws Exception {
        open(0).findViewById(R.id.activity_tab_share).performClick();
        Intent opened = next();
        assertEquals(SharePicActivity.class.getName(), opened.getComponent().getClassName());
        // The picture is read from the cache under this key, and the file behind the shared URI
        // must hold exactly these bytes.
        byte[] picture = DataCache.getInstance(app).get("bzdtz").getData();
        SharePicActivity share = Robolectric.buildActivity(SharePicActivity.class, opened).setup().get();
        assertFalse(share.isFinishing());
        share.findViewById(R.id.dialog_confirm).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(picture, Files.readAllBytes(new File(uri.getPath()).toPath()));
    }

    @Test
    public void settingsSwitchesStoreAndBroadcast() {
        open(2);
        check(R.id.tabs_set_child).performClick();
        // With child mode off, the switch starts ChildRemindAct for a result.
        Intent child = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(ChildRemindAct.class.getName(), child.getComponent().getClassName());
        PrefsUtil.putBoolean("child_switch", true);
        // The switch reads child_switch at click time, so once it is true the same click starts
        // the unlock screen instead.
        check(R.id.tabs_set_child).performClick();
        Intent unlock = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(ParentUnlockDialogAct.class.getName(), unlock.getComponent().getClassName());

        check(R.id.tabs_set_reminder).performClick();
        assertTrue(PrefsUtil.getBoolean("reminder", false) && sent("triggle.remind"));
        check(R.id.tabs_set_notify).performClick();
        assertTrue(PrefsUtil.getBoolean("noShowInNotify", false) && sent("change.noShowInNotify"));
        check(R.id.tabs_set_painter).performClick();
        assertTrue(PrefsUtil.getBoolean("showPainter", false));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "SHOW_PAINTER".equals(i.getAction()) && i.getBooleanExtra("painterSwitch", false)));
        tabs.findViewById(R.id.tabs_set_autofilter).performClick();
        assertEquals(Fragment_nav_autofilter.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void settingsTabSurvivesRotation() {
        open(2);
        // Copies the current configuration and sets landscape so that the controller recreates the
        // activity.
        Configuration landscape = new Configuration(tabs.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // tabs is reassigned because the controller returns the recreated instance.
        tabs = ctl.configurationChange(landscape).get();
        ShadowLooper.idleMainLooper();
        assertFalse(tabs.isFinishing());
        check(R.id.tabs_set_reminder).performClick();
        assertTrue(PrefsUtil.getBoolean("reminder", false) && sent("triggle.remind"));
        check(R.id.tabs_set_child).performClick();
        Intent child = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(ChildRemindAct.class.getName(), child.getComponent().getClassName());
    }

    @Test
    public void childModeLeftElsewhereTurnsSwitchOff() {
        PrefsUtil.putBoolean("child_switch", true);
        PrefsUtil.putString("parent_psw", "2468");
        open(2);
        assertTrue(check(R.id.tabs_set_child).isChecked());
        PrefsUtil.putBoolean("child_switch", false);
        // Message 5 makes the settings tab re-read child_switch from prefs and uncheck the switch.
        TabMainActivity.handler.sendEmptyMessage(5);
        ShadowLooper.idleMainLooper();
        assertFalse(check(R.id.tabs_set_child).isChecked());
    }

    @Test
    public void startAsksForNewPasswordOnlyWhenChildModeHasAnUntypeableOne() {
        // Each row gives child_switch, parent_psw, and whether a ChildRemindAct request is
        // expected. With child mode on, both five-character passwords trigger it and the
        // four-digit one does not. With child mode off, nothing is asked.
        for (String[] c : new String[][] {{"true", "abcde", "1"}, {"true", "12345", "1"}, {"true", "2468", "0"},
                {"false", "abcde", "0"}}) {
            PrefsUtil.putBoolean("child_switch", Boolean.parseBoolean(c[0]));
            PrefsUtil.putString("parent_psw", c[1]);
            ShadowActivity.IntentForResult asked = shadowOf(open(-1)).getNextStartedActivityForResult();
            // The row is used as the failure message so that the failing case can be identified.
            assertEquals(Arrays.toString(c), c[2].equals("1"), asked != null);
            if (asked != null) {
                // Request code 0 is the code that ParentPasswordTest uses when passing
                // ChildRemindAct's result.
                assertEquals(0, asked.requestCode);
                assertEquals(ChildRemindAct.class.getName(), asked.intent.getComponent().getClassName());
            }
        }
    }

    @Test
    public void activityResultsSetChildMode() {
        open(2);
        check(R.id.tabs_set_child).performClick();
        Intent child = shadowOf(tabs).getNextStartedActivityForResult().intent;
        // An OK result carrying psw turns on both child mode and the reminder, sends both
        // broadcasts, and shows a dialog ending with the password.
        shadowOf(tabs).receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("psw", "1357"));
        assertTrue(PrefsUtil.getBoolean("child_switch", false) && PrefsUtil.getBoolean("reminder", false));
        assertTrue(sent("filter.nitifiChildren") && sent("triggle.remind"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.custom_alert_dialog_content)).getText().toString().endsWith("1357"));
        // The OK and close buttons each dismiss the password dialog.
        dialog.findViewById(R.id.custom_alert_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(tabs).receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("psw", "2468"));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_alert_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        // A cancelled password screen turns child mode back off, since the switch was already
        // toggled on by the click.
        shadowOf(tabs).receiveResult(child, Activity.RESULT_CANCELED, null);
        assertFalse(PrefsUtil.getBoolean("child_switch", true));

        check(R.id.tabs_set_child).performClick();
        Intent unlock = shadowOf(tabs).getNextStartedActivityForResult().intent;
        // Cancelling the unlock screen keeps child mode on. An OK result turns it off, resets the
        // age to -1 and broadcasts the change.
        shadowOf(tabs).receiveResult(unlock, Activity.RESULT_CANCELED, null);
        assertTrue(PrefsUtil.getBoolean("child_switch", false));
        shadowOf(tabs).receiveResult(unlock, Activity.RESULT_OK, null);
        assertFalse(PrefsUtil.getBoolean("child_switch", true));
        assertEquals(-1, PrefsUtil.getInt("child_age", 0));
        assertTrue(sent("filter.nitifiChildrenGone"));
    }
}
