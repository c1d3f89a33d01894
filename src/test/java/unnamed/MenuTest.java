/*
 * Exercises the main screen's soft-key menus on the headless host under two platform names: with
 * the MicroEmulator name each left-menu item becomes a canvas command, with "j2me" a single Menu
 * command opens a MenuList. Each test builds a canvas whose listener logs action ids, rebuilds the
 * menu on the host's event thread, and reaches Displayable's non-public getCommands and
 * getCommandListener through reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuTest {

	Display display;
	ListCanvas canvas;
	final Vector fired = new Vector();

	@Before
	public void setUp() {
		display = HostMidlet.display();
	}

	@After
	public void tearDown() {
		// Puts the MicroEmulator platform name back so a test that set "j2me" does not leak it
		// into later tests.
		System.setProperty("microedition.platform", "MicroEmulator-2.0");
	}

	/** A main canvas on the given platform whose app listener logs the ids it gets. */
	void makeCanvas(String platform) {
		System.setProperty("microedition.platform", platform);
		canvas = new ListCanvas(true, MenuRegistry.MAIN_SCREEN);
		canvas.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				// Every command reaching this listener must be a GameActionCommand, or the cast
				// fails the test.
				fired.addElement(new Integer(((GameActionCommand) c).action));
			}
		});
		ScreenNavigator.getInstance().push(canvas);
	}

	/** Rebuilds the menu on the host's event thread, as the canvas does, and waits for it. */
	void refresh() throws InterruptedException {
		final CountDownLatch ran = new CountDownLatch(1);
		// callSerially runs the rebuild on the event thread; the latch makes the test wait up to
		// five seconds for it.
		display.callSerially(new Runnable() {
			public void run() {
				canvas.refreshMenu();
				ran.countDown();
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}

	static Object call(Object target, String name) throws Exception {
		// Looked up on Displayable itself and made accessible, since the test cannot call these
		// methods directly.
		Method m = Displayable.class.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(target);
	}

	String labels(Displayable d) throws Exception {
		Vector commands = (Vector) call(d, "getCommands");
		java.util.List names = new java.util.ArrayList();
		for (int i = 0; i < commands.size(); ++i)
			names.add(((Command) commands.elementAt(i)).getLabel());
		// Sorted so the check does not depend on the order in which commands were added.
		java.util.Collections.sort(names);
		return names.toString();
	}

	String menuLabels() {
		CommandMenu menu = canvas.menuBinding.menu;
		StringBuffer b = new StringBuffer(menu.getLabel() + ":");
		for (int i = 0; i < menu.commands.size(); ++i)
			b.append(' ').append(menu.commandAt(i).getLabel());
		return b.toString();
	}

	/**
	 * Delivers c straight to the listener the canvas holds, with no key input involved.
	 */
	void press(Command c) throws Exception {
		((CommandListener) call(canvas, "getCommandListener")).commandAction(c, canvas);
	}

	@Test
	public void menuBinderPutsEachItemOnTheCanvas() throws Exception {
		makeCanvas("MicroEmulator-2.0");
		refresh();
		// With no rows the NO_ROW menu lists only Cancel sending; Exit and Profile are the soft
		// keys' copies.
		assertEquals("[Cancel sending, Exit, Profile]", labels(canvas));
		canvas.addItemDefault("phone", null, null, null);
		refresh();
		// A row of another type takes the first menu, which adds Send profile.
		assertEquals("[Cancel sending, Exit, Profile, Send profile]", labels(canvas));

		MenuBinding binding = canvas.menuBinding;
		// The first menu item fires its own id 104, and leftKey and rightKey fire the middle and
		// right commands, 103 and 102.
		press(binding.menu.commandAt(0));
		press(binding.leftKey);
		press(binding.rightKey);
		assertEquals("[104, 103, 102]", fired.toString());
	}

	@Test
	public void menuCommandBinderPutsTheMenuOnTheCanvas() throws Exception {
		makeCanvas("j2me");
		refresh();
		// One Menu command stands for the whole left menu, so adding a row changes its items and
		// not the canvas's commands.
		assertEquals("[Exit, Menu, Profile]", labels(canvas));
		assertEquals("Menu: Cancel sending", menuLabels());
		canvas.addItemDefault("phone", null, null, null);
		refresh();
		assertEquals("[Exit, Menu, Profile]", labels(canvas));
		assertEquals("Menu: Send profile Cancel sending", menuLabels());
	}

	/** Display.setCurrent takes effect on the host's event thread. */
	void assertShown(Displayable d) throws InterruptedException {
		// Polls up to 50 times at 20 ms, about one second.
		for (int i = 0; i < 50 && display.getCurrent() != d; ++i)
			Thread.sleep(20);
		assertSame(d, display.getCurrent());
	}

	/** Opens the menu as a MenuList the way the canvas does. */
	MenuList openMenu() throws Exception {
		press(canvas.menuBinding.menu);
		MenuList list = canvas.currentDisplay;
		assertShown(list);
		return list;
	}

	@Test
	public void menuListSelectFiresTheItemAndBackReopensTheMenuOnce() throws Exception {
		makeCanvas("j2me");
		canvas.addItemDefault("phone", null, null, null);
		refresh();

		MenuList list = openMenu();
		assertEquals(2, list.size());
		// Selecting row 0 fires Send profile, after which the canvas is shown again and drops the
		// list.
		list.setSelectedIndex(0, true);
		((CommandListener) call(list, "getCommandListener")).commandAction(List.SELECT_COMMAND, list);
		assertEquals("[104]", fired.toString());
		assertShown(canvas);
		assertNull(canvas.currentDisplay);

		// Back on the menu opens a second list flagged popupActive; Back on that one returns to
		// the canvas and fires nothing.
		list = openMenu();
		((CommandListener) call(list, "getCommandListener")).commandAction(list.backCommand, list);
		MenuList popup = canvas.currentDisplay;
		assertTrue(canvas.popupActive);
		assertShown(popup);
		((CommandListener) call(popup, "getCommandListener")).commandAction(popup.backCommand, popup);
		assertShown(canvas);
		assertNull(canvas.currentDisplay);
		assertEquals("[104]", fired.toString());
	}
}
