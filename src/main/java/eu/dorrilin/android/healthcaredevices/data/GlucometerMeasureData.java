/*
 * Carries one glucose reading as an int, tagged GlucometerMeasureData; no unit or range is
 * checked.
 */
package eu.dorrilin.android.healthcaredevices.data;

public class GlucometerMeasureData implements DeviceData {

    private int glucose;

    public GlucometerMeasureData(int glucose) {
        this.glucose = glucose;
    }

    public int getGlucose() {
        return glucose;
    }

    @Override
    public DeviceDataType getDataType() {
        return DeviceDataType.GlucometerMeasureData;
    }
}
