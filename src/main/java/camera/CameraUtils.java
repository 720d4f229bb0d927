/*
 * Static, stateless helpers for the camera preview. They find a camera by facing, combine the
 * display rotation with the sensor orientation to get a preview rotation, map quality levels 1 to
 * 3 to resolutions, pick a level from the screen width, and set a focus mode only when the camera
 * lists it. setCameraDisplayOrientation relies on getDisplayRotation. The two level tables accept
 * the same levels as isValidLevel and return 0 for any other value.
 */
package camera;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class CameraUtils {
  /**
   * Checks ids in ascending order and returns the first one with the requested facing, or -1 when
   * none matches, which includes a device with no cameras.
   */
  public static int findCameraId(int facing) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
      Camera.getCameraInfo(id, info);
      if (info.facing == facing) {
        return id;
      }
    }
    return -1;
  }

  public static int getScreenWidthLevel(Context context) {
    Resources resources = context.getApplicationContext().getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    int level = 0;
    // CheckStyle.OFF: MagicNumber
    switch (metrics.widthPixels) {
      case 480: level = 1; break;
      case 1080: level = 3; break;
      default: level = 2; break;
    }
    // CheckStyle.ON: MagicNumber
    return level;
  }

  public static int getDisplayRotation(Context context) {
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int rotation = manager.getDefaultDisplay().getRotation();
    int orientation = 0;
    // CheckStyle.OFF: MagicNumber
    switch (rotation) {
      case Surface.ROTATION_0: orientation = 0; break;
      case Surface.ROTATION_90: orientation = 90; break;
      case Surface.ROTATION_180: orientation = 180; break;
      case Surface.ROTATION_270: orientation = 270; break;
      // An unknown rotation leaves the result at 0.
      default:
    }
    // CheckStyle.ON: MagicNumber
    return orientation;
  }

  public static int setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(cameraId, info);
    int rotation = getDisplayRotation(context);
    int degrees = 0;
    // CheckStyle.OFF: MagicNumber
    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
      // Front example: sensor orientation 270 with rotation 0 gives (270 + 0) % 360 = 270, and the
      // mirror step turns that into (360 - 270) % 360 = 90.
      degrees = (info.orientation + rotation) % 360;
      degrees = (360 - degrees) % 360;  // compensate the mirror
    } else {  // back-facing
      // Back example: orientation 90 and rotation 0 becomes rotation 180, then (90 - 180 + 360) %
      // 360 = 270.
      rotation += 180;
      degrees = (info.orientation - rotation + 360) % 360;
    }
    // CheckStyle.ON: MagicNumber
    camera.setDisplayOrientation(degrees);

    return degrees;
  }

  public static boolean setFocusModeIfSupported(Camera camera, String mode) {
    Camera.Parameters parameters = camera.getParameters();
    List<String> focusModes = parameters.getSupportedFocusModes();
    // The parameters are written back only when the mode is listed, so an unsupported mode leaves
    // the camera settings untouched and returns false.
    if (focusModes.contains(mode)) {
      parameters.setFocusMode(mode);
      camera.setParameters(parameters);
      return true;
    }
    return false;
  }

  public static boolean isValidLevel(int level) {
    // CheckStyle.OFF: MagicNumber
    return (level == 1 || level == 2 || level == 3);
    // CheckStyle.ON: MagicNumber
  }

  public static int getHeightForLevel(int level) {
    // CheckStyle.OFF: MagicNumber
    switch (level) {
      case 1: return 480;
      case 2: return 720;
      case 3: return 1080;
      default: return 0;
    }
    // CheckStyle.ON: MagicNumber
  }

  public static int getWidthForLevel(int level) {
    // CheckStyle.OFF: MagicNumber
    switch (level) {
      case 1: return 640;
      case 2: return 1280;
      case 3: return 1920;
      default: return 0;
    }
    // CheckStyle.ON: MagicNumber
  }
}
