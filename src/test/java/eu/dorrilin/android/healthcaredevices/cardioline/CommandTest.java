/*
 * Plain JUnit tests of the Cardioline command framing, encoding commands to bytes and reading
 * replies from a stream, with no device or Android runtime.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class CommandTest {

    private static Response answer(Command command, String reply) throws IOException {
        return command.readResponse(new ByteArrayInputStream(reply.getBytes(StandardCharsets.ISO_8859_1)), null);
    }

    @Test
    public void framesAndReplies() throws IOException {
        assertArrayEquals(new byte[]{0x24, 'V', 0, 0, 0x0D}, new GetCommand('V').getEncoded());
        byte[] frame = new Command('S', new byte[18]) {
        }.getEncoded();
        // With 18 data bytes the frame is '$', letter, two length bytes, data and '\r', 23 in all;
        // 18 is 0x12 and goes out as the nibbles 0x01, 0x02.
        assertEquals(23, frame.length);
        assertEquals(0x01, frame[2]);
        assertEquals(0x02, frame[3]);

        // In replies the length is two ASCII hex digits: "0A" means ten data bytes, "HDplus/1/x".
        Response reply = answer(new GetCommand('V'), "$V0AHDplus/1/x\r");
        assertEquals('V', reply.getCmd());
        assertEquals("HDplus/1/", new String(reply.getData(), 0, 9, StandardCharsets.US_ASCII));
        assertEquals(10, reply.getData().length);
        // An empty reply to the set command still gives a Response with that command's letter.
        assertEquals('Q', answer(new SetCommand('Q'), "").getCmd());
        // A wrong start byte, a wrong end byte, and data shorter than its stated length each have
        // to throw.
        for (String broken : new String[]{"#V00\r", "$V00#", "$V04ab"}) {
            try {
                answer(new GetCommand('V'), broken);
                fail(broken);
            } catch (IOException expected) {
            }
        }
        assertTrue(new Response('N').isInError());
        // a refusal that arrives two bytes at a time
        assertTrue(new RTDataStartCommand(null).readResponse(new ByteArrayInputStream(HdPlusDouble.REFUSAL) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 2));
            }
        }, null).isInError());
        assertFalse(new Response('1').isInError());
    }
}
