/*
 * Background loop that, every 5 seconds, fetches the CameraSettings2 instance into the activity's
 * feedback field and plays its progress sound, until LoadingActivity.onPause interrupts it.
 */
package app.reader;

import android.util.Log;

class RefreshTask implements Runnable {
	final LoadingActivity activity;
	RefreshTask(LoadingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// Runs until interrupted. Each pass reassigns activity.feedback from this background
		// thread.
		while (true) {
			activity.feedback = CameraSettings2.getInstance(activity);
			activity.feedback.playProgressSound();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Log.e("LoadingActivity", "InterruptedException");
				// Restores the interrupt flag before returning.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
