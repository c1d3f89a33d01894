package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator headless in the test JVM with this empty MIDlet, so that tests have its
 * device, a display and RMS.
 */
public class HostMidlet extends MIDlet {

	static HostMidlet started;

	protected void startApp() {
		started = this;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/** Starts the host once and hands its display to ScreenNavigator. */
	static synchronized Display display() {
		if (started == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "--logCallLocation",
					"false", HostMidlet.class.getName() });
		}
		ScreenNavigator.getInstance().display = Display.getDisplay(started);
		return ScreenNavigator.getInstance().display;
	}
}
