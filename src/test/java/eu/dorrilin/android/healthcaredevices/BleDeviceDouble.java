/*
 * A test builds one per device and drives it in the app's order: advertise while a scan runs,
 * acceptConnection once the app has opened a GATT link, then send notifications and check written.
 * Each step idles the main looper, so callbacks posted there have run before the test asserts. The
 * service and both characteristics are built once and reused by every later link.
 */
package eu.dorrilin.android.healthcaredevices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a BLE device through Robolectric's Bluetooth shadows: it advertises to the running LE
 * scans, accepts the app's GATT link, records what the app writes and sends notifications.
 */
public class BleDeviceDouble {
    public final BluetoothDevice device;
    /**
     * Each value the app sets on the write characteristic, in order; copy-on-write, so the test
     * can read it while callbacks add to it.
     */
    public final List<byte[]> written = new CopyOnWriteArrayList<>();
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notifyCharacteristic;

    public BleDeviceDouble(String mac, String name) {
        this(mac, name, "FFF0", "FFF2", "FFF1");
    }

    public BleDeviceDouble(String mac, String name, String serviceUuid, String writeUuid, String notifyUuid) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        service = new BluetoothGattService(uuid(serviceUuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid(writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                // Recording in setValue catches each value as the app stages it for a write.
                written.add(value);
                return super.setValue(value);
            }
        });
        notifyCharacteristic = new BluetoothGattCharacteristic(uuid(notifyUuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(notifyCharacteristic);
    }

    private static UUID uuid(String uuid16) {
        // Expands a 16-bit UUID into the Bluetooth base UUID, so "FFF0" becomes
        // 0000FFF0-0000-1000-8000-00805F9B34FB.
        return UUID.fromString("0000" + uuid16 + "-0000-1000-8000-00805F9B34FB");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void advertise() {
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            // Each registered scan callback gets this device with RSSI -60, no scan record and
            // timestamp 0.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -60, 0L));
        }
        idle();
    }

    private BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Takes the latest GATT the app opened for this device, so after a reconnect the newest
        // link is used.
        return gatts.get(gatts.size() - 1);
    }

    /**
     * The link the app asked for comes up (the shadow's connect reports it, and answers the app's
     * disconnect later), with the service and its notification.
     */
    public void acceptConnection() {
        // The service and notification are registered before connect() so that they are already in
        // place when the connection is reported.
        shadowOf(gatt()).addDiscoverableService(service);
        shadowOf(gatt()).allowCharacteristicNotification(notifyCharacteristic);
        gatt().connect();
        idle();
    }

    public void dropConnection() {
        // A failure status with the disconnected state stands for a link lost without the app
        // asking.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
        idle();
    }

    public void send(int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits, so values up to 0xFF, such as 0xD5, can be passed
            // as plain ints.
            value[i] = (byte) bytes[i];
        }
        // Goes straight to the app's GATT callback as a change on the notify characteristic.
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), notifyCharacteristic, value);
        idle();
    }
}
