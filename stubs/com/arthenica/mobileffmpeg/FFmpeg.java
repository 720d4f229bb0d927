package com.arthenica.mobileffmpeg;

/**
 * Stand-in for the native ffmpeg wrapper, mobile-ffmpeg's FFmpeg. There is no ffmpeg here: every
 * command fails, so the callers' paths for masks without extracted frames run.
 */
public class FFmpeg {
    private static String lastOutput = "";

    public static int execute(String command) {
        lastOutput = "ffmpeg is not available: " + command;
        return 1;
    }

    public static String getLastCommandOutput() {
        return lastOutput;
    }
}
