/*
 * Abstract base for click listeners built with a presenter and position.
 */
package protect.eye;

import android.view.View;

abstract class BaseItemClickListener implements View.OnClickListener {
    BaseItemClickListener(AppListPresenter presenter, int position) {
    }
}
