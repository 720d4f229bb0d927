/*
 * Lists the deep link kinds as constants, each holding a fixed lowercase name string that
 * getDeepLinkTypeName returns.
 */
package com.elvalia.deeplinklib.model;

public enum DeepLinkType {
    SEGMENTATION("segmentation"),
    DRIP("drip"),
    PORTRAIT("portrait"),
    COLLAGE("collage"),
    EDIT("edit"),
    SHAPE("shape"),
    MIRROR("mirror"),
    SKETCH("sketch"),
    STICKER("sticker"),
    FX("fx"),
    CROP("crop"),
    CONTRAST("contrast"),
    MAGIC("magic"),
    PIP("pip"),
    DOUBLE_EXPOSURE("double_exposure"),
    SCRAP_BOOK("scrap_book"),
    SQUARE("square"),
    TEXT("text"),
    UNDEFINED("");

    /**
     * Set once per constant; differs from name(), which gives the constant identifier, as in
     * DOUBLE_EXPOSURE against double_exposure.
     */
    private final String deepLinkTypeName;

    DeepLinkType(String deepLinkTypeName) {
        this.deepLinkTypeName = deepLinkTypeName;
    }

    public final String getDeepLinkTypeName() {
        return this.deepLinkTypeName;
    }
}
