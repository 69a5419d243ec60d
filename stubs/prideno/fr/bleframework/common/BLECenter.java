// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.event.common.BLEDeviceRSSIEvent;
import prideno.fr.bleframework.event.common.BLEDeviceReachabilityEvent;

/**
 * Scans for the known devices, keeps each one found by MAC and posts what happens to them on its
 * event bus.
 */
public class BLECenter {
    public static boolean DEBUG_LOG_ON = false;
    public static int DEBUG_LOG_LEVEL = 1;

    private final Context context;
    private final Bus bus = new Bus();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, GenericDevice> devices = new ConcurrentHashMap<>();
    private ScanCallback scanCallback;

    BLECenter(Context context) {
        this.context = context;
    }

    public Bus getBus() {
        return bus;
    }

    /**
     * Scans for the device types whose scan-option bits are set in scanOption. Each device of those
     * types is kept as its type's GenericDevice and announced reachable once a scan, or on every
     * result with reportDuplicates.
     */
    public synchronized void startBLEScan(final int scanOption, final boolean reportDuplicates) {
        stopBLEScan();
        final Set<String> announced = new HashSet<>();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice bleDevice = result.getDevice();
                DeviceFactory.Device type = DeviceFactory.Device.valueOfType(DeviceFactory.typeForDevice(bleDevice));
                if (type == null || (type.getScanOption() & scanOption) == 0) {
                    return;
                }
                String mac = bleDevice.getAddress();
                if (!devices.containsKey(mac)) {
                    devices.put(mac, DeviceFactory.createDevice(context, BLECenter.this, bleDevice));
                }
                postBLEEvent(new BLEDeviceRSSIEvent(mac, result.getRssi()));
                if (announced.add(mac) || reportDuplicates) {
                    postBLEEvent(new BLEDeviceReachabilityEvent(mac, true));
                }
            }
        };
        DebugLog.log(this, 1, "start scan, option " + scanOption);
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanCallback);
    }

    public synchronized void stopBLEScan() {
        if (scanCallback != null) {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
            scanCallback = null;
        }
    }

    /**
     * The device found under this MAC by a scan, or null.
     */
    public GenericDevice getDevice(String mac) {
        return devices.get(mac);
    }

    public void registerBLEConnection(BLEConnection connection) {
        connection.connect();
    }

    /**
     * Posts on the main thread, the only one the bus accepts.
     */
    public void postBLEEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }
}
