// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.common;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BLEConnectionCallback {
    /**
     * A notification of one of the connection's notify pairs, with its bytes.
     */
    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value);
}
