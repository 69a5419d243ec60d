// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.charting.visuals;

import android.content.Context;
import android.widget.FrameLayout;

import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its axes and series; draws nothing. No licence key is accepted here, so the runtime licence
 * check always refuses.
 */
public class SciChartSurface extends FrameLayout {
    private final List<IAxis> xAxes = new ArrayList<>();
    private final List<IAxis> yAxes = new ArrayList<>();
    private final List<BaseRenderableSeries> renderableSeries = new ArrayList<>();

    public SciChartSurface(Context context) {
        super(context);
    }

    public static void setRuntimeLicenseKey(String key) throws Exception {
        throw new Exception("SciChart licence key refused");
    }

    public List<IAxis> getXAxes() {
        return xAxes;
    }

    public List<IAxis> getYAxes() {
        return yAxes;
    }

    public List<BaseRenderableSeries> getRenderableSeries() {
        return renderableSeries;
    }
}
