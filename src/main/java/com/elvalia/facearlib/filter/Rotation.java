package com.elvalia.facearlib.filter;

/**
 * Rotation enumerator for handling screen rotations.
 * <strong>Coding notes</strong>: do not change the order of enumeration elements.
 */
public enum Rotation {
    /**
     * Values step by a quarter turn in declaration order, so the ordinal times 90 gives the angle
     * in degrees.
     */
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
