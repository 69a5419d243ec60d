// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.charting.visuals.axes;

import com.scichart.drawing.common.SolidPenStyle;

public interface IAxis {
    void setMinorGridLineStyle(SolidPenStyle style);

    void setMajorGridLineStyle(SolidPenStyle style);
}
