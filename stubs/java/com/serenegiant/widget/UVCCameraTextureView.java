/*
 * Unlike the library's view, which measures itself to keep the aspect ratio set on it, this stub
 * adds no sizing rule of its own, so it takes whatever size its layout gives it.
 */
package com.serenegiant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the USB (UVC) camera library's preview view: a plain TextureView that the camera
 * base activity lays out as camera_view.
 */
public class UVCCameraTextureView extends TextureView {

	public UVCCameraTextureView(Context context) {
		super(context);
	}

	public UVCCameraTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
