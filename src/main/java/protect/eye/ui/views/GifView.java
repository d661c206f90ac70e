/*
 * Decodes a raw GIF into a Movie and animates it by redrawing. onDraw picks the frame from the
 * time since the first draw, modulo the movie's duration. It scales the frame uniformly to fit,
 * centres it, and then invalidates again, so the loop runs only while the movie has a nonzero
 * duration.
 */
package protect.eye.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays a GIF raw resource with {@link Movie}, scaled to fit and centred; draws nothing without one. */
public class GifView extends View {
    private Movie movie;
    private long start;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null); // Movie does not draw on hardware canvases
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        // Resetting start makes the next draw the new time origin, so the animation restarts from
        // its first frame.
        start = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A start of 0 means nothing has been drawn since the last setMovieResource.
        if (start == 0) {
            start = now;
        }
        int duration = movie.duration();
        // Example: a duration of 1000 ms with 2500 ms since start gives frame time 500. A movie
        // with duration 0 always shows its first frame.
        movie.setTime(duration > 0 ? (int) ((now - start) % duration) : 0);
        // Example: a 200x100 view and a 50x50 movie give min(4, 2) = 2. The frame becomes 100x100,
        // and the translate below moves it 50 px right and 0 px down.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        // A still image stops the redraw loop after one frame.
        if (duration > 0) {
            invalidate();
        }
    }
}
