package protect.eye.filter;

import com.cloudyway.util.PrefsUtil;

import java.util.Calendar;

/**
 * The smart filter's level for the time of day, as Fragment_nav_autofilter.adjustByTimeOfDay
 * works it out: the built-in level for the hour, moved by the offset of that period's slider
 * (sb1 7:00-12:00, sb2 12:00-18:00, sb3 the rest) from its default, clamped to 0..80.
 */
public class FilterManager {
    private static final int[] LEVELS = {65, 65, 65, 65, 55, 45, 30, 18, 18, 18, 16, 16,
            18, 18, 18, 20, 20, 20, 25, 32, 40, 48, 55, 58};
    private static final int[] DEFAULTS = {10, 30, 60};

    /** withOffsets false gives the hour's built-in level alone. */
    public FilterResult calculate(boolean withOffsets) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int level = LEVELS[hour];
        if (withOffsets) {
            int slider = hour >= 7 && hour < 12 ? 0 : hour >= 12 && hour < 18 ? 1 : 2;
            level += PrefsUtil.getInt("sb" + (slider + 1), DEFAULTS[slider]) - DEFAULTS[slider];
            level = Math.max(0, Math.min(80, level));
        }
        return new FilterResult(level);
    }
}
