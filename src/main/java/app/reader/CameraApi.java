/*
 * Camera control interface: open, close, preview and capture, plus readings of flash, exposure,
 * zoom, focus and the zoom limit.
 */
package app.reader;

import android.hardware.Camera;

public interface CameraApi {
    void takePicture();

    void startPreview();

    void stopPreview();

    Camera getCamera();

    void open();

    void close();
    int getFlash();
    int getExposure();
    int getZoom();
    int getFocus();
    int getMaxZoom();
}
