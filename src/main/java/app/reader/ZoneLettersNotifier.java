/*
 * A Runnable that delivers a zone's recognized regions through onUpdate. The list is held by
 * reference, so any change made to it before run is what the listener sees.
 */
package app.reader;

import java.util.List;

/**
 * Hands the letters recognized in a zone to the listener.
 */
class ZoneLettersNotifier implements Runnable {
	final RecognizerFirstZoneTask task;
	final List<TextRegion> letters;
	final int zoneIndex;

	ZoneLettersNotifier(RecognizerFirstZoneTask task, List<TextRegion> letters, int zoneIndex) {
		this.task = task;
		this.letters = letters;
		this.zoneIndex = zoneIndex;
	}

	@Override
	public void run() {
		task.listener.onUpdate(letters, 0, zoneIndex);
	}
}
