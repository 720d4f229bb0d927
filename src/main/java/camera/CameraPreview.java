/*
 * Opens a camera with the facing that useFrontCamera selects, then configures it and starts its
 * preview into a SurfaceTexture, handing frames to the caller's callback through preallocated byte
 * buffers. The public static fields are shared settings and results: callers may set
 * useFrontCamera and qualityLevel beforehand, and startPreview overwrites previewSize,
 * previewWidth, previewHeight and displayOrientation. The expected order is openCamera first, then
 * startPreview with the Camera it returned.
 */
package camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.IOException;

// CheckStyle.OFF: JavadocType
public class CameraPreview {
  // configuration
  public static boolean useFrontCamera = true;
  /**
   * These are only defaults: startPreview replaces previewWidth and previewHeight with the size
   * the camera reports back.
   */
  public static int previewWidth = 1280;  // 1920, 1280, 640
  public static int previewHeight = 720;  // 1080,  720, 480
  /**
   * Any value outside 1 to 3 is replaced at the next startPreview by a level taken from the screen
   * width, so after that call the field always holds 1, 2 or 3.
   */
  public static int qualityLevel = 2; // 1=480p, 2=720p, 3=1080p
  /**
   * Null until startPreview reads it back from the camera.
   */
  public static Camera.Size previewSize;
  public static int displayOrientation;

  /**
   * If no camera has the wanted facing, the -1 from findCameraId is passed to Camera.open
   * unchanged.
   */
  public static Camera openCamera() {
    int cameraId = CameraUtils.findCameraId(
        useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    return Camera.open(cameraId);
  }

  public static void startPreview(Context context, SurfaceTexture surfaceTexture, Camera.PreviewCallback cb, Camera camera) {
    displayOrientation = CameraUtils.setCameraDisplayOrientation(context,
        useFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, camera);

    if (!CameraUtils.isValidLevel(qualityLevel)) {
      qualityLevel = CameraUtils.getScreenWidthLevel(context);
    }

    Resources resources = context.getApplicationContext().getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // For level 2 this gives width 720 and height 1280, so setPreviewSize below requests 1280 by
    // 720, and the same pair sizes the frame buffer.
    int width = CameraUtils.getHeightForLevel(qualityLevel);
    int height = CameraUtils.getWidthForLevel(qualityLevel);
    String previewMinSize = "width = " + metrics.widthPixels + ", height " +  metrics.heightPixels;

    Camera.Parameters parameters = camera.getParameters();
    parameters.setPreviewSize(height, width);
    camera.setParameters(parameters);

    // The size is read back from the camera rather than taken from the request, and only a
    // non-null result updates previewWidth and previewHeight.
    previewSize = camera.getParameters().getPreviewSize();
    if (previewSize != null) {
      previewWidth = previewSize.width;
      previewHeight = previewSize.height;
    }
    String defFormat = "default:" + previewWidth + "," + previewHeight;

    final int previewFormat = camera.getParameters().getPreviewFormat();
    CameraUtils.setFocusModeIfSupported(camera, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    // A failure to attach the texture is only printed; buffers are still queued and the preview is
    // still started.
    try {
      camera.setPreviewTexture(surfaceTexture);
    } catch (IOException e) {
      e.printStackTrace();
    }

    PixelFormat pixelFormat = new PixelFormat();
    PixelFormat.getPixelFormatInfo(parameters.getPreviewFormat(), pixelFormat);
    // Bytes for one frame; a 12-bit-per-pixel format such as NV21 at level 2 gives 720 * 1280 * 12
    // / 8 = 1382400.
    int size = width * height * pixelFormat.bitsPerPixel / 8;
    // With setPreviewCallbackWithBuffer, frames go only into buffers queued by addCallbackBuffer,
    // so at least one must be queued before the preview starts.
    camera.addCallbackBuffer(new byte[size]);

    String MANUFACTURER = "MANUFACTURER: " + android.os.Build.MANUFACTURER;
    String DEVICE = "DEVICE: " + android.os.Build.DEVICE;
    String BRAND = "BRAND: " + android.os.Build.BRAND;
    String MODEL = "MODEL: " + android.os.Build.MODEL;
    String PRODUCT = "PRODUCT: " + android.os.Build.PRODUCT;
    String ID = "ID: " + android.os.Build.ID;
    String HARDWARE = "HARDWARE: " + android.os.Build.HARDWARE;

    // some devices need extra callback buffers
    if (android.os.Build.MANUFACTURER.equals("HUAWEI") || android.os.Build.MANUFACTURER.equals("Sony")
        || android.os.Build.MODEL.equals("Nexus 5X")) {
      // Devices that match this condition get a second buffer, and those that match the first
      // manufacturer check get a third.
      camera.addCallbackBuffer(new byte[size]);
      if (android.os.Build.MANUFACTURER.equals("HUAWEI")) {
        camera.addCallbackBuffer(new byte[size]);
      }
    }

    camera.setPreviewCallbackWithBuffer(cb);
    camera.startPreview();
  }
}
