/*
 * Tests the HDplus over classic Bluetooth: HdPlusDouble drives discovery with ACTION_FOUND and
 * ACTION_DISCOVERY_FINISHED broadcasts, and drives capture with bytes fed into the RFCOMM socket,
 * while the app's commands are read back from the socket's output.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import eu.dorrilin.android.healthcaredevices.DeviceType;
import eu.dorrilin.android.healthcaredevices.HealthcareDevicesManager;
import eu.dorrilin.android.healthcaredevices.ListenerRecorder;
import eu.dorrilin.android.healthcaredevices.data.ECGMeasureData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The HDplus through HealthcareDevicesManager and CardiolineController.
 */
@RunWith(RobolectricTestRunner.class)
public class CardiolineControllerTest {
    /**
     * Each frame is '$', a command letter, two zero length bytes and a carriage return; start,
     * stop and off differ only in the letter.
     */
    private static final byte[] START = {0x24, '1', 0, 0, 0x0D};
    private static final byte[] STOP = {0x24, '0', 0, 0, 0x0D};
    private static final byte[] OFF = {0x24, 'Q', 0, 0, 0x0D};

    private final HealthcareDevicesManager manager = new HealthcareDevicesManager();
    private final ListenerRecorder recorder = new ListenerRecorder();
    private final HdPlusDouble hdPlus = new HdPlusDouble("00:00:00:00:0A:01", "HDplus 0101");

    @Before
    public void init() {
        manager.init(RuntimeEnvironment.getApplication());
    }

    private void findAndConnect() throws Exception {
        manager.startScan(DeviceType.CARDIOLINE_HDPLUS, recorder);
        hdPlus.broadcast(BluetoothDevice.ACTION_FOUND);
        recorder.device.connect(recorder);
    }

    @Test
    public void discoveryTakesTheFirstHdPlusUntilTheNextScan() {
        // A nameless device and one with another name are broadcast first, and neither is taken.
        HdPlusDouble nameless = new HdPlusDouble("00:00:00:00:0A:02", null);
        HdPlusDouble other = new HdPlusDouble("00:00:00:00:0A:03", "Phone");
        HdPlusDouble second = new HdPlusDouble("00:00:00:00:0A:04", "HDplus 0104");
        manager.startScan(DeviceType.CARDIOLINE_HDPLUS, recorder);
        nameless.broadcast(BluetoothDevice.ACTION_FOUND);
        other.broadcast(BluetoothDevice.ACTION_FOUND);
        hdPlus.broadcast(BluetoothDevice.ACTION_FOUND);
        // Once an HDplus is found, later ones in the same discovery are ignored.
        second.broadcast(BluetoothDevice.ACTION_FOUND);
        assertEquals(DeviceType.CARDIOLINE_HDPLUS, recorder.device.getDeviceType());
        assertEquals("00:00:00:00:0A:01", recorder.device.getMac());
        hdPlus.broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        assertEquals(Arrays.asList("scanStarted", "deviceFound", "scanStopped"), recorder.calls);

        // A new scan clears that choice, so this time the second HDplus is found.
        manager.startScan(DeviceType.CARDIOLINE_HDPLUS, recorder);
        second.broadcast(BluetoothDevice.ACTION_FOUND);
        assertEquals("00:00:00:00:0A:04", recorder.device.getMac());
    }

    @Test
    public void captureStreamsFilteredLeadsUntilTheDeviceEndsIt() throws Exception {
        findAndConnect();
        // The packets are queued before capture starts and wait in the socket until the app reads
        // them.
        hdPlus.feedPackets(1, 3);
        recorder.device.captureData();
        // written() drains what the app sent, so each later check sees only the newest command.
        assertArrayEquals(START, hdPlus.written());
        // Packets are handled off the test thread, so the test polls instead of idling the looper.
        HdPlusDouble.await(() -> recorder.data.size() == 3);
        ECGMeasureData third = (ECGMeasureData) recorder.data.get(2);
        assertEquals(3, third.getFilteredData().getIndex());
        assertEquals(12, third.getFilteredData().getLeads().length);
        // feedPackets puts the packet number in byte 2, so the third packet's raw data has to show
        // 3 at index 2.
        assertEquals(3, third.getFilteredData().getUnfilteredData().getRawData()[2]);

        recorder.device.stopDataCapture();
        assertArrayEquals(STOP, hdPlus.written());
        hdPlus.feed(HdPlusDouble.END_OF_DATA);
        HdPlusDouble.await(() -> recorder.data.size() == 4);
        // The end frame arrives as the shared FINAL instance, so identity is checked, not
        // equality.
        assertSame(ECGMeasureData.FINAL, recorder.data.get(3));

        recorder.device.disconnect();
        assertArrayEquals(OFF, hdPlus.written());
        // Four "data" calls come from the three packets and the final marker.
        assertEquals(Arrays.asList("scanStarted", "deviceFound", "connected", "ready", "data", "data", "data", "data",
                "disconnected"), recorder.calls);
    }

    @Test
    public void aRefusedCaptureAndADroppedLinkAreReported() throws Exception {
        findAndConnect();
        // The refusal is queued first, so it is the reply waiting when capture writes its start
        // command.
        hdPlus.feed(HdPlusDouble.REFUSAL);
        recorder.device.captureData();
        // An ACL disconnect for another device must not end this connection; only the HDplus's own
        // gives "disconnected".
        new HdPlusDouble("00:00:00:00:0A:05", "Headset").broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        hdPlus.broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        assertEquals(Arrays.asList("scanStarted", "deviceFound", "connected", "ready", "captureError", "disconnected"),
                recorder.calls);
    }
}
