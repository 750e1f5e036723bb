/*
 * Runnable form of the listener's onBegin, so the call can be posted to run on another thread.
 */
package app.reader;

/**
 * Tells the listener that the first page has been recognized.
 */
class PageFirstResultNotifier implements Runnable {
	final RecognizerWholePageTask task;

	PageFirstResultNotifier(RecognizerWholePageTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onBegin();
	}
}
