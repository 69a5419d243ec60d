/*
 * Sends '0' and builds its reply locally without reading, so the capture reader thread keeps
 * reading the stream.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

import java.io.InputStream;
import java.io.OutputStream;

public class RTDataStopCommand extends Command {
    private static final String TAG = "RTDataStopCommand";

    public RTDataStopCommand() {
        super('0');
    }

    @Override
    Response readResponse(InputStream in, OutputStream out) {
        return new Response('0');
    }
}
