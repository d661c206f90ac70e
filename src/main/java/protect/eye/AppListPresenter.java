/*
 * Drives the app list screen. start() prepares the image loader, preferences, display options,
 * progress view and handler, then refreshAppList clears the completed ids and runs
 * CompletedAdsTask. loadAppList uses the list the stats tracker already holds, trimming it to the
 * ad limit, showing it and reporting it; when that list is absent it builds a country-specific URL
 * and runs AppListLoadTask instead. The presenter holds the state its collaborators share:
 * appList, adsById, completedIds, downloadingIds, prefs and imageOptions, which the adapter and
 * click listeners read and change directly.
 */
package protect.eye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cloudyway.setup.SdkSetup;
import com.cloudyway.stats.StatsTracker;
import com.cloudyway.util.AppItem;
import com.cloudyway.util.DeviceInfo;
import com.cloudyway.util.ad.AdEvents;
import com.cloudyway.util.ad.AdInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.eyeprotect.app.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class AppListPresenter {
    /**
     * Ads keyed by item id. The adapter looks up five-character ids here for impression and click
     * trackers.
     */
    HashMap<String, AdInfo> adsById;
    DisplayImageOptions imageOptions;
    ListView listView;
    /**
     * The download URL most recently parsed by handleItemClick.
     */
    URL url;
    ArrayList<AppItem> appList;
    Handler handler;
    SharedPreferences prefs;
    /**
     * Completed ids, each followed by a comma, persisted under completedAdIds.
     */
    String completedIdText;
    ArrayList<String> completedIds;
    /**
     * Ids with a download in progress. The adapter adds them and CardClickListener checks them.
     */
    ArrayList<String> downloadingIds;
    Activity activity;

    /**
     * The item limit trimAdList enforces. It defaults to 9 and can be replaced by the maxAdCount
     * config value.
     */
    private int maxAdCount;
    private boolean loading;

    /**
     * Codes matching setDownloadIcon: 0 download, 1 checked, 2 statistic. setDownloadIcon compares
     * literal values, not these fields.
     */
    private final int ICON_DOWNLOAD;
    private final int ICON_CHECKED;
    private final int ICON_STATISTIC;

    View rootView;
    private AppListAdapter adapter;

    public AppListPresenter(Activity activity, View rootView) {
        this.appList = new ArrayList<>();
        this.ICON_DOWNLOAD = 0;
        this.ICON_CHECKED = 1;
        this.ICON_STATISTIC = 2;
        this.loading = false;
        this.maxAdCount = 9;
        this.adsById = new HashMap<>();
        this.downloadingIds = new ArrayList<>();
        this.completedIdText = "";
        this.activity = activity;
        this.rootView = rootView;
        // A config value that is missing, empty, not an integer, or not above zero keeps the
        // default. For example, "5" gives 5, while "0" or "x" leaves 9.
        String maxitem = StatsTracker.getInstance(activity).getConfigValue(activity, "maxAdCount");
        if (maxitem != null) {
            if (maxitem.length() > 0) {
                try {
                    int itemcount = Integer.parseInt(maxitem);
                    if (itemcount > 0) {
                        this.maxAdCount = itemcount;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Looks up the list view on first use and caches it.
     */
    ListView getListView() {
        if (this.listView == null) {
            this.listView = (ListView) this.rootView.findViewById(R.id.appListview);
        }
        return this.listView;
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        this.handler = new CheckHandler(this);
    }

    /**
     * The progress bar and the list are shown alternately: true hides the list, false reveals it.
     */
    private void showProgress(boolean show) {
        if (show) {
            this.rootView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
            return;
        }
        this.rootView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        getListView().setVisibility(View.VISIBLE);
    }

    /**
     * Creates completedIds on first use and empties it on every call, then hands showToast to
     * CompletedAdsTask. isCompleted needs this to have run first, since it reads completedIds.
     */
    private void refreshAppList(Boolean showToast) {
        if (this.completedIds == null) {
            this.completedIds = new ArrayList<>();
        }
        this.completedIds.clear();
        new CompletedAdsTask(this).execute(showToast);
    }

    /**
     * Opens the user_info preferences lazily and reports only whether an apklist entry exists; the
     * value itself is not read.
     */
    public boolean hasCachedAppList() {
        if (this.prefs == null) {
            this.prefs = this.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        }
        return this.prefs != null && this.prefs.contains("apklist");
    }

    final void loadAppList() {
        // appList is replaced by the tracker's list. A null or empty result takes the network-load
        // branch below.
        this.appList = StatsTracker.getInstance(this.activity).getAppList();
        if (this.appList != null && this.appList.size() != 0) {
            String newsSource = StatsTracker.getInstance(this.activity).getConfigValue(this.activity, "newsSource");
            // News loading runs only when a newsSource config value is set.
            if (newsSource != null && newsSource.length() > 0) {
                new NewsLoadTask(this, (StatsTracker) Objects.requireNonNull(StatsTracker.getInstance(this.activity))).execute(newsSource);
            }
            // Trimming happens before the progress view is hidden and the shown and loaded events
            // are reported.
            trimAdList(this.appList);
            showProgress(false);
            reportStat(AdEvents.LIST_SHOWN);
            reportStat(AdEvents.LIST_LOADED);
        } else {
            String url = new com.cloudyway.util.StringCipher().decrypt("6cc50d8190492bb574d6a440d5208777efef8c56940b4d0faea51cb7b037e5568422cbd263c22b05");
            // Only the first country code counts. For countries "US,CA" the URL gets "_us"
            // appended, while "CN" leaves it unchanged.
            String country = DeviceInfo.getInstance(this.activity).countries;
            String tmp = country.split(",")[0];
            if (!"CN".equals(tmp)) {
                url += "_" + tmp.toLowerCase(Locale.getDefault());
            }
            // SDK setup runs before the load task starts.
            SdkSetup.init(this.activity);
            new AppListLoadTask(this, (StatsTracker) Objects.requireNonNull(StatsTracker.getInstance(this.activity))).execute(url);
        }
    }

    // Keeps all fixed items and a random pick of the others so that at most maxAdCount remain
    private void trimAdList(ArrayList<AppItem> list) {
        List<Integer> delete_item = new ArrayList<>();
        int size = list.size();
        Random random = new Random();
        // The condition reduces to size > maxAdCount, so lists at or under the limit are left
        // untouched.
        if ((size <= 0 || size > this.maxAdCount) && size > this.maxAdCount) {
            int updated_app_count = 0;
            for (int i = 0; i < size; i++) {
                // delete_item collects indices of unfixed items (fixed flag 0) in ascending order,
                // and updated_app_count counts the fixed ones.
                if (list.get(i).getFixedFlag() == 0) {
                    delete_item.add(i);
                    Log.d("notfixloop" + i, String.valueOf(i));
                } else {
                    updated_app_count++;
                }
            }
            // Spares (maxAdCount minus the fixed count) random unfixed items from deletion. For
            // example, 12 items, limit 9 and 3 fixed give 9 candidates, 6 spared and 3 deleted,
            // leaving 9. When the fixed count reaches the limit, nothing is spared and every
            // unfixed item is deleted.
            for (int i = 0; i < this.maxAdCount - updated_app_count; i++) {
                // Candidates never run out during this loop, because the unfixed count exceeds the
                // number spared whenever size is above the limit.
                int j = random.nextInt(delete_item.size());
                delete_item.remove(j);
                Log.d("removeloop" + i, String.valueOf(j));
            }
            // Removing from the highest index down keeps the lower stored indices valid.
            // intValue() selects remove(int), which removes by position rather than by object.
            for (int i = delete_item.size() - 1; i >= 0; i--) {
                list.remove(delete_item.get(i).intValue());
            }
        }
    }

    /**
     * The adapter is created and attached only on the first call; later calls just notify it of
     * changes.
     */
    final void updateAdapter() {
        if (this.adapter == null) {
            this.adapter = new AppListAdapter(this, this.activity);
            getListView().setAdapter(this.adapter);
        }
        this.adapter.notifyDataSetChanged();
    }

    // Three-digit ids starting with "9" never count as completed
    final Boolean isCompleted(String id) {
        boolean contained = this.completedIds.contains(id);
        if (contained && id.length() == 3 && id.startsWith("9")) {
            contained = false;
        }
        return contained;
    }

    /**
     * A type_index other than 0, 1 or 2 leaves the icon unchanged.
     */
    final void setDownloadIcon(AppViewHolder holder, int type_index) {
        if (type_index == 0) {
            holder.downloadedIcon.setImageResource(R.drawable.img_download);
        } else if (type_index == 1) {
            holder.downloadedIcon.setImageResource(R.drawable.img_download_checked);
        } else if (type_index == 2) {
            holder.downloadedIcon.setImageResource(R.drawable.statistic);
        }
    }

    public void reportStat(String event) {
        // Reports only when SdkSetup enables stats, the tracker allows reporting, and shenmiApi is
        // non-empty. The task receives the API value, the built report data and the event name.
        if (SdkSetup.statsEnabled && StatsTracker.getInstance(this.activity).isReportEnabled()) {
            String api = StatsTracker.getInstance(this.activity).getConfigValue(activity, "shenmiApi");
            if (!TextUtils.isEmpty(api)) {
                new StatReportTask(this, (StatsTracker) Objects.requireNonNull(StatsTracker.getInstance(activity)), event).execute(api, AdEvents.buildReportData(this.activity, event), event);
            }
        }
    }

    /**
     * With no active network, or one that is not connected, this prompts the user and returns
     * false. A Service application context gets a short toast; otherwise a dialog appears whose
     * button runs GoToSettingsListener.
     */
    public boolean checkNetwork() {
        NetworkInfo networkInfo = ((ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            if (this.activity.getApplicationContext() instanceof Service) {
                Toast.makeText(this.activity, R.string.net_text, Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
                dialog.setTitle(this.activity.getResources().getString(R.string.warm_tip));
                dialog.setMessage(this.activity.getText(R.string.net_text));
                dialog.setPositiveButton(this.activity.getResources().getString(R.string.go2set), new GoToSettingsListener(this));
                dialog.create().show();
            }
            return false;
        }
        return true;
    }

    public void start() {
        // The image loader is a process-wide singleton, so it is configured only once and later
        // calls reuse that setup.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.activity).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
            ImageLoader.getInstance().init(config);
        }
        this.prefs = this.activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Options used for every app icon load: the loading drawable for placeholder, empty URI
        // and failure, memory and disk caching, and a RoundedBitmapDisplayer with radius 20.
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(20)).build();
        // Progress is shown before the refresh starts; loadAppList hides it once a list is
        // available.
        showProgress(true);
        initHandler();
        refreshAppList(true);
        getListView().requestFocus();
    }
}
