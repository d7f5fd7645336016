/*
 * Scrolls the activity's log list to its last entry. It is posted to the list so it runs after the
 * adapter update.
 */
package renz.javacodez.vpn.activities;

public class ScrollToEndTask implements Runnable {
	public final MainActivity activity;

	@Override
	public void run() {
		activity.logList.setSelection(activity.logEntries.size() - 1);
	}

	public ScrollToEndTask(MainActivity activity) {
		super();
		this.activity = activity;
	}
}
