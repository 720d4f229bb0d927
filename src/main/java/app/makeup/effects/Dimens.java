package app.makeup.effects;

/**
 * Dimension ids of the makeup module read through a constant class.
 */
public class Dimens {
    public static final int maq_start_point_seekbar_height = R.dimen.maq_start_point_seekbar_height;
}
