/*
 * Drives ScaleV2 through the shared BLE center against a scale double. Before each test the
 * subscriber is registered, a ScaleV2 scan finds the advertised scale, and the scale is connected.
 * Tests then either check the frames the scale writes into ble.written, or send frames and check
 * the events posted on the center's bus. After each test the subscriber is removed.
 */
package prideno.fr.bleframework.device.scale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import eu.dorrilin.android.healthcaredevices.BleDeviceDouble;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import prideno.fr.bleframework.command.CommandFactory.BLECommand;
import prideno.fr.bleframework.common.BLECenter;
import prideno.fr.bleframework.common.BLEContext;
import prideno.fr.bleframework.data.SerialNumber;
import prideno.fr.bleframework.data.scale.ScaleV2MeasurementData;
import prideno.fr.bleframework.data.scale.ScaleV2ProfileData;
import prideno.fr.bleframework.device.DeviceFactory;
import prideno.fr.bleframework.event.common.BLECommandEvent;
import prideno.fr.bleframework.event.common.SerialNumberEvent;
import prideno.fr.bleframework.event.scale.ScaleV2MeasurementEvent;
import prideno.fr.bleframework.event.scale.ScaleV2ProfileOperationEvent;
import prideno.fr.bleframework.event.scale.ScaleV2ProfilesEvent;

/**
 * ScaleV2's frames both ways, with an ITO scale played through the Bluetooth shadows. Frames:
 * 0x08, 0x01, 0x00, the operation, its parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleV2Test {
    /**
     * The center lives as long as the process: each test's scale has a MAC of its own.
     */
    private static int scales;

    /**
     * The counter also gives the MAC's last byte, which the expected frames repeat after 6.
     */
    private final String mac = "00:00:00:00:06:0" + ++scales;

    private final BLECenter center = BLEContext.getBLECenter(RuntimeEnvironment.getApplication());
    private final BleDeviceDouble ble = new BleDeviceDouble(mac, "BW-SC2W", "FFE0", "FFE3", "FFE1");
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * 175, 40 and 1 appear in that order in the bind, update and choose frames. 4 follows the MAC
     * in the delete, update and choose frames.
     */
    private final ScaleV2ProfileData profile = new ScaleV2ProfileData(mac, 0, 4, true, 175, 40, 1);
    private ScaleV2 scale;

    private final Object subscriber = new Object() {
        // Only these two handlers fill the list, so every event a test reads arrives through one
        // of them. assertAnswer reads a profile event as a BLECommandEvent.
        @Subscribe
        public void on(BLECommandEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(ScaleV2MeasurementEvent event) {
            events.add(event);
        }
    };

    @Before
    public void connect() {
        // Registering comes before the scan so no event from connecting is missed. getDevice is
        // called only after advertise has let the scan see the scale.
        center.getBus().register(subscriber);
        center.startBLEScan(DeviceFactory.Device.SCALE_V2.getScanOption(), false);
        ble.advertise();
        scale = (ScaleV2) center.getDevice(mac);
        scale.connect();
        ble.acceptConnection();
    }

    @After
    public void unregister() {
        // The center and its bus outlive the test, so without this an old subscriber would keep
        // adding to a finished test's list.
        center.getBus().unregister(subscriber);
    }

    private static byte[] frame(int operation, int... parameters) {
        // Byte 2 is left 0; the operation is byte 3 and the parameters follow.
        byte[] frame = new byte[4 + parameters.length];
        frame[0] = 0x08;
        frame[1] = 0x01;
        frame[3] = (byte) operation;
        for (int i = 0; i < parameters.length; i++) {
            frame[4 + i] = (byte) parameters[i];
        }
        return frame;
    }

    private void send(byte[] frame) {
        int[] values = new int[frame.length];
        for (int i = 0; i < frame.length; i++) {
            // Bytes widen with their sign, so 0xDC reaches ble.send as -36.
            values[i] = frame[i];
        }
        ble.send(values);
    }

    private void assertAnswer(int operation, int status, BLECommand command, int error) {
        // Clearing first makes index 0 the event for this frame alone.
        events.clear();
        send(frame(operation, status));
        BLECommandEvent event = (BLECommandEvent) events.get(0);
        assertEquals(command, event.getCommand());
        assertEquals(error, event.getError());
    }

    @Test
    public void profileOperationsAreSentAndTheirAcksAnswered() {
        scale.bindProfile(profile);
        assertArrayEquals(frame(0x01, 0, 0, 0, 0, 6, scales, 175, 40, 1), ble.written.get(0));
        // A bind status of 0x02 succeeds and the bound profile's id comes back as 2. Statuses
        // 0x09, 0x0a and 0x0b map to errors 501, 502 and 503.
        assertAnswer(0x01, 0x02, BLECommand.SCALE_V2_BIND_PROFILE, 0);
        ScaleV2ProfileData bound = ((ScaleV2ProfileOperationEvent) events.get(0)).getProfile();
        assertEquals(2, bound.getId());
        assertEquals(175, bound.getHeight());
        assertAnswer(0x01, 0x09, BLECommand.SCALE_V2_BIND_PROFILE, 501);
        assertAnswer(0x01, 0x0a, BLECommand.SCALE_V2_BIND_PROFILE, 502);
        assertAnswer(0x01, 0x0b, BLECommand.SCALE_V2_BIND_PROFILE, 503);

        scale.deleteProfile(profile);
        // Each profile call writes one frame and the answers write none, so the four frames sit at
        // indices 0 to 3.
        assertArrayEquals(frame(0x02, 0, 0, 0, 0, 6, scales, 4), ble.written.get(1));
        assertAnswer(0x02, 0x01, BLECommand.SCALE_V2_DELETE_PROFILE, 0);
        assertAnswer(0x02, 0x02, BLECommand.SCALE_V2_DELETE_PROFILE, 501);
        // The same status means different errors per operation. 0x03 is 504 for delete but 505 for
        // update, and 0x04 is 504 for update but 505 for choose.
        assertAnswer(0x02, 0x03, BLECommand.SCALE_V2_DELETE_PROFILE, 504);

        scale.updateProfile(profile);
        assertArrayEquals(frame(0x03, 0, 0, 0, 0, 6, scales, 4, 175, 40, 1), ble.written.get(2));
        assertAnswer(0x03, 0x01, BLECommand.SCALE_V2_UPDATE_PROFILE, 0);
        assertAnswer(0x03, 0x02, BLECommand.SCALE_V2_UPDATE_PROFILE, 501);
        assertAnswer(0x03, 0x03, BLECommand.SCALE_V2_UPDATE_PROFILE, 505);
        assertAnswer(0x03, 0x04, BLECommand.SCALE_V2_UPDATE_PROFILE, 504);

        scale.chooseProfile(profile, ScaleV2.SCALE_V2_MEASUREMENT_UNIT_KG);
        // The unit passed, SCALE_V2_MEASUREMENT_UNIT_KG, goes out as the last byte, 1.
        assertArrayEquals(frame(0x04, 0, 0, 0, 0, 6, scales, 4, 175, 40, 1, 1), ble.written.get(3));
        assertAnswer(0x04, 0x02, BLECommand.SCALE_V2_CHOOSE_PROFILE, 501);
        assertAnswer(0x04, 0x03, BLECommand.SCALE_V2_CHOOSE_PROFILE, 504);
        assertAnswer(0x04, 0x04, BLECommand.SCALE_V2_CHOOSE_PROFILE, 505);
        assertAnswer(0x04, 0x01, BLECommand.SCALE_V2_CHOOSE_PROFILE, 0);
    }

    @Test
    public void threeProfilePagesMakeOneEvent() {
        scale.getProfiles();
        assertArrayEquals(frame(0x05, 0, 0, 0, 0, 6, scales), ble.written.get(0));
        send(frame(0x05, 1, 1, 170, 30, 0, 0, 0, 0, 0, 1, 160, 25, 1));
        send(frame(0x05, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        // Two pages give no event yet; the profiles are posted once, after the third page.
        assertEquals(0, events.size());
        send(frame(0x05, 3, 1, 180, 50, 0, 0, 0, 0, 0));
        // Each page is answered with its page number under 0x05; pages 1 and 3 give writes 1 and
        // 3.
        assertArrayEquals(frame(0x05, 1), ble.written.get(1));
        assertArrayEquals(frame(0x05, 3), ble.written.get(3));

        List<ScaleV2ProfileData> profiles = ((ScaleV2ProfilesEvent) events.get(0)).getProfiles();
        assertEquals(1, events.size());
        // Three pages give eight profiles. Profile 6, on the third page, has id 7 and height 180.
        assertEquals(8, profiles.size());
        assertTrue(profiles.get(0).isActive());
        assertEquals(170, profiles.get(0).getHeight());
        assertFalse(profiles.get(1).isActive());
        assertEquals(25, profiles.get(2).getAge());
        assertEquals(7, profiles.get(6).getId());
        assertEquals(180, profiles.get(6).getHeight());
    }

    @Test
    public void serialNumberIsReadAndWritten() {
        scale.getSN();
        assertArrayEquals(frame(0x0A), ble.written.get(0));
        send(frame(0x0A, 2, 0, 2, 0, 1, 2, 3, 1, 0, 0, 1, 2, 3));
        SerialNumber sn = ((SerialNumberEvent) events.get(0)).getSerialNumber();
        // One digit per byte: 2,0,2,0 gives year 2020, 1,2 month 12, 3,1 day 31, and 0,0,1,2,3
        // device number 123.
        assertEquals(2020, sn.getYear());
        assertEquals(12, sn.getMonth());
        assertEquals(31, sn.getDay());
        assertEquals(123, sn.getDeviceNumber());

        scale.setSN(sn);
        // setSN writes the same digits back under 0x0B. The 0x01 reply gives an event naming
        // SCALE_V2_SET_SN with no serial number, at index 1 because the read's event was not
        // cleared.
        assertArrayEquals(frame(0x0B, 2, 0, 2, 0, 1, 2, 3, 1, 0, 0, 1, 2, 3), ble.written.get(1));
        send(frame(0x0B, 0x01));
        assertEquals(BLECommand.SCALE_V2_SET_SN, ((SerialNumberEvent) events.get(1)).getCommand());
        assertNull(((SerialNumberEvent) events.get(1)).getSerialNumber());
    }

    @Test
    public void weightFramesAndATwoPartBodyCompositionPostedOnce() {
        send(frame(0x09, 0x00, 0x05, 0xDC));
        ScaleV2MeasurementData weight = ((ScaleV2MeasurementEvent) events.get(0)).getMeasurement();
        // 0x05DC is 1500 and comes out as weight 75. Status 0x00 sets the lock flag and 0x01
        // leaves it clear.
        assertEquals(75, weight.getWeight());
        assertTrue(weight.isLockFlag());

        // an ITO scale drops a locked weight within 15 s of a chosen profile, not an unlocked one
        send(frame(0x04, 0x01));
        events.clear();
        send(frame(0x09, 0x00, 0x05, 0xDD));
        assertEquals(0, events.size());
        send(frame(0x09, 0x01, 0x05, 0xDD));
        assertFalse(((ScaleV2MeasurementEvent) events.get(0)).getMeasurement().isLockFlag());

        events.clear();
        // The first part of a body composition carries weight 0x05DC, body fat 0x00FA = 250 and
        // water 0x0226 = 550. The scale answers with frame(0x08, 0x01).
        send(frame(0x08, 0, 0x01, 0, 0, 0, 0, 0, 0x05, 0xDC, 0x00, 0xFA, 0x02, 0x26));
        assertArrayEquals(frame(0x08, 0x01), ble.written.get(ble.written.size() - 1));
        send(frame(0x08, 0, 0x02, 0, 0x01, 0x90, 30, 0x06, 0x40));
        // The second part, muscle 0x0190 = 400, bone 30 and BMR 0x0640 = 1600, is sent twice and
        // answered with frame(0x08, 0x02), yet only one combined event follows.
        send(frame(0x08, 0, 0x02, 0, 0x01, 0x90, 30, 0x06, 0x40));
        assertArrayEquals(frame(0x08, 0x02), ble.written.get(ble.written.size() - 1));
        assertEquals(0, events.size());
        // a plain weight frame before the delayed post goes out on its own
        send(frame(0x09, 0x01, 0x05, 0xDD));
        assertEquals(1, events.size());
        // The combined event is posted only after 2000 ms of main-looper time, behind the plain
        // weight at index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertEquals(2, events.size());
        ScaleV2MeasurementData body = ((ScaleV2MeasurementEvent) events.get(1)).getMeasurement();
        assertEquals(75, body.getWeight());
        assertEquals(250, body.getBodyFatPercentage());
        assertEquals(550, body.getWaterPercentage());
        assertEquals(400, body.getMusclePercentage());
        assertEquals(30, body.getBoneWeight());
        assertEquals(1600, body.getBMR());
        assertTrue(body.isLockFlag());

        // a scale whose name the system has not cached
        shadowOf(ble.device).setName(null);
        // With no cached name, weight frames still decode and displayName falls back to the text
        // asserted below.
        events.clear();
        send(frame(0x09, 0x00, 0x05, 0xDC));
        assertEquals(75, ((ScaleV2MeasurementEvent) events.get(0)).getMeasurement().getWeight());
        assertEquals("MyScale Unknown", scale.displayName());
    }
}
