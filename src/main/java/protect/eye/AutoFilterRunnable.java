package protect.eye;

/** Lays out the default marks once the sliders have their size. */
class AutoFilterRunnable implements Runnable {
    AutoFilterRunnable(AutoFilterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.layoutPercentTexts();
    }

    final AutoFilterClickListener listener;
}
