/*
 * Stateless helpers that take the camera as a parameter, so the caller owns the open Camera and
 * passes the same object to each step. Every step after openCamera needs a non-null camera.
 * release must come last, because a released Camera cannot be used again.
 */
package app.reader;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Static steps of the device camera: open, turn the preview to the display, match the picture to
 * the preview, flash, focus and release.
 */
public class CameraActions {

	/**
	 * Opens the first back-facing camera unless a camera is already open.
	 */
	public static Camera openCamera(Camera camera) {
		if (camera == null) {
			// Camera.open() with no id returns null on a device with no back-facing camera, so the
			// result can still be null.
			camera = Camera.open();
		}
		return camera;
	}

	/**
	 * Turns the preview by the mounting of the camera with that facing, less the display rotation.
	 * A front camera is mirrored, so its angle is counted the other way.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int facing, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The loop stops at the first camera with the wanted facing; if none matches, info keeps
		// the data of the last camera checked.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) break;
		}
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Example: a front camera mounted at 270 with the display at 90 gives (360 - (360 %
			// 360)) % 360 = 0.
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			// Adding 360 keeps the value non-negative before the modulo. Example: a back camera
			// mounted at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180.
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}

	/**
	 * Width over height of the preview size.
	 */
	public static double getPreviewRatio(Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Example: a 1280x720 preview gives about 1.778.
		return (double) size.width / size.height;
	}

	/**
	 * Sets the largest picture size of that ratio, so the picture shows what the preview shows.
	 * Without one, the picture size is left as it is.
	 */
	public static void applyPreviewRatio(Camera camera, double ratio) {
		Camera.Parameters params = camera.getParameters();
		Camera.Size best = null;
		for (Camera.Size size : params.getSupportedPictureSizes()) {
			// Ratios within 0.01 count as equal, so 1920x1080 matches a 1280x720 preview; among
			// the matches the widest size wins.
			if (Math.abs((double) size.width / size.height - ratio) < 0.01 && (best == null || size.width > best.width)) {
				best = size;
			}
		}
		if (best != null) {
			params.setPictureSize(best.width, best.height);
			// getParameters returns a copy, so the camera changes only when setParameters runs.
			camera.setParameters(params);
		}
	}

	/**
	 * Switches the torch on, or off when it is on. Returns the new mode: 1 on, 0 off.
	 */
	public static int toggleFlash(Camera camera) {
		Camera.Parameters params = camera.getParameters();
		// Any mode other than torch, including null on a camera with no flash, counts as off, so
		// the call then turns the torch on.
		int mode = Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode()) ? 0 : 1;
		params.setFlashMode(mode == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(params);
		return mode;
	}

	public static void autoFocus(Camera camera, Camera.AutoFocusCallback callback) {
		// The outcome arrives later through the callback, not as a return value.
		camera.autoFocus(callback);
	}

	/**
	 * Stops the preview and frees the camera for other apps. A camera that never opened is left
	 * alone.
	 */
	public static void release(Camera camera) {
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		camera.release();
	}
}
