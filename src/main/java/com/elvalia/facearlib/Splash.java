/*
 * Shows the launch picture full screen, cropped to fill it, then after one second starts
 * FaceCameraActivity and finishes itself.
 */
package com.elvalia.facearlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import camera.R;

/** The face camera's entry screen: it shows the launch picture for a second, then opens the camera. */
public class Splash extends AppCompatActivity {
    /**
     * The no-argument constructor ties it to the creating thread's looper, here the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.launch_screen_facear);
        setContentView(image);
        handler.postDelayed(() -> {
            startActivity(new Intent(this, FaceCameraActivity.class));
            finish();
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending start, so leaving within the second does not open the camera
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
