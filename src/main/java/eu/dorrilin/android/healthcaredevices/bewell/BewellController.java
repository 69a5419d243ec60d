/*
 * Adapts a BLE framework's BLECenter to the Controller interface for oximeters, thermometers,
 * scales, blood pressure monitors and glucometers. Commands go out through BLECenter, and results
 * come back as events on its Otto bus, which the anonymous bewellCallback receives once init has
 * registered it. startScan stores the ScanListener that reachability events turn into Device
 * objects. connectDevice stores the DeviceListener that receives connection and measurement
 * events, converted to the package's data classes. Each listener is a single field, so a new scan
 * or connection replaces the earlier one, and events that arrive while a listener is null are only
 * logged.
 */
package eu.dorrilin.android.healthcaredevices.bewell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Subscribe;

import eu.dorrilin.android.healthcaredevices.Controller;
import eu.dorrilin.android.healthcaredevices.Device;
import eu.dorrilin.android.healthcaredevices.DeviceListener;
import eu.dorrilin.android.healthcaredevices.DeviceType;
import eu.dorrilin.android.healthcaredevices.ScanHandle;
import eu.dorrilin.android.healthcaredevices.ScanListener;
import eu.dorrilin.android.healthcaredevices.data.BPMBatteryLevelData;
import eu.dorrilin.android.healthcaredevices.data.BPMMeasureData;
import eu.dorrilin.android.healthcaredevices.data.BPMStateData;
import eu.dorrilin.android.healthcaredevices.data.GlucometerMeasureData;
import eu.dorrilin.android.healthcaredevices.data.OxymeterMeasureData;
import eu.dorrilin.android.healthcaredevices.data.ScaleMeasureData;
import eu.dorrilin.android.healthcaredevices.data.ThermometerMeasureData;

import java.io.IOException;

import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEContext;
import prideno.fr.bleframework.device.BloodPressureMonitor;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.device.GenericDevice;
import prideno.fr.bleframework.device.Glucometer;
import prideno.fr.bleframework.event.bpm.BPMDeviceInfoEvent;
import prideno.fr.bleframework.event.bpm.BPMMeasurementEvent;
import prideno.fr.bleframework.event.bpm.BPMStateEvent;
import prideno.fr.bleframework.event.common.BLEDeviceRSSIEvent;
import prideno.fr.bleframework.event.common.BLEDeviceReachabilityEvent;
import prideno.fr.bleframework.event.common.BLEDeviceStateEvent;
import prideno.fr.bleframework.event.glucometer.GlucometerMeasurementEvent;
import prideno.fr.bleframework.event.oximeter.OximeterEvent;
import prideno.fr.bleframework.event.scale.ScaleMeasurementEvent;
import prideno.fr.bleframework.event.scale.ScaleV2MeasurementEvent;
import prideno.fr.bleframework.event.thermometer.ThermometerEvent;

public class BewellController implements Controller {
    private static final String TAG = "3S-HC BewellController";

    /**
     * Passed to the listener in scanStarted; built once around this controller.
     */
    private final ScanHandle scanHandle;

    private final BLECenter bleCenter;

    /**
     * Bound to the main looper, so init can post the bus registration to the main thread.
     */
    private final Handler mHandler;

    /**
     * Set by startScan; while it is null, found devices are not reported.
     */
    private ScanListener scanListener;

    /**
     * Set by connectDevice from the Device being connected; only one device's listener is held at
     * a time.
     */
    private DeviceListener deviceListener;

    private Object bewellCallback = new Object() {
        @Subscribe
        public void onBLEDeviceReachabilityEvent(BLEDeviceReachabilityEvent event) {
            Log.d(TAG, "BLEDeviceReachabilityEvent received: " + event);
            // Only reachable devices are reported. The device type comes from the framework's own
            // record for that MAC, so a MAC the center does not know is logged and skipped.
            if (event.isReachable() && scanListener != null) {
                GenericDevice device = bleCenter.getDevice(event.getMac());
                if (device != null)
                    scanListener.deviceFound(new Device(BewellController.this, deviceTypeFromEvent(device), event.getMac()));
                else
                    Log.i(TAG, "Unable to retrieve device from Bewell BLE center using the event MAC address: " + event.getMac());
            }
        }

        @Subscribe
        public void onBLEDeviceRSSIEvent(BLEDeviceRSSIEvent event) {
            Log.d(TAG, "BLEDeviceRSSIEvent received: " + event);
        }

        @Subscribe
        public void onBLEDeviceConnectionStateEvent(BLEDeviceStateEvent event) {
            Log.d(TAG, "BLEDeviceStateEvent received: " + event);

            // connection states as reported by the Bewell BLE framework
            switch (event.getConnectionState()) {
                // State 2 maps to connected, states 0 and 4 to disconnected, and state 5 to ready;
                // any other state is only logged.
                case 2:
                    if (deviceListener != null)
                        deviceListener.connected();
                    break;
                case 0:
                case 4:
                    if (deviceListener != null)
                        deviceListener.disconnected();
                   break;
                case 5:
                    if (deviceListener != null)
                        deviceListener.ready();
                    break;
            }
        }

        @Subscribe
        public void onOximeterEvent(OximeterEvent event) {
            Log.d(TAG, "OximeterEvent received: " + event);
            if (deviceListener != null)
                deviceListener.dataReceived( new OxymeterMeasureData(event.getOximeterData().getOxygenContent(),  event.getOximeterData().getPulse()));
        }

        @Subscribe
        public void onThermometerEvent(ThermometerEvent event) {
            Log.d(TAG, "ThermometerEvent received: " + event);
            // The raw temperature is scaled by a tenth, so 365 becomes 36.5.
            if (deviceListener != null)
                deviceListener.dataReceived( new ThermometerMeasureData(event.getThermometerData().getTemperature() / 10.0f));
        }

        @Subscribe
        public void onScaleEvent(ScaleMeasurementEvent event) {
            Log.d(TAG, "ScaleMeasurementEvent received: " + event);
            // Only locked readings are forwarded. The raw weight is scaled by a tenth, so 725
            // becomes 72.5.
            if (event.getMeasurement().isWeightLock() && deviceListener != null)
                deviceListener.dataReceived( new ScaleMeasureData(event.getMeasurement().getBodyWeight() / 10.0f));
        }

        // This overload handles the second scale event type; the bus tells the two apart by
        // parameter type, and this one gates on the lock flag.
        @Subscribe
        public void onScaleEvent(ScaleV2MeasurementEvent event) {
            Log.d(TAG, "ScaleV2MeasurementEvent received: " + event);
            if (event.getMeasurement().isLockFlag() && deviceListener != null)
                deviceListener.dataReceived( new ScaleMeasureData(event.getMeasurement().getWeight() / 10.0f));
        }

        @Subscribe
        public void onBloodPressureMonitorMeasureEvent(BPMMeasurementEvent event) {
            Log.d(TAG, "BPMMeasurementEvent received: " + event);
            if (deviceListener != null) {
                deviceListener.dataReceived(new BPMMeasureData(event.getBpmData().getSystolic(),
                        event.getBpmData().getDiastolic(),
                        event.getBpmData().getPulse()));
            }
        }

        @Subscribe
        public void onBloodPressureMonitorStateEvent(BPMStateEvent event) {
            Log.d(TAG, "BPMStateEvent received: " + event);
            // Forwards the state identifier together with the pressure carried by the same event.
            if (deviceListener != null)
                deviceListener.dataReceived( new BPMStateData(event.getBpmState().getIdentifier(), event.getPressure()));
        }

        @Subscribe
        public void onBloodPressureMonitorDeviceInfoEvent(BPMDeviceInfoEvent event) {
            Log.d(TAG, "BPMDeviceInfoEvent received: " + event);
            if (deviceListener != null)
                deviceListener.dataReceived( new BPMBatteryLevelData(event.getDeviceInfo().getBatteryLevel()));
        }

        @Subscribe
        public void onGlucometerEvent(GlucometerMeasurementEvent event) {
            Log.d(TAG, "GlucometerMeasurementEvent received: " + event);
            if (deviceListener != null)
                deviceListener.dataReceived( new GlucometerMeasureData(event.getMeasurementData().getGlucose()));
        }
    };


    public BewellController(Context context) {
        // These static fields turn on framework debug logging for every BLECenter user in the
        // process, not just this controller.
        BLECenter.DEBUG_LOG_ON = true;
        BLECenter.DEBUG_LOG_LEVEL = 2;

        mHandler = new Handler(Looper.getMainLooper());
        // All commands and the event bus go through this BLECenter, obtained from BLEContext for
        // the given context.
        bleCenter = BLEContext.getBLECenter(context);
        scanHandle = new ScanHandle(this);
    }

    @Override
    public void init() {
        // the bus must be registered from the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bleCenter.getBus().register(bewellCallback);
        }
        else {
            // Off the main thread the registration is posted instead, so it happens later, and
            // events sent before it are not delivered.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    bleCenter.getBus().register(bewellCallback);
                }
            });
        }
    }

    @Override
    public void startScan(DeviceType deviceType, ScanListener scanListener) {
        // The listener is stored before the type check, so even a rejected type replaces the
        // earlier listener. A null listener is allowed and only skips the callbacks.
        this.scanListener = scanListener;

        int scanOption = 0;

        // Each supported DeviceType selects the scan option of the matching framework device kind.
        // Any other type throws, so the initial 0 is never used to scan.
        switch (deviceType) {
            case BW_OXYMETER:
                scanOption = DeviceFactory.Device.OXIMETER.getScanOption();
                break;

            case BW_THERMOMETER:
                scanOption = DeviceFactory.Device.THERMOMETER.getScanOption();
                break;

            case BW_SCALE:
                scanOption = DeviceFactory.Device.SCALE.getScanOption();
                break;

            case BW_SCALE_V2:
                scanOption = DeviceFactory.Device.SCALE_V2.getScanOption();
                break;

            case BW_BPM:
                scanOption = DeviceFactory.Device.BLOOD_PRESSURE_MONITOR.getScanOption();
                break;

            case BW_GLUCOMETER:
                scanOption = DeviceFactory.Device.GLUCOMETER.getScanOption();
                break;

            default:
                throw new IllegalArgumentException("Unsupported deviceType => " + deviceType);
        }

        bleCenter.startBLEScan(scanOption, false);

        // scanStarted is called right after the scan starts, on the calling thread.
        if (scanListener != null)
            this.scanListener.scanStarted(scanHandle);
    }

    @Override
    public void connectDevice(Device device) {
        // The listener must be stored before connect so that the connection events that follow
        // find it. The MAC must be known to the center, since the result of getDevice is used
        // without a null check.
        deviceListener = device.getDeviceListener();
        bleCenter.getDevice(device.getMac()).connect();
    }


    @Override
    public void captureData(Device device) {
        // Only blood pressure monitors and glucometers have a capture step; for other types the
        // call does nothing. The object stored at the device's MAC must be of the type it is cast
        // to.
        switch (device.getDeviceType()) {
            case BW_BPM:
                final BloodPressureMonitor bpm = (BloodPressureMonitor) bleCenter.getDevice(device.getMac());
                // Single mode is set first, then the calling thread blocks for one second before
                // launch. An interrupt is printed and the launch still goes ahead.
                bpm.setSingleMode();
                try {
                    Log.d(TAG, "Set BPM single mode then sleeping for 1000 ms...");
                    Thread.sleep(1000);
                    Log.d(TAG, "Woke up!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bpm.launch();
                break;
            case BW_GLUCOMETER:
                final Glucometer gm = (Glucometer) bleCenter.getDevice(device.getMac());
                // Asks the glucometer for its stored record at index 0. Results reach the listener
                // only through the GlucometerMeasurementEvent handler.
                gm.getStorageDataWithIndex(0);
                break;
        }
    }

    @Override
    public void stopDataCapture(Device device) {
    }

    @Override
    public void stopScan() {
        // scanStopped goes to the listener from the last startScan, which stays stored afterwards.
        bleCenter.stopBLEScan();
        if (scanListener != null)
            scanListener.scanStopped();
    }

    @Override
    public void disconnectDevice(Device device) {
        Log.d(TAG, "Disconnecting device...");
        // No listener is called here; disconnected() is called only from the connection state
        // handler.
        bleCenter.getDevice(device.getMac()).disconnect();
    }

    @Override
    public void getBatteryLevel(Device device) throws IOException {
        // Only blood pressure monitors get a request. Battery levels reach the listener as
        // BPMBatteryLevelData through the BPMDeviceInfoEvent handler, and other types do nothing.
        switch (device.getDeviceType()) {
            case BW_BPM:
                final BloodPressureMonitor bpm = (BloodPressureMonitor) bleCenter.getDevice(device.getMac());
                bpm.getBatteryLevel();
                break;
        }
    }

    /**
     * Reverses the startScan mapping: the framework type of the underlying BLE device becomes a
     * DeviceType. A kind not listed throws instead of being reported.
     */
    private DeviceType deviceTypeFromEvent(GenericDevice device) {
        DeviceFactory.Device bewellDeviceType = DeviceFactory.Device.valueOfType(DeviceFactory.typeForDevice(device.getBleDevice()));
        switch (bewellDeviceType) {
            case OXIMETER:
                return DeviceType.BW_OXYMETER;
            case THERMOMETER:
                return DeviceType.BW_THERMOMETER;
            case SCALE:
                return DeviceType.BW_SCALE;
            case SCALE_V2:
                return DeviceType.BW_SCALE_V2;
            case BLOOD_PRESSURE_MONITOR:
                return DeviceType.BW_BPM;
            case GLUCOMETER:
                return DeviceType.BW_GLUCOMETER;
        }
        throw new IllegalArgumentException("Unknown deviceType: " + bewellDeviceType.name());
    }
}
