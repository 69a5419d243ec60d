// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.device.scale.ScaleV2;

/**
 * Tells a device's type from its advertised name:
 * <ul>
 * <li>the names that ScaleV2.type() lists: SCALE_V2</li>
 * <li>"BW-OX...": OXIMETER, "BW-TH...": THERMOMETER, "BW-SC1...": SCALE,
 * "BW-BP...": BLOOD_PRESSURE_MONITOR, "BW-GL...": GLUCOMETER</li>
 * </ul>
 */
public final class DeviceFactory {
    private static final List<String> SCALE_V2_NAMES = Arrays.asList(
            "BW-SC2W", "BW_SC2B", "BW-SC3W", "BW-SC3B", "BW-SC4W", "BW-SC4B", "BW-SC6W", "BW-SC6B");

    private DeviceFactory() {
    }

    public enum Device {
        OXIMETER(1, 0x01, "BW-OX"),
        THERMOMETER(2, 0x02, "BW-TH"),
        SCALE(3, 0x04, "BW-SC1"),
        SCALE_V2(4, 0x08, null),
        BLOOD_PRESSURE_MONITOR(5, 0x10, "BW-BP"),
        GLUCOMETER(6, 0x20, "BW-GL");

        private final int type;
        private final int scanOption;
        private final String namePrefix;

        Device(int type, int scanOption, String namePrefix) {
            this.type = type;
            this.scanOption = scanOption;
            this.namePrefix = namePrefix;
        }

        public int getType() {
            return type;
        }

        public int getScanOption() {
            return scanOption;
        }

        /**
         * Null for a number that is no device type.
         */
        public static Device valueOfType(int type) {
            for (Device device : values()) {
                if (device.type == type) {
                    return device;
                }
            }
            return null;
        }
    }

    /**
     * The type number of the device, or 0 when its name is of no known type.
     */
    public static int typeForDevice(BluetoothDevice bleDevice) {
        String name = bleDevice.getName();
        if (name == null) {
            return 0;
        }
        if (SCALE_V2_NAMES.contains(name)) {
            return Device.SCALE_V2.getType();
        }
        for (Device device : Device.values()) {
            if (device.namePrefix != null && name.startsWith(device.namePrefix)) {
                return device.getType();
            }
        }
        return 0;
    }

    public static GenericDevice createDevice(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        switch (Device.valueOfType(typeForDevice(bleDevice))) {
            case OXIMETER:
                return new Oximeter(context, bleCenter, bleDevice);
            case THERMOMETER:
                return new Thermometer(context, bleCenter, bleDevice);
            case SCALE:
                return new Scale(context, bleCenter, bleDevice);
            case SCALE_V2:
                return new ScaleV2(context, bleCenter, bleDevice);
            case BLOOD_PRESSURE_MONITOR:
                return new BloodPressureMonitor(context, bleCenter, bleDevice);
            default:
                return new Glucometer(context, bleCenter, bleDevice);
        }
    }
}
