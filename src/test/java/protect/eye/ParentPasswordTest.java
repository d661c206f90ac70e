/*
 * Robolectric tests for child mode's parent password. They cover setting it on ChildRemindAct's
 * keypad, unlocking with ParentUnlockDialogAct or ParentUnlockActOld, and recovering it through a
 * security-question dialog. The helpers click views by id in the order given, read the latest
 * toast, and build activities through setup(). childMode seeds the prefs that the unlock screens
 * check against. Results from the password screens are handed to TabMainActivity.onActivityResult
 * to check that it turns child_switch and child_age on or off in prefs.
 */
package protect.eye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.cloudyway.util.PrefsUtil;

import java.util.Arrays;

import net.eyeprotect.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentPasswordTest {
    /**
     * Collects call names as strings, for example "setTempUnlock[true]". Only the temporary-unlock
     * test reads it.
     */
    private final FakeRemote remote = new FakeRemote();

    private static void press(Activity a, int... ids) {
        // Clicks happen in argument order, so a list of keypad ids reads as a typed digit
        // sequence.
        for (int id : ids) a.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Child mode on with parent password 2580. */
    private static void childMode() {
        PrefsUtil.putString("parent_psw", "2580");
        PrefsUtil.putBoolean("child_switch", true);
        // A positive age is stored so that the unlock tests can see it reset to -1.
        PrefsUtil.putInt("child_age", 6);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the forgot-password question, types the right answer (or the given one) and confirms. */
    private static String answer(Activity a, String typed) {
        press(a, R.id.but_unlockforgetpass);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows one entry of question_words. Its index picks the matching answer from
        // the three-element table below, so that table must follow the array's order.
        int q = Arrays.asList(a.getResources().getStringArray(R.array.question_words))
                .indexOf(shadowOf(d).getMessage().toString());
        ((EditText) shadowOf(d).getView()).setText(typed != null ? typed : new String[] {"12", "192", "39"}[q]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted work run so that the toast raised by the confirm button exists before it is
        // read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void childPasswordIsSetAndTabsTurnChildModeOn() {
        ChildRemindAct c = start(ChildRemindAct.class);
        // One digit followed by OK is rejected with the too-short toast.
        press(c, R.id.button1, R.id.imageButton1);
        assertEquals(c.getString(R.string.pwd_length_less), toast());
        // The id names do not match the digits they type. After these presses the field reads
        // "1239", and the extra press is refused with the length toast, so the field never holds
        // more than four digits.
        press(c, R.id.Button01, R.id.Button02, R.id.Button08, R.id.Button04);
        assertEquals(c.getString(R.string.pwd_length_remind), toast());
        assertEquals("1239", text(c, R.id.editText1));
        // A delete followed by one more digit gives "1230". OK then stores it, returns RESULT_OK
        // and finishes.
        press(c, R.id.imageButton2, R.id.Button10, R.id.imageButton1);
        assertTrue(c.isFinishing());
        assertEquals("1230", PrefsUtil.getString("parent_psw", null));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        TabMainActivity t = start(TabMainActivity.class);
        // The result is fed in with request code 0. TabMainActivity then turns child mode on and
        // shows a dialog that ends with the new password.
        t.onActivityResult(0, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertTrue(PrefsUtil.getBoolean("child_switch", false));
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(t.getString(R.string.keep_psw) + "1230",
                ((TextView) reminder.getWindow().findViewById(R.id.custom_alert_dialog_content)).getText().toString());
    }

    @Test
    public void keypadUnlockFromSettingsTurnsChildModeOff() {
        childMode();
        ParentUnlockDialogAct p = start(ParentUnlockDialogAct.class);
        // The fifth press is refused with the length toast, and the screen stays open with four
        // digits.
        press(p, R.id.button2, R.id.button5, R.id.Button03, R.id.button1, R.id.button4);
        assertEquals(p.getString(R.string.pwd_length_remind), toast());
        assertFalse(p.isFinishing());
        // With four wrong digits, OK gives the error toast and the screen does not close.
        press(p, R.id.imageBut_OK);
        assertEquals(p.getString(R.string.psw_error), toast());
        // After the last digit is deleted and the right one typed, the screen finishes with
        // RESULT_OK without another OK press.
        press(p, R.id.imageButton2, R.id.Button06);
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        TabMainActivity t = start(TabMainActivity.class);
        // Request code 1 with RESULT_OK clears child_switch and sets child_age to -1.
        t.onActivityResult(1, Activity.RESULT_OK, null);
        assertFalse(PrefsUtil.getBoolean("child_switch", true));
        assertEquals(-1, PrefsUtil.getInt("child_age", 0));
    }

    @Test
    public void childLockUnlockLeavesChildModeItself() {
        childMode();
        // The unlock type is stored as the enum ordinal, so reordering UnlockType changes what a
        // stored value means.
        PrefsUtil.putInt("unlockType", UnlockType.TEMP_UNLOCK.ordinal());
        ParentUnlockDialogAct p = start(ParentUnlockDialogAct.class);
        assertEquals(p.getString(R.string.temp_unlock_tip), text(p, R.id.textview_unlock_tip));
        // In this mode, unlocking clears child mode from the unlock screen itself, without
        // TabMainActivity taking part.
        press(p, R.id.but_compremove, R.id.button2, R.id.button5, R.id.Button03, R.id.Button06);
        assertTrue(p.isFinishing());
        assertFalse(PrefsUtil.getBoolean("child_switch", true));
        assertEquals(-1, PrefsUtil.getInt("child_age", 0));
        assertTrue(remote.calls.containsAll(Arrays.asList("setTempUnlock[true]", "exitChildMode")));
    }

    @Test
    public void forgotPasswordQuestionShowsThePassword() {
        childMode();
        ParentUnlockDialogAct p = start(ParentUnlockDialogAct.class);
        // An empty answer, a wrong answer and the right answer give three different toasts. Only
        // the right one reveals the stored password.
        assertEquals(p.getString(R.string.ques_mess), answer(p, ""));
        assertEquals(p.getString(R.string.ques_tips), answer(p, "7"));
        assertEquals(p.getString(R.string.ques_pass) + "2580", answer(p, null));
    }

    @Test
    public void oldUnlockScreenChecksTypedPassword() {
        childMode();
        ParentUnlockActOld o = start(ParentUnlockActOld.class);
        // With the field empty, OK gives the prompt toast instead of the wrong-password toast.
        press(o, R.id.btn_ok);
        assertEquals(o.getString(R.string.parent_psw_alert), toast());
        ((EditText) o.findViewById(R.id.et_psw)).setText("1111");
        press(o, R.id.btn_ok);
        assertEquals(o.getString(R.string.psw_error), toast());
        // The old screen uses the same forgot-password button id and dialog, so the same helper
        // works here.
        assertEquals(o.getString(R.string.ques_pass) + "2580", answer(o, null));
        ((EditText) o.findViewById(R.id.et_psw)).setText("2580");
        press(o, R.id.btn_ok);
        assertTrue(o.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());
    }
}
