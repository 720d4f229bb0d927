/*
 * Turns render requests into Android messages and runs each one on a MakeupRenderThread, in the
 * order they are queued. Each post method enqueues a message whose what code picks, in
 * handleMessage, the render-thread method to call. The message object carries a MaquiagemModel or
 * a SurfaceHolder, or nothing, and postSizedModel also packs a width and height into arg1 and
 * arg2. The render thread is held only through a weak reference, so requests handled after it has
 * been collected are dropped with a warning.
 */
package app.makeup.render;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.elvalia.maquiagem.model.MaquiagemModel;

import java.lang.ref.WeakReference;

/**
 * Queues render requests as messages and dispatches them to the render thread.
 */
public class RenderMaquiagemHandler extends Handler {

  /**
   * Weak, so a queued message does not keep the render thread reachable. It is read once for each
   * message in handleMessage.
   */
  public WeakReference<MakeupRenderThread> renderer;

  /**
   * The inherited no-argument Handler constructor binds to the calling thread's Looper. Messages
   * therefore run on the thread that builds this handler, and that thread must already have a
   * Looper.
   */
  public RenderMaquiagemHandler(MakeupRenderThread renderThread) {
    renderer = new WeakReference<>(renderThread);
  }

  /**
   * Each post method only enqueues a message with a code. The code alone picks the action in
   * handleMessage: 18 runs drawLipstick.
   */
  public void applyLipColor(MaquiagemModel maquiagemModel) {
    sendMessage(obtainMessage(18, maquiagemModel));
  }

  public void postSizedModel(int width, int height, MaquiagemModel maquiagemModel) {
    // Width goes in arg1 and height in arg2; code 1 unpacks them for initSurfaceSize along with
    // the model.
    sendMessage(obtainMessage(1, width, height, maquiagemModel));
  }

  public void postSurface(SurfaceHolder holder) {
    // Codes 0 and 33 are the only ones whose object handleMessage casts to SurfaceHolder; code 0
    // runs createWindowSurface.
    sendMessage(obtainMessage(0, holder));
  }

  public void postSurfaceChanged(SurfaceHolder holder) {
    // Code 33 runs releaseSurface with the holder.
    sendMessage(obtainMessage(33, holder));
  }

  public void restoreCachedImage() {
    // No object is attached; code 25 runs drawSourceBitmap.
    sendMessage(obtainMessage(25));
  }

  public void cacheCurrentImage() {
    // Code 30 runs drawPhotoBitmap, with no object.
    sendMessage(obtainMessage(30));
  }

  public void clearLayers() {
    // Code 27 runs drawSourceLayers, with no object.
    sendMessage(obtainMessage(27));
  }

  public void applyEyeBag(MaquiagemModel maquiagemModel) {
    // Code 11 runs drawMakeupOverlay.
    sendMessage(obtainMessage(11, maquiagemModel));
  }

  public void resetEyebrows() {
    // Code 7 runs clearBrowCache and carries no model.
    sendMessage(obtainMessage(7));
  }

  public void applyManualLandmark(MaquiagemModel maquiagemModel) {
    // Code 23 runs updateLandmark.
    sendMessage(obtainMessage(23, maquiagemModel));
  }

  public void render(MaquiagemModel maquiagemModel) {
    // Code 6 runs sendResult.
    sendMessage(obtainMessage(6, maquiagemModel));
  }

  public void requestRedraw(MaquiagemModel maquiagemModel) {
    // Code 21 runs notifyLoaded.
    sendMessage(obtainMessage(21, maquiagemModel));
  }

  public void applyAcne(MaquiagemModel maquiagemModel) {
    // Code 16 runs applyLandmarkScale.
    sendMessage(obtainMessage(16, maquiagemModel));
  }

  public void restoreOriginal(MaquiagemModel maquiagemModel) {
    // Code 17 runs uploadPhoto.
    sendMessage(obtainMessage(17, maquiagemModel));
  }

  public void applyEyeColor(MaquiagemModel maquiagemModel) {
    // Code 4 runs drawLensEffect.
    sendMessage(obtainMessage(4, maquiagemModel));
  }

  @Override
  public void handleMessage(Message msg) {
    int what = msg.what;

    // Resolved for each message. Once the render thread is gone, every later message is logged and
    // discarded, surface and quit requests included.
    MakeupRenderThread renderThread = renderer.get();
    if (renderThread == null) {
      Log.w("RenderMaquiagemHandler", "RenderHandler.handleMessage: weak ref is null");
      return;
    }

    // Each code from 0 to 34 is sent by exactly one method of this class, so only messages sent
    // from elsewhere with another code reach the default branch.
    switch (what) {
      case 0:
        // The casts assume the sender attached the matching type; a wrong object type throws
        // ClassCastException here, on the handler's thread.
        renderThread.createWindowSurface((SurfaceHolder) msg.obj);
        break;
      case 1:
        renderThread.initSurfaceSize(msg.arg1, msg.arg2, (MaquiagemModel) msg.obj);
        break;
      case 2:
        renderThread.quitRenderLoop();
        break;
      case 3:
        renderThread.applyIntensity((MaquiagemModel) msg.obj);
        break;
      case 4:
        renderThread.drawLensEffect((MaquiagemModel) msg.obj);
        break;
      case 5:
        renderThread.drawFoundation((MaquiagemModel) msg.obj);
        break;
      case 6:
        renderThread.sendResult((MaquiagemModel) msg.obj);
        break;
      case 7:
        renderThread.clearBrowCache();
        break;
      case 8:
        renderThread.drawBrows((MaquiagemModel) msg.obj);
        break;
      case 9:
        renderThread.applyFaceWarp((MaquiagemModel) msg.obj);
        break;
      case 10:
        renderThread.drawSmoothing((MaquiagemModel) msg.obj);
        break;
      case 11:
        renderThread.drawMakeupOverlay((MaquiagemModel) msg.obj);
        break;
      case 12:
        renderThread.drawEyelashes((MaquiagemModel) msg.obj);
        break;
      case 13:
        renderThread.drawEyeline((MaquiagemModel) msg.obj);
        break;
      case 14:
        renderThread.drawEyebrows((MaquiagemModel) msg.obj);
        break;
      case 15:
        renderThread.drawEyeshadow((MaquiagemModel) msg.obj);
        break;
      case 16:
        renderThread.applyLandmarkScale((MaquiagemModel) msg.obj);
        break;
      case 17:
        renderThread.uploadPhoto((MaquiagemModel) msg.obj);
        break;
      case 18:
        renderThread.drawLipstick((MaquiagemModel) msg.obj);
        break;
      case 19:
        renderThread.drawBlush((MaquiagemModel) msg.obj);
        break;
      case 20:
        renderThread.drawWhitening((MaquiagemModel) msg.obj);
        break;
      case 21:
        renderThread.notifyLoaded((MaquiagemModel) msg.obj);
        break;
      case 22:
        renderThread.drawShadow((MaquiagemModel) msg.obj);
        break;
      case 23:
        renderThread.updateLandmark((MaquiagemModel) msg.obj);
        break;
      case 24:
        renderThread.applyVisibility((MaquiagemModel) msg.obj);
        break;
      case 25:
        renderThread.drawSourceBitmap();
        break;
      case 26:
        renderThread.drawContour((MaquiagemModel) msg.obj);
        break;
      case 27:
        renderThread.drawSourceLayers();
        break;
      case 28:
        renderThread.drawLevel((MaquiagemModel) msg.obj);
        break;
      case 29:
        renderThread.drawFaceMask((MaquiagemModel) msg.obj);
        break;
      case 30:
        renderThread.drawPhotoBitmap();
        break;
      case 31:
        renderThread.clearFrame();
        break;
      case 32:
        renderThread.clearAndNotify((MaquiagemModel) msg.obj);
        break;
      case 33:
        renderThread.releaseSurface((SurfaceHolder) msg.obj);
        break;
      case 34:
        renderThread.applyEyeWarp((MaquiagemModel) msg.obj);
        break;

      default:
        // An unknown code throws, and the exception propagates out of this handler's message
        // dispatch.
        throw new RuntimeException("RenderHandler - unknown message " + what);
    }
  }

  public void prepareEyeEnlarge(MaquiagemModel maquiagemModel) {
    // Code 20 runs drawWhitening.
    sendMessage(obtainMessage(20, maquiagemModel));
  }

  public void applyEyebrow(MaquiagemModel maquiagemModel) {
    // Code 14 runs drawEyebrows.
    sendMessage(obtainMessage(14, maquiagemModel));
  }

  public void applyEyelash(MaquiagemModel maquiagemModel) {
    // Code 12 runs drawEyelashes.
    sendMessage(obtainMessage(12, maquiagemModel));
  }

  public void applyEyelid(MaquiagemModel maquiagemModel) {
    // Code 15 runs drawEyeshadow.
    sendMessage(obtainMessage(15, maquiagemModel));
  }

  public void applyEyeline(MaquiagemModel maquiagemModel) {
    // Code 13 runs drawEyeline.
    sendMessage(obtainMessage(13, maquiagemModel));
  }

  public void applyFoundation(MaquiagemModel maquiagemModel) {
    // Code 5 runs drawFoundation.
    sendMessage(obtainMessage(5, maquiagemModel));
  }

  public void applyMouthOpen(MaquiagemModel maquiagemModel) {
    // Code 3 runs applyIntensity.
    sendMessage(obtainMessage(3, maquiagemModel));
  }

  public void applyNoseBeauty(MaquiagemModel maquiagemModel) {
    // Code 19 runs drawBlush.
    sendMessage(obtainMessage(19, maquiagemModel));
  }

  public void applyFaceSlim(MaquiagemModel maquiagemModel) {
    // Code 10 runs drawSmoothing.
    sendMessage(obtainMessage(10, maquiagemModel));
  }

  public void applyToothColor(MaquiagemModel maquiagemModel) {
    // Code 22 runs drawShadow.
    sendMessage(obtainMessage(22, maquiagemModel));
  }

  public void applySkinSmooth(MaquiagemModel maquiagemModel) {
    // Code 28 runs drawLevel.
    sendMessage(obtainMessage(28, maquiagemModel));
  }

  public void postSticker(MaquiagemModel maquiagemModel) {
    // Code 24 runs applyVisibility.
    sendMessage(obtainMessage(24, maquiagemModel));
  }

  public void applyEyeBright(MaquiagemModel maquiagemModel) {
    // Code 29 runs drawFaceMask.
    sendMessage(obtainMessage(29, maquiagemModel));
  }

  /**
   * Code 8 runs drawBrows, which draws the blush.
   */
  public void applyBlush(MaquiagemModel maquiagemModel) {
    sendMessage(obtainMessage(8, maquiagemModel));
  }

  public void applyContour(MaquiagemModel maquiagemModel) {
    // Code 26 runs drawContour.
    sendMessage(obtainMessage(26, maquiagemModel));
  }

  public void applyEyeEnlarge(MaquiagemModel maquiagemModel) {
    // Code 34 runs applyEyeWarp.
    sendMessage(obtainMessage(34, maquiagemModel));
  }

  public void postStart() {
    // Code 31 runs clearFrame and carries no object.
    sendMessage(obtainMessage(31));
  }

  public void initFace(MaquiagemModel maquiagemModel) {
    // Code 9 runs applyFaceWarp.
    sendMessage(obtainMessage(9, maquiagemModel));
  }

  public void resetMakeup(MaquiagemModel maquiagemModel) {
    // Code 32 runs clearAndNotify with the model.
    sendMessage(obtainMessage(32, maquiagemModel));
  }

  public void postInit() {
    // Code 2 runs quitRenderLoop and carries no object.
    sendMessage(obtainMessage(2));
  }
}
