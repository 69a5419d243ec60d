// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.data.thermometer.ThermometerData;
import prideno.fr.bleframework.event.thermometer.ThermometerEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * Notification: bytes 0-1 the temperature in tenths of a degree, big-endian, signed.
 */
public class Thermometer extends GenericDevice {
    public Thermometer(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.THERMOMETER.getType();
    }

    @Override
    protected void onNotification(byte[] value) {
        if (value.length >= 2) {
            getBleCenter().postBLEEvent(new ThermometerEvent(getBleDevice().getAddress(),
                    new ThermometerData((short) (value[0] << 8 | Tool.uint(value[1])))));
        }
    }
}
