package app.reader;

import android.util.Log;

class RefreshTask implements Runnable {
	final LoadingActivity activity;
	RefreshTask(LoadingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		// Runs until interrupted. Each pass reassigns activity.pageLoader from this background
		// thread.
		while (true) {
			activity.pageLoader = CameraSettings2.getInstance(activity);
			activity.pageLoader.playProgressSound();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Log.e("LoadingActivity", "InterruptedException");
				// Restore the interrupt flag before exiting the loop.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
};
