package protect.eye.filter;

/** A filter level worked out by FilterManager. */
public class FilterResult {
    private final int count;

    FilterResult(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
