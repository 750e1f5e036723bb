/*
 * Copies missing engine assets on a background thread and then installs the engine, showing a
 * horizontal progress dialog only when something needs copying. onPreExecute decides whether
 * copying happens: it leaves progressDialog null when no asset is missing, and runInit treats that
 * null as the signal to skip the copy. Once setup is done, the activity is told through
 * InitListener if it implements that interface.
 */
package app.reader;

import com.raltedex.mercurypagereader.R;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class EngineInitTask extends AsyncTask {
	Activity activity;
	ProgressDialog progressDialog;

	private CopyListener listener = new InitCopyListener(this);
	AssetCopier initializer;
	PathConfig config;

	EngineSetup engine;

	int progress;

	protected Object doInBackground(Object[] objParams) {
			return runInit(null);
		}

	protected void onPostExecute(Object result) {
		onInitDone((Void) result);
	}

	/**
	 * Progress update
	 */
	@SuppressWarnings("deprecation")
	protected void onProgressUpdate(Object[] values) {
		updateProgress((String[]) values);
	}


	/**
	 * Init task
	 */
	public EngineInitTask(Activity activity, PathConfig config) {
		this.activity = activity;
		AssetPaths paths = new AssetPaths();
		this.initializer = new AssetCopier(activity, listener, config, paths);
		this.config = config;
	}

	/**
	 * Initialize task
	 */
	protected void onPreExecute() {
		// The count sizes the dialog, whose max is missing + 1; for example, 3 missing assets give
		// a 0..4 scale.
		int missing = initializer.countMissing();
		if (missing == 0) {
			this.progressDialog = null;
			return;
		}

		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setIndeterminate(false);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setTitle(this.activity.getString(R.string.INITIALIZING) + "...");
		this.progressDialog.setMessage(this.activity.getString(R.string.PLEASE_WAIT) + "...");
		this.progressDialog.setCancelable(false);
		this.progressDialog.setProgress(0);
		this.progressDialog.setMax(missing + 1);
		this.progressDialog.show();
	}

	/**
	 * Copy files
	 */
	protected Void runInit(Void[] notUsed) {
		if (this.progressDialog != null) {
			resetProgress();
			this.initializer.copyAssets();
		}
		// The install step runs on every path, even when the copy is skipped.
		EngineSetup.install(this.config);
		return null;
	}

	@Deprecated
	protected void updateProgress(String... values) {
		// do nothing: deprecated
	}

	protected void onInitDone(Void result) {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		if (this.activity instanceof InitListener) {
			((InitListener)this.activity).onInitFinished();
		}
	}

	private void resetProgress() {
		this.progress = 0;
		this.progressDialog.setProgress(progress);
	}

	/**
	 * This needs a dialog to exist, so it only applies on the copying path.
	 */
	final void incrementProgress() {
		this.progress++;
		this.progressDialog.setProgress(progress);
	}

	public static interface InitListener {
		public void onInitFinished();
	}

}
