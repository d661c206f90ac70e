/*
 * Handles the 8 key of a PIN pad. Below four digits it appends 8 to the shared buffer, mirrors the
 * buffer into the field and rechecks it; at four digits it shows a length reminder.
 */
package protect.eye;

import android.view.View;
import android.widget.Toast;

import net.eyeprotect.app.R;

class PinKey8Listener implements View.OnClickListener {
    final ParentUnlockDialogAct activity;

    PinKey8Listener(ParentUnlockDialogAct activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (this.activity.inputPsw.length() < 4) {
            this.activity.inputBuffer.append("8");
            this.activity.inputPsw = this.activity.inputBuffer.toString();
            this.activity.pswEdit.setText(this.activity.inputPsw);
            // checkPassword runs after every accepted digit, not only once four digits are
            // entered.
            this.activity.checkPassword();
            return;
        }
        Toast.makeText(this.activity.context, R.string.pwd_length_remind, Toast.LENGTH_SHORT).show();
    }
}
