package com.elvalia.collagelib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elvalia.dialogslib.continueediting.EditAction;
import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.OnBoardingStrategy;
import com.elvalia.billinguilib.fragment.SubscriptionConfig;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.imagesharelib.ImageShareActivity;
import com.elvalia.imagesharelib.ShareFragmentConfig;
import com.elvalia.magiclib.ui.magic.MagicImageFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.blur.BitmapBlurrer;

import kotlin.Unit;

import meldero.virtual.makeup.camera.editor.R;

/**
 * The collage screen: the picked photos as a collage, a scrapbook page or a blur; save writes the
 * page to the pictures folder and opens the share screen. An editor's saved image comes in as
 * "selected_image_path", and "selectedMode" (an EditAction ordinal) opens the tool for that action.
 */
public class CollageActivity extends AppCompatActivity {
    public static final String KEY_IMAGE_PATHS = "selected_image_paths";
    public static final String KEY_IMAGE_PATH = "selected_image_path";
    public static final String KEY_SELECTED_MODE = "selectedMode";
    public static final String KEY_IS_SCRAP_BOOK = "is_scrap_book";
    public static final String KEY_IS_BLUR = "is_blur";
    private static final int MAX_SIZE = 1024;
    private static final int BLUR_RADIUS = 20;

    public CollageView collageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        collageView = findViewById(R.id.collage_view);

        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra(KEY_IMAGE_PATHS);
        if (paths == null) {
            paths = new ArrayList<>();
            if (intent.getStringExtra(KEY_IMAGE_PATH) != null) {
                paths.add(intent.getStringExtra(KEY_IMAGE_PATH));
            }
        }
        List<Bitmap> photos = new ArrayList<>();
        for (String path : paths) {
            Bitmap bitmap = decode(path);
            if (bitmap != null) {
                photos.add(bitmap);
            }
        }
        int selectedMode = intent.getIntExtra(KEY_SELECTED_MODE, -1);
        EditAction editAction = selectedMode >= 0 ? EditAction.values()[selectedMode] : null;
        boolean isBlur = intent.getBooleanExtra(KEY_IS_BLUR, false);
        boolean isScrapBook = intent.getBooleanExtra(KEY_IS_SCRAP_BOOK, false) || editAction == EditAction.SCRAPBOOK;
        collageView.setPhotos(photos, isBlur ? CollageView.Mode.BLUR : isScrapBook ? CollageView.Mode.SCRAPBOOK : CollageView.Mode.GRID);
        if (isBlur && !photos.isEmpty()) {
            blur(photos.get(0));
        }

        findViewById(R.id.collage_save).setOnClickListener(v -> save());

        if (editAction != null && savedInstanceState == null && !photos.isEmpty()) {
            openTool(editAction, photos.get(0));
        }
    }

    /**
     * The blurred copy behind the photo arrives on the main thread once BitmapBlurrer is done. The
     * request waits for the first layout: the blurrer subscribes to its requests on another thread,
     * and a request sent before that is lost.
     */
    private void blur(Bitmap photo) {
        BitmapBlurrer blurrer = new BitmapBlurrer();
        collageView.post(() -> blurrer.process(photo, BLUR_RADIUS, true, blurred -> {
            collageView.setBackgroundBitmap(blurred);
            return Unit.INSTANCE;
        }));
    }

    /** The tool the code has for an editor's action; an action with no tool just shows the image. */
    private void openTool(EditAction editAction, Bitmap photo) {
        if (editAction == EditAction.FX) {
            MagicImageFragment fragment = MagicImageFragment.Factory.newInstance(true);
            fragment.setSelectedBitmap(photo);
            fragment.setOnSaveComplete(result -> {
                List<Bitmap> photos = new ArrayList<>(collageView.getPhotos());
                photos.set(0, result.getBitmap());
                collageView.setPhotos(photos, collageView.getMode());
                closeTool(fragment);
                return Unit.INSTANCE;
            });
            fragment.setOnPathSelected(styleId -> {
                SubscriptionFragment.Companion.show(getSupportFragmentManager(), R.id.collage_tool_container,
                        new SubscriptionConfig(SubscriptionLaunchType.createMain(), OnBoardingStrategy.DONT_ONBOARD, null),
                        purchaseResult -> Unit.INSTANCE, () -> Unit.INSTANCE);
                return Unit.INSTANCE;
            });
            fragment.setOnBackClick(() -> {
                closeTool(fragment);
                return Unit.INSTANCE;
            });
            fragment.setOnCloseClick(() -> {
                closeTool(fragment);
                return Unit.INSTANCE;
            });
            openTool(fragment);
        }
    }

    private void openTool(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.collage_tool_container, fragment).commitNow();
    }

    private void closeTool(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** Writes the page as a JPEG, has the media scanner add it, and opens the share screen. */
    public void save() {
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(folder, "collage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            collageView.render().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        startActivity(ImageShareActivity.Companion.newIntent(this, file.getAbsolutePath(), new ShareFragmentConfig()));
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        while (bounds.outWidth / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > MAX_SIZE
                || bounds.outHeight / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > MAX_SIZE) {
            options.inSampleSize = options.inSampleSize == 0 ? 2 : options.inSampleSize * 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
