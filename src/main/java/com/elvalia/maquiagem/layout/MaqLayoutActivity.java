/*
 * Runs a photo makeup editor. It decodes the image named in the launch intent and hosts a fragment
 * that tracks faces and renders effects. The user stacks effects stored as MaquiagemItem objects
 * in itemStore; each mode is looked up before an item is added, while acne taps add one item each.
 * Tab, palette, seek bar, undo and redo handlers edit those items and then call refreshItems,
 * which rebuilds a cached base image from the items sorted before the open mode and draws the
 * rest. Tracker and renderer results come back through a main-looper Handler keyed by message
 * codes. Saving runs in SaveImageTask, which logs analytics, writes a JPEG, and then either
 * finishes the activity or opens sharing.
 */
package com.elvalia.maquiagem.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvalia.adlib.AdInterstitial;
import com.elvalia.ads.NativeExitMainHelper;
import com.elvalia.imagesharelib.ImageShareActivity;
import com.elvalia.imagesharelib.ShareFragmentConfig;
import com.elvalia.maquiagem.MaqHelper;
import com.elvalia.maquiagem.model.Face;
import com.elvalia.maquiagem.model.MaquiagemItem;
import com.elvalia.maquiagem.model.MaquiagemModel;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.elvalia.privacy.PrivacyConsent;
import app.makeup.effects.MaquiagemItemList;
import app.makeup.effects.R;
import app.makeup.render.AutoPresetAdapter;
import app.makeup.render.ColorAdapter;
import app.makeup.render.IconAdapter;
import app.veldalin.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Editor state lives in public fields, so the static helpers and the nested SaveImageTask read it
 * through an activity reference. The renderer is reached through maquiagemFragment.getRenderer(),
 * and that result is checked for null before each call.
 */
public class MaqLayoutActivity extends AppCompatActivity {


    /**
     * Read from the "AdsNO" shared preferences under key "value" each time onBackPressed pops a
     * fragment. When it is false, an interstitial is requested. As a boxed Boolean it stays null
     * until that first read.
     */
    Boolean AdsDekhao;

    /**
     * Analytics and save task action codes
     */
    public static FirebaseAnalytics analytics;
    /**
     * Action code passed as the first SaveImageTask parameter. When onPostExecute sees it, it
     * shows the saved toast, starts a media scan and finishes the activity. The exit dialog and
     * the exit helper both save with this code.
     */
    public int saveCode = 4;
    /**
     * Action code for the share flow: after writing, onPostExecute opens the share screen instead
     * of finishing. The save button passes this code, so saving from the editor leads to sharing,
     * while saving on exit leads to finishing.
     */
    public int shareCode = 3;
    /**
     * Views
     */
    public Handler handler;

    /**
     * Parent layout of the editor view and of the acne help overlay. It is set in onCreate and
     * looked up again in the help branch if it is still null there.
     */
    public ViewGroup mainLayout;

    /**
     * Overlay view built over the three bitmaps. Besides drawing, it carries flags that the
     * activity flips directly (isAcne, isCompare, isEyeEnabled and the eyelash, eyeline and
     * eyebrow switches). It also holds paints whose alpha and color filter are changed for quick
     * previews without a full re-render.
     */
    public MaquiagemView maquiagemView;
    /**
     * Child positions used by the tab branches: 0 auto presets, 1 eye color, 2 lips, 3 foundation,
     * 4 blush, 5 slim, 6 eyebrow, 7 eyelash, 8 eyeline, 9 eyelid, 10 acne, 11 contour. Child 12 is
     * shown for effects without a palette and as the fallback.
     */
    public ViewFlipper beautyFlipper;
    /**
     * Inflated on the first help click and kept afterwards. Later clicks re-attach it only if it
     * has no parent and make it visible again. Back, or a tap on the overlay itself, hides it.
     */
    public View acneHelpView;
    /**
     * Shows the live seek bar number while a drag is in progress. It is shown in
     * onStartTrackingTouch and hidden again in onStopTrackingTouch.
     */
    public TextView seekBarValueView;
    /**
     * Captions for the two stacked seek bars. The eye color tab labels them intensity and iris,
     * the eyebrow tab color and shape. Most clicks hide them again at the top of myClickHandler.
     */
    public TextView seekBarLabel1;
    public TextView seekBarLabel2;
    /**
     * Opens the manual landmark editor. The skin, acne and slim tabs hide it; the other tabs show
     * it.
     */
    public TextView landmarksButton;

    /**
     * Single intensity bar used by most effects. Its margins are set in onCreate from the screen
     * height.
     */
    public SeekBar singleSeekBar;
    /**
     * Primary bar for effects with two values (eye color, eyebrow); its release writes the item's
     * intensity.
     */
    public SeekBar multiSeekBar1;
    /**
     * Secondary bar paired with multiSeekBar1; its release writes the item's secondary intensity.
     */
    public SeekBar multiSeekBar2;
    /**
     * Face slim bar. The listener clamps it to 0..200 and shows progress minus 100, so the neutral
     * start value 100 is displayed as 0.
     */
    public SeekBar slimSeekBar;

    /**
     * Non-cancelable dialog shown in onCreate while face tracking runs. It is dismissed by handler
     * messages 100, 106 and 107 and in onDestroy.
     */
    public ProgressDialog progressDialog;


    /**
     * Tab buttons in the order onCreate adds them; that order is the index highlightTab takes. The
     * indices are: 0 auto, 1 eye color, 2 eyelash, 3 eyebrow, 4 eyeline, 5 eyelid, 6 lips, 7 nose,
     * 8 contour, 9 teeth, 10 blush, 11 base, 12 skin, 13 acne, 14 slim, 15 eye bag, 16 enlarge, 17
     * brighten.
     */
    public ArrayList<TextView> beautyButtons = new ArrayList<>();
    /**
     * Palette adapters. Their selected positions are kept in step with the matching index fields
     * through setSelectedPosition whenever a tab opens, a paired choice changes, or undo, redo or
     * reset runs.
     */
    public AutoPresetAdapter autoAdapter;
    public ColorAdapter lipAdapter;
    public ColorAdapter foundationAdapter;
    public ColorAdapter eyeColorAdapter;
    public ColorAdapter blushColorAdapter;
    /**
     * Some palettes are icon lists (IconAdapter) and others color swatch lists (ColorAdapter);
     * both report picks by adapter position.
     */
    public IconAdapter blushPatternAdapter;
    public ColorAdapter eyelashColorAdapter;
    public IconAdapter eyelashPatternAdapter;
    public ColorAdapter eyebrowColorAdapter;
    public IconAdapter eyebrowPatternAdapter;
    /**
     * The eyelid color and contour color lists are icon adapters built from fixed MaqHelper
     * arrays, not from enum colors.
     */
    public IconAdapter eyelidColorAdapter;
    public IconAdapter eyelidPatternAdapter;
    /**
     * Built from the eyelash color array in onCreate, so eyeline color indexes refer to
     * ColorPaletteEyelash. The paint preview and the analytics code read them the same way.
     */
    public ColorAdapter eyelineColorAdapter;
    public IconAdapter eyelinePatternAdapter;
    public IconAdapter contourColorAdapter;
    public IconAdapter contourPatternAdapter;
    /**
     * Color and pattern labels for each two-list effect. The active label gets the rounded
     * background and the inactive one gets none.
     */
    public TextView blushColorLabel;
    public TextView blushPatternLabel;
    public TextView eyelashColorLabel;
    public TextView eyelashPatternLabel;
    public TextView eyelidColorLabel;
    public TextView eyelidPatternLabel;
    public TextView eyebrowColorLabel;
    public TextView eyebrowPatternLabel;
    /**
     * Switchers holding a color list at child 0 and a pattern list at child 1. Blush starts on its
     * first child.
     */
    public ViewSwitcher blushSwitcher;
    public TextView eyelineColorLabel;
    public TextView eyelinePatternLabel;
    public TextView contourColorLabel;
    public TextView contourPatternLabel;
    /**
     * The eyelash, eyebrow, eyelid, eyeline and contour switchers are moved to the pattern list in
     * onCreate. The label clicks in myClickHandler then swap between the two lists.
     */
    public ViewSwitcher eyelashSwitcher;
    public ViewSwitcher eyelineSwitcher;
    public ViewSwitcher contourSwitcher;
    public ViewSwitcher eyelidSwitcher;
    public ViewSwitcher eyebrowSwitcher;

    /**
     * The activity itself, used wherever a Context is needed, including inside the handler and the
     * lambdas.
     */
    public Context context = this;

    /**
     * Images
     */
    public String selectedImagePath;
    /**
     * Decoded from selectedImagePath with 1500 as the size argument. It is the source for the
     * working copy, the auto preset thumbnails and Face construction, and it is decoded again
     * wherever it is found recycled.
     */
    public Bitmap originalBitmap;
    /**
     * Mutable copy of originalBitmap handed to MaquiagemView. A null here ends onCreate with a
     * load error toast.
     */
    public Bitmap workingBitmap;
    /**
     * Second mutable copy; SaveImageTask compresses this bitmap into the JPEG file. All three
     * bitmaps are recycled in onDestroy.
     */
    public Bitmap resultBitmap;

    /**
     * State flags and selected palette indexes
     */
    public boolean faceDetected = false;
    /**
     * Set once the multi-face picker has been started, so repeated tracker results do not open it
     * again. Saved and restored across recreation.
     */
    public boolean faceSelectOpened = false;

    /**
     * Index of the chosen face among the tracked ones; -1 means none chosen yet. The tracker
     * result seeds it only while it is -1, and the picker result overwrites it.
     */
    public int faceIndex = -1;
    /**
     * Selected palette positions per effect, where position 0 acts as none. Undo and reset set
     * these to 0, and picking 0 in one list of a color/pattern pair clears the other. Opening a
     * tab turns 0 back into 1 (blush pattern into 2) before creating its item.
     */
    public int lipColorIndex = 1;
    public int foundationIndex = 1;
    public int eyeColorIndex = 1;
    public int blushColorIndex = 1;
    public int blushPatternIndex = 2;
    public int eyelashPatternIndex = 1;
    public int eyelashColorIndex = 1;
    public int eyelinePatternIndex = 1;
    public int eyelineColorIndex = 1;
    public int contourPatternIndex = 1;
    public int contourColorIndex = 1;
    public int eyelidPatternIndex = 1;
    public int eyelidColorIndex = 1;
    /**
     * Last picked auto preset position. Reset sets it to 0, and analytics report a preset only
     * when it is not 0.
     */
    public int autoIndex = 1;
    public int eyebrowPatternIndex = 1;
    public int eyebrowColorIndex = 1;

    /**
     * Faces and makeup items
     */
    public Face face;
    /**
     * Faces built from a multi-face tracker result, in tracker order. onActivityResult picks face
     * from this list by faceIndex.
     */
    public ArrayList<Face> faces = new ArrayList<>();
    /**
     * Makeup items; undo takes the last element. Code looks a mode up with findItemByMode before
     * adding, so an open effect is edited in place rather than duplicated. Acne taps each add a
     * new item.
     */
    public MaquiagemItemList itemStore = new MaquiagemItemList();
    /**
     * Redo stack. Undo inserts at index 0 and redo takes index 0, so the most recently undone item
     * returns first. Any new edit or tab opening clears it.
     */
    public List<MaquiagemItem> undoneItems = new ArrayList<>();
    /**
     * Effect whose tab is open. It decides which item a seek bar release changes and where
     * refreshItems starts drawing over the cached image. It is saved as its int value.
     */
    public MaquiagemItem.Modes mode = MaquiagemItem.Modes.NONE;

    /**
     * Fragments
     */
    public MaquiagemFragment maquiagemFragment;
    /**
     * Created each time the landmark editor opens. Its hasChanges flag is read after renders and
     * in onModeChanged.
     */
    public ManualLandmarkFragment manualLandmarkFragment;

    /**
     * Shown from confirmExit when privacy consent is not accepted; its callback runs saveAndExit.
     */
    public NativeExitMainHelper exitHelper;
    /**
     * Same object as this, kept for lambdas, the handler and the static reset helper.
     */
    public MaqLayoutActivity activityRef = this;

    /**
     * Dispatches clicks by view id. The tab branches share one sequence: require a detected face,
     * skip if the tab is already open, switch the flipper panel and tab highlight, and set mode.
     * They then find or create the mode's item with default values, move the bars and palette
     * selections to that item, rebuild and render with refreshItems(mode, true, true), and empty
     * the redo stack. The remaining branches switch color/pattern lists, show or hide the acne
     * help, save, and leave the landmark editor.
     */
    public void myClickHandler(View v) {

        int id = v.getId();

        // Cleared on any click, so taps on the image add acne points only while the acne tab was
        // the latest click. The acne branch sets it again.
        maquiagemView.isAcne = false;

        // The two captions stay visible only for the landmark, back and apply buttons. Tabs that
        // need them show them again below.
        if (id != R.id.maq_button_landmarks
                && id != R.id.maq_back
                && id != R.id.maq_landmark_apply) {
            seekBarLabel1.setVisibility(View.INVISIBLE);
            seekBarLabel2.setVisibility(View.INVISIBLE);
        }

        /**
         * MakeUp button event handlers
         */
        if (id == R.id.beauty_button_auto) {
            // Without a detected face no item is created; the user only sees the failure toast.
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            // Picking a preset later deletes every item except manual landmark edits. The user is
            // therefore asked first when other edits exist and auto is not already open.
            if (itemStore.getItems().size() > 0
                    && mode != MaquiagemItem.Modes.AUTO_BEAUTY) {
                showAutoWarning();
            } else {
                applyAutoBeauty();
            }

        } else if (id == R.id.beauty_button_eyecolor) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            // A second click on the open tab returns here, before any item or render work.
            if (mode == MaquiagemItem.Modes.EYECOLOR) {
                return;
            }

            // Child 1 holds the eye color palette.
            beautyFlipper.setDisplayedChild(1);

            beautyFlipper.setVisibility(View.VISIBLE);

            highlightTab(1);

            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.EYECOLOR;

            // Reuses an existing eye color item, so values picked earlier survive leaving and
            // reopening the tab.
            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.EYECOLOR);

            if (maquiagemItem == null) {

                // New eye color items start at 75 intensity and 50 secondary (iris), the same pair
                // onEyeColorSelected uses.
                maquiagemItem = new MaquiagemItem(mode, 75, 50);

                // After undo or reset the index is 0; it is bumped to 1 so the new item gets a
                // real color. Example: undo sets eyeColorIndex to 0, and reopening the tab creates
                // the item with color 1.
                eyeColorIndex = eyeColorIndex == 0 ? 1 : eyeColorIndex;

                maquiagemItem.setColorIndex(eyeColorIndex);
                itemStore.addItem(maquiagemItem);
            }

            multiSeekBar1.setVisibility(View.VISIBLE);
            // Programmatic setProgress reaches onProgressChanged but not onStopTrackingTouch.
            // These calls therefore only move the bars and the number view, not the item.
            multiSeekBar1.setProgress(maquiagemItem.getIntensity());
            multiSeekBar2.setVisibility(View.VISIBLE);
            multiSeekBar2.setProgress(maquiagemItem.getSecondaryIntensity());

            seekBarLabel1.setText(getString(R.string.intensity));
            seekBarLabel2.setText(getString(R.string.iris));

            seekBarLabel1.setVisibility(View.VISIBLE);
            seekBarLabel2.setVisibility(View.VISIBLE);

            singleSeekBar.setVisibility(View.GONE);

            eyeColorAdapter.setSelectedPosition(eyeColorIndex, false);

            // reapplyAll rebuilds the cached base from the items sorted before EYECOLOR, then
            // draws EYECOLOR and everything after it.
            refreshItems(mode, true, true);

            // Opening a tab ends the redo history.
            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_lips) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.LIP_COLOR) {
                return;
            }

            // Child 2 holds the lip palette.
            beautyFlipper.setDisplayedChild(2);

            beautyFlipper.setVisibility(View.VISIBLE);

            // Index 6 in beautyButtons is the lips tab.
            highlightTab(6);

            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.LIP_COLOR;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.LIP_COLOR);

            if (maquiagemItem == null) {
                // Lip items start at 50 intensity, the same default the lip palette handler uses.
                maquiagemItem = new MaquiagemItem(mode, 50);

                lipColorIndex = lipColorIndex == 0 ? 1 : lipColorIndex;

                maquiagemItem.setColorIndex(lipColorIndex);
                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            lipAdapter.setSelectedPosition(lipColorIndex, false);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_teeth) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.TOOTH_COLOR) {
                return;
            }

            // Teeth whitening has no palette, so the flipper shows the empty child and is then
            // hidden.
            beautyFlipper.setDisplayedChild(12);

            beautyFlipper.setVisibility(View.INVISIBLE);
            highlightTab(9);
            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.TOOTH_COLOR;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.TOOTH_COLOR);

            if (maquiagemItem == null) {
                // Tooth items carry only an intensity, default 75; no color index is set.
                maquiagemItem = new MaquiagemItem(mode, 75);
                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }
            
        } else if (id == R.id.beauty_button_blush) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.FACE_BLUSH) {
                return;
            }

            // Child 4 holds the blush color and pattern lists.
            beautyFlipper.setDisplayedChild(4);

            beautyFlipper.setVisibility(View.VISIBLE);

            highlightTab(10);

            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.FACE_BLUSH;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.FACE_BLUSH);

            if (maquiagemItem == null) {
                maquiagemItem = new MaquiagemItem(mode, 50);

                // Blush needs both a color and a pattern. Zero values from undo or reset become
                // color 1 and pattern 2, the same pair as the field initial values.
                blushColorIndex = blushColorIndex == 0 ? 1 : blushColorIndex;
                blushPatternIndex = blushPatternIndex == 0 ? 2 : blushPatternIndex;

                maquiagemItem.setColorIndex(blushColorIndex);
                maquiagemItem.setPatternIndex(blushPatternIndex);

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            blushPatternAdapter.setSelectedPosition(blushPatternIndex, false);
            blushColorAdapter.setSelectedPosition(blushColorIndex, false);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_base) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.FACE_BASE_COLOR) {
                return;
            }

            // Child 3 holds the foundation palette.
            beautyFlipper.setDisplayedChild(3);

            beautyFlipper.setVisibility(View.VISIBLE);

            highlightTab(11);

            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.FACE_BASE_COLOR;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.FACE_BASE_COLOR);

            if (maquiagemItem == null) {
                // Foundation starts at 25 intensity, lower than most effects; the palette handler
                // and undo use 25 as well.
                maquiagemItem = new MaquiagemItem(mode, 25);

                foundationIndex = foundationIndex == 0 ? 1 : foundationIndex;

                maquiagemItem.setColorIndex(foundationIndex);
                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            foundationAdapter.setSelectedPosition(foundationIndex, false);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_skin) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.FACE_SMOOTH) {
                return;
            }

            // Skin smoothing has no palette and no landmark edits; it uses the empty flipper child
            // and the single bar.
            highlightTab(12);

            landmarksButton.setVisibility(View.INVISIBLE);
            beautyFlipper.setDisplayedChild(12);

            mode = MaquiagemItem.Modes.FACE_SMOOTH;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(mode);

            if (maquiagemItem == null) {
                // Skin smoothing starts at 50.
                maquiagemItem = new MaquiagemItem(mode, 50);
                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_acne) {

            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            // Set before the same-mode check, so a repeated click on the acne tab re-enables the
            // acne taps that the top of this method cleared.
            maquiagemView.isAcne = true;

            if (mode == MaquiagemItem.Modes.ACNE) {
                return;
            }

            highlightTab(13);

            landmarksButton.setVisibility(View.INVISIBLE);

            // Child 10 holds the acne panel.
            beautyFlipper.setDisplayedChild(10);

            beautyFlipper.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the space of the two bars while acne shows no intensity control.
            multiSeekBar1.setVisibility(View.INVISIBLE);
            multiSeekBar2.setVisibility(View.INVISIBLE);
            singleSeekBar.setVisibility(View.GONE);

            // No item is made here; each tap on the image later adds its own ACNE item through
            // addAcne.
            mode = MaquiagemItem.Modes.ACNE;

            // Snapshots the current image. Each acne tap then restores this snapshot and draws the
            // sorted items from the first ACNE item onward.
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                maquiagemFragment.getRenderer().cacheCurrentImage();
            }

        } else if (id == R.id.beauty_button_slim) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.FACE_SLIM) {
                return;
            }

            highlightTab(14);

            landmarksButton.setVisibility(View.INVISIBLE);
            // Child 5 holds the slim panel.
            beautyFlipper.setDisplayedChild(5);

            beautyFlipper.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.FACE_SLIM;

            // Slim has its own bar; the listener shows its value minus 100.
            slimSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setVisibility(View.GONE);

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            MaquiagemItem maquiagemFaceSlimItem = itemStore.findItemByMode(
                    mode);

            // 100 is the neutral start. Without an item nothing is rendered; with one, its stored
            // value returns and the image is rebuilt.
            if (maquiagemFaceSlimItem == null) {
                slimSeekBar.setProgress(100);
            } else {
                slimSeekBar.setProgress(maquiagemFaceSlimItem.getIntensity());
                refreshItems(mode, true, true);
            }

            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                // A model holding only the handler asks the renderer to redraw the current result.
                MaquiagemModel maquiagemModel = new MaquiagemModel(handler);
                maquiagemFragment.getRenderer().requestRedraw(
                        maquiagemModel);
            }

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_eye_bag) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            // Eye bag, brighten and nose have no same-mode check, so clicking them again repeats
            // the rebuild.
            highlightTab(15);

            landmarksButton.setVisibility(View.VISIBLE);

            beautyFlipper.setDisplayedChild(12);

            mode = MaquiagemItem.Modes.EYEBAG;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(mode);

            if (maquiagemItem == null) {

                // Eye bag starts at 75.
                maquiagemItem = new MaquiagemItem(mode, 75);

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_enlarge) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.EYE_ENLARGE) {
                return;
            }

            highlightTab(16);

            landmarksButton.setVisibility(View.VISIBLE);
            beautyFlipper.setDisplayedChild(12);

            mode = MaquiagemItem.Modes.EYE_ENLARGE;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(mode);

            if (maquiagemItem == null) {
                // Eye enlarge starts at 75.
                maquiagemItem = new MaquiagemItem(mode, 75);
                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_brighten) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            highlightTab(17);

            landmarksButton.setVisibility(View.VISIBLE);

            beautyFlipper.setDisplayedChild(12);

            mode = MaquiagemItem.Modes.EYE_BRIGHT;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(mode);

            if (maquiagemItem == null) {

                // Brighten starts at 50.
                maquiagemItem = new MaquiagemItem(mode, 50);

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_eyebrow) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.EYEBROW) {
                return;
            }

            // Child 6 holds the eyebrow lists.
            beautyFlipper.setDisplayedChild(6);

            beautyFlipper.setVisibility(View.VISIBLE);
            highlightTab(3);
            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.EYEBROW;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.EYEBROW);

            if (maquiagemItem == null) {
                // Eyebrow items start at 90 intensity and 90 secondary, the same pair undo and the
                // eyebrow palette handlers use.
                maquiagemItem = new MaquiagemItem(mode, 90, 90);

                eyebrowColorIndex = eyebrowColorIndex == 0 ? 1 : eyebrowColorIndex;
                eyebrowPatternIndex = eyebrowPatternIndex == 0 ? 1 : eyebrowPatternIndex;

                maquiagemItem.setColorIndex(eyebrowColorIndex);
                maquiagemItem.setPatternIndex(eyebrowPatternIndex);
                // Set whenever a pattern index is assigned to an item. The color-only handlers,
                // and intensity changes on eyelash, eyeline and eyelid, set it false.
                maquiagemItem.patternChanged = true;

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.GONE);
            multiSeekBar1.setVisibility(View.VISIBLE);

            // For eyebrows the first bar is captioned color and the second shape; both captions
            // come from shared string resources.
            seekBarLabel2.setText(getString(R.string.save_image_lib_footer_shape));
            seekBarLabel1.setText(getString(R.string.text_lib_menu_color));

            seekBarLabel1.setVisibility(View.VISIBLE);
            seekBarLabel2.setVisibility(View.VISIBLE);

            multiSeekBar2.setVisibility(View.VISIBLE);

            multiSeekBar1.setProgress(maquiagemItem.getIntensity());
            multiSeekBar2.setProgress(maquiagemItem.getSecondaryIntensity());

            // Both lists move to the stored indexes so the selections match the item.
            eyebrowPatternAdapter.setSelectedPosition(eyebrowPatternIndex, false);
            eyebrowColorAdapter.setSelectedPosition(eyebrowColorIndex, false);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }
        } else if (id == R.id.beauty_button_nose) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            highlightTab(7);

            landmarksButton.setVisibility(View.VISIBLE);

            beautyFlipper.setDisplayedChild(12);

            mode = MaquiagemItem.Modes.NOSE_BEAUTY;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(mode);

            if (maquiagemItem == null) {

                // Nose beauty starts at 50.
                maquiagemItem = new MaquiagemItem(mode, 50);

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_contour) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.CONTOUR) {
                return;
            }

            // Child 11 holds the contour lists.
            beautyFlipper.setDisplayedChild(11);

            beautyFlipper.setVisibility(View.VISIBLE);
            highlightTab(8);
            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.CONTOUR;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.CONTOUR);

            if (maquiagemItem == null) {
                // Contour starts at 50, with both indexes defaulting to 1.
                maquiagemItem = new MaquiagemItem(mode, 50);

                contourColorIndex = contourColorIndex == 0 ? 1 : contourColorIndex;
                contourPatternIndex = contourPatternIndex == 0 ? 1 : contourPatternIndex;

                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.setPatternIndex(contourPatternIndex);

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            contourPatternAdapter.setSelectedPosition(contourPatternIndex, false);
            contourColorAdapter.setSelectedPosition(contourColorIndex, false);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_eyelash) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.EYELASH) {
                return;
            }

            // Child 7 holds the eyelash lists.
            beautyFlipper.setDisplayedChild(7);

            beautyFlipper.setVisibility(View.VISIBLE);
            highlightTab(2);
            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.EYELASH;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.EYELASH);

            if (maquiagemItem == null) {

                // Eyelash items start at 50 from the tab, while the eyelash pattern handler
                // creates them at 75.
                maquiagemItem = new MaquiagemItem(mode, 50);

                eyelashColorIndex = eyelashColorIndex == 0 ? 1 : eyelashColorIndex;
                eyelashPatternIndex = eyelashPatternIndex == 0 ? 1 : eyelashPatternIndex;

                maquiagemItem.setColorIndex(eyelashColorIndex);
                maquiagemItem.setPatternIndex(eyelashPatternIndex);
                maquiagemItem.patternChanged = true;

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            eyelashPatternAdapter.setSelectedPosition(eyelashPatternIndex, false);
            eyelashColorAdapter.setSelectedPosition(eyelashColorIndex, false);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_eyeline) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.EYELINE) {
                return;
            }

            // Child 8 holds the eyeline lists.
            beautyFlipper.setDisplayedChild(8);

            beautyFlipper.setVisibility(View.VISIBLE);
            highlightTab(4);
            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.EYELINE;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.EYELINE);

            if (maquiagemItem == null) {

                // Eyeline starts at 50 from the tab.
                maquiagemItem = new MaquiagemItem(mode, 50);

                eyelineColorIndex = eyelineColorIndex == 0 ? 1 : eyelineColorIndex;
                eyelinePatternIndex = eyelinePatternIndex == 0 ? 1 : eyelinePatternIndex;

                maquiagemItem.setColorIndex(eyelineColorIndex);
                maquiagemItem.setPatternIndex(eyelinePatternIndex);
                maquiagemItem.patternChanged = true;

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            eyelinePatternAdapter.setSelectedPosition(eyelinePatternIndex, false);
            eyelineColorAdapter.setSelectedPosition(eyelineColorIndex, false);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.beauty_button_eyelid) {
            if (!faceDetected) {
                showDetectFailedToast();
                return;
            }

            if (mode == MaquiagemItem.Modes.EYELID) {
                return;
            }

            // Child 9 holds the eyelid lists.
            beautyFlipper.setDisplayedChild(9);

            beautyFlipper.setVisibility(View.VISIBLE);
            highlightTab(5);

            landmarksButton.setVisibility(View.VISIBLE);

            mode = MaquiagemItem.Modes.EYELID;

            MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                    MaquiagemItem.Modes.EYELID);

            if (maquiagemItem == null) {

                // Eyelid starts at 50 from the tab.
                maquiagemItem = new MaquiagemItem(mode, 50);

                eyelidColorIndex = eyelidColorIndex == 0 ? 1 : eyelidColorIndex;
                eyelidPatternIndex = eyelidPatternIndex == 0 ? 1 : eyelidPatternIndex;

                maquiagemItem.setColorIndex(eyelidColorIndex);
                maquiagemItem.setPatternIndex(eyelidPatternIndex);
                maquiagemItem.patternChanged = true;

                itemStore.addItem(maquiagemItem);
            }

            singleSeekBar.setVisibility(View.VISIBLE);
            singleSeekBar.setProgress(maquiagemItem.getIntensity());

            multiSeekBar1.setVisibility(View.GONE);
            multiSeekBar2.setVisibility(View.GONE);

            eyelidPatternAdapter.setSelectedPosition(eyelidPatternIndex, false);
            eyelidColorAdapter.setSelectedPosition(eyelidColorIndex, false);

            refreshItems(mode, true, true);

            if (undoneItems != null) {
                undoneItems.clear();
            }

        } else if (id == R.id.maq_blush_color_label) {
            // Label clicks only swap which list the switcher shows and which label carries the
            // background; no item changes and nothing renders.
            blushSwitcher.setDisplayedChild(0);
            blushColorLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);
            blushPatternLabel.setBackgroundResource(0);
        } else if (id == R.id.maq_blush_pattern_label) {
            blushSwitcher.setDisplayedChild(1);
            blushColorLabel.setBackgroundResource(0);
            blushPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        } else if (id == R.id.maq_eyelash_color_label) {
            eyelashSwitcher.setDisplayedChild(0);
            eyelashColorLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);
            eyelashPatternLabel.setBackgroundResource(0);
        } else if (id == R.id.maq_eyelash_pattern_label) {
            eyelashSwitcher.setDisplayedChild(1);
            eyelashColorLabel.setBackgroundResource(0);
            eyelashPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        } else if (id == R.id.maq_eyebrow_color_label) {
            eyebrowSwitcher.setDisplayedChild(0);
            eyebrowColorLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);
            eyebrowPatternLabel.setBackgroundResource(0);
        } else if (id == R.id.maq_eyebrow_pattern_label) {
            eyebrowSwitcher.setDisplayedChild(1);
            eyebrowColorLabel.setBackgroundResource(0);
            eyebrowPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        } else if (id == R.id.maq_eyeline_color_label) {
            eyelineSwitcher.setDisplayedChild(0);
            eyelineColorLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);
            eyelinePatternLabel.setBackgroundResource(0);
        } else if (id == R.id.maq_eyeline_pattern_label) {
            eyelineSwitcher.setDisplayedChild(1);
            eyelineColorLabel.setBackgroundResource(0);
            eyelinePatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        } else if (id == R.id.maq_eyelid_color_label) {
            eyelidSwitcher.setDisplayedChild(0);
            eyelidColorLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);
            eyelidPatternLabel.setBackgroundResource(0);
        } else if (id == R.id.maq_eyelid_pattern_label) {
            eyelidSwitcher.setDisplayedChild(1);
            eyelidColorLabel.setBackgroundResource(0);
            eyelidPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        } else if (id == R.id.maq_contour_color_label) {
            contourSwitcher.setDisplayedChild(0);
            contourColorLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);
            contourPatternLabel.setBackgroundResource(0);
        } else if (id == R.id.maq_contour_pattern_label) {
            contourSwitcher.setDisplayedChild(1);
            contourColorLabel.setBackgroundResource(0);
            contourPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);
        } else if (id == R.id.maq_help) {
            // The layout may not be cached yet when help is pressed, so it is looked up here.
            if (mainLayout == null) {
                mainLayout = findViewById(R.id.maq_main_layout);
            }

            if (acneHelpView == null) {
                // Inflated against mainLayout without attaching, so its layout params come from
                // that parent; it is added below.
                acneHelpView = getLayoutInflater().inflate(
                        R.layout.maq_acne_help,
                        mainLayout,
                        false);
            }

            // Adding a view that already has a parent throws, so the overlay is attached only when
            // it has none.
            if (acneHelpView.getParent() == null) {
                mainLayout.addView(acneHelpView);
            }

            if (acneHelpView.getVisibility() != View.VISIBLE) {
                acneHelpView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.beauty_acne_help_layout) {
            // Tapping the overlay closes it; Back does the same in onBackPressed.
            if (acneHelpView != null && acneHelpView.getVisibility() == View.VISIBLE) {
                acneHelpView.setVisibility(View.GONE);
            }

        } else if (id == R.id.maq_button_save_image) {

            // The save button uses shareCode, so the image is written and the share screen opens
            // instead of the activity finishing.
            beautyFlipper.setDisplayedChild(12);

            new SaveImageTask(this).execute(shareCode);

        } else if (id == R.id.maq_landmark_apply) {
            // Both leaving paths redraw the current result. onBackPressed then pops the landmark
            // fragment, or asks about exiting when the back stack is empty.
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(handler);

                maquiagemFragment.getRenderer().requestRedraw(model);
            }

            onBackPressed();
        } else if (id == R.id.maq_back) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(handler);

                maquiagemFragment.getRenderer().requestRedraw(model);
            }

            onBackPressed();
        } else {
            // Any other id routed here shows the empty flipper child.
            beautyFlipper.setDisplayedChild(12);
            beautyFlipper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Greys every tab and clears the tint of its top compound drawable, then tints the chosen
     * tab's icon and text with a fixed highlight color. A negative index leaves all tabs grey. The
     * index must be below the 18 tabs, and each tab needs a top drawable, or the calls throw.
     */
    public void highlightTab(int index) {
        for (int i = 0; i < beautyButtons.size(); i++) {
            // getCompoundDrawables()[1] is the top drawable; clearing its filter removes an
            // earlier tint.
            beautyButtons.get(i).getCompoundDrawables()[1].setColorFilter(null);
            beautyButtons.get(i).setTextColor(Color.GRAY);
        }

        if (index >= 0) {
            // SRC_ATOP paints the color over the icon's opaque pixels; the text gets the same
            // color.
            beautyButtons.get(index).getCompoundDrawables()[1].setColorFilter(
                    0xFFF23B77, PorterDuff.Mode.SRC_ATOP);

            beautyButtons.get(index).setTextColor(0xFFF23B77);
        }
    }

    /**
     * Builds the editor in a fixed order. It decodes and copies the bitmaps, finishing early if
     * that fails, then creates MaquiagemView. The handler is created before the tracker fragment
     * that receives it, and the tracker container is sized to the image. Seek bars, buttons, tabs
     * and palette lists are wired next, and saved state is restored last. The progress dialog
     * stays up until the tracker answers with message 100, 106 or 107.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title

        // Stored statically and used later by saveMakeupAnalytics.
        analytics = FirebaseAnalytics.getInstance(this.context);

        // Fullscreen flag for the editor window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is set after the window flags and features.
        setContentView(R.layout.content_maquiagem_layout);

        Bundle parameters = getIntent().getExtras();

        if (parameters != null) {
            // Without extras the path stays null.
            selectedImagePath = parameters.getString("selectedImagePath");
        }

        progressDialog = new ProgressDialog(this.context);
        // Non-cancelable, so the user cannot start editing before a face result exists.
        progressDialog.setMessage(getString(R.string.pleaseWait));
        progressDialog.setCancelable(false);

        // 1500 is passed to BitmapUtils as the decode size argument; the same call is repeated
        // wherever the original is found recycled.
        originalBitmap = BitmapUtils.decodeOriented(selectedImagePath, 1500);

        if (originalBitmap != null) {
            // copy with isMutable true gives a bitmap the editor can draw into.
            workingBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        }

        // On load failure the activity shows a toast and finishes, returning before anything else
        // touches the bitmaps.
        if (workingBitmap == null) {

            Toast toast = Toast.makeText(this.context, R.string.square_lib_load_error,
                    Toast.LENGTH_LONG);
            // Centered with half the default offsets; showDetectFailedToast positions its toast
            // the same way.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
            return;
        }

        new Canvas(workingBitmap);

        if (resultBitmap == null) {
            // A separate mutable copy for the final result, so saving reads from its own bitmap
            // object.
            resultBitmap = workingBitmap.copy(workingBitmap.getConfig(), true);
        }

        maquiagemView = new MaquiagemView(
                this.context,
                workingBitmap,
                originalBitmap,
                resultBitmap);

        // Taps on the image in acne mode return as position and size and become ACNE items.
        maquiagemView.setAcneListener(this::addAcne);

        // Bound to the main looper, so tracker and renderer messages run on the UI thread, where
        // views and item state are touched. Codes: 100 tracking result, 101 render finished, 103
        // view repaint, 105 reset finished, 106 tracking failed, 107 tracking error, 108 re-render
        // the open mode.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    // face tracking finished
                    case 100: {

                        // Tracking has ended, so the blocking dialog closes before the result is
                        // read.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Bundle data = msg.getData();

                        // The result arrives as a parcelable under "maquiagemTask". A missing one
                        // leaves the landmarks null and marks no face.
                        MaquiagemModel maquiagemTaskModel = data.getParcelable("maquiagemTask");

                        float[] facemarks = null;
                        int facesCount = -1;

                        int returnCode = 0;

                        if (maquiagemTaskModel != null) {
                            // getFaceIndex feeds facesCount and getFaceCount feeds returnCode.
                            // returnCode is used as the face count: 0 means none, 1 a single face,
                            // and more opens the picker.
                            facemarks = maquiagemTaskModel.getLandmarks();
                            facesCount = maquiagemTaskModel.getFaceIndex();
                            returnCode = maquiagemTaskModel.getFaceCount();
                        }

                        if (facemarks != null) {
                            // The tracker's index applies only while no face is chosen, so later
                            // results do not overwrite a picker choice.
                            if (faceIndex == -1) {
                                faceIndex = facesCount;
                            }

                            // A zero count leaves detection off even though landmarks arrived.
                            if (returnCode == 0) {
                                faceDetected = false;
                            } else if (returnCode == 1) {
                                faceDetected = true;
                                // With one face, the Face is built from the whole landmark array
                                // against the original image.
                                face = new Face(facemarks, originalBitmap);

                                MaquiagemModel model = new MaquiagemModel();
                                model.setFace(face);
                                model.setFaceIndex(faceIndex);

                                // If the original was recycled meanwhile, it is decoded again from
                                // the path.
                                if (originalBitmap == null || originalBitmap.isRecycled()) {
                                    originalBitmap = BitmapUtils.decodeOriented(selectedImagePath, 1500);
                                }

                            } else {

                                // Four ints per face for the picker: left, top, right, bottom.
                                // Example: three faces give 12 ints, with face 1 filling slots 4
                                // to 7.
                                int[] faceRects = new int[returnCode * 4];

                                // Cleared so a repeated result replaces the list instead of
                                // appending to it.
                                faces.clear();

                                for (int i = 0; i < returnCode; i++) {

                                    // Each face takes 234 consecutive floats, face i using [i*234,
                                    // (i+1)*234). Example: face 1 uses floats 234 to 467.
                                    Face face = new Face(Arrays.copyOfRange(facemarks, i * 234, (i + 1) * 234),
                                            originalBitmap);

                                    // faces keeps tracker order, matching the rectangle order sent
                                    // to the picker.
                                    faces.add(face);

                                    Rect rect = face.getBounds();

                                    faceRects[i * 4] = rect.left;
                                    faceRects[i * 4 + 1] = rect.top;
                                    faceRects[i * 4 + 2] = rect.right;
                                    faceRects[i * 4 + 3] = rect.bottom;
                                }

                                // The picker opens at most once per saved activity state.
                                if (!faceSelectOpened) {
                                    faceSelectOpened = true;

                                    Intent intent = new Intent(context, FaceSelectActivity.class);

                                    intent.putExtra("selectedImagePath", selectedImagePath);
                                    // The picker receives the image path, the flat rectangle array
                                    // and the current index.
                                    intent.putExtra("rectFs", faceRects);
                                    intent.putExtra("faceIndex", faceIndex);

                                    // Request code 20 is the one onActivityResult handles.
                                    startActivityForResult(intent, 20);
                                }
                            }

                            // Reached for every non-null landmark array, including the multi-face
                            // path while the picker is still open. A face count of zero stays
                            // undetected.
                            faceDetected = returnCode != 0;

                        } else {
                            // No landmarks means no usable face, so the tabs will show the failure
                            // toast.
                            faceDetected = false;
                        }
                        break;
                    }

                    // face tracking failed
                    case 106:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Detection failure keeps the editor open without a face; tabs, reset and
                        // landmark editing then refuse to run.
                        faceDetected = false;
                        Toast.makeText(context, getString(R.string.detectFailed),
                                Toast.LENGTH_LONG).show();

                        break;

                    // face tracking threw an exception
                    case 107:

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Same state as a failure, with a fixed message text.
                        faceDetected = false;
                        Toast.makeText(context,
                                "Something went wrong, please restart application!",
                                Toast.LENGTH_LONG).show();

                        break;

                    case 108:

                        // Re-renders the open effect with a full rebuild of the cached base.
                        refreshItems(mode, true, true);

                        break;

                    // rendering task finished
                    case 101:

                        // Hides the wait overlay that refreshItems showed before rendering.
                        findViewById(R.id.dialog_container).setVisibility(View.GONE);

                        // msg.obj must hold a Boolean here; when it is true the overlay view is
                        // invalidated.
                        boolean justDrawItems = (boolean) msg.obj;

                        if (justDrawItems) {
                            maquiagemView.invalidate();
                        }

                        // A visible landmark editor with pending changes repaints its landmark
                        // view once. Its flag is then cleared so later renders skip this step.
                        if (manualLandmarkFragment != null && manualLandmarkFragment.isVisible()) {
                            if (manualLandmarkFragment.hasChanges) {
                                manualLandmarkFragment.invalidateLandmarkView();
                                manualLandmarkFragment.hasChanges = false;
                            }
                        }

                        break;

                    case 103:

                        // Message 103 only repaints the overlay view.
                        maquiagemView.invalidate();

                        break;

                    // reset finished
                    case 105:

                        // The renderer finished resetting, so the activity-side state is cleared
                        // to match.
                        refreshAfterReset(activityRef);

                        break;

                    default:
                        break;
                }
            }
        };

        /**
         * Face Tracking and Rendering Fragment
         */
        int face_tracker_container = R.id.maq_face_tracker_container;
        // Sized to the bitmap's pixel dimensions, so the tracker fragment's container matches the
        // image.
        FrameLayout activityContainer = findViewById(face_tracker_container);

        activityContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                originalBitmap.getWidth(),
                originalBitmap.getHeight()));

        // Stays up until the tracker replies.
        progressDialog.show();

        // The fragment gets a key string resource and the handler it reports through.
        maquiagemFragment = MaquiagemFragment.newInstance(
                getResources().getString(R.string.key), handler);

        FragmentManager fm = getSupportFragmentManager();

        // commit runs asynchronously, so the fragment's renderer may not exist yet; the renderer
        // calls in this class check for null.
        fm.beginTransaction()
                .replace(face_tracker_container, maquiagemFragment)
                .commit();

        /**
         * Maquiagem View
         */
        mainLayout = findViewById(R.id.maq_main_layout);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        relativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.maq_bottom_menu);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.maq_header);

        // The editor view fills the space between the header and the bottom menu.
        mainLayout.addView(maquiagemView, relativeLayoutParams);

        /**
         * Seek Bars
         */

        ViewGroup seekBarLayout = findViewById(R.id.seekbar_container);
        // Raised above the editor view just added, so the bars stay touchable.
        seekBarLayout.bringToFront();

        singleSeekBar = findViewById(R.id.maq_seekbar_single);
        singleSeekBar.bringToFront();
        singleSeekBar.setOnSeekBarChangeListener(seekBarListener);

        RelativeLayout.LayoutParams singleSeekBarParams =
                (RelativeLayout.LayoutParams) singleSeekBar.getLayoutParams();

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        // Top and bottom margins of screen height / 3.5 shorten the vertical bar. Example: a 1920
        // px tall screen gives 548 px on each side.
        int offset = (int) (size.y / 3.5f);

        singleSeekBarParams.setMargins(
                0,
                offset,
                (int) getResources().getDimension(R.dimen.maq_vertical_seekbar_margin),
                offset);

        // Reassigning the params applies the new margins.
        singleSeekBar.setLayoutParams(singleSeekBarParams);

        multiSeekBar1 = findViewById(R.id.maq_seekbar_multi_1);
        // Hidden until a two-bar tab opens.
        multiSeekBar1.setVisibility(View.INVISIBLE);
        multiSeekBar1.bringToFront();
        multiSeekBar1.setOnSeekBarChangeListener(seekBarListener);

        seekBarLabel1 = findViewById(R.id.maq_seekbar_label_1);
        seekBarLabel1.setVisibility(View.INVISIBLE);

        int marginRight =
                (int) getResources().getDimension(R.dimen.maq_vertical_seekbar_label_margin);

        // Posted so the label is placed after layout, when the bar's getTop is known.
        multiSeekBar1.post(() -> positionLabel1(marginRight));

        seekBarLabel2 = findViewById(R.id.maq_seekbar_label_2);
        seekBarLabel2.setVisibility(View.INVISIBLE);

        multiSeekBar2 = findViewById(R.id.maq_seekbar_multi_2);
        multiSeekBar2.setVisibility(View.INVISIBLE);
        multiSeekBar2.bringToFront();
        multiSeekBar2.setOnSeekBarChangeListener(seekBarListener);

        multiSeekBar2.post(() -> positionLabel2(marginRight));

        // The number view is raised above the bars.
        seekBarValueView = findViewById(R.id.maq_text_view_seekbar_value);
        seekBarValueView.bringToFront();

        /**
         * Buttons
         */
        findViewById(R.id.maq_button_undo).setOnClickListener(v -> onUndoClicked(v));
        // Undo, redo and reset each call one handler. Compare uses a touch listener because it
        // acts while the finger is down.
        findViewById(R.id.maq_button_redo).setOnClickListener(v -> onRedoClicked(v));
        findViewById(R.id.maq_button_reset).setOnClickListener(v -> onResetClicked(v));
        findViewById(R.id.maq_button_compare).setOnTouchListener(
                (v, event) -> onCompareTouched(v, event));

        FrameLayout manualEditFrame = findViewById(R.id.maq_manual_landmark_container);

        landmarksButton = findViewById(R.id.maq_button_landmarks);
        // The frame is captured so the landmark fragment's container can be raised when the editor
        // opens.
        landmarksButton.setOnClickListener(v -> openLandmarkEditor(manualEditFrame, v));

        /**
         * Main Layout
         */
        beautyFlipper = findViewById(R.id.beauty_view_flipper);
        // Starts on the empty child, so no palette shows until a tab is picked.
        beautyFlipper.setDisplayedChild(12);
        beautyFlipper.bringToFront();
        // The order of these adds fixes the indexes highlightTab uses.
        beautyButtons.add(findViewById(R.id.beauty_button_auto));
        beautyButtons.add(findViewById(R.id.beauty_button_eyecolor));
        beautyButtons.add(findViewById(R.id.beauty_button_eyelash));
        beautyButtons.add(findViewById(R.id.beauty_button_eyebrow));
        beautyButtons.add(findViewById(R.id.beauty_button_eyeline));
        beautyButtons.add(findViewById(R.id.beauty_button_eyelid));

        beautyButtons.add(findViewById(R.id.beauty_button_lips));
        beautyButtons.add(findViewById(R.id.beauty_button_nose));
        beautyButtons.add(findViewById(R.id.beauty_button_contour));

        beautyButtons.add(findViewById(R.id.beauty_button_teeth));
        beautyButtons.add(findViewById(R.id.beauty_button_blush));
        beautyButtons.add(findViewById(R.id.beauty_button_base));

        beautyButtons.add(findViewById(R.id.beauty_button_skin));
        beautyButtons.add(findViewById(R.id.beauty_button_acne));
        beautyButtons.add(findViewById(R.id.beauty_button_slim));

        beautyButtons.add(findViewById(R.id.beauty_button_eye_bag));
        beautyButtons.add(findViewById(R.id.beauty_button_enlarge));
        beautyButtons.add(findViewById(R.id.beauty_button_brighten));

        /**
         * Drawer Adapters
         */

        // Auto Adapter
        MaqHelper.PatternPaletteAuto[] patternPaletteAutos = MaqHelper.PatternPaletteAuto.values();

        // Preset icons in PatternPaletteAuto order; an adapter position becomes the autoIndex
        // passed to applyAutoPreset.
        int[] auto = new int[patternPaletteAutos.length];

        for (int i = 0; i < patternPaletteAutos.length; i++) {
            auto[i] = patternPaletteAutos[i].getIcon();
        }

        // The auto adapter also receives the original bitmap.
        autoAdapter = new AutoPresetAdapter(auto, true, originalBitmap);

        // Picking a preset rebuilds the item list from that preset.
        autoAdapter.setOnItemSelectedListener(this::onAutoPresetSelected);

        RecyclerView recyclerView;
        LinearLayoutManager horizontalLayoutManager;

        recyclerView = findViewById(R.id.maq_auto_retouch_recycler_view);

        // Each list gets its own horizontal LinearLayoutManager, since one layout manager cannot
        // serve two RecyclerViews.
        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(autoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Lip Adapter
        MaqHelper.ColorPaletteLip[] colorPaletteLips = MaqHelper.ColorPaletteLip.values();

        // Colors in enum order, so adapter position n equals ColorPaletteLip.values()[n], which
        // analytics reads.
        int[] lip = new int[colorPaletteLips.length];

        for (int i = 0; i < colorPaletteLips.length; i++) {
            lip[i] = colorPaletteLips[i].getColor();
        }

        lipAdapter = new ColorAdapter(lip);

        // Each palette list reports picks by position to one handler method.
        lipAdapter.setOnItemSelectedListener(this::onLipColorSelected);

        recyclerView = findViewById(R.id.maq_lip_color_recycler_view);

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(lipAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Foundation Adapter
        MaqHelper.ColorPaletteFoundation[] colorPaletteFoundations = MaqHelper.ColorPaletteFoundation.values();

        int[] foundation = new int[colorPaletteFoundations.length];

        for (int i = 0; i < colorPaletteFoundations.length; i++) {
            foundation[i] = colorPaletteFoundations[i].getColor();
        }

        foundationAdapter = new ColorAdapter(foundation);

        foundationAdapter.setOnItemSelectedListener(this::onFoundationSelected);

        recyclerView = findViewById(R.id.maq_foundation_color_recycler_view);

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(foundationAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Eye Color Adapter
        MaqHelper.ColorPaletteEyeColor[] colorPaletteEyeColors = MaqHelper.ColorPaletteEyeColor.values();

        // Same ordering rule: position n is ColorPaletteEyeColor.values()[n], which
        // onEyeColorSelected reads for its color filter.
        int[] eye = new int[colorPaletteEyeColors.length];

        for (int i = 0; i < colorPaletteEyeColors.length; i++) {
            eye[i] = colorPaletteEyeColors[i].getColor();
        }

        eyeColorAdapter = new ColorAdapter(eye);

        eyeColorAdapter.setOnItemSelectedListener(this::onEyeColorSelected);

        recyclerView = findViewById(R.id.maq_eye_color_recycler_view);

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyeColorAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Blush Pattern Adapter
        MaqHelper.PatternPaletteBlush[] colorPaletteBlushPatterns = MaqHelper.PatternPaletteBlush.values();

        // Blush pattern icons in enum order; analytics reads the same index through
        // blushPatternIndex.
        int[] blushPattern = new int[colorPaletteBlushPatterns.length];

        for (int i = 0; i < colorPaletteBlushPatterns.length; i++) {
            blushPattern[i] = colorPaletteBlushPatterns[i].getIcon();
        }

        // Blush starts on its color list, the switcher's first child.
        blushSwitcher = findViewById(R.id.maq_blush_rec_container);
        blushColorLabel = findViewById(R.id.maq_blush_color_label);
        blushPatternLabel = findViewById(R.id.maq_blush_pattern_label);

        blushPatternAdapter = new IconAdapter(blushPattern, true);

        blushPatternAdapter.setOnItemSelectedListener(this::onBlushPatternSelected);

        recyclerView = findViewById(R.id.maq_blush_pattern_recycler_view);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(blushPatternAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Blush Color Adapter
        MaqHelper.ColorPaletteBlush[] colorPaletteBlushes = MaqHelper.ColorPaletteBlush.values();

        int[] blush = new int[colorPaletteBlushes.length];

        for (int i = 0; i < colorPaletteBlushes.length; i++) {
            blush[i] = colorPaletteBlushes[i].getColor();
        }

        blushColorAdapter = new ColorAdapter(blush);

        blushColorAdapter.setOnItemSelectedListener(this::onBlushColorSelected);

        recyclerView = findViewById(R.id.maq_blush_color_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(blushColorAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        /**
         * Face Slim Seek Bar
         */
        slimSeekBar = (StartPositionSeekBar) findViewById(R.id.customSeekBar);
        // Shares seekBarListener; its FACE_SLIM case acts only on the customSeekBar id.
        slimSeekBar.setOnSeekBarChangeListener(seekBarListener);

        /**
         * Radius Scale Seek Bar
         */
        SeekBar skinSmoothSeekBar = findViewById(R.id.maq_custom_seekbar);
        // Radius bar for the view. Its value is kept while dragging and applied once on release
        // through setRadiusScale, with no item or render involved.
        skinSmoothSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int progressValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                maquiagemView.setRadiusScale(progressValue);
            }
        });


        // Eyelash Pattern Adapter
        eyelashSwitcher = findViewById(R.id.maq_eyelash_rec_container);
        // The eyelash panel opens on its pattern list, with the pattern label highlighted to
        // match.
        eyelashSwitcher.setDisplayedChild(1);
        eyelashColorLabel = findViewById(R.id.maq_eyelash_color_label);
        eyelashPatternLabel = findViewById(R.id.maq_eyelash_pattern_label);
        eyelashColorLabel.setBackgroundResource(0);
        eyelashPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        // Pattern icons come from a fixed MaqHelper array rather than an enum.
        eyelashPatternAdapter = new IconAdapter(
                MaqHelper.EYELASH_PATTERN_ICONS,
                false);

        eyelashPatternAdapter.setOnItemSelectedListener(this::onEyelashPatternSelected);

        recyclerView = findViewById(R.id.maq_eyelash_pattern_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyelashPatternAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Eyelash Color Adapter
        MaqHelper.ColorPaletteEyelash[] colorPaletteEyelashes = MaqHelper.ColorPaletteEyelash.values();

        // This eyelash color array is reused below for eyeline colors.
        int[] blusheyelash = new int[colorPaletteEyelashes.length];

        for (int i = 0; i < colorPaletteEyelashes.length; i++) {
            blusheyelash[i] = colorPaletteEyelashes[i].getColor();
        }

        eyelashColorAdapter = new ColorAdapter(blusheyelash);

        eyelashColorAdapter.setOnItemSelectedListener(this::onEyelashColorSelected);

        recyclerView = findViewById(R.id.maq_eyelash_color_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyelashColorAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Eyebrow Pattern Adapter
        eyebrowSwitcher = findViewById(R.id.maq_eyebrow_rec_container);
        eyebrowSwitcher.setDisplayedChild(1);
        eyebrowColorLabel = findViewById(R.id.maq_eyebrow_color_label);
        eyebrowPatternLabel = findViewById(R.id.maq_eyebrow_pattern_label);

        eyebrowColorLabel.setBackgroundResource(0);
        eyebrowPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        eyebrowPatternAdapter = new IconAdapter(
                MaqHelper.EYEBROW_PATTERN_ICONS,
                false);
        eyebrowPatternAdapter.setOnItemSelectedListener(this::onEyebrowPatternSelected);

        recyclerView = findViewById(R.id.maq_eyebrow_pattern_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyebrowPatternAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Eyebrow Color Adapter
        MaqHelper.ColorPaletteEyebrow[] colorPaletteEyebrows = MaqHelper.ColorPaletteEyebrow.values();

        int[] eyebrow = new int[colorPaletteEyebrows.length];

        for (int i = 0; i < colorPaletteEyebrows.length; i++) {
            eyebrow[i] = colorPaletteEyebrows[i].getColor();
        }

        eyebrowColorAdapter = new ColorAdapter(eyebrow);

        eyebrowColorAdapter.setOnItemSelectedListener(this::onEyebrowColorSelected);

        recyclerView = findViewById(R.id.maq_eyebrow_color_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyebrowColorAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Eyelid Pattern Adapter
        MaqHelper.PatternPaletteEyelid[] colorPaletteEyelidPatterns = MaqHelper.PatternPaletteEyelid.values();

        // Eyelid pattern icons in enum order.
        int[] eyelidPattern = new int[colorPaletteEyelidPatterns.length];

        for (int i = 0; i < colorPaletteEyelidPatterns.length; i++) {
            eyelidPattern[i] = colorPaletteEyelidPatterns[i].getIcon();
        }

        eyelidSwitcher = findViewById(R.id.maq_eyelid_rec_container);
        eyelidSwitcher.setDisplayedChild(1);
        eyelidColorLabel = findViewById(R.id.maq_eyelid_color_label);
        eyelidPatternLabel = findViewById(R.id.maq_eyelid_pattern_label);
        eyelidColorLabel.setBackgroundResource(0);
        eyelidPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        eyelidPatternAdapter = new IconAdapter(
                eyelidPattern,
                true);

        eyelidPatternAdapter.setOnItemSelectedListener(this::onEyelidPatternSelected);

        recyclerView = findViewById(R.id.maq_eyelid_pattern_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyelidPatternAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Eyelid Color Adapter

        eyelidColorAdapter = new IconAdapter(
                MaqHelper.EYELID_COLOR_ICONS,
                true);

        // Eyelid color picks index ColorPaletteEyelid in analytics.
        eyelidColorAdapter.setOnItemSelectedListener(this::onEyelidColorSelected);

        recyclerView = findViewById(R.id.maq_eyelid_color_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyelidColorAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Eyeline Pattern Adapter
        eyelineSwitcher = findViewById(R.id.maq_eyeline_rec_container);
        eyelineSwitcher.setDisplayedChild(1);
        eyelineColorLabel = findViewById(R.id.maq_eyeline_color_label);
        eyelinePatternLabel = findViewById(R.id.maq_eyeline_pattern_label);
        eyelineColorLabel.setBackgroundResource(0);
        eyelinePatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        eyelinePatternAdapter = new IconAdapter(
                MaqHelper.EYELINE_PATTERN_ICONS,
                false);

        eyelinePatternAdapter.setOnItemSelectedListener(this::onEyelinePatternSelected);

        recyclerView = findViewById(R.id.maq_eyeline_pattern_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }
        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyelinePatternAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Eyeline Color Adapter (uses the eyelash colors)

        eyelineColorAdapter = new ColorAdapter(
                blusheyelash);

        // Eyeline color picks go to onEyelineColorSelected, whose preview reads
        // ColorPaletteEyelash by the same index.
        eyelineColorAdapter.setOnItemSelectedListener(this::onEyelineColorSelected);

        recyclerView = findViewById(R.id.maq_eyeline_color_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(eyelineColorAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Contour Adapter

        MaqHelper.IconPaletteContour[] contours = MaqHelper.IconPaletteContour.values();

        // Contour pattern icons; analytics maps the position through IconPaletteContour.
        int[] contour = new int[contours.length];

        for (int i = 0; i < contours.length; i++) {
            contour[i] = contours[i].getIcon();
        }

        contourSwitcher = findViewById(R.id.maq_contour_rec_container);
        contourSwitcher.setDisplayedChild(1);
        contourColorLabel = findViewById(R.id.maq_contour_color_label);
        contourPatternLabel = findViewById(R.id.maq_contour_pattern_label);
        contourColorLabel.setBackgroundResource(0);
        contourPatternLabel.setBackgroundResource(R.drawable.beauty_color_recylcer_bg);

        contourPatternAdapter = new IconAdapter(
                contour,

                false);

        contourPatternAdapter.setOnItemSelectedListener(this::onContourPatternSelected);

        recyclerView = findViewById(R.id.maq_contour_pattern_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }
        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(contourPatternAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Contour Color Adapter

        contourColorAdapter = new IconAdapter(
                MaqHelper.CONTOUR_COLOR_ICONS,
                true);

        // Contour colors are icons too; analytics maps the index through ColorPaletteColorContour.
        contourColorAdapter.setOnItemSelectedListener(this::onContourColorSelected);

        recyclerView = findViewById(R.id.maq_contour_color_recycler_view);
        itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }

        horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(contourColorAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ((RelativeLayout) findViewById(R.id.maq_menu_container)).bringToFront();

        // -1 greys every tab; none is active until the user picks one.
        highlightTab(-1);

        // Its confirm callback saves with saveCode, which finishes the activity after writing.
        exitHelper = new NativeExitMainHelper(activityRef, () -> saveAndExit());

        // Restores what onSaveInstanceState wrote. The bitmaps were already decoded above from the
        // intent path.
        if (savedInstanceState != null) {
            faceSelectOpened = savedInstanceState.getBoolean("isFaceSelectViewOpened");
            faces = savedInstanceState.getParcelableArrayList("faceList");
            face = savedInstanceState.getParcelable("face");
            faceIndex = savedInstanceState.getInt("faceIndex");
            // mode is stored as its int value and mapped back.
            mode = MaquiagemItem.Modes.fromValue(savedInstanceState.getInt("maquiagemMode"));

            if (itemStore == null) {
                itemStore = new MaquiagemItemList();
            }

            // Replaces the items with the saved list.
            itemStore.setItems(savedInstanceState.getParcelableArrayList("maquiagemItemList"));

            // The new fragment is handed a model holding the new handler and has sendUpdateMessage
            // set.
            if (maquiagemFragment != null) {
                maquiagemFragment.sendUpdateMessage = true;
                MaquiagemModel model = new MaquiagemModel();
                model.setHandler(handler);
                maquiagemFragment.setModel(model);
            }

        }
    }

    /**
     * Called with the picked adapter position in justShowImage. It removes every item except
     * manual landmark edits, using Iterator.remove to avoid a ConcurrentModificationException.
     * applyAutoPreset then creates the preset's items fresh with the preset values. The redraw
     * starts from the cached base without rebuilding it, and with the auto tab open, refreshItems
     * draws every item.
     */
    private void onAutoPresetSelected(int justShowImage) {

        Iterator<MaquiagemItem> itemIterator = itemStore.getItems().iterator();

        while (itemIterator.hasNext()) {
            MaquiagemItem maquiagemItem = itemIterator.next();

            if (maquiagemItem.getMode() != MaquiagemItem.Modes.MANUAL_UPDATE_LANDMARK) {
                itemIterator.remove();
            }
        }

        autoIndex = justShowImage;

        applyAutoPreset(autoIndex);

        multiSeekBar1.setProgress(75);

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Confirms opening auto mode when items exist: OK opens it, Cancel does nothing. Items are
     * removed only once a preset is picked.
     */
    public final void showAutoWarning() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.auto_makeup_warning);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok),
                (dialog, which) ->
                        onAutoWarningConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.create().show();
    }

    private void onAutoWarningConfirmed(DialogInterface dialog, int which) {
        applyAutoBeauty();
    }

    /**
     * Adds or updates the items of one preset. Each effect is looked up by mode and created with
     * the preset intensity only if missing, so an existing item keeps its intensity while its
     * indexes are overwritten. The index fields get the same values so the palette lists match.
     * autoApplied marks preset items. Position 0 adds nothing, and unknown positions fall through
     * to default.
     */
    public final void applyAutoPreset(int autoIndex) {
        MaquiagemItem maquiagemItem;
        switch (autoIndex) {
            case 0:
                // Each preset first turns off the view's eye color, eyelash, eyeline and eyebrow
                // overlays.
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;
                // Preset 0 is the bare option: after the caller removed the items, only manual
                // landmark edits remain.
                break;

            case 1: {
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELASH);
                if (maquiagemItem == null) {

                    // 75 is used only when no eyelash item exists; when called from
                    // onAutoPresetSelected none does.
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELASH, 75);
                    itemStore.addItem(maquiagemItem);
                }

                eyelashPatternIndex = 1;
                eyelashColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelashPatternIndex);
                maquiagemItem.setColorIndex(eyelashColorIndex);
                // A pattern was assigned, so the item is flagged as having a changed pattern.
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELINE);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELINE, 75);
                    itemStore.addItem(maquiagemItem);
                }

                eyelinePatternIndex = 1;
                eyelineColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelinePatternIndex);
                maquiagemItem.setColorIndex(eyelineColorIndex);

                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELID);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELID, 25);
                    itemStore.addItem(maquiagemItem);
                }

                eyelidPatternIndex = 1;
                eyelidColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelidPatternIndex);
                maquiagemItem.setColorIndex(eyelidColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.LIP_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.LIP_COLOR, 40);
                    itemStore.addItem(maquiagemItem);
                }

                lipColorIndex = 1;
                maquiagemItem.setColorIndex(lipColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BLUSH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BLUSH, 25);
                    itemStore.addItem(maquiagemItem);
                }

                blushColorIndex = 1;
                blushPatternIndex = 2;
                maquiagemItem.setPatternIndex(blushPatternIndex);
                maquiagemItem.setColorIndex(blushColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.CONTOUR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.CONTOUR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                contourColorIndex = 1;
                contourPatternIndex = 1;
                maquiagemItem.setPatternIndex(contourPatternIndex);
                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.autoApplied = true;

                // Nose beauty takes only an intensity; an existing item is left as it is.
                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYEBROW);
                if (maquiagemItem == null) {
                    // Preset eyebrows use 100 intensity and 50 secondary, unlike the 90/90 manual
                    // default.
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYEBROW, 100, 50);
                    itemStore.addItem(maquiagemItem);
                }

                eyebrowPatternIndex = 2;
                eyebrowColorIndex = 8;
                maquiagemItem.setPatternIndex(eyebrowPatternIndex);
                maquiagemItem.setColorIndex(eyebrowColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;
            }
            break;

            // Preset 2 adds foundation but no eyeline, on top of lashes, lips, lid, blush,
            // contour, nose and brows.
            case 2:
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELASH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELASH, 75);
                    itemStore.addItem(maquiagemItem);
                }

                eyelashPatternIndex = 7;
                eyelashColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelashPatternIndex);
                maquiagemItem.setColorIndex(eyelashColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.LIP_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.LIP_COLOR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                lipColorIndex = 22;
                maquiagemItem.setColorIndex(lipColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BASE_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BASE_COLOR, 25);
                    itemStore.addItem(maquiagemItem);
                }

                foundationIndex = 6;
                maquiagemItem.setColorIndex(foundationIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELID);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELID, 25);
                    itemStore.addItem(maquiagemItem);
                }

                eyelidPatternIndex = 4;
                eyelidColorIndex = 14;

                maquiagemItem.setPatternIndex(eyelidPatternIndex);
                maquiagemItem.setColorIndex(eyelidColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BLUSH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BLUSH, 25);
                    itemStore.addItem(maquiagemItem);
                }

                blushColorIndex = 15;
                blushPatternIndex = 2;
                maquiagemItem.setPatternIndex(blushPatternIndex);
                maquiagemItem.setColorIndex(blushColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.CONTOUR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.CONTOUR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                contourColorIndex = 1;
                contourPatternIndex = 1;
                maquiagemItem.setPatternIndex(contourPatternIndex);
                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYEBROW);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYEBROW, 100, 50);
                    itemStore.addItem(maquiagemItem);
                }

                eyebrowPatternIndex = 4;
                eyebrowColorIndex = 8;

                maquiagemItem.setPatternIndex(eyebrowPatternIndex);
                maquiagemItem.setColorIndex(eyebrowColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                break;

            // Preset 3 has the full set: lashes, eyeline, lips, foundation, lid, blush, contour,
            // nose and brows.
            case 3:
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELASH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELASH, 75);
                    itemStore.addItem(maquiagemItem);
                }

                eyelashPatternIndex = 16;
                eyelashColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelashPatternIndex);
                maquiagemItem.setColorIndex(eyelashColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELINE);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELINE, 75);
                    itemStore.addItem(maquiagemItem);
                }

                eyelinePatternIndex = 11;
                eyelineColorIndex = 3;

                maquiagemItem.setPatternIndex(eyelinePatternIndex);
                maquiagemItem.setColorIndex(eyelineColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.LIP_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.LIP_COLOR, 25);
                    itemStore.addItem(maquiagemItem);
                }

                lipColorIndex = 24;
                maquiagemItem.setColorIndex(lipColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BASE_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BASE_COLOR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                foundationIndex = 15;
                maquiagemItem.setColorIndex(foundationIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELID);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELID, 25);
                    itemStore.addItem(maquiagemItem);
                }

                eyelidPatternIndex = 1;
                eyelidColorIndex = 9;

                maquiagemItem.setPatternIndex(eyelidPatternIndex);
                maquiagemItem.setColorIndex(eyelidColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BLUSH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BLUSH, 25);
                    itemStore.addItem(maquiagemItem);
                }

                blushColorIndex = 5;
                blushPatternIndex = 2;
                maquiagemItem.setPatternIndex(blushPatternIndex);
                maquiagemItem.setColorIndex(blushColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.CONTOUR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.CONTOUR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                contourColorIndex = 1;
                contourPatternIndex = 1;
                maquiagemItem.setPatternIndex(contourPatternIndex);
                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYEBROW);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYEBROW, 100, 50);
                    itemStore.addItem(maquiagemItem);
                }

                eyebrowPatternIndex = 9;
                eyebrowColorIndex = 8;

                maquiagemItem.setPatternIndex(eyebrowPatternIndex);
                maquiagemItem.setColorIndex(eyebrowColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                break;

            // Preset 4 matches preset 3 without brows; an existing eyebrow item is left untouched.
            case 4:
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELASH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELASH, 75);
                    itemStore.addItem(maquiagemItem);
                }

                eyelashPatternIndex = 4;
                eyelashColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelashPatternIndex);
                maquiagemItem.setColorIndex(eyelashColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELINE);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELINE, 75);
                    itemStore.addItem(maquiagemItem);
                }

                eyelinePatternIndex = 11;
                eyelineColorIndex = 3;

                maquiagemItem.setPatternIndex(eyelinePatternIndex);
                maquiagemItem.setColorIndex(eyelineColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.LIP_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.LIP_COLOR, 30);
                    itemStore.addItem(maquiagemItem);
                }

                lipColorIndex = 5;
                maquiagemItem.setColorIndex(lipColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BASE_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BASE_COLOR, 30);
                    itemStore.addItem(maquiagemItem);
                }

                foundationIndex = 2;
                maquiagemItem.setColorIndex(foundationIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELID);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELID, 30);
                    itemStore.addItem(maquiagemItem);
                }

                eyelidPatternIndex = 1;
                eyelidColorIndex = 10;

                maquiagemItem.setPatternIndex(eyelidPatternIndex);
                maquiagemItem.setColorIndex(eyelidColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BLUSH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BLUSH, 25);
                    itemStore.addItem(maquiagemItem);
                }

                blushColorIndex = 1;
                blushPatternIndex = 2;
                maquiagemItem.setPatternIndex(blushPatternIndex);
                maquiagemItem.setColorIndex(blushColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.CONTOUR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.CONTOUR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                contourColorIndex = 1;
                contourPatternIndex = 1;
                maquiagemItem.setPatternIndex(contourPatternIndex);
                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                break;

            // Preset 5 uses lash and eyeline intensity 100 and foundation 70 for newly created
            // items.
            case 5:
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELASH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELASH, 100);
                    itemStore.addItem(maquiagemItem);
                }

                eyelashPatternIndex = 9;
                eyelashColorIndex = 3;

                maquiagemItem.setPatternIndex(eyelashPatternIndex);
                maquiagemItem.setColorIndex(eyelashColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELINE);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELINE, 100);
                    itemStore.addItem(maquiagemItem);
                }

                eyelinePatternIndex = 11;
                eyelineColorIndex = 3;

                maquiagemItem.setPatternIndex(eyelinePatternIndex);
                maquiagemItem.setColorIndex(eyelineColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.LIP_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.LIP_COLOR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                lipColorIndex = 35;
                maquiagemItem.setColorIndex(lipColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BASE_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BASE_COLOR, 70);
                    itemStore.addItem(maquiagemItem);
                }

                foundationIndex = 6;
                maquiagemItem.setColorIndex(foundationIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELID);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELID, 50);
                    itemStore.addItem(maquiagemItem);
                }

                eyelidPatternIndex = 5;
                eyelidColorIndex = 2;

                maquiagemItem.setPatternIndex(eyelidPatternIndex);
                maquiagemItem.setColorIndex(eyelidColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BLUSH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BLUSH, 25);
                    itemStore.addItem(maquiagemItem);
                }

                blushColorIndex = 9;
                blushPatternIndex = 2;
                maquiagemItem.setPatternIndex(blushPatternIndex);
                maquiagemItem.setColorIndex(blushColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.CONTOUR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.CONTOUR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                contourColorIndex = 1;
                contourPatternIndex = 1;
                maquiagemItem.setPatternIndex(contourPatternIndex);
                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                // This second lookup finds the item created just above, so only one nose item
                // exists.
                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYEBROW);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYEBROW, 100, 50);
                    itemStore.addItem(maquiagemItem);
                }

                eyebrowPatternIndex = 8;
                eyebrowColorIndex = 8;

                maquiagemItem.setPatternIndex(eyebrowPatternIndex);
                maquiagemItem.setColorIndex(eyebrowColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                break;

            // Preset 6 has no eyelid item; lashes and liner start at 100.
            case 6:
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELASH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELASH, 100);
                    itemStore.addItem(maquiagemItem);
                }

                eyelashPatternIndex = 14;
                eyelashColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelashPatternIndex);
                maquiagemItem.setColorIndex(eyelashColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELINE);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELINE, 100);
                    itemStore.addItem(maquiagemItem);
                }

                eyelinePatternIndex = 7;
                eyelineColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelinePatternIndex);
                maquiagemItem.setColorIndex(eyelineColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.LIP_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.LIP_COLOR, 75);
                    itemStore.addItem(maquiagemItem);
                }

                lipColorIndex = 12;
                maquiagemItem.setColorIndex(lipColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BASE_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BASE_COLOR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                foundationIndex = 1;
                maquiagemItem.setColorIndex(foundationIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BLUSH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BLUSH, 50);
                    itemStore.addItem(maquiagemItem);
                }

                blushColorIndex = 1;
                blushPatternIndex = 2;
                maquiagemItem.setPatternIndex(blushPatternIndex);
                maquiagemItem.setColorIndex(blushColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.CONTOUR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.CONTOUR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                contourColorIndex = 1;
                contourPatternIndex = 1;
                maquiagemItem.setPatternIndex(contourPatternIndex);
                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYEBROW);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYEBROW, 100, 50);
                    itemStore.addItem(maquiagemItem);
                }

                eyebrowPatternIndex = 11;
                eyebrowColorIndex = 1;

                maquiagemItem.setPatternIndex(eyebrowPatternIndex);
                maquiagemItem.setColorIndex(eyebrowColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                break;

            // Preset 7 covers eyeline, lips, blush with pattern 25, contour and nose; no lashes,
            // foundation, lid or brows.
            case 7:
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYELINE);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYELINE, 100);
                    itemStore.addItem(maquiagemItem);
                }

                eyelinePatternIndex = 7;
                eyelineColorIndex = 1;

                maquiagemItem.setPatternIndex(eyelinePatternIndex);
                maquiagemItem.setColorIndex(eyelineColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.LIP_COLOR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.LIP_COLOR, 75);
                    itemStore.addItem(maquiagemItem);
                }

                lipColorIndex = 38;
                maquiagemItem.setColorIndex(lipColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_BLUSH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_BLUSH, 25);
                    itemStore.addItem(maquiagemItem);
                }

                blushColorIndex = 5;
                blushPatternIndex = 25;
                maquiagemItem.setPatternIndex(blushPatternIndex);
                maquiagemItem.setColorIndex(blushColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.CONTOUR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.CONTOUR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                contourColorIndex = 1;
                contourPatternIndex = 1;
                maquiagemItem.setPatternIndex(contourPatternIndex);
                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                break;

            // Preset 8 is a light retouch: skin smoothing, contour, nose and brows, with no lip,
            // lash or foundation items.
            case 8:
                maquiagemView.isEyeEnabled = false;
                maquiagemView.isEyelashEnabled = false;
                maquiagemView.isEyelineEnabled = false;
                maquiagemView.isEyebrowEnabled = false;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.FACE_SMOOTH);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.FACE_SMOOTH, 50);
                    itemStore.addItem(maquiagemItem);
                }

                // Skin smoothing has no palette, so only the preset mark is set.
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.CONTOUR);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.CONTOUR, 50);
                    itemStore.addItem(maquiagemItem);
                }

                contourColorIndex = 1;
                contourPatternIndex = 1;
                maquiagemItem.setPatternIndex(contourPatternIndex);
                maquiagemItem.setColorIndex(contourColorIndex);
                maquiagemItem.autoApplied = true;

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.NOSE_BEAUTY);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.NOSE_BEAUTY, 50);
                    itemStore.addItem(maquiagemItem);
                }

                maquiagemItem = itemStore.findItemByMode(
                        MaquiagemItem.Modes.EYEBROW);
                if (maquiagemItem == null) {
                    maquiagemItem = new MaquiagemItem(MaquiagemItem.Modes.EYEBROW, 100, 50);
                    itemStore.addItem(maquiagemItem);
                }

                eyebrowPatternIndex = 8;
                eyebrowColorIndex = 8;

                maquiagemItem.setPatternIndex(eyebrowPatternIndex);
                maquiagemItem.setColorIndex(eyebrowColorIndex);
                maquiagemItem.patternChanged = true;
                maquiagemItem.autoApplied = true;

                break;

            default:
                break;
        }
    }

    /**
     * Neutral button of the exit dialog; leaves without writing a file.
     */
    private void onExitWithoutSave(DialogInterface dialog, int which) {

        finish();
    }

    /**
     * Without privacy consent the exit helper is shown instead of the dialog. Otherwise there are
     * three choices. OK saves with saveCode, and the task finishes the activity after writing.
     * Cancel stays, and No finishes at once.
     */
    public final void confirmExit() {

        if (!PrivacyConsent.isAccepted(context)) {

            exitHelper.show();

            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.saveAlert));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok),
                (dialog, which) ->
                        onSaveConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });
        builder.setNeutralButton(
                getString(R.string.no),
                (dialog, which) ->
                        onExitWithoutSave(dialog, which));
        builder.create().show();
    }

    /**
     * Starts the save, whose completion finishes the activity, and closes the helper right away
     * rather than waiting for the write.
     */
    private void saveAndExit() {
        new SaveImageTask(activityRef).execute(saveCode);
        exitHelper.dismiss();
    }

    /**
     * Positive button of the exit dialog.
     */
    private void onSaveConfirmed(DialogInterface dialog, int which) {

        new SaveImageTask(this)
                .execute(saveCode);
    }

    /**
     * Back closes the help overlay first. With an empty fragment back stack it asks about exiting.
     * Otherwise it pops the landmark editor and, unless the "AdsNO" preference is true, requests
     * an interstitial.
     */
    @Override
    public void onBackPressed() {
        if (acneHelpView != null && acneHelpView.getVisibility() == View.VISIBLE) {
            acneHelpView.setVisibility(View.GONE);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                confirmExit();
            } else {

                getSupportFragmentManager().popBackStack();

                AdsDekhao = getApplicationContext().getSharedPreferences("AdsNO", 0).getBoolean("value", false);
                if (!AdsDekhao) {
                    AdInterstitial.showAdWithDefaultDelay(this);
                    Log.d("I am Here helowwwwwwwwwwww MaqLayoutActivity", "I am Here helowwwwwwwwwwww MaqLayoutActivity");
                }

            }

        }
    }

    /**
     * Re-applies the most recently undone item. It copies the item's color and pattern indexes
     * into the fields and list selections and turns the view overlay back on for eye color,
     * eyebrow, eyelash and eyeline. It moves the bar if that tab is open, appends the item to the
     * store, and removes it from undoneItems before a full refresh. Example: undoing eyebrow then
     * lips leaves [lips, eyebrow]; redo brings lips back first.
     */
    private void onRedoClicked(View v) {
        List<MaquiagemItem> maquiagemItemList = itemStore.getItems();

        // Nothing to redo when the stack is empty or missing.
        if (undoneItems == null || undoneItems.size() == 0) {
            return;
        }

        MaquiagemItem maquiagemItem = undoneItems.get(0);

        switch (maquiagemItem.getMode()) {

            case LIP_COLOR:

                lipColorIndex = maquiagemItem.getColorIndex();
                lipAdapter.setSelectedPosition(lipColorIndex, false);

                // The single bar shows the open tab's effect, so it moves only when this item's
                // tab is open.
                if (mode == MaquiagemItem.Modes.LIP_COLOR) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }
                break;

            case FACE_BLUSH:

                // Blush restores both indexes and both list selections.
                blushColorIndex = maquiagemItem.getColorIndex();
                blushPatternIndex = maquiagemItem.getPatternIndex();

                blushColorAdapter.setSelectedPosition(
                        blushColorIndex,
                        false);

                blushPatternAdapter.setSelectedPosition(
                        blushPatternIndex,
                        false);

                if (mode == MaquiagemItem.Modes.FACE_BLUSH) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case EYECOLOR:

                eyeColorIndex = maquiagemItem.getColorIndex();

                maquiagemView.isEyeEnabled = true;
                eyeColorAdapter.setSelectedPosition(
                        eyeColorIndex,
                        false);

                if (mode == MaquiagemItem.Modes.EYECOLOR) {
                    // Eye color intensity lives on the first multi bar, not the single bar.
                    multiSeekBar1.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case FACE_BASE_COLOR:

                foundationIndex = maquiagemItem.getColorIndex();

                foundationAdapter.setSelectedPosition(
                        foundationIndex,
                        false);

                if (mode == MaquiagemItem.Modes.FACE_BASE_COLOR) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case EYEBROW:

                eyebrowColorIndex = maquiagemItem.getColorIndex();
                eyebrowPatternIndex = maquiagemItem.getPatternIndex();
                maquiagemView.isEyebrowEnabled = true;

                eyebrowColorAdapter.setSelectedPosition(
                        eyebrowColorIndex,
                        false);

                eyebrowPatternAdapter.setSelectedPosition(
                        eyebrowPatternIndex,
                        false);

                if (mode == MaquiagemItem.Modes.EYEBROW) {
                    multiSeekBar1.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case EYELASH:

                eyelashColorIndex = maquiagemItem.getColorIndex();
                eyelashPatternIndex = maquiagemItem.getPatternIndex();
                // Redoing an eyelash item turns the eyelash overlay back on, which undo had turned
                // off.
                maquiagemView.isEyelashEnabled = true;

                eyelashColorAdapter.setSelectedPosition(
                        eyelashColorIndex,
                        false);

                eyelashPatternAdapter.setSelectedPosition(
                        eyelashPatternIndex,
                        false);

                if (mode == MaquiagemItem.Modes.EYELASH) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case EYELID:

                eyelidColorIndex = maquiagemItem.getColorIndex();
                eyelidPatternIndex = maquiagemItem.getPatternIndex();

                eyelidColorAdapter.setSelectedPosition(
                        eyelidColorIndex,
                        false);

                eyelidPatternAdapter.setSelectedPosition(
                        eyelidPatternIndex,
                        false);
                if (mode == MaquiagemItem.Modes.EYELID) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case EYELINE:
                eyelineColorIndex = maquiagemItem.getColorIndex();
                eyelinePatternIndex = maquiagemItem.getPatternIndex();
                maquiagemView.isEyelineEnabled = true;

                eyelineColorAdapter.setSelectedPosition(
                        eyelineColorIndex,
                        false);

                eyelinePatternAdapter.setSelectedPosition(
                        eyelinePatternIndex,
                        false);
                if (mode == MaquiagemItem.Modes.EYELINE) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            // Effects without a palette only move the bar.
            case TOOTH_COLOR:

                if (mode == MaquiagemItem.Modes.TOOTH_COLOR) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case EYEBAG:

                if (mode == MaquiagemItem.Modes.EYEBAG) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case EYE_BRIGHT:

                if (mode == MaquiagemItem.Modes.EYE_BRIGHT) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case NOSE_BEAUTY:

                if (mode == MaquiagemItem.Modes.NOSE_BEAUTY) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case CONTOUR:

                contourColorIndex = maquiagemItem.getColorIndex();
                contourPatternIndex = maquiagemItem.getPatternIndex();

                contourColorAdapter.setSelectedPosition(
                        contourColorIndex,
                        false);

                contourPatternAdapter.setSelectedPosition(
                        contourPatternIndex,
                        false);
                if (mode == MaquiagemItem.Modes.CONTOUR) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case EYE_ENLARGE:

                if (mode == MaquiagemItem.Modes.EYE_ENLARGE) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            case FACE_SMOOTH:

                if (mode == MaquiagemItem.Modes.FACE_SMOOTH) {
                    singleSeekBar.setProgress(maquiagemItem.getIntensity());
                }

                break;

            default:
                break;
        }

        // Appended at the end, so a following undo takes this item again.
        if (maquiagemItemList != null) {
            maquiagemItemList.add(maquiagemItem);
        }

        undoneItems.remove(maquiagemItem);

        // Full rebuild, because the item may sort before the open mode and so belongs in the
        // cached base.
        refreshItems(mode, true, true);
    }

    /**
     * Each tap adds a separate ACNE item holding [x, y, size], so undo removes the last tap only.
     * The redraw restores the cached image and draws from the open mode onward without rebuilding
     * the base.
     */
    private void addAcne(int x, int y, int size) {

        int[] points = new int[] {x, y, size};

        MaquiagemItem maquiagemItem =
                new MaquiagemItem(MaquiagemItem.Modes.ACNE);

        maquiagemItem.setAcnePoints(points);

        itemStore.addItem(maquiagemItem);

        refreshItems(mode, true, false);
    }

    /**
     * Removes the last item from the store; an effect edited in place keeps its position, so undo
     * drops the whole effect rather than the last tweak. The mode's index fields and list
     * selections go to 0 and its overlay flag turns off. If its tab is open the bar moves to a
     * fixed value: 50 for lips, 25 for foundation, 90/90 for eyebrows, 0 for teeth, eye bag,
     * brighten and nose. The item is pushed onto undoneItems and the image is rebuilt.
     */
    private void onUndoClicked(View v) {
        List<MaquiagemItem> maquiagemItemList = itemStore.getItems();

        if (maquiagemItemList == null || maquiagemItemList.size() == 0) {
            return;
        }

        // The last element is treated as the latest edit.
        MaquiagemItem maquiagemItem =
                maquiagemItemList.get(maquiagemItemList.size() - 1);

        switch (maquiagemItem.getMode()) {

            case LIP_COLOR:

                lipColorIndex = 0;
                lipAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.LIP_COLOR) {
                    singleSeekBar.setProgress(50);
                }
                break;

            case FACE_BLUSH:

                blushColorIndex = 0;
                blushPatternIndex = 0;

                blushColorAdapter.setSelectedPosition(0, false);
                blushPatternAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.FACE_BLUSH) {
                    singleSeekBar.setProgress(50);
                }
                break;

            case EYECOLOR:

                eyeColorIndex = 0;

                // Turning the flag off hides the eye color preview drawn by the view.
                maquiagemView.isEyeEnabled = false;
                eyeColorAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.EYECOLOR) {
                    multiSeekBar1.setProgress(50);
                }
                break;

            case FACE_BASE_COLOR:

                foundationIndex = 0;
                foundationAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.FACE_BASE_COLOR) {
                    singleSeekBar.setProgress(25);
                }
                break;

            case EYEBROW:

                eyebrowColorIndex = 0;
                eyebrowPatternIndex = 0;

                maquiagemView.isEyebrowEnabled = false;

                eyebrowColorAdapter.setSelectedPosition(0, false);
                eyebrowPatternAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.EYEBROW) {
                    multiSeekBar1.setProgress(90);
                    multiSeekBar2.setProgress(90);
                }
                break;

            case EYELASH:

                eyelashColorIndex = 0;
                eyelashPatternIndex = 0;

                maquiagemView.isEyelashEnabled = false;
                eyelashColorAdapter.setSelectedPosition(0, false);
                eyelashPatternAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.EYELASH) {
                    singleSeekBar.setProgress(50);
                }
                break;

            case EYELID:

                eyelidColorIndex = 0;
                eyelidPatternIndex = 0;
                eyelidColorAdapter.setSelectedPosition(0, false);
                eyelidPatternAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.EYELID) {
                    singleSeekBar.setProgress(50);
                }
                break;

            case EYELINE:

                eyelineColorIndex = 0;
                eyelinePatternIndex = 0;
                maquiagemView.isEyelineEnabled = false;
                eyelineColorAdapter.setSelectedPosition(0, false);
                eyelinePatternAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.EYELINE) {
                    singleSeekBar.setProgress(50);
                }
                break;

            // Effects without a palette only reset the bar, to 0.
            case TOOTH_COLOR:

                if (mode == MaquiagemItem.Modes.TOOTH_COLOR) {
                    singleSeekBar.setProgress(0);
                }
                break;

            case EYEBAG:

                if (mode == MaquiagemItem.Modes.EYEBAG) {
                    singleSeekBar.setProgress(0);
                }
                break;

            case EYE_BRIGHT:

                if (mode == MaquiagemItem.Modes.EYE_BRIGHT) {
                    singleSeekBar.setProgress(0);
                }
                break;

            case NOSE_BEAUTY:

                if (mode == MaquiagemItem.Modes.NOSE_BEAUTY) {
                    singleSeekBar.setProgress(0);
                }
                break;

            case CONTOUR:

                contourColorIndex = 0;
                contourPatternIndex = 0;
                contourColorAdapter.setSelectedPosition(0, false);
                contourPatternAdapter.setSelectedPosition(0, false);

                if (mode == MaquiagemItem.Modes.CONTOUR) {
                    singleSeekBar.setProgress(50);
                }

                break;

            case EYE_ENLARGE:

                if (mode == MaquiagemItem.Modes.EYE_ENLARGE) {
                    singleSeekBar.setProgress(50);
                }
                break;

            case FACE_SMOOTH:

                if (mode == MaquiagemItem.Modes.FACE_SMOOTH) {
                    singleSeekBar.setProgress(50);
                }
                break;

            // ACNE and the remaining modes land here: only the item itself is removed, with no UI
            // change.
            default:
                break;
        }

        if (undoneItems != null) {
            // Inserting at index 0 makes undoneItems a stack that redo reads from the front.
            undoneItems.add(0, maquiagemItem);
        }

        maquiagemItemList.remove(maquiagemItem);

        refreshItems(mode, true, true);
    }

    /**
     * Called with the chosen palette position. It creates a foundation item at 25 if none exists,
     * also setting the bar to 25, or otherwise updates the item's color. It then redraws from the
     * cached base without rebuilding it and clears redo.
     */
    private void onFoundationSelected(int justShowImage) {
        foundationIndex = justShowImage;

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.FACE_BASE_COLOR);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.FACE_BASE_COLOR,
                    25);

            maquiagemItem.setColorIndex(justShowImage);
            singleSeekBar.setProgress(25);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.setColorIndex(justShowImage);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Places the caption marginRight pixels above the second bar's top; it runs after layout
     * through post.
     */
    private void positionLabel2(int marginRight) {
        seekBarLabel2.setY(multiSeekBar2.getTop() - marginRight);
    }

    /**
     * Same placement for the first caption and bar.
     */
    private void positionLabel1(int marginRight) {
        seekBarLabel1.setY(multiSeekBar1.getTop() - marginRight);
    }

    /**
     * Lip counterpart of onFoundationSelected, with default intensity 50.
     */
    private void onLipColorSelected(int justShowImage) {
        lipColorIndex = justShowImage;

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.LIP_COLOR);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.LIP_COLOR,
                    50);

            maquiagemItem.setColorIndex(justShowImage);
            singleSeekBar.setProgress(50);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.setColorIndex(justShowImage);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Blush color and pattern move together. Color 0 clears the pattern to 0, and any other color
     * brings a zero pattern back as 2. The pattern list is synced, then the blush item is created
     * at 50 or updated with both indexes. Example: pattern 0 with color 4 picked gives pattern 2.
     */
    private void onBlushColorSelected(int justShowImage) {
        blushColorIndex = justShowImage;

        if (justShowImage == 0) {
            blushPatternIndex = 0;
        } else {
            blushPatternIndex = blushPatternIndex == 0 ? 2 : blushPatternIndex;
        }

        blushPatternAdapter.setSelectedPosition(
                blushPatternIndex,
                false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.FACE_BLUSH);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.FACE_BLUSH,
                    50);

            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(2);
            singleSeekBar.setProgress(50);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(blushPatternIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Mirror of onBlushColorSelected: pattern 0 clears the color, and another pattern turns a zero
     * color into 1.
     */
    private void onBlushPatternSelected(int justShowImage) {
        blushPatternIndex = justShowImage;

        if (justShowImage == 0) {
            blushColorIndex = 0;
        } else {
            blushColorIndex = blushColorIndex == 0 ? 1 : blushColorIndex;
        }

        blushColorAdapter.setSelectedPosition(blushColorIndex, false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.FACE_BLUSH);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.FACE_BLUSH,
                    50);

            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(1);
            singleSeekBar.setProgress(50);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(blushColorIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }


    /**
     * A new item is created at 75/50 with the bars set to match, followed by a normal redraw. For
     * an existing item the color is updated and previewed through the view's eye paint instead of
     * re-rendering. The alpha is intensity × 1.5 (75 gives 112), and a LightingColorFilter
     * multiplies by the palette color and adds nothing; a redraw is then requested. The index must
     * be a valid ColorPaletteEyeColor position.
     */
    private void onEyeColorSelected(int justShowImage) {
        eyeColorIndex = justShowImage;

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYECOLOR);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYECOLOR,
                    75, 50);

            maquiagemItem.setColorIndex(justShowImage);
            multiSeekBar1.setProgress(75);
            multiSeekBar2.setProgress(50);
            itemStore.addItem(maquiagemItem);
            refreshItems(mode, true, false);
        } else {
            maquiagemItem.setColorIndex(justShowImage);
            maquiagemView.eyePaint.setAlpha((int) (maquiagemItem.getIntensity() * 1.5f));

            maquiagemView.eyePaint.setColorFilter(new LightingColorFilter(
                    MaqHelper.ColorPaletteEyeColor.values()
                            [maquiagemItem.getColorIndex()].getColor(), 0));

            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel maquiagemModel =
                        new MaquiagemModel(handler);

                maquiagemFragment.getRenderer().requestRedraw(
                        maquiagemModel);
            }
        }

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Pattern 0 clears the lash color, and another pattern turns a zero color into 1. A new item
     * starts at 75 with color 1. Either way patternChanged is set and the image is redrawn from
     * the cached base.
     */
    private void onEyelashPatternSelected(int justShowImage) {
        eyelashPatternIndex = justShowImage;

        if (justShowImage == 0) {
            eyelashColorIndex = 0;
        } else {
            eyelashColorIndex = eyelashColorIndex == 0 ? 1 : eyelashColorIndex;
        }

        eyelashColorAdapter.setSelectedPosition(eyelashColorIndex, false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYELASH);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYELASH,
                    75);

            maquiagemItem.patternChanged = true;
            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(1);
            singleSeekBar.setProgress(75);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.patternChanged = true;
            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(eyelashColorIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Color 0 clears the lash pattern, and another color restores a zero pattern as 1. An existing
     * item is previewed without re-rendering: the lash paint gets alpha intensity × 2.55, mapping
     * 0..100 onto 0..255 (50 gives 127), and a SRC_ATOP filter in the palette color.
     * patternChanged is false because only the color moved.
     */
    private void onEyelashColorSelected(int justShowImage) {
        eyelashColorIndex = justShowImage;

        if (justShowImage == 0) {
            eyelashPatternIndex = 0;
        } else {
            eyelashPatternIndex = eyelashPatternIndex == 0 ? 1 : eyelashPatternIndex;
        }

        eyelashPatternAdapter.setSelectedPosition(
                eyelashPatternIndex,
                false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYELASH);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYELASH,
                    50);

            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(1);
            maquiagemItem.patternChanged = false;
            singleSeekBar.setProgress(50);
            itemStore.addItem(maquiagemItem);
            refreshItems(mode, true, false);
        } else {
            maquiagemItem.patternChanged = false;
            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(eyelashPatternIndex);

            maquiagemView.eyelashPaint.setAlpha((int) (maquiagemItem.getIntensity() * 2.55f));
            maquiagemView.eyelashPaint.setColorFilter(new PorterDuffColorFilter(
                    MaqHelper.ColorPaletteEyelash.values()[maquiagemItem.getColorIndex()].getColor(),
                    PorterDuff.Mode.SRC_ATOP));
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel maquiagemModel =
                        new MaquiagemModel(handler);
                maquiagemFragment.getRenderer().requestRedraw(
                        maquiagemModel);
            }
        }

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Eyebrow counterpart of onEyelashPatternSelected; new items start at 90/90 and both multi
     * bars move to 90.
     */
    private void onEyebrowPatternSelected(int justShowImage) {
        eyebrowPatternIndex = justShowImage;

        if (justShowImage == 0) {
            eyebrowColorIndex = 0;
        } else {
            eyebrowColorIndex = eyebrowColorIndex == 0 ? 1 : eyebrowColorIndex;
        }

        eyebrowColorAdapter.setSelectedPosition(eyebrowColorIndex, false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYEBROW);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYEBROW,
                    90, 90);

            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(1);
            maquiagemItem.patternChanged = true;
            multiSeekBar1.setProgress(90);
            multiSeekBar2.setProgress(90);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.patternChanged = true;
            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(eyebrowColorIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Eyebrow color change. An existing item is previewed by tinting the eyebrow paint with a
     * SRC_ATOP filter in the palette color, leaving its alpha as it is, then requesting a redraw.
     */
    private void onEyebrowColorSelected(int justShowImage) {
        eyebrowColorIndex = justShowImage;

        if (justShowImage == 0) {
            eyebrowPatternIndex = 0;
        } else {
            eyebrowPatternIndex = eyebrowPatternIndex == 0 ? 1 : eyebrowPatternIndex;
        }

        eyebrowPatternAdapter.setSelectedPosition(
                eyebrowPatternIndex,
                false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYEBROW);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYEBROW,
                    90, 90);

            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(1);
            maquiagemItem.patternChanged = false;
            multiSeekBar1.setProgress(90);
            multiSeekBar2.setProgress(90);
            itemStore.addItem(maquiagemItem);
            refreshItems(mode, true, false);
        } else {
            maquiagemItem.patternChanged = false;
            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(eyebrowPatternIndex);

            maquiagemView.eyebrowPaint.setColorFilter(new PorterDuffColorFilter(
                    MaqHelper.ColorPaletteEyebrow.values()[maquiagemItem.getColorIndex()].getColor(),
                    PorterDuff.Mode.SRC_ATOP));

            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel maquiagemModel =
                        new MaquiagemModel(handler);
                maquiagemFragment.getRenderer().requestRedraw(
                        maquiagemModel);
            }
        }

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Eyeline pattern change, with the same rules as eyelash: new items start at 75 with color 1.
     */
    private void onEyelinePatternSelected(int justShowImage) {
        eyelinePatternIndex = justShowImage;

        if (justShowImage == 0) {
            eyelineColorIndex = 0;
        } else {
            eyelineColorIndex = eyelineColorIndex == 0 ? 1 : eyelineColorIndex;
        }

        eyelineColorAdapter.setSelectedPosition(eyelineColorIndex, false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYELINE);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYELINE,
                    75);


            maquiagemItem.patternChanged = true;
            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(1);
            singleSeekBar.setProgress(75);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.patternChanged = true;
            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(eyelineColorIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Eyeline color change. The preview tint reads ColorPaletteEyelash because the eyeline list
     * was built from the eyelash colors.
     */
    private void onEyelineColorSelected(int justShowImage) {
        eyelineColorIndex = justShowImage;

        if (justShowImage == 0) {
            eyelinePatternIndex = 0;
        } else {
            eyelinePatternIndex = eyelinePatternIndex == 0 ? 1 : eyelinePatternIndex;
        }

        eyelinePatternAdapter.setSelectedPosition(
                eyelinePatternIndex,
                false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYELINE);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYELINE,
                    50);

            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(1);
            maquiagemItem.patternChanged = false;
            singleSeekBar.setProgress(50);
            itemStore.addItem(maquiagemItem);
            refreshItems(mode, true, false);
        } else {
            maquiagemItem.patternChanged = false;
            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(eyelinePatternIndex);

            maquiagemView.eyelinePaint.setColorFilter(new PorterDuffColorFilter(
                    MaqHelper.ColorPaletteEyelash.values()[maquiagemItem.getColorIndex()].getColor(),
                    PorterDuff.Mode.SRC_ATOP));

            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel maquiagemModel =
                        new MaquiagemModel(handler);
                maquiagemFragment.getRenderer().requestRedraw(
                        maquiagemModel);
            }
        }

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Eyelid pattern change. Both eyelid handlers redraw through refreshItems rather than a paint
     * preview.
     */
    private void onEyelidPatternSelected(int justShowImage) {
        eyelidPatternIndex = justShowImage;

        if (justShowImage == 0) {
            eyelidColorIndex = 0;
        } else {
            eyelidColorIndex = eyelidColorIndex == 0 ? 1 : eyelidColorIndex;
        }

        eyelidColorAdapter.setSelectedPosition(
                eyelidColorIndex,
                false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYELID);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYELID,
                    75);

            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(1);
            maquiagemItem.patternChanged = true;
            singleSeekBar.setProgress(75);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.patternChanged = true;
            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(eyelidColorIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Eyelid color change; color 0 also clears the pattern.
     */
    private void onEyelidColorSelected(int justShowImage) {
        eyelidColorIndex = justShowImage;

        if (justShowImage == 0) {
            eyelidPatternIndex = 0;
        } else {
            eyelidPatternIndex = eyelidPatternIndex == 0 ? 1 : eyelidPatternIndex;
        }

        eyelidPatternAdapter.setSelectedPosition(
                eyelidPatternIndex,
                false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.EYELID);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.EYELID,
                    50);

            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(1);
            maquiagemItem.patternChanged = false;
            singleSeekBar.setProgress(50);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.patternChanged = false;
            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(eyelidPatternIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Contour color change; contour items get no patternChanged flag.
     */
    private void onContourColorSelected(int justShowImage) {
        contourColorIndex = justShowImage;

        if (justShowImage == 0) {
            contourPatternIndex = 0;
        } else {
            contourPatternIndex = contourPatternIndex == 0 ? 1 : contourPatternIndex;
        }

        contourPatternAdapter.setSelectedPosition(
                contourPatternIndex,
                false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.CONTOUR);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.CONTOUR,
                    50);

            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(1);
            singleSeekBar.setProgress(50);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.setColorIndex(justShowImage);
            maquiagemItem.setPatternIndex(contourPatternIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Contour pattern change; a new item starts at 75 with color 1.
     */
    private void onContourPatternSelected(int justShowImage) {
        contourPatternIndex = justShowImage;

        if (justShowImage == 0) {
            contourColorIndex = 0;
        } else {
            contourColorIndex = contourColorIndex == 0 ? 1 : contourColorIndex;
        }

        contourColorAdapter.setSelectedPosition(contourColorIndex, false);

        MaquiagemItem maquiagemItem = itemStore.findItemByMode(
                MaquiagemItem.Modes.CONTOUR);

        if (maquiagemItem == null) {
            maquiagemItem = new MaquiagemItem(
                    MaquiagemItem.Modes.CONTOUR,
                    75);

            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(1);
            singleSeekBar.setProgress(75);
            itemStore.addItem(maquiagemItem);
        } else {
            maquiagemItem.setPatternIndex(justShowImage);
            maquiagemItem.setColorIndex(contourColorIndex);
        }

        refreshItems(mode, true, false);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Handles the face picker (request 20). On OK the chosen index comes from the "result" extra,
     * and -1 is ignored; data must be non-null there. Both OK and cancel then compare faceIndex
     * with faces. With fewer than faceIndex + 1 entries, detection is marked failed; otherwise a
     * negative index becomes 0 and face is taken from the list. Example: 3 faces and index 5 give
     * 3 < 6, so no face.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                // The current faceIndex is the fallback when the extra is absent.
                int index = data.getIntExtra("result", faceIndex);

                if (index != -1) {
                    faceIndex = index;
                }

                if (faces != null && faces.size() < faceIndex + 1) {
                    faceDetected = false;
                    return;
                }

                if (faces != null && faces.size() > 0) {
                    if (faceIndex < 0) {
                        faceIndex = 0;
                    }

                    face = faces.get(faceIndex);
                }
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                if (faces != null && faces.size() < faceIndex + 1) {
                    faceDetected = false;
                    return;
                }

                if (faces != null && faces.size() > 0) {
                    if (faceIndex < 0) {
                        faceIndex = 0;
                    }

                    face = faces.get(faceIndex);
                }
            }

            MaquiagemModel maquiagemModel = new MaquiagemModel();
            maquiagemModel.setFace(face);
            maquiagemModel.setFaceIndex(faceIndex);

            if (originalBitmap == null || originalBitmap.isRecycled()) {
                originalBitmap = BitmapUtils.decodeOriented(selectedImagePath, 1500);
            }
        }

    }

    /**
     * Short centered toast used by each branch that needs a detected face.
     */
    public final void showDetectFailedToast() {
        final Toast toast = Toast.makeText(context, getString(R.string.detectFailed),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
        toast.show();
    }

    /**
     * Shows the original while pressed: down sets isCompare, up or cancel clears it, and each
     * repaints the view. Returning true consumes the gesture so the up event arrives here.
     */
    private boolean onCompareTouched(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            maquiagemView.isCompare = true;
            maquiagemView.invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
            maquiagemView.isCompare = false;
            maquiagemView.invalidate();
        }

        return true;
    }

    /**
     * Reset requires a detected face.
     */
    private void onResetClicked(View v) {

        if (!faceDetected) {
            showDetectFailedToast();
            return;
        }

        showResetDialog();
    }

    public final void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.reset_makeup);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.ok),
                (dialog, which) -> onResetConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
        });

        builder.create().show();
    }

    /**
     * Asks the renderer to reset. The activity state is cleared when message 105 reaches the
     * handler, not here.
     */
    private void onResetConfirmed(DialogInterface dialog, int which) {
        MaquiagemModel maquiagemModel = new MaquiagemModel(handler);

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            maquiagemFragment.getRenderer().resetMakeup(
                    maquiagemModel);
        }
    }

    /**
     * Opens the landmark editor over the image, passing a model with the view and face, the
     * current items and the open mode. addToBackStack lets onBackPressed, and the apply and back
     * buttons, pop it instead of exiting.
     */
    private void openLandmarkEditor(FrameLayout manualEditFrame, View v) {
        if (!faceDetected) {
            showDetectFailedToast();
            return;
        }

        MaquiagemModel maquiagemModel = new MaquiagemModel();
        maquiagemModel.setMaquiagemView(maquiagemView);
        maquiagemModel.setFace(face);

        manualLandmarkFragment = ManualLandmarkFragment.newInstance(
                maquiagemModel,
                itemStore.getItems(),
                mode);

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.replace(R.id.maq_manual_landmark_container, manualLandmarkFragment);

        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.commit();

        // Raises the container so the fragment sits above the editor view and menus.
        manualEditFrame.bringToFront();
    }

    /**
     * Opens auto mode. applyItemsUpTo(AUTO_BEAUTY) stops before the first item, so the cached base
     * is the original image with the face initialised and no makeup. Presets later draw every item
     * on top. The bars are hidden and the last preset is re-selected in the list.
     */
    public final void applyAutoBeauty() {
        if (mode == MaquiagemItem.Modes.AUTO_BEAUTY) {
            return;
        }

        beautyFlipper.setDisplayedChild(0);

        beautyFlipper.setVisibility(View.VISIBLE);

        highlightTab(0);

        landmarksButton.setVisibility(View.VISIBLE);

        mode = MaquiagemItem.Modes.AUTO_BEAUTY;

        applyItemsUpTo(mode);

        singleSeekBar.setVisibility(View.GONE);

        multiSeekBar1.setVisibility(View.GONE);
        multiSeekBar2.setVisibility(View.GONE);

        autoAdapter.setSelectedPosition(autoIndex, true);

        if (undoneItems != null) {
            undoneItems.clear();
        }
    }

    /**
     * Eyebrow and auto modes reset the eyebrows first. With the landmark editor visible and
     * changed, items are drawn over the cache with justDrawItems true. Otherwise the base is
     * rebuilt and rendered with justDrawItems false.
     */
    public void onModeChanged(MaquiagemItem.Modes mode) {
        if (mode == MaquiagemItem.Modes.EYEBROW
                || mode == MaquiagemItem.Modes.AUTO_BEAUTY) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                maquiagemFragment.getRenderer().resetEyebrows();
            }
        }

        if (manualLandmarkFragment != null
                && manualLandmarkFragment.isVisible()
                && manualLandmarkFragment.hasChanges) {
            refreshItems(mode, true, false);
        } else {
            refreshItems(mode, false, true);
        }
    }

    /**
     * Central redraw. It shows the wait overlay, which message 101 hides, and optionally rebuilds
     * the cached base. It then restores that cache and applies items in SORT_COMPARATOR order,
     * starting at the first whose mode is renderItem; once started, every later item is drawn too.
     * Example: sorted [BASE, BLUSH, LIP, EYELASH] with renderItem LIP draws LIP and EYELASH over a
     * cache holding BASE and BLUSH.
     */
    public void refreshItems(
            MaquiagemItem.Modes renderItem, boolean justDrawItems, boolean reapplyAll) {

        FrameLayout dialogContainer = (FrameLayout) findViewById(R.id.dialog_container);

        dialogContainer.setVisibility(View.VISIBLE);
        dialogContainer.bringToFront();

        if (reapplyAll) {
            // Runs before sortedItems is refilled below, since applyItemsUpTo uses the same list.
            applyItemsUpTo(renderItem);
        }

        ArrayList<MaquiagemItem> itemList = itemStore.getItems();

        sortedItems.clear();
        sortedItems.addAll(itemList);

        Collections.sort(sortedItems, MaquiagemItem.SORT_COMPARATOR);

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            // Starts from the cached base so effects before renderItem are not drawn twice.
            maquiagemFragment.getRenderer().restoreCachedImage();
        }

        boolean notReached = true;

        // items before the current mode are already part of the cached image
        for (MaquiagemItem item : sortedItems) {
            // AUTO_BEAUTY draws from the first item, and a MANUAL_UPDATE_MOUTH_OPEN item starts
            // the drawing wherever it sorts.
            if (item.getMode() == renderItem
                    || renderItem == MaquiagemItem.Modes.AUTO_BEAUTY
                    || item.getMode() == MaquiagemItem.Modes.MANUAL_UPDATE_MOUTH_OPEN) {
                notReached = false;
            } else {
                if (notReached) {
                    continue;
                }
            }
            applyItem(item);
        }

        MaquiagemModel maquiagemModel = new MaquiagemModel(handler);
        maquiagemModel.setJustDrawItems(justDrawItems);

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            // Renders the accumulated layers; the handler treats message 101 as render finished.
            maquiagemFragment.getRenderer().render(maquiagemModel);
        }
    }

    /**
     * Turns one item into a renderer call chosen by mode, each with a fresh model holding the item
     * and, for face-bound effects, the face. Foundation, slim, eye enlarge and skin smoothing call
     * restoreOriginal just before applying. Eye enlarge prepares, then applies. Mouth-open
     * applies, then requests a redraw. Modes without a branch, such as AUTO_BEAUTY, draw nothing.
     * Several branches read maquiagemFragment directly, so it must be set.
     */
    public final void applyItem(MaquiagemItem item) {
        if (item.getMode() == MaquiagemItem.Modes.CONTOUR) {
            if (maquiagemFragment.getRenderer() != null) {
                // MaquiagemModel(item) wraps the item; the face is added afterwards.
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                maquiagemFragment.getRenderer().applyContour(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.LIP_COLOR) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel();
                model.setFace(face);
                model.setItem(item);
                maquiagemFragment.getRenderer().applyLipColor(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.FACE_BASE_COLOR) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                // Foundation's restore model carries the handler, and its apply model gets both
                // the handler and the face.
                MaquiagemModel baseModel = new MaquiagemModel(handler);
                maquiagemFragment.getRenderer().restoreOriginal(baseModel);

                MaquiagemModel model = new MaquiagemModel(item);
                model.setHandler(handler);
                model.setFace(face);
                maquiagemFragment.getRenderer().applyFoundation(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.FACE_BLUSH) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel();
                model.setFace(face);
                model.setItem(item);
                maquiagemFragment.getRenderer().applyBlush(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.TOOTH_COLOR) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel();
                model.setFace(face);
                model.setItem(item);
                maquiagemFragment.getRenderer().applyToothColor(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.FACE_SLIM) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel baseModel = new MaquiagemModel();
                maquiagemFragment.getRenderer().restoreOriginal(baseModel);
            }
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel maquiagemModel = new MaquiagemModel();
                maquiagemModel.setItem(item);
                maquiagemModel.setFace(face);
                maquiagemFragment.getRenderer().applyFaceSlim(maquiagemModel);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.EYECOLOR) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                // The eye color, eyelash, eyeline, eyebrow and eyelid models also carry
                // maquiagemView.
                model.setMaquiagemView(maquiagemView);
                maquiagemFragment.getRenderer().applyEyeColor(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.EYEBAG) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                maquiagemFragment.getRenderer().applyEyeBag(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.EYELASH) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                model.setMaquiagemView(maquiagemView);
                maquiagemFragment.getRenderer().applyEyelash(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.EYELINE) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                model.setMaquiagemView(maquiagemView);
                maquiagemFragment.getRenderer().applyEyeline(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.EYEBROW) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                model.setMaquiagemView(maquiagemView);
                maquiagemFragment.getRenderer().applyEyebrow(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.EYELID) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                model.setMaquiagemView(maquiagemView);
                maquiagemFragment.getRenderer().applyEyelid(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.ACNE) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                // Acne points are applied without a face; the model holds only the item.
                maquiagemFragment.getRenderer().applyAcne(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.EYE_BRIGHT) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                maquiagemFragment.getRenderer().applyEyeBright(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.NOSE_BEAUTY) {
            if (maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(item);
                model.setFace(face);
                maquiagemFragment.getRenderer().applyNoseBeauty(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.EYE_ENLARGE) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel baseModel = new MaquiagemModel();
                maquiagemFragment.getRenderer().restoreOriginal(baseModel);
            }
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel target = new MaquiagemModel();
                target.setItem(item);
                maquiagemFragment.getRenderer().prepareEyeEnlarge(target);
            }
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel target = new MaquiagemModel();
                // Eye enlarge and landmark edits also pass faceIndex.
                target.setFaceIndex(faceIndex);
                target.setFace(face);
                target.setItem(item);
                maquiagemFragment.getRenderer().applyEyeEnlarge(target);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.FACE_SMOOTH) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel baseModel = new MaquiagemModel();
                maquiagemFragment.getRenderer().restoreOriginal(baseModel);
            }
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel target = new MaquiagemModel();
                target.setItem(item);
                maquiagemFragment.getRenderer().applySkinSmooth(target);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.MANUAL_UPDATE_LANDMARK) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel();
                model.setItem(item);
                model.setFaceIndex(faceIndex);
                model.setFace(face);
                maquiagemFragment.getRenderer().applyManualLandmark(model);
            }
        } else if (item.getMode() == MaquiagemItem.Modes.MANUAL_UPDATE_MOUTH_OPEN) {
            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel();
                model.setItem(item);
                model.setFace(face);
                maquiagemFragment.getRenderer().applyMouthOpen(model);
            }

            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                MaquiagemModel model = new MaquiagemModel(handler);
                maquiagemFragment.getRenderer().requestRedraw(model);
            }
        }
    }

    /**
     * Rebuilds the cached base. It turns off the view's eye overlay, clears the renderer layers,
     * resets the eyebrows, restores the original and re-initialises the face with index and
     * handler. It then applies items in SORT_COMPARATOR order until the first whose mode equals
     * the argument, and caches the result. The parameter shadows the mode field, and AUTO_BEAUTY
     * stops before any item. Example: sorted [BASE, BLUSH, LIP] with LIP caches BASE and BLUSH.
     */
    public final void applyItemsUpTo(MaquiagemItem.Modes mode) {
        ArrayList<MaquiagemItem> itemList = itemStore.getItems();

        // sortedItems is shared with refreshItems, which refills it after calling this method.
        sortedItems.clear();
        sortedItems.addAll(itemList);

        Collections.sort(sortedItems, MaquiagemItem.SORT_COMPARATOR);

        maquiagemView.isEyeEnabled = false;

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            maquiagemFragment.getRenderer().clearLayers();
        }
        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            maquiagemFragment.getRenderer().resetEyebrows();
        }

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            MaquiagemModel baseModel = new MaquiagemModel();
            maquiagemFragment.getRenderer().restoreOriginal(baseModel);
        }

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            MaquiagemModel model = new MaquiagemModel();
            model.setFaceIndex(faceIndex);
            model.setFace(face);
            model.setHandler(handler);
            // Face set-up runs after the restore and before any item.
            maquiagemFragment.getRenderer().initFace(model);
        }

        for (MaquiagemItem item : sortedItems) {
            // AUTO_BEAUTY breaks at the first item, so nothing is cached but the prepared
            // original.
            if (item.getMode().equals(mode)
                    || mode.equals(MaquiagemItem.Modes.AUTO_BEAUTY)) {
                break;
            }

            applyItem(item);
        }

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            // This snapshot is what refreshItems restores before drawing the open mode.
            maquiagemFragment.getRenderer().cacheCurrentImage();
        }

    }

    /**
     * Saves the keys onCreate reads back: picker flag, faces, faceIndex, face, mode value and
     * items. Bitmaps are not saved; onCreate decodes them again from the intent path.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("isFaceSelectViewOpened", faceSelectOpened);
        outState.putParcelableArrayList("faceList", faces);
        outState.putInt("faceIndex", faceIndex);
        outState.putParcelable("face", face);
        outState.putInt("maquiagemMode", mode.getValue());

        if (itemStore != null) {
            outState.putParcelableArrayList("maquiagemItemList", itemStore.getItems());
        }
    }

    /**
     * Scratch list reused by refreshItems and applyItemsUpTo to hold a sorted copy. The store
     * itself keeps insertion order, which undo depends on.
     */
    public List<MaquiagemItem> sortedItems = new ArrayList<>();

    /**
     * Drops pending handler messages so late tracker or renderer results do not reach a destroyed
     * activity. It then recycles the three bitmaps and dismisses the dialog so its window is not
     * leaked.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
        }

        if (workingBitmap != null) {
            workingBitmap.recycle();
        }

        if (resultBitmap != null) {
            resultBitmap.recycle();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes the result bitmap as a JPEG off the main thread. The first execute parameter is the
     * action code, which decides whether onPostExecute finishes (saveCode) or shares (shareCode).
     */
    public static class SaveImageTask extends AsyncTask<Object, Object, Object> {

        /**
         * Weak, so a running save does not keep a destroyed activity in memory; both UI callbacks
         * check it before use.
         */
        public WeakReference<MaqLayoutActivity> activityRef;

        /**
         * Progress dialog created in onPreExecute and cancelled in onPostExecute.
         */
        public ProgressDialog dialog;

        /**
         * Copied from params[0]; it stays 0 until doInBackground runs, matching neither code.
         */
        public int saveAction = 0;

        /**
         * Path of the written file, or null when the activity was finishing or the write failed.
         * onPostExecute stops early when it is null.
         */
        public String savedPath = null;

        public SaveImageTask(MaqLayoutActivity activity) {

            activityRef = new WeakReference<>(activity);
        }

        /**
         * Logs the item analytics, then builds the path from the external storage root, the
         * directory string resource, the current time in milliseconds and .jpg. It creates missing
         * parent folders and writes resultBitmap as JPEG at quality 100. It runs on the background
         * thread and expects the activity reference to still be set.
         */
        public final String saveBitmapToFile() {
            MaqLayoutActivity activity = activityRef.get();

            MaqLayoutActivity.saveMakeup(activity);

            // A finishing activity gets no file; the analytics above were already sent.
            if (activity.isFinishing()) {
                return null;
            }

            String result;

            // The file name is the current time in milliseconds plus .jpg.
            String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";

            // The directory resource is appended right after the storage root, followed by the
            // file name.
            result = Environment.getExternalStorageDirectory().toString()
                    + activity.getString(R.string.directory)+ filename;

            // Only its parent is used, to create the folder chain.
            File dir = new File(result);

            File parentDir = dir.getParentFile();

            if (parentDir != null) {
                parentDir.mkdirs();
            }

            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream out = new FileOutputStream(result)) {

                // Quality 100 JPEG of the final result.
                activity.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
            } catch (Exception e) {
                // Write errors are printed and no path is returned, so no toast, share screen or
                // media scan follows.
                e.printStackTrace();
                return null;
            }

            // Path handed to onPostExecute through savedPath.
            return result;
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // params[0] must be an Integer; it selects what happens after the write.
                saveAction = (Integer) params[0];
            }

            // Kept in a field because the task result itself is null.
            savedPath = saveBitmapToFile();

            return null;
        }

        /**
         * Back on the main thread, it closes the dialog and stops if the activity is gone or no
         * file was written. Saving shows a toast naming the directory, starts a media scan and
         * finishes. Sharing opens the share screen and also scans.
         */
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onPostExecute(Object result) {
            try {
                // The cancel is wrapped so an exception while closing the dialog is only printed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MaqLayoutActivity activity = activityRef.get();

            if (activity == null
                    || activity.isFinishing()) {
                return;
            }

            if (savedPath == null) {
                return;
            }

            if (saveAction == activity.saveCode) {
                super.onPostExecute(result);

                // The message format receives the directory string.
                Toast toast = Toast.makeText(activity,
                        String.format(
                                activity.getString(R.string.save_image_lib_image_saved_message),
                                activity.getString(R.string.directory)),
                        Toast.LENGTH_LONG);

                toast.setGravity(Gravity.CENTER,
                        toast.getXOffset() / 2,
                        toast.getYOffset() / 2);

                toast.show();

                // The client connects in its constructor, so creating it is enough to start the
                // scan.
                MediaScanClient client = new MediaScanClient(
                        activity, new File(savedPath));

                // Saving from the exit dialog or the helper ends the editor here.
                activity.finish();

            } else if (saveAction == activity.shareCode) {
                // share image
                activity.shareImage(savedPath);

                // The shared file is scanned as well.
                MediaScanClient client = new MediaScanClient(
                        activity, new File(savedPath));
            }
        }

        @Override
        public void onPreExecute() {

            // The dialog is created on the main thread before the background work, and skipped
            // when the activity is gone.
            Activity activity = activityRef.get();

            if (activity == null
                    || activity.isFinishing()) {
                return;
            }

            dialog = new ProgressDialog(activity);

            dialog.setMessage(activity.getString(
                    R.string.save_image_lib_saving_message));

            dialog.show();
        }
    }

    /**
     * Opens the share screen for the saved file with request code 1747, which onActivityResult
     * does not handle.
     */
    public void shareImage(String filePath) {

        ShareFragmentConfig config = new ShareFragmentConfig(null, true);

        Intent intent = ImageShareActivity.Companion.newIntent(this.context, filePath, config);

        startActivityForResult(intent, 1747);
    }

    /**
     * Adds one file to the media store: it connects in the constructor, scans once connected and
     * disconnects when the scan completes.
     */
    public static final class MediaScanClient implements
            MediaScannerConnection.MediaScannerConnectionClient {

        /**
         * Connection used for connect, scan and disconnect.
         */
        public MediaScannerConnection scanner;
        public String path;

        /**
         * Keeps the absolute path for the scan and starts connecting immediately.
         */
        public MediaScanClient(Context context, File file) {
            path = file.getAbsolutePath();
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // Called after the connection is up; scans the stored absolute path.
            scanner.scanFile(path, "");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Ends the connection once the scan is done.
            scanner.disconnect();
        }
    }

    /**
     * Delegates to saveMakeupAnalytics.
     */
    public static void saveMakeup(MaqLayoutActivity activity) {
        saveMakeupAnalytics(activity);
    }

    /**
     * Sends one save_makeup event per non-acne item, keyed by the mode's analytics key. The value
     * joins color name, pattern name and intensity. Example: a lip item at intensity 40 gives
     * "<color name>_d40". Pattern names come from the activity's index fields, not from the item.
     * Acne items are counted into one event, and a preset event follows when autoIndex is not 0
     * and the eyelash item was preset-applied.
     */
    public static void saveMakeupAnalytics(MaqLayoutActivity activity) {
        List<MaquiagemItem> maquiagemItemList  = activity.itemStore.getItems();

        String makeupValue = "";
        String pValue = "";
        int acneCount = 0;

        boolean isManualLandmarkSaved = false;

        // Color indexes must be valid positions in each palette enum, or the values() lookup
        // throws.
        for (int i = 0; i < maquiagemItemList.size(); i++) {
            MaquiagemItem item = maquiagemItemList.get(i);

            Bundle params = new Bundle();

            MaquiagemItem.Modes item_mode = item.getMode();

            switch (item_mode) {

                case FACE_BASE_COLOR:
                    makeupValue = MaqHelper.ColorPaletteFoundation.values()[
                            item.getColorIndex()].getName();

                    pValue = makeupValue
                            + "_d" + item.getIntensity();

                    break;

                case FACE_BLUSH:
                    makeupValue = MaqHelper.ColorPaletteBlush.values()[
                            item.getColorIndex()].getName();

                    // The blush pattern name comes from blushPatternIndex, the list selection, not
                    // from the item.
                    pValue = makeupValue
                            + "_" + MaqHelper.PatternPaletteBlush.values()[
                            activity.blushPatternIndex].getName()
                            + "_d" + item.getIntensity();

                    break;

                case LIP_COLOR:
                    makeupValue = MaqHelper.ColorPaletteLip.values()[
                            item.getColorIndex()].getName();

                    pValue = makeupValue + "_d" + item.getIntensity();

                    break;

                case EYECOLOR:
                    makeupValue = MaqHelper.ColorPaletteEyeColor.values()[
                            item.getColorIndex()].getName();

                    // Eye color values add _p with the secondary (iris) intensity before _d.
                    pValue = makeupValue
                            + "_p" + item.getSecondaryIntensity()
                            + "_d" + item.getIntensity();

                    break;

                case EYELASH:
                    makeupValue = MaqHelper.ColorPaletteEyelash.values()[
                            item.getColorIndex()].getName();

                    pValue = makeupValue
                            + "_" + MaqHelper.PatternPaletteEyelash.values()[
                            activity.eyelashPatternIndex].getName()
                            + "_d" + item.getIntensity();

                    // Holds the eyelash item's autoApplied flag, which gates the preset event
                    // below.
                    isManualLandmarkSaved = item.autoApplied;

                    break;

                case EYEBROW:
                    makeupValue = MaqHelper.ColorPaletteEyebrow.values()[
                            item.getColorIndex()].getName();

                    pValue = makeupValue
                            + "_" + MaqHelper.PatternPaletteEyebrow.values()[
                            activity.eyebrowPatternIndex].getName()
                            + "_p" + item.getSecondaryIntensity()
                            + "_d" + item.getIntensity();

                    break;

                case EYELID:
                    makeupValue = MaqHelper.ColorPaletteEyelid.values()[
                            item.getColorIndex()].getName();

                    pValue = makeupValue
                            + "_" + MaqHelper.PatternPaletteEyelid.values()[
                            activity.eyelidPatternIndex].getName()
                            + "_d" + item.getIntensity();

                    break;

                case EYELINE:
                    makeupValue = MaqHelper.ColorPaletteEyelash.values()[
                            item.getColorIndex()].getName();

                    pValue = makeupValue
                            + "_" + MaqHelper.PatternPaletteEyeline.values()[
                            activity.eyelinePatternIndex].getName()
                            + "_d" + item.getIntensity();

                    break;

                case CONTOUR:
                    makeupValue = MaqHelper.ColorPaletteColorContour.values()[
                            item.getColorIndex()].getName();

                    pValue = makeupValue
                            + "_" + MaqHelper.IconPaletteContour.values()[
                            activity.contourPatternIndex].getName()
                            + "_d" + item.getIntensity();

                    break;

                case ACNE:
                    acneCount++;

                    break;

                case EYE_BRIGHT:
                case EYE_ENLARGE:
                case FACE_SMOOTH:
                case FACE_SLIM:
                case EYEBAG:
                    pValue = makeupValue
                            + "_d" + item.getIntensity();

                    break;

                case TOOTH_COLOR:
                case NOSE_BEAUTY:
                    // Teeth and nose report only d plus the intensity, for example d75.
                    pValue = "d" + item.getIntensity();

                    break;

                case MANUAL_UPDATE_MOUTH_OPEN:

                    // Mouth and landmark edits report the new position or the landmark index
                    // instead of a color.
                    pValue = "manual_mouth_position_change_to:" + item.getMouthPosition();

                    break;

                case MANUAL_UPDATE_LANDMARK:
                    pValue = "manual_landmark_index:" + item.getLandmark().getIndex();

                    break;

                default:
                    pValue = "unknownMode";

                    break;
            }

            // Acne is skipped here and reported once as a count below.
            if (!item_mode.equals(MaquiagemItem.Modes.ACNE)) {
                params.putString(item_mode.getAnalyticsKey(), pValue);
                analytics.logEvent("save_makeup", params);
            }
        }

        // One event with the number of acne items, for example "3" for three taps.
        if (acneCount > 0) {
            pValue = String.valueOf(acneCount);

            Bundle params = new Bundle();
            params.putString(MaquiagemItem.Modes.ACNE.getAnalyticsKey(), pValue);
            analytics.logEvent("save_makeup", params);
        }

        // Example: autoIndex 2 with a preset-applied eyelash item logs the name of
        // PatternPaletteAuto position 2.
        if (activity.autoIndex != 0 && isManualLandmarkSaved) {
            pValue =  MaqHelper.PatternPaletteAuto.values()[activity.autoIndex].getName();

            Bundle params = new Bundle();
            params.putString(MaquiagemItem.Modes.AUTO_BEAUTY.getAnalyticsKey(), pValue);
            analytics.logEvent("save_makeup", params);
        }
    }

    /**
     * Static bridge the handler calls for message 105.
     */
    public static void refreshAfterReset(MaqLayoutActivity activity) {
        activity.resetAllMakeup();
    }

    /**
     * Returns the activity to a blank state after a renderer reset. It turns the overlay flags
     * off, moves the slim bar to its neutral 100 and the multi bars to 90, and sets every index
     * and list selection to 0. Items and redo history are emptied. The renderer then repeats the
     * applyItemsUpTo steps with no items (clear layers, restore original, initialise face, cache),
     * and a redraw is requested.
     */
    public final void resetAllMakeup() {
        if (maquiagemView != null) {
            maquiagemView.isEyeEnabled = false;
            maquiagemView.isEyelineEnabled = false;
            maquiagemView.isEyelashEnabled = false;
            maquiagemView.isEyebrowEnabled = false;
        }

        slimSeekBar.setProgress(100);
        multiSeekBar1.setProgress(90);
        multiSeekBar2.setProgress(90);

        autoIndex = 0;
        autoAdapter.setSelectedPosition(autoIndex, false);

        lipColorIndex = 0;
        lipAdapter.setSelectedPosition(0, false);

        foundationIndex = 0;
        foundationAdapter.setSelectedPosition(foundationIndex, false);

        eyeColorIndex = 0;
        eyeColorAdapter.setSelectedPosition(0, false);

        blushColorIndex = 0;
        blushColorAdapter.setSelectedPosition(blushColorIndex, false);

        blushPatternIndex = 0;
        blushPatternAdapter.setSelectedPosition(blushPatternIndex, false);

        eyelashColorIndex = 0;
        eyelashColorAdapter.setSelectedPosition(0, false);

        eyelashPatternIndex = 0;
        eyelashPatternAdapter.setSelectedPosition(0, false);

        eyebrowColorIndex = 0;
        eyebrowColorAdapter.setSelectedPosition(0, false);

        eyebrowPatternIndex = 0;
        eyebrowPatternAdapter.setSelectedPosition(0, false);

        eyelidColorIndex = 0;
        eyelidColorAdapter.setSelectedPosition(0, false);

        eyelidPatternIndex = 0;
        eyelidPatternAdapter.setSelectedPosition(0, false);

        eyelineColorIndex = 0;
        eyelineColorAdapter.setSelectedPosition(0, false);

        eyelinePatternIndex = 0;
        eyelinePatternAdapter.setSelectedPosition(0, false);

        contourColorIndex = 0;
        contourColorAdapter.setSelectedPosition(contourColorIndex, false);

        contourPatternIndex = 0;
        contourPatternAdapter.setSelectedPosition(contourPatternIndex, false);

        itemStore.getItems().clear();

        if (undoneItems != null) {
            undoneItems.clear();
        }

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            maquiagemFragment.getRenderer().clearLayers();
        }

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            MaquiagemModel baseModel = new MaquiagemModel();
            maquiagemFragment.getRenderer().restoreOriginal(baseModel);
        }

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            MaquiagemModel model = new MaquiagemModel();
            model.setFaceIndex(faceIndex);
            model.setFace(face);
            model.setHandler(handler);
            maquiagemFragment.getRenderer().initFace(model);
        }

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            maquiagemFragment.getRenderer().cacheCurrentImage();
        }

        if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
            MaquiagemModel maquiagemModel =
                    new MaquiagemModel(handler);
            maquiagemFragment.getRenderer().requestRedraw(
                    maquiagemModel);
        }
    }

    /**
     * Shared by the single, multi and slim bars. onProgressChanged clamps and shows the value.
     * onStopTrackingTouch writes the value into the open mode's item, checking the bar id so only
     * the bar belonging to that mode has an effect.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Last clamped progress, read when the drag ends.
        public int progressValue;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The raw progress is stored first, then clamped.
            progressValue = progress;

            // Non-slim bars clamp to 0..100 and show the number unchanged.
            if (mode != MaquiagemItem.Modes.FACE_SLIM) {
                if (progress < 0) {
                    progressValue = 0;
                }

                if (progressValue > 100) {
                    progressValue = 100;
                }

                seekBarValueView.setText(
                        String.format(Locale.getDefault(), "%d", progressValue));
            } else {
                if (progress < 0) {
                    progressValue = 0;
                }

                // Slim clamps to 0..200 and shows progress minus 100: 130 shows 30, 60 shows -40.
                if (progressValue > 200) {
                    progressValue = 200;
                }

                seekBarValueView.setText(
                        String.format(Locale.getDefault(), "%d", progressValue - 100));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The number shows only while the thumb is held.
            seekBarValueView.setVisibility(View.VISIBLE);
        }

        // Hides the number, then updates or creates the open mode's item and redraws. Most modes
        // redraw from the cached base, while slim rebuilds it. For eyeline, eyelash, eyebrow
        // primary and eye color primary, an existing item is previewed by setting the view paint's
        // alpha and requesting a redraw, without re-rendering layers. Changes clear redo.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBarValueView.setVisibility(View.INVISIBLE);

            MaquiagemItem maquiagemItem = null;

            int seekBarId = seekBar.getId();

            // Switches on the open mode, so a release changes only that tab's item.
            switch (mode) {
                case FACE_BASE_COLOR:
                    // Only the single bar affects foundation; releases of other bars are ignored
                    // for this mode.
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case FACE_SMOOTH:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case LIP_COLOR:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            // Created at 50 and set to the bar value at once, so the stored
                            // intensity equals the bar value.
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    50);

                            maquiagemItem.setIntensity(progressValue);
                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case FACE_BLUSH:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    50);

                            maquiagemItem.setIntensity(progressValue);
                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);

                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case FACE_SLIM:
                    // Slim acts only on its own bar and redraws with reapplyAll true, unlike the
                    // other modes here.
                    if (seekBarId == R.id.customSeekBar) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, true);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }
                    break;

                // Auto mode acts on the single bar with an AUTO_BEAUTY item defaulting to 50.
                case AUTO_BEAUTY:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    50);

                            maquiagemItem.setIntensity(progressValue);
                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }
                    break;

                case TOOTH_COLOR:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case EYEBAG:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case EYELINE:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        // A new eyeline item needs a full draw; an existing one only gets its
                        // paint alpha set and a redraw.
                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                            refreshItems(mode, true, false);
                        } else {

                            maquiagemItem.patternChanged = false;
                            maquiagemItem.setIntensity(progressValue);
                            // Alpha is intensity × 2.55, so 60 gives 153.
                            maquiagemView.eyelinePaint.setAlpha(
                                    (int) (maquiagemItem.getIntensity() * 2.55f));

                            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                                MaquiagemModel maquiagemModel =
                                        new MaquiagemModel(handler);

                                maquiagemFragment.getRenderer().requestRedraw(
                                        maquiagemModel);
                            }
                        }

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case EYELASH:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                            refreshItems(mode, true, false);
                        } else {
                            // Intensity changes flag the pattern as unchanged.
                            maquiagemItem.patternChanged = false;
                            maquiagemItem.setIntensity(progressValue);
                            maquiagemView.eyelashPaint.setAlpha(
                                    (int) (maquiagemItem.getIntensity() * 2.55f));

                            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                                MaquiagemModel maquiagemModel =
                                        new MaquiagemModel(handler);

                                maquiagemFragment.getRenderer().requestRedraw(
                                        maquiagemModel);
                            }
                        }

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case EYEBROW:
                    // The first bar sets eyebrow intensity; a new item takes 90 as its secondary
                    // value.
                    if (seekBarId == R.id.maq_seekbar_multi_1) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue,
                                    90);

                            itemStore.addItem(maquiagemItem);
                            refreshItems(mode, true, false);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                            maquiagemView.eyebrowPaint.setAlpha(
                                    (int) (maquiagemItem.getIntensity() * 2.55f));

                            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                                MaquiagemModel maquiagemModel =
                                        new MaquiagemModel(handler);

                                maquiagemFragment.getRenderer().requestRedraw(
                                        maquiagemModel);
                            }
                        }

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    // The second bar sets the eyebrow secondary value and re-renders in both the
                    // new and existing case.
                    if (seekBarId == R.id.maq_seekbar_multi_2) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    90,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setSecondaryIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case EYECOLOR:
                    if (seekBarId == R.id.maq_seekbar_multi_1) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue,
                                    50);

                            itemStore.addItem(maquiagemItem);
                            refreshItems(mode, true, false);
                        } else {
                            maquiagemItem.setIntensity(progressValue);

                            // Eye alpha uses factor 1.5, so 100 gives 150, below the 255 the lash
                            // paint reaches.
                            maquiagemView.eyePaint.setAlpha(
                                    (int) (maquiagemItem.getIntensity() * 1.5f));

                            if (maquiagemFragment != null && maquiagemFragment.getRenderer() != null) {
                                MaquiagemModel maquiagemModel =
                                        new MaquiagemModel(handler);

                                maquiagemFragment.getRenderer().requestRedraw(
                                        maquiagemModel);
                            }
                        }

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    if (seekBarId == R.id.maq_seekbar_multi_2) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            // A new eye color item from the second bar keeps 75 as its primary
                            // intensity.
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    75,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setSecondaryIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                // Contour, eyelid, eye enlarge, nose and brighten follow the plain
                // create-or-update, redraw and clear-redo pattern.
                case CONTOUR:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case EYELID:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            // Eyelid intensity changes flag the pattern as unchanged.
                            maquiagemItem.patternChanged = false;
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case EYE_ENLARGE:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case NOSE_BEAUTY:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                case EYE_BRIGHT:
                    if (seekBarId == R.id.maq_seekbar_single) {
                        maquiagemItem = itemStore.findItemByMode(mode);

                        if (maquiagemItem == null) {
                            maquiagemItem = new MaquiagemItem(
                                    mode,
                                    progressValue);

                            itemStore.addItem(maquiagemItem);
                        } else {
                            maquiagemItem.setIntensity(progressValue);
                        }

                        refreshItems(mode, true, false);

                        if (undoneItems != null) {
                            undoneItems.clear();
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };
}
