/*
 * Holds one blood-pressure reading: the constructor sets all three values, nothing in the class
 * changes them afterwards, and getDataType tags the reading as BPMMeasureData so code holding a
 * plain DeviceData knows which type to cast to.
 */
package eu.dorrilin.android.healthcaredevices.data;

/**
 * Systolic and diastolic pressure with the pulse from one reading, stored as given.
 */
public class BPMMeasureData implements DeviceData {

    private int systolic;
    private int diastolic;
    private int pulse;

    public BPMMeasureData(int systolic, int diastolic, int pulse) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
    }

    public int getSystolic() {
        return systolic;
    }

    public int getDiastolic() {
        return diastolic;
    }

    public int getPulse() {
        return pulse;
    }

    @Override
    public DeviceDataType getDataType() {
        return DeviceDataType.BPMMeasureData;
    }
}
