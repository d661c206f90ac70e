/*
 * Robolectric tests that each maker's overlay-permission guide is reached from the main screen's
 * filter button and behaves as expected. open sets the maker string, marks the first run as done,
 * clicks the filter button, builds the guide from the started intent, and checks that its hint
 * toast appears only once the looper has advanced one second. Each test then clicks the guide's
 * buttons and checks which settings screen they open. assertBackTurnsFilterOn checks the stored
 * permission flag, the changed back label after a pause and resume, the filter broadcast, and that
 * the filter button no longer opens a guide. The last test checks how SystemPropUtil.getRomVersion
 * parses a property value.
 */
package protect.eye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.cloudyway.util.PrefsUtil;
import com.cloudyway.util.SystemPropUtil;

import net.eyeprotect.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The makers' overlay-permission guides, opened from the main screen's filter button. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuidesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so that assertBackTurnsFilterOn can click the filter button again on the same main
     * screen once the guide has closed.
     */
    private ConfigActivity main;

    /** On the maker's phone, the filter button opens the guide, which shows its hint after 1 s. */
    private <T extends Activity> ActivityController<T> open(String maker, Class<T> guide, int hint) {
        ShadowBuild.setManufacturer(maker);
        GuideTest.pastFirstRun();
        main = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        main.findViewById(R.id.config_filter_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(guide.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(guide, intent).setup();
        // No toast exists right after setup, so a hint shown without the delay would fail here.
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(app.getString(hint), ShadowToast.getTextOfLatestToast());
        return controller;
    }

    private static void assertAppSettings(Activity a) {
        Intent settings = shadowOf(a).getNextStartedActivity();
        // Application-details settings, addressed to this app by a package: URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:protect.eye", settings.getDataString());
    }

    /** Flag set, back text reads back2 on return, Back turns the filter on and opens the main screen. */
    private void assertBackTurnsFilterOn(ActivityController<?> c, String flag, int backId) {
        assertTrue(PrefsUtil.getBoolean(flag, false));
        // A pause followed by a resume stands in for coming back from the settings screen, and the
        // back label must then read back2.
        Activity a = c.pause().resume().get();
        TextView back = (TextView) a.findViewById(backId);
        assertEquals(app.getString(R.string.back2), back.getText().toString());
        back.performClick();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "triggle.protect".equals(i.getAction())));
        GuideTest.assertOpens(a, ConfigActivity.class);
        assertTrue(a.isFinishing());
        main.findViewById(R.id.config_filter_button).performClick();
        // With the flag set, the filter button starts no activity, so each guide is shown only
        // until its permission flag is set.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void xiaomiGuide() {
        ActivityController<XiaoMiActivity> c = open("Xiaomi", XiaoMiActivity.class, R.string.guides_hint_xiaomi);
        c.get().findViewById(R.id.buttonOk).performClick();
        assertAppSettings(c.get());
        // The click result depends on this property being set beforehand. With it set, the image
        // opens an activity in the package checked below.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V6");
        c.get().findViewById(R.id.imageViewXiaomi).performClick();
        Intent miui = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.miui.securitycenter", miui.getComponent().getPackageName());
        assertBackTurnsFilterOn(c, "miFloatWinPermi", R.id.buttonBack);
    }

    @Test
    public void meizuGuide() {
        ActivityController<MeizuFloatActivity> c = open("Meizu", MeizuFloatActivity.class, R.string.guides_hint_meizu);
        c.get().findViewById(R.id.imageViewMeizuFloat).performClick();
        assertAppSettings(c.get());
        // Both the image and the OK button open the app-details screen.
        c.get().findViewById(R.id.buttonOk).performClick();
        assertAppSettings(c.get());
        assertBackTurnsFilterOn(c, "mzFloatWinPermi", R.id.buttonBack);
    }

    @Test
    public void huaweiGuideNeedsThePhoneManager() {
        ActivityController<GuideFloatHuaweiActivity> c = open("HUAWEI", GuideFloatHuaweiActivity.class,
                R.string.guides_hint_huawei);
        c.get().findViewById(R.id.guide_float_ok_huawei).performClick();
        // Without the phone-manager activity known to the package manager, OK starts nothing and
        // the flag stays false.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        assertFalse(PrefsUtil.getBoolean("huaweiFloatWinPermi", false));
        ComponentName manager = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        // The detail button opens the manager only once both the component and the ROM version
        // property exist.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(manager);
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.1");
        c.get().findViewById(R.id.guide_float_detail_huawei).performClick();
        assertEquals(manager, shadowOf(c.get()).getNextStartedActivity().getComponent());
        assertBackTurnsFilterOn(c, "huaweiFloatWinPermi", R.id.guide_float_back_huawei);
    }

    @Test
    public void romVersionReadsEmui() {
        // With the property unset the result is 0. A value made of a text prefix, an underscore
        // and a number reads as that number: prefix_2.3 gives 2.3 and prefix_4 gives 4.
        assertEquals(0, SystemPropUtil.getRomVersion(), 0);
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_2.3");
        assertEquals(2.3, SystemPropUtil.getRomVersion(), 1e-9);
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_4");
        assertEquals(4, SystemPropUtil.getRomVersion(), 0);
    }
}
