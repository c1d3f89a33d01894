package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Tells the user how the profile exchange goes.
 */
public final class UiNotifier {

	public static UiNotifier instance = null;

	/** The program's main screen, set at start. */
	public ListCanvas main;

	public static final synchronized UiNotifier getInstance() {
		if (instance == null)
			instance = new UiNotifier();
		return instance;
	}

	/**
	 * Shows for a moment, over the current screen, that the profile was sent.
	 */
	public final void showDone() {
		Display display = ScreenNavigator.getInstance().display;
		Displayable current = display.getCurrent();
		// an alert cannot come back after another one
		display.setCurrent(new Alert(null, "Profile sent", null, AlertType.CONFIRMATION),
				(current instanceof Alert) ? main : current);
	}

	/**
	 * Brings the main list back.
	 */
	public final void showMain() {
		ScreenNavigator.getInstance().popTo(main);
	}
}
