package protect.eye.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.cloudyway.util.PrefsUtil;

import java.io.File;

/** The full-screen filter view and the other overlays the service puts in the WindowManager. */
public class FilterViewManager {
    /** The filter's view while it shows, else null. */
    public static View filterView;

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private static WindowManager.LayoutParams params(int width, int height, int gravity, int flags) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, flags, PixelFormat.TRANSLUCENT);
        p.gravity = gravity;
        return p;
    }

    private static WindowManager.LayoutParams filterParams() {
        return params(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Gravity.CENTER, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /** Adds the filter if it is not showing, coloured from the saved filtercount and color. */
    public static void showFilter(Context context) {
        if (filterView == null) {
            filterView = new View(context);
            windowManager(context).addView(filterView, filterParams());
        }
        filterView.setBackgroundColor(getFilterColor(PrefsUtil.getInt("filtercount", 45),
                PrefsUtil.getInt("color", 0)));
    }

    public static void hideFilter(Context context) {
        if (filterView != null) {
            windowManager(context).removeView(filterView);
            filterView = null;
        }
    }

    /** Lays the filter out again, e.g. to cover the screen after a rotation. */
    public static void refreshFilter(Context context) {
        if (filterView != null) {
            windowManager(context).updateViewLayout(filterView, filterParams());
        }
    }

    public static boolean isFilterShowing() {
        return filterView != null;
    }

    /** Palette entry colorIndex of ColorUtil.colors at alpha percent opacity. */
    public static int getFilterColor(int alpha, int colorIndex) {
        return ColorUtil.getFilterColor(alpha, ColorUtil.colors[colorIndex]);
    }

    /** Adds a centred wrap-content overlay; its layout params are WindowManager.LayoutParams. */
    public static void addFloatView(Context context, View view) {
        windowManager(context).addView(view, params(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
    }

    public static void removeFloatView(Context context, View view) {
        windowManager(context).removeView(view);
    }

    /** Adds a full-width overlay at the top of the screen. */
    public static void addAdView(Context context, View view) {
        windowManager(context).addView(view, params(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True when a su binary exists or the system is older than Android 5. */
    public static boolean hasRootOrLegacyAndroid(Context context) {
        return Build.VERSION.SDK_INT < 21 || new File("/system/bin/su").exists()
                || new File("/system/xbin/su").exists();
    }
}
