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
		CommandMenu theSpecialMenu = ListCanvas.getMenuBinding(this.canvas).menu;

		try {
			if (command == List.SELECT_COMMAND) {
				GameActionCommand selectedItem = ListCanvas.getCurrentDisplay(this.canvas).menu
						.commandAt(ListCanvas.getCurrentDisplay(this.canvas).getSelectedIndex());

				// check to see if it is another action list
				// or an actual command
				if (selectedItem instanceof CommandMenu) {
					// then offer up another menu list
					ListCanvas.setCurrentDisplay(this.canvas, new MenuList());
					ListCanvas.getCurrentDisplay(this.canvas)
							.setCommandListener(new ListSelectListener(
									this.canvas));
					ListCanvas.getCurrentDisplay(this.canvas).setMenu((CommandMenu) selectedItem);
					ScreenNavigator.getInstance().push(ListCanvas.getCurrentDisplay(this.canvas));
				}
				// else: executing a non-submenu command
				else if (selectedItem instanceof GameActionCommand)
				{
					// The navigator returns to the canvas before the command fires. currentDisplay
					// is cleared afterwards.
					ScreenNavigator.getInstance().popTo(this.canvas);

					ListCanvas.fireCommandOn(this.canvas, selectedItem);

					ListCanvas.setCurrentDisplay(this.canvas, null);

					ScreenNavigator.getInstance().display.setCurrent(this.canvas);
				}
			}
			else if (command == ListCanvas.getCurrentDisplay(this.canvas).backCommand) {
				// back: pop one off the stack
				Displayable following = ScreenNavigator.getInstance().pop();
				// Backing out to the canvas with no popup open reopens the root menu as a popup. A
				// second back from that popup closes it.
				if (following == this.canvas && ListCanvas.isPopupActive(this.canvas) == false) {
					// the canvas that we recorded before loading the original
					// list
					ListCanvas.setCurrentDisplay(this.canvas, new MenuList());
					ListCanvas.getCurrentDisplay(this.canvas)
							.setCommandListener(new ListSelectListener(
									this.canvas));
					ListCanvas.getCurrentDisplay(this.canvas).setMenu(theSpecialMenu);
					ListCanvas.setPopupActive(this.canvas, true);
					ScreenNavigator.getInstance().push(ListCanvas.getCurrentDisplay(this.canvas));
				}
				else if (ListCanvas.isPopupActive(this.canvas)) {
					// from the popupList itself
					// set current display to null
					ListCanvas.setCurrentDisplay(this.canvas, null);
					ListCanvas.setPopupActive(this.canvas, false);
				}
				else if (following instanceof MenuList) {
					ListCanvas.setCurrentDisplay(this.canvas, (MenuList) following);
				}
				else {
					// something messed up the stack
					ListCanvas.setCurrentDisplay(this.canvas, null);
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
