/*
 * Passes every click to its Fragment_nav_autofilter owner, which toggles the automatic filter.
 */
package protect.eye;

import android.view.View;

class AutoStartClickListener implements View.OnClickListener {
    AutoStartClickListener(Fragment_nav_autofilter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.toggleAutoFilter();
    }

    final Fragment_nav_autofilter owner;
}
