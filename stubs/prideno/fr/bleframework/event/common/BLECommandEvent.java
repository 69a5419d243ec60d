// Stands in for the BLE SDK (not served by any registry): a small working replacement of what the app calls.
package prideno.fr.bleframework.event.common;

import prideno.fr.bleframework.command.CommandFactory;

/**
 * The device's answer to a command: error 0 is success.
 */
public class BLECommandEvent extends BLEEvent {
    private final CommandFactory.BLECommand command;
    private final int error;

    public BLECommandEvent(String mac, CommandFactory.BLECommand command, int error) {
        super(mac);
        this.command = command;
        this.error = error;
    }

    public CommandFactory.BLECommand getCommand() {
        return command;
    }

    public int getError() {
        return error;
    }
}
