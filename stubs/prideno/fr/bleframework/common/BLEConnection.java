// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import prideno.fr.bleframework.event.common.BLEDeviceStateEvent;

/**
 * One GATT link: connects, discovers the services, enables notifications on the notify pairs one
 * after another, then is ready. Commands go to the first write pair, one write at a time.
 * Every state change is posted as a BLEDeviceStateEvent.
 */
public class BLEConnection {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = GattPair.uuid16("2902");

    private final Context context;
    private final BluetoothDevice device;
    private final List<GattPair> gattPairsWrite;
    private final List<GattPair> gattPairsNotify;
    private final BLEConnectionCallback callback;
    private final boolean runOnUIThread;
    private final boolean autoConnect;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;
    private final Deque<GattPair> notificationsToEnable = new ArrayDeque<>();
    private final Deque<PendingCommand> commands = new ArrayDeque<>();
    private boolean writing;

    private BLEConnection(Builder builder) {
        context = builder.context;
        device = builder.device;
        gattPairsWrite = builder.gattPairsWrite;
        gattPairsNotify = builder.gattPairsNotify;
        callback = builder.callback;
        runOnUIThread = builder.runOnUIThread;
        autoConnect = builder.autoConnect;
    }

    void connect() {
        gatt = device.connectGatt(context, autoConnect, gattCallback);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /**
     * Writes the command to the write pair once the writes before it are done; a write the stack
     * refuses is tried again, at most retries more times.
     */
    public synchronized void sendCommand(byte[] command, int retries) {
        commands.add(new PendingCommand(command, retries));
        writeNext();
    }

    private synchronized void writeNext() {
        while (!writing && !commands.isEmpty() && gatt != null && !gattPairsWrite.isEmpty()) {
            BluetoothGattCharacteristic characteristic = characteristic(gattPairsWrite.get(0));
            if (characteristic == null) {
                return;
            }
            PendingCommand command = commands.peek();
            characteristic.setValue(command.bytes);
            // Set before the write: its callback may come before writeCharacteristic returns.
            writing = true;
            if (!gatt.writeCharacteristic(characteristic)) {
                writing = false;
                if (command.retries-- == 0) {
                    DebugLog.log(this, 1, "command dropped after its retries");
                    commands.poll();
                }
            }
        }
    }

    private BluetoothGattCharacteristic characteristic(GattPair pair) {
        BluetoothGattService service = gatt.getService(pair.getService());
        return service == null ? null : service.getCharacteristic(pair.getCharacteristic());
    }

    private void postState(int state) {
        BLEContext.getBLECenter(context).postBLEEvent(new BLEDeviceStateEvent(device.getAddress(), state));
    }

    private void enableNextNotification() {
        while (!notificationsToEnable.isEmpty()) {
            BluetoothGattCharacteristic characteristic = characteristic(notificationsToEnable.poll());
            if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                DebugLog.log(this, 1, "notification not enabled on " + device.getAddress());
                continue;
            }
            BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // onDescriptorWrite goes on with the next one.
                if (gatt.writeDescriptor(config)) {
                    return;
                }
            }
        }
        postState(BLEDeviceStateEvent.STATE_READY);
    }

    private void notifyChange(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final byte[] value) {
        if (callback == null) {
            return;
        }
        if (runOnUIThread) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCharacteristicChanged(gatt, characteristic, value);
                }
            });
        } else {
            callback.onCharacteristicChanged(gatt, characteristic, value);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                postState(BLEDeviceStateEvent.STATE_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BLEConnection.this) {
                    commands.clear();
                    writing = false;
                }
                gatt.close();
                postState(status == BluetoothGatt.GATT_SUCCESS ? BLEDeviceStateEvent.STATE_DISCONNECTED : BLEDeviceStateEvent.STATE_LINK_LOST);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            notificationsToEnable.clear();
            notificationsToEnable.addAll(gattPairsNotify);
            enableNextNotification();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            enableNextNotification();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (BLEConnection.this) {
                writing = false;
                commands.poll();
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            notifyChange(gatt, characteristic, value);
        }

        /**
         * Platforms before Android 13 call this form, with the bytes in the characteristic.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            notifyChange(gatt, characteristic, characteristic.getValue());
        }
    };

    private static class PendingCommand {
        private final byte[] bytes;
        private int retries;

        PendingCommand(byte[] bytes, int retries) {
            this.bytes = bytes;
            this.retries = retries;
        }
    }

    public static class Builder {
        private final Context context;
        private final BluetoothDevice device;
        private List<GattPair> gattPairsWrite = Collections.emptyList();
        private List<GattPair> gattPairsNotify = Collections.emptyList();
        private BLEConnectionCallback callback;
        private boolean runOnUIThread;
        private boolean autoConnect;

        public Builder(Context context, BluetoothDevice device) {
            this.context = context;
            this.device = device;
        }

        public Builder gattPairsWrite(List<GattPair> gattPairs) {
            gattPairsWrite = new ArrayList<>(gattPairs);
            return this;
        }

        public Builder gattPairsNotify(List<GattPair> gattPairs) {
            gattPairsNotify = new ArrayList<>(gattPairs);
            return this;
        }

        public Builder bleConnectionCallback(BLEConnectionCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder runOnUIThread(boolean runOnUIThread) {
            this.runOnUIThread = runOnUIThread;
            return this;
        }

        public Builder autoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public BLEConnection build() {
            return new BLEConnection(this);
        }
    }
}
