/*
 * Makes the same call as ZoneFailedNotifier, but checks the listener for null when run, so a task
 * without one skips the zone silently.
 */
package app.reader;

import java.util.ArrayList;

/**
 * Tells the listener, if any, that a zone was skipped: it ends with no letters.
 */
class ZoneIgnoredNotifier implements Runnable {
	final RecognizerFirstZoneTask task;
	final int zoneIndex;

	ZoneIgnoredNotifier(RecognizerFirstZoneTask task, int zoneIndex) {
		this.task = task;
		this.zoneIndex = zoneIndex;
	}

	@Override
	public void run() {
		if (task.listener != null) task.listener.onEnd(new ArrayList<TextRegion>(), 0, zoneIndex);
	}
}
