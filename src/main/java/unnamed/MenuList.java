/*
 * Shows a CommandMenu as an implicit list titled with the menu's label, one row per item and a
 * Back command.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
 * Shows a CommandMenu's items. Selecting one sends List.SELECT_COMMAND.
 */
public final class MenuList extends List {

	public CommandMenu menu;

	public Command backCommand = new Command("Back", Command.BACK, 1);

	public MenuList() {
		super("", List.IMPLICIT);
	}

	public final void setMenu(CommandMenu menu) {
		this.menu = menu;
		setTitle(menu.getLabel());
		// Rows are appended in menu order, so list row i stands for menu.commandAt(i).
		for (int i = 0; i < menu.commands.size(); ++i)
			append(menu.commandAt(i).getLabel(), null);
		addCommand(backCommand);
	}
}
