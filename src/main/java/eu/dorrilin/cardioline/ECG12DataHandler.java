package eu.dorrilin.cardioline;

import eu.dorrilin.cardioline.filter.SignalProcessor;

public class ECG12DataHandler {

    /**
     * Bit masks over the 10-bit cycle info, one per electrode.
     */
    private static final int C1_FAIL = 32;
    private static final int C2_FAIL = 16;
    private static final int C3_FAIL = 8;
    private static final int C4_FAIL = 4;
    private static final int C5_FAIL = 2;
    private static final int C6_FAIL = 1;
    private static final int LA_FAIL = 128;
    private static final int LL_FAIL = 64;
    private static final int RA_FAIL = 0x100;
    private static final int RL_FAIL = 0x200;

    /**
     * Starts all false, so until a frame with cycle code 0 arrives, every lead comes out as
     * Double.MIN_VALUE and no filter runs.
     */
    private boolean[] validLeads = new boolean[]{false, false, false, false, false, false, false, false};

    private final SignalProcessor[] signalProcessors = new SignalProcessor[8];

    private int index = 0;

    public ECG12DataHandler() {
        for (int i = 0; i < signalProcessors.length; i++) {
            signalProcessors[i] = new SignalProcessor();
        }
    }

    public ECG12FilteredData processData(final ECG12Data unfilteredData) {
        // Incremented before use, so the first output frame has index 1.
        index++;

        double[] tmpLeads = new double[]{uv2mv(unfilteredData.getLeadI()), uv2mv(unfilteredData.getLeadII()), uv2mv(unfilteredData.getLeadV1()),
                uv2mv(unfilteredData.getLeadV2()), uv2mv(unfilteredData.getLeadV3()), uv2mv(unfilteredData.getLeadV4()), uv2mv(unfilteredData.getLeadV5()),
                uv2mv(unfilteredData.getLeadV6())};

        if (unfilteredData.getCycCode() == 0) { // CycCode == 0
            validLeads = validateLeads(unfilteredData);
        }

        for (int i = 0; i < tmpLeads.length; i++) {
            if (validLeads[i]) {
                tmpLeads[i] = signalProcessors[i].runDefaultFilters(tmpLeads[i]);
            } else {
                // Double.MIN_VALUE, the smallest positive double, marks an invalid lead; that
                // lead's filter is skipped for this frame.
                tmpLeads[i] = Double.MIN_VALUE;
            }
        }

        double leadIII = Double.MIN_VALUE;
        double leadAVF = Double.MIN_VALUE;
        double leadAVL = Double.MIN_VALUE;
        double leadAVR = Double.MIN_VALUE;

        // derived limb leads from leads I and II
        if (validLeads[0] && validLeads[1]) {
            leadIII = tmpLeads[1] - tmpLeads[0];

            leadAVF = (tmpLeads[1] + leadIII) / 2.;
            leadAVL = (tmpLeads[0] - leadIII) / 2.;
            leadAVR = -leadAVL - leadAVF;
        }

        // Output order: I, II, III, aVF, aVL, aVR, V1 to V6, twelve values in all.
        return new ECG12FilteredData(index, unfilteredData, tmpLeads[0], tmpLeads[1], leadIII, leadAVF, leadAVL, leadAVR, tmpLeads[2], tmpLeads[3], tmpLeads[4], tmpLeads[5], tmpLeads[6], tmpLeads[7]);
    }

    /**
     * Failures are checked in priority order, RA or RL first, then LL, then LA, so only the first
     * match applies. When no limb electrode fails, each chest bit decides one V lead: cycInfo 0x24
     * sets the C1 and C4 bits, leaving I, II, V2, V3, V5 and V6 valid.
     */
    private boolean[] validateLeads(final ECG12Data unfilteredData) {
        boolean[] leads = new boolean[]{false, false, false, false, false, false, false, false};

        // an RA or RL electrode failure invalidates every lead
        if ((unfilteredData.getCycInfo() & RL_FAIL) != 0 || (unfilteredData.getCycInfo() & RA_FAIL) != 0) {
            for (int i = 0; i < leads.length; i++) {
                leads[i] = false;
            }
        } else if ((unfilteredData.getCycInfo() & LL_FAIL) != 0) { // LL failure: only the first lead stays valid
            leads[0] = true;

            for (int i = 1; i < leads.length; i++) {
                leads[i] = false;
            }
        } else if ((unfilteredData.getCycInfo() & LA_FAIL) != 0) {
            // An LA failure leaves only lead II, so the derived limb leads stay at
            // Double.MIN_VALUE.
            leads[0] = false;

            leads[1] = true;

            for (int i = 2; i < leads.length; i++) {
                leads[i] = false;
            }
        } else { // limb electrodes are fine, check each chest electrode
            leads[0] = true;
            leads[1] = true;

            leads[2] = (unfilteredData.getCycInfo() & C1_FAIL) == 0;
            leads[3] = (unfilteredData.getCycInfo() & C2_FAIL) == 0;
            leads[4] = (unfilteredData.getCycInfo() & C3_FAIL) == 0;
            leads[5] = (unfilteredData.getCycInfo() & C4_FAIL) == 0;
            leads[6] = (unfilteredData.getCycInfo() & C5_FAIL) == 0;
            leads[7] = (unfilteredData.getCycInfo() & C6_FAIL) == 0;
        }

        return leads;
    }

    /**
     * Divides by 400, so 800 becomes 2.0; the Double.MIN_VALUE marker passes through unchanged.
     */
    private double uv2mv(double in) {
        return (in != Double.MIN_VALUE ? in / 400. : in);
    }
}
