package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Puts a ListCanvas's soft-key commands on it. leftKey fires middleCommand and rightKey fires
 * rightCommand; how the left menu goes on the canvas depends on the platform.
 */
public abstract class MenuBinding {

	public final ListCanvas canvas;

	public Command leftKey, rightKey;

	public GameActionCommand middleCommand, rightCommand;

	public CommandMenu menu;

	public MenuBinding(ListCanvas canvas) {
		this.canvas = canvas;
	}

	/** command is the CommandMenu of the left soft key. */
	public abstract void setLeftCommand(GameActionCommand command);

	public final void setMiddleCommand(GameActionCommand command) {
		this.middleCommand = command;
		this.leftKey = replaceKey(this.leftKey, command);
	}

	public final void setRightCommand(GameActionCommand command) {
		this.rightCommand = command;
		this.rightKey = replaceKey(this.rightKey, command);
	}

	private Command replaceKey(Command key, GameActionCommand command) {
		if (key != null) canvas.removeCommand(key);
		key = new Command(command.getLabel(), command.getCommandType(), command.getPriority());
		canvas.addCommand(key);
		return key;
	}
}
