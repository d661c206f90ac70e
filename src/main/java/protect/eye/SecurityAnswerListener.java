/*
 * Checks the answer typed for a security question. When it matches an accepted answer for that
 * question, a long toast shows the ques_pass text followed by the stored password; a wrong answer
 * shows ques_tips and empty input shows ques_mess.
 */
package protect.eye;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import net.eyeprotect.app.R;

class SecurityAnswerListener implements DialogInterface.OnClickListener {
    private final EditText input;
    final ParentUnlockDialogAct activity;
    private final String[] answers;
    private final int answerIndex;
    private final String password;

    SecurityAnswerListener(ParentUnlockDialogAct activity, EditText input, String[] answers, int answerIndex, String password) {
        this.activity = activity;
        this.input = input;
        this.answers = answers;
        this.answerIndex = answerIndex;
        this.password = password;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.input.getText().toString().equals("")) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.ques_mess), Toast.LENGTH_LONG).show();
        } else if (this.answers[this.answerIndex].equals(this.answers[0])) {
            // Answers are compared exactly as typed, with no trimming. The first question accepts
            // either of two strings; the other two accept one each.
            if (this.input.getText().toString().equals("14.4") || this.input.getText().toString().equals("12")) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.ques_pass) + this.password, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.ques_tips), Toast.LENGTH_LONG).show();
            }
        } else if (this.answers[this.answerIndex].equals(this.answers[1])) {
            if (this.input.getText().toString().equals("192")) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.ques_pass) + this.password, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.ques_tips), Toast.LENGTH_LONG).show();
            }
        } else if (this.answers[this.answerIndex].equals(this.answers[2])) {
            if (this.input.getText().toString().equals("39")) {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.ques_pass) + this.password, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.ques_tips), Toast.LENGTH_LONG).show();
            }
        }
    }
}
