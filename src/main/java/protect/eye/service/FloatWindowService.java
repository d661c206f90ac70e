/*
 * Runs a long-lived foreground service that keeps a colour-filter overlay on screen, tracks a
 * fatigue value while the screen is on, and keeps notification id 1 in step with both. Broadcasts
 * reach onReceive, which toggles the filter, changes its strength, switches clean and
 * hidden-notification modes, updates the torch icon, and shows banners, bubbles and lock overlays.
 * Most of those branches edit the shared remoteViews and re-post notification, and fall back to
 * updateNotification to rebuild it when posting fails. Screen-off and screen-on stop and restart a
 * Timer running RefreshTask, record lock and unlock times, lower tiredValue for rest taken, and
 * roll day and week counters into RecordStore. State is shared through PrefsUtil keys such as
 * state, isAuto, filtercount and reminder_progress, and onCreate sets up the handlers, filter
 * manager and notification that the other methods expect.
 */
package protect.eye.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cloudyway.adwindow.BrowserLauncher;
import com.cloudyway.adwindow.UpdateWindowService;
import com.cloudyway.config.AdConfig;
import com.cloudyway.data.DataHub;
import com.cloudyway.data.FlagStore;
import com.cloudyway.util.Article;
import com.cloudyway.util.HealthTip;
import com.cloudyway.util.PrefsUtil;
import com.cloudyway.util.SystemPropUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.notification.progress.util.DownloadUtil;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Timer;

import net.eyeprotect.app.R;
import protect.eye.ConfigActivity;
import protect.eye.DayRecord;
import protect.eye.RecordStore;
import protect.eye.ReminderIntents;
import protect.eye.TabMainActivity;
import protect.eye.UsageTracker;
import protect.eye.filter.FilterManager;
import protect.eye.filter.FilterResult;
import protect.eye.traylib.SettingsStore;
import protect.eye.util.Cgroup;
import protect.eye.util.ControlGroup;

/**
 * Overrides the onReceive and registerActions hooks of UpdateWindowService to handle its own
 * broadcast actions, and returns a binder from onBind for one action only.
 */
public class FloatWindowService extends UpdateWindowService {
	/**
	 * Static and replaced by createHandler in onCreate and on every screen-on. Callers null-check
	 * it because it only exists after one of those has run.
	 */
	static Handler mainHandler;
	/**
	 * True only while onReceive is dispatching an intent; it is set on entry and cleared after the
	 * last branch.
	 */
	static boolean receivingIntent = false;

	private static int hueRange = 250;
	private static int saturationRange = 100;
	private static int lastWeekValue = 0;
	private static int lastDayValue = 0;

	/**
	 * Period of the RefreshTask timer in milliseconds, so the refresh runs every two seconds while
	 * the screen is on.
	 */
	private static long timerPeriod = 2000;

	/**
	 * Set when checkCpuGroup hides the filter temporarily and cleared when triggle.protect turns
	 * the filter back on, so the temporary hide happens once per episode.
	 */
	static boolean tempReminding = false;
	private static boolean isLightOn = false;
	/**
	 * Mirrored to the cleanMode preference. While it is true, updateNotification builds no views
	 * and the fatigue tiers skip their reminders.
	 */
	static boolean cleanMode = false;
	private static boolean freezeWindowShow = false;

	private Painter painter;
	private FilterManager filterManager;
	private Timer timer;
	private RefreshTask refreshTask;
	private RemoteViews remoteViews;
	NotificationManager notificationManager;
	private boolean torchAble;
	private Integer savedBrightness;
	int childAge;
	LinearLayout bubbleLayout;
	PendingIntent openIntent, closeIntent, alertIntent;
	NotificationManager systemNotifier;
	RemoteViews notiRemoteViews;
	RelativeLayout adLayout;
	private ImageView adImage;
	private TextView adTitle;
	private TextView adContent;
	Bitmap tempBitmap;
	RelativeLayout relaxLayout;
	Button bubbleButton, relaxButton;
	MediaPlayer alarmPlayer;
	private UsageTracker usageTracker;
	int filterCount;
	HealthTip healthArticle;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private TelephonyManager telephony;
	private SignalListener signalListener;
	Notification notification;
	private DisplayImageOptions options;
	RelativeLayout lockLayout;
	Button lockButton;
	RelativeLayout lockOverlay;
	TextView lockText;
	private String tickerText;
	private int iconRes;
	String bannerUrl;
	int currentWeek, currentDay;
	private URL browserUrl;
	RelativeLayout bannerRoot;
	TextView bannerClock;
	ImageView bannerClose;
	ImageView bannerImage;
	URL imageUrl;
	final String tag = FloatWindowService.class.getSimpleName();
	boolean noRootAndroid5 = false;

	private final int colorDark = -14098416;
	private final int colorMid = -8801007;
	private final int colorLight = -789236;
	private final int colorOrange = -692468;
	private final int colorBlue = -714996;

	private final int pulseCount = 2;
	private final int stepCount = 4;

	private int screenSizeLevel = 0;
	private float screenScale = 1;
	int colorIndex = 0;

	private boolean bubbleVisible = true;

	/**
	 * Fatigue value at or above which lock.dialog and recordRestTime may show the lock overlay.
	 * The same 80 is where refreshNotification moves from the tired tier to the exhausted tier.
	 */
	private final int lockThreshold = 80;

	Boolean screenOn = false;

	private final int levelOne = 1;
	private final int levelTwo = 2;
	private final int levelThree = 3;

	private boolean autoMode = false;
	private boolean noNotiIcon = false;
	boolean reminderOn = false;
	boolean lockShown = false;
	boolean lockDialogPosted = false;
	boolean fullTouchShown = false;
	private boolean noShowInNotify = false;
	boolean filterOn = true;
	private boolean notifiDownloading = false;
	boolean cancelledNotice = false;
	boolean analysisPending = false;
	boolean analysisVisible = false;
	private boolean huaweiEmui = false;
	private boolean airbagShow = false;
	boolean adShowing = false;
	boolean screenLocked = false;
	private boolean notifyShown = true;
	boolean bannerShownToday = false;
	private String hwHideFlag = "";
	private boolean xiaomiLayout = false;
	private int orientationValue = -1;

	/**
	 * Current fatigue value. onCreate loads it from reminder_progress and several methods save it
	 * back under that key. refreshNotification splits it into tiers at 20, 40, 60, 80 and 100, and
	 * recordRestTime lowers it after rest.
	 */
	float tiredValue = 0;

	String countryCode = "";

	boolean userLocked = false;

	/**
	 * Baseline for saveRestProgress: only growth of tiredValue above this point becomes usage
	 * minutes, and the baseline then moves up to the current value.
	 */
	private int lastTiredPoint = 60;
	/**
	 * When greater than zero, onScreenOff counts the whole minutes since this time instead of
	 * calling saveRestProgress, then clears it.
	 */
	long lastRestTime = 0;
	private final float DEFAULT_PERCENT = 120;
	/**
	 * Percent scale that stretches fatigue timing. recordRestTime divides rest by 780000 ms times
	 * this over 100, and saveRestProgress multiplies growth by this over 200. Outside child mode
	 * it is 120 times screenScale; child ages 0, 1 and anything else give 33, 66 and 83 times
	 * screenScale.
	 */
	float childPercent = 120;

	/**
	 * Last tier reached in refreshNotification. Reminders fire only when the tier changes, so
	 * staying in one tier across refreshes does not repeat them.
	 */
	private TiredState tiredState = TiredState.STATE_EASE;
	private boolean stateChanged = true;
	private boolean notifyRefreshed = false;
	/**
	 * Set when the tired tier is entered. The next refresh that is still in that tier uses it up
	 * to try one big-picture health tip.
	 */
	private boolean bigPictureArmed = false;
	boolean bubbleDismissed = true;

	int pendingRecordCount = 0;
	String pendingRecordName = null;
	int retryDelay = 30;
	/**
	 * -1 means not yet loaded from the currentDay key. A loaded 0 means no day was ever stored,
	 * which updateDayAndWeek treats as a first run.
	 */
	private int savedDay = -1;
	private boolean pendingDayUpdate = false;
	private boolean bannerReady = false;
	private boolean dayRecordReady = false;
	/**
	 * -1 until updateDayAndWeek picks an hour from 19 to 23, once per service instance.
	 */
	private int sleepHour = -1;
	private boolean pastSleepHour = false;
	private int recordCount = 0;
	private boolean hasRecord = true;
	private int dayIndex = 0;
	private boolean analysisDone = false;
	/**
	 * -1 means idle. startRetryCountdown sets it to 3 and each screen-on moves it through
	 * tickRetry.
	 */
	private int retryCount = -1;

	/**
	 * Process id whose cpu cgroup checkCpuGroup inspects. bgNonInteractive holds the last reading:
	 * true when the task list lacked bg_non_interactive, and null before the first reading or
	 * after a failed one.
	 */
	Integer cgroupPid = null;
	private Boolean bgNonInteractive = null;
	private Runnable relaxRunnable = new RelaxRunnable(this);

	boolean firstCheck = true;
	String currentPackage = "";

	/**
	 * Remote listeners registered through the binder; onDestroy kills the list.
	 */
	final RemoteCallbackList<RemoteListener> callbacks = new RemoteCallbackList<RemoteListener>();
	private final ServiceStub binder = new ServiceBinder(this);
	/**
	 * Runs on the main looper. The service sends it message 5 after filter toggles and message 6
	 * after strength changes that came from the service itself.
	 */
	final Handler uiHandler = new UiHandler(this, Looper.getMainLooper());

	/**
	 * Makes both filter-percentage labels broadcast a bare triggle.protect. Tapping one toggles
	 * the filter like the open/close icon, but without isFromSrv, so onReceive skips the
	 * recalculation and the uiHandler message tied to that extra.
	 */
	private void setupTriggerClicks() {
		PendingIntent triggle = PendingIntent.getBroadcast(this, 0, new Intent("triggle.protect"), 0);
		remoteViews.setOnClickPendingIntent(R.id.notiIcon_free_filter_tired_torch, triggle);
		remoteViews.setOnClickPendingIntent(R.id.notiIcon_free_filter, triggle);
	}

	/**
	 * Points both torch icons at a service intent with action torch.service and fromEyePro set.
	 * remove.torch sends the same intent directly.
	 */
	private void setupTorchClick() {
		Intent intent = new Intent("torch.service");
		intent.putExtra("fromEyePro", true);
		PendingIntent torchIntent = PendingIntent.getService(this, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(R.id.imageViewTorch, torchIntent);
		remoteViews.setOnClickPendingIntent(R.id.imageViewTorch_tired_torch, torchIntent);
	}

	/**
	 * Saves the pending per-name count as one DayRecord and zeroes the count while keeping the
	 * name. It does nothing when no name is set or the count is not positive, so a second call in
	 * a row writes nothing.
	 */
	final void flushPendingRecord() {
		if (pendingRecordName != null && pendingRecordCount > 0) {
			DayRecord dayRecord = new DayRecord();
			dayRecord.name = pendingRecordName;
			dayRecord.count = pendingRecordCount;
			pendingRecordCount = 0;
			RecordStore.get(getApplicationContext()).save(dayRecord);
		}
	}

	/**
	 * Only in auto mode with the filter on, this recomputes the strength. When the result differs
	 * from the stored filtercount, it stores it, broadcasts filtertext.change so the notification
	 * label updates, and sends message 4 to mainHandler. The lookup default is the new count
	 * itself, so a missing key counts as unchanged and nothing is sent.
	 */
	final void refreshFilterCount() {
		boolean isAuto = PrefsUtil.getBoolean("isAuto", false);
		boolean filterState = PrefsUtil.getBoolean("state", false);
		if (isAuto && filterState) {
			FilterResult result = filterManager.calculate(true);
			if (result != null) {
				int count = result.getCount();
				if (PrefsUtil.getInt("filtercount", count) != count) {
					PrefsUtil.putInt("filtercount", count);
					sendBroadcast(new Intent("filtertext.change").putExtra("filtercount", count));
					mainHandler.sendEmptyMessage(4);
				}
			}
		}
	}

	/**
	 * True only when the isAuto key exists and holds true. The answer is also cached in autoMode.
	 */
	private boolean isAutoMode() {
		if (PrefsUtil.getValue("isAuto") == null || !PrefsUtil.getBoolean("isAuto", false)) {
			autoMode = false;
		} else {
			autoMode = true;
		}
		return autoMode;
	}

	/**
	 * Rereads filtercount into the field, with a default of 45 when it was never stored.
	 */
	final int getFilterCount() {
		filterCount = PrefsUtil.getInt("filtercount", 45);
		return filterCount;
	}

	/**
	 * Truncates the fatigue value before storing it, so 73.9 is saved as 73.
	 */
	final void saveReminderProgress() {
		PrefsUtil.putInt("reminder_progress", (int) tiredValue);
	}

	/**
	 * Called from onCreate and on every screen-off. It recomputes the day and week, detects day
	 * and week roll-over, and schedules data refreshes. Any exception is swallowed, which leaves
	 * the steps before the failure done and the rest skipped until the next call.
	 */
	private void updateDayAndWeek() {
		try {
			// Loads the stored day only once, so later calls compare against the value kept in
			// memory.
			if (savedDay == -1) {
				savedDay = PrefsUtil.getInt("currentDay", 0);
			}
			Calendar calendar = Calendar.getInstance();
			int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
			// DAY_OF_WEEK runs from Sunday 1 to Saturday 7. This shift makes Monday 1 and Sunday
			// 7: Tuesday 3 becomes 2 and Sunday 1 becomes 7. updateWeekIfChanged relies on this
			// numbering, so the shift must happen before it runs.
			currentDay = calendar.get(Calendar.DAY_OF_WEEK);
			if (currentDay == Calendar.SUNDAY) {
				currentDay = Calendar.SATURDAY;
			} else {
				currentDay -= 1;
			}
			// The hour is picked once and then reused, so pastSleepHour flips at the same hour for
			// the whole life of the service.
			if (sleepHour < 0) {
				sleepHour = 23 - new Random().nextInt(5);
			}
			// onScreenOn reads this flag to decide whether a bubble may be requested.
			if (calendar.get(Calendar.HOUR_OF_DAY) >= sleepHour) {
				pastSleepHour = true;
			} else {
				pastSleepHour = false;
			}
			// A new week clears the stored minutes for that week number before the day logic
			// writes into it.
			if (updateWeekIfChanged()) {
				RecordStore.get(getApplicationContext()).clearWeek(currentWeek);
			}
			if (currentDay != savedDay) {
				bannerReady = true;
				PrefsUtil.putBoolean("showFloatBannerOrBubbleToday", true);
				// A stored day of 0 means no earlier day, so record roll-over and the data refresh
				// are skipped on a first run.
				if (savedDay != 0) {
					// On day-of-year 5, updateDayIndex runs only when RecordStore reports
					// canRecord; on every other day it runs unconditionally.
					if (dayOfYear == 5) {
						if (RecordStore.get(getApplicationContext()).canRecord()) {
							updateDayIndex(dayOfYear);
						}
					} else {
						updateDayIndex(dayOfYear);
					}
					// dayRecordReady is set by updateDayIndex. Once it is set, each day change
					// resets the records and allows the daily alarm to run again.
					if (dayRecordReady) {
						RecordStore.get(getApplicationContext()).resetAll();
						PrefsUtil.putBoolean("isAlarmOnce", false);
					}
				}
				PrefsUtil.putInt("currentDay", currentDay);
				if (savedDay != 0) {
					analysisPending = true;
					// With a network connection, data is refreshed now and the retry countdown
					// starts. Without one, the refresh is deferred through pendingDayUpdate.
					if (isNetworkAvailable()) {
						DataHub.getInstance(this).refresh(this);
						startRetryCountdown();
					} else {
						pendingDayUpdate = true;
					}
				}
				savedDay = currentDay;
				// Writes zero minutes so the new day has an entry before any usage is added.
				RecordStore.get(getApplicationContext()).addMinutes(currentWeek, currentDay, 0);
			}
			// Any later call that finds the network back performs the deferred refresh once.
			if (pendingDayUpdate && isNetworkAvailable()) {
				pendingDayUpdate = false;
				DataHub.getInstance(this).refresh(this);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Reads the stored week and counts Sunday (currentDay 7) in the previous calendar week by
	 * subtracting one, wrapping week 0 to 53; Sunday in week 1 gives 53. It returns true and
	 * stores the week when the week differs from the stored one or nothing was stored yet (0).
	 */
	private boolean updateWeekIfChanged() {
		currentWeek = PrefsUtil.getInt("currentWeek", 0);
		Calendar calendar = Calendar.getInstance();
		int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
		Log.d("increaseWeek", "increaseWeek" + weekOfYear);
		if (currentDay == 7) {
			weekOfYear -= 1;
			if (weekOfYear == 0) {
				weekOfYear = 53;
			}
		}
		if (weekOfYear != currentWeek || currentWeek == 0) {
			currentWeek = weekOfYear;
			PrefsUtil.putInt("currentWeek", currentWeek);
			return true;
		}
		return false;
	}

	/**
	 * Logs an analytics event for the tip, then hands its title and URL to DownloadUtil with a
	 * DownloadCallback. An empty URL stops after the event. Callers check healthArticle for null
	 * first.
	 */
	private void showBigStyleNotification() {
		MobclickAgent.onEvent(this, "bigStyleNoti_" + healthArticle.getId());
		String articleUrl = healthArticle.getUrl();
		if (articleUrl.length() != 0) {
			int colonIndex = articleUrl.indexOf(':');
			if (colonIndex == -1) {
				articleUrl = "http://" + articleUrl;
			}
			try {
				this.browserUrl = new URL(articleUrl);
			} catch (MalformedURLException e) {
				// ignore
			}
			DownloadUtil.download(this, healthArticle.getTitle(), this.browserUrl.toString(), new DownloadCallback(this));
		}
	}

	/**
	 * Does nothing once analysisDone is set. Otherwise it hides the analysis and stores today's
	 * day of year under showAnalysisDay the first time it runs.
	 */
	private void checkAnalysisDay() {
		if (analysisDone) {
			return;
		}
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_YEAR);
		int storedDay = PrefsUtil.getInt("showAnalysisDay", -1);
		analysisVisible = false;
		if (storedDay == -1) {
			PrefsUtil.putInt("showAnalysisDay", today);
		} else {
			Math.abs(today - storedDay);
		}
	}

	/**
	 * Started on a day change. tickRetry then waits through three screen-ons before the check.
	 */
	private void startRetryCountdown() {
		retryCount = 3;
	}

	/**
	 * Each screen-on takes the count 3, 2, 1 down to 0. The next screen-on with a network
	 * connection moves it to -1 and starts CheckThread, unless flag fq4 is set. That makes the
	 * fourth screen-on after the day change the first chance, and it waits longer if offline.
	 */
	private void tickRetry() {
		if (retryCount > 0) {
			retryCount--;
		} else if (retryCount == 0 && isNetworkAvailable()) {
			retryCount--;
			FlagStore store = FlagStore.getInstance(getApplicationContext());
			if (!store.isSet("fq4")) {
				new CheckThread(this).start();
			}
		}
	}

	/**
	 * Clears state first and then broadcasts triggle.protect with isFromSrv and notifyTouch false.
	 * Because the filter is showing at that point, onReceive takes the hide path.
	 */
	private void turnFilterOff() {
		PrefsUtil.putBoolean("state", false);
		Intent intent = new Intent("triggle.protect").putExtra("isFromSrv", true);
		intent.putExtra("notifyTouch", false);
		sendBroadcast(intent);
	}

	/**
	 * Runs when the screen goes off and the screen is not locked by the service. It closes the
	 * usage interval, stops the periodic refresh, rolls the date and refreshes the notification.
	 */
	final void onScreenOff() {
		long now = System.currentTimeMillis();
		// Stores the lock time that recordRestTime later subtracts, and marks refreshTask as no
		// longer running.
		recordLockTime(now);
		// The timer is cancelled and dropped, because a cancelled Timer cannot be reused;
		// onScreenOn creates a new one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Only gaps of 1 to 5 whole minutes are added: 3.5 minutes adds 3, and 7 minutes adds
		// nothing. Without a lastRestTime, fatigue growth is turned into minutes by
		// saveRestProgress instead.
		if (lastRestTime > 0) {
			int diffMin = (int) ((now - lastRestTime) / 60000);
			if (diffMin > 0 && diffMin < 6) {
				RecordStore.get(getApplicationContext()).addMinutes(currentWeek, currentDay, diffMin);
				UsageTracker.getInstance().addUsage(this, diffMin);
			}
			lastRestTime = 0;
		} else {
			saveRestProgress();
		}
		updateDayAndWeek();
		// Drops any queued message 0 so nothing tied to the refresh loop runs while the screen is
		// off.
		if (mainHandler != null) {
			mainHandler.removeMessages(0);
		}
		notifyRefreshed = true;
		checkAnalysisDay();
		try {
			updateNotification(null, true);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Runs on screen-on when the screen is not locked by the service. The order matters: fatigue
	 * decays by the off time before the new baseline is set and the timer starts.
	 */
	final void onScreenOn() {
		userLocked = false;
		// A fresh mainHandler on each screen-on. Posts made after this use the new instance.
		createHandler();
		UsageTracker.getInstance().schedule(ReminderIntents.create(this), 1L);
		lockDialogPosted = false;
		// A bubble or banner is requested only when one was marked for today, ads are enabled, and
		// the last updateDayAndWeek found the hour at or past sleepHour.
		if (bannerShownToday && AdConfig.enabled && pastSleepHour) {
			sendCreateBubble();
		}
		// A day change sets bannerReady. The first screen-on after it flushes DataHub and marks
		// today's banner as shown.
		if (bannerReady && AdConfig.enabled) {
			bannerReady = false;
			DataHub.getInstance(this).flush();
			bannerShownToday = true;
		}
		recordRestTime(System.currentTimeMillis());
		// The baseline is never below 60, so saveRestProgress counts only growth above 60 or above
		// the fatigue value at unlock, whichever is higher.
		if (tiredValue >= 60) {
			lastTiredPoint = Math.round(tiredValue);
		} else {
			lastTiredPoint = 60;
		}
		// Only a missing timer is replaced, so repeated screen-on events do not stack timers.
		if (timer == null) {
			try {
				bubbleVisible = true;
				timer = new Timer();
				refreshTask = new RefreshTask(this);
				timer.scheduleAtFixedRate(refreshTask, 0, timerPeriod);
			} catch (Exception e) {
				// ignore
			}
		}
		try {
			tickRetry();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a known cgroupPid, this reads the process's cpu cgroup to tell a foreground task from a
	 * background one, and temporarily hides the filter when the process moves to the foreground.
	 * Without a pid, it submits a CgroupCheckAsyTask running ps.
	 */
	final void checkCpuGroup() {
		if (cgroupPid != null && cgroupPid > 0) {
			Cgroup cg;
			try {
				cg = Cgroup.of(cgroupPid);
			} catch (IOException e) {
				e.printStackTrace();
				cg = null;
			}
			// A failed read forgets the pid and the last reading, so the next call takes the ps
			// path again, and relaxRunnable is posted.
			if (cg == null) {
				mainHandler.post(relaxRunnable);
				bgNonInteractive = null;
				cgroupPid = null;
			} else {
				ControlGroup grp = cg.getGroup("cpu");
				if (grp != null) {
					// bgFlag is true when the task list does not mention bg_non_interactive, and
					// false when it does.
					boolean bgFlag = !grp.tasks.contains("bg_non_interactive");
					// relaxRunnable is posted only when the current reading is bg_non_interactive.
					// The temporary hide in the else branch runs only when the previous reading
					// was null or bg_non_interactive and the current one is not.
					if (bgNonInteractive != null && bgNonInteractive || !bgFlag) {
						if (!bgFlag) {
							mainHandler.post(relaxRunnable);
						}
					} else if (!tempReminding && FilterViewManager.isFilterShowing()) {
						tempReminding = true;
						if (mainHandler != null) {
							mainHandler.post(new TempRunnable(this));
						}
						Intent intent = new Intent("triggle.protect").putExtra("isFromSrv", true);
						intent.putExtra("temp", true);
						sendBroadcast(intent);
					}
					bgNonInteractive = bgFlag;
				}
			}
		} else {
			try {
				CgroupCheckAsyTask cgroupCheckAsyTask = new CgroupCheckAsyTask(this, 0, false, "ps");
				com.stericson.b.a_2.a(false).a(cgroupCheckAsyTask);
			} catch (Exception e) {
				// ignore
			}
		}
	}

	private void sendCreateBubble() {
		sendBroadcast(new Intent("filter.createBubble"));
	}

	/**
	 * When the analytics channel matches the name in the code and the hw_android6_hide config
	 * equals "1", this broadcasts triggle.protect and so toggles the filter once at startup.
	 */
	private void checkHuaweiHide() {
		if (AnalyticsConfig.getChannel(this).equals("huawei") && hwHideFlag.equals("1")) {
			Log.i("FloatWindowService", "hw_android6_hide==1");
			sendBroadcast(new Intent("triggle.protect"));
		}
	}

	/**
	 * The extras isFromSrv and notifyTouch make onReceive treat the tap as a service-originated
	 * toggle, which recalculates auto strength and sends uiHandler message 5.
	 */
	private void bindNotifyClick(int layoutId) {
		Intent intent = new Intent("triggle.protect").putExtra("isFromSrv", true);
		intent.putExtra("notifyTouch", true);
		PendingIntent notifyIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		remoteViews.setOnClickPendingIntent(layoutId, notifyIntent);
	}

	/**
	 * The label uses a default of 50 when no filtercount is stored, while getFilterCount defaults
	 * to 45. uiHandler message 6 is sent only for service-originated intents.
	 */
	private void updateFilterText(Intent intent) {
		int count = PrefsUtil.getInt("filtercount", 50);
		remoteViews.setTextViewText(R.id.notiIcon_free_filter, "" + count + "%");
		remoteViews.setTextViewText(R.id.notiIcon_free_filter_tired_torch, "" + count + "%");
		if (intent.getBooleanExtra("isFromSrv", false)) {
			uiHandler.sendEmptyMessage(6);
		}
	}

	/**
	 * Builds a floating bubble of up to three text views from the article's title, entry title and
	 * description, attaches it as a float window, and posts a BubbleLayoutTask to position and
	 * reveal the views.
	 */
	private void showBubble(final Article article) {
		// Runs only when no enabled bubble exists. It clears showFloatBannerOrBubbleToday, which
		// updateDayAndWeek sets again on the next day change, so this is at most once a day.
		if (bubbleLayout == null || bubbleLayout.isEnabled() == false) {
			PrefsUtil.putBoolean("showFloatBannerOrBubbleToday", false);
			MobclickAgent.onEvent(this, "bubble_show_" + article.get_id(), "delay");
			bubbleDismissed = true;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 20, 0, 0);
			layoutParams.gravity = Gravity.RIGHT;
			final WindowManager windowManager1 = (WindowManager) getSystemService(WINDOW_SERVICE);
			bubbleLayout = new LinearLayout(this);
			bubbleLayout.setOrientation(LinearLayout.VERTICAL);
			final TextView tv_suggest_reason = new TextView(this);
			final TextView tv_suggest_reason2 = new TextView(this);
			final TextView tv_suggest_reason1 = new TextView(this);

			// The compound icon is drawn at half its minimum size.
			Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher_notifinature);
			drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
			// The title view is added before the layout is attached and the others after. All
			// start INVISIBLE and are revealed by BubbleLayoutTask; empty or null texts get no
			// view.
			if (article.getTitle() != null && article.getTitle().length() != 0) {
				tv_suggest_reason.setText(article.getTitle());
				tv_suggest_reason.setTextSize(18);
				tv_suggest_reason.setTextColor(getResources().getColor(R.color.dark_gray));
				tv_suggest_reason.setCompoundDrawables(drawable, null, null, null);
				tv_suggest_reason.setBackgroundResource(R.drawable.bubble_bg);
				bubbleLayout.addView(tv_suggest_reason, layoutParams);
				tv_suggest_reason.setVisibility(View.INVISIBLE);
				tv_suggest_reason.setOnClickListener(new BubbleTitleClick(this, article, tv_suggest_reason, windowManager1));
			}
			FilterViewManager.addFloatView(getApplicationContext(), bubbleLayout);
			// The cast expects addFloatView to have attached the layout with
			// WindowManager.LayoutParams. These params go to BubbleLayoutTask for positioning.
			final WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubbleLayout.getLayoutParams();

			if (article.getEntry_title() != null && article.getEntry_title().length() != 0) {
				tv_suggest_reason2.setText(article.getEntry_title());
				tv_suggest_reason2.setTextSize(18);
				tv_suggest_reason2.setTextColor(getResources().getColor(R.color.dark_gray));
				tv_suggest_reason2.setCompoundDrawables(drawable, null, null, null);
				tv_suggest_reason2.setBackgroundResource(R.drawable.bubble_bg);
				tv_suggest_reason2.setVisibility(View.INVISIBLE);
				bubbleLayout.addView(tv_suggest_reason2, layoutParams);
				tv_suggest_reason2.setOnClickListener(new BubbleEntryClick(this, article, tv_suggest_reason2, windowManager1));
			}

			// 第三条提示语
			if (article.getDesc() != null && article.getDesc().length() != 0) {
				tv_suggest_reason1.setText(article.getDesc());
				tv_suggest_reason1.setTextSize(18);
				tv_suggest_reason1.setTextColor(getResources().getColor(R.color.dark_gray));
				tv_suggest_reason1.setCompoundDrawables(drawable, null, null, null);
				tv_suggest_reason1.setBackgroundResource(R.drawable.bubble_bg);
				tv_suggest_reason1.setVisibility(View.INVISIBLE);
				bubbleLayout.addView(tv_suggest_reason1, layoutParams);
				tv_suggest_reason1.setOnClickListener(new BubbleDescClick(this, article, tv_suggest_reason1, windowManager1));
			}
			int statusbar = FilterViewManager.getScreenHeight(this);
			// The task gets the screen height minus 200 as its vertical limit. It is posted so it
			// runs after the layout pass.
			int screenHeight = statusbar - 200;
			BubbleLayoutTask runLoadInfo = new BubbleLayoutTask(this, params, screenHeight, article, tv_suggest_reason,
					tv_suggest_reason2, tv_suggest_reason1, windowManager1);
			bubbleLayout.post(runLoadInfo);
		}

	}

	/**
	 * Opens the activity as a launcher-style MAIN intent. FLAG_UPDATE_CURRENT replaces the extras
	 * of an existing matching PendingIntent.
	 */
	private void bindLaunchActivity(Class<?> cls, int resId) {
		Intent intent = new Intent(this, cls);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(resId, pendingIntent);
	}

	/**
	 * Rebuilds the notification content from scratch, and posts it as id 1 only when show is true;
	 * callers that pass false post it themselves or start foreground with it. It does nothing
	 * while cancelledNotice is set. In clean or hidden mode it only computes tickerText and builds
	 * no views.
	 */
	private void updateNotification(String text, boolean show) {
		if (!cancelledNotice) {
			if (!cleanMode && !noShowInNotify) {

				tickerText = "";
				// The layout variant follows the device flags set in onCreate; all variants must
				// contain the view ids used below.
				if (xiaomiLayout) {
					remoteViews = new RemoteViews(this.getPackageName(),
							R.layout.mynotification_layout_open_xiaomi4);
				} else if (huaweiEmui) {
					remoteViews = new RemoteViews(this.getPackageName(),
							R.layout.mynotification_layout_emui3x);
				} else {
					remoteViews = new RemoteViews(this.getPackageName(),
							R.layout.mynotification_layout_open);
				}
				iconRes = R.drawable.ic_launcher_notifinature;
				if (tiredValue > 80 && reminderOn) {

				}
				bindNotifyClick(R.id.notiIcon_open_or_close);
				bindNotifyClick(R.id.notiIcon_open_or_close_tired_torch);
				bindNotifyClick(R.id.notify_state_textview);
				bindNotifyClick(R.id.notify_state_textview_tired_torch);
				// While the filter shows, the toggle icon offers turning it off and the label
				// reads auto or manual. Otherwise the icon offers turning it on, the label reads
				// stopped, and the manual-strength controls are hidden.
				if (FilterViewManager.isFilterShowing()) {
					tickerText = getString(R.string.start_tip);
					remoteViews.setImageViewResource(R.id.notiIcon, iconRes);
					remoteViews.setImageViewResource(R.id.notiIcon_open_or_close, R.drawable.notify_filter_off);
					remoteViews.setImageViewResource(R.id.notiIcon_open_or_close_tired_torch,
							R.drawable.notify_filter_off);
					if (PrefsUtil.getBoolean("state", false) && PrefsUtil.getBoolean("isAuto", false)) {
						remoteViews.setTextViewText(R.id.notify_state_textview, getString(R.string.filter_state_auto));
						remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
								getString(R.string.filter_state_auto));
					} else {
						remoteViews.setTextViewText(R.id.notify_state_textview, getString(R.string.filter_state_hand));
						remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
								getString(R.string.filter_state_hand));
					}
					// Both branches refresh torch visibility; only manual mode with the filter on
					// also writes the stored strength, defaulting to 45, into both labels.
					if (PrefsUtil.getBoolean("state", false) && !PrefsUtil.getBoolean("isAuto", false)) {// 过滤开启并且不在智能模式下，设置过滤强度为上次值、默认值，并显示
						updateTorchVisibility();
						int filtercount = PrefsUtil.getInt("filtercount", 45);
						Log.i(tag, "filtercount100     " + filtercount);
						remoteViews.setTextViewText(R.id.notiIcon_free_filter,"" + filtercount + "%");
						remoteViews.setTextViewText(R.id.notiIcon_free_filter_tired_torch, ""+ filtercount + "%");
					} else {
						updateTorchVisibility();
					}
				} else {
					tickerText = getString(R.string.end_tip);
					remoteViews.setImageViewResource(R.id.notiIcon, R.drawable.ic_launcher_notifinature_false);
					remoteViews.setImageViewResource(R.id.notiIcon_open_or_close, R.drawable.notify_filter_on);
					remoteViews.setImageViewResource(R.id.notiIcon_open_or_close_tired_torch,
							R.drawable.notify_filter_on);
					remoteViews.setTextViewText(R.id.notify_state_textview, getString(R.string.filter_state_stop));
					remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
							getString(R.string.filter_state_stop));
					remoteViews.setViewVisibility(R.id.notify_free, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.notify_auto_stop, View.VISIBLE);
				}
				// torchAble comes from the torch_able preference in onCreate and from add.torch
				// and remove.torch. Without it the plain torch icon is removed from the layout.
				if (torchAble) {
					setupTorchClick();
					if (null != remoteViews) {
						if (isLightOn) {
							remoteViews.setImageViewResource(R.id.imageViewTorch, R.drawable.light_on);
						} else {
							remoteViews.setImageViewResource(R.id.imageViewTorch, R.drawable.light_off);
						}
					}
				} else {
					if (null != remoteViews) {
						remoteViews.setViewVisibility(R.id.imageViewTorch, View.GONE);
					}
				}
				setupBrightButtons();
				setupTriggerClicks();
				bindActivityWithExtra(TabMainActivity.class, R.id.imageViewTired);
				bindActivityWithExtra(TabMainActivity.class, R.id.imageViewTired_tired_torch);
				bindLaunchActivity(ConfigActivity.class, R.id.notiIcon);
				// The old id-1 notification is cancelled before the new one replaces it; any error
				// there is printed and ignored.
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				try {
					notificationManager.cancel(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The small icon follows the fatigue tier through getNotifyIconRes.
				int resNoti = getNotifyIconRes();
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
				notificationBuilder.setSmallIcon(resNoti).setContent(remoteViews);

				notification = notificationBuilder.getNotification();

				// Before API 11 the content view is set directly on the notification as well.
				if (Build.VERSION.SDK_INT < 11) {
					notification.contentView = remoteViews;
				}

				// A non-null text overrides the start or end ticker; notifiCancel passes an empty
				// string to blank it.
				if (text != null) {
					tickerText = text;
				}

				notification.tickerText = tickerText;

				if (show) {
					try {
						notificationManager.notify(1, notification);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// In clean or hidden mode no RemoteViews are built, so remoteViews stays as the
				// mode switch left it, which is null.
				tickerText = "";
				if (FilterViewManager.isFilterShowing()) {
					tickerText = getString(R.string.start_tip);
				} else {
					tickerText = getString(R.string.end_tip);
				}
				if (text != null) {
					tickerText = text;
				}
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			// For the channel and config flag checked in checkHuaweiHide, the progress ring views
			// are forced visible whenever remoteViews exists.
			if (AnalyticsConfig.getChannel(this).equals("huawei") && hwHideFlag.equals("1") && null != remoteViews) {
				remoteViews.setViewVisibility(R.id.roundProgressBarImageView, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.imageView_round_face, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.notiarc_progress_text, View.VISIBLE);
			}
		}
	}

	/**
	 * Values outside 0 to 100 are ignored entirely. Otherwise the overlay colour is set from the
	 * strength and colorIndex when the overlay exists, and the strength is saved.
	 */
	void applyFilterCount(int alpha) {
		if (alpha >= 0 && alpha <= 100) {
			if (null != FilterViewManager.filterView) {
				FilterViewManager.filterView.setBackgroundColor(FilterViewManager.getFilterColor(alpha, colorIndex));
			}
			saveFilterCount(alpha);
		}
	}

	private void showBigPicture(Context mContext) {
		showNotifiAd();
	}

	/**
	 * Records the click and the article id, clears today's banner flag, marks the article read,
	 * and opens its browser URL in a new task. URLs that are null or four characters or fewer are
	 * replaced by the built-in default. Any failure is swallowed and bubbleDismissed stays
	 * unchanged.
	 */
	void onBubbleClicked(Article article) {
		MobclickAgent.onEvent(this, "bubble_click_" + article.get_id(), "delay");
		PrefsUtil.putInt("art_id", article.get_id());
		bannerShownToday = false;
		try {
			DataHub.getInstance(this).markRead(article.get_id());
			String url = article.getBrowser_url();
			if (url == null || url.length() <= 4) {
				url = "http://articles.example/default";
			}
			BrowserLauncher.open(this, url, getString(R.string.app_name), Intent.FLAG_ACTIVITY_NEW_TASK);
			bubbleDismissed = false;
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Like bindLaunchActivity but adds defaultFragment 0, so both fatigue icons open
	 * TabMainActivity on its first fragment.
	 */
	private void bindActivityWithExtra(Class<?> cls, int resId) {
		Intent configIntent = new Intent(this, cls);
		configIntent.setAction(Intent.ACTION_MAIN);
		configIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		configIntent.putExtra("defaultFragment", 0);
		PendingIntent configIntentPi = PendingIntent.getActivity(this, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(resId, configIntentPi);
	}

	private void saveFilterCount(int alpha) {
		filterCount = alpha;
		PrefsUtil.putInt("filtercount", alpha);
	}

	/**
	 * Builds the floating banner for an article with an image, at most once while no enabled
	 * banner exists, and clears the daily flag. The image loader is initialised lazily with LIFO
	 * ordering and MD5 disk names, and images are shown with 20-pixel rounded corners and a
	 * fallback face for loading, empty and failed states.
	 */
	private void showBanner(final Article article) {
		if (bannerRoot == null || bannerRoot.isEnabled() == false) {
			PrefsUtil.putBoolean("showFloatBannerOrBubbleToday", false);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.face_1)
					.showImageForEmptyUri(R.drawable.face_1)
					.showImageOnFail(R.drawable.face_1)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new RoundedBitmapDisplayer(20)).build();
			LayoutInflater flater = LayoutInflater.from(this);
			bannerRoot = (RelativeLayout) flater.inflate(R.layout.float_banner, null);
			bannerClock = (TextView) bannerRoot.findViewById(R.id.text_bannerclock);
			bannerClose = (ImageView) bannerRoot.findViewById(R.id.imageView_banner_close);
			bannerImage = (ImageView) bannerRoot.findViewById(R.id.imageView_banner);
			if (!TextUtils.isEmpty(article.getImage_url())) {
				BannerImageListener listener = new BannerImageListener(this, article);
				if(!ImageLoader.getInstance().isInited()) {
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
						.threadPriority(3).denyCacheImageMultipleSizesInMemory()
						.diskCacheFileNameGenerator(new Md5FileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.build();
					ImageLoader.getInstance().init(config);
				}
				ImageLoader.getInstance().displayImage(article.getImage_url(), bannerImage, options, listener);
			}
			bannerImage.setOnClickListener(new BannerClick(this, article));
			bannerClose.setOnClickListener(new BannerClose(this, article));
		}
	}

	/**
	 * Turns the day of year into a continuous index and, when records are ready, copies up to
	 * three top records into the store dated to yesterday. Days 1 to 4 are pushed past the end of
	 * the previous year: January 2 after a 365-day year gives 367, so the lookup of dayIndex - 2
	 * still finds late-December data.
	 */
	private void updateDayIndex(int dayOfYear) {
		if (dayOfYear == 1 || dayOfYear == 2 || dayOfYear == 3 || dayOfYear == 4) {
			Calendar cal = Calendar.getInstance();
			boolean leap = ((GregorianCalendar) cal).isLeapYear(cal.get(Calendar.YEAR) - 1);
			if (leap) {
				dayIndex = dayOfYear + 366;
			} else {
				dayIndex = dayOfYear + 365;
			}
		} else {
			dayIndex = dayOfYear;
		}
		// hasRecord starts true and is reread from isRecordReady only when the day two back has no
		// entry.
		if (!RecordStore.get(getApplicationContext()).hasDay(dayIndex - 2)) {
			hasRecord = RecordStore.get(getApplicationContext()).isRecordReady();
		}
		if (hasRecord) {
			DayRecord[] records = RecordStore.get(getApplicationContext()).getTopRecords();
			if (records == null) {
				return;
			}
			// The copy is capped at three records; fewer top records copy fewer, and a null list
			// returns before dayRecordReady is set.
			if (records.length < 3) {
				recordCount = records.length;
			} else {
				recordCount = 3;
			}
			for (int i = 0; i < recordCount; i++) {
				DayRecord dayRecord = new DayRecord();
				dayRecord.name = records[i].name.toString();
				dayRecord.count = records[i].count;
				dayRecord.day = dayOfYear - 1;
				RecordStore.get(getApplicationContext()).insert(dayRecord);
			}
		}
		dayRecordReady = true;
	}

	private void createHandler() {
		mainHandler = new MainHandler(this, Looper.getMainLooper());
	}

	// alarm_time is stored as hh:mm
	private void scheduleAlarm() {
		String timeStr = PrefsUtil.getString("alarm_time", "0");
		String[] times = timeStr.split(":");
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
		cal.set(Calendar.MINUTE, Integer.parseInt(times[1]));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent alarm = new Intent();
		alarm.setAction("alarm.protect");
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, alarm, Intent.FLAG_ACTIVITY_NEW_TASK);
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 1000 * 60 * 60 * 24, pi);
	}

	private void showNotifyIcon() {
		if (remoteViews != null) {
			remoteViews.setViewVisibility(R.id.notiIcon, View.VISIBLE);
		}
	}

	/**
	 * Posts AnalysisTask one second later when the weeks since analyseWeek reach the spinner1
	 * threshold (default 1) and the stored day is not 1. With analyseWeek 10, current week 12 and
	 * threshold 2, the gap of 2 qualifies. The first call only stores the current week, and
	 * mainHandler must already exist.
	 */
	private void checkWeeklyAnalysis() {
		int currentWeek = PrefsUtil.getInt("currentWeek", -1);
		if (currentWeek != -1) {
			int savedWeek = PrefsUtil.getInt("analyseWeek", -1);
			if (savedWeek == -1) {
				PrefsUtil.putInt("analyseWeek", currentWeek);
			} else if (savedWeek != currentWeek) {
				int threshold = PrefsUtil.getInt("spinner1", 1);
				if (threshold > 0 && currentWeek - savedWeek >= threshold) {
					if (PrefsUtil.getInt("currentDay", 1) != 1) {
						mainHandler.postDelayed(new AnalysisTask(this), 1000);
					}
				}
			}
		}
	}

	/**
	 * Falls back to "CN" when reading the locale throws.
	 */
	private void loadCountry() {
		countryCode = "CN";
		try {
			countryCode = getResources().getConfiguration().locale.getCountry();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Turns fatigue growth above the baseline into usage minutes. With tiredValue 90, baseline 60
	 * and childPercent 120, (30 × 120) / 200 gives 18 minutes, added to both RecordStore and
	 * UsageTracker, and the baseline becomes 90. No growth means nothing is recorded.
	 */
	final void saveRestProgress() {
		int point = (int) (tiredValue - lastTiredPoint);
		if (point > 0) {
			RecordStore.get(getApplicationContext()).addMinutes(currentWeek, currentDay,
					Math.round(point * childPercent / 200f));
			UsageTracker.getInstance().addUsage(this, Math.round((int) (tiredValue - lastTiredPoint) * childPercent / 200f));
			lastTiredPoint = Math.round(tiredValue);
		}
	}

	/**
	 * Clears userLocked, then picks childPercent by age when child mode is on, or 120 times
	 * screenScale otherwise, and persists it for refreshNotification and getNotifyIconRes.
	 */
	private void updateChildPercent() {
		userLocked = false;
		boolean isOn = PrefsUtil.getBoolean("child_switch", false);
		if (isOn) {
			setChildAgePercent();
		} else {
			childPercent = DEFAULT_PERCENT * screenScale;
			PrefsUtil.putFloat("childPercent", childPercent);
		}
	}

	/**
	 * An age of 0 gives 33, 1 gives 66 and any other value 83, each times screenScale; with
	 * screenScale 1.4, age 1 gives 92.4.
	 */
	private void setChildAgePercent() {
		childAge = PrefsUtil.getInt("child_age", 0);
		if (childAge == 0) {
			childPercent = 33f * screenScale;
		} else if (childAge == 1) {
			childPercent = 66f * screenScale;
		} else {
			childPercent = 83f * screenScale;
		}
		PrefsUtil.putFloat("childPercent", childPercent);
	}

	/**
	 * Called on each refresh and after notification rebuilds. It saves the fatigue value, removes
	 * overlays that belong to higher tiers, picks the fatigue image and state tier, fires
	 * tier-entry reminders once, and re-posts notification id 1.
	 */
	final void refreshNotification() {
		PrefsUtil.putInt("reminder_progress", (int) tiredValue);
		int tempProgress = (int) tiredValue;
		// Values 20 to 59 remove the lock-layout, relax and lock overlays; when cancelledNotice is
		// set, notifiCancel is broadcast and the method returns before anything is posted. Other
		// values below 80, including those under 20, remove only the relax and lock overlays.
		if (tempProgress >= 20 && tempProgress < 60) {
			if (null != remoteViews) {
				remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_mid);
				remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_mid);
			}
			removeBannerView();
			removeRelaxView();
			removeLockView();
			if (cancelledNotice) {
				sendBroadcast(new Intent("filter.notifiCancel"));
				return;
			}
		} else if (tempProgress < 80) {
			removeRelaxView();
			removeLockView();
		}
		float childPer;
		childPer = PrefsUtil.getFloat("childPercent", 120f);
		// The remaining time before the 60 boundary, scaled by the stored childPercent. At 50 with
		// 120 it is (60 - 50) × 0.5 × 1.2 = 6. At 59 it is 0.6, which truncates to 0.
		int appendTime = (int) ((60 - tempProgress) * 0.5f * (childPer / 100f));
		if (notification != null) {
			notification.icon = getNotifyIconRes();
		}
		if (tempProgress < 20) {
			if (null != remoteViews) {
				remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_best);
				remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_best);
			}
			tiredState = TiredState.STATE_EASE;
		} else if (tempProgress < 40) {
			if (tiredState != TiredState.STATE_SLIGHT) {
				stateChanged = true;
				tiredState = TiredState.STATE_SLIGHT;
			}
			if (null != remoteViews) {
				remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_mid);
				remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_mid);
			}
		} else if (tempProgress < 60) {
			if (tiredState != TiredState.STATE_NORMAL) {
				stateChanged = true;
				tiredState = TiredState.STATE_NORMAL;
			}
			if (null != remoteViews) {
				// A positive remaining time keeps the mid image; 0, as at 59 with the default
				// percent, already shows the worn-out image.
				if(appendTime > 0){
					remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_mid);
					remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_mid);
				} else {
					remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_lose);
					remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_lose);
				}
			}
		} else if (tempProgress < 80) {
			// The tip is tried once per tired-tier entry and only outside clean mode, without a
			// running download, without cancelledNotice and with a network connection. When a tip
			// exists, the big-picture broadcast replaces this refresh's post.
			if (bigPictureArmed && !cleanMode) {
				bigPictureArmed = false;
				if (!notifiDownloading && !cancelledNotice && isNetworkAvailable()) {
					healthArticle = loadHealthTip();
					if (healthArticle != null) {
						sendBroadcast(new Intent("filter.createBigPictureStyle"));
						return;
					}
				}
			}
			// On entering 60 to 79, child mode posts the child reminder, and the next refresh is
			// armed for a big-picture tip.
			if (tiredState != TiredState.STATE_TIRED) {
				stateChanged = true;
				tiredState = TiredState.STATE_TIRED;
				if (!cleanMode) {
					if (PrefsUtil.getBoolean("child_switch", false)) {
						postChildReminder();
					}
					bigPictureArmed = true;
				}
			}
			if (null != remoteViews) {
				remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_lose);
				remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_lose);
			}
		} else if (tempProgress < 100) {
			// On entering 80 to 99 outside clean mode, child mode removes the lock layout and
			// shows the lock overlay unless one is already shown; otherwise the general reminder
			// is posted if enabled.
			if (tiredState != TiredState.STATE_EX) {
				stateChanged = true;
				tiredState = TiredState.STATE_EX;
				if (!cleanMode) {
					if (PrefsUtil.getBoolean("child_switch", false)) {
						removeBannerView();
						if (!lockShown) {
							showLockDialog();
						}
					} else {
						postReminder();
					}
				}
			}
			if (null != remoteViews) {
				remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_lose);
				remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_lose);
			}
		} else if (tempProgress >= 100) {
			if (tiredState != TiredState.STATE_FULL) {
				tiredState = TiredState.STATE_FULL;
			}
			if (null != remoteViews) {
				remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_lose);
				remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_lose);
			}
		} else if (tempProgress > 80) {
			if (null != remoteViews) {
				remoteViews.setImageViewResource(R.id.imageViewTired, R.drawable.tired_state_lose);
				remoteViews.setImageViewResource(R.id.imageViewTired_tired_torch, R.drawable.tired_state_lose);
			}
		}

		// Re-posts with the current views. A failed post, or no views at all, triggers a full
		// rebuild through updateNotification.
		if (null != remoteViews) {
			try {
				notificationManager.notify(1, notification);
			} catch (Exception e) {
				updateNotification(null, true);
			}
		} else {
			updateNotification(null, true);
		}
	}

	/**
	 * Builds the health-tip ad window once while adLayout is null. It is attached INVISIBLE with
	 * the tip's title and content, and the image, when there is a URL, loads with AdImageListener
	 * receiving the result.
	 */
	private void showNotifiAd() {
		if (healthArticle != null && adLayout == null) {
			AdImageListener listener = new AdImageListener(this);
			if(!ImageLoader.getInstance().isInited()) {
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
					.threadPriority(3).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
				ImageLoader.getInstance().init(config);
			}
			LayoutInflater flater = LayoutInflater.from(this);
			adLayout = (RelativeLayout) flater.inflate(R.layout.notifi_ad, null);
			FilterViewManager.addAdView(getApplicationContext(), adLayout);
			adLayout.setVisibility(View.INVISIBLE);
			adImage = (ImageView) adLayout.findViewById(R.id.noti_image);
			adTitle = (TextView) adLayout.findViewById(R.id.notifi_Adtexttitle);
			adContent = (TextView) adLayout.findViewById(R.id.notifi_Adtextcontent);
			if (healthArticle != null) {
				adTitle.setText(healthArticle.getTitle());
				adContent.setText(healthArticle.getContent());
				if (healthArticle.getImageUrl().length() > 0) {
					ImageLoader.getInstance().displayImage(healthArticle.getImageUrl(), adImage, listener);
				}
			}
		}
	}

	/**
	 * Posts ReminderRunnable only when the reminder preference is on and mainHandler exists.
	 */
	private void postReminder() {
		if (mainHandler != null) {
			if (PrefsUtil.getBoolean("reminder", false)) {
				mainHandler.post(new ReminderRunnable(this));
			}
		}
	}

	/**
	 * Errors during removal are printed, and the reference is cleared anyway so a later call does
	 * not retry it.
	 */
	final void removeRelaxView() {
		if (relaxLayout != null) {
			try {
				FilterViewManager.removeFloatView(getApplicationContext(), relaxLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			relaxLayout = null;
		}
	}

	private void postChildReminder() {
		if (mainHandler != null) {
			mainHandler.post(new ChildRunnable(this));
		}
	}

	/**
	 * Detaches lockLayout, not bannerRoot, from the float windows. Errors are printed and the
	 * reference is still cleared.
	 */
	final void removeBannerView() {
		if (lockLayout != null) {
			try {
				FilterViewManager.removeFloatView(getApplicationContext(), lockLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lockLayout = null;
		}
	}

	/**
	 * Returns true when the stored parent password is invalid: it stops at the first non-digit,
	 * and otherwise requires exactly four digits. "12a4" returns true at the third character, and
	 * "123" returns true after counting three.
	 */
	final boolean checkParentPassword() {
		String parentPassword = PrefsUtil.getString("parent_psw", "2008");
		boolean invalid = false;
		int digitCount = 0;
		for (int i = 0; i < parentPassword.length(); i++) {
			if (!Character.isDigit(parentPassword.charAt(i))) {
				invalid = true;
				return invalid;
			} else if (Character.isDigit(parentPassword.charAt(i))) {
				digitCount++;
			}
		}
		if (digitCount != 4) {
			invalid = true;
		}
		return invalid;
	}

	/**
	 * Skips when a lock dialog was already posted since the last screen-on or the overlay exists.
	 * Otherwise it broadcasts finish.ConfigActivity and posts LockRunnable.
	 */
	final void showLockDialog() {
		if (lockDialogPosted) {
			return;
		}
		if (lockOverlay != null) {
			return;
		}
		sendBroadcast(new Intent("finish.ConfigActivity"));
		if (mainHandler != null) {
			mainHandler.post(new LockRunnable(this));
		}
	}

	/**
	 * Removal errors are ignored, and the reference is cleared so the lock overlay can be shown
	 * again.
	 */
	final void removeLockView() {
		if (lockOverlay != null) {
			try {
				FilterViewManager.removeFloatView(getApplicationContext(), lockOverlay);
			} catch (Exception e) {
				// ignore
			}
			lockOverlay = null;
		}
	}

	/**
	 * Maps fatigue tiers to the small icon, but only while reminders are on; otherwise it returns
	 * state_none. Below 20 gives state1, below 40 state2, below 60 state2 unless the scaled
	 * remaining time is 0, and 60 or more gives state5.
	 */
	private int getNotifyIconRes() {
		int resNoti = R.drawable.state2;
		if (tiredValue < 20 && reminderOn) {
			resNoti = R.drawable.state1;
		} else if (tiredValue < 40 && reminderOn) {
			resNoti = R.drawable.state2;
		} else if (tiredValue < 60 && reminderOn) {
			int appendTime = (int) ((60 - tiredValue) * 0.5f * (PrefsUtil.getFloat("childPercent", 120f) / 100f));
			if (appendTime <= 0) {
				resNoti = R.drawable.state5;
			}
		} else if (tiredValue < 80 && reminderOn) {
			resNoti = R.drawable.state5;
		} else if (tiredValue < 100 && reminderOn) {
			resNoti = R.drawable.state5;
		} else if (tiredValue >= 100 && reminderOn) {
			resNoti = R.drawable.state5;
		} else {
			resNoti = R.drawable.state_none;
		}
		return resNoti;
	}

	/**
	 * Switches between the torch layout (lay_tired_torch) and the plain one (lay) according to
	 * torch_able, hiding the other layout's copies of each control. Within the chosen layout, the
	 * manual-strength row shows only when the filter is on and not in auto mode; otherwise the
	 * auto/stop row shows.
	 */
	private void updateTorchVisibility() {
		if (PrefsUtil.getBoolean("torch_able", false)) {
			if (null != remoteViews) {
				remoteViews.setViewVisibility(R.id.lay_tired_torch, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.lay, View.GONE);
				if (!PrefsUtil.getBoolean("state", false)) {
					remoteViews.setViewVisibility(R.id.notify_free_tired_torch, View.GONE);
					remoteViews.setViewVisibility(R.id.notify_auto_stop_tired_torch, View.VISIBLE);
				} else if (!PrefsUtil.getBoolean("isAuto", false) && PrefsUtil.getBoolean("state", false)) {
					remoteViews.setViewVisibility(R.id.notify_free_tired_torch, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.notify_auto_stop_tired_torch, View.GONE);
				} else {
					remoteViews.setViewVisibility(R.id.notify_free_tired_torch, View.GONE);
					remoteViews.setViewVisibility(R.id.notify_auto_stop_tired_torch, View.VISIBLE);
				}
				remoteViews.setViewVisibility(R.id.notify_free, View.GONE);

				remoteViews.setViewVisibility(R.id.notify_auto_stop, View.GONE);
				if (PrefsUtil.getBoolean("torch_able", false)) {
					remoteViews.setViewVisibility(R.id.imageViewTorch_tired_torch, View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.imageViewTorch_tired_torch, View.GONE);
				}
				remoteViews.setViewVisibility(R.id.imageViewTorch, View.GONE);
				
				
				remoteViews.setViewVisibility(R.id.imageViewTired_tired_torch, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.imageViewTired, View.GONE);
			}
		} else {
			if (null != remoteViews) {
				remoteViews.setViewVisibility(R.id.lay_tired_torch, View.GONE);
				remoteViews.setViewVisibility(R.id.lay, View.VISIBLE);
				if (!PrefsUtil.getBoolean("state", false)) {
					remoteViews.setViewVisibility(R.id.notify_free, View.GONE);
					remoteViews.setViewVisibility(R.id.notify_auto_stop, View.VISIBLE);

				} else if (!PrefsUtil.getBoolean("isAuto", false) && PrefsUtil.getBoolean("state", false)) {
					remoteViews.setViewVisibility(R.id.notify_free, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.notify_auto_stop, View.GONE);
				} else {
					remoteViews.setViewVisibility(R.id.notify_free, View.GONE);
					remoteViews.setViewVisibility(R.id.notify_auto_stop, View.VISIBLE);
				}
				remoteViews.setViewVisibility(R.id.notify_free_tired_torch, View.GONE);
				remoteViews.setViewVisibility(R.id.notify_auto_stop_tired_torch, View.GONE);

				if (PrefsUtil.getBoolean("torch_able", false)) {
					remoteViews.setViewVisibility(R.id.imageViewTorch, View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.imageViewTorch, View.GONE);
				}
				remoteViews.setViewVisibility(R.id.imageViewTorch_tired_torch, View.GONE);
				
				
				remoteViews.setViewVisibility(R.id.imageViewTired, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.imageViewTired_tired_torch, View.GONE);
			}
		}
	}

	/**
	 * Both strength buttons send broadcasts with isFromSrv, so onReceive steps the strength by 10
	 * and also sends uiHandler message 6.
	 */
	private void setupBrightButtons() {

		PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("bright.decrease").putExtra("isFromSrv", true), 0);
		remoteViews.setOnClickPendingIntent(R.id.notiIcon_free_dec, mPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.notiIcon_free_dec_tired_torch, mPendingIntent);
		PendingIntent mPendingIntent2 = PendingIntent.getBroadcast(this, 0, new Intent("bright.increase").putExtra("isFromSrv", true), 0);
		remoteViews.setOnClickPendingIntent(R.id.notiIcon_free_inc, mPendingIntent2);
		remoteViews.setOnClickPendingIntent(R.id.notiIcon_free_inc_tired_torch, mPendingIntent2);
	}

	/**
	 * Marks the user as locked out, stops the current refresh task through its running flag, and
	 * stores the timestamp that recordRestTime will subtract.
	 */
	public void recordLockTime(long ts) {
		userLocked = true;
		if (refreshTask != null) {
			refreshTask.running = false;
		}
		PrefsUtil.putLong("last_rest_time_from_lock", ts);
	}

	@Override
	protected void onReceive(Context context, Intent i) {
		receivingIntent = true;
		super.onReceive(context, i);
		// Screen events still update screenOn, but the off and on handling is skipped while
		// screenLocked is set.
		if (Intent.ACTION_SCREEN_OFF.equals(i.getAction())) {
			screenOn = false;
			if (!screenLocked) {
				onScreenOff();
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(i.getAction())) {
			screenOn = true;
			if (!screenLocked) {
				onScreenOn();
			}
		} else if ("triggle.protect".equals(i.getAction())) {
			// The filter is toggled by its current visibility, not by an extra: off becomes on and
			// on becomes off.
			boolean show = FilterViewManager.isFilterShowing();
			if (!show) {
				// filter off -> filter on
				tempReminding = false;
				// A temp toggle leaves the saved state alone, so a temporary hide or show does not
				// change what is restored later.
				if (!i.getBooleanExtra("temp", false)) {
					PrefsUtil.putBoolean("state", true);
				}
				filterOn = true;
				FilterViewManager.showFilter(getApplicationContext());
				if (filterOn && remoteViews != null) {
					remoteViews.setImageViewResource(R.id.notiIcon, iconRes);
					remoteViews.setImageViewResource(R.id.notiIcon_open_or_close, R.drawable.notify_filter_off);
					remoteViews.setImageViewResource(R.id.notiIcon_open_or_close_tired_torch,
							R.drawable.notify_filter_off);
					// In auto mode, only service-originated toggles recompute the strength and
					// send uiHandler message 5.
					if (PrefsUtil.getBoolean("isAuto", false)) {
						remoteViews.setTextViewText(R.id.notify_state_textview, getString(R.string.filter_state_auto));
						remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
								getString(R.string.filter_state_auto));
						remoteViews.setViewVisibility(R.id.notify_free, View.INVISIBLE);
						remoteViews.setViewVisibility(R.id.notify_auto_stop, View.VISIBLE);
						if (i.getBooleanExtra("isFromSrv", false)) {
							FilterResult res = filterManager.calculate(true);
							if (res != null) {
								applyFilterCount(res.getCount());
							}
							uiHandler.sendEmptyMessage(5);
						}
						updateTorchVisibility();
					} else { // 不是智能模式，开启过滤时，如果设置强度为0，则启动自动模式
						remoteViews.setTextViewText(R.id.notify_state_textview, getString(R.string.filter_state_hand));
						remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
								getString(R.string.filter_state_hand));
						remoteViews.setViewVisibility(R.id.notify_auto_stop, View.INVISIBLE);
						remoteViews.setViewVisibility(R.id.notify_free, View.VISIBLE);
						// Here a stored strength of 0 switches to auto mode and applies the
						// computed strength; any other value pins manual mode.
						if (i.getBooleanExtra("isFromSrv", false)) {
							int filtercount = PrefsUtil.getInt("filtercount", 45);
							if (filtercount == 0) {
								remoteViews.setTextViewText(R.id.notify_state_textview,
										getString(R.string.filter_state_auto));
								remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
										getString(R.string.filter_state_auto));
								FilterResult res = filterManager.calculate(true);
								if (res != null) {
									applyFilterCount(res.getCount());
								}

								PrefsUtil.putBoolean("isAuto", true);
							} else {
								PrefsUtil.putBoolean("isAuto", false);
							}
							uiHandler.sendEmptyMessage(5);
						}
					}
					Log.i(tag,
							"state     " + PrefsUtil.getBoolean("state", false) + "   isAuto    "
									+ PrefsUtil.getBoolean("isAuto", false));
					if (PrefsUtil.getBoolean("state", false) && !PrefsUtil.getBoolean("isAuto", false)) {// 过滤开启并且不在智能模式下，设置过滤强度为上次值、默认值，并显示
						updateTorchVisibility();
						int filtercount = PrefsUtil.getInt("filtercount", 45);
						remoteViews.setTextViewText(R.id.notiIcon_free_filter, "" + filtercount + "%");
						remoteViews.setTextViewText(R.id.notiIcon_free_filter_tired_torch, "" + filtercount + "%");
					} else {
						updateTorchVisibility();
					}
					try {
						notificationManager.notify(1, notification);
					} catch (Exception e) {
						updateNotification(null, true);
					}
				} else {
					updateNotification(null, true);
				}
			} else {
				// filter on -> filter off
				if (!i.getBooleanExtra("temp", false)) {
					PrefsUtil.putBoolean("state", false);
				}
				filterOn = false;

				FilterViewManager.hideFilter(getApplicationContext());
				if (remoteViews != null) {
					remoteViews.setImageViewResource(R.id.notiIcon, R.drawable.ic_launcher_notifinature_false);
					remoteViews.setTextViewText(R.id.notiIcon_free_filter_tired_torch, "0%");
					remoteViews.setTextViewText(R.id.notiIcon_free_filter, "0%");
					remoteViews.setImageViewResource(R.id.notiIcon_open_or_close, R.drawable.notify_filter_on);
					remoteViews.setImageViewResource(R.id.notiIcon_open_or_close_tired_torch,
							R.drawable.notify_filter_on);
					remoteViews.setTextViewText(R.id.notify_state_textview, getString(R.string.filter_state_stop));
					remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
							getString(R.string.filter_state_stop));
					remoteViews.setViewVisibility(R.id.notify_free, View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.notify_auto_stop, View.VISIBLE);
					try {
						notificationManager.notify(1, notification);
					} catch (Exception e) {
						updateNotification(null, true);
					}
				} else {
					updateNotification(null, true);
				}

				if (i.getBooleanExtra("isFromSrv", false)) {
					uiHandler.sendEmptyMessage(5);
				}
			}
			// umeng event
			if (PrefsUtil.getBoolean("isAuto", false) && PrefsUtil.getBoolean("state", false)) {
				MobclickAgent.onEvent(this, "auto", "delay");
			} else if (!PrefsUtil.getBoolean("state", false)) {
				MobclickAgent.onEvent(this, "stop", "delay");
			} else if (!PrefsUtil.getBoolean("isAuto", false) && PrefsUtil.getBoolean("state", false)) {
				MobclickAgent.onEvent(this, "free", "delay");
			}
		} else if ("open.remindActivity".equals(i.getAction())) {
			Intent intent = new Intent();
			intent.setClass(this, TabMainActivity.class);
			intent.putExtra("defaultFragment", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
			Log.i(tag, "inininininin");
		} else if ("add.torch".equals(i.getAction())) {
			Log.d("FloatWindowService", "add.torch");
			torchAble = true;
			boolean torchSwitchOn = i.getBooleanExtra("fromPlugin", false);
			if (torchSwitchOn) {
				PrefsUtil.putBoolean("torch_able", true);
			}
			updateTorchVisibility();
			if (remoteViews != null) {
				setupTorchClick();
				notificationManager.notify(1, notification);
			}
		} else if ("remove.torch".equals(i.getAction())) {
			Log.d("FloatWindowService", "remove.torch");
			// A lit torch is first sent the same torch.service intent the notification button uses
			// before the torch is marked unavailable.
			if (isLightOn) {
				Log.i("FloatWindowService", "remove.torch  isLightOn");
				Intent intent = new Intent("torch.service");
				intent.putExtra("fromEyePro", true);
				startService(intent);
			}
			torchAble = false;
			PrefsUtil.putBoolean("torch_able", false);
			updateTorchVisibility();
			sendBroadcast(new Intent("torch.triggle"));
			showNotifyIcon();
			if (remoteViews != null) {
				notificationManager.notify(1, notification);
			}
		} else if ("trigger.torch".equals(i.getAction())) {
			// Only the icon and isLightOn change here; the torch itself is driven elsewhere.
			if (i.getBooleanExtra("turnOn", false)) {
				if (null != remoteViews) {
					remoteViews.setImageViewResource(R.id.imageViewTorch, R.drawable.light_on);
					remoteViews.setImageViewResource(R.id.imageViewTorch_tired_torch, R.drawable.light_on);
				}
				isLightOn = true;
			} else {
				if (null != remoteViews) {
					remoteViews.setImageViewResource(R.id.imageViewTorch, R.drawable.light_off);
					remoteViews.setImageViewResource(R.id.imageViewTorch_tired_torch, R.drawable.light_off);
				}
				isLightOn = false;
			}
			if (remoteViews != null) {
				notificationManager.notify(1, notification);
			}
		} else if ("triggle.remind".equals(i.getAction())) {
			Log.d("FloatWindowService", "triggle.remind");
			reminderOn = PrefsUtil.getBoolean("reminder", false);
			stopForeground(true);
			if (reminderOn) {// 開啟疲勞
				Log.i(tag, "疲劳提醒         开启状态");
				updateNotification(tickerText, false);
				updateChildPercent();
				refreshNotification();
				if (null != remoteViews) {
					remoteViews.setViewVisibility(R.id.roundProgressBarImageView, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.imageView_round_face, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.notiarc_progress_text, View.VISIBLE);
					if (!PrefsUtil.getBoolean("torch_able", false)) {
						remoteViews.setViewVisibility(R.id.imageViewTired, View.VISIBLE);
					}

				}

				updateTorchVisibility();

			} else {// 关闭过度疲劳
				Log.i(tag, "疲劳提醒         关闭状态");
				if (remoteViews != null) {
					if (tiredValue > 80) {
						iconRes = R.drawable.ic_launcher_notifinature;
						remoteViews.setImageViewResource(R.id.notiIcon, iconRes);
					}
					updateNotification(tickerText, false);
					remoteViews.setViewVisibility(R.id.roundProgressBarImageView, View.GONE);
					remoteViews.setViewVisibility(R.id.imageView_round_face, View.GONE);
					remoteViews.setViewVisibility(R.id.notiarc_progress_text, View.GONE);
					if (PrefsUtil.getBoolean("torch_able", false)) {
						remoteViews.setViewVisibility(R.id.imageViewTired, View.INVISIBLE);
					}
				}

				updateTorchVisibility();
			}
			try {
				if (notification != null) {
					startForeground(1, notification);
				}
				notificationManager.notify(1, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("lock.dialog".equals(i.getAction()) && tiredValue >= lockThreshold) {
			showLockDialog();
		} else if ("change.cleanmode".equals(i.getAction())) {
			if (!cleanMode) {
				cleanMode = i.getBooleanExtra("flag", true);
				if (cleanMode) {
					notificationManager.cancel(1);
					cancelledNotice = false;
					notification = null;
					remoteViews = null;
					// From API 18 the blank notification is started with id 0, and below that with
					// id 1.
					if (Build.VERSION.SDK_INT >= 18) {
						startForeground(0, new Notification());
					} else {
						startForeground(1, new Notification());
					}
					FilterViewManager.hideFilter(getApplicationContext());
					if (PrefsUtil.getBoolean("showPainter", false) && painter != null) {
						PrefsUtil.putInt("penColor", painter.getPenColor());
						PrefsUtil.putInt("penSize", painter.getPenSize());
						painter.hide();
					}
				}
			} else {
				cleanMode = i.getBooleanExtra("flag", true);
				if (!cleanMode) {
					filterOn = PrefsUtil.getBoolean("state", true);
					if (filterOn) {
						FilterViewManager.showFilter(getApplicationContext());
					}
					if (!PrefsUtil.getBoolean("noShowInNotify", false)) {
						loadCountry();
						updateNotification(null, true);
						if (!reminderOn) {
							if (null != remoteViews) {
								remoteViews.setViewVisibility(R.id.roundProgressBarImageView, View.GONE);
								remoteViews.setViewVisibility(R.id.imageView_round_face, View.GONE);
								remoteViews.setViewVisibility(R.id.notiarc_progress_text, View.GONE);
							}
						}
						refreshTask.mode = 3;
						startForeground(1, notification);
					}
				}
				if (PrefsUtil.getBoolean("showPainter", false)) {
					if (painter == null)
						painter = new Painter(getApplicationContext(), getResources());
					painter.show();
				}
			}
			PrefsUtil.putBoolean("cleanMode", cleanMode);
		} else if ("change.noShowInNotify".equals(i.getAction())) {
			if (!noShowInNotify) {
				noShowInNotify = PrefsUtil.getBoolean("noShowInNotify", false);
				if (noShowInNotify) {
					notificationManager.cancel(1);
					cancelledNotice = false;
					notification = null;
					remoteViews = null;
					if (Build.VERSION.SDK_INT >= 18) {
						startForeground(0, new Notification());
					} else {
						startForeground(1, new Notification());
					}
				}
			} else {
				noShowInNotify = PrefsUtil.getBoolean("noShowInNotify", false);
				if (!noShowInNotify) {
					loadCountry();
					updateNotification(null, true);
					refreshTask.mode = 3;
					startForeground(1, notification);
				}
			}
		} else if ("bright.decrease".equals(i.getAction())) { // 通知栏降低过滤数值

			// Steps the strength down by 10 and clamps it to 0 to 100: 5 becomes 0. Any manual
			// step turns auto mode off, and reaching 0 also turns the filter off through
			// turnFilterOff.
			filterCount = getFilterCount() - 10;
			if (filterCount < 0) {
				filterCount = 0;
			} else if (filterCount > 100) {
				filterCount = 100;
			}
			applyFilterCount(filterCount);
			PrefsUtil.putInt("filtercount", filterCount);
			if (isAutoMode()) {
				autoMode = false;
				PrefsUtil.putBoolean("isAuto", autoMode);
			}
			if (remoteViews != null) {
				updateFilterText(i);
				if (filterCount == 0) {
					turnFilterOff();
				}

				notificationManager.notify(1, notification);
			}
		} else if ("bright.increase".equals(i.getAction())) {
			// Steps the strength up by 10 and clamps at 100, so 95 becomes 100. Auto mode is
			// turned off as for a decrease.
			filterCount = getFilterCount() + 10;
			if (filterCount < 0) {
				filterCount = 0;
			} else if (filterCount > 100) {
				filterCount = 100;
			}
			applyFilterCount(filterCount);
			PrefsUtil.putInt("filtercount", filterCount);
			if (isAutoMode()) {
				autoMode = false;
				PrefsUtil.putBoolean("isAuto", autoMode);
			}
			if (remoteViews != null) {

				updateFilterText(i);
				notificationManager.notify(1, notification);
			}
		} else if ("filtertext.change".equals(i.getAction())) {
			// Rereads the stored strength written by refreshFilterCount and updates both labels.
			filterCount = getFilterCount();
			if (remoteViews != null) {
				Log.i(tag, "4     ~~~filtercount       " + filterCount);
				updateFilterText(i);
				try {
					notificationManager.notify(1, notification);
				} catch (Exception e) {
					updateNotification(null, true);
				}
			}
		} else if ("filter.createBigPictureStyle".equals(i.getAction())) {
			try {
				showBigPicture(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("filter.notifiDownload".equals(i.getAction())) {
			try {

				notifiDownloading = true;
				if (isNetworkAvailable()) {
					sendBroadcast(new Intent("filter.notifiCancel"));
				}
				if (healthArticle != null) {

					showBigStyleNotification();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("filter.notifiCancel".equals(i.getAction())) {
			try {

				cancelledNotice = false;
				notifiDownloading = true;
				notificationManager.cancel(1);

				updateNotification("", false);
				if (reminderOn) {
					if (null != remoteViews) {
						remoteViews.setViewVisibility(R.id.roundProgressBarImageView, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.imageView_round_face, View.VISIBLE);
						remoteViews.setViewVisibility(R.id.notiarc_progress_text, View.VISIBLE);
					}
				} else {
					if (null != remoteViews) {
						remoteViews.setViewVisibility(R.id.roundProgressBarImageView, View.GONE);
						remoteViews.setViewVisibility(R.id.imageView_round_face, View.GONE);
						remoteViews.setViewVisibility(R.id.notiarc_progress_text, View.GONE);
					}
				}
				notification.tickerText = "";

				refreshNotification();
				startForeground(1, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("filter.nitifiChildren".equals(i.getAction())) {
			// The children and children-gone actions are handled identically: the views are
			// rebuilt and the tiers refreshed.
			updateNotification(tickerText, false);

			refreshNotification();

			try {
				notificationManager.notify(1, notification);
			} catch (Exception e) {
				updateNotification(null, true);
			}

		} else if ("filter.nitifiChildrenGone".equals(i.getAction())) {

			updateNotification(tickerText, false);

			refreshNotification();
			try {
				notificationManager.notify(1, notification);
			} catch (Exception e) {
				updateNotification(null, true);
			}

		} else if ("SHOW_PAINTER".equals(i.getAction())) {
			// Turning the painter on creates it lazily. Turning it off saves pen colour, size and
			// vertical position before hiding it.
			if (i.getExtras().getBoolean("painterSwitch", false)) {
				if (painter == null) {
					painter = new Painter(getApplicationContext(), getResources());
				}
				painter.show();
			} else if (painter != null) {
				PrefsUtil.putInt("penColor", painter.getPenColor());
				PrefsUtil.putInt("penSize", painter.getPenSize());
				PrefsUtil.putInt("penYPosition", painter.getPenYPosition());

				painter.hide();
			}
		} else if ("painter_exit_edit".equals(i.getAction())) {
			if (painter != null) {
				painter.exitEdit();
			}

		}else if ("filter.createBubble".equals(i.getAction())) {
			try {
				// The article whose id art_id stores is shown as a banner when it has an image URL
				// and as a bubble otherwise. A missing article only prints a marker.
				int id = PrefsUtil.getInt("art_id", 0);
				Article article = DataHub.getInstance(this).getArticle(id);
				if (article != null) {
					String image_url = article.getImage_url();
					if (image_url != null && image_url.length() > 0) {
						showBanner(article);
					} else {
						showBubble(article);
					}
				} else {
					System.out.println("******************null*****************");
				}

			} catch (Exception e2) {
				e2.printStackTrace();
				
			}

		} else if ("alarm.protect".equals(i.getAction())) {
			// With the filter on outside clean mode nothing changes. In clean mode the alarm saves
			// state on and leaves clean mode. Otherwise it toggles the filter on through a
			// non-temp broadcast and sets isAlarmOnce, so onCreate will not reschedule the alarm
			// until the next day change clears the flag.
			if (PrefsUtil.getBoolean("state", false) && !cleanMode) {
				System.out.println("******************open*****************");
			} else if (cleanMode) {
				PrefsUtil.putBoolean("state", true);
				sendBroadcast(new Intent("change.cleanmode").putExtra("flag", false));
			}else {
				System.out.println("******************close*****************"+i.getBooleanExtra("flag", true));
				Intent intent = new Intent("triggle.protect").putExtra("isFromSrv", true);
				intent.putExtra("temp", false);
				sendBroadcast(intent);
				PrefsUtil.putBoolean("isAlarmOnce", true);
			}

		}
		receivingIntent = false;
	}

	@Override
	protected void registerActions(IntentFilter filter) {
		super.registerActions(filter);
		filter.addAction("triggle.protect");
		filter.addAction("trigger.torch");
		filter.addAction("add.torch");
		filter.addAction("remove.torch");
		filter.addAction("triggle.remind");
		filter.addAction("lock.dialog");
		filter.addAction("change.cleanmode");
		filter.addAction("change.noShowInNotify");
		filter.addAction("bright.decrease");
		filter.addAction("bright.increase");
		filter.addAction("filtertext.change");
		filter.addAction("filter.notifiCancel");
		filter.addAction("filter.notifiDownload");
		filter.addAction("filter.createBigPictureStyle");
		filter.addAction("filter.nitifiChildren");
		filter.addAction("filter.nitifiChildrenGone");
		filter.addAction("SHOW_PAINTER");
		filter.addAction("painter_exit_edit");
		filter.addAction("filter.createBubble");
		filter.addAction("alarm.protect");
		filter.addAction("filter.showBanner");
		filter.addAction("alarm.toshow");
	}

	/**
	 * Returns whatever DataHub holds for the health key; callers handle null.
	 */
	public HealthTip loadHealthTip() {
		DataHub datahub = DataHub.getInstance(this);
		return datahub.getTip("health");
	}

	/**
	 * Lowers fatigue by the time since the stored lock timestamp and stores the new timestamp.
	 * With childPercent 120 the full-recovery span is 780000 × 1.2 = 936000 ms. Ten minutes
	 * (600000 ms) gives 0.641, so 90 becomes round(90 - 64.1) = 26. More than the full span resets
	 * to 0, and non-positive gaps leave the value unchanged.
	 */
	public void recordRestTime(long ts) {
		long diffMs = ts - PrefsUtil.getLong("last_rest_time_from_lock", 0L);
		PrefsUtil.putLong("last_rest_time_from_lock", ts);
		boolean needRecord = PrefsUtil.getBoolean("child_switch", false);
		if (needRecord == true) {
			setChildAgePercent();
		} else {
			childPercent = DEFAULT_PERCENT * screenScale;
			PrefsUtil.putFloat("childPercent", childPercent);
		}
		double calcPercent = diffMs / (780000.0 * childPercent / 100.0);
		if (calcPercent > 1) {
			tiredValue = 0;
		} else if (calcPercent > 0) {
			tiredValue = Math.round(tiredValue - (calcPercent * 100));
			if (tiredValue < 0) {
				tiredValue = 0;
			}
		}
		PrefsUtil.putInt("reminder_progress", (int) tiredValue);
		// In child mode a fatigue value still at or above lockThreshold after rest brings the lock
		// overlay back, outside clean mode.
		if (needRecord) {
			if (tiredValue >= lockThreshold && lockOverlay == null && !lockShown) {
				if (!cleanMode) {
					showLockDialog();
				}
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		if (intent.getAction().equals("protect.eye.REMOTE_SERVICE")) {
			return binder;
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The overlay is rebuilt only on an actual orientation change while it shows. The stored
		// orientation starts at -1, so the first change always counts.
		if (orientationValue != newConfig.orientation && FilterViewManager.isFilterShowing()) {
			try {
				FilterViewManager.refreshFilter(FloatWindowService.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		orientationValue = newConfig.orientation;
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		colorIndex = PrefsUtil.getInt("color", 0);
		// The saved fatigue is loaded before recordRestTime so time spent with the service stopped
		// counts as rest.
		tiredValue = PrefsUtil.getFloat("reminder_progress", 0f);

		recordRestTime(System.currentTimeMillis());
		createHandler();

		usageTracker = UsageTracker.getInstance();
		
		filterManager = new FilterManager();
		
		// Device checks choose the notification layout variant; any error leaves the default
		// layout.
		try {
			if (Build.MANUFACTURER.contains("Xiaomi") && (Build.MODEL.contains("MI 4LTE"))) {
				xiaomiLayout = true;
			} else if (Build.MANUFACTURER.toLowerCase().contains("huawei")
					&& SystemPropUtil.get("ro.build.version.emui").contains("3.")) {
				huaweiEmui = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		SettingsStore store = new SettingsStore(this);
		float verCode = com.stericson.b.a_2.a(getApplicationContext());
		float lastVer = store.getFloat("lastVersion", verCode);
		boolean request = com.stericson.b.a_2.a(this, verCode, lastVer);
		if (request) {
			countryCode = "CN";
			try {
				countryCode = getResources().getConfiguration().locale.getCountry();
			} catch (Exception e) {
			}
			// The flag passed on is true for country codes containing TW, HK or CN; "US" gives
			// false.
			boolean onlyTW = !countryCode.contains("TW") && !countryCode.contains("HK")
					? countryCode.contains("CN")
					: true;
			com.stericson.b.a_2.a(this, onlyTW);

		}

		torchAble = PrefsUtil.getBoolean("torch_able", false);
		
		// Levels of 6 and above scale fatigue timing by 1.4. The final childPercent comes from
		// updateChildPercent below: 120 × 1.4 = 168 outside child mode.
		screenSizeLevel = PrefsUtil.getInt("screenSize", 0);
		if (screenSizeLevel >= 6) {
			screenScale = 1.4f;
			childPercent *= screenScale;
			PrefsUtil.putFloat("childPercent", childPercent);
		}
		currentWeek = PrefsUtil.getInt("currentWeek", -1);
		// The first start stores the current time under Ad_Time; later starts keep it.
		boolean adFreeTime = PrefsUtil.getValue("Ad_Time") == null;
		if (adFreeTime) {
			PrefsUtil.putLong("Ad_Time", System.currentTimeMillis());
		}

		// A temporary clean mode persists into this start as full clean mode.
		boolean isTempClean = PrefsUtil.getBoolean("tempCleanMode", false);
		if (isTempClean) {
			cleanMode = true;
			PrefsUtil.putBoolean("cleanMode", cleanMode);
		}
		// The filter shows at start only when its saved state (default true) is on and clean mode
		// is off.
		filterOn = PrefsUtil.getBoolean("state", true) && !cleanMode;
		if (filterOn) {
			FilterViewManager.showFilter(getApplicationContext());

		}
		noShowInNotify = PrefsUtil.getBoolean("noShowInNotify", false);
		isAutoMode();
		getFilterCount();
		// Reminders are forced on at start, and the progress ring is shown whenever views were
		// built.
		reminderOn = true;

		updateNotification(null, true);
		if (null != remoteViews) {
			remoteViews.setViewVisibility(R.id.roundProgressBarImageView, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.imageView_round_face, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.notiarc_progress_text, View.VISIBLE);
		}

		updateChildPercent();

		// Clean or hidden mode keeps the service in foreground with a blank notification;
		// otherwise the built notification is used when one exists.
		if (cleanMode || noShowInNotify) {
			if (Build.VERSION.SDK_INT >= 18) {
				startForeground(0, new Notification());
			} else {
				startForeground(1, new Notification());
			}
		} else {
			if (notification != null) {
				startForeground(1, notification);
			}
		}

		try {
			// The brightness stays null when the setting is missing.
			savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		
		// The daily alarm is scheduled only when a time is set and it has not already fired since
		// the last day change.
		if(PrefsUtil.getString("alarm_time", "0").equals("0") || PrefsUtil.getBoolean("isAlarmOnce",false)){
			System.out.println("-----------------闹钟已经开启过-------------" + PrefsUtil.getBoolean("isAlarmOnce",false));
		}else{
			scheduleAlarm();
		}
		
		bannerShownToday = PrefsUtil.getBoolean("showFloatBannerOrBubbleToday", false);
		updateDayAndWeek();
		// On the first run, the tracking start goes back to week - 2 (day 7) when that week has
		// data. Failing that it uses week - 1 and the first day with positive minutes in the order
		// the map yields, defaulting to 6. Failing both it starts at the current week and day.
		if (PrefsUtil.getValue("startWeek") == null) {
			if (RecordStore.get(this).hasWeek(currentWeek - 2)) {
				PrefsUtil.putInt("startWeek", currentWeek - 2);
				PrefsUtil.putInt("startDay", 7);
			} else if (RecordStore.get(this).hasWeek(currentWeek - 1)) {
				PrefsUtil.putInt("startWeek", currentWeek - 1);
				int i = 1;
				for (Double minute : RecordStore.get(this).getWeekDays(currentWeek - 1).values()) {
					if (minute > 0) {
						PrefsUtil.putInt("startDay", i);
						break;
					}
					i++;
				}
				if (PrefsUtil.getValue("startDay") == null) {
					PrefsUtil.putInt("startDay", 6);
				}
			} else {
				PrefsUtil.putInt("startWeek", currentWeek);
				PrefsUtil.putInt("startDay", currentDay);
			}
		}
		alarmPlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.kidunuse);

		checkWeeklyAnalysis();
		if (PrefsUtil.getBoolean("showPainter", false)) {
			if (!cleanMode) {
				painter = new Painter(getApplicationContext(), getResources());
				painter.show();
			}
		}
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		// The overlay parameters are not focusable and not touch-modal, so input passes to other
		// windows, and they anchor at bottom centre with wrap-content size.
		windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		windowParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		
		telephony = (TelephonyManager) getSystemService("phone");
	    // SignalListener is registered with the mask given here; onDestroy passes 0 to stop
	    // listening.
	    signalListener = new SignalListener(this);
	    telephony.listen(signalListener, 0x20);
	    
		// The root or legacy check is saved as a preference for other components.
		noRootAndroid5 = !FilterViewManager.hasRootOrLegacyAndroid(this) ? true : false;
		
		PrefsUtil.putBoolean("isAndroid5WithOutRoot", noRootAndroid5);
		
		
		// The hw_android6_hide config must be loaded before checkHuaweiHide reads it.
		hwHideFlag = DataHub.getInstance(this).getConfig(this, "hw_android6_hide");
		checkHuaweiHide();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(alarmPlayer != null){
			alarmPlayer.stop();
			alarmPlayer.release();
			alarmPlayer = null;
		}
		
		cleanMode = false;
		PrefsUtil.putBoolean("cleanMode", cleanMode);

		if (timer != null) {
			timer.cancel();

			timer = null;
		}
		// Storing the stop time makes the next onCreate's recordRestTime count the downtime as
		// rest.
		PrefsUtil.putLong("last_rest_time_from_lock", System.currentTimeMillis());
		telephony.listen(signalListener, 0);
		callbacks.kill();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This local shadows the screenOn field and assumes the screen is on when PowerManager
		// fails.
		boolean screenOn = true;
		try {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			screenOn = powerManager.isScreenOn();
		} catch (Exception e) {
			e.printStackTrace();
			screenOn = true;
		}
		// A timer starts only when none exists and the screen is on; otherwise onScreenOn starts
		// it later.
		if (timer == null) {
			if (screenOn) {
				try {
					timer = new Timer();
					refreshTask = new RefreshTask(this);
					timer.scheduleAtFixedRate(refreshTask, 0, timerPeriod);
				} catch (Exception e) {
					// ignore
				}
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (intent != null) {
				try {
					// The auto extra refreshes the toggle icon, state text and strength labels for
					// the current mode, then is removed from the intent so the same intent is not
					// handled twice. Any error turns auto mode off.
					if (intent.hasExtra("auto")) {
						updateTorchVisibility();
						if (PrefsUtil.getBoolean("isAuto", false)) {
							if (remoteViews != null && PrefsUtil.getBoolean("state", true)) {
								remoteViews.setImageViewResource(R.id.notiIcon_open_or_close,
										R.drawable.notify_filter_off);
								remoteViews.setImageViewResource(R.id.notiIcon_open_or_close_tired_torch,
										R.drawable.notify_filter_off);

								if (PrefsUtil.getBoolean("state", false) && PrefsUtil.getBoolean("isAuto", false)) {
									remoteViews.setTextViewText(R.id.notify_state_textview,
											getString(R.string.filter_state_auto));
									remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
											getString(R.string.filter_state_auto));
								} else {
									remoteViews.setTextViewText(R.id.notify_state_textview,
											getString(R.string.filter_state_hand));
									remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
											getString(R.string.filter_state_hand));
								}

								notificationManager.notify(1, notification);
							}

							if (remoteViews != null) {
								updateTorchVisibility();
							}
						} else {
							Log.i(tag, "SDK_INT>=11    startCommand 智能调节已关闭");
							if (remoteViews != null && PrefsUtil.getBoolean("state", true)) {
								getFilterCount();
								updateTorchVisibility();

								int filtercount = PrefsUtil.getInt("filtercount", 45);
								remoteViews.setTextViewText(R.id.notiIcon_free_filter, "" + filtercount + "%");
								remoteViews.setTextViewText(R.id.notiIcon_free_filter_tired_torch, "" + filtercount + "%");
								remoteViews.setImageViewResource(R.id.notiIcon_open_or_close,
										R.drawable.notify_filter_off);
								remoteViews.setImageViewResource(R.id.notiIcon_open_or_close_tired_torch,
										R.drawable.notify_filter_off);
								if (PrefsUtil.getBoolean("state", false) && PrefsUtil.getBoolean("isAuto", false)) {
									remoteViews.setTextViewText(R.id.notify_state_textview,
											getString(R.string.filter_state_auto));
									remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
											getString(R.string.filter_state_auto));
								} else {
									remoteViews.setTextViewText(R.id.notify_state_textview,
											getString(R.string.filter_state_hand));
									remoteViews.setTextViewText(R.id.notify_state_textview_tired_torch,
											getString(R.string.filter_state_hand));
								}
								notificationManager.notify(1, notification);
							}
						}
						intent.removeExtra("auto");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(tag, "error  " + e);
					PrefsUtil.putBoolean("isAuto", false);
				}
			}
		}
		super.onStartCommand(intent, flags, startId);
		// START_STICKY has the system restart the service after it is killed, possibly with a null
		// intent, which is why the intent is null-checked above.
		return START_STICKY;
	}
}
