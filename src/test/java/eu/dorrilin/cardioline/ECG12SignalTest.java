/*
 * Checks a twelve-lead ECG path piece by piece. ECG12Data.parse turns a 22-byte packet into cycle
 * fields, two flags and signed, scaled leads. ECG12DataHandler turns a run of parsed packets into
 * twelve leads, with Double.MIN_VALUE marking a lead whose electrode failed. Three filters are fed
 * one sample at a time. Each test makes its own handler or filter, so no state passes between
 * tests.
 */
package eu.dorrilin.cardioline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.dorrilin.cardioline.filter.HighPassFilter;
import eu.dorrilin.cardioline.filter.ImpulseFilter;
import eu.dorrilin.cardioline.filter.LowPassFilter;

import org.junit.Test;

public class ECG12SignalTest {

    private static byte[] packet(int byte0, int byte1) {
        byte[] packet = new byte[22];
        packet[0] = (byte) byte0;
        packet[1] = (byte) byte1;
        packet[2] = 0x40; // lead I 1024 -> 312
        packet[4] = 0x10; // lead II 4096 -> 1250
        packet[13] = 0x01; // V3 4096 -> 1250
        return packet;
    }

    @Test
    public void parseReadsCycleFlagsAndSignExtendedScaledLeads() {
        byte[] data = new byte[22];
        data[0] = (byte) 0xCB;
        data[1] = 0x35;
        // Bytes 2 and 3 are all ones and read back as lead I = -1, so the raw value is
        // sign-extended before scaling.
        data[2] = (byte) 0xFF;
        data[3] = (byte) 0xFF;
        data[5] = (byte) 0xF0;
        data[4] = 0x08;
        data[6] = (byte) 0x80;
        ECG12Data parsed = ECG12Data.parse(data);
        assertEquals(3, parsed.getCycCode());
        assertEquals(370, parsed.getCycInfo());
        assertTrue(parsed.isPmDetected());
        assertTrue(parsed.isQrsDetected());
        assertEquals(-1, parsed.getLeadI());
        assertEquals(625, parsed.getLeadII());
        assertEquals(-160000, parsed.getLeadV1());
        assertEquals(0, parsed.getLeadV6());
        // An all-zero packet must leave the pacemaker flag false, so the true above comes from the
        // bytes and not from a default.
        assertFalse(ECG12Data.parse(new byte[22]).isPmDetected());
    }

    /**
     * The twelve leads of the last of 50 packets: I, II, III, aVF, aVL, aVR, V1 to V6.
     */
    private static double[] leads(int byte0, int byte1) {
        ECG12DataHandler handler = new ECG12DataHandler();
        double[] leads = null;
        // Each packet goes through the same handler, but only the output for the fiftieth is kept.
        for (int i = 0; i < 50; i++) {
            leads = handler.processData(ECG12Data.parse(packet(byte0, byte1))).getLeads();
        }
        return leads;
    }

    private static void assertValid(double[] leads, boolean... valid) {
        for (int i = 0; i < leads.length; i++) {
            // valid[i] must match whether lead i differs from the Double.MIN_VALUE marker, and
            // valid needs at least as many entries as leads.
            assertEquals("lead " + i, valid[i], leads[i] != Double.MIN_VALUE);
        }
    }

    @Test
    public void electrodeFailuresInvalidateTheirLeads() {
        assertValid(leads(0, 0x04), false, false, false, false, false, false, false, false, false, false, false, false);
        assertValid(leads(0, 0x08), false, false, false, false, false, false, false, false, false, false, false, false);
        assertValid(leads(0, 0x01), true, false, false, false, false, false, false, false, false, false, false, false);
        assertValid(leads(0, 0x02), false, true, false, false, false, false, false, false, false, false, false, false);
        assertValid(leads(0x80, 0), true, true, true, true, true, true, false, true, true, true, true, true);
        assertValid(leads(0x04, 0), true, true, true, true, true, true, true, true, true, true, true, false);
        // a failure read outside cycle code 0 leaves the last validity in force
        ECG12DataHandler handler = new ECG12DataHandler();
        handler.processData(ECG12Data.parse(packet(0, 0)));
        // Byte 1 here carries 0x04, which on its own invalidated every lead above, yet all twelve
        // stay valid from the first packet.
        assertValid(handler.processData(ECG12Data.parse(packet(0, 0x14))).getLeads(),
                true, true, true, true, true, true, true, true, true, true, true, true);
    }

    @Test
    public void limbLeadsAreDerivedFromIAndII() {
        double[] leads = leads(0, 0);
        assertTrue(leads[0] != 0 && leads[1] != leads[0]);
        assertEquals(leads[1] - leads[0], leads[2], 1e-12);
        assertEquals((leads[1] + leads[2]) / 2, leads[3], 1e-12);
        assertEquals((leads[0] - leads[2]) / 2, leads[4], 1e-12);
        assertEquals(-leads[4] - leads[3], leads[5], 1e-12);
    }

    @Test
    public void impulseFilterReplacesAnImpulseByTheMeanOfItsNeighbours() {
        ImpulseFilter filter = new ImpulseFilter(3);
        double[] in = {1, 6, 1, 3, 1, -4, 1};
        double[] out = new double[in.length];
        for (int i = 0; i < in.length; i++) {
            // Each output lags its input by one sample. out[2] judges in[1]=6, whose neighbours
            // average 1; it differs by 5, more than the limit 3, so 1 comes out. in[3]=3 differs
            // from its neighbours' mean by only 2. in[5]=-4 differs by 5 and becomes 1.
            out[i] = filter.process(in[i]);
        }
        // out[1], which carries in[0]=1, is still 0.
        assertEquals(0, out[1], 0);
        assertEquals(1, out[2], 0); // 6 replaced
        assertEquals(3, out[4], 0); // 3 kept: not above the limit
        assertEquals(1, out[6], 0); // -4 replaced
        // A negative or NaN limit is refused in the constructor.
        for (double limit : new double[]{-1, Double.NaN}) {
            try {
                new ImpulseFilter(limit);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void lowPassOrdersBufferThenPassConstantsAndRefuseOthers() {
        for (int order : new int[]{3, 7, 11}) {
            LowPassFilter filter = new LowPassFilter(order);
            // Each accepted order gives 0 for its first order outputs while the filter fills. A
            // constant 1 then settles to 1 within 1e-3. Order 5 is refused although it lies
            // between accepted orders.
            for (int i = 0; i < order; i++) {
                assertEquals(0, filter.process(1), 0);
            }
            double out = 0;
            for (int i = 0; i < 2000; i++) {
                out = filter.process(1);
            }
            assertEquals(1, out, 1e-3);
        }
        try {
            new LowPassFilter(5);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void highPassBuffersThreeSamplesThenRemovesTheConstant() {
        HighPassFilter filter = new HighPassFilter();
        for (int i = 0; i < 3; i++) {
            // Three zero outputs come while buffering, and a step to 1 then gives 0.9937. After
            // 5000 more samples of 1 the output is within 1e-3 of 0.
            assertEquals(0, filter.process(0), 0);
        }
        assertEquals(0.993736502354, filter.process(1), 1e-12);
        double out = 1;
        for (int i = 0; i < 5000; i++) {
            out = filter.process(1);
        }
        assertEquals(0, out, 1e-3);
    }
}
