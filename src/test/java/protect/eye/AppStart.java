/*
 * Drives a launch inside Robolectric with native graphics and writes screenshots as PNG files. It
 * opens the launcher activity and registers a real FloatWindowService binder for the bind intent.
 * It then follows the activities that each finishing screen starts, capturing and backing out of
 * GuideActivity. Finally it captures and confirms the tips screen, captures the main screen,
 * clicks its filter button and captures again. Filter visibility is printed before and after the
 * click, not asserted.
 */
package protect.eye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import net.eyeprotect.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import protect.eye.service.FilterViewManager;
import protect.eye.service.FloatWindowService;

/**
 * The start command (see README): runs the launcher as a phone would, with the filter service
 * running, closes the first run's tips, presses the main screen's filter button and saves each
 * screen as PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shot system property sets the path prefix, and each file is named prefix-name.png, so
     * the default gives target/screen-main.png. The directory must already exist, or
     * FileOutputStream throws.
     */
    private final String shot = System.getProperty("shot", "target/screen");

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> screen = open(launch); // it starts the service
        Intent bind = new Intent("protect.eye.REMOTE_SERVICE").setPackage(app.getPackageName());
        // Only create() is run. The binder from onBind is then registered, so any bindService with
        // this intent connects to this same instance.
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FloatWindowService.class), service.get().onBind(bind));
        // A screen that finishes at once has started another. The loop destroys it and opens the
        // next started intent until a screen stays open.
        while (screen.get().isFinishing()) {
            screen.destroy();
            screen = open(shadowOf(app).getNextStartedActivity());
            if (screen.get() instanceof GuideActivity) {
                save(screen.get(), "guide");
                // Backing out finishes the guide, so the loop goes on to the next started
                // activity.
                screen.get().onBackPressed();
            }
        }
        // The tips screen must be next in the started queue. If nothing was started, open() throws
        // a NullPointerException on the null intent.
        Activity tips = open(shadowOf(app).getNextStartedActivity()).get();
        save(tips, "tips");
        tips.findViewById(R.id.tips_confirm).performClick();
        save(screen.get(), "main");
        System.out.println("filter service running, filter showing: " + FilterViewManager.isFilterShowing());
        screen.get().findViewById(R.id.config_filter_button).performClick();
        // Runs the work the click posted before the state is printed.
        ShadowLooper.idleMainLooper();
        save(screen.get(), "main-pressed");
        System.out.println("after the filter button, filter showing: " + FilterViewManager.isFilterShowing());
        // Tears down the screen in lifecycle order and then the service, so neither carries into
        // later tests in the same process.
        screen.pause().stop().destroy();
        service.destroy();
    }

    /**
     * Builds the class named by the intent's component and runs setup(), which creates, starts and
     * resumes it. An intent without a component fails here.
     */
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private void save(Activity activity, String name) throws Exception {
        // Idling first lets pending posted work and layout land in the picture.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // A fixed 480x800 measure and layout gives every shot the same size, whatever the emulated
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = shot + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " saved as " + file);
    }
}
