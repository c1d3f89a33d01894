package unnamed;

/**
 * Puts the left menu on the canvas as one command, which the canvas opens as a MenuList.
 */
public final class MenuCommandBinder extends MenuBinding {

	public MenuCommandBinder(ListCanvas canvas) {
		super(canvas);
	}

	public final void setLeftCommand(GameActionCommand command) {
		if (this.menu != null) canvas.removeCommand(this.menu);
		this.menu = (CommandMenu) command;
		canvas.addCommand(this.menu);
	}
}
