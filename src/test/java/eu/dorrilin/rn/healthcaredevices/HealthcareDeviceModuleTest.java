/*
 * Drives HealthcareDeviceModule through the bridge and checks promise outcomes and the ordered
 * events the bridge records. The events' device and data fields are JSON strings. Each call awaits
 * the promise and then idles the Bluetooth double, so the device's answer has happened before the
 * test's next step.
 */
package eu.dorrilin.rn.healthcaredevices;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactBridgeDouble;
import com.facebook.react.ReactBridgeDouble.PromiseDouble;
import com.facebook.react.bridge.Promise;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eu.dorrilin.android.healthcaredevices.BleDeviceDouble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * HealthcareDeviceModule as JS calls it, made by the app's package, with a Bewell blood-pressure
 * monitor played through the Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthcareDeviceModuleTest {
    private final ReactBridgeDouble bridge = new ReactBridgeDouble(false)
            .start((ReactApplication) RuntimeEnvironment.getApplication());
    private final HealthcareDeviceModule module = bridge.module(HealthcareDeviceModule.class);

    private static String call(Consumer<Promise> method) throws Exception {
        PromiseDouble promise = new PromiseDouble();
        method.accept(promise.promise);
        String outcome = promise.await();
        BleDeviceDouble.idle();
        return outcome;
    }

    /**
     * Parses the string under key in the event at that index of bridge.events as a JSON object.
     */
    private JsonObject json(int event, String key) {
        return JsonParser.parseString(bridge.events.get(event).getString(key)).getAsJsonObject();
    }

    @Test
    public void aMonitorIsScannedConnectedReadAndDisconnected() throws Exception {
        BleDeviceDouble bpm = new BleDeviceDouble("00:00:00:00:05:01", "BW-BP5");
        assertEquals("resolved", call(promise -> module.scan("BW_BPM", promise)));
        bpm.advertise();
        assertEquals("resolved", call(module::connectDevice));
        bpm.acceptConnection();
        assertEquals("resolved", call(module::captureData));
        // Each send after a call produces one DATA_RECEIVED. Its first byte is 0x01 after
        // captureData and 0x05 after getBatteryLevel, the codes BPMCommand.launchCommand and
        // getBatteryLevelCommand return.
        bpm.send(0x01, 120, 80, 65);
        assertEquals("resolved", call(module::getBatteryLevel));
        bpm.send(0x05, 80);
        assertEquals("resolved", call(module::disconnectDevice));

        assertEquals(Arrays.asList("SCAN_STARTED", "DEVICE_FOUND", "DEVICE_CONNECTED", "DEVICE_READY",
                "DATA_RECEIVED", "DATA_RECEIVED", "DEVICE_DISCONNECTED"), bridge.eventTypes());
        // Event 4 is the measure. Its device JSON holds only type and MAC, and 120 and 80 come
        // back as systolic and diastolic; the 65 is not checked.
        assertEquals("{\"type\":\"BW_BPM\",\"mac\":\"00:00:00:00:05:01\"}", json(4, "device").toString());
        JsonObject measure = json(4, "data");
        assertEquals("BPMMeasureData", measure.get("type").getAsString());
        assertEquals(120, measure.get("systolic").getAsInt());
        assertEquals(80, measure.get("diastolic").getAsInt());
        JsonObject battery = json(5, "data");
        assertEquals("BPMBatteryLevelData", battery.get("type").getAsString());
        assertEquals(80, battery.get("batteryLevel").getAsInt());
    }

    @Test
    public void callsWithoutADeviceOrWithAnUnknownTypeAreRejected() throws Exception {
        // stopScan with no scan running resolves. connectDevice with no device and a scan for an
        // unknown type are rejected with different codes, and none of the three posts an event.
        assertEquals("resolved", call(module::stopScan));
        assertEquals("rejected DEVICE_UNDEFINED", call(module::connectDevice));
        assertEquals("rejected UNEXPECTED_ERROR", call(promise -> module.scan("NO_SUCH_TYPE", promise)));
        assertEquals(0, bridge.events.size());
    }
}
