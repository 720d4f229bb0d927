/*
 * Lets the user drag face landmarks for one makeup mode while a preview image zooms in on the
 * guide point that matches the landmark being moved. onCreateView reads back the model, item list
 * and mode that newInstance packed. From them it picks the editable landmarks, the preview's guide
 * points and a drawing bound, and hands these to a ManualLandmarkView. That view's listener drives
 * a shared animation: a press zooms the preview in around the selected guide, the next move report
 * eases the image back to its fitted rectangle, and a release records the landmark as a
 * MANUAL_UPDATE_LANDMARK item and notifies the activity. A mouth switch records its state the same
 * way, and all callbacks share imageMatrix, fitScale, the rectangles and the animation counters,
 * which assume fitImageToView has already run.
 */
package com.elvalia.maquiagem.layout;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.elvalia.maquiagem.MaqHelper;
import com.elvalia.maquiagem.model.Face;
import com.elvalia.maquiagem.model.Landmark;
import com.elvalia.maquiagem.model.MaquiagemItem;
import com.elvalia.maquiagem.model.MaquiagemModel;

import app.makeup.effects.Ids;
import app.makeup.effects.Layouts;
import app.makeup.effects.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Its fields are public and mutable, and they are read and written by the view listeners and by
 * runnables posted to the preview view.
 */
public class ManualLandmarkFragment extends Fragment {

    public Bitmap bitmap;
    public Face face;
    public MaquiagemView maquiagemView;
    public ManualLandmarkView landmarkView;
    /**
     * Current preview transform from drawable pixels to preview view coordinates; fitImageToView
     * rebuilds it and each animation step changes it in place.
     */
    public Matrix imageMatrix = new Matrix();
    /**
     * Set by startDrag and cleared by every endDrag, so only the first endDrag after a press
     * starts the return animation.
     */
    public boolean isDragging = false;
    public ImageViewLandmark previewView;
    /**
     * Scratch array for Matrix.getValues; index 0 holds the x scale, which is compared with
     * fitScale before each zoom step.
     */
    public float[] matrixValues = new float[9];
    public PointF selectedPoint;
    /**
     * Scratch x,y pair for mapping the selected guide from drawable coordinates to view
     * coordinates, where it becomes the zoom pivot.
     */
    public float[] pointBuffer = new float[2];
    public TextView mouthLabel;
    /**
     * Scale at which the whole drawable fits inside the preview; stays 1 until fitImageToView
     * runs.
     */
    public float fitScale = 1f;
    public float imageHeight;
    public float imageWidth;
    /**
     * Set once any landmark or the mouth switch has been edited; nothing in this class resets it.
     */
    public boolean hasChanges = false;
    /**
     * Guide points in drawable coordinates. They are looked up by landmarkView.selectedIndex, so
     * their order has to follow the landmark order built in onCreateView.
     */
    public List<PointF> featureGuides = new ArrayList<>();
    /**
     * Image bounds in view coordinates, captured when a drag ends; this is where the return
     * animation starts.
     */
    public RectF initialRect = new RectF();
    /**
     * The whole drawable, from 0,0 to its intrinsic size, used as the source rectangle for
     * setRectToRect.
     */
    public RectF sourceRect = new RectF();
    /**
     * Target rectangle for one step of the return animation.
     */
    public RectF viewRect = new RectF();
    /**
     * Image bounds in view coordinates under the fitted matrix; the return animation ends here.
     */
    public RectF fittedRect = new RectF();
    /**
     * Counts runs of animationTask from 1 up to animationSteps. The first run is posted at once
     * and the other 19 follow 15 ms apart, so one animation lasts about 285 ms.
     */
    public int animationStep = 0;
    public int animationSteps = 20;
    public int animationDelay = 15;
    /**
     * The pending animation runnable, kept so that a new animation can remove it from the
     * preview's queue.
     */
    public Runnable animationTask;
    /**
     * Factor applied around the selected guide on each zoom-in step.
     */
    public float zoomInScale = 1.0905077f;
    public float zoomOutScale = 0.91700405f;

    /**
     * Packs the model and item list as Parcelables and the mode as its int value into the fragment
     * arguments; onCreateView reads them back under the same keys.
     */
    public static ManualLandmarkFragment newInstance(MaquiagemModel model, ArrayList<MaquiagemItem> itemList, MaquiagemItem.Modes mode) {
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        args.putParcelableArrayList("itemList", itemList);
        args.putInt("mode", mode.getValue());
        ManualLandmarkFragment fragment = new ManualLandmarkFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework attaches the returned view to
        // the container itself.
        RelativeLayout v = (RelativeLayout) inflater.inflate(Layouts.activity_manuel_landmark, container, false);

        FrameLayout landmarkViewContainer = (FrameLayout) v.findViewById(Ids.landmark_view_container);
        TextView titleLabel = (TextView) v.findViewById(Ids.maq_land_label);

        Bundle args = getArguments();
        final MaquiagemModel model = args.getParcelable("model");
        final ArrayList<MaquiagemItem> itemList = args.getParcelableArrayList("itemList");
        // The mode is stored as its int value; -1 is handed to fromValue when the key is missing.
        final MaquiagemItem.Modes mode = MaquiagemItem.Modes.fromValue(args.getInt("mode", -1));
        if (model != null) {
            // The bitmap comes from the hosting activity, so this fragment must be hosted by a
            // MaqLayoutActivity or the cast throws.
            bitmap = ((MaqLayoutActivity) getActivity()).workingBitmap;
            face = model.getFace();
            maquiagemView = model.getMaquiagemView();
        }

        List<Landmark> landmarks = new ArrayList<>();
        // Bounds start inverted so the first landmark sets them
        RectF drawBound = new RectF();
        drawBound.left = 10000;
        drawBound.top = 10000;
        drawBound.right = 0;
        drawBound.bottom = 0;
        // The mark radius is a seventh of the vertical gap between the first two landmarks, taken
        // as absolute: y values of 140 and 112 give 28 / 7 = 4.
        float markRadius = face.getLandmarks().get(0).getPoint().y - face.getLandmarks().get(1).getPoint().y;
        markRadius = Math.abs(markRadius / 7);
        String addEffectText = getString(Strings.fine_tune);

        // Each case sets the title, the landmarks the user may drag, the guide set the preview
        // shows, and the bound. Modes without a case leave landmarks empty and drawBound at its
        // inverted start values.
        switch (mode) {
            case EYECOLOR:
                titleLabel.setText(String.format("%s - %s", getString(Strings.eye_color), addEffectText));
                // The editable order is left eye, left pupil, right eye, right pupil. One selected
                // index picks both a landmark and a guide, so EYE_GUIDES has to follow the same
                // order.
                landmarks.addAll(face.getLeftEye());
                landmarks.add(face.getLeftPupil());
                landmarks.addAll(face.getRightEye());
                landmarks.add(face.getRightPupil());
                featureGuides.addAll(Arrays.asList(MaqHelper.EYE_GUIDES));
                // Grows the inverted bound to the smallest and largest x and y found among the
                // landmarks.
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                // Pads the bound horizontally by a twentieth on each side. Width is read again
                // after left has moved, so the right pad comes out slightly larger: left 100 and
                // right 300 give left 90, then width 210 and right 310.5.
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            // Same landmarks, guides and bound as EYECOLOR; only the title text differs.
            case EYELASH:
                titleLabel.setText(String.format("%s - %s", getString(Strings.eye_lashes), addEffectText));
                landmarks.addAll(face.getLeftEye());
                landmarks.add(face.getLeftPupil());
                landmarks.addAll(face.getRightEye());
                landmarks.add(face.getRightPupil());
                featureGuides.addAll(Arrays.asList(MaqHelper.EYE_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            // Same landmarks, guides and bound as EYECOLOR, with the eyeliner title.
            case EYELINE:
                titleLabel.setText(String.format("%s - %s", getString(Strings.eye_liner), addEffectText));
                landmarks.addAll(face.getLeftEye());
                landmarks.add(face.getLeftPupil());
                landmarks.addAll(face.getRightEye());
                landmarks.add(face.getRightPupil());
                featureGuides.addAll(Arrays.asList(MaqHelper.EYE_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            // Same landmarks, guides and bound as EYECOLOR, with the eye shadow title.
            case EYELID:
                titleLabel.setText(String.format("%s - %s", getString(Strings.eye_shadow), addEffectText));
                landmarks.addAll(face.getLeftEye());
                landmarks.add(face.getLeftPupil());
                landmarks.addAll(face.getRightEye());
                landmarks.add(face.getRightPupil());
                featureGuides.addAll(Arrays.asList(MaqHelper.EYE_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            // Same landmarks, guides and bound as EYECOLOR, with the eye bag title.
            case EYEBAG:
                titleLabel.setText(String.format("%s - %s", getString(Strings.eyebag), addEffectText));
                landmarks.addAll(face.getLeftEye());
                landmarks.add(face.getLeftPupil());
                landmarks.addAll(face.getRightEye());
                landmarks.add(face.getRightPupil());
                featureGuides.addAll(Arrays.asList(MaqHelper.EYE_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            // Same landmarks, guides and bound as EYECOLOR, with the enlarge title.
            case EYE_ENLARGE:
                titleLabel.setText(String.format("%s - %s", getString(Strings.enlarge), addEffectText));
                landmarks.addAll(face.getLeftEye());
                landmarks.add(face.getLeftPupil());
                landmarks.addAll(face.getRightEye());
                landmarks.add(face.getRightPupil());
                featureGuides.addAll(Arrays.asList(MaqHelper.EYE_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            // Only the eyebrow points are editable, and only they set the bound.
            case EYEBROW:
                titleLabel.setText(String.format("%s - %s", getString(Strings.eyebrow), addEffectText));
                landmarks.addAll(face.getLeftEyebrow());
                landmarks.addAll(face.getRightEyebrow());
                featureGuides.addAll(Arrays.asList(MaqHelper.EYEBROW_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            // Same landmarks, guides and bound as EYECOLOR, with the brighten title.
            case EYE_BRIGHT:
                titleLabel.setText(String.format("%s - %s", getString(Strings.brighten), addEffectText));
                landmarks.addAll(face.getLeftEye());
                landmarks.add(face.getLeftPupil());
                landmarks.addAll(face.getRightEye());
                landmarks.add(face.getRightPupil());
                featureGuides.addAll(Arrays.asList(MaqHelper.EYE_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            // The lip points are editable, but the bound is computed from the eye points gathered
            // below, not from the lips.
            case LIP_COLOR:
                titleLabel.setText(String.format("%s - %s", getString(Strings.lip), addEffectText));
                landmarks.addAll(face.getLips());
                featureGuides.addAll(Arrays.asList(MaqHelper.LIP_GUIDES));
                // Declared in this case but in the scope shared by the whole switch, so
                // TOOTH_COLOR and NOSE_BEAUTY assign a new list to it rather than declaring their
                // own.
                List<Landmark> noseLandmark = new ArrayList<>();
                noseLandmark.addAll(face.getLeftEye());
                noseLandmark.addAll(face.getRightEye());
                for (Landmark landmark : noseLandmark) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);

                break;
            // Same editable lip points, guides and eye-based bound as LIP_COLOR, with the teeth
            // title.
            case TOOTH_COLOR:
                titleLabel.setText(String.format("%s - %s", getString(Strings.teeth), addEffectText));
                landmarks.addAll(face.getLips());
                featureGuides.addAll(Arrays.asList(MaqHelper.LIP_GUIDES));
                noseLandmark = new ArrayList<Landmark>();
                noseLandmark.addAll(face.getLeftEye());
                noseLandmark.addAll(face.getRightEye());
                for (Landmark landmark : noseLandmark) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            case NOSE_BEAUTY:
                titleLabel.setText(String.format("%s - %s", getString(Strings.nose_beauty), addEffectText));
                // Eight landmarks are taken by fixed index from the full list, so that list needs
                // at least 84 entries (index 83).
                landmarks.add(face.getLandmarks().get(37));
                landmarks.add(face.getLandmarks().get(43));
                landmarks.add(face.getLandmarks().get(49));
                landmarks.add(face.getLandmarks().get(82));
                landmarks.add(face.getLandmarks().get(55));
                landmarks.add(face.getLandmarks().get(38));
                landmarks.add(face.getLandmarks().get(83));
                landmarks.add(face.getLandmarks().get(58));
                featureGuides.addAll(Arrays.asList(MaqHelper.NOSE_GUIDES));
                // As for the lips, the bound comes from the eye points, not from the eight
                // editable ones.
                noseLandmark = new ArrayList<>();
                noseLandmark.addAll(face.getLeftEye());
                noseLandmark.addAll(face.getRightEye());
                for (Landmark landmark : noseLandmark) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            case FACE_BASE_COLOR:
                titleLabel.setText(String.format("%s - %s", getString(Strings.foundation), addEffectText));
                // Outline, both eyes and forehead are all editable, and together they set the
                // bound.
                landmarks.addAll(face.getFaceOutline());
                landmarks.addAll(face.getLeftEye());
                landmarks.addAll(face.getRightEye());
                landmarks.addAll(face.getForehead());
                featureGuides.addAll(Arrays.asList(MaqHelper.FOUNDATION_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }
                }

                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);

                break;
            case CONTOUR:
                titleLabel.setText(String.format("%s - %s", getString(Strings.contour), addEffectText));
                // Three landmarks are taken by fixed index, and the bound spans only these three
                // points.
                landmarks.add(face.getLandmarks().get(2));
                landmarks.add(face.getLandmarks().get(30));
                landmarks.add(face.getLandmarks().get(44));
                featureGuides.addAll(Arrays.asList(MaqHelper.CONTOUR_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }
                }

                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);

                break;
            case FACE_BLUSH:
                titleLabel.setText(String.format("%s - %s", getString(Strings.blush), addEffectText));
                // Both cheeks are editable and together set the bound.
                landmarks.addAll(face.getLeftCheek());
                landmarks.addAll(face.getRightCheek());
                featureGuides.addAll(Arrays.asList(MaqHelper.BLUSH_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }
                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
            case AUTO_BEAUTY:
                titleLabel.setText(String.format("%s - %s", getString(Strings.auto), addEffectText));
                // Copies every landmark, then removes the objects that sit at indices 67, 68, 104
                // and 105 in the original list. remove(Object) drops the first equal element, so
                // earlier removals do not shift which objects the later indices name.
                List<Landmark> landmarkList = new ArrayList<>(face.getLandmarks());
                landmarkList.remove(face.getLandmarks().get(67));
                landmarkList.remove(face.getLandmarks().get(68));
                landmarkList.remove(face.getLandmarks().get(104));
                landmarkList.remove(face.getLandmarks().get(105));
                landmarks.addAll(landmarkList);
                featureGuides.addAll(Arrays.asList(MaqHelper.AUTO_GUIDES));
                for (Landmark landmark : landmarks) {
                    if (drawBound.left > landmark.getPoint().x) {
                        drawBound.left = landmark.getPoint().x;
                    }
                    if (drawBound.top > landmark.getPoint().y) {
                        drawBound.top = landmark.getPoint().y;
                    }
                    if (drawBound.right < landmark.getPoint().x) {
                        drawBound.right = landmark.getPoint().x;
                    }
                    if (drawBound.bottom < landmark.getPoint().y) {
                        drawBound.bottom = landmark.getPoint().y;
                    }

                }

                drawBound.left -= (drawBound.width() / 20f);
                drawBound.right += (drawBound.width() / 20f);
                break;
        }

        // The view gets the bitmap, the editable landmarks, half the face size, the mark radius,
        // the bound and the makeup view, and reports touches through the listener set next.
        landmarkView = new ManualLandmarkView(getActivity(), bitmap, landmarks, face.getSize() / 2f, markRadius, drawBound, maquiagemView);
        landmarkView.setLandmarkListener(new ManualLandmarkView.LandmarkListener() {
            @Override
            public void onLandmarkPressed(float x, float y) {
                // A press starts the zoom-in animation around the guide that matches the pressed
                // landmark.
                startDrag(x, y);
            }

            @Override
            public void onLandmarkMoved(float x, float y) {
                // Every move report calls endDrag. Only the first one after a press animates back,
                // because endDrag clears isDragging, and later ones just keep the preview
                // highlight off.
                endDrag(x, y);

            }

            @Override
            public void onLandmarkReleased(Landmark landmark) {
                // Updates the MANUAL_UPDATE_LANDMARK item whose landmark has the same id, or
                // appends a new one, so repeated drags of one point leave a single item for it
                // when items are added only here.
                boolean inList = false;
                for (MaquiagemItem item : itemList) {
                    if (item.getMode() == MaquiagemItem.Modes.MANUAL_UPDATE_LANDMARK && item.getLandmark().getId() == landmark.getId()) {
                        item.setLandmark(landmark);
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    MaquiagemItem item = new MaquiagemItem(MaquiagemItem.Modes.MANUAL_UPDATE_LANDMARK, landmark, landmark.getId());
                    itemList.add(item);
                }
                // Flags unsaved edits and passes the current mode to the activity after the item
                // list has been updated.
                hasChanges = true;
                MaqLayoutActivity activity = (MaqLayoutActivity) getActivity();
                activity.onModeChanged(mode);

            }
        });
        // The landmark view fills its container in both directions.
        landmarkViewContainer.addView(landmarkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mouthLabel = (TextView) v.findViewById(Ids.maq_switch_mouth_label);
        // The label starts from the face's stored mouth state, matching the switch set below.
        updateMouthLabel(face.isMouthOpen());
        previewView = (ImageViewLandmark) v.findViewById(Ids.maq_landmark_preview);
        // The preview draws the same guide list that zoomAroundPoint takes its pivot from.
        previewView.setFeatureGuideList(featureGuides);
        // Posted so fitting runs after the preview has been laid out, when getWidth and getHeight
        // return its real size.
        previewView.post(new Runnable() {
            @Override
            public void run() {
                fitImageToView();
                previewView.setImageMatrix(imageMatrix);
            }
        });

        SwitchCompat _switch = (SwitchCompat) v.findViewById(Ids.maq_switch_mouth);
        // The checked state is set before the listener is attached, so this first setting adds no
        // item and sets no change flag.
        _switch.setChecked(face.isMouthOpen());
        _switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateMouthLabel(isChecked);
                // Keeps at most one MANUAL_UPDATE_MOUTH_OPEN item: the first one found takes the
                // new state, and otherwise a new item is appended.
                boolean inList = false;
                for (MaquiagemItem item : itemList) {
                    if (item.getMode() == MaquiagemItem.Modes.MANUAL_UPDATE_MOUTH_OPEN) {
                        item.setMouthOpen(isChecked);
                        inList = true;
                        break;
                    }
                }
                if (!inList) {
                    MaquiagemItem item = new MaquiagemItem(MaquiagemItem.Modes.MANUAL_UPDATE_MOUTH_OPEN, isChecked);
                    itemList.add(item);
                }
                hasChanges = true;
                MaqLayoutActivity activity = (MaqLayoutActivity) getActivity();
                activity.onModeChanged(mode);
            }
        });
        return v;
    }

    /**
     * Needs mouthLabel, which onCreateView assigns before it first calls this.
     */
    public final void updateMouthLabel(boolean isChecked) {
        String labelText = isChecked ? getString(Strings.mouth_open) : getString(Strings.mouth_closed);
        mouthLabel.setText(labelText);
    }

    /**
     * Builds a matrix that scales the drawable to fit inside the preview and centres it, and
     * records fitScale, sourceRect and fittedRect for the animations.
     */
    public final void fitImageToView() {
        Drawable drawable = previewView.getDrawable();
        float dwidth = drawable.getIntrinsicWidth();
        float dheight = drawable.getIntrinsicHeight();
        float vwidth = previewView.getWidth();
        float vheight = previewView.getHeight();
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
        sourceRect.set(0, 0, imageWidth, imageHeight);
        // The smaller ratio keeps the whole image visible. A 1000x2000 drawable in a 500x800 view
        // gives min(0.5, 0.4) = 0.4, an 400x800 image, dx = (500 - 400) / 2 = 50 and dy = 0.
        float scale = Math.min(vwidth / dwidth, vheight / dheight);
        fitScale = scale;
        // Reset before postScale and postTranslate, so fitting ignores any earlier zoom.
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        float dx = (vwidth - dwidth * scale) / 2;
        float dy = (vheight - dheight * scale) / 2;
        imageMatrix.postTranslate(dx, dy);
        // The image rectangle in view coordinates after fitting, (50, 0, 450, 800) in the example
        // above; the return animation ends on it.
        fittedRect.set(0, 0, imageWidth, imageHeight);
        imageMatrix.mapRect(fittedRect);

        RectF leftRect = new RectF(0, 0, imageWidth, imageHeight);
        imageMatrix.mapRect(leftRect);

    }

    /**
     * Runs one animation on the preview. With zoom true it scales step by step around the selected
     * guide; with zoom false it moves the image from initialRect back to fittedRect.
     */
    public final void animateMatrix(final float scaleToZoom, final float touchX, final float touchY, final boolean zoom) {
        animationStep = 0;
        // Removing the pending task first stops two runnables from advancing the same shared
        // counter and matrix at once.
        if (animationTask != null) {
            previewView.removeCallbacks(animationTask);
        }
        animationTask = new Runnable() {
            @Override
            public void run() {
                animationStep++;
                // Decided before this step's work, so step 20 of 20 still runs but posts no
                // further step.
                boolean shouldRepeat = animationStep < animationSteps;
                if (zoom) {
                    imageMatrix.getValues(matrixValues);
                    // Growing factors are always passed on. A shrinking factor is passed on only
                    // while the resulting x scale stays above fitScale: x scale 0.5 times 0.9
                    // gives 0.45, which passes against a fitScale of 0.4.
                    if (scaleToZoom > 1 || matrixValues[0] * scaleToZoom > fitScale) {
                        zoomAroundPoint(scaleToZoom, touchX, touchY);
                    }

                } else {
                    // Step the image rect from initialRect back towards fittedRect
                    float left = (initialRect.left - (animationStep * (initialRect.left - fittedRect.left) / animationSteps));
                    float top = (initialRect.top - (animationStep * (initialRect.top - fittedRect.top) / animationSteps));
                    float right = (initialRect.right - (animationStep * (initialRect.right - fittedRect.right) / animationSteps));
                    float bottom = (initialRect.bottom - (animationStep * (initialRect.bottom - fittedRect.bottom) / animationSteps));

                    // initialRect.left -200 and fittedRect.left 50 give -200 - 5 * (-250) / 20 =
                    // -137.5 at step 5 of 20, and at step 20 the rectangle equals fittedRect.
                    viewRect.set(left, top, right, bottom);
                    imageMatrix.reset();
                    // FILL stretches the whole drawable onto viewRect, so each step rebuilds the
                    // matrix from scratch instead of composing onto the zoomed one.
                    imageMatrix.setRectToRect(sourceRect, viewRect, Matrix.ScaleToFit.FILL);
                    previewView.setImageMatrix(imageMatrix);

                }
                if (shouldRepeat) {
                    // Reposts the same runnable, so the shared counter keeps advancing until
                    // shouldRepeat turns false.
                    previewView.postDelayed(this, animationDelay);
                }
                // Requests a redraw after every step, including the last.
                previewView.postInvalidate();
            }
        };
        previewView.post(animationTask);

    }

    /**
     * Lets callers force the landmark view to redraw.
     */
    public void invalidateLandmarkView() {
        landmarkView.invalidate();
    }

    public final void startDrag(float x, float y) {

        // Highlights on the preview the guide at the same index as the pressed landmark.
        previewView.setSelectedIndex(landmarkView.selectedIndex);
        animateMatrix(zoomInScale,
                x,
                y,
                true);
        // Set so the next endDrag knows a zoom is in progress and animates back.
        isDragging = true;
    }

    public final void endDrag(float x, float y) {

        // The highlight is cleared on every call, whether or not a drag was active.
        previewView.setSelectedIndex(-1);
        if (isDragging) {
            // Records where the zoomed image sits now in view coordinates; the return animation
            // interpolates from this rectangle to fittedRect.
            initialRect.set(0, 0, imageWidth, imageHeight);
            imageMatrix.mapRect(initialRect);
            animateMatrix(zoomOutScale,
                    x,
                    y,
                    false);

        }
        // Cleared every time, so further calls before the next press only clear the highlight.
        isDragging = false;
    }

    public final void zoomAroundPoint(float scale, float px, float py) {
        int selectedIndex = landmarkView.selectedIndex;
        // A negative index means no landmark is selected, so the step leaves the matrix unchanged.
        if (selectedIndex >= 0) {
            selectedPoint = featureGuides.get(selectedIndex);

            pointBuffer[0] = selectedPoint.x;
            pointBuffer[1] = selectedPoint.y;
            // Maps the guide from drawable to view coordinates through the preview's current
            // matrix. Scaling about that view point keeps the guide fixed on screen while the
            // image grows around it, so the pivot is the guide's position rather than the touch
            // point.
            previewView.getImageMatrix().mapPoints(pointBuffer);
            imageMatrix.postScale(scale, scale, pointBuffer[0], pointBuffer[1]);
            // Pushes the updated matrix to the preview so the next step reads the scaled state.
            previewView.setImageMatrix(imageMatrix);
        }
    }

}
