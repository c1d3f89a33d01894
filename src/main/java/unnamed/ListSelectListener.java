package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Handles select and back on MenuList screens opened from a canvas. Every nested menu gets its own
 * listener.
 */
public final class ListSelectListener implements CommandListener {

	public final ListCanvas canvas;

	public ListSelectListener(ListCanvas canvas) {
		this.canvas = canvas;
	}

	public final void commandAction(Command command, Displayable disp) {
		// Root menu captured up front so a back to the canvas can reopen it as a popup.
		CommandMenu rootMenu = this.canvas.menuBinding.menu;

		try {
			if (command == List.SELECT_COMMAND) {
				GameActionCommand selectedItem = this.canvas.currentDisplay.menu
						.commandAt(this.canvas.currentDisplay.getSelectedIndex());

				// check to see if it is another action list
				// or an actual command
				if (selectedItem instanceof CommandMenu) {
					// then offer up another menu list
					this.canvas.currentDisplay = new MenuList();
					this.canvas.currentDisplay
							.setCommandListener(new ListSelectListener(
									this.canvas));
					this.canvas.currentDisplay.setMenu((CommandMenu) selectedItem);
					ScreenNavigator.getInstance().push(this.canvas.currentDisplay);
				}
				// else: executing a non-submenu command
				else if (selectedItem instanceof GameActionCommand)
				{
					// The navigator returns to the canvas before the command fires. currentDisplay
					// is cleared afterwards.
					ScreenNavigator.getInstance().popTo(this.canvas);

					this.canvas.fireCommand(selectedItem);

					this.canvas.currentDisplay = null;

					ScreenNavigator.getInstance().display.setCurrent(this.canvas);
				}
			}
			else if (command == this.canvas.currentDisplay.backCommand) {
				// back: pop one off the stack
				Displayable following = ScreenNavigator.getInstance().pop();
				// Backing out to the canvas with no popup open reopens the root menu as a popup. A
				// second back from that popup closes it.
				if (following == this.canvas && this.canvas.popupActive == false) {
					// the canvas that we recorded before loading the original
					// list
					this.canvas.currentDisplay = new MenuList();
					this.canvas.currentDisplay
							.setCommandListener(new ListSelectListener(
									this.canvas));
					this.canvas.currentDisplay.setMenu(rootMenu);
					this.canvas.popupActive = true;
					ScreenNavigator.getInstance().push(this.canvas.currentDisplay);
				}
				else if (this.canvas.popupActive && following == this.canvas) {
					// from the popupList itself
					// set current display to null
					this.canvas.currentDisplay = null;
					this.canvas.popupActive = false;
				}
				else if (following instanceof MenuList) {
					this.canvas.currentDisplay = (MenuList) following;
				}
				else {
					// something messed up the stack
					this.canvas.currentDisplay = null;
					ScreenNavigator.getInstance().display.setCurrent(this.canvas);
					System.err.println("[ERROR] something mess up the stack");
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
