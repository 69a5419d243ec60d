/*
 * Carries one weight as a float, tagged ScaleMeasureData; the value is stored as given without any
 * check.
 */
package eu.dorrilin.android.healthcaredevices.data;

public class ScaleMeasureData implements DeviceData {

    private float weight;

    public ScaleMeasureData(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }

    @Override
    public DeviceDataType getDataType() {
        return DeviceDataType.ScaleMeasureData;
    }
}
