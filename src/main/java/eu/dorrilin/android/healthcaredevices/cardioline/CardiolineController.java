/*
 * Finds, connects to and streams 12-lead ECG data from a Bluetooth classic recorder. startScan
 * registers BTScanReceiver and starts discovery. The receiver takes the first device whose name
 * starts with NAME_PREFIX, stops discovery, stores it in hdPlusDevice and reports it to the
 * ScanListener. Later calls all go through that stored device: connectDevice opens the socket,
 * captureData starts a stream whose packets are filtered and forwarded to the Device's listener,
 * and stopDataCapture and disconnectDevice send their commands and map error replies to listener
 * callbacks. connectDevice, captureData and disconnectDevice return without effect until a scan
 * has stored a device.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import eu.dorrilin.android.healthcaredevices.Controller;
import eu.dorrilin.android.healthcaredevices.Device;
import eu.dorrilin.android.healthcaredevices.DeviceListener;
import eu.dorrilin.android.healthcaredevices.DeviceType;
import eu.dorrilin.android.healthcaredevices.ScanHandle;
import eu.dorrilin.android.healthcaredevices.ScanListener;
import eu.dorrilin.android.healthcaredevices.data.ECGMeasureData;
import eu.dorrilin.cardioline.ECG12Data;
import eu.dorrilin.cardioline.ECG12DataHandler;
import eu.dorrilin.cardioline.ECG12FilteredData;

import java.io.IOException;
import java.util.concurrent.Semaphore;

public class CardiolineController implements Controller {
    private static final String TAG = "3S-HC CardiolineCtrl";

    /**
     * Only discovered devices whose Bluetooth name begins with this text are taken; devices
     * without a name are skipped.
     */
    private static final String NAME_PREFIX = "HDplus";

    private final BluetoothAdapter bluetoothAdapter;
    private final ScanHandle scanHandle;
    private final Context ctx;
    private ScanListener scanListener;
    /**
     * One receiver is reused for every scan; its found flag is cleared by startScan before each
     * discovery.
     */
    private final BTScanReceiver btScanReceiver = new BTScanReceiver();

    /**
     * Written by the receiver when a matching device is found and read by every connect, capture
     * and disconnect call; a new scan that finds a match replaces it.
     */
    private HDPlusDevice hdPlusDevice;

    public CardiolineController(Context ctx) {
        this.ctx = ctx;

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        scanHandle = new ScanHandle(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void startScan(DeviceType deviceType, ScanListener scanListener) {
        this.scanListener = scanListener;

        // The receiver handles three broadcasts: a device found, discovery finished (reported as
        // scanStopped), and a dropped link (reported as disconnected).
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        ctx.registerReceiver(btScanReceiver, filter);

        // A discovery already running is cancelled first, so startDiscovery begins a fresh one.
        if (bluetoothAdapter.isDiscovering()) {
            Log.d(TAG, "Cancelling previous discovery");
            bluetoothAdapter.cancelDiscovery();
        }
        Log.d(TAG, "Start discovery...");
        // Clearing found before discovery starts lets this scan take a device even if an earlier
        // scan already took one.
        btScanReceiver.reset();
        bluetoothAdapter.startDiscovery();
        if (scanListener != null) {
            this.scanListener.scanStarted(scanHandle);
        }
    }

    @Override
    public void stopScan() {
        if (bluetoothAdapter.isDiscovering()) {
            Log.d(TAG, "Cancelling discovery");
            bluetoothAdapter.cancelDiscovery();
        }
        if (this.scanListener != null) {
            this.scanListener.scanStopped();
        }
    }

    @Override
    public void connectDevice(Device device) throws IOException {
        if (hdPlusDevice != null) {
            hdPlusDevice.connect();
            // Kept so the receiver can report a dropped link later; it is stored only after
            // connect succeeded, because a failed connect throws before this line.
            deviceListener = device.getDeviceListener();
            if (device.getDeviceListener() != null) {
                device.getDeviceListener().connected();
                device.getDeviceListener().ready();
            }
        }
    }

    /**
     * Set when a capture starts and used only to log the capture length in stopDataCapture.
     */
    private long startDataCaptureTime = 0L;

    @Override
    public void captureData(final Device device) throws IOException {
        if (hdPlusDevice != null) {
            startDataCaptureTime = System.currentTimeMillis();

            // A new handler is made for each capture and shared by every packet of that capture.
            final ECG12DataHandler filter = new ECG12DataHandler();

            // startDataCapture returns once the first reply bytes are read; packets then arrive on
            // a separate reader thread, so these callbacks run on that thread.
            Response response = hdPlusDevice.startDataCapture(new RTDataStartCommand.Listener() {
                @Override
                public void onDataPacket(ECG12Data ecg12Data) {
                    ECG12FilteredData filteredData = filter.processData(ecg12Data);
                    if (device.getDeviceListener() != null) {
                        device.getDeviceListener().dataReceived(new ECGMeasureData(filteredData));
                    }
                }

                @Override
                public void onError(IOException e) {
                    Log.d(TAG, "Data Packet stream error", e);
                    if (device.getDeviceListener() != null) {
                        device.getDeviceListener().captureError();
                    }
                }

                @Override
                public void onEndOfData() {
                    if (device.getDeviceListener() != null) {
                        // The end of the stream is signalled to the listener with the
                        // ECGMeasureData.FINAL sentinel rather than a separate callback.
                        device.getDeviceListener().dataReceived(ECGMeasureData.FINAL);
                    }
                }
            });

            // An error reply to the start command is reported through the same captureError
            // callback as a stream error.
            boolean captureError = response.isInError();
            if (captureError) {
                if (device.getDeviceListener() != null) {
                    device.getDeviceListener().captureError();
                }
            }
        }
    }

    @Override
    public void stopDataCapture(Device device) throws IOException {
        Response response = hdPlusDevice.stopDataCapture();

        long stopDataCaptureTime = System.currentTimeMillis();
        // For example, a start at 1000 ms and a stop at 7000 ms logs a duration of 6000 ms.
        long dataCaptureDuration = stopDataCaptureTime - startDataCaptureTime;
        Log.d(TAG, "Data Capture Duration = " + dataCaptureDuration + " ms");

        boolean captureError = response.isInError();
        if (captureError) {
            if (device.getDeviceListener() != null) {
                device.getDeviceListener().captureError();
            }
        }
    }

    @Override
    public void disconnectDevice(Device device) throws IOException {
        if (hdPlusDevice != null) {
            // The 'Q' reply is built without reading the stream, so the reply here comes straight
            // from Command.readResponse.
            Response response = hdPlusDevice.setDeviceOff();
            if (device.getDeviceListener() != null) {
                if (response.isInError()) {
                    device.getDeviceListener().disconnectError();
                } else {
                    device.getDeviceListener().disconnected();
                }
            }
        }
    }

    @Override
    public void getBatteryLevel(Device device) throws IOException {
    }

    // ------------- Stuff used internally ---------------->>>
    private DeviceListener deviceListener;

    private class BTScanReceiver extends BroadcastReceiver {
        /**
         * With one permit, this lock makes the check and set of found atomic, so at most one
         * device is taken per scan.
         */
        private Semaphore semaphore = new Semaphore(1);
        boolean found = false;

        public void reset() {
            found = false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // found is read here without the lock to skip work once a device is taken, and
                // checked again under the lock before it is set.
                if (device.getName() != null && device.getName().startsWith(NAME_PREFIX) && !found) {
                    try {
                        semaphore.acquire();
                        try {
                            if (!found) {
                                Log.d(TAG, "HDPlus device found!!!");
                                found = true;

                                // Cancelling discovery also makes the adapter send
                                // ACTION_DISCOVERY_FINISHED, which the branch below reports as
                                // scanStopped.
                                bluetoothAdapter.cancelDiscovery();
                                hdPlusDevice = new HDPlusDevice(device);

                                if (scanListener != null) {
                                    // The Device is identified by the Bluetooth hardware address
                                    // of the matched device.
                                    scanListener.deviceFound(new Device(CardiolineController.this, DeviceType.CARDIOLINE_HDPLUS, device.getAddress()));
                                }
                            }
                        } finally {
                            semaphore.release();
                        }
                    } catch (InterruptedException e) {
                        // If interrupted while waiting for the lock, this broadcast is dropped and
                        // no device is taken from it.
                        e.printStackTrace();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (scanListener != null) {
                    scanListener.scanStopped();
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Sent for every remote device: only the link of the device taken here counts.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // deviceListener is set only by connectDevice, so drops are reported only after a
                // successful connect.
                if (deviceListener != null && hdPlusDevice.getDevice().equals(device)) {
                    deviceListener.disconnected();
                }
            }
        }

    }
}
