// Stand-in for SciChart (a chart renderer that no registry serves): only what ECG12ChartView calls.
package com.scichart.charting.model.dataSeries;

import java.util.List;

public interface IXyDataSeries<TX, TY> {
    void append(TX x, TY y);

    void clear();

    int getCount();

    List<TX> getXValues();

    List<TY> getYValues();
}
