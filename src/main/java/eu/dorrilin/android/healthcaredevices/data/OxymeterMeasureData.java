/*
 * Carries blood oxygen and pulse as two ints from one reading, tagged OxymeterMeasureData; neither
 * value is range-checked.
 */
package eu.dorrilin.android.healthcaredevices.data;

public class OxymeterMeasureData implements DeviceData {

    private int bloodOxygen;
    private int pulse;

    public OxymeterMeasureData(int bloodOxygen, int pulse) {
        this.bloodOxygen = bloodOxygen;
        this.pulse = pulse;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public int getPulse() {
        return pulse;
    }

    @Override
    public DeviceDataType getDataType() {
        return DeviceDataType.OxymeterMeasureData;
    }
}
