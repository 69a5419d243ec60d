// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.drawing.utility;

public final class ColorUtil {
    private ColorUtil() {
    }

    /**
     * An opaque ARGB colour.
     */
    public static int rgb(int red, int green, int blue) {
        return 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }
}
