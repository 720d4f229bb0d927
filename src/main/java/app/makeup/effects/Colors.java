package app.makeup.effects;

/**
 * Colour ids of the makeup module read through a constant class.
 */
public class Colors {
    public static final int colorAccent = R.color.colorAccent;
}
