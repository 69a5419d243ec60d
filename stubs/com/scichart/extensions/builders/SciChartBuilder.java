// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.extensions.builders;

import android.content.Context;

import com.scichart.charting.model.dataSeries.IXyDataSeries;
import com.scichart.charting.model.dataSeries.XyDataSeries;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.axes.NumericAxis;
import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.scichart.data.model.DoubleRange;
import com.scichart.drawing.common.SolidPenStyle;

public class SciChartBuilder {
    private static SciChartBuilder instance;

    private SciChartBuilder() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new SciChartBuilder();
        }
    }

    public static SciChartBuilder instance() {
        return instance;
    }

    /**
     * Both classes are ignored in this stub, so every series is built only from the FIFO capacity,
     * whereas SciChart's builder uses them to type the XyDataSeries it makes.
     */
    public <TX, TY> XyDataSeriesBuilder<TX, TY> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new XyDataSeriesBuilder<>();
    }

    public LineSeriesBuilder newLineSeries() {
        return new LineSeriesBuilder();
    }

    public NumericAxisBuilder newNumericAxis() {
        return new NumericAxisBuilder();
    }

    public static class XyDataSeriesBuilder<TX, TY> {
        private int fifoCapacity;

        public XyDataSeriesBuilder<TX, TY> withFifoCapacity(int fifoCapacity) {
            this.fifoCapacity = fifoCapacity;
            return this;
        }

        public XyDataSeries<TX, TY> build() {
            return new XyDataSeries<>(fifoCapacity);
        }
    }

    public static class LineSeriesBuilder {
        private SolidPenStyle strokeStyle;
        private IXyDataSeries<?, ?> dataSeries;

        public LineSeriesBuilder withStrokeStyle(int color, float thickness, boolean antiAliasing) {
            strokeStyle = new SolidPenStyle(color, antiAliasing, thickness, null);
            return this;
        }

        public LineSeriesBuilder withDataSeries(IXyDataSeries<?, ?> dataSeries) {
            this.dataSeries = dataSeries;
            return this;
        }

        public BaseRenderableSeries build() {
            return new BaseRenderableSeries(strokeStyle, dataSeries);
        }
    }

    public static class NumericAxisBuilder {
        private final NumericAxis axis = new NumericAxis();

        public NumericAxisBuilder withVisibleRange(DoubleRange range) {
            axis.visibleRange = range;
            return this;
        }

        public NumericAxisBuilder withMajorDelta(double delta) {
            axis.majorDelta = delta;
            return this;
        }

        public NumericAxisBuilder withMinorDelta(double delta) {
            axis.minorDelta = delta;
            return this;
        }

        public NumericAxisBuilder withAutoTicks(boolean value) {
            axis.autoTicks = value;
            return this;
        }

        public NumericAxisBuilder withDrawLabels(boolean value) {
            axis.drawLabels = value;
            return this;
        }

        public NumericAxisBuilder withDrawMajorTicks(boolean value) {
            axis.drawMajorTicks = value;
            return this;
        }

        public NumericAxisBuilder withDrawMinorTicks(boolean value) {
            axis.drawMinorTicks = value;
            return this;
        }

        public NumericAxisBuilder withDrawMajorBands(boolean value) {
            axis.drawMajorBands = value;
            return this;
        }

        public NumericAxisBuilder withDrawMajorGridLines(boolean value) {
            axis.drawMajorGridLines = value;
            return this;
        }

        public NumericAxisBuilder withDrawMinorGridLines(boolean value) {
            axis.drawMinorGridLines = value;
            return this;
        }

        public IAxis build() {
            return axis;
        }
    }
}
