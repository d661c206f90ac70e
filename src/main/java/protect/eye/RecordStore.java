/*
 * A process-wide singleton over "records.db", made through get() with the application context.
 * save adds to the apps tally, getTopRecords reads it back, and resetAll empties it. insert copies
 * rows into days, and hasDay checks for them. addMinutes adds to one minutes row per week and day,
 * and getWeekDays reads a week back as seven days.
 */
package protect.eye;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen minutes per week and day (table minutes), today's app tally (apps) and the days' top
 * apps kept from it (days).
 */
public class RecordStore extends SQLiteOpenHelper {
	private static RecordStore instance;
	private final Context context;

	private RecordStore(Context context) {
		super(context, "records.db", null, 1);
		this.context = context;
	}

	public static synchronized RecordStore get(Context context) {
		Context app = context.getApplicationContext();
		// The cached helper is replaced only when the application context object differs from the
		// one it was made with.
		if (instance == null || instance.context != app) {
			instance = new RecordStore(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key gives one minutes row per (week, day) pair. The days table has no key,
		// so inserting the same day twice keeps both rows unless the caller checks hasDay first.
		db.execSQL("CREATE TABLE minutes (week INTEGER, day INTEGER, minutes REAL, PRIMARY KEY (week, day))");
		db.execSQL("CREATE TABLE apps (name TEXT PRIMARY KEY, count INTEGER)");
		db.execSQL("CREATE TABLE days (day INTEGER, name TEXT, count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds the record's count to its app in today's tally. */
	public void save(DayRecord record) {
		SQLiteDatabase db = getWritableDatabase();
		// INSERT OR IGNORE creates the row at 0 only if it is missing, and the UPDATE then adds to
		// it. For example, saving "x" with count 3 twice leaves 6.
		db.execSQL("INSERT OR IGNORE INTO apps VALUES (?, 0)", new Object[] { record.name });
		db.execSQL("UPDATE apps SET count = count + ? WHERE name = ?", new Object[] { record.count, record.name });
	}

	/** Today's tally, most used first. */
	public DayRecord[] getTopRecords() {
		Cursor c = getReadableDatabase().rawQuery("SELECT name, count FROM apps ORDER BY count DESC", null);
		// The array is sized from the cursor count and filled in query order. An empty tally gives
		// an empty array.
		DayRecord[] records = new DayRecord[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			records[i] = new DayRecord();
			records[i].name = c.getString(0);
			records[i].count = c.getInt(1);
		}
		c.close();
		return records;
	}

	/** Whether today's tally holds anything to keep. */
	public boolean isRecordReady() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "apps") > 0;
	}

	/**
	 * Gives the same answer as isRecordReady.
	 */
	public boolean canRecord() {
		return isRecordReady();
	}

	/** Empties today's tally. */
	public void resetAll() {
		getWritableDatabase().delete("apps", null, null);
	}

	public void insert(DayRecord record) {
		ContentValues values = new ContentValues();
		values.put("day", record.day);
		values.put("name", record.name);
		values.put("count", record.count);
		getWritableDatabase().insert("days", null, values);
	}

	public boolean hasDay(int day) {
		// The day is bound as text, which SQLite compares numerically against the INTEGER column.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "days", "day = ?", new String[] { "" + day }) > 0;
	}

	public void addMinutes(int week, int day, int minutes) {
		SQLiteDatabase db = getWritableDatabase();
		// Uses the same missing-row-then-add steps as save. An int of minutes is added to the REAL
		// column.
		db.execSQL("INSERT OR IGNORE INTO minutes VALUES (?, ?, 0)", new Object[] { week, day });
		db.execSQL("UPDATE minutes SET minutes = minutes + ? WHERE week = ? AND day = ?",
				new Object[] { minutes, week, day });
	}

	/** Forgets a week's minutes (the same week number of an earlier year). */
	public void clearWeek(int week) {
		// Deletes every day row of that week.
		getWritableDatabase().delete("minutes", "week = ?", new String[] { "" + week });
	}

	public boolean hasWeek(int week) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "minutes", "week = ?", new String[] { "" + week }) > 0;
	}

	/** Days 1..7 of the week, in order, with their minutes (0 for a day without any). */
	public Map<Integer, Double> getWeekDays(int week) {
		Map<Integer, Double> days = new LinkedHashMap<Integer, Double>();
		for (int day = 1; day <= 7; day++) {
			// Days 1 to 7 are pre-filled with zeros in insertion order, and stored rows overwrite
			// them. For example, one row for day 2 with 30.0 gives {1=0.0, 2=30.0, 3=0.0, …
			// 7=0.0}.
			days.put(day, 0.0);
		}
		Cursor c = getReadableDatabase().rawQuery("SELECT day, minutes FROM minutes WHERE week = ?",
				new String[] { "" + week });
		while (c.moveToNext()) {
			days.put(c.getInt(0), c.getDouble(1));
		}
		c.close();
		return days;
	}
}
