/*
 * onCreate gathers the photo paths, decodes each one at reduced size, picks the page mode from the
 * extras and, on a fresh start, opens the tool for the requested action. Tool fragments share one
 * container and are removed on close, back or save, and a tool's saved bitmap replaces the first
 * photo through showResult. The outline lists and the crop overlay are views in the layout, made
 * visible in place. Save combines the rendered page, the sticker layer and the crop rectangle into
 * one JPEG.
 */
package com.elvalia.collagelib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elvalia.dialogslib.continueediting.EditAction;
import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.OnBoardingStrategy;
import com.elvalia.billinguilib.fragment.SubscriptionConfig;
import com.elvalia.billinguilib.fragment.SubscriptionFragment;
import com.elvalia.imagefilterlib.FilterAdsConfig;
import com.elvalia.imagefilterlib.FilterTabConfig;
import com.elvalia.imagefilterlib.ImageFilterFragment;
import com.elvalia.imagefilterlib.PresetFilterConfig;
import com.elvalia.imagesharelib.ImageShareActivity;
import com.elvalia.imagesharelib.ShareFragmentConfig;
import com.elvalia.magiclib.ui.magic.MagicImageFragment;
import com.elvalia.sticker.StickerFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.blur.BitmapBlurrer;
import app.outline.shape.OutlineShapeAdapter;
import app.outline.shape.OutlineShapeItemProvider;
import app.outline.shape.OutlineShapeItemViewState;
import app.outline.text.OutlineTextAdapter;

import kotlin.Unit;

import meldero.virtual.makeup.camera.editor.R;

import net.elvalia.stickerkeyboardlib.StickerKeyboard;

/**
 * The collage screen: the picked photos as a collage, a scrapbook page or a blur; save writes the
 * page to the pictures folder and opens the share screen, and magic restyles the first photo. An
 * editor's saved image comes in as "selected_image_path", and "selectedMode" (an EditAction
 * ordinal) opens the tool for that action.
 */
public class CollageActivity extends AppCompatActivity {
    /**
     * Intent extra keys; the path list wins over the single path when both are set.
     */
    public static final String KEY_IMAGE_PATHS = "selected_image_paths";
    public static final String KEY_IMAGE_PATH = "selected_image_path";
    public static final String KEY_SELECTED_MODE = "selectedMode";
    public static final String KEY_IS_SCRAP_BOOK = "is_scrap_book";
    public static final String KEY_IS_BLUR = "is_blur";
    /**
     * Each decoded side is at most this size. Halving by powers of two leaves a large image's
     * longer side between about half of this and all of it.
     */
    private static final int MAX_SIZE = 1024;
    private static final int BLUR_RADIUS = 20;

    public CollageView collageView;
    public StickerFrameLayout stickerLayer;
    public CropView cropView;
    public RecyclerView outlineList;
    /**
     * Position of the last chosen shape in the outline list, or NO_POSITION before the first pick.
     * The shape listener passes it on as the previous selection.
     */
    private int outlineIndex = RecyclerView.NO_POSITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        collageView = findViewById(R.id.collage_view);
        stickerLayer = findViewById(R.id.collage_sticker_layer);
        cropView = findViewById(R.id.collage_crop_view);
        outlineList = findViewById(R.id.collage_outline_list);

        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra(KEY_IMAGE_PATHS);
        // Without a path list, the single editor path is used; with neither, the page starts with
        // no photos.
        if (paths == null) {
            paths = new ArrayList<>();
            if (intent.getStringExtra(KEY_IMAGE_PATH) != null) {
                paths.add(intent.getStringExtra(KEY_IMAGE_PATH));
            }
        }
        List<Bitmap> photos = new ArrayList<>();
        // Paths that fail to decode are dropped, so photo indexes can differ from path indexes.
        for (String path : paths) {
            Bitmap bitmap = decode(path);
            if (bitmap != null) {
                photos.add(bitmap);
            }
        }
        // -1 means no action. Any other value indexes EditAction.values(), so it must be one of
        // its ordinals.
        int selectedMode = intent.getIntExtra(KEY_SELECTED_MODE, -1);
        EditAction editAction = selectedMode >= 0 ? EditAction.values()[selectedMode] : null;
        boolean isBlur = intent.getBooleanExtra(KEY_IS_BLUR, false);
        // Blur takes precedence over scrapbook, and scrapbook over grid; the SCRAPBOOK action
        // alone is enough to pick a scrapbook page.
        boolean isScrapBook = intent.getBooleanExtra(KEY_IS_SCRAP_BOOK, false) || editAction == EditAction.SCRAPBOOK;
        collageView.setPhotos(photos, isBlur ? CollageView.Mode.BLUR : isScrapBook ? CollageView.Mode.SCRAPBOOK : CollageView.Mode.GRID);
        // The blurred background arrives later through blur; until then the blur page draws its
        // photo over black.
        if (isBlur && !photos.isEmpty()) {
            blur(photos.get(0));
        }

        findViewById(R.id.collage_save).setOnClickListener(v -> save());
        findViewById(R.id.collage_magic).setOnClickListener(v -> {
            // getPhotos is the view's live list. In scrapbook mode a touch moves a photo to its
            // end, so index 0 is whichever photo is lowest in the stack at the moment of the
            // click.
            if (!collageView.getPhotos().isEmpty()) {
                openMagic(collageView.getPhotos().get(0));
            }
        });

        // The tool opens only on a fresh start, not again on each recreation. It also needs a
        // photo, since the fragment tools work on photos.get(0).
        if (editAction != null && savedInstanceState == null && !photos.isEmpty()) {
            showTool(editAction, photos.get(0));
        }
    }

    /**
     * STICKER opens the sticker keyboard over the page, SHAPE and TEXT the outline lists, CROP the
     * crop overlay; the other actions go to openTool.
     */
    private void showTool(EditAction editAction, Bitmap photo) {
        if (editAction == EditAction.STICKER) {
            View keyboard = findViewById(R.id.collage_sticker_keyboard);
            keyboard.setVisibility(View.VISIBLE);
            // StickerKeyboard invokes the last argument, and that callback hides the container
            // again.
            StickerKeyboard.showKeyboard(this, stickerLayer, R.id.collage_sticker_keyboard, () -> {
                keyboard.setVisibility(View.GONE);
                return Unit.INSTANCE;
            });
            // Back takes the keyboard off its back stack entry.
            getSupportFragmentManager().addOnBackStackChangedListener(() -> {
                // The listener stays registered; on every later back stack change it hides the
                // container once no fragment occupies it.
                if (getSupportFragmentManager().findFragmentById(R.id.collage_sticker_keyboard) == null) {
                    keyboard.setVisibility(View.GONE);
                }
            });
        } else if (editAction == EditAction.SHAPE) {
            OutlineShapeAdapter adapter = new OutlineShapeAdapter();
            List<OutlineShapeItemViewState> items = OutlineShapeItemProvider.INSTANCE.getItemViewStates();
            adapter.setListener(state -> {
                // Only the tapped shape stays selected.
                for (OutlineShapeItemViewState item : items) {
                    item.setSelected(item == state);
                }
                // The adapter gets the previous and the new position, so outlineIndex has to be
                // read here before the next line overwrites it.
                adapter.updateItemsWithSelection(items, outlineIndex, state.getCurrentSelectedItemIndex());
                outlineIndex = state.getCurrentSelectedItemIndex();
                // The chosen shape's icon ids go to the page, which repeats them round its edge.
                collageView.setOutlineShape(state.getOutlineShapeData().getShapeList());
                return Unit.INSTANCE;
            });
            adapter.setItems(items);
            showOutlineList(adapter);
        } else if (editAction == EditAction.TEXT) {
            // Nothing in the code creates outline text styles, so this list stays empty.
            OutlineTextAdapter adapter = new OutlineTextAdapter();
            adapter.setListener(state -> {
                // Each picked style replaces the page's centred preview text.
                collageView.setOutlineText(state);
                return Unit.INSTANCE;
            });
            showOutlineList(adapter);
        } else if (editAction == EditAction.CROP) {
            // The overlay is only shown here, and save cuts to its rectangle only while it is
            // visible.
            cropView.setVisibility(View.VISIBLE);
        } else {
            openTool(editAction, photo);
        }
    }

    private void showOutlineList(RecyclerView.Adapter<?> adapter) {
        // The list is horizontal, and turning off the default animator's change animations lets a
        // selection change redraw rows without a cross-fade.
        outlineList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ((SimpleItemAnimator) outlineList.getItemAnimator()).setSupportsChangeAnimations(false);
        outlineList.setAdapter(adapter);
        outlineList.setVisibility(View.VISIBLE);
    }

    /** The blurred copy behind the photo arrives on the main thread once BitmapBlurrer is done. */
    private void blur(Bitmap photo) {
        new BitmapBlurrer().process(photo, BLUR_RADIUS, true, blurred -> {
            collageView.setBackgroundBitmap(blurred);
            return Unit.INSTANCE;
        });
    }

    /**
     * FX opens the filter editor with all its tabs (the code's default tab config); an action with
     * no tool just shows the image.
     */
    private void openTool(EditAction editAction, Bitmap photo) {
        if (editAction == EditAction.FX) {
            ImageFilterFragment fragment = ImageFilterFragment.newInstance(
                    FilterTabConfig.Companion.getDefault(), new FilterAdsConfig(), new PresetFilterConfig());
            // The fragment starts from the first decoded photo. Saving hands the filtered bitmap
            // to showResult, while close removes the fragment and leaves the page unchanged.
            fragment.setSourceBitmap(photo);
            fragment.setOnBitmapSaved(result -> {
                showResult(result.getBitmap(), fragment);
                return Unit.INSTANCE;
            });
            fragment.setOnCloseClick(() -> {
                closeTool(fragment);
                return Unit.INSTANCE;
            });
            openTool(fragment);
        }
    }

    /** The magic screen on the first photo; its saved image takes that photo's place. */
    private void openMagic(Bitmap photo) {
        MagicImageFragment fragment = MagicImageFragment.Factory.newInstance(true);
        fragment.setSelectedBitmap(photo);
        fragment.setOnSaveComplete(result -> {
            showResult(result.getBitmap(), fragment);
            return Unit.INSTANCE;
        });
        // Picking a style opens the subscription page in the same container without onboarding;
        // the style id goes unused here. Both subscription callbacks do nothing, so the magic
        // screen stays below it.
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

    private void showResult(Bitmap result, Fragment tool) {
        // The list is copied first because setPhotos clears the view's own list before adding.
        // Passing that same list would leave the page empty.
        List<Bitmap> photos = new ArrayList<>(collageView.getPhotos());
        // set(0) needs at least one photo; both tools open only when there is one.
        photos.set(0, result);
        // setPhotos also rebuilds the scrapbook places, so dragged photos go back to their
        // starting spots.
        collageView.setPhotos(photos, collageView.getMode());
        closeTool(tool);
    }

    private void openTool(Fragment fragment) {
        // commitNow adds the tool at once, so onBackPressed's findFragmentById sees it straight
        // away.
        getSupportFragmentManager().beginTransaction().add(R.id.collage_tool_container, fragment).commitNow();
    }

    private void closeTool(Fragment fragment) {
        // A tool may close from a callback after the activity's state has been saved, and a plain
        // commit would throw at that point.
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /** Back closes an open filter or magic screen first, as its own close does. */
    @Override
    public void onBackPressed() {
        Fragment tool = getSupportFragmentManager().findFragmentById(R.id.collage_tool_container);
        // The sticker keyboard, the subscription page, any other fragment or an empty container
        // all go to the default back handling.
        if (tool instanceof ImageFilterFragment || tool instanceof MagicImageFragment) {
            closeTool(tool);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Writes the page with its stickers (cut to the crop overlay's rectangle while it shows) as a
     * JPEG, has the media scanner add it, and opens the share screen. The stickers and the
     * rectangle are in the view's pixels, mapped onto the page.
     */
    public void save() {
        // A lone grid photo renders at its full decoded size, and any other page at the view's
        // size. getPageMatrix maps view pixels onto that bitmap and is the identity in the second
        // case.
        Bitmap page = collageView.render();
        Matrix toPage = collageView.getPageMatrix();
        Canvas canvas = new Canvas(page);
        // The stickers are laid out in view pixels, so the canvas takes the view-to-page matrix
        // first. For example, a 1000x750 photo fitted into a 500-wide view is shown at half size,
        // so sticker positions and sizes are doubled on the page.
        canvas.concat(toPage);
        stickerLayer.draw(canvas);
        // The crop rectangle goes through the same matrix and is rounded to whole page pixels.
        RectF crop = new RectF(cropView.getCropRect());
        toPage.mapRect(crop);
        Rect kept = new Rect();
        crop.round(kept);
        // intersect clamps the rectangle to the page and returns false when there is no overlap.
        // An empty result is skipped because createBitmap needs a positive width and height.
        if (cropView.getVisibility() == View.VISIBLE && kept.intersect(0, 0, page.getWidth(), page.getHeight()) && !kept.isEmpty()) {
            page = Bitmap.createBitmap(page, kept.left, kept.top, kept.width(), kept.height());
        }
        // The app's own pictures folder on external storage.
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The milliseconds in the name keep successive saves from sharing a file.
        File file = new File(folder, "collage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // A false from compress becomes an IOException, so both failures share the toast and
            // the early return, and the share screen opens only after a complete write.
            if (!page.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("JPEG write failed");
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.collage_save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        // The scan registers the file with the media store. With a null callback, nothing waits
        // for it.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        startActivity(ImageShareActivity.Companion.newIntent(this, file.getAbsolutePath(), new ShareFragmentConfig()));
    }

    /**
     * Two passes: the first reads only the size, and the second decodes with inSampleSize doubled
     * until both sides fit MAX_SIZE. For example, 4000x3000 gives 2000 at 2 and 1000 at 4, so it
     * decodes at about 1000x750. A file the first pass can't read reports sides of -1, so the loop
     * is skipped and the second decode returns null.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 0 counts as 1, no reduction, and the first doubling sets it to 2.
        while (bounds.outWidth / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > MAX_SIZE
                || bounds.outHeight / (options.inSampleSize == 0 ? 1 : options.inSampleSize) > MAX_SIZE) {
            options.inSampleSize = options.inSampleSize == 0 ? 2 : options.inSampleSize * 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
