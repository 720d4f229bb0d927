package glkit.core.base.image.render.filter.geometry;

/**
 * Full-screen quad as a triangle strip, x and y in clip space.
 */
public class Geometry {
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
