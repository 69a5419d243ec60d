/*
 * Sends module events to JavaScript under a single event name, each as a map with a type key, and
 * runs bridge work on one static single-thread executor.
 */
package eu.dorrilin.rn.healthcaredevices;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class Utils {

    /**
     * Static, so one worker thread is shared by every module instance and runs queued tasks in
     * submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    static void sendEvent(ReactContext context, HealthcareDeviceModule.EventType eventType) {
        sendEvent(context, eventType, null);
    }

    /**
     * The public overload passes null, so its events carry only the type key.
     */
    private static void sendEvent(ReactContext context, HealthcareDeviceModule.EventType eventType, Boolean value) {
        WritableMap params = Arguments.createMap();
        params.putString("type", eventType.name());
        if (value != null) {
            params.putBoolean("value", value);
        }
        sendEvent(context, params);
    }

    /**
     * Every event goes out under HEALTHCARE_DEVICES_EVENT_RECEIVED; listeners tell events apart by
     * the type field in params.
     */
    static void sendEvent(ReactContext context, @Nullable WritableMap params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("HEALTHCARE_DEVICES_EVENT_RECEIVED", params);
    }

    static void runOnExecutor(Runnable runnable) {
        executor.execute(runnable);
    }
}
