package eu.dorrilin.android.healthcaredevices.cardioline;

/**
 * A command with only a type character and no data, which uses the default framed reply parsing.
 */
public class GetCommand extends Command {
    private static final String TAG = "GetCommand";

    public GetCommand(char cmd) {
        super(cmd);
    }
}
