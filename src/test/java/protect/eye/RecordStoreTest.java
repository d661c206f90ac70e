/*
 * Tests RecordStore, obtained for the application, in two areas: minutes tallied per week and
 * weekday with whole weeks cleared, and per-app day records merged by name into a top list and
 * then reset.
 */
package protect.eye;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    @Test
    public void minutesAddUpPerWeekAndDayAndAWeekClears() {
        RecordStore store = RecordStore.get(RuntimeEnvironment.getApplication());
        // Arguments are week, day and minutes. Day 3 of week 10 receives 5 + 2 = 7, and week 11 is
        // kept apart from week 10.
        store.addMinutes(10, 3, 5);
        store.addMinutes(10, 3, 2);
        store.addMinutes(10, 7, 1);
        store.addMinutes(11, 3, 4);
        // All seven days 1 to 7 are listed in order, and a day with no minutes reports 0.0.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), Arrays.asList(store.getWeekDays(10).keySet().toArray()));
        assertEquals(Arrays.asList(0.0, 0.0, 7.0, 0.0, 0.0, 0.0, 1.0), Arrays.asList(store.getWeekDays(10).values().toArray()));
        store.clearWeek(11);
        assertFalse(store.hasWeek(11));
        assertTrue(store.hasWeek(10));
    }

    @Test
    public void todaysTallyGivesTheTopAppsForTheDayHistory() {
        RecordStore store = RecordStore.get(RuntimeEnvironment.getApplication());
        // The two records named a, with counts 3 and 4, are merged to 7, so a ranks ahead of b
        // with 5.
        for (Object[] r : new Object[][] {{"a", 3}, {"b", 5}, {"a", 4}}) {
            DayRecord d = new DayRecord();
            d.name = (String) r[0];
            d.count = (Integer) r[1];
            store.save(d);
        }
        DayRecord[] top = store.getTopRecords();
        assertEquals("a", top[0].name);
        assertEquals(7, top[0].count);
        assertEquals("b", top[1].name);
        top[0].day = 40;
        // Inserting the top record after setting its day makes hasDay true for day 40 only.
        store.insert(top[0]);
        assertTrue(store.hasDay(40));
        assertFalse(store.hasDay(41));
        store.resetAll();
        // resetAll leaves the store reporting that no record is ready.
        assertFalse(store.isRecordReady());
    }
}
