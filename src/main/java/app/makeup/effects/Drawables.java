package app.makeup.effects;

/**
 * Drawable ids of the makeup module read through a constant class.
 */
public class Drawables {
    public static final int beauty_lens = R.drawable.beauty_lens;
}
