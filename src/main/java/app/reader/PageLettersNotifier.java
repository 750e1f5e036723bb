/*
 * Holds one page's letters and index until run, then passes them to onUpdate. The list is handed
 * over as it is, not copied, so it must not change before run.
 */
package app.reader;

import java.util.List;

/**
 * Hands the letters recognized on a page to the listener.
 */
class PageLettersNotifier implements Runnable {
	final RecognizerWholePageTask task;
	final List<TextRegion> letters;
	final int pageIndex;

	PageLettersNotifier(RecognizerWholePageTask task, List<TextRegion> letters, int pageIndex) {
		this.task = task;
		this.letters = letters;
		this.pageIndex = pageIndex;
	}

	@Override
	public void run() {
		task.listener.onUpdate(letters, pageIndex, 0);
	}
}
