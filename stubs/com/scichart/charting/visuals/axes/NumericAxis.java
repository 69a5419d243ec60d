// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.charting.visuals.axes;

import com.scichart.data.model.DoubleRange;
import com.scichart.drawing.common.SolidPenStyle;

/**
 * Keeps what it is given.
 */
public class NumericAxis implements IAxis {
    public DoubleRange visibleRange;
    public double majorDelta;
    public double minorDelta;
    public boolean autoTicks = true;
    public boolean drawLabels = true;
    public boolean drawMajorTicks = true;
    public boolean drawMinorTicks = true;
    public boolean drawMajorBands = true;
    public boolean drawMajorGridLines = true;
    public boolean drawMinorGridLines = true;
    private SolidPenStyle minorGridLineStyle;
    private SolidPenStyle majorGridLineStyle;

    @Override
    public void setMinorGridLineStyle(SolidPenStyle style) {
        minorGridLineStyle = style;
    }

    @Override
    public void setMajorGridLineStyle(SolidPenStyle style) {
        majorGridLineStyle = style;
    }
}
