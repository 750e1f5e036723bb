/*
 * Runnable form of the failure callback; the listener receives a new empty list rather than null,
 * along with the page index and 0.
 */
package app.reader;

import java.util.ArrayList;

/**
 * Tells the listener that a page could not be recognized: it ends with no letters.
 */
class PageFailedNotifier implements Runnable {
	final RecognizerWholePageTask task;
	final int pageIndex;

	PageFailedNotifier(RecognizerWholePageTask task, int pageIndex) {
		this.task = task;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		task.listener.onEnd(new ArrayList<TextRegion>(), pageIndex, 0);
	}
}
