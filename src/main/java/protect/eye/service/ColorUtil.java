package protect.eye.service;

import android.animation.ArgbEvaluator;

/** The filter's colours: a light-to-deep amber palette, and a colour at a given opacity. */
public class ColorUtil {
    public static final int[] colors = {0xFFFFD080, 0xFFE8A040, 0xFFB06820, 0xFF603010};
    public static final int baseColor = colors[1];

    /** The colour at step 0..40 along the palette, blended between its neighbouring entries. */
    public static int getColor(int step, int[] colors) {
        float pos = step * (colors.length - 1) / 40f;
        int i = Math.min((int) pos, colors.length - 2);
        return (Integer) new ArgbEvaluator().evaluate(pos - i, colors[i], colors[i + 1]);
    }

    /** baseColor at percent (0..100) opacity. */
    public static int getFilterColor(int percent, int baseColor) {
        return (percent * 255 / 100) << 24 | (baseColor & 0xFFFFFF);
    }
}
