/*
 * Holds an ad's pixel width and height and classifies the pair into one of eight fixed SizeType
 * constants or FREE_SIZE. The constructor derives sizeType through sizeTypeOf. fromSizeType goes
 * the other way by reading the digits out of a constant's name, so the two methods stay consistent
 * only while each constant's name spells its own dimensions.
 */
package com.elvovia.ad.internal.ad;

public class AdSize {

    public final int width;
    public final int height;

    /**
     * Always derived from width and height in the constructor and never passed in, so it cannot
     * disagree with them.
     */
    public final SizeType sizeType;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.sizeType = sizeTypeOf(width, height);
    }

    /**
     * Matches exact pairs only: 320x180 gives W320_H180, 180x320 gives W180_H320, and 321x180
     * falls through to FREE_SIZE.
     */
    public static SizeType sizeTypeOf(int width, int height) {
        if (width == 320 && height == 180) {
            return SizeType.W320_H180;
        }
        if (width == 640 && height == 360) {
            return SizeType.W640_H360;
        }
        if (width == 300 && height == 250) {
            return SizeType.W300_H250;
        }
        if (width == 600 && height == 500) {
            return SizeType.W600_H500;
        }
        if (width == 180 && height == 320) {
            return SizeType.W180_H320;
        }
        if (width == 360 && height == 640) {
            return SizeType.W360_H640;
        }
        if (width == 250 && height == 300) {
            return SizeType.W250_H300;
        }
        if (width == 500 && height == 600) {
            return SizeType.W500_H600;
        }
        return SizeType.FREE_SIZE;
    }

    /**
     * FREE_SIZE has no dimensions in its name to rebuild, so it is rejected before any parsing.
     */
    public static AdSize fromSizeType(final SizeType sizeType) {
        if (sizeType == SizeType.FREE_SIZE) {
            throw new IllegalArgumentException("Require non-FREE_SIZE");
        } else {
            try {
                // Width and height are parsed from the constant name, e.g. W320_H180
                final int w = Integer.parseInt(sizeType.toString().split("_")[0].substring(1));
                // For W640_H360 the second piece is H360, which becomes 360; any failure while
                // parsing is rethrown as IllegalArgumentException.
                final int h = Integer.parseInt(sizeType.toString().split("_")[1].substring(1));
                return new AdSize(w, h);
            } catch (Throwable unused) {
                throw new IllegalArgumentException("Unexpected SizeType");
            }
        }
    }

    public enum SizeType {

        W320_H180(1),
        W640_H360(2),
        W300_H250(3),
        W600_H500(4),
        W180_H320(5),
        W360_H640(6),
        W250_H300(7),
        W500_H600(8),
        FREE_SIZE(9);

        /**
         * The argument is accepted but not stored, so the constants expose no numeric code.
         */
        SizeType(int h) {
            // does nothing
        }
    }
}
