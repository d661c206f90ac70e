/*
 * Closes the dialog it was built with. It does exactly what the close button's listener does.
 */
package protect.eye;

import android.app.AlertDialog;
import android.view.View;

/** The password reminder's OK button. */
class DialogOkListener implements View.OnClickListener {
	final AlertDialog dialog;

	DialogOkListener(TabMainActivity activity, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
