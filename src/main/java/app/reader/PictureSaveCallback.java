/*
 * Picture callback that writes the captured bytes to a new file from MediaFiles, restarts the
 * camera preview, announces whether the save worked and then clears the activity's capturing flag.
 * Clearing the flag last lets the next capture start only after the announcement.
 */
package app.reader;

import android.hardware.Camera;
import android.util.Log;

import com.raltedex.mercurypagereader.R;

import java.io.File;
import java.io.FileOutputStream;

class PictureSaveCallback implements Camera.PictureCallback {
	final CameraAutoFocusListener focusCallback;

	PictureSaveCallback(CameraAutoFocusListener aCallback) {
		focusCallback = aCallback;
	}

	/**
	 * Writes the raw picture bytes to a new file. A failed write is logged and told as not saved.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

        File outputFile = MediaFiles.newPictureFile();
        boolean saved = false;
		try
		{
		    Camera.Parameters params = camera.getParameters();
		    Camera.Size size = params.getPictureSize();
		    FileOutputStream fos = new FileOutputStream(outputFile);
		    try {
		        fos.write(data);
		    } finally {
		        // Closing in finally releases the file even if the write throws; the exception
		        // then reaches the catch below, and saved stays false.
		        fos.close();
		    }
		    saved = true;
		}
		catch (Exception e)
		{
		  Log.e("", "Picture failed" + e.getCause());
		}


        
        // The camera preview stops after a picture is taken, so it must be restarted here, whether
        // or not the save succeeded.
        camera.startPreview();

        // Joins two resource strings with no separator between them.
        focusCallback.owner.announce(String.format("%s%s", focusCallback.owner.getString(R.string.SAVE_PICTURE), focusCallback.owner.getString(saved ? R.string.IMAGE_SAVED : R.string.IMAGE_NOT_SAVED)));
        focusCallback.owner.capturing = false;
	}
}
