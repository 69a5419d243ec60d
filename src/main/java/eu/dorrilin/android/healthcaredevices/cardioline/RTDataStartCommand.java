/*
 * Starts real-time streaming with the '1' command. It reads the first 5 reply bytes to check for a
 * refusal frame. If there is no refusal, it puts those bytes back ahead of the socket stream and
 * starts a thread that reads 22-byte packets. That thread parses each packet and passes it to the
 * Listener until an exit pattern ends the stream.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import eu.dorrilin.android.healthcaredevices.Utils;
import eu.dorrilin.cardioline.ECG12Data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class RTDataStartCommand extends Command {
    private static final String TAG = "RTDataStartCommand";
    /**
     * Each pattern is padded to 22 bytes so it matches the size of a data packet buffer given to
     * readBuffered.
     */
    private static final Collection<byte[]> EXIT_PATTERNS = Arrays.asList(
            new byte[]{0x24, 0x4B, 0x30, 0x30, 0x0D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00},// $K00\r
            new byte[]{0x4B, 0x30, 0x30, 0x0D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00} //  K00\r
    );
    private Listener listener;

    public RTDataStartCommand(Listener listener) {
        super('1');
        this.listener = listener;
    }

    @Override
    public Response readResponse(InputStream in, OutputStream out) throws IOException {
        // Five bytes is the length of the refusal frame checked below.
        byte[] resp = new byte[5];

        // Read until five bytes are in, as the refusal may arrive split across reads.
        int dataRead = Utils.readBuffered(in, resp, Collections.<byte[]>emptyList());
        if (dataRead == 5 && Arrays.equals(resp, new byte[]{0x24, 0x4E, 0x00, 0x00, 0x0D})) { // "$N\0\0\r"
            return new Response((byte) 0x24, 'N', new byte[]{0x00}, null, (byte) 0xD);
        } else {
            // The bytes already read are replayed before the socket stream, so the first packet
            // stays aligned: for example, 5 bytes read here plus 17 from the socket make the first
            // 22-byte packet.
            SequenceInputStream seqStream = new SequenceInputStream(new ByteArrayInputStream(resp, 0, dataRead), in);
            new Thread(new DataPacketReader(seqStream, out, listener)).start();
            // The method returns at once while the reader thread keeps consuming the input stream.
            return new Response('1');
        }
    }

    class DataPacketReader implements Runnable {

        private final InputStream inputStream;
        private final OutputStream outputStream;
        private Listener listener;

        private int packetCount = 0;

        DataPacketReader(InputStream in, OutputStream out, Listener listener) {
            this.inputStream = in;
            this.outputStream = out;
            this.listener = listener;
        }

        @Override
        public void run() {
            byte[] dataPacketData = new byte[22];

            try {
                int dataRead;
                // loop until one of EXIT_PATTERNS is received
                while ((dataRead = Utils.readBuffered(inputStream, dataPacketData, EXIT_PATTERNS)) > -1) {
                    if (dataRead != dataPacketData.length) {
                        throw new IOException("Invalid data packet length. Expected " + dataPacketData.length + " bytes but got: " + dataRead);
                    }

                    ++packetCount;
                    // The counter belongs to this reader, so one '\r' byte is written back to the
                    // device after every 500 packets of a capture.
                    if (packetCount % 500 == 0) { // 500 data packets = 1 second
                        outputStream.write(0x0D);
                    }

                    ECG12Data data = ECG12Data.parse(dataPacketData);
                    // Listener callbacks run on this reader thread, not on the thread that sent
                    // the command.
                    listener.onDataPacket(data);
                }

                listener.onEndOfData();
            } catch (IOException e) {
                listener.onError(e);
            }
        }
    }

    public interface Listener {
        void onDataPacket(ECG12Data data);

        void onEndOfData();

        void onError(IOException e);
    }
}
