package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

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
		ScreenNavigator navigator = ScreenNavigator.getInstance();
		navigator.display.setCurrent(new Alert(null, "Profile sent", null, AlertType.CONFIRMATION),
				navigator.display.getCurrent() instanceof Alert ? main : navigator.display
						.getCurrent());
	}

	/**
	 * Brings the main list back.
	 */
	public final void showMain() {
		ScreenNavigator.getInstance().popTo(main);
	}
}
