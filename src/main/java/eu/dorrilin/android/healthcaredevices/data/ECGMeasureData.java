/*
 * Wraps one filtered ECG frame, or acts as a final marker that holds no frame.
 */
package eu.dorrilin.android.healthcaredevices.data;

import eu.dorrilin.cardioline.ECG12FilteredData;

public class ECGMeasureData implements DeviceData {

    /**
     * Shared marker instance: finalData is true and getFilteredData returns null.
     */
    public static final ECGMeasureData FINAL = new ECGMeasureData(true);

    private final boolean finalData;

    private ECG12FilteredData filteredData;

    public ECGMeasureData(boolean finalData) {
        this.finalData = finalData;
    }

    /**
     * Frames built with this constructor are never final.
     */
    public ECGMeasureData(ECG12FilteredData filteredData) {
        this.finalData = false;

        this.filteredData = filteredData;
    }

    public ECG12FilteredData getFilteredData() {
        return filteredData;
    }

    public boolean isFinalData() {
        return finalData;
    }

    @Override
    public DeviceDataType getDataType() {
        return DeviceDataType.ECGMeasureData;
    }
}
