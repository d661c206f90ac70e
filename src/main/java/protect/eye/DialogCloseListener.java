/*
 * Closes the dialog it was built with. It does exactly what the OK button's listener does.
 */
package protect.eye;

import android.app.AlertDialog;
import android.view.View;

/** The password reminder's close button. */
class DialogCloseListener implements View.OnClickListener {
	final AlertDialog dialog;

	DialogCloseListener(TabMainActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
