/*
 * Draws a scrollable list of TreeRow rows with up to three icons each, a highlighted selection and
 * a scrollbar, and keeps the soft-key menu matched to the selected row. topIndex is the first row
 * painted and bottomIndex, recorded by paint, the last that fit; scrolling uses that window.
 * Selection or list changes mark the menu dirty and queue refreshMenu on the display thread, which
 * installs this screen's MenuRegistry commands through menuBinding. An internal listener opens
 * submenus as MenuList screens and forwards other commands to the listener given to
 * setCommandListener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListCanvas extends Canvas {
	// Commands Specific Members
	MenuBinding menuBinding;

	// End Commands

	private Vector items = null;

	/**
	 * Index of the first row paint draws; rows above it are scrolled off.
	 */
	private int topIndex = 0;

	/**
	 * -1 means no row is selected; addItemObject selects row 0 when the first row arrives.
	 */
	public int selectedIndex = -1;

	/**
	 * Written only by paint, removeItem and clearItems; setSelected, removeItem and keyReleased
	 * read it to keep the window height when scrolling down.
	 */
	private int bottomIndex = 0;

	public CommandListener commandListener = null;

	// Theme
	private int highlightColor = 0x45bfaa;

	private int height = -1, width = -1;

	// Graphics state
	private Font normalFont = null;

	private int normalLineHeight = -1;

	private Font boldFont = null;

	private int boldLineHeight = -1;

	private int ellipsisWidth = -1;

	// Screen State
	private boolean hasIcons = true;

	// Lists
	MenuList currentDisplay = null;

	// Menu refresh
	private boolean menuDirty = true;

	public String screenId = null;

	boolean popupActive = false;

	/**
	 * Queued by requestMenuRefresh through callSerially so refreshMenu runs on the display's event
	 * thread.
	 */
	private Runnable refreshMenuTask = null;

	public static String DEFAULT_SCREEN_ID = "UNASSIGNED_SCREEN_ID";

	public ListCanvas() {
		this(false, DEFAULT_SCREEN_ID);
	}

	public ListCanvas(boolean hasIcons, String screenId) {
		this.menuBinding = new PlatformFactory().createHandler(this);
		this.hasIcons = hasIcons;
		this.items = new Vector();
		this.screenId = screenId;

		this.refreshMenuTask = new Runnable() {
			public final void run() {
				refreshMenu();
			}
		};

		// Installs the real LCDUI listener through super, because this class's setCommandListener
		// only stores the application listener, which receives commands via fireCommand.
		super.setCommandListener(new CommandListener() {

			public final void commandAction(Command command, Displayable displayable) {
				// hook special system commands
				Command leftKey = menuBinding.leftKey;
				Command middleCommand = menuBinding.middleCommand;
				Command rightKey = menuBinding.rightKey;
				Command rightCommand = menuBinding.rightCommand;

				CommandMenu currentMenu = menuBinding.menu;

				try {
					// A press of the binding's left key is forwarded as the middle command.
					if (command == leftKey) {
						fireCommand(middleCommand);
						return;
					}
					else if (command == rightKey) {
						// no submenu, fire rightCommand immediately
						fireCommand(rightCommand);
						return;
					}
					else if (currentMenu != null) {
						// Looks the command up in the installed menu; a submenu opens as a new
						// MenuList pushed on the navigator, a plain command is forwarded.
						GameActionCommand selectedItem = currentMenu.findCommand(command);
						if (selectedItem instanceof CommandMenu) {
							currentDisplay = new MenuList();
							currentDisplay.setCommandListener(new ListSelectListener(ListCanvas.this));
							currentDisplay.setMenu((CommandMenu) selectedItem);
							ScreenNavigator.getInstance().push(currentDisplay);
							return;
						}
						// else: executing a non-submenu command
						else if (selectedItem instanceof GameActionCommand) {
							// just fire the command on the Canvas
							fireCommand(selectedItem);
							return;
						}
					}
					// Commands pass through unchanged only when no menu is installed; with a menu,
					// one it doesn't contain is not forwarded.
					if (currentMenu == null) {
						fireCommand(command);
						return;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Synchronized with the add, remove and clear methods so the row vector and indices don't
	 * change mid-paint.
	 */
	public final synchronized void paint(Graphics g) {
		if (this.normalFont == null) {
			this.width = getWidth();
			this.height = getHeight();

			this.normalFont = Font.getFont(Font.FACE_MONOSPACE, 0, 0);

			this.normalLineHeight = this.normalFont.getHeight();

			this.boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM);

			this.boldLineHeight = this.boldFont.getHeight();

			this.ellipsisWidth = this.normalFont.stringWidth("...");

			// Clean up certain graphics device's bad reports
			if (this.normalLineHeight < 15) this.normalLineHeight = 15;
			if (this.boldLineHeight < 15) this.boldLineHeight = 15;
		}

		int lineNumber = 0;

		// draw the background
		g.setColor(0xffffff);
		g.fillRect(0, 0, this.width, this.height);

		// bottom edge of the rows drawn so far
		int currentY = 0;

		for (int i = this.topIndex; i < this.items.size(); ++i) {
			TreeRow currentRow = (TreeRow) this.items.elementAt(i);

			// Text starts 17 px in, clear of the visibility icon; rows without that icon move to 1
			// px only when the canvas has icons.
			int leftIndent = 17;

			if (this.hasIcons && (currentRow.getIcon(0) == null)) leftIndent = 1;

			int originalLineHeight = 0;

			if (currentRow.fontType != 0) {
				g.setFont(this.boldFont);
				originalLineHeight = this.boldLineHeight;
			}
			else {
				g.setFont(this.normalFont);
				originalLineHeight = this.normalLineHeight;
			}

			// get available space for text. this is dependent on
			// whether we have icons or not
			int maxLength = this.width - 2 * 2;

			// display visibility icons
			if (currentRow.getIcon(0) != null && (currentRow.isIconShown(0))) {
				maxLength -= 13;
			}
			else if (!this.hasIcons) maxLength -= 13;
			// Each shown icon takes a 13 px column from the text width; with width 176 and two
			// icons shown, maxLength is 176 - 4 - 26 = 146.
			if (currentRow.getIcon(1) != null
					&& (currentRow.isIconShown(1))) {
				maxLength -= 13;
			}
			if (currentRow.getIcon(2) != null
					&& (currentRow.isIconShown(2))) {
				maxLength -= 13;
			}

			String currentText = null;
			// Rows with null text are not drawn and, since currentY only advances for drawn text,
			// take no vertical space.
			if (currentRow.text != null) {
				currentText = truncateText(currentRow.text, maxLength,
						g.getFont());
			}

			if (this.selectedIndex != -1 && i == this.selectedIndex) {

				// draw a shadow on the left
				g.setColor(0x000000);
				// The black rectangle sits 1 px right and below the highlight, showing as a
				// shadow; both use the normal line height whatever the row's font.
				g.fillRect(1, currentY + 1, this.width - 4,
						this.normalLineHeight);

				g.setColor(this.highlightColor);
				g.fillRect(0, currentY, this.width - 4, this.normalLineHeight);
				g.setColor(currentRow.color);
			}
			else {
				g.setColor(currentRow.color);

			}

			if (currentText != null) {

				// currentY moves to the bottom of this row first, because icons and text below are
				// anchored to their bottom edge just above it.
				currentY += originalLineHeight;

				// Paint Icons
				// first paint visibility icon
				if (currentRow.getIcon(0) != null
						&& (currentRow.isIconShown(0))) {
					g.drawImage(currentRow.getIcon(0),
							0, currentY - 2,
							Graphics.BOTTOM | Graphics.LEFT);
				}

				// do chatWindow icon
				if (currentRow.getIcon(1) != null
						&& (currentRow.isIconShown(1))) {
					g.drawImage(currentRow.getIcon(1),
							this.width - 4 - 26, currentY - 2,
							Graphics.BOTTOM | Graphics.LEFT);
				}

				// do gps icon
				if (currentRow.getIcon(2) != null
						&& (currentRow.isIconShown(2))) {
					g.drawImage(currentRow.getIcon(2),
							this.width - 4 - 13, currentY - 2,
							Graphics.BOTTOM | Graphics.LEFT);
				}

				// draw text
				g.drawString(currentText, leftIndent, currentY - 1,
						Graphics.BOTTOM | Graphics.LEFT);
			}

			// Stops once another normal-height row would not fit; either way bottomIndex ends as
			// the last row handled.
			if (currentY + this.normalLineHeight > this.height) {
				// the screen's full
				this.bottomIndex = i;
				break;
			}
			else {
				this.bottomIndex = i;
			}

		}

		// draw a scrollbar
		if (this.items.size() > 0) {
			int scrollbarX = this.width - 3;

			g.setColor(0xffffff);
			g.fillRect(scrollbarX - 1, 0, 4, this.height);

			g.setColor(0x89aaad);
			g.fillRect(scrollbarX, 0, 3, this.height);

			// Thumb position scales the selected index to the screen height: height 200, 10 rows
			// and row 3 selected give top 60 and a thumb of max(20, 12) = 20 px.
			int top = this.selectedIndex * this.height / this.items
					.size();
			int thumbHeight = Math.max(this.height / this.items.size(), 12);

			g.setColor(0xffffff);
			g.fillRect(scrollbarX, top - 1, 3, thumbHeight + 2);

			g.setColor(100, 138, 191);
			g.fillRect(scrollbarX, top, 3, thumbHeight);
		}
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final String getItemText(int x) {
		if (x >= this.items.size()) return null;
		return ((TreeRow) this.items.elementAt(x)).text;
	}

	/**
	 * Removing the selected row moves the selection to the next row, or the last. Removing a row
	 * above it keeps the same row selected.
	 */
	public synchronized final void removeItem(int x) {
		this.items.removeElementAt(x);
		// only if it was what we had selected
		if (x == this.selectedIndex) {
			if (this.items.size() == 0) {
				this.selectedIndex = -1;

				// also need to reset indices
				this.topIndex = 0;
				this.bottomIndex = 0;

			}
			// if we selected something outside of the size range
			else if (x > this.items.size() - 1) {
				// The removed row was last, so the new last row is selected and the window
				// scrolled to show it, keeping its previous height.
				this.selectedIndex = this.items.size() - 1;

				if (this.selectedIndex < this.topIndex)
					this.topIndex = this.selectedIndex;
				else if (this.selectedIndex > this.bottomIndex) {
					int bottomDelta = this.bottomIndex - this.topIndex;
					this.topIndex = Math.max(this.selectedIndex - bottomDelta,
							0);
				}
			}
			markDirty();
		} // we deleted something at the selected index
		else if (x < this.selectedIndex) {
			// A row above the selection moved it up one slot; selecting index - 1 keeps the same
			// row and marks the menu dirty.
			setSelected(this.selectedIndex - 1, true);
		}

		// Removing a row below the selection only repaints; the menu is not marked dirty.
		repaint();
	}

	public synchronized final void clearItems() {
		this.items.removeAllElements();

		// reset everything
		this.topIndex = 0;
		this.bottomIndex = 0;
		this.selectedIndex = -1;

		markDirty();
		repaint();
	}

	public final TreeRow getItem(int anIndex) {
		if (anIndex >= this.items.size()) return null;
		return (TreeRow) this.items.elementAt(anIndex);
	}

	public final void setCommandListener(CommandListener cl) {
		this.commandListener = cl;
	}

	public final void setSelected(int index, boolean value) {
		// Indices past the end are ignored; value false only repaints without changing the
		// selection.
		if (index >= this.items.size()) return;
		if (value) {
			this.selectedIndex = index;

			// if we selected something above the top
			if (this.selectedIndex < this.topIndex)
				this.topIndex = this.selectedIndex;
			else if (this.selectedIndex > this.bottomIndex) {
				// Scrolling down keeps the window height: top 0, bottom 7 and selecting 10 give
				// topIndex 3, so row 10 becomes the bottom row.
				int bottomDelta = this.bottomIndex - this.topIndex;

				this.topIndex = Math.max(this.selectedIndex - bottomDelta, 0);

			}

			markDirty();
		}
		repaint();
	}

	public synchronized final int addItemWithIcons(String text,
			Image theIcon, Image chatIcon,
			Image activeIcon, int fontType) {
		TreeRow tRow = new TreeRow(text, theIcon, chatIcon, activeIcon,
				fontType);
		return this.addItemObject(tRow);
	}

	public synchronized final int addItemObject(TreeRow object) {
		int lastSlot;
		// The first row added becomes selected; the return value is the new row's index.
		if ((lastSlot = this.items.size()) == 0) this.selectedIndex = 0;
		this.items.addElement(object);
		repaint();

		return lastSlot;
	}

	public synchronized final int addItemDefault(String text,
			Image theIcon, Image chatIcon,
			Image activeIcon) {
		return this.addItemWithIcons(text, theIcon, chatIcon, activeIcon,
				12);
	}

	private final String truncateText(String text, int maxWidth, Font f) {
		String currentText = text;
		int currentTextLen = currentText.length();
		int idealWidth = f.substringWidth(currentText, 0,
				currentTextLen);

		if (idealWidth < maxWidth) // truncation not necessary
			return currentText;
		else {
			// begin truncation
			int scannedSoFar = 0;
			StringBuffer truncated = new StringBuffer(currentTextLen);
			// Characters are copied until the next would reach maxWidth minus the ellipsis width,
			// then "..." is appended; with maxWidth 100 and a 12 px ellipsis the limit is 88.
			for (int i = 0; i < currentTextLen; ++i) {
				char ch = currentText.charAt(i);
				int thisCharWidth = f.charWidth(ch);

				// reserve room for the "..."
				if (scannedSoFar + thisCharWidth >= maxWidth
						- this.ellipsisWidth) {
					truncated.append("...");
					return truncated.toString();
				}
				else {
					// add to truncatedField
					truncated.append(ch);
					scannedSoFar += thisCharWidth;
				}

			}

			currentText = truncated.toString();
		}
		return currentText;
	}

	public final void keyReleased(int keyCode) {
		if (this.getGameAction(keyCode) == Canvas.UP) {
			if (this.selectedIndex > 0) {
				--this.selectedIndex;
				// Moving up onto or above the top row scrolls the window so the selection is at
				// its top.
				if (this.selectedIndex <= this.topIndex)
					this.topIndex = this.selectedIndex;

				repaint();
				markDirty();
			}
		}
		else if (this.getGameAction(keyCode) == Canvas.DOWN) {
			if (this.selectedIndex < this.items.size() - 1) {
				++this.selectedIndex;
				// Moving below the last painted row shifts topIndex by the same amount, keeping
				// the window height.
				if (this.selectedIndex > this.bottomIndex)
					this.topIndex = this.selectedIndex
							- (this.bottomIndex - this.topIndex);
				repaint();
				markDirty();
			}
		}

		// Directional and GAME_A to GAME_D releases also go to the application listener as a
		// GameActionCommand, whether or not the selection moved.
		if (this.commandListener != null
				&& ((this.getGameAction(keyCode) == Canvas.UP)
						|| (this.getGameAction(keyCode) == Canvas.DOWN)
						|| (this.getGameAction(keyCode) == Canvas.LEFT)
						|| (this.getGameAction(keyCode) == Canvas.RIGHT)
						|| (this.getGameAction(keyCode) == Canvas.GAME_A)
						|| (this.getGameAction(keyCode) == Canvas.GAME_B)
						|| (this.getGameAction(keyCode) == Canvas.GAME_C) || (this
						.getGameAction(keyCode) == Canvas.GAME_D))) {

			Command tempCommand = new GameActionCommand(GameActionCommand.gameActionName, Command.SCREEN, 1,
					this.getGameAction(keyCode));

			this.commandListener.commandAction(tempCommand, this);
		}
		super.keyReleased(keyCode);
	}

	public final void setMiddleCommand(GameActionCommand command) {
		this.menuBinding.setMiddleCommand(command);
	}

	public final void setRightCommand(GameActionCommand command) {
		this.menuBinding.setRightCommand(command);
	}

	public final void setLeftCommand(GameActionCommand command) {
		this.menuBinding.setLeftCommand(command);
	}

	// methods to easily fire off commands
	void fireCommand(Command comm) {
		// fire it on the current listener if one exists
		if (this.commandListener != null) this.commandListener
				.commandAction(comm, this);
	}

	// Rebuilds the menu and soft-key commands for the selected row
	public final void refreshMenu() {
		// Current commands are read first so only the ones that differ are replaced.
		Command currentMiddleCommand = this.menuBinding.middleCommand;
		Command rightCommand = this.menuBinding.rightCommand;
		CommandMenu currentMenu = this.menuBinding.menu;

		try {
			MenuRegistry menuRegistry = MenuRegistry.getInstance();
			int rowType = MenuRegistry.NO_ROW;
			if (this.selectedIndex != -1)
				rowType = this.getItem(this.selectedIndex).rowType;

			// pass in screen value to have it hand back the right commands
			GameActionCommand[] commands = menuRegistry.findMenuItems(
					this.screenId, rowType);
			// No menu for this screen. menuDirty stays set, so a later requestMenuRefresh runs this
			// again.
			if (commands == null) return;
			// get left title
			LabelItem leftTitle = menuRegistry.current;

			// The fetched commands become one left-key CommandMenu, titled by the registry's
			// current label, installed only when sameAs reports a change.
			CommandMenu leftMenu = new CommandMenu(leftTitle.label,
					leftTitle.tag, 1);
			for (int i = 0; i < commands.length; ++i) {
				leftMenu.addCommand(commands[i]);
			}

			// examine if it changed
			if (!leftMenu.sameAs(currentMenu)) {
				// update the commands
				this.setLeftCommand(leftMenu);

				System.err.println("changed menu");
			}

			// Middle and right commands come from the SHOW_PROFILE and EXIT entries for this
			// screen; a null entry leaves the existing command.
			GameActionCommand middleCommand = menuRegistry.getItem(this.screenId,
					MenuRegistry.SHOW_PROFILE);
			if (middleCommand != null && !middleCommand.matchesCommand(currentMiddleCommand)) {
				this.setMiddleCommand(middleCommand);
				System.err.println("changed middle");
			}
			GameActionCommand newRightCommand = menuRegistry.getItem(
					this.screenId, MenuRegistry.EXIT);
			if (newRightCommand != null && !newRightCommand.matchesCommand(rightCommand)) {
				this.setRightCommand(newRightCommand);
				System.err.println("changed right");
			}

			// reset flag
			this.menuDirty = false;

			// recycle the commands
			menuRegistry.recycle(commands); // get back the resources
		}
		catch (Exception e) {
			// An exception here skips clearing menuDirty, so the next requestMenuRefresh retries.
			e.printStackTrace();
		}
	}

	public final void requestMenuRefresh() {
		if (this.menuDirty) {
			// callSerially runs the task on the event thread after pending events; each call
			// queues another run, and refreshMenu itself does not check the flag.
			ScreenNavigator.getInstance().display.callSerially(this.refreshMenuTask);
		}
	}

	public final void markDirty() {
		this.menuDirty = true;
		this.requestMenuRefresh();
	}

	public final void showNotify() {
		this.requestMenuRefresh();
	}

	public final void hideNotify() {

	}
}
