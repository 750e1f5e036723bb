/*
 * A Runnable that calls the task listener's onBegin, reading task.listener only when it runs, not
 * when it is built.
 */
package app.reader;

/**
 * Tells the listener that the first zone has been recognized.
 */
class ZoneFirstResultNotifier implements Runnable {
	final RecognizerFirstZoneTask task;

	ZoneFirstResultNotifier(RecognizerFirstZoneTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onBegin();
	}
}
