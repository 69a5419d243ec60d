/*
 * Implements both listener interfaces, so one object can be passed to startScan and to connect.
 * Every callback appends its name to calls, and the callbacks that carry a value also keep it.
 */
package eu.dorrilin.android.healthcaredevices;

import eu.dorrilin.android.healthcaredevices.data.DeviceData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records what the library tells its listeners, in order: "scanStarted", "deviceFound",
 * "connected", "data", ... and keeps the last device found and every reading.
 */
public class ListenerRecorder implements ScanListener, DeviceListener {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<DeviceData> data = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a test thread sees the latest handle or device set from a callback thread; each
     * new call replaces the previous one.
     */
    public volatile ScanHandle scanHandle;
    public volatile Device device;

    @Override
    public void scanStarted(ScanHandle scanHandle) {
        this.scanHandle = scanHandle;
        calls.add("scanStarted");
    }

    @Override
    public void deviceFound(Device device) {
        this.device = device;
        calls.add("deviceFound");
    }

    @Override
    public void scanStopped() {
        calls.add("scanStopped");
    }

    @Override
    public void connected() {
        calls.add("connected");
    }

    @Override
    public void captureError() {
        calls.add("captureError");
    }

    @Override
    public void ready() {
        calls.add("ready");
    }

    @Override
    public void dataReceived(DeviceData deviceData) {
        // The reading is added before its name, so once "data" shows in calls the reading is
        // already in data.
        data.add(deviceData);
        calls.add("data");
    }

    @Override
    public void disconnected() {
        calls.add("disconnected");
    }

    @Override
    public void disconnectError() {
        calls.add("disconnectError");
    }
}
