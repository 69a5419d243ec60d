/*
 * Holds one Bluetooth device and its RFCOMM socket streams. connect must run before any command,
 * because the streams are null until then. Each command writes its encoded frame and then reads
 * its reply on the calling thread. The start-capture reply leaves a background thread reading the
 * same input stream.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class HDPlusDevice {
    private static final String TAG = "HDPlusDevice";

    private final BluetoothDevice device;
    private InputStream inputStream;
    private OutputStream outputStream;
    private BluetoothSocket socket;

    public HDPlusDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void connect() throws IOException {
        // This is the standard Serial Port Profile UUID, which opens a serial-style RFCOMM
        // channel.
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        try {
            socket.connect();
        } catch (IOException e) {
            // A socket that failed to connect is closed here, as nothing else holds it.
            socket.close();
            throw e;
        }

        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
    }

    public Response startDataCapture(RTDataStartCommand.Listener listener) throws IOException {
        RTDataStartCommand command = new RTDataStartCommand(listener);
        return sendCommand(command);
    }

    public Response stopDataCapture() throws IOException {
        RTDataStopCommand command = new RTDataStopCommand();
        return sendCommand(command);
    }

    public Response setDeviceOff() throws IOException {
        SetCommand command = new SetCommand('Q');
        return sendCommand(command);
    }

    /**
     * The reply is read right after the write on the same thread; for the start command,
     * readResponse also starts the packet reader thread.
     */
    private Response sendCommand(Command command) throws IOException {
        Log.d(TAG, "Sending command => " + command.toString());
        outputStream.write(command.getEncoded());
        Response response = command.readResponse(inputStream, outputStream);
        Log.d(TAG, "Received response => " + response.toString());
        return response;
    }
}
