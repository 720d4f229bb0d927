package com.elvalia.adlib;

/**
 * App-open ad flag: the home screen sets it before it sends the user elsewhere in the app, so that
 * coming back is not taken for an app open.
 */
public class AdAppOpen {
    public static boolean skipNextAppOpen = false;

    public static void s(boolean skip) {
        skipNextAppOpen = skip;
    }
}
