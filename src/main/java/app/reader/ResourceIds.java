/*
 * Integer resource ids for two view attributes and three facing values. The Styleable array lists
 * the attribute ids, and its index constants give each attribute's position in that array.
 */
package app.reader;

public final class ResourceIds {
 public static final class Styleable {
  public static final int[] CameraBridgeViewBase = new int[] { 0x7f010000, 0x7f010001 };
  public static final int CameraBridgeViewBase_show_fps = 0;
  public static final int CameraBridgeViewBase_camera_id = 1;
 }

 public static final class Attr {
  public static final int show_fps = 0x7f010000;
  public static final int camera_id = 0x7f010001;
 }

 public static final class CameraFacing {
  public static final int any = 0x7f060000;
  public static final int back = 0x7f060001;
  public static final int front = 0x7f060002;
 }
}
