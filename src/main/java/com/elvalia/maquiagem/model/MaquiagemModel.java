/*
 * Acts as a mutable envelope: each constructor sets at most one field, and the rest are filled
 * through setters before the model is sent. The parcel carries face, face index, face count,
 * packed landmarks, item and the justDrawItems flag; handler and maquiagemView come back null
 * after a round trip. getResult exposes only the flag.
 */
package com.elvalia.maquiagem.model;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.elvalia.maquiagem.layout.MaquiagemView;

/**
 * Carries one request to the render thread and its results back: the reply Handler, the face and
 * its index, the item, the overlay view, the packed landmarks (234 floats per face) and the face
 * count. The Handler and the view live only in this process and are left out of the parcel.
 */
public class MaquiagemModel implements Parcelable {
    public Handler handler;
    public Face face;
    public int faceIndex;
    public int faceCount;
    /**
     * At 234 floats per face, face k's points start at offset 234 * k; two faces give a 468-float
     * array.
     */
    public float[] landmarks;
    public MaquiagemItem item;
    public MaquiagemView maquiagemView;
    /**
     * getResult returns this flag boxed.
     */
    public boolean justDrawItems;

    public MaquiagemModel() {
    }

    public MaquiagemModel(Handler handler) {
        this.handler = handler;
    }

    public MaquiagemModel(MaquiagemItem item) {
        this.item = item;
    }

    protected MaquiagemModel(Parcel in) {
        // Reads in the order writeToParcel writes; face and item may come back null when null was
        // written.
        this.face = in.readParcelable(Face.class.getClassLoader());
        this.faceIndex = in.readInt();
        this.faceCount = in.readInt();
        this.landmarks = in.createFloatArray();
        this.item = in.readParcelable(MaquiagemItem.class.getClassLoader());
        this.justDrawItems = in.readByte() != 0;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Face getFace() {
        return this.face;
    }

    public void setFace(Face face) {
        this.face = face;
    }

    public int getFaceIndex() {
        return this.faceIndex;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public int getFaceCount() {
        return this.faceCount;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public float[] getLandmarks() {
        return this.landmarks;
    }

    public void setLandmarks(float[] landmarks) {
        this.landmarks = landmarks;
    }

    public MaquiagemItem getItem() {
        return this.item;
    }

    public void setItem(MaquiagemItem item) {
        this.item = item;
    }

    public MaquiagemView getMaquiagemView() {
        return this.maquiagemView;
    }

    /**
     * Same field as getMaquiagemView.
     */
    public MaquiagemView getView() {
        return this.maquiagemView;
    }

    public void setMaquiagemView(MaquiagemView maquiagemView) {
        this.maquiagemView = maquiagemView;
    }

    public void setJustDrawItems(boolean justDrawItems) {
        this.justDrawItems = justDrawItems;
    }

    /**
     * The justDrawItems flag, boxed: the activity unboxes message 101's obj.
     */
    public Object getResult() {
        // Autoboxed to a Boolean.
        return this.justDrawItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Face nests its own parcel here, so its float array and mouth byte sit inside this
        // one.
        dest.writeParcelable(this.face, flags);
        dest.writeInt(this.faceIndex);
        dest.writeInt(this.faceCount);
        dest.writeFloatArray(this.landmarks);
        dest.writeParcelable(this.item, flags);
        dest.writeByte((byte) (this.justDrawItems ? 1 : 0));
    }

    public static final Creator<MaquiagemModel> CREATOR = new Creator<MaquiagemModel>() {
        @Override
        public MaquiagemModel createFromParcel(Parcel in) {
            return new MaquiagemModel(in);
        }

        @Override
        public MaquiagemModel[] newArray(int size) {
            return new MaquiagemModel[size];
        }
    };
}
