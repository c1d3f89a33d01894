package unnamed;

/**
 * Puts each item of the left menu on the canvas as a command of its own.
 */
public final class MenuBinder extends MenuBinding {

	public MenuBinder(ListCanvas canvas) {
		super(canvas);
	}

	public final void setLeftCommand(GameActionCommand command) {
		if (this.menu != null)
			for (int i = 0; i < this.menu.commands.size(); ++i)
				canvas.removeCommand(this.menu.commandAt(i));
		this.menu = (CommandMenu) command;
		for (int i = 0; i < this.menu.commands.size(); ++i)
			canvas.addCommand(this.menu.commandAt(i));
	}
}
