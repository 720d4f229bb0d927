/*
 * Holds two integer constants, 11 and 16, for the package.
 */
package app.share;

public class ShareConstants {
    public static final int firstValue = 11;
    public static final int secondValue = 16;
}
