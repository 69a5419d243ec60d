/*
 * Carries one battery level as an int, tagged BPMBatteryLevelData so consumers can tell the kind
 * of reading from getDataType.
 */
package eu.dorrilin.android.healthcaredevices.data;

public class BPMBatteryLevelData implements DeviceData {

    private int batteryLevel;

    public BPMBatteryLevelData(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    @Override
    public DeviceDataType getDataType() {
        return DeviceDataType.BPMBatteryLevelData;
    }
}
