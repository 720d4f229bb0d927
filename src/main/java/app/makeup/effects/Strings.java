/*
 * Each constant holds the same id as the R.string field of that name, so other code can take the
 * module's string resource ids from Strings rather than from R. The values are resource ids, not
 * text: resolve one with Context.getString or pass it to setText(int).
 */
package app.makeup.effects;

/**
 * String ids of the makeup module read through a constant class.
 */
public class Strings {
    public static final int fine_tune = R.string.fine_tune;
    public static final int eye_color = R.string.eye_color;
    public static final int eye_lashes = R.string.eye_lashes;
    public static final int eye_liner = R.string.eye_liner;
    public static final int eye_shadow = R.string.eye_shadow;
    public static final int eyebag = R.string.eyebag;
    public static final int enlarge = R.string.enlarge;
    public static final int eyebrow = R.string.eyebrow;
    public static final int brighten = R.string.brighten;
    public static final int lip = R.string.lip;
    public static final int teeth = R.string.teeth;
    public static final int nose_beauty = R.string.nose_beauty;
    public static final int foundation = R.string.foundation;
    public static final int contour = R.string.contour;
    public static final int blush = R.string.blush;
    public static final int auto = R.string.auto;
    public static final int mouth_open = R.string.mouth_open;
    public static final int mouth_closed = R.string.mouth_closed;
}
