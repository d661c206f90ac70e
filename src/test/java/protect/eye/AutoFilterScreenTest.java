/*
 * Checks the smart filter screen against a FakeRemote that records the calls made on the bound
 * service. The tests cover opening the screen from the main screen, saved and default slider
 * values, label taps, the auto switch with its time-based level, and the manual panel with both
 * ways back. They move the clock by swapping the default time zone, which is restored after each
 * test. They read results from broadcasts, started services, toasts and stored settings.
 */
package protect.eye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.cloudyway.util.PrefsUtil;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.eyeprotect.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import protect.eye.service.ColorUtil;

@RunWith(RobolectricTestRunner.class)
public class AutoFilterScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created with each test instance, before any screen binds, so every screen built here gets
     * the recording proxy.
     */
    private final FakeRemote remote = new FakeRemote();
    private final TimeZone zone = TimeZone.getDefault();
    private final int blue = app.getResources().getColor(R.color.blue_text);
    private final int white = app.getResources().getColor(R.color.white);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Opens the screen as a user does, from the main screen's smart filter entry. */
    private Fragment_nav_autofilter open() {
        GuideTest.pastFirstRun();
        ConfigActivity main = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        main.findViewById(R.id.config_autofilter_entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Fragment_nav_autofilter.class.getName(), next.getComponent().getClassName());
        Fragment_nav_autofilter s = Robolectric.buildActivity(Fragment_nav_autofilter.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return s;
    }

    /** Local time becomes hour:30. */
    private static void at(int hour) {
        // Milliseconds since midnight UTC right now.
        long now = System.currentTimeMillis() % 86400000L;
        // The offset is the target time minus now, modulo a day. Example: at 06:00 UTC with hour
        // 20, 20.5 h − 6 h = 14.5 h, so local time reads 20:30. A negative remainder still gives
        // the same clock time.
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 3600000L + 1800000L - now) % 86400000L), "T"));
    }

    private int lastFilterTextCount() {
        // Takes the last filtertext.change broadcast so far and returns -1 if it lacks
        // filtercount. get() throws if none was sent.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "filtertext.change".equals(i.getAction()))
                .reduce((a, b) -> b).get().getIntExtra("filtercount", -1);
    }

    /** The auto extra of the service start the switch just sent. */
    private Object autoExtra() {
        Intent i, last = null;
        while ((i = shadowOf(app).getNextStartedService()) != null) last = i;
        return last.getExtras().get("auto");
    }

    @Test
    public void opensWithSavedSlidersOrDefaults() {
        PrefsUtil.putInt("sb1", 10);
        PrefsUtil.putInt("sb2", 45);
        Fragment_nav_autofilter s = open();
        assertEquals(10, s.filterSeekBar1.getProgress());
        assertEquals(45, s.filterSeekBar2.getProgress());
        // Nothing was stored for slider 3, so it shows its default of 60.
        assertEquals(60, s.filterSeekBar3.getProgress());
        assertEquals("45%", s.percentText2.getText().toString());
        // Slider 1 at 10 is white and slider 2 at 45 is blue. The label-tap test shows the same
        // split between a slider at its default and one moved off it.
        assertEquals(white, s.seekBarText1.getCurrentTextColor());
        assertEquals(blue, s.seekBarText2.getCurrentTextColor());
    }

    @Test
    public void movingASliderAndTappingItsLabel() {
        Fragment_nav_autofilter s = open();
        s.filterSeekBar3.setProgress(70);
        assertEquals("70%", s.percentText3.getText().toString());
        // The preview colour is looked up at half the slider value, so 70 maps to ColorUtil index
        // 35.
        assertEquals(ColorUtil.getColor(35, ColorUtil.colors), ((ColorDrawable) s.filterLayout3.getBackground()).getColor());
        assertEquals(blue, s.seekBarText3.getCurrentTextColor());
        // Tapping the label resets the slider to 60 and turns its label back to white.
        s.seekBarText3.performClick();
        assertEquals(60, s.filterSeekBar3.getProgress());
        assertEquals(white, s.seekBarText3.getCurrentTextColor());
    }

    @Test
    public void autoSwitchTurnsOnAppliesTimeLevelAndTurnsOff() {
        at(20); // 20:00-21:00: built-in level 40 on the night slider
        Fragment_nav_autofilter s = open();
        s.filterSeekBar3.setProgress(70);
        s.autoStartLayout.performClick();
        assertTrue(PrefsUtil.getBoolean("isAuto", false));
        assertEquals(true, autoExtra());
        // The applied level is the built-in 40 plus slider 3's offset from its default of 60: 40 +
        // (70 − 60) = 50.
        assertEquals(50, lastFilterTextCount());
        // The same level also reaches the service as an applyFilter call that FakeRemote recorded.
        assertTrue(remote.calls.contains("applyFilter[50]"));
        assertEquals(app.getString(R.string.pro_autostated_open), ShadowToast.getTextOfLatestToast());
        s.autoStartLayout.performClick();
        // Reading with a default of true proves the switch stored false rather than storing
        // nothing.
        assertFalse(PrefsUtil.getBoolean("isAuto", true));
        assertEquals(false, autoExtra());
        assertEquals(app.getString(R.string.pro_autostated_close), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeLevelTakesTheSliderOffsetClampedTo0To80() {
        Fragment_nav_autofilter s = open();
        // hour, slider, its value, level applied
        int[][] cases = {{8, 1, 10, 18}, {13, 2, 20, 8}, {0, 3, 80, 80}, {18, 3, 0, 0}};
        for (int[] c : cases) {
            at(c[0]);
            (c[1] == 1 ? s.filterSeekBar1 : c[1] == 2 ? s.filterSeekBar2 : s.filterSeekBar3).setProgress(c[2]);
            // Clearing the record first lets the assertion require exactly one applyFilter call
            // for this turn-on.
            remote.calls.clear();
            s.autoStartLayout.performClick();
            assertEquals(c[3], lastFilterTextCount());
            assertEquals("[applyFilter[" + c[3] + "]]", remote.calls.toString());
            // Turning auto off again resets for the next row. The slider value set in this row
            // stays.
            s.autoStartLayout.performClick();
        }
    }

    @Test
    public void manualPanelNeedsAutoAndBackClosesItThenSavesAndFinishes() {
        // Way 0 uses the on-screen back button and first checks that the panel is refused while
        // auto is off. Way 1 uses the back key and relies on isAuto still being stored from way 0,
        // so the panel opens at once.
        for (int way = 0; way < 2; way++) {
            Fragment_nav_autofilter s = open();
            if (way == 0) {
                s.manualText.performClick();
                assertEquals(app.getString(R.string.pro_auto_warn), ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, s.autoSetLayout.getVisibility());
                s.autoStartLayout.performClick();
            }
            s.manualText.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, s.autoSetLayout.getVisibility());
            assertEquals(View.GONE, s.autoBgLayout.getVisibility());
            // Slider 3's label sits at 60% of its bar's width plus 10 px, the position of its
            // value 60.
            assertEquals(s.filterSeekBar3.getX() + s.filterSeekBar3.getWidth() * 0.6f + 10, s.seekBarText3.getX(), 0.01f);
            s.filterSeekBar1.setProgress(25 + way);
            // The first back press only closes the panel and the second finishes the screen, so
            // the screen must not be finishing before either press.
            for (int press = 0; press < 2; press++) {
                assertFalse(s.isFinishing());
                if (way == 0) s.backButton.performClick();
                else s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertEquals(View.VISIBLE, s.autoBgLayout.getVisibility());
            assertEquals(View.GONE, s.autoSetLayout.getVisibility());
            assertTrue(s.isFinishing());
            // Finishing saved slider 1 under sb1: 25 for way 0, 26 for way 1.
            assertEquals(25 + way, PrefsUtil.getInt("sb1", 0));
        }
    }
}
