package app.makeup.effects;

/**
 * View ids of the makeup module read through a constant class.
 */
public class Ids {
    public static final int landmark_view_container = R.id.landmark_view_container;
    public static final int maq_land_label = R.id.maq_land_label;
    public static final int maq_landmark_preview = R.id.maq_landmark_preview;
    public static final int maq_switch_mouth = R.id.maq_switch_mouth;
    public static final int maq_switch_mouth_label = R.id.maq_switch_mouth_label;
}
