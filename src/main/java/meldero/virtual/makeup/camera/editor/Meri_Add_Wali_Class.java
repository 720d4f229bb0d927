/*
 * Shows full-screen interstitial ads from two networks and paces how often they appear. The
 * constructor reads the stored "AdsNO" flag, requests an interstitial through the
 * com.google.newsdk ads library, runs the package check in MK_Library, and sets up the Audience
 * Network interstitial and its listener. If the first load fails, its callback loads the Audience
 * Network ad instead. Every public display method goes through displayInterstitial, which prefers
 * the first-network ad. The methods differ only in pacing: every call, every second call, every
 * third call, or after a 500 ms dialog. While the stored flag is true, all of them do nothing.
 */
package meldero.virtual.makeup.camera.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.newsdk.android.gms.ads.AdRequest;
import com.google.newsdk.android.gms.ads.FullScreenContentCallback;
import com.google.newsdk.android.gms.ads.LoadAdError;
import com.google.newsdk.android.gms.ads.interstitial.InterstitialAd;
import com.google.newsdk.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.UnsupportedEncodingException;

public class Meri_Add_Wali_Class {
    /**
     * Audience Network interstitial, created in the constructor and freed by AdsDistroy.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * AdsCount flips on each alternate-pacing call. AdsDekhao holds the stored "AdsNO" flag, which
     * the splash screen sets to true after a purchase; while it is true, every display method is a
     * no-op.
     */
    Boolean AdsCount,AdsDekhao;
    InterstitialAdListener fbinterstitialAdListener;
    /**
     * Cycles through 0, 1 and 2 for ADD_Chalao_Counter3; an ad is shown only when it is 0.
     */
    int AdsCount2;
    AdRequest adRequest;
    /**
     * The loaded first-network ad. It is null while loading, after a failed load, and after a
     * shown ad is dismissed.
     */
    InterstitialAd mInterstitialAd;
    private Context mContext;
    String FB_ID;

    public Meri_Add_Wali_Class(Context mcontext) {
        mContext = mcontext;
        AdsCount=true;
        AdsCount2=0;

        // Read only here, so a purchase made later affects only a new instance; the splash screen
        // recreates itself after a purchase, which builds a new one.
        AdsDekhao=mcontext.getSharedPreferences("AdsNO", 0).getBoolean("value",false);

        if (mInterstitialAd == null) {
            adRequest = new AdRequest.Builder().build();
            // Starts the first-network load. Its failure path loads the Audience Network ad, which
            // is created further down in this constructor.
            requestNewInterstitial();

            // Runs the package check before any ad is shown; on a mismatch the process is ended
            // 100 ms later.
            MK_Library();

            AudienceNetworkAds.initialize(mContext);
            interstitialAd = new com.facebook.ads.InterstitialAd(mContext, "YOUR_PLACEMENT_ID");

            // This listener only logs. requestNewFbInterstitial passes it on every Audience
            // Network load, so nothing here reloads that ad after it has been shown.
            fbinterstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("Admob", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("Admob", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                    Log.e("Admob", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("Admob", "Interstitial ad is loaded and ready to be displayed!");

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("Admob", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("Admob", "Interstitial ad impression logged!");
                }
            };
            Toast.makeText(mContext, "requesting", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Priority is a loaded first-network ad, then a loaded Audience Network ad, then nothing. The
     * cast means mContext must be an Activity.
     */
    private void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (mInterstitialAd != null) {
            mInterstitialAd.show((Activity) mContext);
            Log.d("Admob", "Admob displaed");
        } else if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            Log.d("Admob", "fb displaed");
        }else{
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    private void requestNewInterstitial() {

        if (mInterstitialAd == null) {

            // The load is asynchronous: mInterstitialAd stays null until onAdLoaded runs, so a
            // display request in the meantime falls back to the Audience Network ad or shows
            // nothing.
            InterstitialAd.load(mContext, "YOUR_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    Log.i("ContentValues", "onAdLoaded");

                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            mInterstitialAd = null;
                            // The field was cleared just before, so the null check in
                            // requestNewInterstitial passes and each dismissal starts a fresh
                            // load.
                            requestNewInterstitial();  // reload the ad
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            Log.d("TAG", "The ad was shown.");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Fall back to the Facebook interstitial
                    requestNewFbInterstitial();

                    Log.i("ContentValues", loadAdError.getMessage());
                    // After a failure this instance does not request the first network again,
                    // because only the constructor and a dismissal call requestNewInterstitial;
                    // the Audience Network ad remains the only source.
                    mInterstitialAd = null;
                }
            });

            Log.d("Admob", "Admob requested");
        }
    }

    private void requestNewFbInterstitial() {

        // Load the Facebook interstitial unless one is already loaded.
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(fbinterstitialAdListener)
                            .build());
        }
        // This log line is written even when no request was made because an ad was already loaded.
        Log.d("Admob", "facebook requested");
    }

    /**
     * Alternate pacing: AdsCount starts true and flips after every call, so calls 1, 2, 3 and 4
     * give show, skip, show, skip.
     */
    public void ADD_Chalao_Counter(){

        if(!AdsDekhao) {
            if (AdsCount) {
                displayInterstitial();
                Toast.makeText(mContext, "displaying", Toast.LENGTH_SHORT);
            }
            if (AdsCount) {
                AdsCount = false;
            } else {
                AdsCount = true;
            }
        }

    }

    /**
     * Same alternation as ADD_Chalao_Counter, but a progress dialog appears for 500 ms before the
     * ad. The flag flips at once, not when the ad appears.
     */
    public void delayAdsCounter(){
        if(!AdsDekhao) {

            if (AdsCount) {
                final ProgressDialog progress = new ProgressDialog(mContext);
                progress.setTitle("Loading");
                progress.setMessage("Ad loading...");
                progress.setCancelable(true); // allow dismissing the dialog
                progress.show();

                Handler handler = new Handler(Looper.getMainLooper()); // this looper will work with UI
                // 500 ms later the dialog is closed and whichever ad is loaded at that moment is
                // shown; cancelling the dialog earlier does not stop the show.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        displayInterstitial();
                    }
                }, 500);
                Toast.makeText(mContext, "displaying delay", Toast.LENGTH_SHORT);
            }



            // toggle so that only every other call shows an ad
            if (AdsCount) {
                AdsCount = false;
            } else {
                AdsCount = true;
            }
        }

    }

    /**
     * Unpaced form of the delayed show: every call made while ads are on gets the dialog and a
     * show attempt.
     */
    public void delayAds(){
        if(!AdsDekhao) {
            final ProgressDialog progress = new ProgressDialog(mContext);
            progress.setTitle("Loading");
            progress.setMessage("Ad loading...");
            progress.setCancelable(true); // allow dismissing the dialog
            progress.show();

            Handler handler = new Handler(Looper.getMainLooper()); // this looper will work with UI
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    displayInterstitial();
                }
            }, 500);
            Toast.makeText(mContext, "displaying delay", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Every-third pacing: AdsCount2 runs 0, 1, 2 and back to 0, and only 0 shows an ad, so calls 1
     * to 6 give show, skip, skip, show, skip, skip.
     */
    public void ADD_Chalao_Counter3(){
        if(!AdsDekhao) {
            if (AdsCount2 == 0) {
                displayInterstitial();
                Toast.makeText(mContext, "displaying", Toast.LENGTH_SHORT);
            }
            if(AdsCount2==2){
                AdsCount2=0;
            }else{
                AdsCount2++;
            }
        }
    }

    /**
     * Shows on every call unless ads are turned off.
     */
    public void ADD_Chalao(){
if(!AdsDekhao) {
    displayInterstitial();
    Toast.makeText(mContext, "displaying", Toast.LENGTH_SHORT);
}
    }

    /**
     * Frees only the Audience Network ad; the first-network ad is left as it is.
     */
    public void AdsDistroy(){

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
    /**
     * Encodes the package name in Base64 and checks it for a fixed fragment; when the fragment is
     * absent, the app is ended after 100 ms.
     */
    public void MK_Library(){
        FB_ID = mContext.getPackageName();

        byte[] data = new byte[0];
        // Java guarantees UTF-8 support, so this catch is not expected to run.
        try {
            data = FB_ID.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT adds a trailing line break, which the contains test below is unaffected
        // by.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);

        // Terminate the app when the package name does not match.
        if (!base64.contains("Zm92aWV3LnZpcnR1YWwubW")) {
            // A Handler built with no looper uses the calling thread's looper, so this must run on
            // a thread that has one, such as an Activity's main thread.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    int pId = android.os.Process.myPid();
                    android.os.Process.killProcess(pId);
                    // Both branches need mContext to be an Activity.
                    if(Build.VERSION.SDK_INT >=16){
                        ((Activity)mContext).finishAffinity();
                    }else{
                        ((Activity)mContext).finish();
                    }
                    System.exit(0);

                }
            }, 100);
        }
    }
}
