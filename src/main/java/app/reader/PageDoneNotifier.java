/*
 * A Runnable, so the call can be posted to run on another thread, for example through a Handler.
 */
package app.reader;

/**
 * Tells the listener that the pages are done without any result.
 */
class PageDoneNotifier implements Runnable {
	final RecognizerWholePageTask task;

	PageDoneNotifier(RecognizerWholePageTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onEnd();
	}
}
