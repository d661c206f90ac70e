/*
 * Robolectric tests that walk the first-run flow. A fresh ConfigActivity finishes and starts
 * GuideActivity, the next launch opens TipsActivity, and later launches open nothing. Each step
 * reads the next started intent from the shadow of the current activity, checks its target class
 * and builds that activity from the same intent, so one screen feeds the next. Flags written
 * through PrefsUtil persist between launches within a test, so the order of launches decides which
 * screen appears. The tests also cover the start button's delayed fade, Back on the guide, and the
 * tips text, which is plain by default and carries coloured spans under a Chinese locale.
 */
package protect.eye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cloudyway.activity.ShareActivity;
import com.cloudyway.util.PrefsUtil;

import net.eyeprotect.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import protect.eye.ui.views.GifView;

/** First-run guide and tips. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Used only to read string resources that the views' text is compared against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shared with PermissionGuidesTest. Each call takes the next intent off the shadow's
     * started-activity queue, so two calls check two different starts. If nothing was started, it
     * fails with a NullPointerException rather than an assertion message.
     */
    static void assertOpens(Activity from, Class<?> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
    }

    /** Past the first run: the guide, the Meizu notice and the tips have been shown. */
    static void pastFirstRun() {
        // These three flags gate every first-run screen. PermissionGuidesTest and TabsTest call
        // this before building ConfigActivity so that their own flows begin on the main screen.
        for (String key : new String[] {ShareActivity.KEY_GUIDE_SHOWN, "meizu_notice_shown", "tips_shown"}) {
            PrefsUtil.putBoolean(key, true);
        }
    }

    /** The activity that from opened, asserted to be to, set up. */
    private static <T extends Activity> T next(Activity from, Class<T> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, and the original intent is passed through so its
        // extras reach the new activity.
        return Robolectric.buildActivity(to, next).setup().get();
    }

    private GuideActivity guide() {
        // create() alone is enough here because the test expects the first launch to be finishing
        // and to have started the guide by the end of onCreate.
        ConfigActivity first = Robolectric.buildActivity(ConfigActivity.class).create().get();
        assertTrue(first.isFinishing());
        return next(first, GuideActivity.class);
    }

    @Test
    public void firstRunShowsGuideOnce() {
        GuideActivity guide = guide();
        assertTrue(guide.findViewById(R.id.activity_guide_gif) instanceof GifView);
        assertTrue(guide.findViewById(R.id.activity_guide_start_proButton).isShown());
        // Building the guide is what sets this flag. Without it, the next ConfigActivity would
        // reopen the guide instead of the tips.
        assertTrue(PrefsUtil.getBoolean(ShareActivity.KEY_GUIDE_SHOWN, false));
        // On the second launch, with only the guide flag set, ConfigActivity opens the tips and
        // stays open underneath them.
        ConfigActivity later = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertOpens(later, TipsActivity.class);
        assertFalse(later.isFinishing());
        // TipsActivity was never built in this test, so nothing from a third launch shows that
        // starting the tips once is enough to stop them from reopening.
        later = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void meizuPhoneShowsTheNoticeThenTheTipsOnce() {
        // The maker string set on the shadowed Build makes ConfigActivity insert MeizuActivity
        // between the guide and the tips.
        ShadowBuild.setManufacturer("Meizu");
        GuideActivity guide = guide();
        // Back on the guide returns to a ConfigActivity that finishes again at once and hands off
        // to the notice.
        guide.onBackPressed();
        ConfigActivity main = next(guide, ConfigActivity.class);
        assertTrue(main.isFinishing());
        MeizuActivity meizu = next(main, MeizuActivity.class);
        // The OK button closes the notice and starts ConfigActivity again. This time it stays open
        // and starts the tips.
        meizu.findViewById(R.id.buttonOk).performClick();
        assertTrue(meizu.isFinishing());
        main = next(meizu, ConfigActivity.class);
        assertFalse(main.isFinishing());
        next(main, TipsActivity.class).findViewById(R.id.tips_confirm).performClick();
        // After the tips are confirmed, a fresh launch starts nothing, so the notice and the tips
        // each appear only once.
        assertNull(shadowOf(Robolectric.setupActivity(ConfigActivity.class)).getNextStartedActivity());
    }

    @Test
    public void startButtonFadesIntoMainScreen() {
        GuideActivity guide = guide();
        guide.findViewById(R.id.activity_guide_start_proButton).performClick();
        // The click only schedules the transition, so the start queue is still empty right after
        // it.
        assertNull(shadowOf(guide).getNextStartedActivity());
        // Advancing the paused main looper by one second runs the delayed start. A delay longer
        // than that would leave next null.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());
        // The fade resource must be passed as the enter animation of the pending transition.
        assertEquals(R.anim.fade, shadowOf(guide).getPendingTransitionEnterAnimationResourceId());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backOpensMainScreen() {
        GuideActivity guide = guide();
        guide.onBackPressed();
        assertOpens(guide, ConfigActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tipsIgnoreBackAndCloseOnConfirm() {
        // Built directly, without going through ConfigActivity, to test the tips screen on its
        // own.
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        CharSequence text = ((TextView) tips.findViewById(R.id.tips_txt2)).getText();
        assertEquals(app.getString(R.string.guides_tips_text), text.toString());
        // In the default locale the text is set as a plain string, with no spans.
        assertFalse(text instanceof Spanned);
        // Both halves of the Back key are sent, and the screen must still not finish. Only the
        // confirm button closes it.
        tips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(tips.isFinishing());
        tips.findViewById(R.id.tips_confirm).performClick();
        assertTrue(tips.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void tipsColourOnOffWordsInChineseLocales() {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) tips.findViewById(R.id.tips_txt2)).getText();
        StringBuilder coloured = new StringBuilder();
        // Appends the text under each ForegroundColorSpan, followed by a space. The expected value
        // needs exactly two such spans, the "on" word before the "off" word.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            coloured.append(text, text.getSpanStart(span), text.getSpanEnd(span)).append(' ');
        }
        assertEquals(app.getString(R.string.filter_on) + " " + app.getString(R.string.filter_off) + " ",
                coloured.toString());
    }
}
