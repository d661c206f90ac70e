package protect.eye.ui.tab;

/** What the tabs ask of TabMainActivity. */
public interface TabMessageListener {
	void notifyRefresh();

	void sendHandlerMessage(int message);
}
