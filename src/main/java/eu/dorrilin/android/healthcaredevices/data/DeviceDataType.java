/*
 * Tags returned by getDataType, one per kind of reading, named after the data classes.
 */
package eu.dorrilin.android.healthcaredevices.data;

public enum DeviceDataType {
    BPMBatteryLevelData,
    BPMMeasureData,
    BPMStateData,
    ECGMeasureData,
    GlucometerMeasureData,
    OxymeterMeasureData,
    ScaleMeasureData,
    ThermometerMeasureData
}
