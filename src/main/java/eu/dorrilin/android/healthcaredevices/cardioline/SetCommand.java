/*
 * A Command subclass that adds nothing and passes its command character to Command.
 */
package eu.dorrilin.android.healthcaredevices.cardioline;

public class SetCommand extends Command {

    private static final String TAG = "SetCommand";


    public SetCommand(char cmd) {
        super(cmd);
    }
}
