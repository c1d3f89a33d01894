package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * A titled list of commands, opened as a MenuList.
 */
public final class CommandMenu extends GameActionCommand {

	public String tag;

	public Vector commands = new Vector();

	public CommandMenu(String label, String tag, int priority) {
		super(label, Command.SCREEN, priority, 0);
		this.tag = tag;
	}

	public final void addCommand(GameActionCommand command) {
		this.commands.addElement(command);
	}

	public final GameActionCommand commandAt(int index) {
		return (GameActionCommand) this.commands.elementAt(index);
	}

	/**
	 * True if other has the same title and items that match these one by one.
	 */
	public final boolean sameAs(CommandMenu other) {
		if (other == null || !matchesCommand(other) || other.commands.size() != commands.size())
			return false;
		for (int i = 0; i < commands.size(); ++i)
			if (!commandAt(i).matchesCommand(other.commandAt(i))) return false;
		return true;
	}

	/**
	 * Returns this menu if c is it, else the item that c is, else null.
	 */
	public final GameActionCommand findCommand(Command c) {
		if (c == this) return this;
		return commands.contains(c) ? (GameActionCommand) c : null;
	}
}
