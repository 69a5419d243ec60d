/*
 * Turns a slash-separated ASCII reply into five text fields: device name, protocol version,
 * firmware version, creation date and author. Instances come only from parse.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import android.util.Log;

import java.nio.charset.StandardCharsets;

public class Version {

    private static final String TAG = "Version";

    private String deviceName;
    private String protocolVersion;
    private String firmwareVersion;
    private String creationDate;
    private String author;

    private Version(String deviceName, String protocolVersion, String firmwareVersion, String creationDate, String author) {
        this.deviceName = deviceName;
        this.protocolVersion = protocolVersion;
        this.firmwareVersion = firmwareVersion;
        this.creationDate = creationDate;
        this.author = author;
    }

    /**
     * Decodes the bytes as US-ASCII, splits them on '/', and keeps the first five parts, ignoring
     * any extra parts. Any failure, including null input or fewer than five parts, is logged and
     * yields null, so callers must check the result. Because split drops trailing empty strings,
     * "a/b/c/d/" gives four parts and returns null.
     */
    static Version parse(byte[] value) {
        try {
            String[] parts = new String(value, StandardCharsets.US_ASCII).split("/");
            return new Version(parts[0], parts[1], parts[2], parts[3], parts[4]);
        } catch (Exception e) {
            Log.e(TAG, "Error parsing Version", e);
        }

        return null;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getAuthor() {
        return author;
    }

    @Override
    public String toString() {
        return "Version{" +
                "deviceName='" + deviceName + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", author='" + author + '\'' +
                '}';
    }
}
