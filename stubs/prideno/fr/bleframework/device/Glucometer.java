// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.data.glucometer.GlucometerData;
import prideno.fr.bleframework.event.glucometer.GlucometerMeasurementEvent;
import prideno.fr.bleframework.tool.Tool;

/**
 * Command: 0x03 then the record index asks for one stored record.
 * Notification (a record): byte 0 its index, bytes 1-2 the glucose (mg/dL), big-endian.
 */
public class Glucometer extends GenericDevice {
    public Glucometer(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        super(context, bleCenter, bleDevice);
    }

    @Override
    public int getType() {
        return DeviceFactory.Device.GLUCOMETER.getType();
    }

    private static final byte GET_STORAGE_DATA = 0x03;

    public void getStorageDataWithIndex(int index) {
        sendCommand(new byte[]{GET_STORAGE_DATA, (byte) index});
    }

    @Override
    protected void onNotification(byte[] value) {
        if (value.length >= 3) {
            getBleCenter().postBLEEvent(new GlucometerMeasurementEvent(getBleDevice().getAddress(),
                    new GlucometerData(Tool.uint(value[1]) * 256 + Tool.uint(value[2]))));
        }
    }
}
