package app.makeup.effects;

/**
 * Layout ids of the makeup module read through a constant class.
 */
public class Layouts {
    public static final int activity_manuel_landmark = R.layout.activity_manuel_landmark;
}
