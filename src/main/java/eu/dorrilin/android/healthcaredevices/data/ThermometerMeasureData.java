/*
 * Carries one temperature as a float, tagged ThermometerMeasureData; the value is stored as given
 * without a range check.
 */
package eu.dorrilin.android.healthcaredevices.data;

public class ThermometerMeasureData implements DeviceData {

    private float temperature;

    public ThermometerMeasureData(float temperature) {
        this.temperature = temperature;
    }

    public float getTemperature() {
        return temperature;
    }

    @Override
    public DeviceDataType getDataType() {
        return DeviceDataType.ThermometerMeasureData;
    }
}
