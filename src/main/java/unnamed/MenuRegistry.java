package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;

/**
 * The soft-key commands of each screen. A screen is a Category: its options are the commands, and
 * each of its items is a left menu, for the row type in its description (the first item serves
 * every other row type), listing its option ids in value, separated by ';'.
 */
public final class MenuRegistry {

	public static final String MAIN_SCREEN = "MAIN";

	public static final int EXIT = 102, SHOW_PROFILE = 103, SEND_PROFILE = 104,
			CANCEL_SENDING = 105;

	// ListCanvas asks for this row type when nothing is selected
	public static final int NO_ROW = 14;

	public static MenuRegistry instance = null;

	/** Title of the menu that findMenuItems returned last. */
	public LabelItem current;

	private Hashtable screens = new Hashtable();

	public static final synchronized MenuRegistry getInstance() {
		if (instance == null)
			instance = new MenuRegistry();
		return instance;
	}

	public MenuRegistry() {
		Category main = new Category("Main", MAIN_SCREEN, 0);
		main.addOption(new Option("Exit", EXIT));
		main.addOption(new Option("Profile", SHOW_PROFILE));
		main.addOption(new Option("Send profile", SEND_PROFILE));
		main.addOption(new Option("Cancel sending", CANCEL_SENDING));
		main.addItem(new LabelItem("Menu", "device", SEND_PROFILE + ";" + CANCEL_SENDING, true,
				"menu"));
		main.addItem(new LabelItem("Menu", Integer.toString(NO_ROW), Integer
				.toString(CANCEL_SENDING), true, "menu"));
		screens.put(main.id, main);
	}

	/**
	 * The left menu's items for this screen and row type, or null where the screen has none.
	 */
	public final GameActionCommand[] findMenuItems(String screenId, int rowType) {
		Category screen = (Category) screens.get(screenId);
		if (screen == null) return null;
		LabelItem[] menus = screen.getItems();
		current = menus[0];
		for (int i = 1; i < menus.length; ++i)
			if (menus[i].description.equals(Integer.toString(rowType))) current = menus[i];
		// the last piece is null
		String[] ids = TextUtils.splitSemicolons(current.value);
		GameActionCommand[] commands = new GameActionCommand[ids.length - 1];
		for (int i = 0; i < commands.length; ++i)
			commands[i] = getItem(screenId, Integer.parseInt(ids[i]));
		return commands;
	}

	/**
	 * A new command for this screen's option id, or null where it has none.
	 */
	public final GameActionCommand getItem(String screenId, int id) {
		Category screen = (Category) screens.get(screenId);
		Option option = (screen == null) ? null : screen.findOptionById(id);
		if (option == null) return null;
		return new GameActionCommand(option.label, (id == EXIT) ? Command.EXIT : Command.SCREEN,
				1, id);
	}

	/**
	 * Commands are made anew for each call, so there is nothing to take back.
	 */
	public final void recycle(GameActionCommand[] commands) {
	}
}
