/*
 * Each test scans for one Bewell type, lets a BleDeviceDouble advertise and accept the link, then
 * feeds notifications and checks the DeviceData received or the bytes the app wrote. The manager
 * is initialised with the Robolectric application and reused for every device a test connects. The
 * recorder is replaced on each connect, so recorder.data.get(0) refers to the device connected
 * last.
 */
package eu.dorrilin.android.healthcaredevices.bewell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import eu.dorrilin.android.healthcaredevices.BleDeviceDouble;
import eu.dorrilin.android.healthcaredevices.DeviceType;
import eu.dorrilin.android.healthcaredevices.HealthcareDevicesManager;
import eu.dorrilin.android.healthcaredevices.ListenerRecorder;
import eu.dorrilin.android.healthcaredevices.data.BPMBatteryLevelData;
import eu.dorrilin.android.healthcaredevices.data.BPMMeasureData;
import eu.dorrilin.android.healthcaredevices.data.BPMStateData;
import eu.dorrilin.android.healthcaredevices.data.GlucometerMeasureData;
import eu.dorrilin.android.healthcaredevices.data.OxymeterMeasureData;
import eu.dorrilin.android.healthcaredevices.data.ScaleMeasureData;
import eu.dorrilin.android.healthcaredevices.data.ThermometerMeasureData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import prideno.fr.bleframework.command.BPMCommand;

/**
 * Each Bewell device type through HealthcareDevicesManager and BewellController, the device played
 * through the Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class BewellControllerTest {
    private final HealthcareDevicesManager manager = new HealthcareDevicesManager();
    private ListenerRecorder recorder;

    @Before
    public void init() {
        manager.init(RuntimeEnvironment.getApplication());
    }

    private BleDeviceDouble connect(DeviceType type, BleDeviceDouble ble) throws Exception {
        recorder = new ListenerRecorder();
        manager.startScan(type, recorder);
        ble.advertise();
        // The found device has to carry the scanned type and the double's MAC, which shows the
        // scan accepted this advertisement.
        assertEquals(type, recorder.device.getDeviceType());
        assertEquals(ble.device.getAddress(), recorder.device.getMac());
        recorder.device.connect(recorder);
        ble.acceptConnection();
        // Exactly these four calls, in this order, must come before any data is sent.
        assertEquals(Arrays.asList("scanStarted", "deviceFound", "connected", "ready"), recorder.calls);
        return ble;
    }

    @Test
    public void eachTypeIsFoundConnectedAndRead() throws Exception {
        // Four devices in a row on one manager; a new recorder for each connect keeps their
        // readings apart.
        connect(DeviceType.BW_OXYMETER, new BleDeviceDouble("00:00:00:00:01:01", "BW-OX1")).send(97, 72);
        OxymeterMeasureData oxymeter = (OxymeterMeasureData) recorder.data.get(0);
        assertEquals(97, oxymeter.getBloodOxygen());
        assertEquals(72, oxymeter.getPulse());

        connect(DeviceType.BW_THERMOMETER, new BleDeviceDouble("00:00:00:00:01:02", "BW-TH1")).send(0x01, 0x6F);
        // Bytes 0x01, 0x6F have to read as 36.7, and the float compare allows 0.001 for rounding.
        assertEquals(36.7f, ((ThermometerMeasureData) recorder.data.get(0)).getTemperature(), 0.001f);

        // After the leading 0x01, the three values come back unchanged as systolic, diastolic and
        // pulse.
        connect(DeviceType.BW_BPM, new BleDeviceDouble("00:00:00:00:01:03", "BW-BP1")).send(0x01, 120, 80, 65);
        BPMMeasureData bpm = (BPMMeasureData) recorder.data.get(0);
        assertEquals(Arrays.asList(120, 80, 65), Arrays.asList(bpm.getSystolic(), bpm.getDiastolic(), bpm.getPulse()));

        connect(DeviceType.BW_GLUCOMETER, new BleDeviceDouble("00:00:00:00:01:04", "BW-GL1")).send(0, 0, 105);
        assertEquals(105, ((GlucometerMeasureData) recorder.data.get(0)).getGlucose());
        // Only the glucometer's recorder is checked here: one notification gives exactly one
        // "data" call.
        assertEquals(Arrays.asList("scanStarted", "deviceFound", "connected", "ready", "data"), recorder.calls);
    }

    @Test
    public void scalesGiveOnlyALockedWeight() throws Exception {
        BleDeviceDouble scale = connect(DeviceType.BW_SCALE, new BleDeviceDouble("00:00:00:00:02:01", "BW-SC1"));
        // A leading 0x00 gives no reading, while the same weight bytes after 0x01 give 72.5.
        scale.send(0x00, 0x02, 0xD5);
        assertEquals(0, recorder.data.size());
        scale.send(0x01, 0x02, 0xD5);
        assertEquals(72.5f, ((ScaleMeasureData) recorder.data.get(0)).getWeight(), 0.001f);

        BleDeviceDouble scaleV2 = connect(DeviceType.BW_SCALE_V2,
                new BleDeviceDouble("00:00:00:00:02:02", "BW-SC3W", "FFE0", "FFE3", "FFE1"));
        // The two V2 frames differ only in the fifth byte: 0x01 gives nothing, 0x00 gives 7.5.
        scaleV2.send(0x08, 0x01, 0x00, 0x09, 0x01, 0x05, 0xDC);
        assertEquals(0, recorder.data.size());
        scaleV2.send(0x08, 0x01, 0x00, 0x09, 0x00, 0x05, 0xDC);
        assertEquals(7.5f, ((ScaleMeasureData) recorder.data.get(0)).getWeight(), 0.001f);
    }

    @Test
    public void bloodPressureMonitorCapturesAndTellsStateAndBattery() throws Exception {
        BleDeviceDouble bpm = connect(DeviceType.BW_BPM, new BleDeviceDouble("00:00:00:00:03:01", "BW-BP2"));
        // Capture writes two commands, single mode first and launch second, checked by their
        // position in written.
        recorder.device.captureData();
        assertArrayEquals(BPMCommand.setSingleModeCommand_BW_BT1(), bpm.written.get(0));
        assertArrayEquals(BPMCommand.launchCommand_BW_BT1(), bpm.written.get(1));
        // A frame starting 0x02 has to give a state reading with id 3, with 0x00, 0x96 read as
        // pressure 150.
        bpm.send(0x02, 3, 0x00, 0x96);
        BPMStateData state = (BPMStateData) recorder.data.get(0);
        assertEquals(3, state.getId());
        assertEquals(150, state.getPressure());

        // The battery request is the third write, and a 0x05 frame carrying 80 comes back as the
        // second reading.
        recorder.device.getBatteryLevel();
        assertArrayEquals(BPMCommand.getBatteryLevelCommand_BW_BT1(), bpm.written.get(2));
        bpm.send(0x05, 80);
        assertEquals(80, ((BPMBatteryLevelData) recorder.data.get(1)).getBatteryLevel());

        recorder.device.disconnect();
        // Idling lets the disconnect callback posted by the shadow run before the last call is
        // checked.
        BleDeviceDouble.idle();
        assertEquals("disconnected", recorder.calls.get(recorder.calls.size() - 1));
    }

    @Test
    public void glucometerAsksForItsFirstRecordAndALostLinkDisconnects() throws Exception {
        BleDeviceDouble glucometer = connect(DeviceType.BW_GLUCOMETER, new BleDeviceDouble("00:00:00:00:04:01", "BW-GL2"));
        recorder.device.captureData();
        assertArrayEquals(new byte[]{0x03, 0x00}, glucometer.written.get(0));
        // A drop the app did not ask for still ends with "disconnected".
        glucometer.dropConnection();
        assertEquals("disconnected", recorder.calls.get(recorder.calls.size() - 1));
    }
}
