/*
 * Encodes device commands and parses their replies. Each frame is a start byte, a command
 * character, two length bytes, the data and a stop byte. HDPlusDevice writes getEncoded() and then
 * calls readResponse on the same streams. Subclasses override readResponse for commands whose
 * reply is not in this frame format.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import eu.dorrilin.android.healthcaredevices.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;

abstract class Command {
    private static final String TAG = "Command";

    private byte START_BYTE = 0x24; // $
    private byte STOP_BYTE = 0x0D; // \r

    private final byte[] data;
    private char commandType;

    Command(char command, byte[] data) {
        this.commandType = command;
        this.data = data;
    }

    Command(char command) {
        this(command, new byte[0]);
    }

    public char getCommandType() {
        return commandType;
    }

    Response readResponse(InputStream in, OutputStream out) throws IOException {
        // No bytes are read for this command, so the input stream is left exactly where it was.
        if (commandType == 0x51) { // Handle case of Q => response is just Q
            return new Response(commandType);
        }

        int startByte = in.read();
        if (startByte != START_BYTE) {
            throw new IOException("Invalid start byte: " + startByte);
        }
        char cmdType = (char) in.read();
        char dataLengthB0 = (char) in.read();
        char dataLengthB1 = (char) in.read();
        // The reply length arrives as two ASCII hex digits, for example '1','A' gives "1A", which
        // is 26 data bytes; a non-hex digit makes parseInt throw NumberFormatException instead of
        // IOException.
        int dataLength = Integer.parseInt(String.copyValueOf(new char[]{dataLengthB0, dataLengthB1}),16);

        byte[] respData = new byte[dataLength];
        // No exit patterns are passed, so only the end of the stream makes this return -1.
        int readResult = Utils.readBuffered(in, respData, Collections.<byte[]>emptyList());
        if (readResult == -1) {
            throw new IOException("Unexpected end of BT socket input stream. Data read [" + Utils.toHexString(respData) + "]");
        }

        int stopByte = in.read();
        if (stopByte != STOP_BYTE) {
            throw new IOException("Invalid stop byte: " + stopByte);
        }

        return new Response((byte) startByte, cmdType, new byte[]{(byte) dataLengthB0, (byte) dataLengthB1}, respData, (byte) stopByte);
    }

    byte[] getEncoded() {
        // Five extra bytes hold the start byte, the command character, the two length bytes and
        // the stop byte.
        ByteBuffer buff = ByteBuffer.allocate(data.length + 5);
        buff.put(START_BYTE);
        buff.put((byte) commandType);
        buff.put(getDataLengthBytes());
        buff.put(data);
        buff.put(STOP_BYTE);
        return buff.array();
    }

    private byte[] getDataLengthBytes() {
        int dataLen = data.length;

        // The outgoing length is split into two raw 4-bit values, not ASCII digits: 26 (0x1A)
        // becomes {0x01, 0x0A}; only lengths up to 255 fit.
        return new byte[]{(byte) ((dataLen >> 4) & 0x0F), (byte) (dataLen & 0x0F)};
    }

    @Override
    public String toString() {
        return "Command{" +
                "START_BYTE=" + START_BYTE +
                ", COMMAND=" + commandType +
                ", LEN_DATA=" + Utils.toHexString(getDataLengthBytes()) +
                ", DATA=" + Utils.toHexString(data) +
                ", STOP_BYTE=" + STOP_BYTE +
                '}';
    }
}
