/*
 * Holds the makeup tools' palettes as enums read by position, as drawArea does with an item's
 * colour index, plus guide point and icon arrays built from them, and static helpers that paint
 * one effect onto a Canvas over the photo. The guide arrays are filled during class initialisation
 * by reading GUIDE_FACE through guides(). The drawing helpers build a Path from a face's
 * landmarks, get its bounds on the photo from BitmapPathUtils and either fill it with a palette
 * colour or pass it, moved into those bounds, to a BitmapPathUtils brighten call together with the
 * paints from maskPaint and srcInPaint. createLens also stores its overlays and their placement
 * matrices in the MaquiagemView.
 */
package com.elvalia.maquiagem;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elvalia.maquiagem.layout.MaquiagemView;
import com.elvalia.maquiagem.model.Face;
import com.elvalia.maquiagem.model.Landmark;
import com.elvalia.maquiagem.model.MaquiagemItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.makeup.effects.BitmapPathUtils;
import app.makeup.effects.R;
import face.warp.LandmarkWarp;

/**
 * The makeup tools' palettes (position 0 is always "none") and the Canvas effects that the render
 * thread draws into the working photo: blush, eye bag, eye brighten and the eye lens overlay.
 */
public class MaqHelper {

    /**
     * Brow pattern anchors per pattern, {x1, y1, x2, y2}, in the 250 x 150 pattern: (x1, y1) is
     * the end nearest the nose of the unmirrored (right) brow, (x2, y2) its outer end.
     */
    public static final int[][] eyebrowAnchors = {
        {50, 85, 200, 70},
        {54, 82, 194, 73},
        {58, 79, 200, 76},
        {50, 76, 194, 70},
        {54, 85, 200, 73},
        {58, 82, 194, 76},
        {50, 79, 200, 70},
        {54, 76, 194, 73},
        {58, 85, 200, 76},
        {50, 82, 194, 70},
        {54, 79, 200, 73},
        {58, 76, 194, 76}
    };

    /**
     * The guide face: the tracker's 106 points on the 400 x 500 guide image of the fine-tune
     * screen, extended to 117 like a tracked face. Each *_GUIDES array holds the guide points of
     * the landmarks that screen lists for a tool, in the same order.
     */
    public static final float[] GUIDE_FACE = LandmarkWarp.warpLowerFace(new float[]{
            90, 200, 91, 223, 92, 245, 95, 267, 98, 288, 103, 308, 109, 328, 115, 346,
            122, 363, 130, 378, 139, 391, 148, 403, 158, 412, 168, 420, 179, 426, 189, 429,
            200, 430, 211, 429, 221, 426, 232, 420, 242, 412, 252, 403, 261, 391, 270, 378,
            278, 363, 285, 346, 291, 328, 297, 308, 302, 288, 305, 267, 308, 245, 309, 223,
            310, 200, 110, 165, 128, 159, 145, 157, 162, 159, 180, 165, 220, 165, 238, 159,
            255, 157, 272, 159, 290, 165, 200, 190, 200, 215, 200, 240, 200, 265, 180, 285,
            190, 290, 200, 293, 210, 290, 220, 285, 120, 215, 135, 207, 165, 207, 180, 215,
            165, 222, 135, 222, 220, 215, 235, 207, 265, 207, 280, 215, 265, 222, 235, 222,
            115, 175, 136, 176, 157, 175, 178, 172, 222, 172, 243, 175, 264, 176, 285, 175,
            150, 204, 150, 225, 150, 215, 250, 204, 250, 225, 250, 215, 188, 225, 212, 225,
            185, 260, 215, 260, 175, 280, 225, 280, 165, 340, 175, 332, 187, 327, 200, 329,
            213, 327, 225, 332, 235, 340, 225, 350, 213, 356, 200, 358, 187, 356, 175, 350,
            172, 340, 187, 337, 200, 338, 213, 337, 228, 340, 213, 343, 200, 344, 187, 343,
            150, 215, 250, 215,
    });
    /**
     * Static fields initialise in textual order, so these must stay below GUIDE_FACE: guides()
     * reads it, and placed above it they would find it still null. Points come out group by group
     * in argument order, so EYE_GUIDES holds the left eye points, the left pupil, the right eye
     * points, then the right pupil.
     */
    public static final PointF[] EYE_GUIDES = guides(Face.LEFT_EYE, new int[]{Face.LEFT_PUPIL}, Face.RIGHT_EYE, new int[]{Face.RIGHT_PUPIL});
    public static final PointF[] EYEBROW_GUIDES = guides(Face.LEFT_EYEBROW, Face.RIGHT_EYEBROW);
    /**
     * range is half-open: range(84, 96) gives the twelve indices 84 to 95.
     */
    public static final PointF[] LIP_GUIDES = guides(range(84, 96));
    public static final PointF[] NOSE_GUIDES = guides(new int[]{37, 43, 49, 82, 55, 38, 83, 58});
    public static final PointF[] FOUNDATION_GUIDES = guides(range(0, 33), Face.LEFT_EYE, Face.RIGHT_EYE, range(106, 117));
    public static final PointF[] CONTOUR_GUIDES = guides(new int[]{2, 30, 44});
    public static final PointF[] BLUSH_GUIDES = guides(Face.LEFT_CHEEK, Face.RIGHT_CHEEK);
    /**
     * The ranges leave out indices 67, 68, 104 and 105.
     */
    public static final PointF[] AUTO_GUIDES = guides(range(0, 67), range(69, 104), range(106, 117));

    /**
     * Returns from up to but not including to, e.g. range(0, 3) is {0, 1, 2}; equal bounds give an
     * empty array and from above to throws NegativeArraySizeException.
     */
    public static int[] range(int from, int to) {
        int[] indices = new int[to - from];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = from + i;
        }
        return indices;
    }

    /**
     * GUIDE_FACE stores points as flat x, y pairs, so point n is read from entries 2n and 2n + 1,
     * e.g. index 3 reads entries 6 and 7; an index past the last point throws
     * ArrayIndexOutOfBoundsException. A new PointF is made for every index, duplicates included.
     */
    public static PointF[] guides(int[]... groups) {
        List<PointF> points = new ArrayList<>();
        for (int[] group : groups) {
            for (int index : group) {
                points.add(new PointF(GUIDE_FACE[index * 2], GUIDE_FACE[index * 2 + 1]));
            }
        }
        return points.toArray(new PointF[0]);
    }

    /**
     * One icon per enum constant in declaration order, so an icon's position is its pattern's
     * ordinal, with NONE's maq_none at 0.
     */
    public static final int[] EYELASH_PATTERN_ICONS = icons(PatternPaletteEyelash.values());
    public static final int[] EYEBROW_PATTERN_ICONS = icons(PatternPaletteEyebrow.values());
    public static final int[] EYELINE_PATTERN_ICONS = icons(PatternPaletteEyeline.values());

    /**
     * Colour icons of the eyeshadow and contour palettes, in palette order.
     */
    public static final int[] EYELID_COLOR_ICONS = {
            R.drawable.maq_none, R.drawable.eyelid_color_1, R.drawable.eyelid_color_2,
            R.drawable.eyelid_color_3, R.drawable.eyelid_color_4, R.drawable.eyelid_color_5,
            R.drawable.eyelid_color_6, R.drawable.eyelid_color_7, R.drawable.eyelid_color_8,
            R.drawable.eyelid_color_9, R.drawable.eyelid_color_10, R.drawable.eyelid_color_11,
            R.drawable.eyelid_color_12, R.drawable.eyelid_color_13, R.drawable.eyelid_color_14
    };
    public static final int[] CONTOUR_COLOR_ICONS = {
            R.drawable.maq_none, R.drawable.contour_color_1, R.drawable.contour_color_2,
            R.drawable.contour_color_3, R.drawable.contour_color_4, R.drawable.contour_color_5,
            R.drawable.contour_color_6
    };

    /**
     * Lets icons() read the drawable of any palette enum that implements it.
     */
    public interface Pattern {
        int getDrawableId();
    }

    /**
     * Copies each pattern's drawable id into the same position; an empty array gives an empty
     * result.
     */
    public static int[] icons(Pattern[] patterns) {
        int[] icons = new int[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            icons[i] = patterns[i].getDrawableId();
        }
        return icons;
    }

    public enum ColorPaletteLip {
        /**
         * Colours are packed ARGB ints as Paint.setColor takes them, and NONE is 0.
         */
        NONE(0), LIP_1(0xFF991A4C), LIP_2(0xFFBF3769), LIP_3(0xFFE55E8D),
        LIP_4(0xFF8C1239), LIP_5(0xFFB22C54), LIP_6(0xFFD85075), LIP_7(0xFF7F0B28),
        LIP_8(0xFFA52240), LIP_9(0xFFCC435F), LIP_10(0xFF72333E), LIP_11(0xFF991A2D),
        LIP_12(0xFFBF3749), LIP_13(0xFFE55E6C), LIP_14(0xFF8C121C), LIP_15(0xFFB22C34),
        LIP_16(0xFFD85055), LIP_17(0xFF7F0B0C), LIP_18(0xFFA52422), LIP_19(0xFFCC4843),
        LIP_20(0xFF723733), LIP_21(0xFF99241A), LIP_22(0xFFBF4637), LIP_23(0xFFE56F5E),
        LIP_24(0xFF8C2512), LIP_25(0xFFB2442C), LIP_26(0xFFD86C50), LIP_27(0xFF7F250B),
        LIP_28(0xFFA54322), LIP_29(0xFFCC6943), LIP_30(0xFF724633), LIP_31(0xFF99431A),
        LIP_32(0xFFBF6637), LIP_33(0xFFE5905E), LIP_34(0xFF8C4212), LIP_35(0xFFB2642C),
        LIP_36(0xFFD88C50), LIP_37(0xFF7F410B), LIP_38(0xFFA56322);
        public final int color;

        ColorPaletteLip(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Colour 0 leaves the foundation mask empty.
     */
    public enum ColorPaletteFoundation {
        NONE(0), BASE_1(0xFFF7DECC), BASE_2(0xFFEFD4C0), BASE_3(0xFFE8CAB4),
        BASE_4(0xFFE0C0A9), BASE_5(0xFFD8B79E), BASE_6(0xFFD1AD94), BASE_7(0xFFC9A48A),
        BASE_8(0xFFC19B80), BASE_9(0xFFBA9377), BASE_10(0xFFB28A6E), BASE_11(0xFFAA8265),
        BASE_12(0xFFA37A5D), BASE_13(0xFF9B7255), BASE_14(0xFF936B4D), BASE_15(0xFF8C6346);
        public final int color;

        ColorPaletteFoundation(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ColorPaletteEyeColor {
        NONE(0), EYE_1(0xFFCC8E51), EYE_2(0xFFCCCC51), EYE_3(0xFF8ECC51),
        EYE_4(0xFF51CC51), EYE_5(0xFF51CC8E), EYE_6(0xFF51CCCC), EYE_7(0xFF518ECC),
        EYE_8(0xFF5151CC), EYE_9(0xFF8E51CC), EYE_10(0xFFCC51CC), EYE_11(0xFFCC518E);
        public final int color;

        ColorPaletteEyeColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * drawArea picks from this enum by the item's colour index, so that index must stay below
     * values().length, here 16, or it throws.
     */
    public enum ColorPaletteBlush {
        NONE(0), BLUSH_1(0xFFEA819C), BLUSH_2(0xFFE26682), BLUSH_3(0xFFDB4C68),
        BLUSH_4(0xFFD38995), BLUSH_5(0xFFCB707B), BLUSH_6(0xFFC45861), BLUSH_7(0xFFBC4247),
        BLUSH_8(0xFFB57576), BLUSH_9(0xFFAD615F), BLUSH_10(0xFFA5504A), BLUSH_11(0xFF9E4137),
        BLUSH_12(0xFF966861), BLUSH_13(0xFF8E594E), BLUSH_14(0xFF874B3C), BLUSH_15(0xFF7F402C);
        public final int color;

        ColorPaletteBlush(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Also the eyeliner colours.
     */
    public enum ColorPaletteEyelash {
        /**
         * NONE's 0 comes first, as in the other colour palettes.
         */
        NONE(0), LASH_1(0xFF000000), LASH_2(0xFF101010), LASH_3(0xFF3B2414),
        LASH_4(0xFF1A2A5C), LASH_5(0xFF4B1A4B);
        public final int color;

        ColorPaletteEyelash(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ColorPaletteEyebrow {
        NONE(0), BROW_1(0xFF2D2016), BROW_2(0xFF3D2B1E), BROW_3(0xFF4C3626),
        BROW_4(0xFF5B412D), BROW_5(0xFF6B4C35), BROW_6(0xFF7A563D), BROW_7(0xFF896144),
        BROW_8(0xFF996C4C), BROW_9(0xFFA87754);
        public final int color;

        ColorPaletteEyebrow(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Four colours per entry, one for each eyeshadow layer (shadow_a to shadow_d).
     */
    public enum ColorPaletteEyelid {
        /**
         * NONE keeps four zero entries, so every entry has one colour per layer.
         */
        NONE(new int[]{0, 0, 0, 0}),
        LID_1(new int[]{0xFFD88D56, 0xFF995A2D, 0xFFF2D079, 0xFFFFD2B2}),
        LID_2(new int[]{0xFFD8C356, 0xFF99872D, 0xFFE1F279, 0xFFFFF2B2}),
        LID_3(new int[]{0xFFB6D856, 0xFF7D992D, 0xFFAEF279, 0xFFEBFFB2}),
        LID_4(new int[]{0xFF80D856, 0xFF50992D, 0xFF7BF279, 0xFFCAFFB2}),
        LID_5(new int[]{0xFF56D863, 0xFF2D9938, 0xFF79F2A9, 0xFFB2FFBA}),
        LID_6(new int[]{0xFF56D89A, 0xFF2D9965, 0xFF79F2DC, 0xFFB2FFDA}),
        LID_7(new int[]{0xFF56D8D0, 0xFF2D9992, 0xFF79D5F2, 0xFFB2FFFA}),
        LID_8(new int[]{0xFF56A9D8, 0xFF2D7299, 0xFF79A2F2, 0xFFB2E3FF}),
        LID_9(new int[]{0xFF5673D8, 0xFF2D4599, 0xFF8279F2, 0xFFB2C3FF}),
        LID_10(new int[]{0xFF7056D8, 0xFF432D99, 0xFFB579F2, 0xFFC1B2FF}),
        LID_11(new int[]{0xFFA756D8, 0xFF702D99, 0xFFE879F2, 0xFFE1B2FF}),
        LID_12(new int[]{0xFFD856D3, 0xFF992D94, 0xFFF279C9, 0xFFFFB2FB}),
        LID_13(new int[]{0xFFD8569C, 0xFF992D67, 0xFFF27996, 0xFFFFB2DB}),
        LID_14(new int[]{0xFFD85666, 0xFF992D3A, 0xFFF28E79, 0xFFFFB2BB});
        public final int[] colors;

        ColorPaletteEyelid(int[] colors) {
            this.colors = colors;
        }

        public int[] getColors() {
            return this.colors;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * {highlight colour, contour colour} per entry.
     */
    public enum ColorPaletteColorContour {
        /**
         * NONE keeps both entries at zero.
         */
        NONE(new int[]{0, 0}),
        CONTOUR_1(new int[]{0xFFF7DAB9, 0xFF7F5A46}),
        CONTOUR_2(new int[]{0xFFEFD4B3, 0xFF72513F}),
        CONTOUR_3(new int[]{0xFFE8CDAE, 0xFF664838}),
        CONTOUR_4(new int[]{0xFFE0C6A8, 0xFF593F31}),
        CONTOUR_5(new int[]{0xFFD8BFA2, 0xFF4C362A}),
        CONTOUR_6(new int[]{0xFFD1B99C, 0xFF3F2D23});
        public final int[] colors;

        ColorPaletteColorContour(int[] colors) {
            this.colors = colors;
        }

        public int[] getColors() {
            return this.colors;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Lash patterns in a 600 x 400 pattern space, eye corners at (229, 207) and (385, 227).
     */
    public enum PatternPaletteEyelash implements Pattern {
        NONE(R.drawable.maq_none), LASH_1(R.drawable.eyelash_pattern_1), LASH_2(R.drawable.eyelash_pattern_2),
        LASH_3(R.drawable.eyelash_pattern_3), LASH_4(R.drawable.eyelash_pattern_4), LASH_5(R.drawable.eyelash_pattern_5),
        LASH_6(R.drawable.eyelash_pattern_6), LASH_7(R.drawable.eyelash_pattern_7), LASH_8(R.drawable.eyelash_pattern_8),
        LASH_9(R.drawable.eyelash_pattern_9), LASH_10(R.drawable.eyelash_pattern_10), LASH_11(R.drawable.eyelash_pattern_11),
        LASH_12(R.drawable.eyelash_pattern_12), LASH_13(R.drawable.eyelash_pattern_13), LASH_14(R.drawable.eyelash_pattern_14),
        LASH_15(R.drawable.eyelash_pattern_15), LASH_16(R.drawable.eyelash_pattern_16);
        public final int drawableId;

        PatternPaletteEyelash(int drawableId) {
            this.drawableId = drawableId;
        }

        public int getDrawableId() {
            return this.drawableId;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Brow patterns in a 250 x 150 pattern space, placed by eyebrowAnchors.
     */
    public enum PatternPaletteEyebrow implements Pattern {
        NONE(R.drawable.maq_none), BROW_1(R.drawable.eyebrow_pattern_1), BROW_2(R.drawable.eyebrow_pattern_2),
        BROW_3(R.drawable.eyebrow_pattern_3), BROW_4(R.drawable.eyebrow_pattern_4), BROW_5(R.drawable.eyebrow_pattern_5),
        BROW_6(R.drawable.eyebrow_pattern_6), BROW_7(R.drawable.eyebrow_pattern_7), BROW_8(R.drawable.eyebrow_pattern_8),
        BROW_9(R.drawable.eyebrow_pattern_9), BROW_10(R.drawable.eyebrow_pattern_10), BROW_11(R.drawable.eyebrow_pattern_11);
        public final int drawableId;

        PatternPaletteEyebrow(int drawableId) {
            this.drawableId = drawableId;
        }

        public int getDrawableId() {
            return this.drawableId;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Eyeliner patterns in the lash patterns' 600 x 400 space.
     */
    public enum PatternPaletteEyeline implements Pattern {
        NONE(R.drawable.maq_none), LINE_1(R.drawable.eyeline_pattern_1), LINE_2(R.drawable.eyeline_pattern_2),
        LINE_3(R.drawable.eyeline_pattern_3), LINE_4(R.drawable.eyeline_pattern_4), LINE_5(R.drawable.eyeline_pattern_5),
        LINE_6(R.drawable.eyeline_pattern_6), LINE_7(R.drawable.eyeline_pattern_7), LINE_8(R.drawable.eyeline_pattern_8),
        LINE_9(R.drawable.eyeline_pattern_9), LINE_10(R.drawable.eyeline_pattern_10), LINE_11(R.drawable.eyeline_pattern_11);
        public final int drawableId;

        PatternPaletteEyeline(int drawableId) {
            this.drawableId = drawableId;
        }

        public int getDrawableId() {
            return this.drawableId;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Eyeshadow patterns: entry N is drawn from shadow_aN to shadow_dN; its icon is shadow_aN.
     */
    public enum PatternPaletteEyelid {
        /**
         * These enums hold only an icon and do not implement Pattern, so icons() cannot take them.
         */
        NONE(R.drawable.maq_none), LID_1(R.drawable.shadow_a1), LID_2(R.drawable.shadow_a2),
        LID_3(R.drawable.shadow_a3), LID_4(R.drawable.shadow_a4), LID_5(R.drawable.shadow_a5);
        public final int icon;

        PatternPaletteEyelid(int icon) {
            this.icon = icon;
        }

        public int getIcon() {
            return this.icon;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum PatternPaletteAuto {
        NONE(R.drawable.maq_none), AUTO_1(R.drawable.auto_preset_1), AUTO_2(R.drawable.auto_preset_2),
        AUTO_3(R.drawable.auto_preset_3), AUTO_4(R.drawable.auto_preset_4), AUTO_5(R.drawable.auto_preset_5),
        AUTO_6(R.drawable.auto_preset_6), AUTO_7(R.drawable.auto_preset_7), AUTO_8(R.drawable.auto_preset_8);
        public final int icon;

        PatternPaletteAuto(int icon) {
            this.icon = icon;
        }

        public int getIcon() {
            return this.icon;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum PatternPaletteBlush {
        NONE(R.drawable.maq_none), BLUSH_1(R.drawable.blush_pattern_1), BLUSH_2(R.drawable.blush_pattern_2),
        BLUSH_3(R.drawable.blush_pattern_3), BLUSH_4(R.drawable.blush_pattern_4), BLUSH_5(R.drawable.blush_pattern_5),
        BLUSH_6(R.drawable.blush_pattern_6), BLUSH_7(R.drawable.blush_pattern_7), BLUSH_8(R.drawable.blush_pattern_8),
        BLUSH_9(R.drawable.blush_pattern_9), BLUSH_10(R.drawable.blush_pattern_10), BLUSH_11(R.drawable.blush_pattern_11),
        BLUSH_12(R.drawable.blush_pattern_12), BLUSH_13(R.drawable.blush_pattern_13), BLUSH_14(R.drawable.blush_pattern_14),
        BLUSH_15(R.drawable.blush_pattern_15), BLUSH_16(R.drawable.blush_pattern_16), BLUSH_17(R.drawable.blush_pattern_17),
        BLUSH_18(R.drawable.blush_pattern_18), BLUSH_19(R.drawable.blush_pattern_19), BLUSH_20(R.drawable.blush_pattern_20),
        BLUSH_21(R.drawable.blush_pattern_21), BLUSH_22(R.drawable.blush_pattern_22), BLUSH_23(R.drawable.blush_pattern_23),
        BLUSH_24(R.drawable.blush_pattern_24), BLUSH_25(R.drawable.blush_pattern_25);
        public final int icon;

        PatternPaletteBlush(int icon) {
            this.icon = icon;
        }

        public int getIcon() {
            return this.icon;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * Contour patterns: entry N is drawn from contourN and highlightN; its icon is contourN.
     */
    public enum IconPaletteContour {
        NONE(R.drawable.maq_none), CONTOUR_1(R.drawable.contour1), CONTOUR_2(R.drawable.contour2),
        CONTOUR_3(R.drawable.contour3), CONTOUR_4(R.drawable.contour4), CONTOUR_5(R.drawable.contour5),
        CONTOUR_6(R.drawable.contour6);
        public final int icon;

        IconPaletteContour(int icon) {
            this.icon = icon;
        }

        public int getIcon() {
            return this.icon;
        }

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }


    /**
     * Blush: the cheek area filled with the palette colour, blurred by a quarter of its width, at
     * the item's intensity. Colour 0 draws nothing.
     */
    public static void drawArea(Face face, Bitmap photo, List<Landmark> area, MaquiagemItem item, Canvas canvas) {
        // Colour index 0 gives NONE's colour 0, which returns below before anything is drawn.
        int color = ColorPaletteBlush.values()[item.getColorIndex()].getColor();
        Path path = BitmapPathUtils.createLandmarkPolygon(area);
        if (color == 0 || path == null) {
            return;
        }
        RectF bounds = new RectF();
        // Exact bounds (true) give the width that sets the blur radius.
        path.computeBounds(bounds, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Alpha is intensity times 2.55, truncated, so 100 gives 255 and 50 gives 127.
        paint.setAlpha((int) (item.getIntensity() * 2.55f));
        // An 80 px wide cheek blurs with radius 20; narrower than 4 px, no blur is set, which also
        // keeps a zero-width area from giving BlurMaskFilter a radius of 0.
        if (bounds.width() >= 4) {
            paint.setMaskFilter(new BlurMaskFilter(bounds.width() / 4, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Eye bag: the band under the lower lid, as deep as the eye is tall, brightened by half the
     * intensity with a soft edge.
     */
    public static void drawOverlay(Bitmap photo, Face face, int intensity, Canvas canvas, boolean left) {
        List<Landmark> eye = left ? face.getLeftEye() : face.getRightEye();
        // The vertical gap between eye points 2 and 6 is the band's depth, e.g. 20 px.
        float depth = Math.abs(eye.get(6).getPoint().y - eye.get(2).getPoint().y);
        Path path = new Path();
        path.moveTo(eye.get(4).getPoint().x, eye.get(4).getPoint().y);
        // i % 8 wraps 8 to 0, so this edge runs along points 4, 5, 6, 7 and 0.
        for (int i = 5; i <= 8; i++) {
            PointF p = eye.get(i % 8).getPoint();
            path.lineTo(p.x, p.y);
        }
        // The return edge visits the same points in reverse, each moved down: the two ends by half
        // the depth and the middle three by 1.2 times it, e.g. 10 px and 24 px for a depth of 20.
        for (int i = 8; i >= 4; i--) {
            PointF p = eye.get(i % 8).getPoint();
            // The band is deepest under the middle of the lid.
            path.lineTo(p.x, p.y + depth * (i == 4 || i == 8 ? 0.5f : 1.2f));
        }
        path.close();
        // Half the depth, truncated and at least 1, e.g. 10 for a depth of 20 and 1 for a depth of
        // 1.5; the same value goes to getPathClipRect and to the brighten call.
        int blur = Math.max((int) (depth / 2), 1);
        Rect bounds = BitmapPathUtils.getPathClipRect(path, photo, blur);
        // Empty bounds draw nothing.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // The path moves into the bounds' own coordinates, with (bounds.left, bounds.top) as
        // origin, to match the bounds passed along with it.
        path.offset(-bounds.left, -bounds.top);
        // The brighten amount is half the intensity, e.g. 80 gives 40; fresh paints are built for
        // every call.
        BitmapPathUtils.drawBrightenedBlurRegion(canvas, photo, path, bounds, maskPaint(), srcInPaint(), new Paint(Paint.FILTER_BITMAP_FLAG), intensity / 2, 10, blur);
    }

    /**
     * Eye brighten: the eye opening brightened by half the item's intensity.
     */
    public static void drawEyeArea(List<Landmark> eye, Bitmap photo, MaquiagemItem item, Canvas canvas) {
        // The path here is built by createSplinePath from the eye landmarks, where drawOverlay and
        // lensOverlay use a polygon.
        Path path = BitmapPathUtils.createSplinePath(eye);
        Rect bounds = BitmapPathUtils.getPathClipRect(path, photo, 5);
        // As in drawOverlay, the path moves into the bounds' coordinates before the brighten call.
        path.offset(-bounds.left, -bounds.top);
        // The brighten amount is half the item's intensity, e.g. 60 gives 30.
        BitmapPathUtils.drawBrightenedRegion(canvas, photo, path, bounds, maskPaint(), srcInPaint(), new Paint(Paint.FILTER_BITMAP_FLAG), item.getIntensity() / 2);
    }

    /**
     * Eye colour: for each eye the lens image, sized to the iris (0.45 of the eye's corner
     * distance) and centred on it, cut to the eye opening. The view draws it with its eye paint,
     * which holds the chosen colour. Returns {left, right}.
     */
    public static Bitmap[] createLens(Bitmap lens, List<Landmark> leftEye, PointF leftIris, List<Landmark> rightEye, PointF rightIris, Bitmap photo, MaquiagemItem item, MaquiagemView view) {
        // Both matrices start as identity; lensOverlay fills each with its eye's offset so the
        // view can place the two overlays separately.
        Matrix leftMatrix = new Matrix();
        Matrix rightMatrix = new Matrix();
        // Either overlay is null when the lens is null or that eye's bounds are empty, and it
        // reaches the view as null.
        Bitmap[] overlays = {lensOverlay(lens, leftEye, leftIris, photo, leftMatrix), lensOverlay(lens, rightEye, rightIris, photo, rightMatrix)};
        view.leftEyeBitmap = overlays[0];
        view.leftEyeMatrix = leftMatrix;
        view.rightEyeBitmap = overlays[1];
        view.rightEyeMatrix = rightMatrix;
        // Set to true in every case, whatever the two overlays are.
        view.isEyeEnabled = true;
        return overlays;
    }

    public static Bitmap lensOverlay(Bitmap lens, List<Landmark> eye, PointF iris, Bitmap photo, Matrix placement) {
        Path path = BitmapPathUtils.createLandmarkPolygon(eye);
        Rect bounds = BitmapPathUtils.getPathClipRect(path, photo, 0);
        // A null lens or empty bounds returns null and leaves placement as identity.
        if (lens == null || bounds.width() <= 0 || bounds.height() <= 0) {
            return null;
        }
        // The radius is 0.225 of the distance between points 0 and 4, so the lens square is 0.45
        // of it across, e.g. points 100 px apart give radius 22.5 and a 45 px square.
        float radius = (float) Math.hypot(eye.get(4).getPoint().x - eye.get(0).getPoint().x, eye.get(4).getPoint().y - eye.get(0).getPoint().y) * 0.225f;
        // The overlay is only as large as the eye's bounds, not the photo, so placement must carry
        // the offset.
        Bitmap overlay = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        path.offset(-bounds.left, -bounds.top);
        // Clipping to the eye outline cuts off any part of the lens that falls outside it.
        canvas.clipPath(path);
        float x = iris.x - bounds.left;
        // The iris moves into overlay coordinates, e.g. iris (310, 220) in bounds starting at
        // (280, 200) is drawn around (30, 20).
        float y = iris.y - bounds.top;
        canvas.drawBitmap(lens, null, new RectF(x - radius, y - radius, x + radius, y + radius), new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Translating by the bounds' corner puts the overlay back over its eye when the view draws
        // it with this matrix.
        placement.setTranslate(bounds.left, bounds.top);
        return overlay;
    }

    /**
     * Opaque white, filled and stroked, so a path drawn with it covers its area and outline; each
     * call returns a new Paint, so one caller's changes do not reach another.
     */
    public static Paint maskPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        return paint;
    }

    /**
     * SRC_IN keeps source pixels only where the destination already has alpha, such as inside a
     * shape drawn with maskPaint.
     */
    public static Paint srcInPaint() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return paint;
    }
}
