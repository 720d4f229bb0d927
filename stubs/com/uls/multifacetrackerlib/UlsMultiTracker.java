// Stand-in for the ULSee multi-face tracker SDK (native, not served by any registry). Its licence
// check stays in force: activate(key) always refuses, so the tracker is never initialised and
// finds no face; every per-face getter then answers "no face" (null or 0).
package com.uls.multifacetrackerlib;

import android.content.Context;

public class UlsMultiTracker {

    public enum UlsTrackerInterfaceType { NV21_BYTEARRAY }

    public enum ImageDataType { ARGB, NV21 }

    public final int maxFaces;
    public boolean activated;
    public boolean initialised;

    public UlsMultiTracker(Context context, int maxFaces, UlsTrackerInterfaceType interfaceType) {
        this.maxFaces = maxFaces;
    }

    /** The SDK's licence check: no key is accepted here. */
    public boolean activate(String key) {
        this.activated = false;
        return false;
    }

    /** Initialising needs an activated tracker. */
    public boolean initialise() {
        this.initialised = this.activated;
        return this.initialised;
    }

    public void setTrackerConfidenceThreshold(float detect, float track) {
    }

    public void setTrackMode(UlsTrackerMode mode) {
    }

    public void setHighPrecision(boolean highPrecision) {
    }

    public void setSticky(boolean sticky) {
    }

    public void setMinFaceSize(int size) {
    }

    public void setFaceDetectThreadNum(int threads) {
    }

    /** An uninitialised tracker finds no face. */
    public boolean findFacesAndAdd(byte[] data, int width, int height, int rotation, ImageDataType type) {
        return false;
    }

    /** Returns the number of tracked faces: none. */
    public int update(byte[] data, int width, int height, ImageDataType type) {
        return 0;
    }

    /** 106 points (212 floats) of a tracked face, or null. */
    public float[] getShape(int face) {
        return null;
    }

    /** 66 points (132 floats) of a tracked face, or null. */
    public float[] getShape66p(int face) {
        return null;
    }

    public float[] getConfidence(int face) {
        return null;
    }

    public float[] getTranslationInImage(int face) {
        return null;
    }

    public float[] getRotationAngles(int face) {
        return null;
    }

    public float getScaleInImage(int face) {
        return 0f;
    }

    public float getPoseQuality(int face) {
        return 0f;
    }

    public float[] getGaze(int face) {
        return null;
    }

    public float[] getPupils(int face) {
        return null;
    }

    public void dispose() {
        this.initialised = false;
    }
}
