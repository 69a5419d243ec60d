/*
 * Holds one reply frame: its start byte, command character, length bytes, payload and stop byte.
 * All are fixed at construction, and both arrays are kept by reference.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import eu.dorrilin.android.healthcaredevices.Utils;

public class Response {

    private final byte startByte;
    private final char cmd;
    private final byte[] dataLength;
    private final byte[] data;
    private final byte stopByte;

    /**
     * Builds a reply known only by its command character; both framing bytes become 0 and both
     * arrays are null.
     */
    public Response(char cmd) {
        this((byte) 0, cmd, null, null, (byte) 0);
    }

    public Response(byte startByte, char cmd, byte[] dataLength, byte[] data, byte stopByte) {
        this.startByte = startByte;
        this.cmd = cmd;
        this.dataLength = dataLength;
        this.data = data;
        this.stopByte = stopByte;
    }

    public char getCmd() { return cmd; }

    public byte[] getData() {
        return data;
    }

    /**
     * A reply counts as an error only when its command character is 'N'.
     */
    public boolean isInError() {
        return cmd == 'N';
    }

    @Override
    public String toString() {
        return "Response{" +
                "START_BYTE=" + startByte +
                ", COMMAND=" + cmd +
                ", LEN_DATA=" + Utils.toHexString(dataLength) +
                ", DATA=" + Utils.toHexString(data) +
                ", STOP_BYTE=" + stopByte +
                '}';
    }
}
