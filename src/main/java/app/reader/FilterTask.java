/*
 * Runs one image filter on a background thread behind a non-blocking progress dialog, then hands
 * the result to a callback on the UI thread and may speak the filter's name. The filter comes from
 * the static filterMode, which each constructor sets, so the newest task's choice is shared by
 * every instance. A static running flag lets one filter run at a time; a task started meanwhile
 * returns null and only closes its own dialog.
 */
package app.reader;

import com.raltedex.mercurypagereader.R;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

public class FilterTask extends AsyncTask<Bitmap, Integer, Bitmap> {

	Activity activity;
	FilterCallback callback;
	SpeechPlayer speechPlayer;
	ProgressDialog progressDialog;
	private static final String TAG = null;
	private boolean showMessage;
	/**
	 * Values of 11 and above are reset to 0 in applyFilter; other values outside 0 to 10 leave the
	 * image unchanged and the spoken name empty.
	 */
	static int filterMode = 0;
	static boolean running = false;
	
	public FilterTask(Activity activity, FilterCallback callback, int filterType, boolean showMessage){
		
		this.activity = activity;
		speechPlayer = SpeechPlayer.getInstance(activity);
		this.callback = callback;
		this.showMessage = showMessage;
		filterMode = filterType;
	}

	protected void onPreExecute() {
		super.onPreExecute();

		// The flags let touches outside the dialog reach the windows behind it and keep key focus
		// away from it, and the screen is not dimmed.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.LOADING_LAYOUT_TEXTVIEW));
		progressDialog.setCancelable(false);
		progressDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		progressDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		progressDialog.show();

	}

	@Override
	protected Bitmap doInBackground(Bitmap... bitmaps) {

		return applyFilter(bitmaps);
		
	
	}

	protected void onPostExecute(Bitmap result) {
		showResult(result);
	}

	protected Bitmap applyFilter(Bitmap... bitmaps)
	{
		
		if (running){
			return null;
		}
		running = true;
		
		// Filters work on a mutable ARGB_8888 copy, so the caller's bitmap is not changed.
		Bitmap image = bitmaps[0].copy(Bitmap.Config.ARGB_8888, true);
		

		
		try {

			if (filterMode >= 11){
				filterMode = 0;
			}
			
			switch (filterMode) 
			{
				
			case 0: // none
				break;
			case 1:
				ImageFilters.apply(image, true, false, null, null);
				break;
			case 2:
				ImageFilters.apply(image, false, false, ImageFilters.BLACK, ImageFilters.WHITE);
				break;
			case 3:
				ImageFilters.apply(image, false, false, ImageFilters.WHITE, ImageFilters.BLACK);
				break;
			case 4:
				ImageFilters.apply(image, false, false, ImageFilters.BLACK, ImageFilters.YELLOW);
				break;
			case 5:
				ImageFilters.apply(image, false, false, ImageFilters.YELLOW, ImageFilters.BLACK);
				break;
			case 6:
				ImageFilters.apply(image, false, false, ImageFilters.BLACK, ImageFilters.GREEN);
				break;
			case 7:
				ImageFilters.apply(image, false, false, ImageFilters.GREEN, ImageFilters.BLACK);
				break;
			case 8:
				ImageFilters.apply(image, false, false, ImageFilters.BLUE, ImageFilters.YELLOW);
				break;
			case 9:
				ImageFilters.apply(image, false, false, ImageFilters.YELLOW, ImageFilters.BLUE);
				break;
			case 10:
				ImageFilters.apply(image, false, true, null, null);
				break;
			}

		} catch (Exception e) {
			// A failure inside a filter is logged and the copy is still returned as it stands.
			e.printStackTrace();
		}
		
		return image;
		
		
	}
	

	protected void showResult(Bitmap result){
	
		// Null means another task holds the running flag; that task still owns the flag, so it is
		// not cleared here.
		if (result == null){
			
			Log.e(TAG, "Still processing");
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			
			return;
		}
		
		if (callback != null){
			callback.onFilterApplied(activity, result);
		}
		
		
		

		// Speech in progress is stopped before the filter name may be announced.
		if (speechPlayer.isSpeaking()) {
			speechPlayer.stop();
		}
		
		
		String name = "";
		
		
		// Maps the mode to its name in the same order as applyFilter, for example mode 4 gives
		// blackOnYellow; after a wrap from 11 the mode reads 0, the original.
		switch (filterMode){
		case 0:
			name = activity.getResources().getString(R.string.original);
			break;
		case 1:
			name = activity.getResources().getString(R.string.highContrast);
			break;
		case 2:
			name = activity.getResources().getString(R.string.blackOnWhite);
			break;
		case 3:
			name = activity.getResources().getString(R.string.whiteOnBlack);
			break;
		case 4:
			name = activity.getResources().getString(R.string.blackOnYellow);
			break;
		case 5:
			name = activity.getResources().getString(R.string.yellowOnBlack);
			break;
		case 6:
			name = activity.getResources().getString(R.string.blackOnGreen);
			break;
		case 7:
			name = activity.getResources().getString(R.string.greenOnBlack);
			break;
		case 8:
			name = activity.getResources().getString(R.string.blueOnYellow);
			break;
		case 9:
			name = activity.getResources().getString(R.string.yellowOnBlue);
			break;
		case 10:	
			name = activity.getResources().getString(R.string.GRAYSCALE);
			break;

	
		}
	
	
		if (showMessage){
			speechPlayer.speak(name, "");
		}
		
		
	
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// Cleared only after the callback and dialog are done, which lets the next task run.
		running = false;
		
	}

	/**
	 * This task calls only onFilterApplied, with the filtered copy, on the UI thread.
	 */
	public static interface FilterCallback{
		
		public void onPreview(Activity activity, Bitmap preview);
		public void onFilterApplied(Activity activity, Bitmap filtered);

		
	}
	
	
}
