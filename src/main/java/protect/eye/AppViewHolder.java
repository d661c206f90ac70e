/*
 * Holds the views of one app row: icons, big image, layouts and three texts.
 */
package protect.eye;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AppViewHolder {
    ImageView icon, bigImage, downloadedIcon;
    RelativeLayout downloadLayout, imageLayout;
    TextView title, info, size;

    AppViewHolder(AppListPresenter presenter) {
    }
}
