package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A stack of screens. The one on top is the one shown.
 */
public final class ScreenNavigator {

	public static ScreenNavigator instance = null;

	public Display display;

	private Vector stack = new Vector();

	public static final synchronized ScreenNavigator getInstance() {
		if (instance == null)
			instance = new ScreenNavigator();
		return instance;
	}

	public final void push(Displayable d) {
		stack.addElement(d);
		display.setCurrent(d);
	}

	/**
	 * Drops the top screen, then shows and returns the one now on top.
	 */
	public final Displayable pop() {
		stack.removeElementAt(stack.size() - 1);
		Displayable top = (Displayable) stack.lastElement();
		display.setCurrent(top);
		return top;
	}

	/**
	 * Pops until d is on top, then shows it.
	 */
	public final void popTo(Displayable d) {
		while (stack.lastElement() != d)
			stack.removeElementAt(stack.size() - 1);
		display.setCurrent(d);
	}
}
