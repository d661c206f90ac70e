/*
 * Robolectric tests that drive FloatWindowService through broadcasts and check what it adds to the
 * window manager: the drawing overlay, article bubbles and banners, and a health tip, plus the
 * JSON content store and the file downloader. Each test first writes datahub.json and preferences,
 * then starts a service with start() and sends broadcasts with send(), which idles the main looper
 * so the receivers run before the asserts. Every service built is kept in a list and destroyed
 * after the test, and the static FilterViewManager.filterView is cleared before each start and
 * after each test. Helpers read the shadow window manager's view list to find overlays, and
 * await() polls for work that finishes off the main thread.
 */
package protect.eye.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudyway.data.DataHub;
import com.cloudyway.util.PrefsUtil;
import com.notification.progress.util.DownloadListener;
import com.notification.progress.util.DownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.eyeprotect.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Legacy graphics mode keeps the canvas and path shadows that record what was drawn, which the
 * painter test reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ContentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests write this file to give the service articles, tips and config; the bubble test also
     * reads it back to find the read list.
     */
    private final File hub = new File(app.getFilesDir(), "datahub.json");
    /**
     * Holds every service built by start(), so stop() can destroy all of them, including the
     * second one in the painter restart test.
     */
    private final List<ServiceController<FloatWindowService>> started = new ArrayList<>();

    @After
    public void stop() {
        for (ServiceController<FloatWindowService> c : started) c.destroy();
        // The overlay field is static, so without this reset it would carry over into the next
        // test.
        FilterViewManager.filterView = null;
    }

    private FloatWindowService start() {
        // Cleared before each create so a newly built service does not start with an overlay left
        // from an earlier one.
        FilterViewManager.filterView = null;
        started.add(Robolectric.buildService(FloatWindowService.class).create());
        return started.get(started.size() - 1).get();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcast receivers run on the main looper; idling it here means the receiver has
        // finished before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void write(File f, String s) throws Exception {
        Files.write(f.toPath(), s.getBytes("UTF-8"));
    }

    private List<View> windows() {
        // The shadow lists the views currently added to the window manager; tests check membership
        // to tell whether an overlay is on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View painter() {
        // Matching on the class-name prefix also accepts nested or anonymous subclasses of
        // Painter, whose names start the same way; returns null when no painter window is
        // attached.
        for (View v : windows()) if (v.getClass().getName().startsWith(Painter.class.getName())) return v;
        return null;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Polls at most 200 times, 25 ms apart (about 5 seconds), idling the main looper each
        // round so callbacks posted from background threads get to run; the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private String png(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f).toString();
    }

    private Intent opened() {
        // Takes and removes the next recorded activity start, or returns null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void painterDrawsWithSavedPenLeavesEditingAndComesBackAfterRestart() {
        // Pen settings are saved before start; the test later overwrites two of them and checks
        // that hiding the painter writes them back.
        PrefsUtil.putInt("penColor", Color.BLUE);
        PrefsUtil.putInt("penSize", 12);
        PrefsUtil.putInt("penYPosition", 30);
        start();
        send(new Intent("SHOW_PAINTER").putExtra("painterSwitch", false)); // none yet: nothing to hide
        send(new Intent("SHOW_PAINTER").putExtra("painterSwitch", true));
        ViewGroup board = (ViewGroup) painter();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) board.getLayoutParams();
        // While editing, the painter window takes touches, so FLAG_NOT_TOUCHABLE must be clear.
        assertEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        long t = SystemClock.uptimeMillis();
        // A press at (10,300) and a move to (40,350) should make one path with a MOVE_TO and a
        // LINE_TO at exactly those points.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 350, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        board.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(Color.BLUE, drawn.getDrawnPathPaint(0).getColor());
        assertEquals(12f, drawn.getDrawnPathPaint(0).getStrokeWidth(), 0);
        assertEquals("[Point(10.0,300.0,MOVE_TO), Point(40.0,350.0,LINE_TO)]",
                ((ShadowPath) Shadow.extract(drawn.getDrawnPath(0))).getPoints().toString());

        board.getChildAt(0).performClick(); // Done: painter_exit_edit
        ShadowLooper.idleMainLooper();
        // After leaving edit mode the window lets touches pass through and the Done button is
        // hidden.
        assertNotEquals(0, params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(View.GONE, board.getChildAt(0).getVisibility());

        // Zeros written here would survive only if hiding the painter did not save its own values;
        // the asserts after the hide expect blue and 30 again.
        PrefsUtil.putInt("penColor", 0);
        PrefsUtil.putInt("penYPosition", 0);
        send(new Intent("SHOW_PAINTER").putExtra("painterSwitch", false));
        assertNull(painter());
        assertEquals(Color.BLUE, PrefsUtil.getInt("penColor", 0));
        assertEquals(30, PrefsUtil.getInt("penYPosition", 0));

        // The first service is removed from the list before it is destroyed so stop() does not
        // destroy it twice; with showPainter set, the new service must create the painter by
        // itself.
        started.remove(0).destroy();
        PrefsUtil.putBoolean("showPainter", true);
        start();
        assertNotNull(painter());
    }

    @Test
    public void bubblesShowTheStoredArticleAndOpenIt() throws Exception {
        // One article, id 7, whose title, entry_title and desc are T, E and D.
        write(hub, "{\"articles\":[{\"_id\":7,\"title\":\"T\",\"entry_title\":\"E\",\"desc\":\"D\","
                + "\"browser_url\":\"http://example.com/a7\"}]}");
        PrefsUtil.putInt("art_id", 7);
        FloatWindowService s = start();
        send(new Intent("filter.createBubble"));
        LinearLayout bubbles = s.bubbleLayout;
        assertTrue(windows().contains(bubbles));
        // The first three bubbles show title, entry title and desc in that order; substring(i, i +
        // 1) picks T, E and D for i = 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, bubbles.getChildAt(i).getVisibility());
            assertEquals("TED".substring(i, i + 1), ((TextView) bubbles.getChildAt(i)).getText().toString());
        }
        // Clicking the third bubble must remove the bubble window, open the article's browser_url
        // and add id 7 to the read list in the hub file.
        bubbles.getChildAt(2).performClick();
        assertFalse(windows().contains(bubbles));
        assertEquals(Uri.parse("http://example.com/a7"), opened().getData());
        assertTrue(new String(Files.readAllBytes(hub.toPath()), "UTF-8").contains("\"read\":[7]"));
    }

    @Test
    public void bannerShowsOnceItsImageLoadsClosesAndOpensItsArticle() throws Exception {
        // This article has an image_url, so it is shown as a banner and no bubbles are created;
        // the image is a local PNG.
        write(hub, "{\"articles\":[{\"_id\":8,\"image_url\":\"" + png("banner.png")
                + "\",\"browser_url\":\"http://example.com/a8\"}]}");
        PrefsUtil.putInt("art_id", 8);
        FloatWindowService s = start();
        send(new Intent("filter.createBubble"));
        // The banner is attached only after its image loads, so the test polls instead of
        // asserting at once.
        await(() -> windows().contains(s.bannerRoot));
        assertNull(s.bubbleLayout);
        assertNotNull(((ImageView) s.bannerRoot.findViewById(R.id.imageView_banner)).getDrawable());
        View first = s.bannerRoot;
        // The close button removes the banner without starting any activity.
        first.findViewById(R.id.imageView_banner_close).performClick();
        assertFalse(windows().contains(first));
        assertNull(opened());

        // A second createBubble builds a new banner; clicking its image both closes it and opens
        // the article.
        send(new Intent("filter.createBubble"));
        await(() -> windows().contains(s.bannerRoot));
        View second = s.bannerRoot;
        second.findViewById(R.id.imageView_banner).performClick();
        assertFalse(windows().contains(second));
        assertEquals(Uri.parse("http://example.com/a8"), opened().getData());
    }

    @Test
    public void tiredHealthTipShowsDownloadsAndRestoresTheNotification() throws Exception {
        File page = new File(app.getFilesDir(), "tip.html");
        write(page, "rest your eyes");
        // A health tip whose image and url both point at local files, so the download can finish
        // without a network.
        write(hub, "{\"tips\":{\"health\":{\"id\":\"3\",\"title\":\"Rest\",\"content\":\"Look away\",\"image_url\":\""
                + png("tip.png") + "\",\"url\":\"" + Uri.fromFile(page) + "\"}}}");
        // Tiredness 70 with a rest time of now sets up the state that the two refreshes below
        // need.
        PrefsUtil.putInt("reminder_progress", 70);
        PrefsUtil.putLong("last_rest_time_from_lock", System.currentTimeMillis());
        FloatWindowService s = start();
        s.refreshNotification(); // enters the tired state
        s.refreshNotification(); // sends filter.createBigPictureStyle
        ShadowLooper.idleMainLooper();
        // The tip view appears only after its image loads, so the test polls until adLayout exists
        // and is visible.
        await(() -> s.adLayout != null && s.adLayout.getVisibility() == View.VISIBLE);
        View tip = s.adLayout;
        assertTrue(windows().contains(tip));
        assertEquals("Rest", ((TextView) tip.findViewById(R.id.notifi_Adtexttitle)).getText().toString());
        assertEquals("Look away", ((TextView) tip.findViewById(R.id.notifi_Adtextcontent)).getText().toString());
        assertNotNull(((ImageView) tip.findViewById(R.id.noti_image)).getDrawable());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification from before the click is kept, to show it is replaced by a new one.
        Notification before = shadowOf(nm).getNotification(1);

        // The download button must remove the tip, repost notification 1, save the page under the
        // same name in the external files dir and then open it.
        tip.findViewById(R.id.notifi_ad_download).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(windows().contains(tip));
        assertNotNull(shadowOf(nm).getNotification(1));
        assertNotSame(before, shadowOf(nm).getNotification(1));
        File got = new File(app.getExternalFilesDir(null), "tip.html");
        // peekNextStartedActivity waits without taking the intent, so opened() can still read it
        // afterwards.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(got), opened().getData());
        assertEquals("rest your eyes", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
    }

    @Test
    public void missingContentShowsNothing() throws Exception {
        // No hub file exists yet, so art_id 5 matches no article: no bubbles, no banner and no
        // health tip.
        FloatWindowService s = start();
        PrefsUtil.putInt("art_id", 5);
        send(new Intent("filter.createBubble"));
        assertNull(s.bubbleLayout);
        assertNull(s.bannerRoot);
        assertNull(s.loadHealthTip());
        write(hub, "{\"articles\":[{\"_id\":4}],\"config\":{\"hw_android6_hide\":\"1\"}}");
        DataHub data = DataHub.getInstance(app);
        // The file is written after the service has started, so refresh is called before the store
        // is read back.
        data.refresh(app);
        assertNull(data.getArticle(5));
        assertEquals(4, data.getArticle(4).get_id());
        assertEquals("1", data.getConfig(app, "hw_android6_hide"));
        assertEquals("", data.getConfig(app, "unset"));
    }

    @Test
    public void downloadCopiesTheUrlOrReportsTheFailure() throws Exception {
        File src = new File(app.getFilesDir(), "a.bin");
        // A ten-byte source file to copy.
        write(src, "0123456789");
        List<Object> calls = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            public void onProgress(int percent) { calls.add(percent); }
            public void onFinished(File file) { calls.add(file); }
            public void onFailed(Exception e) { calls.add(e); }
        };
        // Downloading a local file URI; the copy is expected in the external files dir as a.bin.
        DownloadUtil.download(app, "a", Uri.fromFile(src).toString(), listener);
        // Listener calls come from outside the test thread, so the test waits until both have
        // arrived.
        await(() -> calls.size() == 2);
        File got = new File(app.getExternalFilesDir(null), "a.bin");
        // Exact order: a single progress of 100, then onFinished with the copied file.
        assertEquals(List.of(100, got), calls);
        assertEquals("0123456789", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
        calls.clear();
        // A source that does not exist must give exactly one call, an exception, with no progress
        // or finish.
        DownloadUtil.download(app, "b", Uri.fromFile(new File(app.getFilesDir(), "none")).toString(), listener);
        await(() -> calls.size() == 1);
        assertTrue(calls.get(0) instanceof Exception);
    }
}
