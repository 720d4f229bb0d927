package com.elvalia.deeplinklib;

/**
 * The app's own deep links (home buttons and stories). The host names the deep link type and the
 * query names the editor's start options, as DeepLinkResultFactory reads them.
 */
public enum DeepLinks {
    SPIRAL("app://segmentation?tab=spiral"),
    BACKGROUND("app://segmentation?tab=background"),
    MOTION("app://segmentation?tab=motion"),
    BLUR("app://segmentation?tab=blur"),
    DRIP("app://drip?tab=overlay"),
    STICKER("app://sticker"),
    COLLAGE("app://collage"),
    MIRROR("app://mirror");

    private static final DeepLinkResultFactory RESULT_FACTORY = new DeepLinkResultFactory();

    private final String deepLink;

    DeepLinks(String deepLink) {
        this.deepLink = deepLink;
    }

    public final String e() {
        return this.deepLink;
    }

    public static DeepLinkResultFactory resultFactory() {
        return RESULT_FACTORY;
    }
}
