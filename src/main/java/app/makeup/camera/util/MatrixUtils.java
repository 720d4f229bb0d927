/*
 * Picks one of the shared rotation tables and mirrors a copy of it, so the flips act on the
 * already rotated coordinates.
 */
package app.makeup.camera.util;

import com.elvalia.facearlib.filter.Rotation;

import glkit.core.base.image.render.filter.geometry.TextureCoordinates;

/**
 * Texture coordinates for a rotated and optionally flipped quad, in the vertex order of
 * Geometry.CUBE.
 */
public class MatrixUtils {

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotated;
        // A null rotation throws NullPointerException at this switch; any constant without a case
        // uses the unrotated table.
        switch (rotation) {
            case ROTATION_90:
                rotated = TextureCoordinates.TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                rotated = TextureCoordinates.TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                rotated = TextureCoordinates.TEXTURE_ROTATED_270;
                break;
            default:
                rotated = TextureCoordinates.TEXTURE_NO_ROTATION;
                break;
        }
        // Cloned because the tables are shared static arrays; flipping in place would change them
        // for every caller.
        rotated = rotated.clone();
        // Even indices are x and odd ones are y: a horizontal flip maps (0, 1) to (1, 1).
        for (int i = 0; i < rotated.length; i += 2) {
            if (flipHorizontal) {
                rotated[i] = 1.0f - rotated[i];
            }
            if (flipVertical) {
                rotated[i + 1] = 1.0f - rotated[i + 1];
            }
        }
        return rotated;
    }
}
