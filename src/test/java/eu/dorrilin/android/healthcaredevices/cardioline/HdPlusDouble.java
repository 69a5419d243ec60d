package eu.dorrilin.android.healthcaredevices.cardioline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Plays an HDplus recorder through Robolectric's Bluetooth shadows: discovery broadcasts, and the
 * RFCOMM socket whose input the test feeds and whose output it reads.
 */
public class HdPlusDouble {
    /**
     * What the recorder sends when its stream ends: "$K00\r", padded to a packet's 22 bytes.
     */
    public static final byte[] END_OF_DATA = {0x24, 0x4B, 0x30, 0x30, 0x0D, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] REFUSAL = {0x24, 0x4E, 0x00, 0x00, 0x0D};

    public final BluetoothDevice device;

    public HdPlusDouble(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
    }

    public void broadcast(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowBluetoothSocket socket() throws IOException {
        return shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
    }

    public void feed(byte[] bytes) throws IOException {
        socket().getInputStreamFeeder().write(bytes);
        socket().getInputStreamFeeder().flush();
    }

    /**
     * Packets from to from + count - 1, each with cycle code 0 and all electrodes fine; lead I grows with the
     * packet number.
     */
    public void feedPackets(int from, int count) throws IOException {
        for (int i = from; i < from + count; i++) {
            byte[] packet = new byte[22];
            packet[2] = (byte) i;
            packet[4] = 0x10;
            feed(packet);
        }
    }

    /**
     * What the app wrote so far.
     */
    public byte[] written() throws IOException {
        InputStream sink = socket().getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (sink.available() > 0) {
            bytes.write(sink.read());
        }
        return bytes.toByteArray();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for the condition, then until every packet reader waits for more bytes: the last packet
     * fed has then been handled all the way through, recording included.
     */
    public static void awaitHandled(BooleanSupplier condition) throws InterruptedException {
        await(condition);
        await(() -> Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().endsWith("$DataPacketReader")))
                .allMatch(thread -> thread.getKey().getState() == Thread.State.TIMED_WAITING));
    }
}
