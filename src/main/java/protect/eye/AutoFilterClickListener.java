/*
 * Handles a click on the auto-filter entry: if the "isAuto" preference is on it swaps the visible
 * layouts and schedules follow-up work, otherwise it only shows a warning toast.
 */
package protect.eye;

import android.view.View;
import android.widget.Toast;

import net.eyeprotect.app.R;

class AutoFilterClickListener implements View.OnClickListener {
    AutoFilterClickListener(Fragment_nav_autofilter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.preferences.getBoolean("isAuto", false)) {
            owner.autoBgLayout.setVisibility(View.GONE);
            owner.autoStartLayout.setVisibility(View.GONE);
            owner.autoSetLayout.setVisibility(View.VISIBLE);
            owner.isClick2SetFilter = true;
            // Posting to the seek bar runs the runnable later on that view's UI thread, after the
            // layout changes above are applied.
            owner.filterSeekBar1.post(new AutoFilterRunnable(this));
        } else
            Toast.makeText(owner, R.string.pro_auto_warn, Toast.LENGTH_SHORT).show();
    }

    final Fragment_nav_autofilter owner;

}
