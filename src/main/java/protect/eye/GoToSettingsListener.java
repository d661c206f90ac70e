/*
 * A dialog button handler that opens the system wireless settings from the presenter's activity,
 * whichever button is pressed.
 */
package protect.eye;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GoToSettingsListener implements DialogInterface.OnClickListener {
    private final AppListPresenter presenter;

    GoToSettingsListener(AppListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        presenter.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
