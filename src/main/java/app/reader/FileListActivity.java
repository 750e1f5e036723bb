/*
 * Activity that lists the absolute path of each file in the "PageReader" folder under the pictures
 * directory, one text line per file, in a vertical layout inside a scroll view.
 */
package app.reader;

import android.app.Activity;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;

public class FileListActivity extends Activity {

	private LinearLayout contentLayout;
	String folderName = "PageReader";

	/**
	 * Runs on every resume and rereads the folder. The new scroll view replaces the earlier one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the content frame first keeps repeated resumes from stacking old lists.
		AppLauncher.removeAllContentViews(this);
		// Called after clearing, so the window flags, orientation and language are applied again
		// on each resume.
		AppLauncher.applyImmersiveLayout(this);
		contentLayout = new LinearLayout(getApplicationContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
		File[] files = MediaFiles.listFiles(Environment.DIRECTORY_PICTURES, folderName);
		// A null result, such as when the folder is missing, leaves an empty scroll view.
		if (files != null) {
			File[] ordered_files = MediaFiles.sortFiles(files);
			for (File file: ordered_files) {
				TextView textView = new TextView(getApplicationContext());
				textView.setText(file.getAbsolutePath());
				contentLayout.addView(textView);
			}
		}
        
        ScrollView layout = new ScrollView(this);
        layout.setLayoutParams(new TableLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(contentLayout);
		AppLauncher.addViewToContent(this, layout);
	}
}
