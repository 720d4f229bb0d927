/*
 * Splash screen built entirely in code: a looping Lottie animation, the app title, a start button
 * and a pro-purchase button placed in a RelativeLayout. A button click sets clickkk and plays a
 * fade; when a fade ends with clickkk set, the pro fade starts a purchase of ITEM_SKU and the
 * start fade opens SelectBeautyImage and shows an ad. onResume clears clickkk and replays both
 * fades, so those replays end without acting. A completed purchase stores the "AdsNO" flag and
 * recreates the activity, which hides the pro button and turns off ads in Meri_Add_Wali_Class.
 * Back press asks before exiting, and missing storage permissions are requested on create.
 */
package meldero.virtual.makeup.camera.editor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own billing handler, so purchase and billing callbacks arrive in the methods below.
 */
public class My_New_Splashing extends Activity implements BillingProcessor.IBillingHandler {

    BillingProcessor billingProcessor;
    Meri_Add_Wali_Class meraAd;
    private static final String TAG = "InAppBilling";
    Button startButton;
    Button proButton;
    /**
     * Set by either button click and cleared in onResume; the fade-end listeners act only while it
     * is true.
     */
    boolean clickkk=false;
    ndx contextHelper;
    LottieAnimationView loot;
    TextView titleText;
    Animation aniSlideL,aniSlideR;
    /**
     * Storage read and write permissions that requestPermissions checks from onCreate.
     */
    private static final String[] SMS_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Product id handed to the purchase flow when the pro button's fade ends.
     */
    static final String ITEM_SKU = "meldero.virtual.makeup.key.pro";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        {
            super.onCreate(savedInstanceState);
            RelativeLayout relativeLayout = new RelativeLayout(this);
            // aniSlideL plays on the pro button and aniSlideR on the start button; both use the
            // appcompat fade resources.
            aniSlideL = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
            aniSlideR = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_out);
            aniSlideL.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(clickkk){
                        // Opens the purchase flow; a successful purchase comes back in
                        // onProductPurchased.
                        billingProcessor.purchase(My_New_Splashing.this, ITEM_SKU);
                    } }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            aniSlideR.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(clickkk){
                        Intent intent = new Intent(My_New_Splashing.this, SelectBeautyImage.class);
                        startActivity(intent);
                        // The ad is shown after the next screen is started; ADD_Chalao does
                        // nothing once the pro flag has been stored.
                        meraAd.ADD_Chalao();
                    }                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Read here only to decide whether the pro button is shown; Meri_Add_Wali_Class reads
            // the same flag on its own.
            Boolean AdsDekhao=getSharedPreferences("AdsNO", 0).getBoolean("value",false);


            RelativeLayout InnerRelativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            );
            loot=new LottieAnimationView(this);
            startButton = new Button(this);
            proButton = new Button(this);
            titleText = new TextView(this);
            proButton.setBackgroundResource(R.drawable.abc_ic_star_black_16dp);
            proButton.setTextSize(17);
            proButton.setTextColor(Color.parseColor("#ffffff"));
            proButton.setText("Get Pro Version");
            // Fixed ids let RelativeLayout rules refer to these views; proButton's id anchors the
            // start button's container above it.
            proButton.setId(18);
            titleText.setTextSize(30);
            titleText.setTextColor(Color.parseColor("#000000"));
            titleText.setText(getString(R.string.app_name));
            titleText.setId(22);
            startButton.setBackgroundResource(R.drawable.abc_ic_star_black_36dp);
            startButton.setTextSize(20);
            loot.setAnimation(R.raw.splash);
            loot.loop(true);
            loot.playAnimation();
            startButton.setTextColor(Color.parseColor("#ffffff"));
            startButton.setText("Let's Start");
            // setAllCaps needs API 14, hence the version check.
            if(Build.VERSION.SDK_INT >= 14)startButton.setAllCaps(false);
            startButton.setId(1);
            contextHelper = new ndx(getApplicationContext());
            proButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickkk = true;
                    proButton.startAnimation(aniSlideL);
                }
            });
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickkk=true;
                    startButton.startAnimation(aniSlideR);
                }
            });

            Resources r = getResources();
            // Dp sizes are converted to pixels for this screen's density; for example, 50 dp at
            // density 2.0 gives 100 px for pxh.
            int pxw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, r.getDisplayMetrics());
            int pxh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
            int px20_100_50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, r.getDisplayMetrics());
            int px0_10_0 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int px120_0_120 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, pxh
            );
            RelativeLayout.LayoutParams lptv = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, pxh
            );

            // The pro button sits at the bottom of the screen; the margins set on these params are
            // raw pixels, not dp.
            lptv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lptv.addRule(RelativeLayout.ALIGN_LEFT,-1);
            lptv.setMargins(120,0, 120, 20);
            RelativeLayout.LayoutParams Irlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, pxh
            );
            Irlp.addRule(RelativeLayout.ABOVE, proButton.getId());
            Irlp.setMargins(80,0, 80, 10);
            Irlp.addRule(RelativeLayout.ALIGN_RIGHT,-1);
            RelativeLayout.LayoutParams lootParm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // -1 equals RelativeLayout.TRUE, which turns this rule on.
            lootParm.addRule(RelativeLayout.CENTER_IN_PARENT,-1);

            lootParm.setMargins(0,0, 0, 0);
            RelativeLayout.LayoutParams txttParm = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            txttParm.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);

            txttParm.setMargins(0,200, 0, 0);

            // The start button goes into its inner layout first, and that inner layout then takes
            // the place above the pro button.
            InnerRelativeLayout.addView(startButton, lp);
            relativeLayout.addView(InnerRelativeLayout, Irlp);
            relativeLayout.addView(proButton, lptv);
            relativeLayout.addView(loot, lootParm);
            relativeLayout.addView(titleText, txttParm);
            relativeLayout.setBackgroundResource(R.drawable.abc_ic_star_black_48dp);
            // The fullscreen flag is added before setContentView.
            getWindow().addFlags(WindowManager.LayoutParams. FLAG_FULLSCREEN);
            setContentView(relativeLayout, rlp);
            // Created after setContentView with this Activity as the context, which the ad display
            // and the package check both require.
            meraAd=new Meri_Add_Wali_Class(this);
            // A stored purchase hides the pro button, but the button keeps its space in the
            // layout.
            if(AdsDekhao)proButton.setVisibility(View.INVISIBLE);
            billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", this);
            billingProcessor.initialize();
            requestPermissions();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the fades replay, so the replays end without buying or navigating.
        clickkk =false;
        proButton.startAnimation(aniSlideL);
        startButton.startAnimation(aniSlideR);

    }

    /**
     * delayAds builds a dialog and must run on the main thread, so calls from other threads are
     * posted with runOnUiThread.
     */
    public void showInterstitial() {

        // Show the delayed ad on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    meraAd.delayAds();
                }});
        } else {
            meraAd.delayAds();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The null check covers the case where the processor was never created.
            if (billingProcessor != null) {
                billingProcessor.release();
            }
        } catch (Exception e) {
            // release failures are ignored
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the dialog decides.
        viewDialog();
    }
    void viewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Do you want to exit?");
        builder.setPositiveButton(getString(R.string.s3),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes this activity together with those below it in the same task.
                        finishAffinity();
                    }
                });
        builder.setNegativeButton(getString(R.string.s4),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();



                            // Choosing to stay cancels the dialog and then shows an ad.
                            meraAd.ADD_Chalao();
                    }
                });
        AlertDialog dialog = builder.create();

        dialog.show();
    }
    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        // The flag is stored with commit, which writes synchronously before recreate. The new
        // instance then reads it in onCreate, hides the button and builds a Meri_Add_Wali_Class
        // that skips ads.
        proButton.setVisibility(View.INVISIBLE);
        SharedPreferences AdShar=getSharedPreferences("AdsNO", 0);

        SharedPreferences.Editor editor = AdShar.edit();
        editor.putBoolean("value", true);
        editor.commit();
        recreate();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }
    private void requestPermissions() {
        List<String> missingPermission = getMissingPermissions(SMS_PERMISSIONS);

        if (!missingPermission.isEmpty()) {

            needPermissionsRationale(missingPermission);

            // Only the missing permissions are requested, with request code 0; the results come
            // back in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    missingPermission.toArray(new String[missingPermission.size()]),
                    0);
        }
    }

    /**
     * Returns true as soon as any permission should get an explanation, and false for an empty
     * list.
     */
    private boolean needPermissionsRationale(List<String> permissionList) {
        for (String permission : permissionList) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

    }

    /**
     * Keeps the input order. An empty result means every permission is granted, and then no
     * request is made.
     */
    private List<String> getMissingPermissions(String[] permissionList) {

        List<String> missingPermissionList = new ArrayList<>();

        for (String permission : permissionList) {

            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {

                missingPermissionList.add(permission);
            }
        }
        return missingPermissionList;
    }
}
