/*
 * A Runnable that calls the task listener's no-argument onEnd on whichever thread runs it.
 */
package app.reader;

/**
 * Tells the listener that the zones are done without any result.
 */
class ZoneDoneNotifier implements Runnable {
	final RecognizerFirstZoneTask task;

	ZoneDoneNotifier(RecognizerFirstZoneTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onEnd();
	}
}
