/*
 * Draws the 12 ECG leads as stacked rows on a fixed grid that looks like millimetre ECG paper. The
 * constructor builds two FIFO data series for each lead and then the axes and line series from the
 * configuration fields. renderData maps each sample index to an x position that wraps every 6
 * seconds. Each sample goes to the active trace while the other trace gets NaN. The active trace
 * switches after each full page, so a new sweep is drawn as a separate line from the previous one.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import android.content.Context;
import android.graphics.Color;

import com.scichart.charting.model.dataSeries.IXyDataSeries;
import com.scichart.charting.visuals.SciChartSurface;
import com.scichart.charting.visuals.axes.IAxis;
import com.scichart.charting.visuals.renderableSeries.BaseRenderableSeries;
import com.scichart.core.framework.UpdateSuspender;
import com.scichart.data.model.DoubleRange;
import com.scichart.drawing.common.SolidPenStyle;
import com.scichart.drawing.utility.ColorUtil;
import com.scichart.extensions.builders.SciChartBuilder;

public class ECG12ChartView extends SciChartSurface {
    /**
     * This default is used for both the minor and the major grid lines.
     */
    private static final int DEFAULT_MM_PAPER_COLOR = ColorUtil.rgb(229, 187, 163); // pink
    private final SciChartBuilder sciChartBuilder;

    public static void setLicenseKey(String runtKey) throws Exception {
        setRuntimeLicenseKey(runtKey);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(backgroundColor);
    }

    /**
     * The x axis is time in seconds (renderData divides by SAMPLE_RATE), showing one 6-second page
     * with grid lines every 0.2 s and 0.04 s.
     */
    private double xMajorDelta = 0.2;
    private double xMinorDelta = 0.04;
    private double xVisibleRangeMin = 0;
    private double xVisibleRangeMax = 6;

    private double yMajorDelta = 0.5;
    private double yMinorDelta = 0.1;
    private double yVisibleRangeMin = 0;
    /**
     * The y range from 0 to 24 holds the 12 lead rows placed by OFFSETS.
     */
    private double yVisibleRangeMax = 24;

    /**
     * These setters change fields that are read only while the constructor builds the series and
     * axes, so calling them on a constructed view does not change the chart.
     */
    public void setxMajorDelta(double xMajorDelta) {
        this.xMajorDelta = xMajorDelta;
    }

    public void setxMinorDelta(double xMinorDelta) {
        this.xMinorDelta = xMinorDelta;
    }

    public void setxVisibleRangeMin(double xVisibleRangeMin) {
        this.xVisibleRangeMin = xVisibleRangeMin;
    }

    public void setxVisibleRangeMax(double xVisibleRangeMax) {
        this.xVisibleRangeMax = xVisibleRangeMax;
    }

    public void setyMajorDelta(double yMajorDelta) {
        this.yMajorDelta = yMajorDelta;
    }

    public void setyMinorDelta(double yMinorDelta) {
        this.yMinorDelta = yMinorDelta;
    }

    public void setyVisibleRangeMin(double yVisibleRangeMin) {
        this.yVisibleRangeMin = yVisibleRangeMin;
    }

    public void setyVisibleRangeMax(double yVisibleRangeMax) {
        this.yVisibleRangeMax = yVisibleRangeMax;
    }

    public void setMinorLineColor(int minorLineColor) {
        this.minorLineColor = minorLineColor;
    }

    public void setMinorLineThickness(float minorLineThickness) {
        this.minorLineThickness = minorLineThickness;
    }

    public void setMajorLineColor(int majorLineColor) {
        this.majorLineColor = majorLineColor;
    }

    public void setMajorLineThickness(float majorLineThickness) {
        this.majorLineThickness = majorLineThickness;
    }

    public void setTrackFifoCapacity(int trackFifoCapacity) {
        this.trackFifoCapacity = trackFifoCapacity;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeThickness(float strokeThickness) {
        this.strokeThickness = strokeThickness;
    }

    private int minorLineColor = DEFAULT_MM_PAPER_COLOR;
    private float minorLineThickness = 1;

    private int majorLineColor = DEFAULT_MM_PAPER_COLOR;
    private float majorLineThickness = 2;

    /**
     * 2850 points is 150 fewer than the 3000 samples in one page, so each series keeps about the
     * last 5.7 s and drops the oldest points of the previous sweep.
     */
    private int trackFifoCapacity = 2850;
    private int strokeColor = ColorUtil.rgb(40, 40, 40);
    private float strokeThickness = 1.25f;

    /**
     * Each lead has two series, and renderData appends to both of them on every sample.
     */
    private final IXyDataSeries<Double, Double>[] aTracks = new IXyDataSeries[12];
    private final IXyDataSeries<Double, Double>[] bTracks = new IXyDataSeries[12];
    private Trace currentTrace = Trace.A;

    private enum Trace {
        A,
        B
    }

    private static final int SAMPLE_RATE = 500;
    /**
     * At 500 samples per second, one 6-second page holds 3000 samples.
     */
    private static final int POINTS_PER_PAGE = SAMPLE_RATE * 6; // 6 seconds - 1 page

    /**
     * Rows are 2 units apart, top to bottom: lead 0 is centred at 23 and lead 11 at 1, which fits
     * the 0 to 24 y range.
     */
    private static double[] OFFSETS = new double[]{23, 21, 19, 17, 15, 13, 11, 9, 7, 5, 3, 1};

    public ECG12ChartView(Context context) {
        super(context);

        SciChartBuilder.init(context);
        sciChartBuilder = SciChartBuilder.instance();

        setBackgroundColor(Color.WHITE);

        for (int i = 0; i < aTracks.length; ++i) {
            aTracks[i] = sciChartBuilder.newXyDataSeries(Double.class, Double.class)
                    .withFifoCapacity(trackFifoCapacity)
                    .build();
            bTracks[i] = sciChartBuilder.newXyDataSeries(Double.class, Double.class)
                    .withFifoCapacity(trackFifoCapacity)
                    .build();
        }

        configureChart();
    }

    /**
     * Only the data is cleared; currentTrace keeps its value, so the next sample may go to trace
     * B.
     */
    public void resetChart() {
        for (int i = 0; i < aTracks.length; ++i) {
            aTracks[i].clear();
            bTracks[i].clear();
        }
    }

    public void renderData(final int index, final double[] leads) {
        // The trace is captured before the update runs, so the page switch at the end of this call
        // affects only later samples.
        final Trace trace = currentTrace;

        // UpdateSuspender batches the appends for all the leads into one redraw.
        UpdateSuspender.using(this, new Runnable() {
            @Override
            public synchronized void run() {
                for (int i = 0; i < leads.length; ++i) {
                    // index counts from 1: index 1 gives x 0, index 3000 gives about 5.998, and
                    // index 3001 wraps back to 0.
                    double x = (((index - 1) / (double) SAMPLE_RATE) % 6);
                    double y = leads[i];
                    // Double.MIN_VALUE is the smallest positive double; a sample with that value
                    // is drawn at 0 before the row offset is added.
                    if (y == Double.MIN_VALUE) {
                        y = 0.0;
                    }
                    // Shift each lead onto its own row of the chart
                    y += OFFSETS[i];

                    if (trace == Trace.A) {
                        aTracks[i].append(x, y);
                        // The inactive series gets NaN at the same x, so both series stay the same
                        // length and the line breaks where its trace is not active.
                        bTracks[i].append(x, Double.NaN);
                    } else {
                        aTracks[i].append(x, Double.NaN);
                        bTracks[i].append(x, y);
                    }
                }
            }
        });

        // After sample 3000, 6000 and so on, the trace flips, so sample 3001 at x 0 starts a new
        // line instead of joining the end of the last page.
        if (index % POINTS_PER_PAGE == 0) {
            currentTrace = currentTrace == Trace.A ? Trace.B : Trace.A;
        }
    }

    private void configureChart() {
        // Set the X and Y Axes
        IAxis xAxis = createNumericAxis(xVisibleRangeMin, xVisibleRangeMax,
                xMajorDelta, xMinorDelta, minorLineColor, minorLineThickness, majorLineColor, majorLineThickness);
        IAxis yAxis = createNumericAxis(yVisibleRangeMin, yVisibleRangeMax,
                yMajorDelta, yMinorDelta, minorLineColor, minorLineThickness, majorLineColor, majorLineThickness);

        getXAxes().add(xAxis);
        getYAxes().add(yAxis);

        for (int i = 0; i < aTracks.length; ++i) {
            BaseRenderableSeries aTrackSeries = sciChartBuilder.newLineSeries()
                    .withStrokeStyle(strokeColor, strokeThickness, true)
                    .withDataSeries(aTracks[i]).build();
            BaseRenderableSeries bTrackSeries = sciChartBuilder.newLineSeries()
                    .withStrokeStyle(strokeColor, strokeThickness, true)
                    .withDataSeries(bTracks[i]).build();

            // Final add to the SciChartSurface
            getRenderableSeries().add(aTrackSeries);
            getRenderableSeries().add(bTrackSeries);
        }
    }

    /**
     * Ticks are fixed rather than automatic, and labels, tick marks and bands are off, so only the
     * grid lines are drawn.
     */
    private IAxis createNumericAxis(double visibleRangeMin, double visibleRangeMax,
                                    double majorDelta, double minorDelta,
                                    int minorLineColor, float minorLineThickness,
                                    int majorLineColor, float majorLineThickness) {
        IAxis axis = sciChartBuilder.newNumericAxis()
                .withVisibleRange(new DoubleRange(visibleRangeMin, visibleRangeMax))
                .withMajorDelta(majorDelta)
                .withMinorDelta(minorDelta)
                .withAutoTicks(false)
                .withDrawLabels(false)
                .withDrawMajorTicks(false)
                .withDrawMinorTicks(false)
                .withDrawMajorBands(false)
                .withDrawMajorGridLines(true)
                .withDrawMinorGridLines(true)
                .build();

        axis.setMinorGridLineStyle(new SolidPenStyle(minorLineColor, false, minorLineThickness, null));
        axis.setMajorGridLineStyle(new SolidPenStyle(majorLineColor, false, majorLineThickness, null));

        return axis;
    }
}
