/*
 * Wires the program together on first start: opens the image cache, statistics and value database,
 * builds the main ListCanvas, gives it and the images to Mediator and UiNotifier, registers
 * Mediator for inquiry events, shows the canvas and queues a device inquiry. destroyApp stops the
 * scheduler and closes the same stores. commandAction turns menu ids into actions on the selected
 * row, whose index is also the Device's index in Mediator.devices.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: lists the devices around and exchanges profiles with them.
 */
public final class ProfileMidlet extends MIDlet implements CommandListener {

	public ListCanvas canvas;

	public RecordPersistable[] persistables;

	protected void startApp() {
		// startApp runs again after a pause; a canvas already built means setup is done.
		if (canvas != null) return;
		// Set first, because push at the end shows the canvas through this display.
		ScreenNavigator.getInstance().display = Display.getDisplay(this);
		ImageCache images = new ImageCache();
		persistables = new RecordPersistable[] { images, StatisticsStore.getInstance(),
				new ValueDatabase() };
		// A store that fails to open stops the opening of those after it, but startup goes on.
		try {
			for (int i = 0; i < persistables.length; ++i)
				persistables[i].open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		canvas = new ListCanvas(true, MenuRegistry.MAIN_SCREEN);
		canvas.setCommandListener(this);
		Mediator mediator = Mediator.getInstance();
		mediator.canvas = canvas;
		mediator.images = images;
		UiNotifier.getInstance().main = canvas;
		EventBroadcaster.getInstance().addListener(mediator);
		ScreenNavigator.getInstance().push(canvas);
		TaskScheduler.getInstance().submit(new DeviceInquiryTask());
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		TaskScheduler.getInstance().shutDown();
		try {
			for (int i = 0; i < persistables.length; ++i)
				persistables[i].close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commandAction(Command c, Displayable d) {
		// Only GameActionCommands carry an action id; any other command is ignored.
		if (!(c instanceof GameActionCommand)) return;
		Mediator mediator = Mediator.getInstance();
		Device selected = (canvas.selectedIndex == -1) ? null : (Device) mediator.devices
				.elementAt(canvas.selectedIndex);
		switch (((GameActionCommand) c).action) {
		case MenuRegistry.EXIT:
			destroyApp(true);
			notifyDestroyed();
			break;
		case MenuRegistry.SHOW_PROFILE:
			if (selected == null) break;
			// Looked up by the device's address, the key under which Mediator.registerProfile
			// stores reports.
			Object profile = mediator.profiles.get(selected.remoteDevice.getBluetoothAddress());
			Alert view = new Alert(c.getLabel(), (profile == null) ? "No profile received yet"
					: profile.toString(), null, AlertType.INFO);
			// The alert stays until dismissed, and then the canvas is shown again.
			view.setTimeout(Alert.FOREVER);
			ScreenNavigator.getInstance().display.setCurrent(view, canvas);
			break;
		case MenuRegistry.SEND_PROFILE:
			if (selected != null) TaskScheduler.getInstance().submit(new ObexSendTask(selected));
			break;
		case MenuRegistry.CANCEL_SENDING:
			TaskScheduler.getInstance().cancelSendingTasks();
			break;
		}
	}
}
