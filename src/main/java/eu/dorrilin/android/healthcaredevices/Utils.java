/*
 * Static helpers for the device code: they convert between byte arrays and colon-separated hex
 * text, pick attached USB readers by vendor and product id, ask for USB permission on a list of
 * devices in sequence, and read a fixed-size block from a stream. The USB helpers work together:
 * findUsbDevices builds the list that requestUsbDevicesPermission walks, and the permission chain
 * reports back through PermissionEventListener. Apart from constants the methods share no state,
 * so each call stands alone.
 */
package eu.dorrilin.android.healthcaredevices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * A null array yields the marker text instead of an exception. A non-null array is formatted
     * in full by the ranged overload.
     */
    public static String toHexString(byte[] bytes) {
        return bytes != null ? toHexString(bytes, 0, bytes.length) : "NULL_ARRAY";
    }

    /**
     * Parses hex text two digits per byte, high digit first, after deleting every match of
     * regexDelimiter. With ":" as the delimiter, "0A:FF" becomes {0x0A, 0xFF}. The cleaned text
     * needs an even digit count, since an odd count makes charAt(i + 1) throw.
     */
    public static byte[] toByteArray(String s, String regexDelimiter) {
        s = s.replaceAll(regexDelimiter, "");
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Writes length bytes from index start as two upper-case hex digits each, joined by colons
     * with none trailing. So {0x0A, 0xFF} gives "0A:FF", and a length of 0 gives an empty string.
     * start + length must stay within the array or the indexing throws.
     */
    public static String toHexString(byte[] bytes, int start, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02X", bytes[i + start]));
            if (i != length - 1)
                hex.append(':');
        }
        return hex.toString();
    }

    /**
     * The PendingIntent and the IntentFilter in requestUsbDevicesPermission both use this action
     * string, and they must match for answers to reach the receiver.
     */
    private static final String ACTION_USB_PERMISSION = "eu.dorrilin.android.USB_PERMISSION";


    /**
     * Walks every currently attached device and logs each one's ids, returning those that match
     * usbDeviceType. The list is empty when none match.
     */
    public static List<UsbDevice> findUsbDevices(Context context, UsbDeviceType usbDeviceType) {
        List<UsbDevice> result = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> devices = manager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = devices.values().iterator();

        while (deviceIterator.hasNext()) {
            UsbDevice device = deviceIterator.next();
            Log.d(TAG, " Found => " + "vendorId:" + device.getVendorId() + ", productId:" + device.getProductId());
            // && binds tighter than ||, so each type is tested with its own check: PCSC_READER
            // keeps devices accepted by isAlcorReader, and NFC_READER keeps those accepted by
            // isSynnixReader.
            if (usbDeviceType == UsbDeviceType.PCSC_READER && isAlcorReader(device)
                ||  usbDeviceType == UsbDeviceType.NFC_READER && isSynnixReader(device))
                    result.add(device);
        }
        return result;
    }

    /**
     * Accepts one vendor id combined with any of five product ids; both must match.
     */
    private static boolean isAlcorReader(UsbDevice device) {
        return device.getVendorId() == 1423 && (
                device.getProductId() == 38208 ||
                device.getProductId() == 38176 ||
                device.getProductId() == 38178 ||
                device.getProductId() == 38181 ||
                device.getProductId() == 38182  );
    }

    /**
     * Accepts one vendor id combined with either of two product ids.
     */
    private static boolean isSynnixReader(UsbDevice device) {
        return device.getVendorId() == 4614 && (
               device.getProductId() == 8455 ||
               device.getProductId() == 8453);
    }

    /**
     * Asks for permission one device at a time: each grant triggers the request for the next
     * device. permissionGranted fires once, after the last grant. The first denial calls
     * permissionDenied and stops the chain. Either end unregisters the chain's receiver. The list
     * must not be empty, because the first next() call would throw.
     */
    public static void requestUsbDevicesPermission(final Context context, final List<UsbDevice> usbDeviceList, final PermissionEventListener listener) {
        final Iterator<UsbDevice> deviceIterator = usbDeviceList.iterator();
        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The same PendingIntent is reused for every request in the chain, so every answer arrives
        // at the one receiver below.
        final PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);

        final BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "ISO7816 Broadcast Receiver");
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        UsbDevice myDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                             // ask for the next device until every one has been granted
                             if( deviceIterator.hasNext())
                                 manager.requestPermission(deviceIterator.next(), permissionIntent);
                             else {
                                 context.unregisterReceiver(this);
                                 listener.permissionGranted();
                             }
                        } else {
                            context.unregisterReceiver(this);
                            listener.permissionDenied();
                        }
                    }
                }
            }
        };

        // Registering before the first request ensures the answer to it is not missed.
        context.registerReceiver(broadCastReceiver, new IntentFilter(ACTION_USB_PERMISSION));
        // Starts the chain with the first device; each later device is requested from onReceive
        // after the previous grant.
        manager.requestPermission(deviceIterator.next(), permissionIntent);
    }

    /**
     * Receives the outcome of requestUsbDevicesPermission; one of the two methods ends each chain.
     */
    public interface PermissionEventListener {
        void permissionGranted();
        void permissionDenied();
    }

    public enum  UsbDeviceType{ PCSC_READER, NFC_READER }

    /**
     * Fills buffer from the stream, asking each read only for the bytes still missing, until the
     * buffer is full or the stream ends, and returns the byte count. For a 4-byte buffer, reads of
     * 3 and then 1 bytes give 4. It returns -1 when the stream ends first, even after partial
     * data, or when the gathered bytes equal one of the commands.
     */
    public static int readBuffered(InputStream is, byte[] buffer, Collection<byte[]> commands) throws IOException {
        byte[] tmpBuffer;
        int bytesRead;
        int remainingBytes = buffer.length;
        ByteBuffer tmpBytBuffer = ByteBuffer.allocate(buffer.length);
        do {
            tmpBuffer = new byte[remainingBytes];
            bytesRead = is.read(tmpBuffer);

            if (bytesRead > 0) {
                tmpBytBuffer.put(tmpBuffer, 0, bytesRead);

                // The comparison uses the whole backing array. So a command matches only when it
                // is as long as buffer and equals the bytes read so far, with the unfilled
                // positions still zero.
                for (byte[] command : commands)
                    if (Arrays.equals(tmpBytBuffer.array(), command)) return -1;

                remainingBytes -= bytesRead;
            }
        } while (bytesRead > -1 && remainingBytes > 0);

        if (bytesRead == -1) return -1;
        bytesRead = buffer.length - remainingBytes;
        System.arraycopy(tmpBytBuffer.array(), 0, buffer, 0, bytesRead);
        return bytesRead;
    }


}
