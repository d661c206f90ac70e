/*
 * Exercises the find tab's recommended-app list inside TabMainActivity. The cached apklist and
 * completedAdIds are written to the user_info preferences before the tab opens. The tests poll
 * until the progress bar is gone. They cover how many cached items show and which icon each gets,
 * ids that never count as done, an empty list with no network, and tapping a link card. They also
 * cover downloading from a local HTTP server, with the finished file handed to the installer.
 */
package protect.eye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloudyway.util.PrefsUtil;
import com.sun.net.httpserver.HttpServer;

import net.eyeprotect.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences userInfo = app.getSharedPreferences("user_info", 0);
    private TabMainActivity activity;
    private ListView list;

    /**
     * Builds one item's JSON. Title and info are the id prefixed with T and I, and imageUrl is a
     * file URI of loading.png, so images load without a network.
     */
    private static String item(String id, String type, String url, String link, int fixed) {
        return String.format("{\"id\":\"%s\",\"type\":\"%s\",\"title\":\"T%1$s\",\"info\":\"I%1$s\",\"size\":\"2 MB\","
                + "\"imageUrl\":\"%s\",\"downloadUrl\":\"%s\",\"link\":\"%s\",\"fixedFlag\":%d}", id, type,
                new File("src/main/res/drawable/loading.png").getAbsoluteFile().toURI(), url, link, fixed);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times at 10 ms each, about 3 s, running the main looper after each sleep
        // so results posted there are handled. The final assertion fails if the condition never
        // held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private AppListAdapter openFindTab(String apklist, String completed) throws InterruptedException {
        // A null apklist leaves the cache unwritten, for the no-list case. commit() writes
        // synchronously, before the activity reads it.
        if (apklist != null) userInfo.edit().putString("apklist", "[" + apklist + "]").commit();
        userInfo.edit().putString("completedAdIds", completed).commit();
        activity = Robolectric.buildActivity(TabMainActivity.class,
                new Intent(app, TabMainActivity.class).putExtra("defaultFragment", 1)).setup().get();
        list = activity.findViewById(R.id.appListview);
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getVisibility());
        return (AppListAdapter) list.getAdapter();
    }

    private View card(int position) {
        // Builds a fresh card with no recycled view, so it shows the adapter's current state.
        return list.getAdapter().getView(position, null, list);
    }

    private int iconRes(View card) {
        // Compares icons by the drawable resource they were created from.
        return shadowOf(((ImageView) card.findViewById(R.id.imageView_downloaded)).getDrawable()).getCreatedFromResId();
    }

    private Intent lastStarted() {
        Intent last = null;
        // Drains the started-activity queue and keeps the last intent, or null if none was
        // started.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    @Test
    public void cachedListShowsFixedItemsNewsAndAtMostMaxAdCount() throws Exception {
        PrefsUtil.putInt("maxAdCount", 3);
        AppListAdapter adapter = openFindTab(item("101", "app", "", "", 1) + "," + item("102", "news", "", "", 1) + ","
                + item("201", "app", "", "", 0) + "," + item("202", "app", "", "", 0) + "," + item("203", "app", "", "", 0), "101,");
        // Five cached items with maxAdCount 3 show three. Both fixed items are among them, so only
        // one of the three unfixed apps shows.
        assertEquals(3, adapter.getCount());
        View first = card(0);
        assertEquals("T101", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("I101", ((TextView) first.findViewById(R.id.info)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.size)).getText().toString().contains("2 MB"));
        assertNotNull(((ImageView) first.findViewById(R.id.img)).getDrawable());
        // 101 is in completedAdIds, so its icon is the checked one.
        assertEquals(R.drawable.img_download_checked, iconRes(first));
        // A news item uses a different card layout that has newsTitle.
        assertEquals("T102", ((TextView) card(1).findViewById(R.id.newsTitle)).getText().toString());
        assertEquals(R.drawable.img_download, iconRes(card(2)));
    }

    @Test
    public void threeDigitIdsStartingWith9AreNeverDone() throws Exception {
        // Both ids are in completedAdIds. The three-digit 999 still shows the statistic icon,
        // while the four-digit 9999 shows as done.
        openFindTab(item("999", "app", "", "http://a.invalid/", 0) + "," + item("9999", "app", "", "", 0), "999,9999,");
        assertEquals(R.drawable.statistic, iconRes(card(0)));
        assertEquals(R.drawable.img_download_checked, iconRes(card(1)));
    }

    @Test
    public void noListAndNoNetworkOffersSettingsAndEndsOnEmptyList() throws Exception {
        // With no active network and no cached list, the tab must offer a dialog whose positive
        // button opens wireless settings, and it ends with an empty list.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, openFindTab(null, "").getCount());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, lastStarted().getAction());
    }

    @Test
    public void tappingLinkOpensItAndMarksItDoneThenOpensInstalledApp() throws Exception {
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        // A launchable activity under this package makes the app look installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        String link = "market://details?id=com.example.game";
        AppListAdapter adapter = openFindTab(item("301", "app", "", link, 0), "");
        View card = card(0);
        // The first tap opens the market link and marks 301 done, both on the card and in
        // completedAdIds with a trailing comma.
        card.performClick();
        assertEquals(link, lastStarted().getDataString());
        assertEquals(R.drawable.img_download_checked, iconRes(card));
        assertEquals("301,", userInfo.getString("completedAdIds", null));
        assertTrue(adapter.presenter.isCompleted("301"));
        // A second tap, on a fresh card for the same item, opens the installed app's launcher
        // activity instead.
        card(0).performClick();
        assertEquals(game, lastStarted().getComponent());
    }

    @Test
    public void downloadIconDownloadsShowsProgressAndHandsFileToInstaller() throws Exception {
        // A 200 000-byte body lets the size check at the end prove that the whole file arrived.
        byte[] apk = new byte[200_000];
        // Port 0 picks a free port. Only /game.apk answers 200; any other path gets 404 with no
        // body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean ok = ex.getRequestURI().getPath().equals("/game.apk");
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? apk.length : -1);
            if (ok) ex.getResponseBody().write(apk);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            AppListAdapter adapter = openFindTab(item("401", "app", base + "/game.apk", "", 0) + ","
                    + item("402", "app", base + "/none.apk", "", 0) + "," + item("403", "app", "market://game.apk", "", 0), "");
            View ok = card(0).findViewById(R.id.imageView_downloaded), bad = card(1).findViewById(R.id.imageView_downloaded);
            View odd = card(2).findViewById(R.id.imageView_downloaded); // a scheme URL can't open
            ok.performClick();
            odd.performClick();
            bad.performClick();
            // 401 is tracked as downloading right after its click. The wait then lasts until no id
            // is left downloading.
            assertTrue(adapter.presenter.downloadingIds.contains("401"));
            waitFor(() -> adapter.presenter.downloadingIds.isEmpty());
            // Only the successful download is marked done.
            assertEquals("401,", userInfo.getString("completedAdIds", null));
            assertEquals(R.drawable.img_download_checked, shadowOf(((ImageView) ok).getDrawable()).getCreatedFromResId());
            // The icon's content description ends with a percent sign, the progress readout.
            assertTrue(ok.getContentDescription().toString().endsWith("%"));
            assertEquals(R.drawable.img_download, shadowOf(((ImageView) bad).getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.img_download, shadowOf(((ImageView) odd).getDrawable()).getCreatedFromResId());
            Intent install = lastStarted();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer intent's file holds the full 200 000 bytes.
            assertEquals(apk.length, Files.size(new File(install.getData().getPath()).toPath()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
