// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.charting.visuals.renderableSeries;

import com.scichart.charting.model.dataSeries.IXyDataSeries;
import com.scichart.drawing.common.SolidPenStyle;

/**
 * A line series: keeps its stroke and its data series.
 */
public class BaseRenderableSeries {
    private final SolidPenStyle strokeStyle;
    private final IXyDataSeries<?, ?> dataSeries;

    public BaseRenderableSeries(SolidPenStyle strokeStyle, IXyDataSeries<?, ?> dataSeries) {
        this.strokeStyle = strokeStyle;
        this.dataSeries = dataSeries;
    }

    public IXyDataSeries<?, ?> getDataSeries() {
        return dataSeries;
    }
}
