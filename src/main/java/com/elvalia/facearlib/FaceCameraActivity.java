/*
 * Runs a portrait camera screen that overlays animated face masks, takes photos and short videos,
 * and hands each result to a save screen for saving, sharing or editing. Startup asks for camera
 * and then storage permission, after which initMasks copies the bundled masks_v3 asset tree to
 * external storage on a background task and turns each .dat file into numbered png frames through
 * ffmpeg tasks that run one at a time. A horizontal strip of EffectAndFilterItemView entries,
 * padded by two empty entries at each end, picks the mask, and every selection path ends in
 * loadMaskAt. loadMaskAt parses the mask's mask.json into MaskSticker lists and starts a 40 ms
 * loop on mainHandler that draws each sticker's current frame through MaskRenderer until the next
 * mask replaces it. Capture goes through TrackerFragment, with outputPath, recording and photoMode
 * shared by the click handlers, the progress ticker and the save flow.
 */
package com.elvalia.facearlib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvalia.adlib.AdInterstitial;
import com.elvalia.adlib.ExitAdProvider;
import com.elvalia.facearlib.masktryon.TrackerFragment;

import app.veldalin.BitmapUtils;
import app.veldalin.EffectAdapter;
import app.veldalin.VeldaLinController;

import camera.CameraPreview;
import camera.MaskRenderer;
import camera.R;
import camera.listener.FrameCallback;
import camera.listener.TrackerListener;

import com.elvalia.privacy.PrivacyConsent;

import io.reactivex.disposables.CompositeDisposable;

import localserver.LocalServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import mask.EffectAndFilterItemView;
import mask.VeldaLinFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the TrackerListener callbacks onScreenTap, onNextMask and onPreviousMask, and is the
 * click listener for its own buttons, dispatching on the view id in onClick.
 */
public class FaceCameraActivity extends AppCompatActivity implements
        TrackerListener,
        View.OnClickListener {

    public Context appContext;

    /**
     * Folder new photos are written to, as epoch milliseconds plus .png; onCreate sets it to the
     * same path as baseDir.
     */
    public String rootDir;
    /**
     * Root of the copied mask tree, read by the copy, extraction and loadMaskAt paths, which
     * append to it by plain concatenation. It is static, so the most recent onCreate sets it for
     * every instance.
     */
    public static String baseDir;
    /**
     * Folder for recorded videos, which toggleVideo names as epoch milliseconds plus .mp4.
     */
    public String videoDir;
    /**
     * Path of the current photo or video. The empty string means none yet, which makes toggleVideo
     * pick a fresh name. takePicture and toggleVideo set it, onBackPressed clears it, and the
     * save, share and edit buttons read it.
     */
    public String outputPath = "";

    /**
     * Mask index that does not count the two leading padding entries, so effects.get(currentIndex
     * + 2) is its strip entry; 0 is the none entry.
     */
    public int currentIndex = 0;
    /**
     * True between the start and the stop branch of toggleVideo; onPause and onBackPressed also
     * clear it. While it is true, toggleCaptureMode does nothing and each mask change is logged as
     * a video event.
     */
    public boolean recording = false;
    public boolean photoMode = true;
    /**
     * Adapter position that scrollRecyclerTo last moved to, which decides the scroll direction; it
     * starts at 2, the first entry after the padding.
     */
    public int selectedPosition = 2;
    /**
     * Runs progressTicker. Because this is a different handler from mainHandler, its posts survive
     * the removeCallbacksAndMessages(null) calls that loadMaskAt and onPause make on mainHandler.
     */
    public final Handler tickHandler = new Handler();
    public Runnable progressTicker;

    /**
     * Exit confirmation layout that onBackPressed shows when nothing else is open; its ok button
     * finishes the activity and its cancel button hides it again.
     */
    public View exitAdView = null;
    /**
     * Cached value of the value flag in the AdsNO preferences, read in onResume and again on mask
     * menu clicks; true skips loading the exit ad and showing the interstitial.
     */
    Boolean AdsDekhao;

    /**
     * Margins that centre the camera container, negative on an axis where the container is larger
     * than the screen; both are passed to TrackerFragment.newInstance.
     */
    public int previewOffsetX;
    public int previewOffsetY;

    /**
     * Camera and tracking fragment that initMasks places into R.id.container; startOrStopRecording
     * and takePicture create a new one when it is null.
     */
    public TrackerFragment trackerFragment;
    /**
     * Last save screen added by showSaveFragment; onBackPressed removes it while it is visible.
     */
    public Fragment saveFragment;
    public RecyclerView stylesRecycler;

    public EffectAdapter styleAdapter;
    /**
     * Wait dialog shown while a stopped recording is finalised; timeoutRunnable cancels it.
     */
    public ProgressDialog progressDialog;
    public FirebaseAnalytics analytics;

    /**
     * Copied from the mouth sticker's continuous flag while its animation plays, so the frame loop
     * keeps drawing it without a new trigger until its last frame; loadMaskAt resets it to false.
     */
    public boolean mouthContinuous;
    /**
     * Full screen width, given to each EffectAndFilterItemView built in setupMaskMenu's callbacks
     * and to the mask menu.
     */
    public int itemWidth;

    /**
     * Picks the analytics event name in logCameraEvent; the six capture, save and share modes also
     * record which camera is in use, the two mask modes only the label.
     */
    public enum CameraMode {
        PIC,
        VIDEO,
        PIC_SAVED,
        VIDEO_SAVED,
        PIC_SHARED,
        VIDEO_SHARED,
        MASK_DOWNLOADED,
        MASK_DELETED,
    }

    /**
     * Entries behind the style strip and the mask menu, in display order. Code off the main thread
     * touches it inside synchronized (effects) blocks, and downloaded masks are inserted at
     * position 8.
     */
    public ArrayList<EffectAndFilterItemView> effects = new ArrayList<>();

    /**
     * Overlay that shows a hint for two and a half seconds when a mask has wheel or mouth
     * stickers.
     */
    public LinearLayout promptLayout;
    public TextView promptText;

    /**
     * Stickers of the loaded mask. faceStickers also holds the scene sticker and is drawn on every
     * tick; mouthStickers holds at most one entry, drawn only on the mouth trigger; wheelStickers
     * follow wheelIndex. loadMaskAt rebuilds all three for a mask with a non-empty label.
     */
    public List<MaskSticker> faceStickers;
    public List<MaskSticker> wheelStickers;
    public List<MaskSticker> mouthStickers;
    /**
     * Set by initMasks before the copy starts; copyMaskTree reads it on the background thread.
     */
    public AssetManager assetManager;

    /**
     * One animated sticker parsed from mask.json. frameCursor walks from 1 to frameMax, matching
     * the png names name1.png, name2.png and so on that the ffmpeg pattern produces, while handles
     * and loaded use the zero-based slot frameCursor - 1.
     */
    public class MaskSticker {
        public int frameCursor = 1;
        public int frameMax;
        public String frameName;
        /**
         * A pointIndex of -1 makes the frame loop draw at pointX, pointY instead of at a landmark.
         */
        public int pointIndex;
        public int pointX;
        public int pointY;
        public float scale;
        public boolean rotationNeeded;
        /**
         * With loop false the sticker stops drawing after its first pass, which sets finished;
         * continuous is read only for the mouth sticker, where it feeds mouthContinuous.
         */
        public boolean loop = true;
        public boolean finished = false;
        public boolean continuous = false;
        /**
         * handles and loaded have frameMax slots. loaded[k] keeps the result of FaceARLibJNI.d for
         * frame k + 1, so the call is repeated on later ticks only until it returns true;
         * frameSize goes to that call and to every draw call.
         */
        public long[] handles;
        public boolean[] loaded;
        public int[] frameSize;

        /**
         * Fills every handle slot up front from FaceARLibJNI.a; a frameMax of zero gives empty
         * arrays.
         */
        public MaskSticker (int frameMax, String frameName) {
            this.frameMax = frameMax;
            this.frameName = frameName;
            handles = new long[frameMax];
            loaded = new boolean[frameMax];
            frameSize = new int[2];
            for (int i = 0; i < handles.length; i++) {
                handles[i] = FaceARLibJNI.a();
            }
        }

        /**
         * Passes every handle, loaded or not, to FaceARLibJNI.b; loadMaskAt and onPause call it on
         * the stickers of the mask they drop.
         */
        public void release () {
            for (long i : handles) {
                FaceARLibJNI.b(i);
            }
        }
    }

    /**
     * Built-in strip entry: icon drawable, label naming the folder under masks_v3 (empty means no
     * mask), and a flag that createEffect stores as the entry's loading state.
     */
    public class MaskEntry {
        public int resId;
        public String label;
        public boolean enabled;
        public MaskEntry (int id, String path) {
            resId = id;
            label = path;
        }

        public MaskEntry (int id, String path, boolean enabled) {
            resId = id;
            label = path;
            this.enabled = enabled;
        }
    }

    /**
     * 63 entries: two empty padding entries at each end around 59 selectable ones, the first of
     * which, none, has an empty label. At this size onNextMask wraps modulo 59 and onPreviousMask
     * steps from 0 to 58.
     */
    public final MaskEntry maskConfigs[] = {
            new MaskEntry(R.drawable.empty, ""),
            new MaskEntry(R.drawable.empty, ""),
            new MaskEntry(R.drawable.none, ""),
            new MaskEntry(R.drawable.dog, "dog"),
            new MaskEntry(R.drawable.polkadog, "polkadog"),
            new MaskEntry(R.drawable.christmas_deer, "aadeer2"),
            new MaskEntry(R.drawable.swag, "aaswag"),
            new MaskEntry(R.drawable.cartoon_icon, "cartoon"),
            new MaskEntry(R.drawable.angel, "angel"),
            new MaskEntry(R.drawable.eye_heart, "aheart_anim"),
            new MaskEntry(R.drawable.new_year, "anew_year_face"),
            new MaskEntry(R.drawable.battery, "abattery_face"),
            new MaskEntry(R.drawable.angel_calc, "aangel_calc"),
            new MaskEntry(R.drawable.devil_calc, "adevil_calc"),
            new MaskEntry(R.drawable.love_wheel, "alove_wheel"),
            new MaskEntry(R.drawable.fish, "aafish", false),
            new MaskEntry(R.drawable.kitty, "aakitty", false),
            new MaskEntry(R.drawable.dalmatian, "dalmatian"),
            new MaskEntry(R.drawable.cat2, "cat2"),
            new MaskEntry(R.drawable.blinking_stars, "blinking_stars"),
            new MaskEntry(R.drawable.blowing_heart, "blowing_heart"),
            new MaskEntry(R.drawable.butterfly, "butterfly"),
            new MaskEntry(R.drawable.caesar_line, "caesar"),
            new MaskEntry(R.drawable.carnival, "carnival_makeup"),
            new MaskEntry(R.drawable.cat, "cat"),
            new MaskEntry(R.drawable.catgirl, "catgirl"),
            new MaskEntry(R.drawable.deer, "deer"),
            new MaskEntry(R.drawable.doctor_icon, "doctor"),
            new MaskEntry(R.drawable.elven, "elf"),
            new MaskEntry(R.drawable.flamengo, "flamengo"),
            new MaskEntry(R.drawable.bucks, "aabucks", false),
            new MaskEntry(R.drawable.floral_mouse, "floral_mouse"),
            new MaskEntry(R.drawable.flower, "flower"),
            new MaskEntry(R.drawable.flower_cat, "flower_cat"),
            new MaskEntry(R.drawable.flower_deer, "flower_deer"),
            new MaskEntry(R.drawable.flower_glass, "flower_glass"),
            new MaskEntry(R.drawable.flowers_icon, "flowers"),
            new MaskEntry(R.drawable.fox, "fox"),
            new MaskEntry(R.drawable.glitter_cat, "glitter_cat"),
            new MaskEntry(R.drawable.glitter_deer, "glitter_deer"),
            new MaskEntry(R.drawable.glitter_mouse, "glitter_mouse"),
            new MaskEntry(R.drawable.hearttiara, "heart_tiara"),
            new MaskEntry(R.drawable.heart_glass, "heartglass"),
            new MaskEntry(R.drawable.leopard, "leopard_glasses"),
            new MaskEntry(R.drawable.heart_stun, "lovestun_alt"),
            new MaskEntry(R.drawable.mice, "mice"),
            new MaskEntry(R.drawable.nerd, "nerd_glasses"),
            new MaskEntry(R.drawable.panda, "panda"),
            new MaskEntry(R.drawable.pirate, "pirate"),
            new MaskEntry(R.drawable.pork, "pork"),
            new MaskEntry(R.drawable.rabbit, "rabbit"),
            new MaskEntry(R.drawable.rabbit2, "rabbit2"),
            new MaskEntry(R.drawable.rabbit3, "rabbit3"),
            new MaskEntry(R.drawable.rain, "rain"),
            new MaskEntry(R.drawable.rainbow_bunny, "rainbow_bunny"),
            new MaskEntry(R.drawable.rainbow_ribbon, "rainbow_ribbon"),
            new MaskEntry(R.drawable.rose, "rose"),
            new MaskEntry(R.drawable.stun, "stun_alt"),
            new MaskEntry(R.drawable.burger, "stun_hamburger"),
            new MaskEntry(R.drawable.venetian, "venetian"),
            new MaskEntry(R.drawable.yellow_glitter, "yellow_glitter"),
            new MaskEntry(R.drawable.empty, ""),
            new MaskEntry(R.drawable.empty, ""),
    };

    /**
     * The record button switches between photo and video mode; the capture button takes the photo
     * or starts and stops the video.
     */
    public ImageButton recordButton;
    public Button captureButton;
    public VeldaLinController maskMenu;

    /**
     * effects index of the loaded mask, set by loadMaskAt to index + 2 and -1 until the first
     * load. takePicture, toggleVideo and the save and share buttons read effects.get(selectedItem)
     * for their analytics label.
     */
    public int selectedItem = -1;
    /**
     * -1 animates the wheel stickers frame by frame, and any other value freezes them on that
     * frame slot. Every mask change sets it to 0 and onScreenTap cycles it.
     */
    public int wheelIndex = 0;

    /**
     * Created while the activity is constructed on the main thread, so the background copy and
     * ffmpeg tasks post refreshRunnable through it to reach the adapter.
     */
    public Handler uiHandler = new Handler();

    /**
     * Redraws the whole strip after an entry's visible flag changes.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            styleAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Runs once camera and storage permission are both granted. In order it clears the masks_new
     * folder, starts the background copy of the asset masks, loads mask 0, requests list.txt, and
     * finally attaches trackerFragment to R.id.container unless it is already added.
     */
    public final void initMasks () {
        File masksDir = new File(getFilesDir().getPath() + File.separator + "masks_new");
        deleteRecursively(masksDir);

        // Must be set before copyMasksAsync, since copyMaskTree reads it from the background task.
        assetManager = appContext.getAssets();
        copyMasksAsync();
        try {
            // Index 0 is the none entry with an empty label, so this needs no copied files: it
            // only resets the tone curve and clears the renderer.
            loadMaskAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both callbacks are empty, so the result of the download is not used here.
        BitmapUtils.DecodeCallback downloadListener = new BitmapUtils.DecodeCallback() {
            @Override
            public void onFileFailed() {
            }

            @Override
            public void onFileReady(String path) {
            }
        };
        // Requests face_mask/masks_v3/list.txt from LocalServer.baseUrl() with a /masks_v3/ target
        // through BitmapUtils.downloadFile.
        BitmapUtils.downloadFile(appContext, LocalServer.baseUrl() + "face_mask/masks_v3/list.txt", "/masks_v3/", downloadListener);

        // The isAdded check keeps a repeated permission round from adding the fragment twice, and
        // commitAllowingStateLoss keeps the commit from throwing if this runs after state has been
        // saved.
        if (trackerFragment != null && !trackerFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, trackerFragment)
                    .commitAllowingStateLoss();
        }
    }


    /**
     * Sets up the views and checks the required permissions
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate (Bundle savedInstanceState) {
        Log.e("FaceCrash", "onCreate");
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_face_camera);

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appContext = getApplicationContext();
        analytics = FirebaseAnalytics.getInstance(this);
        // mainHandler must exist before any loadMaskAt, which posts the frame loop to it, and
        // requestCameraPermission below can reach loadMaskAt synchronously when both permissions
        // are already granted.
        mainHandler = new Handler(getMainLooper());
        progressDialog = new ProgressDialog(this);

        // Add filter and mask items to list
        for (MaskEntry entry : maskConfigs) {
            // One view per MaskEntry in array order, so effects indices equal maskConfigs indices
            // until a download inserts an entry.
            effects.add(createEffect(entry.resId, entry.label, entry.enabled));
        }
        // Photos and masks share rootDirectory, while videos go to its folder string resource plus
        // Videos.
        String rootDirectory = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory);
        videoDir = rootDirectory + getString(R.string.folder) + "Videos" + File.separator;
        // Image location
        rootDir = rootDirectory;
        baseDir = rootDirectory;

        // Set camera
        findViewById(R.id.switch_camera).setOnClickListener(this);
        progressView = findViewById(R.id.progressview);
        // Polls once a second. When a recording reaches 100, it stops the recording and does not
        // reschedule; while still recording it posts itself again, and it stops once recording ends.
        progressTicker = new Runnable() {
            @Override
            public void run () {
                if (recording && (int) progressView.getCurrentValue() >= 100) {
                    progressView.setValue(0f);
                    toggleVideo();
                } else if (recording) {
                    tickHandler.postDelayed(this, 1000);
                }
            }
        };

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // itemWidth keeps the full screen width. width becomes a fifth of it and is used for the
        // square capture button, its progress ring and the adapter items, for example 216 px on a
        // 1080 px screen.
        itemWidth = width;
        width /= 5;
        captureButton = findViewById(R.id.toggleCapture_button);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width, Gravity.CENTER);

        captureButton.setLayoutParams(params);
        // The progress ring gets its own copy of the capture button's square centred params, so it
        // sits exactly over the button.
        progressView.setLayoutParams(new FrameLayout.LayoutParams(params));
        recordButton = findViewById(R.id.toggleRecording_button);

        promptLayout = findViewById(R.id.activity_prompt_layout);
        promptText = findViewById(R.id.prompt_text_view);

        // Style Picker
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this){
            // Smooth scroll at a fixed, slower speed
            @Override
            public void smoothScrollToPosition (RecyclerView recyclerView, RecyclerView.State state, int position){
                // 150f / densityDpi is milliseconds per pixel, that is 150 ms per inch, six times
                // LinearSmoothScroller's default of 25; at 480 dpi it is 0.3125 ms per pixel, so
                // one 216 px item takes about 68 ms.
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(appContext) {
                    @Override
                    public float calculateSpeedPerPixel (DisplayMetrics displayMetrics) {
                        return 150f / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }

            @Override
            public boolean supportsPredictiveItemAnimations(){
                return false;
            }
        };

        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        stylesRecycler = findViewById(R.id.recycler_styles);
        stylesRecycler.setLayoutManager(linearLayoutManager);
        // Each adapter item is width wide, now a fifth of the screen, so five entries fill the
        // strip.
        styleAdapter = new EffectAdapter(effects, width);
        // Tapping an item only scrolls the strip; the mask changes when the snap helper reports
        // the position it snapped to.
        styleAdapter.setSelectionListener(position -> scrollRecyclerTo(position));

        // setupMaskMenu hands styleAdapter and effects to the menu controller, so it must run
        // after the adapter is built.
        setupMaskMenu();

        stylesRecycler.setAdapter(styleAdapter);

        // Snaps items to the start edge and passes the snapped position p to selectMask. With five
        // items on screen the one at the start edge is p and the centred one is p + 2, which is
        // effects.get(p + 2), the entry that loadMaskAt(p) reads.
        snapHelper = new GravitySnapHelper(Gravity.START, true, position -> selectMask(position));
        snapHelper.attachToRecyclerView(stylesRecycler);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Size the preview container to the camera aspect ratio
        FrameLayout container = findViewById(R.id.container);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int w = metrics.widthPixels, h = metrics.heightPixels;

        // Preview aspect ratio as width over height; the container keeps this ratio with the long
        // side vertical and is stretched to cover the whole screen.
        float maxRatio = (float) CameraPreview.previewWidth / CameraPreview.previewHeight;

        int parentWidth, parentHeight;
        // Whichever side falls short is stretched. With a 1280 by 720 preview the ratio is about
        // 1.778: a 1080 by 1920 screen gives w times ratio 1920, so the else branch keeps 1920 and
        // computes 1080; a 1080 by 2340 screen gives width 1316 and previewOffsetX -118.
        if ((float) h < (float) w * maxRatio) {
            // The cast happens before / 2 * 2, which rounds the computed side down to an even
            // number of pixels.
            parentHeight = (int) ((float) w * maxRatio) / 2 * 2;
            parentWidth = w;
        } else {
            parentWidth = (int) ((float) h / maxRatio) / 2 * 2;
            parentHeight = h;
        }
        // Negative offsets become negative margins that centre the oversized container, cropping
        // it equally on both sides.
        previewOffsetX = (w - parentWidth) / 2;
        previewOffsetY = (h - parentHeight) / 2;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(parentWidth, parentHeight);
        layoutParams.setMargins(previewOffsetX, previewOffsetY, previewOffsetX, previewOffsetY);
        container.setLayoutParams(layoutParams);

        // Created before the permission requests because initMasks attaches it, and initMasks may
        // run inside requestCameraPermission when both permissions are already granted.
        trackerFragment = TrackerFragment.newInstance(getString(R.string.key), previewOffsetX, previewOffsetY);

        trackerFragment.setCallback(this);

        // Starts the permission chain: camera with request code 1, then storage with code 2, then
        // initMasks.
        requestCameraPermission();

        exitAdView = findViewById(R.id.layout_admob_native_exit);
        findViewById(R.id.exit_screen_ok).setOnClickListener(this);
        findViewById(R.id.exit_screen_cancel).setOnClickListener(this);
    }

    /**
     * Hides the parent of the android title view when there is one; with none the lookup throws
     * and the exception is ignored. Then forces the full-screen window flags.
     */
    public void hideActionBar() {
        try {
            View parent = (View) findViewById(android.R.id.title).getParent();
            parent.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Acts only when the mask has wheel stickers, cycling wheelIndex: 0, set on each mask change,
     * goes to -1 so the wheel animates; -1 goes to a random slot from 0 to frameMax - 1 of the
     * first wheel sticker; any fixed slot goes back to -1. With frameMax 8 a stop lands on slot 0
     * to 7.
     */
    @Override
    public void onScreenTap() {
        if (wheelStickers != null && wheelStickers.size() > 0) {
            if (wheelIndex == 0) {
                wheelIndex = -1;
            } else if (wheelIndex == -1){
                wheelIndex = new Random().nextInt(wheelStickers.get(0).frameMax);
            } else {
                wheelIndex = -1;
            }
        }
    }

    @Override
    public void onNextMask() {
        // effects.size() - 4 is the count of entries between the padding, so with 63 entries index
        // 58 wraps to 0.
        currentIndex = (currentIndex + 1) % (effects.size() - 4);
        try {
            loadMaskAt(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The strip entry of a mask sits two places later, and scrollRecyclerTo centres it.
        scrollRecyclerTo(currentIndex + 2);
        wheelIndex = 0;
    }

    @Override
    public void onPreviousMask() {
        // Wraps from the first mask to the last, effects.size() - 5, which is 58 with 63 entries.
        if (currentIndex == 0) {
            currentIndex = effects.size() - 5;
        } else {
            currentIndex--;
        }
        try {
            loadMaskAt(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scrollRecyclerTo(currentIndex + 2);
        wheelIndex = 0;
    }

    @Override
    public void onPause () {
        super.onPause();
        // Resets the ring and clears the recording flag, so after resuming the capture button
        // starts a new recording.
        progressView.stopSpinning();
        progressView.setValue(0f);
        recording = false;
        // Stops the frame loop, then releases the face and mouth stickers. onResume rebuilds all
        // stickers through loadMaskAt.
        mainHandler.removeCallbacksAndMessages(null);
        if (faceStickers != null) {
            for (MaskSticker sticker : faceStickers) {
                sticker.release();
            }
            faceStickers = null;
        }
        if (mouthStickers != null) {
            for (MaskSticker sticker : mouthStickers) {
                sticker.release();
            }
            mouthStickers = null;
        }
    }

    @Override
    public void onResume ()
    {
        super.onResume();
        // Reads the AdsNO flag on every resume; the exit ad is loaded only while the flag is
        // false.
        AdsDekhao = getApplicationContext().getSharedPreferences("AdsNO", 0).getBoolean("value", false);
        String debetag = "I am Here NAtiveee FaceCameraActivity";
        if (!AdsDekhao) {
            ExitAdProvider.loadExitAd(this);
            Log.d(debetag, debetag);
        }

        try {
            // Rebuilds the stickers that onPause released and restarts the frame loop for the same
            // mask, then scrolls its entry back to the centre.
            loadMaskAt(currentIndex);
            scrollRecyclerTo(currentIndex + 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        // Removes the frame loop and prompt posts from mainHandler and the progress ticker from
        // tickHandler, then disposes the disposables container once.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        tickHandler.removeCallbacks(progressTicker);

        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Any key but volume up or down, and every key in video mode, gets the default handling;
        // in photo mode the volume keys take a picture and are consumed, so the volume does not
        // change.
        if ((keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) || !photoMode) {
            return super.onKeyDown(keyCode, event);
        }
        // Volume keys take a photo in photo mode
        takePicture();
        return true;
    }


    // Passes the consent choice to the consent helper
    public void onConsentChanged (Boolean isConsentApproved) {
        applyConsent(isConsentApproved);
    }

    private void applyConsent (Boolean isConsentApproved) {
        PrivacyConsent.setConsent(this, isConsentApproved);
    }

    /**
     * Positions below 2 are padding and are ignored. The scroll overshoots by two in the direction
     * of travel: smooth scrolling stops once the target is visible, so bringing position + 2 in at
     * the right edge leaves position in the middle of five items, and position - 2 does the same
     * moving left. From selectedPosition 2 to 5 it targets 7; from 5 back to 3 it targets 1.
     */
    public final void scrollRecyclerTo (int position) {
        if (position >= 2 ) {
            if (stylesRecycler.getLayoutManager() == null) return;
            if (position > selectedPosition) {
                stylesRecycler.getLayoutManager().smoothScrollToPosition(stylesRecycler, null, position + 2);
            } else {
                stylesRecycler.getLayoutManager().smoothScrollToPosition(stylesRecycler, null, position - 2);
            }
            // Updated only for accepted positions, so the next call compares against the last real
            // scroll.
            selectedPosition = position;
        }
    }

    /**
     * Runs copyMaskTree("masks_v3") off the main thread, holding the activity weakly; if the
     * activity is gone when the task runs, nothing is copied. execute uses AsyncTask's serial
     * executor, so the FfmpegTasks queued during the copy start only after this task returns.
     */
    public static class MaskCopyTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<FaceCameraActivity> activityReference;
        public MaskCopyTask (FaceCameraActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        public Void doInBackground (Void... params) {
            if (activityReference != null && activityReference.get() != null) {
                activityReference.get().copyMaskTree("masks_v3");
            }
            return null;
        }
    }

    /**
     * The local File shadows the static path. mkdirs creates every missing level, because
     * copyMaskTree creates only one folder at a time with mkdir.
     */
    public final void copyMasksAsync () {
        File baseDir = new File(FaceCameraActivity.baseDir);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        new MaskCopyTask(this).execute();
    }


    /**
     * Create image files from dat masks
     * @param filePath original
     * @param outputPath new location
     * @param assetManager load from
     */
    public final void extractDatMask (String filePath, String outputPath, AssetManager assetManager) {
        String fileName;
        // For filePath masks_v3/dog/face.dat, original is baseDir plus that path, o is [masks_v3,
        // dog, face.dat], fileName is face, and o[1], dog, is the label used to find the strip
        // entry.
        File original = new File(baseDir + filePath);
        String[] o = filePath.split("/");
        fileName = o[o.length - 1].substring(0, o[o.length - 1].length() - 4);
        // A .dat not yet on disk is copied from the assets, and extraction then always follows; a
        // copy failure is printed and the conversion is still queued.
        if (!original.exists()) {
            try {
                OutputStream out;
                InputStream in = assetManager.open(filePath);
                String aux = baseDir + filePath;
                out = new FileOutputStream(aux);
                //Copying the file
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Already copied: an ffmpeg.tmp marker in outputPath means an earlier extraction never
            // finished, so extraction runs again. Without the marker, the frames count as present
            // and the entry only stops showing its progress. A failed listing, or no entry with this
            // label, also falls through to extraction.
            File[] subFiles;
            // outputPath is the folder that holds the .dat, the same folder where FfmpegTask
            // creates its ffmpeg.tmp marker, so this listing sees that marker.
            File file = new File(outputPath);
            if (file.isDirectory()) {
                subFiles = file.listFiles();
                if (subFiles != null) {
                    boolean ffmpegrunning = false;
                    for (File subFile : subFiles) {
                        if (subFile != null && subFile.getName() != null && subFile.getName().equals("ffmpeg.tmp")) {
                            ffmpegrunning = true;
                            break;
                        }
                    }
                    if (!ffmpegrunning) {
                        if (this.effects != null) {
                            synchronized (effects) {
                                for (EffectAndFilterItemView effectAndFilterItemView : effects) {
                                    if (effectAndFilterItemView.getLabel() != null &&
                                            effectAndFilterItemView.getLabel().equals(o[1])) {
                                        effectAndFilterItemView.visible = false;
                                        uiHandler.post(refreshRunnable);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // When outputPath is not a directory, the matching entry stops showing its progress
                // without extracting.
                if (this.effects != null) {
                    synchronized (effects) {
                        for (EffectAndFilterItemView effectAndFilterItemView : effects) {
                            if (effectAndFilterItemView.getLabel() != null &&
                                    effectAndFilterItemView.getLabel().equals(o[1])) {
                                effectAndFilterItemView.visible = false;
                                uiHandler.post(refreshRunnable);
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Frames go into outputPath as fileName%d.png, which ffmpeg numbers from 1, giving
        // face1.png, face2.png and so on, the names MaskSticker reads through frameCursor.
        runFfmpeg(original.getAbsolutePath(), outputPath + "/" + fileName + "%d.png", o[1]);
    }

    /**
     * Copies an asset to baseDir + "/" + filePath. A file that does not exist is always copied;
     * one that exists is copied again only if it is .json, so mask definitions are rewritten on
     * each run while pngs and other files already on disk are kept. Any failure is printed and
     * ignored.
     */
    public final void copyAssetFile (String filePath, AssetManager assetManager) {
        try {
            File file = new File(baseDir + filePath);
            if (file.exists()) {
                // Extension is whatever follows the last dot, e.g. json for
                // masks_v3/dog/mask.json.
                String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                if (extension.equals("json")) {
                    InputStream in;
                    OutputStream out;
                    in = assetManager.open(filePath);
                    String aux = baseDir + "/" + filePath;
                    out = new FileOutputStream(aux);
                    //Copying the file
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    out.flush();
                    out.close();
                }
            } else {
                InputStream in;
                OutputStream out;
                in = assetManager.open(filePath);
                String aux = baseDir + "/" + filePath;
                out = new FileOutputStream(aux);
                //Copying the file
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies an asset folder tree into the mask directory, converting .dat files to frames
     * @param path asset path
     */
    public final void copyMaskTree (String path) {
        try {
            // AssetManager.list returns an empty array for a file, so an empty listing is copied
            // as a single file; an empty asset folder takes the same branch.
            String[] list = assetManager.list(path);
            if (list != null && list.length == 0) {
                copyAssetFile(path, assetManager);
            } else {
                String fullPath = baseDir + path;

                File dir = new File(fullPath);
                // Each new folder gets an empty .nomedia file, which keeps the media scanner from
                // indexing the mask images in it.
                if (!dir.exists()) {
                    dir.mkdir();
                    File nomedia = new File(fullPath + File.separator + ".nomedia");
                    nomedia.createNewFile();
                }
                if (list != null) {
                    for (String aList : list) {
                        // Known file types are copied or extracted. Any other name is recursed
                        // into, where a subfolder is walked and an unknown file reaches the
                        // empty-listing branch and is copied.
                        if (aList.endsWith(".json") || aList.endsWith(".png") || aList.endsWith(".nomedia")) {
                            copyAssetFile(path+"/"+aList, assetManager);
                        } else if (aList.endsWith(".dat")) {
                            // Frames are extracted into the folder that holds the .dat.
                            extractDatMask(path + "/" + aList, fullPath, assetManager);
                        } else {
                            copyMaskTree(path+"/"+aList);
                        }
                    }
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    // Delete individual and subfolders from input
    public void deleteRecursively (File file) {
        // Children go first because File.delete does not remove a non-empty folder; failures are
        // not reported. A null listing skips straight to deleting the entry itself, and a plain
        // file is just deleted.
        if (file != null && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Tells mp4 paths from png paths: "/x/1.mp4" gives mp4, while a string shorter than three
     * characters such as "ab" gives the empty string.
     */
    public final String lastThreeChars (String filePath) {
        if (filePath.length() == 3) {
            return filePath;
        } else if (filePath.length() > 3) {
            return filePath.substring(filePath.length() - 3);
        }
        return "";
    }

    /**
     * Registers one file with the media scanner: the constructor connects, the connected callback
     * scans filePath, and completion disconnects. mimeType goes to scanFile as it stands, and a
     * null type lets the scanner go by the file extension.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection mediaScannerConnection;
        public String filePath;
        public String mimeType;

        public MediaScanner (Context context, File file, String mimeTypeNew) {
            filePath = file.getAbsolutePath();
            mediaScannerConnection = new MediaScannerConnection(context, this);
            mediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected () {
            mediaScannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted (String s, Uri uri) {
            mediaScannerConnection.disconnect();
        }
    }

    /**
     * Posted on mainHandler two and a half seconds after the wheel prompt appears; a mask change
     * removes the post and hides the layout itself.
     */
    private void hidePrompt () {
        promptLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Posted two and a half seconds after the open-mouth prompt appears, and cleared the same way
     * on a mask change.
     */
    private void hidePromptDelayed () {
        promptLayout.setVisibility(View.INVISIBLE);
    }

    public Handler delayHandler = new Handler();
    /**
     * Closes the wait dialog and opens the save screen for outputPath as a video, since image is
     * false; any exception while adding the fragment is printed.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.cancel();
            try {
                showSaveFragment(outputPath, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Waits 3000 ms on API 21 and above and 6000 ms below before timeoutRunnable runs.
     */
    public void scheduleTimeout () {
        int delayTime;
        if (Build.VERSION.SDK_INT >= 21) {
            delayTime = 3000;
        } else {
            delayTime = 6000;
        }
        delayHandler.postDelayed(timeoutRunnable, delayTime);
    }

    /**
     * Adds a new FaceCameraSaveFragment to the save container with the path, the photo flag and,
     * as adCount, the number of save screens shown before this one, which is 0 for the first; then
     * counts this one. commitAllowingStateLoss keeps the call from throwing when state has already
     * been saved.
     */
    public void showSaveFragment (String outputPath, boolean image) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        saveFragment = new FaceCameraSaveFragment();
        Bundle args = new Bundle();
        args.putString("path", outputPath);
        args.putBoolean("isPhoto", image);
        args.putInt("adCount", interstitialCount);
        saveFragment.setArguments(args);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.save_fragment_container, saveFragment, "save");
        transaction.commitAllowingStateLoss();

        interstitialCount ++;
    }

    /**
     * Starting passes outputPath to trackerFragment.setMaskPath and logs a record event for the
     * current mask; stopping calls trackerFragment.setMaskVisible(true).
     */
    public void startOrStopRecording (boolean recording, String outputPath) {
        if (trackerFragment == null) {
            trackerFragment = TrackerFragment.newInstance(getString(R.string.key), previewOffsetX, previewOffsetY);
        }
        if (recording) {
            trackerFragment.setMaskPath(outputPath);
            // Any exception while logging is caught and ignored, so the recording carries on.
            try {
                if (analytics == null) {
                    analytics = FirebaseAnalytics.getInstance(this);
                }
                if (currentIndex >= 0) {
                    Bundle bundle = new Bundle();
                    // ITEM_ID is the label of effects.get(currentIndex + 2) and ITEM_NAME that
                    // index as text, e.g. "5" for currentIndex 3.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, effects.get(currentIndex + 2).getLabel());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "" + (currentIndex + 2));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "record");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "record_2");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                            bundle);
                }
            } catch (Exception e) {}
        } else {
            trackerFragment.setMaskVisible(true);
        }
    }

    /**
     * Takes a photo with the current mask and opens the save screen
     */
    public final void takePicture () {
        // Logs with the label of the loaded entry, then names the photo rootDir plus the current
        // epoch milliseconds and .png.
        logCameraEvent(CameraMode.PIC, effects.get(selectedItem).getLabel());
        outputPath = rootDir + new Date().getTime() + ".png";
        if (trackerFragment == null) {
            trackerFragment = TrackerFragment.newInstance(getString(R.string.key), previewOffsetX, previewOffsetY);
        }
        // Hands the target path to trackerFragment.loadMaskWithCallback; the callback either shows
        // a failure dialog or opens the save screen as a photo.
        trackerFragment.loadMaskWithCallback(outputPath, new FrameCallback() {
            @Override
            public void onCaptureFailed () {
                // Failure dialog with only an OK button, which just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(FaceCameraActivity.this);
                //1. Message
                builder.setMessage(R.string.fail_take_picture);
                //2. Icon
                builder.setIcon(android.R.drawable.ic_dialog_info);
                //3. Title
                builder.setTitle(android.R.string.dialog_alert_title);
                //4. Cancellable
                builder.setCancelable(true);
                //5. Action buttons
                DialogInterface.OnClickListener  listener = (DialogInterface.OnClickListener) (dialogInterface, i) -> {};
                builder.setPositiveButton(android.R.string.ok, listener);
                //6. Create and show
                builder.show();
            }

            @Override
            public void onCaptureDone () {
                try {
                    // Waits half a second on the thread that delivers the callback before opening
                    // the save screen.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                showSaveFragment(outputPath, true);
            }
        });

        // Same capture analytics as for recording, with category capture; errors are ignored.
        try {
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(this);
            }
            if (currentIndex >= 0) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, effects.get(currentIndex + 2).getLabel());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "" + (currentIndex + 2));
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "capture");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "capture_2");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,
                        bundle);
            }
        } catch (Exception e) {}
    }

    public final void requestPermission (String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Request code 1. With camera already granted it goes straight to the storage step; otherwise
     * a rationale dialog comes first when the system asks for one, and its OK button requests
     * again.
     */
    public void requestCameraPermission () {
        String permission = Manifest.permission.CAMERA;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showPermissionRationale(getString(R.string.prompt_permission_camera_storage), permission, 1);
            } else {
                requestPermission(permission, 1);
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Request code 0. With the microphone already granted the mode switches at once; otherwise the
     * switch waits for onRequestPermissionsResult.
     */
    public void requestMicPermission () {
        String permission = Manifest.permission.RECORD_AUDIO;
        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission, 0);
        } else {
            toggleCaptureMode();
        }
    }

    /**
     * Request code 2; with storage already granted the masks are set up at once.
     */
    public void requestStoragePermission () {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermission(permission, 2);
        } else {
            initMasks();
        }
    }

    /**
     * The dialog has no cancel button, and OK repeats the request through retryPermission.
     */
    public final void showPermissionRationale (String message, final String permission, final int permissionRequestCode) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(appContext.getResources().getString(R.string.ok), (dialog, which) -> retryPermission(permission, permissionRequestCode, dialog, which))
                .create().show();
    }

    private void retryPermission (String permission, int permissionRequestCode, DialogInterface dialogInterface, int i) {
        requestPermission(permission, permissionRequestCode);
    }

    /**
     * Result of permission requests
     * @param requestCode 0 microphone, 1 camera, 2 storage
     * @param permissions requested permissions
     * @param grantResults results for the requested permissions
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        // Each case counts as granted only when exactly one result came back and it is
        // PERMISSION_GRANTED; an empty result, as after an interrupted request, counts as denied.
        switch (requestCode) {
            case 0:
                boolean isGranted = false;
                if (grantResults.length == 1 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                }
                if (isGranted) {
                //Permission granted, switch the capture mode.
                    toggleCaptureMode();
                } else {
                    // A denied microphone only warns, and the capture mode stays as it was.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.permission_warn_mic)
                            .setPositiveButton(appContext.getResources().getString(R.string.ok),
                                    (dialogInterface, i) -> {}
                            ).setCancelable(false)
                            .create().show();
                }
                break;
            case 1:
                isGranted = false;
                if (grantResults.length == 1 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                }
                if (isGranted) {
                    requestStoragePermission();
                } else {
                    // A denied camera closes the activity once the non-cancellable warning is
                    // confirmed.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.permission_warn_camera)
                            .setPositiveButton(appContext.getResources().getString(R.string.ok),
                                    (dialogInterface, i) -> onCameraDenied(dialogInterface, i)
                            ).setCancelable(false)
                            .create().show();
                }
                break;
            case 2:
                isGranted = false;
                if (grantResults.length == 1 && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                }
                if (isGranted) {
                    initMasks();
                } else {
                    // A denied storage permission closes the activity once the warning is
                    // confirmed, so initMasks never runs.
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.permission_warn_storage)
                            .setPositiveButton(appContext.getResources().getString(R.string.ok),
                                    (dialogInterface, i) -> onStorageDenied(dialogInterface, i)
                            ).setCancelable(false)
                            .create().show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void onCameraDenied (DialogInterface dialogInterface, int i) {
        finish();
    }

    private void onStorageDenied (DialogInterface dialogInterface, int i) {
        finish();
    }

    /**
     * The label goes in under the key label; PIC with the front camera, for example, logs
     * takepic_fcamera with camera set to front. Uses analytics as onCreate set it.
     */
    public final void logCameraEvent (CameraMode cameraMode, String communityProjectEntityName) {
        Bundle bundle = new Bundle();
        bundle.putString("label", communityProjectEntityName);
        if (cameraMode == CameraMode.PIC) {
            bundle.putString("camera", CameraPreview.useFrontCamera ? "front" : "back");
            analytics.logEvent("takepic_fcamera", bundle);
        } else if (cameraMode == CameraMode.VIDEO) {
            bundle.putString("camera", CameraPreview.useFrontCamera ? "front" : "back");
            analytics.logEvent("takevideo_fcamera", bundle);
        } else if (cameraMode == CameraMode.PIC_SAVED) {
            bundle.putString("camera", CameraPreview.useFrontCamera ? "front" : "back");
            analytics.logEvent("savepic_fcamera", bundle);
        } else if (cameraMode == CameraMode.VIDEO_SAVED) {
            bundle.putString("camera", CameraPreview.useFrontCamera ? "front" : "back");
            analytics.logEvent("savevideo_fcamera", bundle);
        } else if (cameraMode == CameraMode.PIC_SHARED) {
            bundle.putString("camera", CameraPreview.useFrontCamera ? "front" : "back");
            analytics.logEvent("sharepic_fcamera", bundle);
        } else if (cameraMode == CameraMode.VIDEO_SHARED) {
            bundle.putString("camera", CameraPreview.useFrontCamera ? "front" : "back");
            analytics.logEvent("sharevideo_fcamera", bundle);
        } else if (cameraMode == CameraMode.MASK_DOWNLOADED) {
            analytics.logEvent("mask_downloaded_fcamera", bundle);
        } else if (cameraMode == CameraMode.MASK_DELETED) {
            analytics.logEvent("mask_deleted_fcamera", bundle);
        }
    }

    @Override
    public void onClick (View view) {
        // Dispatches on the clicked view's id, covering the camera controls, the mask menu button,
        // the save screen actions and the exit screen.
        int v = view.getId();

        if (v == R.id.switch_camera) {
            // Switching the camera goes through trackerFragment.stopCameraThread alone.
            trackerFragment.stopCameraThread();

        } else if (v == R.id.toggleRecording_button) {
            wheelIndex = 0;
            // The record button switches photo and video mode only after microphone permission;
            // the wheel is reset first.
            requestMicPermission();


        } else if (v == R.id.toggleCapture_button || v == R.id.progressview) {
            if (photoMode) {
                takePicture();
            } else {
                // Any pending tick is removed first, so at most one ticker chain is posted.
                // Starting animates the ring from 0 to 101 over 15 s and polls after 10 ms; the
                // ticker stops the recording once the value reaches 100, about 14.85 s in.
                // Stopping by hand resets the ring to 0.
                tickHandler.removeCallbacks(progressTicker);
                if (!recording) {
                    tickHandler.postDelayed(progressTicker, 10);
                    progressView.setValueAnimated(0f, 101f, 15000);
                } else {
                    progressView.setValue(0f);
                }
                toggleVideo();
            }


        } else if (v == R.id.mask_fragment) {
            // The interstitial is skipped when PrivacyConsent.shouldHideAds returns true or the
            // AdsNO flag is set; the menu opens either way and is built on demand.
            if (!PrivacyConsent.shouldHideAds(FaceCameraActivity.this)) {
                 AdsDekhao = getApplicationContext().getSharedPreferences("AdsNO", 0).getBoolean("value", false);
                if (!AdsDekhao) {
                    Log.d("I am Here helowwwwwwwwwwww FaceCameraActivity", "I am Here helowwwwwwwwwwww FaceCameraActivity");
                    AdInterstitial.showAdWithDefaultDelay(this);
                }
            }
            if (maskMenu == null) setupMaskMenu();
            maskMenu.showVeldaLinFragment(FaceCameraActivity.this);

        } else if (v == R.id.fragment_save_retake) {
            wheelIndex = 0;
            // Retake resets the wheel and goes back, which also clears outputPath.
            onBackPressed();

        } else if (v == R.id.fragment_save_save) {
            // The event type follows the file extension, and a path that is neither mp4 nor png
            // logs nothing; the scan then makes the file visible to the gallery.
            if (lastThreeChars(outputPath).equals("mp4")) {
                logCameraEvent(CameraMode.VIDEO_SAVED, effects.get(selectedItem)
                        .getLabel());
            } else if (lastThreeChars(outputPath).equals("png")) {
                logCameraEvent(CameraMode.PIC_SAVED, effects.get(selectedItem)
                        .getLabel());
            }
            final Toast toast = Toast.makeText(FaceCameraActivity.this, "Image saved in gallery!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            new MediaScanner(appContext, new File(outputPath), null);
            toast.show();

            new MediaScanner(appContext, new File(outputPath), null);

        } else if (v == R.id.fragment_save_edit) {
            // Photos open an in-app editor activity when this application's package name matches
            // one of the two editor package names; every other case, videos included, goes through
            // openEditorPackage, with the video editor package chosen for videos.
            String packageEditor = "com.elvalia.montagenscolagem";
            String packageName = getApplicationContext().getPackageName();
            String packageEditorMakeup = "meldero.virtual.makeup.camera.editor";

            if ((packageName.equals(packageEditorMakeup)) && (photoMode)) {
                openMakeupEditor(appContext);
            } else if ((packageName.equals(packageEditor)) && (photoMode)) {
                openSquareEditor(appContext);
            } else {
                if (!photoMode) {
                    packageEditor = "com.elvalia.videoeditor";
                }
                new MediaScanner(appContext, new File(outputPath), null);
                openEditorPackage(appContext, packageEditor);
            }

        } else if (v == R.id.fragment_save_share) {
            if (lastThreeChars(outputPath).equals("mp4")) {
                logCameraEvent(CameraMode.VIDEO_SHARED, effects.get(selectedItem)
                        .getLabel());
            } else if (lastThreeChars(outputPath).equals("png")) {
                logCameraEvent(CameraMode.PIC_SHARED, effects.get(selectedItem)
                        .getLabel());
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (photoMode) {
                shareIntent.setType("image/jpeg");
            } else {
                shareIntent.setType("video/mp4");
            }
            if ((outputPath != null) && (!outputPath.equals(""))) {
                File file = new File(outputPath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(appContext, appContext.getApplicationContext().getPackageName() + ".provider", file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    uri = Uri.fromFile(file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                startActivity(shareIntent);
                new MediaScanner(appContext, new File(outputPath), null);
            }
        } else if (v == R.id.exit_screen_cancel) {
            exitAdView.setVisibility(View.INVISIBLE);
        } else if (v == R.id.exit_screen_ok) {
            finish();
        }
    }

    /**
     * Closes the mask menu, the save screen or the current recording before showing the exit screen
     */
    @Override
    public void onBackPressed () {
        // Clearing outputPath first makes the next toggleVideo create a new file name.
        outputPath = "";
        if (VeldaLinController.dismissTopMaskFragment(this)) {
            return;
        }
        // With an empty back stack, closes in order the save screen, then an active recording,
        // which resets the ring and calls trackerFragment.setMaskVisible(false), and otherwise
        // shows the exit screen on top. With a back stack it requests camera permission again and
        // pops one entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (saveFragment != null && saveFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction()
                        .remove(saveFragment)
                        .commitAllowingStateLoss();
            } else if (recording) {
                progressView.setValue(0f);
                recording = false;
                trackerFragment.setMaskVisible(false);
            } else {
                if (exitAdView == null) {
                    exitAdView = findViewById(R.id.layout_admob_native_exit);
                }
                exitAdView.setVisibility(View.VISIBLE);
                exitAdView.bringToFront();
            }
        } else {
            try {
                requestCameraPermission();
                getSupportFragmentManager().popBackStack();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Does nothing while recording. Photo to video shows the progress ring and the record
     * background and puts a camera icon on the record button; video to photo restores the shutter
     * button and the video icon.
     */
    public final void toggleCaptureMode () {
        if (!recording) {
            if (photoMode) {
                captureButton.setBackground(getResources().getDrawable(R.drawable.record_button));
                progressView.setVisibility(View.VISIBLE);
                recordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo_camera_white_24dp));
                photoMode = false;
            } else {
                captureButton.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                captureButton.setBackground(getResources().getDrawable(R.drawable.shutter_button));
                recordButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_videocam_white_24dp));
                photoMode = true;
            }
        }
    }


    /**
     * Converts a .dat mask into png frames with ffmpeg
     */
    public static class FfmpegTask extends AsyncTask<Void, Void, Void> {
        /**
         * One command per .dat file. The matching entry shows its progress during the run, and an ffmpeg.tmp marker sits beside the .dat while the command runs.
         */
        public WeakReference<FaceCameraActivity> activityReference;
        public String command;
        public File tmpFile;
        public String sourcePath;
        public String label;
        // only retain a weak reference to the activity
        public FfmpegTask(FaceCameraActivity context, String sourcePath, String command, String label) {
            this.activityReference = new WeakReference<FaceCameraActivity>(context);
            this.command = command;
            this.label = label;
            this.sourcePath = sourcePath;
        }

        @Override
        public Void doInBackground(Void... params) {
            // FFmpeg.execute blocks this background thread until the command ends; its return code
            // is not checked, and onPostExecute runs the same either way.
            FFmpeg.execute(command);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Removing the marker lets a later extractDatMask run treat the frames as present.
            if (tmpFile != null)
                tmpFile.delete();

            // get a reference to the activity if it is still there
            FaceCameraActivity activity = activityReference.get();
            // The marker is removed even when the activity is gone; only the strip update is
            // skipped.
            if (activity == null || activity.isFinishing() || activity.effects == null) return;

            for (EffectAndFilterItemView effectAndFilterItemView : activity.effects) {
                if (effectAndFilterItemView.getLabel().equals(label)) {
                    effectAndFilterItemView.visible = false;
                    activity.uiHandler.post(activity.refreshRunnable);
                    return;
                }
            }
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that calls executeOnExecutor, which during the asset
            // copy is the copy task's thread, so the marker exists from the moment the task is
            // queued until it finishes.
            tmpFile = new File(new File(sourcePath).getParent() + File.separator + "ffmpeg.tmp");
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FaceCameraActivity activity = activityReference.get();
            // get a reference to the activity if it is still there
            if (activity == null || activity.isFinishing() || activity.effects == null) return;

            // Shows the matching entry's progress; only the first entry with this label is
            // changed.
            synchronized (activity.effects) {
                for (EffectAndFilterItemView effectAndFilterItemView : activity.effects) {
                    if (effectAndFilterItemView.getLabel().equals(label)) {
                        effectAndFilterItemView.visible = true;
                        activity.uiHandler.post(activity.refreshRunnable);
                        return;
                    }
                }
            }
        }
    }

    public final void runFfmpeg (String filePath, String outputPath, String label) {
        // -n makes ffmpeg refuse to overwrite existing frames, and -c:v libvpx-vp9 placed before
        // -i forces the VP9 decoder for the input.
        String ffmpegCommand = "-n -c:v libvpx-vp9 -i " + filePath + " " + outputPath;
        // SERIAL_EXECUTOR runs the conversions one at a time in queue order, behind any task
        // already running on it.
        new FfmpegTask(FaceCameraActivity.this, filePath, ffmpegCommand, label).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * Starts or stops recording a video with the TrackerFragment
     */
    public final void toggleVideo () {
        // Reuses outputPath when it is set; otherwise names the file videoDir plus epoch
        // milliseconds and .mp4.
        if (outputPath.equals("")) {
            outputPath = videoDir + new Date().getTime() + ".mp4";
        }
        if (!recording) {
            logCameraEvent(CameraMode.VIDEO, effects.get(selectedItem)
                    .getLabel());
            startOrStopRecording(true, outputPath);
            recording = true;
        } else {
            // Stopping also advances the wheel tap cycle and shows a non-cancellable wait dialog, which the timeout closes by opening the save screen.
            onScreenTap();
            startOrStopRecording(false, outputPath);
            recording = false;
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            scheduleTimeout();
        }
    }

    /**
     * Send mask chosen to TrackerFragment
     * @param index position of the mask, not counting the two leading placeholders
     */
    private void selectMask (int index) {
        // Keeps selectedPosition in step with the snapped item, so the next scrollRecyclerTo picks
        // the right direction.
        selectedPosition = index + 2;
        currentIndex = index;
        try {
            wheelIndex = 0;
            loadMaskAt(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves nothing and skips the superclass call, so no state is carried into a recreated
     * instance.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState (Bundle outState) {}

    /**
     * The ComponentName takes its package from cont, so the named activity must belong to this
     * application; outputPath goes as selectedImagePath.
     */
    public final void openMakeupEditor (Context cont) {
        ComponentName cn = new ComponentName(cont, "com.elvalia.maquiagem.layout.MaqLayoutActivity");
        Intent it = new Intent().setComponent(cn);
        it.putExtra("selectedImagePath", outputPath);
        startActivity(it);
    }

    /**
     * Same as openMakeupEditor for the square editor activity, adding isSession false and MAX_SIZE
     * 1200.
     */
    public final void openSquareEditor (Context cont) {
        ComponentName cn = new ComponentName(cont, "com.elvalia.instasquare.lib.SquareActivity");
        Intent it = new Intent().setComponent(cn);
        it.putExtra("selectedImagePath", outputPath);
        it.putExtra("isSession", false);
        it.putExtra("MAX_SIZE", 1200);
        startActivity(it);
    }

    /**
     * Starts the package's launch intent when it is installed and otherwise a market details URI
     * for it; a failure to start either is ignored.
     */
    public final void openEditorPackage (Context cont, String packageName) {
        Intent launchApp = cont.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchApp == null) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setData(Uri.parse("market://details?id=" + packageName));

            try {
                startActivity(it);
            } catch (Exception ex) {
            }
        } else {
            launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(launchApp);
            } catch (Exception ex) {
            }
        }
    }


    /* MASK */
    public void loadMaskAt (int index) throws IOException, JSONException {
        // index is the mask index; its entry sits two places later in effects because of the
        // leading padding.
        selectedItem = index + 2;
        // While recording, each mask change is logged as a video event with the new label.
        if (recording) logCameraEvent(CameraMode.VIDEO, effects.get(selectedItem).getLabel());

        mouthContinuous = false;
        promptLayout.setVisibility(View.INVISIBLE);
        // Stops the previous mask's frame loop and pending prompt hides before its stickers are
        // released, so no later tick draws with released handles.
        mainHandler.removeCallbacksAndMessages(null);
        if (faceStickers != null) {
            for (MaskSticker sticker : faceStickers) {
                sticker.release();
            }
        }
        if (wheelStickers != null) {
            for (MaskSticker sticker : wheelStickers) {
                sticker.release();
            }
        }
        if (mouthStickers != null) {
            for (MaskSticker sticker : mouthStickers) {
                sticker.release();
            }
        }

        // An empty label, as on the padding entries and the none entry, takes the else branch and
        // resets to the default curve.
        if (!effects.get(selectedItem).getLabel().equals("")) {
            // mask.json comes from baseDir/masks_v3/label/mask.json as copyMaskTree wrote it; a
            // missing file throws IOException to the caller, and every caller prints it.
            String jsonPath = baseDir + "/masks_v3/" + effects.get(selectedItem).getLabel() + "/mask.json";
            String rawJsonMask = readTextFile(jsonPath);
            JSONObject c = new JSONObject(rawJsonMask);
            faceStickers = new ArrayList<>();
            mouthStickers = new ArrayList<>();
            wheelStickers = new ArrayList<>();

            // Definitions below version 3 are deleted, copied again from the assets and parsed
            // again.
            if (c.getInt("version") < 3) {
                new File(jsonPath).delete();
                copyAssetFile("masks_v3/" + effects.get(selectedItem).getLabel() + "/mask.json", getAssets());
                rawJsonMask = readTextFile(jsonPath);
                c = new JSONObject(rawJsonMask);
            }

            // face_sticker, scene_sticker and mouth_sticker are required, and a missing one throws
            // JSONException; only wheel_sticker is optional.
            JSONArray ar1 = c.getJSONArray("face_sticker");
            // Face Stickers
            for (int i = 0; i < ar1.length(); i++) {
                JSONObject cc = ar1.getJSONObject(i);
                MaskSticker maskSticker = new MaskSticker(cc.getInt("frame_max"), cc.getString("frame_name"));
                maskSticker.frameMax = cc.getInt("frame_max");
                maskSticker.frameName = cc.getString("frame_name");
                maskSticker.pointIndex = cc.getInt("point_index");
                // Scale values are authored for a 1280-wide preview, so a 640-wide preview doubles
                // them, e.g. 0.5 becomes 1.0.
                maskSticker.scale = Float.parseFloat(cc.getString("scale")) * (1280.0f / CameraPreview.previewWidth);
                maskSticker.rotationNeeded = cc.getBoolean("is_rotation_needed");

                faceStickers.add(maskSticker);
            }

            // Wheel Stickers
            try {
                JSONArray ar5 = c.getJSONArray("wheel_sticker");
                for (int i = 0; i < ar5.length(); i++) {
                    JSONObject cc = ar5.getJSONObject(i);
                    MaskSticker maskSticker = new MaskSticker(cc.getInt("frame_max"), cc.getString("frame_name"));
                    maskSticker.frameMax = cc.getInt("frame_max");
                    maskSticker.frameName = cc.getString("frame_name");
                    maskSticker.pointIndex = cc.getInt("point_index");
                    maskSticker.scale = Float.parseFloat(cc.getString("scale")) * (1280.0f / CameraPreview.previewWidth);
                    maskSticker.rotationNeeded = cc.getBoolean("is_rotation_needed");

                    wheelStickers.add(maskSticker);
                }
                // Masks with wheel stickers show the tap hint for two and a half seconds.
                if (ar5.length() > 0) {
                    if (promptText == null) {
                        promptText = findViewById(R.id.prompt_text_view);
                    }
                    if (promptText != null) {
                        promptText.setText("TAP TO START&STOP");
                    }
                    promptLayout.setVisibility(View.VISIBLE);
                    promptLayout.bringToFront();
                    mainHandler.postDelayed(() -> hidePrompt(), 2500);
                }
            } catch (JSONException e) {
                // wheel is optional
            }

            // Scene Stickers
            JSONArray ar2 = c.getJSONArray("scene_sticker");
            // isNull(0) is true for an empty array as well as for a JSON null, so a missing scene
            // sticker is skipped. Only the first element is read, and it joins faceStickers, so
            // the face loop draws it.
            if (!ar2.isNull(0)) {
                JSONObject cc = ar2.getJSONObject(0);
                MaskSticker maskSticker = new MaskSticker(cc.getInt("frame_max"), cc.getString("frame_name"));
                maskSticker.frameMax = cc.getInt("frame_max");
                maskSticker.frameName = cc.getString("frame_name");
                maskSticker.pointIndex = cc.getInt("point_index");
                // point_x and point_y are given on a 1280 by 720 grid and rescaled to the preview:
                // with a 640 by 360 preview, 400 and 300 become 200 and 150. The scene scale is
                // not rescaled.
                maskSticker.pointX = (int) (cc.getInt("point_x") * (CameraPreview.previewWidth / 1280.0f));
                maskSticker.pointY = (int) (cc.getInt("point_y") * (CameraPreview.previewHeight / 720.0f));
                maskSticker.scale = Float.parseFloat(cc.getString("scale"));
                maskSticker.rotationNeeded = false;
                maskSticker.loop = cc.getBoolean("is_loop");

                faceStickers.add(maskSticker);
            }

            // Mouth Stickers
            JSONArray ar3 = c.getJSONArray("mouth_sticker");
            // Only the first mouth sticker is read; its point stays unscaled, and the open-mouth
            // hint is shown for two and a half seconds.
            if (!ar3.isNull(0)) {
                JSONObject cc = ar3.getJSONObject(0);
                MaskSticker maskSticker = new MaskSticker(cc.getInt("frame_max"), cc.getString("frame_name"));
                maskSticker.frameMax = cc.getInt("frame_max");
                maskSticker.frameName = cc.getString("frame_name");
                maskSticker.pointIndex = cc.getInt("point_index");
                maskSticker.pointX = cc.getInt("point_x");
                maskSticker.pointY = cc.getInt("point_y");
                maskSticker.scale = Float.parseFloat(cc.getString("scale")) * (1280.0f / CameraPreview.previewWidth);
                maskSticker.rotationNeeded = cc.getBoolean("is_rotation_needed");
                maskSticker.continuous = cc.getBoolean("is_continous");

                mouthStickers.add(maskSticker);
                if (promptText == null) {
                    promptText = findViewById(R.id.prompt_text_view);
                }
                if (promptText != null) {
                    promptText.setText(getString(R.string.open_mouth));
                }
                promptLayout.setVisibility(View.VISIBLE);
                promptLayout.bringToFront();
                mainHandler.postDelayed(() -> hidePromptDelayed(), 2500);
            }

            // Meta
            float eyeBulge = Float.parseFloat(c.getString("eye_bulge"));
            boolean expressionNeeded = c.getBoolean("is_mouth_open");
            boolean isMultipleMask = !c.getBoolean("is_single_mask");
            boolean cleanAnimNeeded = c.getBoolean("is_clean_anim_needed");
            int cleanAnimIndex = c.getInt("clean_anim_index");
            String toneCurve = c.getString("tone_curve");
            if (trackerFragment != null) {
                // tone_curve names a raw resource looked up by name; getIdentifier returns 0 for
                // an unknown name, and openRawResource then throws.
                trackerFragment.loadMaskStream(getResources().openRawResource(getResources().getIdentifier(toneCurve, "raw", getPackageName())));
            }

            // One tick draws the current frame of each sticker and advances the cursors, then
            // reposts itself after 40 ms, about 25 ticks a second, until mainHandler is cleared.
            Runnable stickerRunnable = new Runnable() {
                @Override
                public void run () {
                    if (trackerFragment != null)
                        trackerFragment.setMaskScale(eyeBulge);

                    // Apply face stickers at next frame
                    for (int i = 0; i < faceStickers.size(); i++) {
                        MaskSticker sticker = faceStickers.get(i);
                        String filePath = baseDir + "/masks_v3/" + effects.get(selectedItem).getLabel() + "/" + sticker.frameName + sticker.frameCursor + ".png";
                        // A multi-mask definition, one with is_single_mask false, draws sticker i
                        // into slot i; a single mask hands the frame path to
                        // MaskRenderer.setSingleMask instead.
                        if (isMultipleMask) {
                            if (!sticker.loaded[sticker.frameCursor - 1]) {
                                sticker.loaded[sticker.frameCursor - 1] = FaceARLibJNI.d(filePath, sticker.handles[sticker.frameCursor - 1], sticker.frameSize);
                            }
                            // A non-looping sticker keeps advancing its cursor after the first
                            // pass but is no longer drawn.
                            if (sticker.loop || !sticker.finished) {
                                if (sticker.pointIndex != -1) {
                                    MaskRenderer.drawAtLandmark(i, filePath, sticker.handles[sticker.frameCursor - 1], sticker.frameSize, sticker.pointIndex, sticker.rotationNeeded, sticker.scale);
                                } else {
                                    MaskRenderer.drawAtPoint(i, filePath, sticker.handles[sticker.frameCursor - 1], sticker.frameSize, sticker.pointX, sticker.pointY, sticker.rotationNeeded, sticker.scale);
                                }
                            }
                        } else {
                            MaskRenderer.setSingleMask(filePath);
                        }
                        // With frameMax 3 the cursor goes 1, 2, 3, then finished is set and the
                        // cursor returns to 1.
                        if (sticker.frameCursor < sticker.frameMax) {
                            sticker.frameCursor++;
                        } else {
                            sticker.finished = true;
                            sticker.frameCursor = 1;
                        }
                    }

                    // The mouth sticker plays when the mask needs the expression and
                    // trackerFragment.hasFaces() returns true, or while mouthContinuous is still
                    // set from an earlier tick.
                    if ((expressionNeeded && mouthStickers != null && mouthStickers.size() > 0
                            && trackerFragment != null && trackerFragment.hasFaces())
                    || (mouthContinuous && mouthStickers != null)) {
                        MaskSticker sticker = mouthStickers.get(0);
                        mouthContinuous = sticker.continuous;
                        String filePath = baseDir + "/masks_v3/" + effects.get(selectedItem).getLabel() + "/" + sticker.frameName + sticker.frameCursor + ".png";
                        String filePath2 = filePath;
                        // A frame name containing .. reads from elsewhere under masks_v3: its
                        // first two characters are dropped, so ..other/mouth with cursor 1 reads
                        // masks_v3/other/mouth1.png.
                        if (sticker.frameName.contains("..")) {
                            filePath2 = baseDir + "/masks_v3/" + sticker.frameName.substring(2) + sticker.frameCursor + ".png";
                        }
                        if (!sticker.loaded[sticker.frameCursor - 1]) {
                            sticker.loaded[sticker.frameCursor - 1] = FaceARLibJNI.d(filePath2, sticker.handles[sticker.frameCursor - 1], sticker.frameSize);
                        }
                        if (sticker.loop) {
                            if (sticker.pointIndex != -1) {
                                // The mouth sticker draws into slot faceStickers.size(), the slot
                                // right after the face slots.
                                MaskRenderer.drawAtLandmark(faceStickers.size(), filePath2, sticker.handles[sticker.frameCursor - 1], sticker.frameSize, sticker.pointIndex, sticker.rotationNeeded, sticker.scale);
                            } else {
                                MaskRenderer.drawAtPoint(faceStickers.size(), filePath2, sticker.handles[sticker.frameCursor - 1], sticker.frameSize, sticker.pointX, sticker.pointY, sticker.rotationNeeded, sticker.scale);
                            }
                        }
                        // At the last frame the cursor returns to 1 and mouthContinuous drops, so
                        // a continuous animation ends after one full pass unless the trigger
                        // holds.
                        if (sticker.frameCursor < sticker.frameMax) {
                            sticker.frameCursor++;
                        } else {
                            sticker.frameCursor = 1;
                            mouthContinuous = false;
                        }
                    } else if (expressionNeeded && mouthStickers != null && mouthStickers.size() > 0) {
                        mouthStickers.get(0).frameCursor = 1;
                        MaskRenderer.clearSlot(faceStickers.size());
                    }

                    // Apply wheel stickers at next frame
                    for (int i = 0; i < wheelStickers.size(); i++) {
                        MaskSticker sticker = wheelStickers.get(i);
                        String filePath = baseDir + "/masks_v3/" + effects.get(selectedItem).getLabel() + "/" + sticker.frameName + sticker.frameCursor + ".png";
                        // A fixed wheelIndex draws frame slot wheelIndex and leaves the cursor
                        // where it is; after a mask change, wheelIndex 0 shows the first frame.
                        if (wheelIndex != -1) {
                            if (!sticker.loaded[wheelIndex]) {
                                sticker.loaded[wheelIndex] = FaceARLibJNI.d(filePath, sticker.handles[wheelIndex], sticker.frameSize);
                            }
                            MaskRenderer.drawAtLandmark(i, filePath, sticker.handles[wheelIndex], sticker.frameSize, sticker.pointIndex, sticker.rotationNeeded, sticker.scale);
                        } else {
                            if (isMultipleMask) {
                                if (!sticker.loaded[sticker.frameCursor - 1]) {
                                    sticker.loaded[sticker.frameCursor - 1] = FaceARLibJNI.d(filePath, sticker.handles[sticker.frameCursor - 1], sticker.frameSize);
                                }
                                if (sticker.loop || !sticker.finished) {
                                    if (sticker.pointIndex != -1) {
                                        MaskRenderer.drawAtLandmark(i, filePath, sticker.handles[sticker.frameCursor - 1], sticker.frameSize, sticker.pointIndex, sticker.rotationNeeded, sticker.scale);
                                    } else {
                                        MaskRenderer.drawAtPoint(i, filePath, sticker.handles[sticker.frameCursor - 1], sticker.frameSize, sticker.pointX, sticker.pointY, sticker.rotationNeeded, sticker.scale);
                                    }
                                }
                            } else {
                                MaskRenderer.setSingleMask(filePath);
                            }
                            if (sticker.frameCursor < sticker.frameMax) {
                                sticker.frameCursor++;
                            } else {
                                sticker.finished = true;
                                // The wheel wraps to 2, not 1: with frameMax 4 it plays 1, 2, 3,
                                // 4, 2, 3, 4.
                                sticker.frameCursor = 2;
                            }
                        }
                    }

                    // Clears slot clean_anim_index after drawing, on every tick.
                    if (cleanAnimNeeded) MaskRenderer.clearSlot(cleanAnimIndex);
                    mainHandler.postDelayed(this, 40);
                }
            };

            // Resets the renderer before the first tick so nothing from the previous mask stays on
            // screen.
            MaskRenderer.setSingleMask(null);
            MaskRenderer.clearAll();
            mainHandler.post(stickerRunnable);
        } else {
            if (trackerFragment != null) {
                // The none entry and the padding entries use the default_curve raw resource with
                // mask scale 0 and an empty renderer.
                trackerFragment.loadMaskStream(getResources().openRawResource(getResources().getIdentifier("default_curve", "raw", getPackageName())));
                trackerFragment.setMaskScale(0f);
            }
            MaskRenderer.clearAll();
            MaskRenderer.setSingleMask(null);
        }
    }

    EffectAndFilterItemView createEffect (int iconResId, String label, boolean downloaded) {
        EffectAndFilterItemView effect = new EffectAndFilterItemView(appContext, itemWidth);
        // The icon resource id is kept in progressValue.
        effect.progressValue = iconResId;
        effect.setLabel(label);
        // The flag is stored as loading. The two-argument MaskEntry leaves enabled false and the
        // rest pass false, so every built-in entry starts with loading false. A built-in shows no
        // progress until its frames are extracted.
        effect.loading = downloaded;
        effect.visible = false;
        return effect;
    }

    /**
     * Builds the VeldaLinController with the listener below, styleAdapter, effects and itemWidth;
     * onCreate calls it once the adapter exists, and the mask button calls it again if maskMenu is
     * null.
     */
    public void setupMaskMenu() {
        maskMenu = new VeldaLinController(this, new VeldaLinController.OnMaskActionListener() {
            @Override
            public void onMaskDownloaded(EffectAndFilterItemView effectAndFilterItemView) {
                // Three cases, keyed on whether label is already in effects and whether the
                // fragment tagged VeldaLinFragment is visible; any other combination, including no
                // such fragment, only logs the download.
                String label = effectAndFilterItemView.getLabel();

                logCameraEvent(CameraMode.MASK_DOWNLOADED, label);

                VeldaLinFragment view = (VeldaLinFragment) getSupportFragmentManager().findFragmentByTag("VeldaLinFragment");

                List<String> alreadyAddedMask = new ArrayList<>();

                if (effects != null) {
                    for (EffectAndFilterItemView effect : effects) {
                        alreadyAddedMask.add(effect.getLabel());
                    }
                }

                // Download online mask and already added (check downloaded from online page)
                if (alreadyAddedMask.contains(label) && view != null && view.isVisible()) {
                    VeldaLinController.dismissTopMaskFragment(FaceCameraActivity.this);
                    currentIndex = 6;
                    File maskFiles = new File(effectAndFilterItemView.iconUrl);
                    File[] f = maskFiles.listFiles();
                    if (f != null) {
                        for (File maskFile : f) {
                            if (maskFile.getAbsolutePath().endsWith(".dat")) {
                                String path = maskFile.getAbsolutePath().substring(0, maskFile.getAbsolutePath().length() - 4);
                                // Each .dat in the iconUrl folder is converted into pngs beside
                                // it, e.g. /m/face.dat into /m/face%d.png; an iconUrl that is not
                                // a folder lists as null and is skipped.
                                runFfmpeg(maskFile.getAbsolutePath(), path + "%d" + ".png", label);
                            }
                        }
                    }
                    scrollRecyclerTo(6 + 2);
                    try {
                        loadMaskAt(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                // Download online mask and it's not added  (check downloaded from background)
                } else if (!alreadyAddedMask.contains(label) && view != null && !view.isVisible()) {
                    // Not listed while the menu is hidden: the entry is inserted at 8, the slot
                    // that loadMaskAt(6) reads, moving later entries one place right, and then it
                    // is converted and selected.
                    selectedPosition--;
                    EffectAndFilterItemView effectAndFilterItemView1 = effectAndFilterItemView;
                    synchronized (effects) { effects.add(8, effectAndFilterItemView1); }

                    File maskFiles = new File(effectAndFilterItemView1.iconUrl);
                    File[] f = maskFiles.listFiles();
                    if (f != null) {
                        for (File maskFile : f) {
                            if (maskFile.getAbsolutePath().endsWith(".dat")) {
                                String path = maskFile.getAbsolutePath().substring(0, maskFile.getAbsolutePath().length() - 4);
                                runFfmpeg(maskFile.getAbsolutePath(), path + "%d" + ".png", label);
                            }
                        }
                    }

                    currentIndex = 6;
                    scrollRecyclerTo(6 + 2);
                    try {
                        loadMaskAt(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                // Download mask on online page and it's not added
                } else if (!alreadyAddedMask.contains(label) && view != null && view.isVisible()) {
                    // Not listed while the menu is visible: the entry is inserted at 8 and
                    // converted, but the current selection is kept.
                    synchronized (effects) { effects.add(8, effectAndFilterItemView); }

                    File maskFiles = new File(effectAndFilterItemView.iconUrl);
                    File[] f = maskFiles.listFiles();
                    if (f != null) {
                        for (File maskFile : f) {
                            if (maskFile.getAbsolutePath().endsWith(".dat")) {
                                String path = maskFile.getAbsolutePath().substring(0, maskFile.getAbsolutePath().length() - 4);
                                runFfmpeg(maskFile.getAbsolutePath(), path + "%d" + ".png", label);
                            }
                        }
                    }
                }
            }

            @Override
            public void onMaskAdded(EffectAndFilterItemView effectAndFilterItemView) {
                String label = effectAndFilterItemView.getLabel();

                logCameraEvent(CameraMode.MASK_DELETED, label);

                selectedPosition--;
                EffectAndFilterItemView temp = new EffectAndFilterItemView(appContext, itemWidth);
                temp.setLabel(label);
                temp.iconUrl = effectAndFilterItemView.iconUrl;
                synchronized (effects) { effects.remove(temp); }
                currentIndex = 0;
                scrollRecyclerTo(0 + 2);
                try {
                    loadMaskAt(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, styleAdapter, effects, itemWidth);
    }

    // Reads a stream into a string, line by line
    public static String readStream(InputStream is) throws IOException {
        // Each line, the last included, gets a trailing newline, and closing the reader closes the
        // stream; InputStreamReader decodes with the platform default charset.
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
        String line = null;
        StringBuilder buf = new StringBuilder();
        while ((line = bufReader.readLine()) != null) {
            buf.append(line).append("\n");
        }
        bufReader.close();
        return buf.toString();
    }

    // Reads a file into a string
    public static String readTextFile(String filePath) throws IOException {
        // Reads the whole file into a string through readStream and closes the stream; a missing
        // file throws FileNotFoundException.
        File x = new File(filePath);
        FileInputStream is = new FileInputStream(x);
        String content = readStream(is);
        is.close();
        return content;
    }


    /**
     * Main-thread handler for the frame loop and the prompt hides; loadMaskAt and onPause clear
     * all of its posts.
     */
    public Handler mainHandler;
    public CircleProgressView progressView;
    /**
     * Disposed in onDestroy when it has not been disposed yet.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public LinearSnapHelper snapHelper;
    /**
     * Save screens shown so far, passed to each new save screen as adCount before being
     * incremented.
     */
    public int interstitialCount = 0;
}
