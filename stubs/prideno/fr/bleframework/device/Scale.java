// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.data.scale.ScaleMeasurementData;
import prideno.fr.bleframework.event.scale.ScaleMeasurementEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * Notification: byte 0 flags (bit 0 set: the weight is locked), bytes 1-2 the weight in tenths of a
 * kilogram, big-endian.
 */
public class Scale extends GenericDevice {
    public Scale(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.SCALE.getType();
    }

    @Override
    protected void onNotification(byte[] value) {
        if (value.length >= 3) {
            getBleCenter().postBLEEvent(new ScaleMeasurementEvent(getBleDevice().getAddress(),
                    new ScaleMeasurementData((value[0] & 0x01) != 0, Tool.uint(value[1]) * 256 + Tool.uint(value[2]))));
        }
    }
}
