/*
 * Maps a deep link string to the DeepLinkResult for the screen its type names. DeepLinkParser
 * turns the URI into a type and a parameter map; segmentation and drip links carry a tab and ids
 * read from that map through tab and flag, while each other listed type yields a fixed singleton.
 * A type with no case comes back as UndefinedDeepLinkData.
 */
package com.elvalia.deeplinklib;

import android.net.Uri;

import com.elvalia.deeplinklib.model.DeepLinkObject;
import com.elvalia.deeplinklib.model.DeepLinkResult;
import com.elvalia.deeplinklib.model.drip.DeepLinkDripType;
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType;

import java.util.Locale;
import java.util.Map;

import app.deeplink.DeepLinkParser;

/** Turns a deep link URI into the start options of the screen it names. */
public final class DeepLinkResultFactory {

    private final DeepLinkParser parser = new DeepLinkParser();

    public final DeepLinkResult create(String deepLink) {
        DeepLinkObject deepLinkObject = parser.parse(Uri.parse(deepLink));
        Map<String, String> params = deepLinkObject.getParams();
        switch (deepLinkObject.getType()) {
            case SEGMENTATION:
                // A missing parameter arrives as null from the map, so an absent spiralId or
                // backgroundId passes null on, and an absent hasMotion or hasBlur becomes null
                // rather than false.
                return new DeepLinkResult.SegmentationDeepLinkData(
                        tab(DeepLinkSegmentationType.class, params.get("tab"), DeepLinkSegmentationType.SPIRAL),
                        params.get("spiralId"), params.get("backgroundId"),
                        flag(params.get("hasMotion")), flag(params.get("hasBlur")));
            case DRIP:
                return new DeepLinkResult.DripDeepLinkData(
                        tab(DeepLinkDripType.class, params.get("tab"), DeepLinkDripType.OVERLAY),
                        params.get("dripId"), params.get("backgroundId"), params.get("colorId"));
            case PORTRAIT: return DeepLinkResult.PortraitDeepLinkData.INSTANCE;
            case COLLAGE: return DeepLinkResult.CollageDeepLinkData.INSTANCE;
            case EDIT: return DeepLinkResult.EditDeepLinkData.INSTANCE;
            case SHAPE: return DeepLinkResult.ShapeDeepLinkData.INSTANCE;
            case MIRROR: return DeepLinkResult.MirrorDeepLinkData.INSTANCE;
            case SKETCH: return DeepLinkResult.SketchDeepLinkData.INSTANCE;
            case STICKER: return DeepLinkResult.StickerDeepLinkData.INSTANCE;
            case FX: return DeepLinkResult.FxDeepLinkData.INSTANCE;
            case CROP: return DeepLinkResult.CropDeepLinkData.INSTANCE;
            case CONTRAST: return DeepLinkResult.ContrastDeepLinkData.INSTANCE;
            case MAGIC: return DeepLinkResult.MagicDeepLinkData.INSTANCE;
            case PIP: return DeepLinkResult.PIPDeepLinkData.INSTANCE;
            case DOUBLE_EXPOSURE: return DeepLinkResult.DoubleExposureDeepLinkData.INSTANCE;
            case SCRAP_BOOK: return DeepLinkResult.ScrapBookDeepLinkData.INSTANCE;
            case SQUARE: return DeepLinkResult.SquareDeepLinkData.INSTANCE;
            case TEXT: return DeepLinkResult.TextDeepLinkData.INSTANCE;
            // Keeps the raw string and the parsed object, so the caller can still see what
            // arrived.
            default: return new DeepLinkResult.UndefinedDeepLinkData(deepLink, deepLinkObject);
        }
    }

    /** A missing or unknown tab name opens the default tab. */
    private static <E extends Enum<E>> E tab(Class<E> type, String name, E defaultTab) {
        // Compares against the name in upper case with the root locale, so "blur" and "Blur" both
        // give BLUR, while a null or unmatched name such as "sparkle" falls through to the
        // default.
        for (E constant : type.getEnumConstants()) {
            if (name != null && constant.name().equals(name.toUpperCase(Locale.ROOT))) return constant;
        }
        return defaultTab;
    }

    private static Boolean flag(String value) {
        // Boolean.valueOf yields true only for "true" in any letter case, so "1" or "yes" give
        // false, and an absent value stays null.
        return value != null ? Boolean.valueOf(value) : null;
    }
}
