/*
 * A Runnable that ends a zone by calling onEnd on the task's listener with an empty region list, 0
 * and the zone index.
 */
package app.reader;

import java.util.ArrayList;

/**
 * Tells the listener that a zone could not be recognized: it ends with no letters.
 */
class ZoneFailedNotifier implements Runnable {
	final RecognizerFirstZoneTask task;
	final int zoneIndex;

	ZoneFailedNotifier(RecognizerFirstZoneTask task, int zoneIndex) {
		this.task = task;
		this.zoneIndex = zoneIndex;
	}

	@Override
	public void run() {
		// A new list is made on each run, so the listener may keep or change it.
		task.listener.onEnd(new ArrayList<TextRegion>(), 0, zoneIndex);
	}
}
