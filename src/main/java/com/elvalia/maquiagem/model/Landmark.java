/*
 * Pairs a PointF with an integer id; the point getters and setters are aliases over one field, as
 * are getId and getIndex over the other. Parceling writes x, y and id in that order, and the
 * Parcel constructor reads them back in the same order.
 */
package com.elvalia.maquiagem.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face point and its index in Face.getLandmarks(). getPoint returns the live PointF, so
 * callers that change its x and y move the landmark.
 */
public class Landmark implements Parcelable {
    public PointF point;
    public int id;

    public Landmark(PointF point, int id) {
        this.point = point;
        this.id = id;
    }

    protected Landmark(Parcel in) {
        // Java evaluates arguments left to right, so the first float becomes x, matching
        // writeToParcel.
        this.point = new PointF(in.readFloat(), in.readFloat());
        this.id = in.readInt();
    }

    public PointF getPoint() {
        return this.point;
    }

    public void setPoint(float x, float y) {
        // Changes the held PointF in place instead of replacing it, so every list or item holding
        // this Landmark sees the new position.
        this.point.set(x, y);
    }

    public PointF getPosition() {
        return this.point;
    }

    public void setPosition(float x, float y) {
        this.point.set(x, y);
    }

    public int getId() {
        return this.id;
    }

    public int getIndex() {
        return this.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.point.x);
        dest.writeFloat(this.point.y);
        dest.writeInt(this.id);
    }

    public static final Creator<Landmark> CREATOR = new Creator<Landmark>() {
        @Override
        public Landmark createFromParcel(Parcel in) {
            return new Landmark(in);
        }

        @Override
        public Landmark[] newArray(int size) {
            return new Landmark[size];
        }
    };
}
