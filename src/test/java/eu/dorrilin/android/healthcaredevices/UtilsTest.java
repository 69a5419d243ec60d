/*
 * Robolectric tests of Utils: hex text in both directions, readBuffered looping over short reads,
 * and finding USB readers by vendor and product ID, then asking each one for permission in turn.
 * The USB manager is a Mockito mock reached through a ContextWrapper. Permission answers go out as
 * broadcasts, and the looper is idled so the registered receiver runs before the next step.
 */
package eu.dorrilin.android.healthcaredevices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void hexTextBothWays() {
        // Parsing accepts lowercase hex and the given separator; printing gives uppercase pairs
        // joined by colons.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, Utils.toByteArray("0A:ff", ":"));
        assertEquals("0A:FF", Utils.toHexString(new byte[]{0x0A, (byte) 0xFF}));
        // Offset 1 and length 1 select only the second byte, with no separator.
        assertEquals("FF", Utils.toHexString(new byte[]{0x0A, (byte) 0xFF}, 1, 1));
        assertEquals("", Utils.toHexString(new byte[0]));
        // A null array prints as a marker text instead of failing.
        assertEquals("NULL_ARRAY", Utils.toHexString(null));
    }

    @Test
    public void readBufferedFillsTheBufferUnlessAnExitPatternOrTheEndComes() throws IOException {
        // Each read returns at most three bytes, so filling eight takes reads of 3, 3 and 2. The
        // test checks that readBuffered keeps looping until the buffer is full.
        InputStream shortReads = new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
        byte[] buffer = new byte[8];
        assertEquals(8, Utils.readBuffered(shortReads, buffer, Collections.<byte[]>emptyList()));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, buffer);
        byte[] exit = {9, 9, 0, 0};
        // A chunk equal to an exit pattern ends the read with -1.
        assertEquals(-1, Utils.readBuffered(new ByteArrayInputStream(exit), new byte[4], Arrays.asList(exit)));
        // Two bytes and then the end of the stream cannot fill four, which also gives -1.
        assertEquals(-1, Utils.readBuffered(new ByteArrayInputStream(new byte[]{1, 2}), new byte[4],
                Collections.<byte[]>emptyList()));
    }

    private static UsbDevice usbDevice(int vendorId, int productId) {
        UsbDevice device = mock(UsbDevice.class);
        when(device.getVendorId()).thenReturn(vendorId);
        when(device.getProductId()).thenReturn(productId);
        return device;
    }

    @Test
    public void usbReadersAreFoundAndAskedForPermissionOneAfterAnother() {
        final UsbManager usbManager = mock(UsbManager.class);
        UsbDevice alcor = usbDevice(1423, 38208);
        UsbDevice synnix = usbDevice(4614, 8455);
        HashMap<String, UsbDevice> attached = new HashMap<>();
        attached.put("a", alcor);
        attached.put("s", synnix);
        // Same vendor as alcor but another product ID, so it shows that matching uses both IDs;
        // this device is in neither list.
        attached.put("o", usbDevice(1423, 1));
        when(usbManager.getDeviceList()).thenReturn(attached);
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                return Context.USB_SERVICE.equals(name) ? usbManager : super.getSystemService(name);
            }
        };
        assertEquals(Collections.singletonList(alcor), Utils.findUsbDevices(context, Utils.UsbDeviceType.PCSC_READER));
        assertEquals(Collections.singletonList(synnix), Utils.findUsbDevices(context, Utils.UsbDeviceType.NFC_READER));

        List<String> answers = new ArrayList<>();
        // The test expects alcor to be asked first and synnix once alcor's answer has come.
        Utils.requestUsbDevicesPermission(context, Arrays.asList(alcor, synnix), listener(answers));
        verify(usbManager).requestPermission(eq(alcor), any());
        answer(context, true);
        verify(usbManager).requestPermission(eq(synnix), any());
        answer(context, true);
        // Two grants give one "granted" call, not one per device.
        assertEquals(Collections.singletonList("granted"), answers);

        List<String> secondAnswers = new ArrayList<>();
        Utils.requestUsbDevicesPermission(context, Arrays.asList(alcor, synnix), listener(secondAnswers));
        // A denial from the first device is enough to report "denied", and the earlier listener
        // gets nothing more.
        answer(context, false);
        assertEquals(Collections.singletonList("denied"), secondAnswers);
        assertEquals(Collections.singletonList("granted"), answers);
    }

    private static Utils.PermissionEventListener listener(final List<String> answers) {
        return new Utils.PermissionEventListener() {
            @Override
            public void permissionGranted() {
                answers.add("granted");
            }

            @Override
            public void permissionDenied() {
                answers.add("denied");
            }
        };
    }

    private static void answer(Context context, boolean granted) {
        // The broadcast carries the action Utils is expected to listen for; idling runs the
        // receiver on the main looper before the test goes on.
        context.sendBroadcast(new Intent("eu.dorrilin.android.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
