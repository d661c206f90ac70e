/*
 * Checks the answer typed into a security-question dialog. An empty field produces a prompt toast.
 * Otherwise the text of the selected question is compared with the first three entries of the
 * question array. A matching fixed answer shows a toast that includes the stored password, and a
 * wrong answer shows a hint toast.
 */
package protect.eye;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import net.eyeprotect.app.R;

class SecurityQuestionListener implements DialogInterface.OnClickListener
{
    
    /**
     * Captures the input field, the question list, the chosen index and the password so the click
     * can be judged later; selected must be a valid index into question.
     */
    SecurityQuestionListener(ParentUnlockActOld owner, EditText editText, String[] question,
            int selected, String psw)
    {
        this.owner = owner;
        this.editText = editText;
        this.question = question;
        this.selected = selected;
        this.psw = psw;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only a truly empty field is rejected here; whitespace-only input goes on to the answer
        // checks and fails them.
        if (editText.getText().toString().equals(""))
        {
            Toast.makeText(
                    this.owner,
                    this.owner.getResources().getString(
                            R.string.ques_mess), Toast.LENGTH_LONG)
                    .show();
        }
        else
        {
            // Questions are matched by text, not by index, so if two entries share the same text
            // the earlier branch wins. A selected question whose text differs from all of the
            // first three gets no toast at all.
            if (question[selected].equals(question[0]))
            {
                // The first question accepts either of two exact strings, and the comparison is
                // sensitive to case and surrounding whitespace.
                if (editText.getText().toString().equals("14.4")
                        || editText.getText().toString().equals("12"))
                {
                    // The password is appended directly after the resource string, with no
                    // separator added here.
                    Toast.makeText(
                            this.owner,
                            this.owner.getResources().getString(
                                    R.string.ques_pass)
                                    + psw, Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(
                            this.owner,
                            this.owner.getResources().getString(
                                    R.string.ques_tips),
                            Toast.LENGTH_LONG).show();
            }
            else if (question[selected].equals(question[1]))
            {
                // The second question accepts exactly one fixed string.
                if (editText.getText().toString().equals("192"))
                {
                    Toast.makeText(
                            this.owner,
                            this.owner.getResources().getString(
                                    R.string.ques_pass)
                                    + psw, Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(
                            this.owner,
                            this.owner.getResources().getString(
                                    R.string.ques_tips),
                            Toast.LENGTH_LONG).show();
            }
            else if (question[selected].equals(question[2]))
            {
                // The third question accepts exactly one fixed string.
                if (editText.getText().toString().equals("39"))
                {
                    Toast.makeText(
                            this.owner,
                            this.owner.getResources().getString(
                                    R.string.ques_pass)
                                    + psw, Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(
                            this.owner,
                            this.owner.getResources().getString(
                                    R.string.ques_tips),
                            Toast.LENGTH_LONG).show();
            }
        }
    }
    
    final ParentUnlockActOld owner;
    private final EditText editText;
    private final String[] question;
    private final int selected;
    private final String psw;
}
