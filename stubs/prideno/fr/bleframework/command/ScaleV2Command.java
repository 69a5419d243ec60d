// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.command;

import prideno.fr.bleframework.data.SerialNumber;

/**
 * Frames of the second scale's protocol, both ways: byte 0 is 0x08, byte 1 the protocol version
 * 0x01, byte 2 is 0x00, byte 3 the operation; its parameters follow.
 */
public final class ScaleV2Command {
    public static final byte[] BIND_PROFILE_PREFIX = prefix(0x01);
    public static final byte[] DELETE_PROFILE_PREFIX = prefix(0x02);
    public static final byte[] UPDATE_PROFILE_PREFIX = prefix(0x03);
    public static final byte[] CHOOSE_PROFILE_PREFIX = prefix(0x04);
    /**
     * The request for the profiles, each of the three pages that answer it, and the app's ack of a
     * page.
     */
    public static final byte[] GET_PROFILES_ACK_PREFIX = prefix(0x05);
    public static final byte[] GET_MEASUREMENT_RECORD_PREFIX = prefix(0x06);
    public static final byte[] GET_MEASUREMENT_RECORD_ACK_PREFIX = prefix(0x07);
    /**
     * A body-composition measurement in two parts; the app acks each part under the same operation.
     */
    public static final byte[] MEASUREMENT_P_PREFIX = prefix(0x08);
    public static final byte[] MEASUREMENT_P_ACK_PREFIX = prefix(0x08);
    public static final byte[] MEASUREMENT_PREFIX = prefix(0x09);
    public static final byte[] GET_SN_ACK_PREFIX = prefix(0x0A);
    public static final byte[] SET_SN_ACK_PREFIX = prefix(0x0B);

    private ScaleV2Command() {
    }

    private static byte[] prefix(int operation) {
        return new byte[]{0x08, 0x01, 0x00, (byte) operation};
    }

    static byte[] frame(byte[] prefix, byte... parameters) {
        byte[] frame = new byte[prefix.length + parameters.length];
        System.arraycopy(prefix, 0, frame, 0, prefix.length);
        System.arraycopy(parameters, 0, frame, prefix.length, parameters.length);
        return frame;
    }

    public static byte[] getSN() {
        return frame(GET_SN_ACK_PREFIX);
    }

    /**
     * One decimal digit a byte: the year's four, the month's two, the day's two, then the device
     * number's five, as the scale answers getSN.
     */
    public static byte[] setSN(SerialNumber sn) {
        String digits = sn.toString();
        byte[] parameters = new byte[digits.length()];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = (byte) Character.digit(digits.charAt(i), 10);
        }
        return frame(SET_SN_ACK_PREFIX, parameters);
    }
}
