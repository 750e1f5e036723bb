package com.serenegiant.usbcameratest5;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.reader.ImagePaths;
import app.reader.MediaFiles;

import com.raltedex.mercurypagereader.R;
import com.serenegiant.widget.UVCCameraTextureView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the USB (UVC) camera library's base camera activity, as this app uses it. There is
 * no USB camera here: the attached camera is an image file that the run names in the system
 * property "usbcamera.frame", and a still taken from it is a copy of that file.
 */
public class USBCamActivity extends Activity {
	/** System property naming the image file that the stand-in camera sees. */
	public static final String FRAME_PROPERTY = "usbcamera.frame";

	protected int PREVIEW_WIDTH = 640, PREVIEW_HEIGHT = 480, PREVIEW_MODE = 1;
	protected int MIN_EXPOSURE = 1, MAX_EXPOSURE = 10000;

	protected USBMonitor mUSBMonitor;
	protected CameraHandler mHandler;
	private USBCameraListener listener;

	/** A long click on the camera view takes a still while the camera is open. */
	protected final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (!mHandler.isCameraOpened())
				return false;
			mHandler.captureStill();
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		UVCCameraTextureView cameraView = new UVCCameraTextureView(this);
		cameraView.setId(R.id.camera_view);
		layout.addView(cameraView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		mUSBMonitor = new USBMonitor();
		mHandler = new CameraHandler();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A camera already attached is reported as the attach broadcast would report it.
		if (!mUSBMonitor.getDeviceList().isEmpty())
			listener.deviceAttached();
	}

	public void setUSBCameraListener(USBCameraListener listener) {
		this.listener = listener;
	}

	/** Lists the attached cameras and opens one once access is granted. */
	public class USBMonitor {
		/** The frame file, when the run names an existing one, is the one attached camera. */
		public List<File> getDeviceList() {
			List<File> devices = new ArrayList<File>();
			String frame = System.getProperty(FRAME_PROPERTY);
			if (frame != null && new File(frame).isFile())
				devices.add(new File(frame));
			return devices;
		}

		/** Access is granted at once: the camera opens and its preview starts. */
		public void requestPermission(File device) {
			mHandler.open(device);
		}
	}

	/** The open camera: its exposure and its stills. */
	public class CameraHandler {
		private File device;
		private int exposure;

		public boolean isCameraOpened() {
			return device != null;
		}

		void open(File device) {
			this.device = device;
			listener.previewStarted();
		}

		public void setExposure(int exposure) {
			this.exposure = exposure;
		}

		/** Takes a still as the image to read and reports the result (0 when it was saved). */
		public void captureStill() {
			listener.finishedSavingImage(copyFrame(new File(ImagePaths.getInputImagePath(USBCamActivity.this))));
		}

		/** Takes a still into the saved pictures. */
		public void captureStillToPictures() {
			copyFrame(MediaFiles.newPictureFile());
		}

		private int copyFrame(File target) {
			try {
				target.getParentFile().mkdirs();
				Files.copy(device.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return 0;
			} catch (Exception e) {
				return -1;
			}
		}
	}
}
