/*
 * Keeps a face's landmarks as Landmark objects rebuilt from a flat x, y float array, and hands out
 * regions as new lists that hold the same Landmark objects, so moving a point through any region
 * moves it in the face. Most region getters either pick fixed index arrays through group or copy a
 * contiguous span through range, and getContour joins the jaw span with the forehead in reverse.
 * getBounds and getSize derive an integer box from all points. Parceling writes the points back as
 * the same flat array plus the mouth flag, and the Parcel constructor reads them in that order;
 * the bitmap and lensOverlay are not written.
 */
package com.elvalia.maquiagem.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One tracked face: 117 landmarks (the tracker's 106 points plus 11 forehead points 106..116 from
 * LandmarkWarp.warpLowerFace), given as 234 floats in x, y pairs. The named groups are built from
 * getLandmarks() on every call, so a landmark replaced in the list shows in every group.
 */
public class Face implements Parcelable {
    // Eye: corner, upper lid, other corner, lower lid back; x grows from point 0 to point 4.
    public static final int[] LEFT_EYE = {52, 53, 72, 54, 55, 56, 73, 57};
    public static final int[] RIGHT_EYE = {58, 59, 75, 60, 61, 62, 76, 63};
    // Brow: upper edge from end 0 to end 4, then the lower edge back.
    public static final int[] LEFT_EYEBROW = {33, 34, 35, 36, 37, 67, 66, 65};
    public static final int[] RIGHT_EYEBROW = {38, 39, 40, 41, 42, 70, 69, 68};
    /**
     * Four-point cheek patches; indices 73 and 76 are also lower-lid points in LEFT_EYE and
     * RIGHT_EYE.
     */
    public static final int[] LEFT_CHEEK = {73, 4, 8, 82};
    public static final int[] RIGHT_CHEEK = {76, 28, 24, 83};
    /**
     * Pupils sit outside the eye arrays; getLeftPupil and getLeftIris both read index 74, and the
     * right pair reads 77.
     */
    public static final int LEFT_PUPIL = 74;
    public static final int RIGHT_PUPIL = 77;

    /**
     * updateLandmarks clears and refills this same list, so callers holding it see new points,
     * while group lists taken earlier keep the old Landmark objects.
     */
    public ArrayList<Landmark> landmarks = new ArrayList<>();
    public boolean mouthOpen;
    /**
     * Not written to the parcel, so it is null after a round trip.
     */
    public Object lensOverlay;

    public Face(float[] points, Bitmap image) {
        updateLandmarks(image, points);
    }

    protected Face(Parcel in) {
        // Reads the float array first and then the flag byte, the order writeToParcel writes them.
        updateLandmarks(null, in.createFloatArray());
        this.mouthOpen = in.readByte() != 0;
    }

    /**
     * Rebuilds every landmark from x, y pairs; landmark i takes values 2i and 2i+1.
     */
    public void updateLandmarks(Bitmap image, float[] points) {
        this.landmarks.clear();
        // Integer division drops a trailing odd float; for 234 floats this makes 117 landmarks,
        // and landmark 5 takes points[10] and points[11].
        for (int i = 0; i < points.length / 2; i++) {
            this.landmarks.add(new Landmark(new PointF(points[i * 2], points[i * 2 + 1]), i));
        }
    }

    public List<Landmark> getLandmarks() {
        return this.landmarks;
    }

    public final List<Landmark> group(int... indices) {
        List<Landmark> list = new ArrayList<>();
        for (int index : indices) {
            // Throws IndexOutOfBoundsException when an index is at or past the list size, for
            // example 83 from LEFT_CHEEK when only 50 landmarks exist.
            list.add(this.landmarks.get(index));
        }
        return list;
    }

    public final List<Landmark> range(int from, int to) {
        // Copies the sublist, so adding to the result does not grow the face's list; to is
        // exclusive, so range(84, 96) yields the 12 landmarks 84..95.
        return new ArrayList<>(this.landmarks.subList(from, to));
    }

    public List<Landmark> getLeftEye() {
        return group(LEFT_EYE);
    }

    public List<Landmark> getRightEye() {
        return group(RIGHT_EYE);
    }

    public List<Landmark> getLeftEyebrow() {
        return group(LEFT_EYEBROW);
    }

    public List<Landmark> getRightEyebrow() {
        return group(RIGHT_EYEBROW);
    }

    public List<Landmark> getLips() {
        return range(84, 96);
    }

    public List<Landmark> getFaceOutline() {
        return range(0, 33);
    }

    public List<Landmark> getForehead() {
        // Needs all 117 landmarks; a face built from only 106 points throws here.
        return range(106, 117);
    }

    /**
     * The closed face edge: jaw 0..32, then the forehead back from 116 to 106.
     */
    public List<Landmark> getContour() {
        // getFaceOutline returns a fresh copy, so these appends leave the face's list alone; the
        // result holds 33 + 11 = 44 landmarks.
        List<Landmark> contour = getFaceOutline();
        for (int i = 116; i >= 106; i--) {
            contour.add(this.landmarks.get(i));
        }
        return contour;
    }

    public List<Landmark> getLeftCheek() {
        return group(LEFT_CHEEK);
    }

    public List<Landmark> getRightCheek() {
        return group(RIGHT_CHEEK);
    }

    public List<Landmark> getLeftArea() {
        return getLeftCheek();
    }

    public List<Landmark> getRightArea() {
        return getRightCheek();
    }

    public Landmark getLeftPupil() {
        return this.landmarks.get(LEFT_PUPIL);
    }

    public Landmark getRightPupil() {
        return this.landmarks.get(RIGHT_PUPIL);
    }

    public Landmark getLeftIris() {
        return getLeftPupil();
    }

    public Landmark getRightIris() {
        return getRightPupil();
    }

    public Rect getBounds() {
        // Starting inverted lets the first point set all four edges; with no landmarks the rect
        // stays at these extremes.
        Rect bounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (Landmark landmark : this.landmarks) {
            // The casts truncate toward zero, so x 10.7 counts as 10, and right is the largest
            // truncated x rather than one past it.
            bounds.left = Math.min(bounds.left, (int) landmark.getPoint().x);
            bounds.top = Math.min(bounds.top, (int) landmark.getPoint().y);
            bounds.right = Math.max(bounds.right, (int) landmark.getPoint().x);
            bounds.bottom = Math.max(bounds.bottom, (int) landmark.getPoint().y);
        }
        return bounds;
    }

    public float getSize() {
        Rect bounds = getBounds();
        // The larger side of the box, e.g. 200 wide by 260 high gives 260.
        return Math.max(bounds.width(), bounds.height());
    }

    public boolean isMouthOpen() {
        return this.mouthOpen;
    }

    /**
     * Writes the same flag that isMouthOpen returns and writeToParcel stores.
     */
    public void setVisible(boolean mouthOpen) {
        this.mouthOpen = mouthOpen;
    }

    public void setLensOverlay(Object lensOverlay) {
        this.lensOverlay = lensOverlay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Packs landmark i into 2i and 2i+1, the layout updateLandmarks reads; ids are not written
        // and come back as list positions.
        float[] points = new float[this.landmarks.size() * 2];
        for (int i = 0; i < this.landmarks.size(); i++) {
            points[i * 2] = this.landmarks.get(i).getPoint().x;
            points[i * 2 + 1] = this.landmarks.get(i).getPoint().y;
        }
        dest.writeFloatArray(points);
        dest.writeByte((byte) (this.mouthOpen ? 1 : 0));
    }

    public static final Creator<Face> CREATOR = new Creator<Face>() {
        @Override
        public Face createFromParcel(Parcel in) {
            return new Face(in);
        }

        @Override
        public Face[] newArray(int size) {
            return new Face[size];
        }
    };
}
