/*
 * Writes bitmaps to disk as JPEG and asks the media scanner to index them. saveToPictures resolves
 * an output file for Environment.DIRECTORY_PICTURES through LicenseFileUtils, writes it with
 * saveJpeg, then broadcasts a scan request for that same file, so the scan is requested only after
 * the write returns.
 */
package app.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static final String TAG = "RaltedexUtilityBitmap";

    private BitmapUtils() {
    }

    /**
     * Quality is fixed at 90. If the stream cannot be opened, the error is logged and the stream
     * stays null, so nothing is written, flushed or closed.
     */
    public static void saveJpeg(Bitmap bitmap, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            LicenseFileUtils.ensureDirectory(file);
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e2) {
                Log.e(TAG, e2.toString());
            }
        }
    }

    public static void saveToPictures(Activity activity, Bitmap bitmap, String str) {
        File outputFile = LicenseFileUtils.getOutputFile(str, Environment.DIRECTORY_PICTURES);
        LicenseFileUtils.ensureDirectory(outputFile);
        saveJpeg(bitmap, outputFile);
        scanMediaFile(activity, outputFile);
    }

    /**
     * The broadcast carries a file URI so the system media scanner can add the picture to the
     * media store.
     */
    public static void scanMediaFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
    }
}
