/*
 * Holds the views of one news row: its title and image.
 */
package protect.eye;

import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder {
    TextView title;
    ImageView image;

    NewsViewHolder(AppListPresenter presenter) {
    }
}
