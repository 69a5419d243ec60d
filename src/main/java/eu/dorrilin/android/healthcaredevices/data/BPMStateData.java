/*
 * Carries an id and a pressure value, both ints fixed at construction, tagged BPMStateData.
 */
package eu.dorrilin.android.healthcaredevices.data;

public class BPMStateData implements DeviceData {

    private int id;

    private int pressure;

    public BPMStateData(int id, int pressure) {
        this.id = id;
        this.pressure = pressure;
    }

    public int getId() {
        return id;
    }

    public int getPressure() {
        return pressure;
    }

    @Override
    public DeviceDataType getDataType() {
        return DeviceDataType.BPMStateData;
    }

    /**
     * Declares no constants, so no value of this type can exist.
     */
    public enum Type {
        ;
    }
}
