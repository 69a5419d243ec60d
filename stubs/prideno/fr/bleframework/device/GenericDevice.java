// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.Collections;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEConnection;
import prideno.fr.bleframework.common.DebugLog;
import prideno.fr.bleframework.common.GattPair;

/**
 * A device found by a scan. Unless a subclass connects otherwise, commands are written to FFF2 and
 * readings arrive as notifications of FFF1, both in service FFF0, and go to onNotification.
 */
public abstract class GenericDevice {
    private static final String SERVICE_UUID = "FFF0";
    private static final String WRITE_CHARACTERISTIC_UUID = "FFF2";
    private static final String NOTIFY_CHARACTERISTIC_UUID = "FFF1";

    private final Context context;
    private final BLECenter bleCenter;
    private final BluetoothDevice bleDevice;
    private BLEConnection bleConnection;

    public GenericDevice(Context context, BLECenter bleCenter, BluetoothDevice bleDevice) {
        this.context = context;
        this.bleCenter = bleCenter;
        this.bleDevice = bleDevice;
    }

    public Context getContext() {
        return context;
    }

    public BLECenter getBleCenter() {
        return bleCenter;
    }

    public BluetoothDevice getBleDevice() {
        return bleDevice;
    }

    public BLEConnection getBleConnection() {
        return bleConnection;
    }

    public void setBleConnection(BLEConnection bleConnection) {
        this.bleConnection = bleConnection;
    }

    public abstract int getType();

    public String displayName() {
        return bleDevice.getName();
    }

    public void connect() {
        connect(false);
    }

    public void connect(boolean autoConnect) {
        connect(false, autoConnect);
    }

    public void connect(boolean isUIThread, boolean autoConnect) {
        DebugLog.log(this, 1, "connecting to " + bleDevice.getName());
        setBleConnection(new BLEConnection.Builder(context, bleDevice)
                .gattPairsWrite(Collections.singletonList(new GattPair(SERVICE_UUID, WRITE_CHARACTERISTIC_UUID)))
                .gattPairsNotify(Collections.singletonList(new GattPair(SERVICE_UUID, NOTIFY_CHARACTERISTIC_UUID)))
                .bleConnectionCallback((gatt, characteristic, value) -> onNotification(value))
                .runOnUIThread(isUIThread)
                .autoConnect(autoConnect)
                .build());
        bleCenter.registerBLEConnection(bleConnection);
    }

    public void disconnect() {
        if (bleConnection != null) {
            bleConnection.disconnect();
        }
    }

    /**
     * The bytes of one notification; each device type reads its own layout.
     */
    protected void onNotification(byte[] value) {
    }

    protected void sendCommand(byte[] command) {
        bleConnection.sendCommand(command, 2);
    }
}
