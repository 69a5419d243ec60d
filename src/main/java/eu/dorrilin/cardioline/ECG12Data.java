/*
 * Decodes one packed ECG frame into status fields and eight signed lead samples. parse reads a
 * cycle code, cycle info and two detection flags from the first two bytes. It then unpacks four
 * 20-bit samples from each 10-byte group, sign-extends them and scales them. The results feed
 * ECG12DataHandler, which converts and filters the samples and derives the remaining leads.
 */
package eu.dorrilin.cardioline;

public class ECG12Data {

    /**
     * The frame array given to parse, kept by reference.
     */
    private byte[] rawData;
    private int cycCode;
    private int cycInfo;
    private boolean pmDetected;
    private boolean qrsDetected;
    private int leadI;
    private int leadII;
    private int leadV1;
    private int leadV2;
    private int leadV3;
    private int leadV4;
    private int leadV5;
    private int leadV6;

    public ECG12Data(byte[] rawData, int cycCode, int cycInfo, boolean pmDetected, boolean qrsDetected, int leadI, int leadII, int leadV1, int leadV2, int leadV3, int leadV4, int leadV5, int leadV6) {
        this.rawData = rawData;

        this.cycCode = cycCode;
        this.cycInfo = cycInfo;
        this.pmDetected = pmDetected;
        this.qrsDetected = qrsDetected;
        this.leadI = leadI;
        this.leadII = leadII;
        this.leadV1 = leadV1;
        this.leadV2 = leadV2;
        this.leadV3 = leadV3;
        this.leadV4 = leadV4;
        this.leadV5 = leadV5;
        this.leadV6 = leadV6;
    }

    /**
     * Needs at least 22 bytes; a shorter array throws ArrayIndexOutOfBoundsException, which is not
     * caught here. cycCode ranges from 0 to 15 and cycInfo from 0 to 1023.
     */
    public static ECG12Data parse(byte[] data) {
        int cycCode, cycInfo;
        boolean pmDetected, qrsDetected;
        int[] leads = new int[8];

        // cycle code: high nibble of data[1]
        // cycle info: low nibble of data[1] followed by the upper six bits of data[0]
        cycCode = (data[1] & 0xF0) >> 4;
        cycInfo = ((data[1] & 0x0F) << 6) | ((data[0] & 0xFC) >> 2);

        // pm flag: lowest bit of data[0]
        pmDetected = (data[0] & 0x03 & 0x01) > 0;

        // QRS flag: second-lowest bit of data[0]
        qrsDetected = (data[0] & 0x03 & 0x02) > 0;

        // Bytes 2 to 11 pack four 20-bit samples into 80 bits, and bytes 12 to 21 repeat the
        // layout. The bytes within each pair are swapped: lead 0 takes byte 3 as its top eight
        // bits, then byte 2, then the high nibble of byte 5. Lead 1 takes the low nibble of byte
        // 5, then byte 4, then byte 7.
        leads[0] = ((data[3] & 0xFF) << 12) | ((data[2] & 0xFF) << 4) | ((data[5] & 0xF0) >> 4);
        leads[1] = ((data[5] & 0x0F) << 16) | ((data[4] & 0xFF) << 8) | (data[7] & 0xFF);
        leads[2] = ((data[6] & 0xFF) << 12) | ((data[9] & 0xFF) << 4) | ((data[8] & 0xF0) >> 4);
        leads[3] = ((data[8] & 0x0F) << 16) | ((data[11] & 0xFF) << 8) | (data[10] & 0xFF);
        leads[4] = ((data[13] & 0xFF) << 12) | ((data[12] & 0xFF) << 4) | ((data[15] & 0xF0) >> 4);
        leads[5] = ((data[15] & 0x0F) << 16) | ((data[14] & 0xFF) << 8) | (data[17] & 0xFF);
        leads[6] = ((data[16] & 0xFF) << 12) | ((data[19] & 0xFF) << 4) | ((data[18] & 0xF0) >> 4);
        leads[7] = ((data[18] & 0x0F) << 16) | ((data[21] & 0xFF) << 8) | (data[20] & 0xFF);

        // sign-extend the 20-bit samples and scale them
        for (int i = 0; i < leads.length; i++) {
            // Bit 19 is the sign bit; setting bits 20 to 31 makes the int negative, so 0xFFFFF
            // becomes -1.
            if ((leads[i] & 0x80000) == 0x80000) {
                leads[i] |= 0xFFF00000;
            }

            // Multiplies by 625/2048, about 0.305, so 2048 becomes 625. The arithmetic shift
            // rounds down, so -1 stays -1. The largest magnitude, 524288 times 625, stays below
            // the int limit, so the product cannot overflow.
            leads[i] = (leads[i] * 625) >> 11;
        }

        return new ECG12Data(data, cycCode, cycInfo, pmDetected, qrsDetected, leads[0], leads[1], leads[2], leads[3], leads[4], leads[5], leads[6],
                leads[7]);
    }

    public byte[] getRawData() {
        return rawData;
    }

    public int getCycCode() {
        return cycCode;
    }

    public int getCycInfo() {
        return cycInfo;
    }

    public boolean isPmDetected() {
        return pmDetected;
    }

    public boolean isQrsDetected() {
        return qrsDetected;
    }

    public int getLeadI() {
        return leadI;
    }

    public int getLeadII() {
        return leadII;
    }

    public int getLeadV1() {
        return leadV1;
    }

    public int getLeadV2() {
        return leadV2;
    }

    public int getLeadV3() {
        return leadV3;
    }

    public int getLeadV4() {
        return leadV4;
    }

    public int getLeadV5() {
        return leadV5;
    }

    public int getLeadV6() {
        return leadV6;
    }

    @Override
    public String toString() {
        return "ECG12Data{" +
                "cycCode=" + cycCode +
                ", cycInfo=" + cycInfo +
                ", pmDetected=" + pmDetected +
                ", qrsDetected=" + qrsDetected +
                ", leadI=" + leadI +
                ", leadII=" + leadII +
                ", leadV1=" + leadV1 +
                ", leadV2=" + leadV2 +
                ", leadV3=" + leadV3 +
                ", leadV4=" + leadV4 +
                ", leadV5=" + leadV5 +
                ", leadV6=" + leadV6 +
                '}';
    }
}
