/*
 * Binds the presenter's shared appList to list rows, picking a news card or an app card for each
 * item and reusing a row view only when its tag holds the matching holder type. While binding,
 * getView fires each ad's impression trackers once, shows the download, installed or link state,
 * and attaches click listeners that carry the row position. Those listeners call back into
 * handleItemClick, which fires click trackers and then either starts a download with a spinning
 * icon or opens the item's link. All list data, ad lookups and id sets live in the presenter.
 */
package protect.eye;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudyway.adwindow.WebWindow;
import com.cloudyway.stats.StatsTracker;
import com.cloudyway.util.AppItem;
import com.cloudyway.util.DeviceInfo;
import com.cloudyway.util.ad.AdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.notification.progress.util.DownloadHelper;
import com.umeng.analytics.MobclickAgent;

import net.eyeprotect.app.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {
    ImageLoadingListener imageLoadListener = new ImageLoadListener();
    /**
     * Ad ids whose impression trackers have already fired. Ids are added and never removed, so
     * scrolling a row back into view does not report it again while this adapter lives.
     */
    private ArrayList<String> clickedIds;
    private LayoutInflater inflater;

    final AppListPresenter presenter;

    /**
     * Loaded once and shared by every row. handleItemClick starts it on the clicked icon when a
     * download begins.
     */
    private Animation rotateAnim;

    public AppListAdapter(AppListPresenter presenter, Context context) {
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        this.rotateAnim = AnimationUtils.loadAnimation(context, R.anim.progress_rotate);
        this.clickedIds = new ArrayList<>();
    }

    public int getCount() {
        // A null presenter list reports zero rows instead of throwing.
        return this.presenter.appList == null ? 0 : this.presenter.appList.size();
    }

    public Object getItem(int position) {
        return this.presenter.appList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items move in the list.
        return position;
    }

    /**
     * Inflates an app card and caches its child views in an AppViewHolder stored as the view tag.
     * getView later uses that tag type to tell app rows from news rows.
     */
    private View createAppCard() {
        View view = this.inflater.inflate(R.layout.find_listview_app_card, null);
        AppViewHolder holder = new AppViewHolder(this.presenter);
        holder.icon = (ImageView) view.findViewById(R.id.img);
        holder.bigImage = (ImageView) view.findViewById(R.id.big_img);
        holder.downloadLayout = (RelativeLayout) view.findViewById(R.id.lay_lay);
        holder.imageLayout = (RelativeLayout) view.findViewById(R.id.lay_img);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.info = (TextView) view.findViewById(R.id.info);
        holder.size = (TextView) view.findViewById(R.id.size);
        holder.downloadedIcon = (ImageView) view.findViewById(R.id.imageView_downloaded);
        view.setTag(holder);
        return view;
    }

    /**
     * Same pattern as createAppCard, but for news items: only the title and image are cached, in a
     * NewsViewHolder tag.
     */
    private View createNewsCard() {
        View view = this.inflater.inflate(R.layout.news_item, null);
        NewsViewHolder holder = new NewsViewHolder(this.presenter);
        holder.title = (TextView) view.findViewById(R.id.newsTitle);
        holder.image = (ImageView) view.findViewById(R.id.newsImage);
        view.setTag(holder);
        return view;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AppViewHolder holder = null;
        NewsViewHolder newsHolder = null;
        // Every item type other than "news" renders as an app card.
        AppItem item = this.presenter.appList.get(position);
        if (view == null) {
            if (!item.getType().equals("news")) {
                view = createAppCard();
            } else {
                view = createNewsCard();
            }
        }
        // A recycled view may belong to the other card kind, so its tag type is checked and a
        // fresh card is inflated on a mismatch. Without this, the cast below would throw
        // ClassCastException.
        if (!item.getType().equals("news")) {
            if (!(view.getTag() instanceof AppViewHolder)) {
                view = createAppCard();
            }
            holder = (AppViewHolder) view.getTag();
        } else {
            if (!(view.getTag() instanceof NewsViewHolder)) {
                view = createNewsCard();
            }
            newsHolder = (NewsViewHolder) view.getTag();
        }
        // Only five-character ids are looked up as ads. For example, an id "12345" found in
        // adsById whose ad id is not yet in clickedIds fires each non-null impression tracker URL
        // once and is then remembered.
        if (item.getId().length() == 5) {
            AdInfo ad = this.presenter.adsById.get(item.getId());
            // Skipped when the ad is unknown, already counted, or has no tracker list.
            if (!(ad == null || this.clickedIds.contains(ad.getId()) || ad.getImpressionTrackers() == null)) {
                this.clickedIds.add(ad.getId());
                for (com.cloudyway.util.ad.AdTracker cp : ad.getImpressionTrackers()) {
                    if (cp != null) {
                        StatsTracker.getInstance(this.presenter.activity).track(cp.getUrl());
                    }
                }
            }
        }
        if (item.getType().equals("news")) {
            ImageLoader.getInstance().displayImage(item.getImageUrl(), newsHolder.image);
            newsHolder.title.setText(item.getTitle());
            view.setOnClickListener(new NewsClickListener(this, this.presenter, position, item));
        } else {
            // The icon load and the big-image refresh run only for a non-empty image URL. The
            // refresh is posted, so it runs from the view's message queue after getView returns.
            if (item.getImageUrl().length() > 0) {
                ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.icon, this.presenter.imageOptions, this.imageLoadListener);
                holder.bigImage.post(new RefreshImageRunnable(this, holder.bigImage, item));
            }
            // A download URL shows the download area and hides the image area; an empty URL does
            // the reverse.
            if (!item.getDownloadUrl().equals("")) {
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.imageLayout.setVisibility(View.GONE);
            } else {
                holder.downloadLayout.setVisibility(View.GONE);
                holder.imageLayout.setVisibility(View.VISIBLE);
            }
            holder.title.setText(item.getTitle());
            holder.info.setText(item.getInfo());
            if (item.getSize().length() > 0) {
                holder.size.setVisibility(View.VISIBLE);
                // Produces "(" + pkg_size text + " : " + size + ")". For example, size "5M" ends
                // the text with " : 5M)".
                holder.size.setText("(" + this.presenter.activity.getResources().getString(R.string.pkg_size) + " : " + item.getSize() + ")");
            } else {
                holder.size.setVisibility(View.GONE);
            }
            // CardClickListener reads this AppItem back from the icon's tag to find the clicked
            // id.
            holder.downloadedIcon.setTag(item);
            // Icon codes follow setDownloadIcon: 1 (checked) for completed items, 2 (statistic)
            // when a link exists, and 0 (download) otherwise. Completed rows drop the icon
            // listener and open the app on a card click.
            if (this.presenter.isCompleted(item.getId())) {
                this.presenter.setDownloadIcon(holder, 1);
                Log.d("getView", "convertView.setOnClickListener position" + position);
                holder.downloadedIcon.setOnClickListener(null);
                view.setOnClickListener(new OpenAppClickListener(this, this.presenter, position));
            } else {
                if (item.getLink().length() > 0) {
                    this.presenter.setDownloadIcon(holder, 2);
                } else {
                    this.presenter.setDownloadIcon(holder, 0);
                }
                // Both listeners capture the position at bind time. A recycled view gets new
                // listeners on every bind, so old positions are replaced.
                holder.downloadedIcon.setOnClickListener(new InstallClickListener(this, this.presenter, position, position));
                view.setOnClickListener(new CardClickListener(this, this.presenter, position, position));
            }
        }
        return view;
    }

    /**
     * Handles a click on an app row, where view must be the row's download icon ImageView. It logs
     * an analytics event and fires the ad's click trackers for five-character ids. Then, with
     * from_open true and a download URL, it starts a download; otherwise it opens a non-empty
     * link.
     */
    final void handleItemClick(int position, View view, boolean from_open) {
        AppItem app = this.presenter.appList.get(position);
        ImageView downloaded_image = (ImageView) view;
        MobclickAgent.onEvent(this.presenter.activity, "download_pkglist_" + app.getId(), "delay");
        String url = app.getDownloadUrl();
        String packetname = app.getLink();
        if (app.getId().length() == 5) {
            AdInfo ad = this.presenter.adsById.get(app.getId());
            if (!(ad == null || ad.getClickTrackers() == null)) {
                for (String h : ad.getClickTrackers()) {
                    StatsTracker.getInstance(this.presenter.activity).track(h);
                }
            }
        }
        // CardClickListener passes from_open false, so a card click never downloads. It falls
        // through to the link branch even when a download URL exists.
        if (url.length() != 0 && from_open) {
            // The id enters downloadingIds before the download starts, so CardClickListener
            // ignores further taps on this item.
            this.presenter.downloadingIds.add(app.getId());
            downloaded_image.setImageResource(R.drawable.img_progress2);
            downloaded_image.startAnimation(this.rotateAnim);
            if (url.indexOf(58) == -1) {
                url = "http://" + url;
            }
            // On a malformed URL, presenter.url keeps its previous value, but the download below
            // still uses the string.
            try {
                this.presenter.url = new URL(url);
            } catch (MalformedURLException e) {
            }
            // The progress listener receives the spinning icon and the item being downloaded.
            DownloadHelper.download(this.presenter.activity, app.getTitle(), url, new DownloadProgressListener(this, downloaded_image, app));
        } else if (packetname.length() != 0) {
            // Links containing "mywebview" open in the in-app web window titled with bar_find;
            // every other link goes to the system as a VIEW intent.
            if (packetname.contains("mywebview")) {
                WebWindow.open(this.presenter.activity, packetname, this.presenter.activity.getString(R.string.bar_find), -1, false);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                packetname = packetname.trim();
                // The device IMEI is appended at the very end of the link, so it only lands in the
                // "imei=" parameter when that parameter comes last.
                if (packetname.contains("imei=")) {
                    packetname += DeviceInfo.getInstance(this.presenter.activity).imei;
                }
                intent.setData(Uri.parse(packetname));
                // NEW_TASK makes the target activity start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // Only a successful start marks the item completed: the id goes into
                    // completedIds, the icon turns checked, and the comma-separated id text is
                    // saved under completedAdIds with a synchronous commit. If startActivity
                    // throws, none of this happens and the item stays unmarked.
                    this.presenter.activity.startActivity(intent);
                    downloaded_image.clearAnimation();
                    this.presenter.completedIds.add(app.getId());
                    downloaded_image.setImageResource(R.drawable.img_download_checked);
                    this.presenter.completedIdText += app.getId() + ",";
                    this.presenter.prefs.edit().putString("completedAdIds", this.presenter.completedIdText).commit();
                } catch (Exception e2) {
                }
            }
        }
    }
}
