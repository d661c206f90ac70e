/*
 * Closes the tips screen it was built with when the view is clicked.
 */
package protect.eye;

import android.view.View;

final class TipsConfirmListener implements View.OnClickListener {
    private final TipsActivity tips;

    TipsConfirmListener(TipsActivity tips) {
        this.tips = tips;
    }

    @Override
    public void onClick(View v) {
        tips.finish();
    }
}
