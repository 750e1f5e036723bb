/*
 * Callback given to ImageFilters.loadOpenCv by the reading activity; on completion it only writes
 * a log entry.
 */
package app.reader;

import android.util.Log;

class OpenCvLoadCallback implements ImageFilters.OpenCvCallback {
    final ReadingActivity reader;

    OpenCvLoadCallback(ReadingActivity readingActivity) {
        reader = readingActivity;
    }

    @Override
    public void onOpenCvLoaded() {
        Log.e("ReadingActivity", "UtilsOpenCV: finished");
    }

}
