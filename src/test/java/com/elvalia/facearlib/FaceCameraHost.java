package com.elvalia.facearlib;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import camera.CameraPreview;
import localserver.LocalServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device for the face camera tests: two cameras, the local server, and the camera screen. */
final class FaceCameraHost {
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;
    ActivityController<FaceCameraActivity> controller;

    FaceCameraHost() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        CameraPreview.useFrontCamera = true;
        // The recording ring animates: frames are held to app time, as the looper is.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    FaceCameraHost serve() throws Exception {
        server = LocalServer.start(0);
        return this;
    }

    /** Opens the camera screen with camera and storage granted, and waits for the copy and the list. */
    FaceCameraActivity open() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(FaceCameraActivity.class).setup();
        waitFor(() -> new java.io.File(FaceCameraActivity.baseDir + "masks_v3/dog/mask.json").isFile());
        return controller.get();
    }

    /** Runs the main looper while the app's own threads get on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    void tap(int id) {
        View view = controller.get().findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
    }

    void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop(0);
            System.clearProperty(LocalServer.URL_PROPERTY);
        }
    }
}
