package protect.eye;

/** An app's use count, on a day of the year once stored in the history. */
public class DayRecord {
	public String name;
	public int count;
	public int day;
}
