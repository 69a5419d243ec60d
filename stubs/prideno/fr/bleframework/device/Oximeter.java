// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.data.oximeter.OximeterData;
import prideno.fr.bleframework.event.oximeter.OximeterEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * Notification: byte 0 SpO2 (%), byte 1 pulse (beats a minute).
 */
public class Oximeter extends GenericDevice {
    public Oximeter(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.OXIMETER.getType();
    }

    @Override
    protected void onNotification(byte[] value) {
        if (value.length >= 2) {
            getBleCenter().postBLEEvent(new OximeterEvent(getBleDevice().getAddress(),
                    new OximeterData(Tool.uint(value[0]), Tool.uint(value[1]))));
        }
    }
}
