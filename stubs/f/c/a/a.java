package f.c.a;

/**
 * Stand-in for the native ffmpeg wrapper (mobile-ffmpeg's FFmpeg: b = execute, f = the last
 * command's output). There is no ffmpeg here: every command fails, so the callers' paths for masks
 * without extracted frames run.
 */
public class a {
    private static String lastOutput = "";

    public static int b(String command) {
        lastOutput = "ffmpeg is not available: " + command;
        return 1;
    }

    public static String f() {
        return lastOutput;
    }
}
