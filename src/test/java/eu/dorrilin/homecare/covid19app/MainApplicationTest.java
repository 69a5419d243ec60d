/*
 * Starts the real MainApplication under Robolectric and lets ReactBridgeDouble collect what its
 * packages provide. The test pins the result: two modules, one view manager named
 * ECG12ChartViewManager, and HealthcareDeviceModule constants that list every EventType and
 * DeviceType by name.
 */
package eu.dorrilin.homecare.covid19app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactBridgeDouble;

import eu.dorrilin.android.healthcaredevices.DeviceType;
import eu.dorrilin.rn.healthcaredevices.ECG12ChartViewManager;
import eu.dorrilin.rn.healthcaredevices.ECG12ChartViewModule;
import eu.dorrilin.rn.healthcaredevices.HealthcareDeviceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void theApplicationsPackageGivesTheModulesAndTheViewManager() {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        ReactBridgeDouble bridge = new ReactBridgeDouble(false).start(application);

        assertEquals(2, bridge.modules.size());
        assertEquals(1, bridge.viewManagers.size());
        assertNotNull(bridge.module(ECG12ChartViewModule.class));
        // bridge.module finds the view manager too, not only the modules.
        assertEquals("ECG12ChartViewManager", bridge.module(ECG12ChartViewManager.class).getName());

        Map<String, Object> constants = bridge.module(HealthcareDeviceModule.class).getConstants();
        Map<?, ?> eventTypes = (Map<?, ?>) constants.get("EventType");
        Map<?, ?> deviceTypes = (Map<?, ?>) constants.get("DeviceType");
        // Equal sizes plus the loop mean the EventType map holds exactly one entry per constant,
        // each mapping a name to itself. DeviceType entries are checked by key only, so their
        // values are left free.
        assertEquals(HealthcareDeviceModule.EventType.values().length, eventTypes.size());
        for (HealthcareDeviceModule.EventType type : HealthcareDeviceModule.EventType.values()) {
            assertEquals(type.name(), eventTypes.get(type.name()));
        }
        assertEquals(DeviceType.values().length, deviceTypes.size());
        for (DeviceType type : DeviceType.values()) {
            assertTrue(deviceTypes.containsKey(type.name()));
        }
    }
}
