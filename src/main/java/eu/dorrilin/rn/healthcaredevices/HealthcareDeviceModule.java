/*
 * Bridges a native healthcare-device manager to React Native JavaScript, with scanning,
 * connecting, data capture and battery requests exposed as promise-returning methods. Each method
 * body runs on the shared single-thread executor in Utils. Its promise resolves as soon as the
 * native call returns without throwing, and real outcomes reach JavaScript later as events sent
 * from the two listeners. The scan listener stores the scan handle and the last found device in
 * fields, and every device-level method acts on that device, so a scan must report a device before
 * connect, capture or battery calls succeed. Data events carry the device and the measurement as
 * Gson-built JSON strings.
 */
package eu.dorrilin.rn.healthcaredevices;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import eu.dorrilin.android.healthcaredevices.Device;
import eu.dorrilin.android.healthcaredevices.DeviceListener;
import eu.dorrilin.android.healthcaredevices.DeviceType;
import eu.dorrilin.android.healthcaredevices.HealthcareDevicesManager;
import eu.dorrilin.android.healthcaredevices.ScanHandle;
import eu.dorrilin.android.healthcaredevices.ScanListener;
import eu.dorrilin.android.healthcaredevices.data.DeviceData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class HealthcareDeviceModule extends ReactContextBaseJavaModule {

    private static final String TAG = "HealthcareDeviceModule";

    /**
     * Returned by getName, so JavaScript reaches this module under this name.
     */
    private static final String REACT_CLASS = "HealthcareDeviceModule";
    /**
     * Promise rejection codes: DEVICE_UNDEFINED when no device has been found yet,
     * UNEXPECTED_ERROR wrapping any exception from the native library or from parsing the device
     * type name.
     */
    private static final String DEVICE_UNDEFINED = "DEVICE_UNDEFINED";
    private static final String UNEXPECTED_ERROR = "UNEXPECTED_ERROR";

    private final HealthcareDevicesManager manager;

    /**
     * Set when a scan starts and cleared when it stops; stopScan only acts while it is non-null.
     */
    private ScanHandle scanHandle;
    /**
     * The last device reported by the current or previous scan; every device-level method works on
     * it, and only the start of a new scan clears it.
     */
    private Device currentDevice;

    private ScanListener scanListener = new ScanListener() {
        @Override
        public void scanStarted(ScanHandle scanHandle) {
            HealthcareDeviceModule.this.scanHandle = scanHandle;
            // Clearing here stops connect and capture calls from reaching a device from an earlier
            // scan until the new scan reports one.
            currentDevice = null;
            Utils.sendEvent(getReactApplicationContext(), EventType.SCAN_STARTED);
        }

        @Override
        public void deviceFound(Device device) {
            Log.i(TAG, "Device found => " + device.getMac());
            // When several devices are found, each overwrites the previous one, so the latest
            // wins.
            currentDevice = device;
            Utils.sendEvent(getReactApplicationContext(), EventType.DEVICE_FOUND);
        }

        @Override
        public void scanStopped() {
            scanHandle = null;
            Utils.sendEvent(getReactApplicationContext(), EventType.SCAN_STOPPED);
        }
    };

    private DeviceListener deviceListener = new DeviceListener() {

        // Gson applies DeviceGsonSerializer wherever a Device is serialized, so devices come out
        // as type and mac only.
        private Gson gson = new GsonBuilder().registerTypeAdapter(Device.class, new DeviceGsonSerializer()).create();

        @Override
        public void connected() {
            Utils.sendEvent(getReactApplicationContext(), EventType.DEVICE_CONNECTED);
        }

        @Override
        public void ready() {
            Utils.sendEvent(getReactApplicationContext(), EventType.DEVICE_READY);
        }

        @Override
        public void disconnected() {
            Utils.sendEvent(getReactApplicationContext(), EventType.DEVICE_DISCONNECTED);
        }

        @Override
        public void dataReceived(DeviceData data) {

            JsonObject object = gson.toJsonTree(data).getAsJsonObject();
            // JsonObject.add replaces an existing member, so this data type name overrides any
            // field called type that the data object itself produced.
            object.add("type", new JsonPrimitive(data.getDataType().name()));

            WritableMap params = Arguments.createMap();
            params.putString("type", EventType.DATA_RECEIVED.name());
            // device and data are JSON strings rather than nested maps, so JavaScript has to parse
            // them; a null currentDevice is written as the string null.
            params.putString("device", gson.toJson(currentDevice));
            params.putString("data", gson.toJson(object));

            Log.d(TAG, "Sending DATA_RECEIVED => " + params.toString());

            Utils.sendEvent(getReactApplicationContext(), params);
        }

        @Override
        public void captureError() {
            Utils.sendEvent(getReactApplicationContext(), EventType.CAPTURE_ERROR);
        }

        @Override
        public void disconnectError() {
            Utils.sendEvent(getReactApplicationContext(), EventType.DISCONNECT_ERROR);
        }
    };

    HealthcareDeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The manager is created and initialised with the React context once, before any bridge
        // method can call startScan on it.
        manager = new HealthcareDevicesManager();
        manager.init(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each enum name maps to itself, e.g. EventType.SCAN_STARTED is the string SCAN_STARTED,
        // so JavaScript can compare event type fields and pass DeviceType names to scan without
        // literal strings.
        Map<String, Object> constants = new HashMap<>();

        Map<String, Object> eventType = new HashMap<>();
        for (EventType type : EventType.values()) {
            eventType.put(type.name(), type.name());
        }
        constants.put("EventType", eventType);

        Map<String, Object> deviceType = new HashMap<>();
        for (DeviceType type : DeviceType.values()) {
            deviceType.put(type.name(), type.name());
        }
        constants.put("DeviceType", deviceType);

        return constants;
    }

    @ReactMethod
    public void scan(String type, Promise promise) {
        // All bridge methods queue on the same single-thread executor, so their bodies run one at
        // a time in call order and off the calling bridge thread.
        Utils.runOnExecutor(() -> {
            Log.d(TAG, "scan() => " + type);

            try {
                // valueOf throws IllegalArgumentException for a name not in DeviceType and
                // NullPointerException for null; both are rejected as UNEXPECTED_ERROR.
                DeviceType deviceType = DeviceType.valueOf(type);
                manager.startScan(deviceType, scanListener);
            } catch (Exception e) {
                promise.reject(UNEXPECTED_ERROR, e);
                return;
            }
            // Resolving only means the scan was requested; progress arrives as SCAN_STARTED,
            // DEVICE_FOUND and SCAN_STOPPED events.
            promise.resolve(null);
        });
    }

    @ReactMethod
    public void stopScan(Promise promise) {
        Utils.runOnExecutor(() -> {
            Log.d(TAG, "stopScan()");

            // With no active handle nothing is stopped and the promise still resolves.
            if (scanHandle != null) {
                try {
                    scanHandle.stopScan();
                } catch (Exception e) {
                    promise.reject(UNEXPECTED_ERROR, e);
                    return;
                }
            }
            promise.resolve(null);
        });
    }

    @ReactMethod
    public void connectDevice(Promise promise) {
        Utils.runOnExecutor(() -> {
            Log.d(TAG, "connectDevice()");

            // Only checks that a device was found, not whether it is already connected.
            if (currentDevice == null) {
                promise.reject(DEVICE_UNDEFINED, "No device found during previous scan or no scan performed");
                return;
            }
            try {
                // deviceListener receives this connection's later state changes and data, which
                // reach JavaScript as events rather than through this promise.
                currentDevice.connect(deviceListener);
            } catch (Exception e) {
                promise.reject(UNEXPECTED_ERROR, e);
                return;
            }
            promise.resolve(null);
        });
    }

    @ReactMethod
    public void disconnectDevice(Promise promise) {
        Utils.runOnExecutor(() -> {
            Log.d(TAG, "disconnectDevice()");

            // currentDevice stays set after a disconnect, so the same device can be reconnected
            // without scanning again.
            if (currentDevice == null) {
                promise.reject(DEVICE_UNDEFINED, "No device connected");
                return;
            }
            try {
                currentDevice.disconnect();
            } catch (Exception e) {
                promise.reject(UNEXPECTED_ERROR, e);
                return;
            }
            promise.resolve(null);
        });
    }

    @ReactMethod
    public void captureData(Promise promise) {
        Utils.runOnExecutor(() -> {
            Log.d(TAG, "captureData()");

            if (currentDevice == null) {
                promise.reject(DEVICE_UNDEFINED, "No device found during previous scan or no scan performed");
                return;
            }
            try {
                currentDevice.captureData();
            } catch (Exception e) {
                promise.reject(UNEXPECTED_ERROR, e);
                return;
            }
            promise.resolve(null);
        });
    }

    @ReactMethod
    public void stopDataCapture(Promise promise) {
        Utils.runOnExecutor(() -> {
            Log.d(TAG, "stopDataCapture()");

            if (currentDevice == null) {
                promise.reject(DEVICE_UNDEFINED, "No device found during previous scan or no scan performed");
                return;
            }
            try {
                currentDevice.stopDataCapture();
            } catch (Exception e) {
                promise.reject(UNEXPECTED_ERROR, e);
                return;
            }
            promise.resolve(null);
        });
    }

    @ReactMethod
    public void getBatteryLevel(Promise promise) {
        Utils.runOnExecutor(() -> {
            Log.d(TAG, "getBatteryLevel()");

            if (currentDevice == null) {
                promise.reject(DEVICE_UNDEFINED, "No device found during previous scan or no scan performed");
                return;
            }
            try {
                // The promise resolves with null whatever this call produces, so the level is not
                // returned through it.
                currentDevice.getBatteryLevel();
            } catch (Exception e) {
                promise.reject(UNEXPECTED_ERROR, e);
                return;
            }
            promise.resolve(null);
        });
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Names are sent as the type field of event maps and exposed to JavaScript through
     * getConstants.
     */
    public enum EventType {
        SCAN_STARTED,
        DEVICE_FOUND,
        STOP_SCAN_ERROR,
        SCAN_STOPPED,
        DEVICE_CONNECTED,
        DEVICE_READY,
        DEVICE_DISCONNECTED,
        DATA_RECEIVED,
        CAPTURE_ERROR,
        CONNECT_ERROR,
        DISCONNECT_ERROR, RECORDING_ERROR, RECORDING_COMPLETED
    }

    /**
     * Limits a serialized Device to its type name and MAC address.
     */
    private static class DeviceGsonSerializer implements JsonSerializer<Device> {

        @Override
        public JsonElement serialize(Device device, Type type, JsonSerializationContext context) {
            JsonObject object = new JsonObject();
            object.add("type", new JsonPrimitive(device.getDeviceType().name()));
            object.add("mac", new JsonPrimitive(device.getMac()));
            return object;
        }
    }
}
