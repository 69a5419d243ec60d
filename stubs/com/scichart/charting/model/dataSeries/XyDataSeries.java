// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.charting.model.dataSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its appended points; with a FIFO capacity the oldest point goes when a new one would
 * exceed it.
 */
public class XyDataSeries<TX, TY> implements IXyDataSeries<TX, TY> {
    private final List<TX> xValues = new ArrayList<>();
    private final List<TY> yValues = new ArrayList<>();
    private final int fifoCapacity;

    public XyDataSeries(int fifoCapacity) {
        this.fifoCapacity = fifoCapacity;
    }

    @Override
    public synchronized void append(TX x, TY y) {
        if (fifoCapacity > 0 && xValues.size() == fifoCapacity) {
            xValues.remove(0);
            yValues.remove(0);
        }
        xValues.add(x);
        yValues.add(y);
    }

    @Override
    public synchronized void clear() {
        xValues.clear();
        yValues.clear();
    }

    @Override
    public synchronized int getCount() {
        return xValues.size();
    }

    @Override
    public synchronized List<TX> getXValues() {
        return new ArrayList<>(xValues);
    }

    @Override
    public synchronized List<TY> getYValues() {
        return new ArrayList<>(yValues);
    }
}
