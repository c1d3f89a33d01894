package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A command carrying an int: a game action for the commands ListCanvas sends on key release, or a
 * menu item's id for the application's listener.
 */
public class GameActionCommand extends Command {

	/** Label of the commands sent for game keys. */
	public static String gameActionName = "GameAction";

	public int action;

	public GameActionCommand(String label, int commandType, int priority, int action) {
		super(label, commandType, priority);
		this.action = action;
	}

	/**
	 * True if c is a GameActionCommand with the same label and the same int.
	 */
	public boolean matchesCommand(Command c) {
		return c instanceof GameActionCommand && ((GameActionCommand) c).action == this.action
				&& c.getLabel().equals(this.getLabel());
	}
}
