package com.elvalia.ads;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalia.adlib.AdInterstitial;

/**
 * The plain screen AdInterstitial opens under an interstitial: the ad is shown over it
 * AdInterstitial.showDelayMillis later, and it closes itself then, so closing the ad goes back to
 * the screen that asked for it.
 */
public class AdSplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(this::finish, AdInterstitial.showDelayMillis);
    }
}
