/*
 * Links a camera to a drawing surface. The creator's SurfaceHolder callback is registered in the
 * constructor, so it hears when the surface is created.
 */
package app.reader;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * The surface the camera preview is drawn on. The callback starts the preview once the surface
 * exists. Selected, it speaks its tag like the buttons.
 */
public class CameraPreview extends HighlightSurfaceView {
	final Camera camera;

	public CameraPreview(Context context, Camera camera, SurfaceHolder.Callback callback) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(callback);
	}
}
