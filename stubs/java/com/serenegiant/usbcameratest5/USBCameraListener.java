package com.serenegiant.usbcameratest5;

/**
 * Stand-in for the USB camera library's callback to the camera screen: a still was saved
 * (result 0 on success), the preview has started, a USB device was attached.
 */
public interface USBCameraListener {
	public void finishedSavingImage(int result);

	public void previewStarted();

	public void deviceAttached();
}
