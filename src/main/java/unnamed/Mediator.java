package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The devices found and the profiles they sent. Device i is row i of the main list.
 */
public final class Mediator implements SelectionListener {

	// ImageCache ids of the visibility icons
	public static final String PLAIN_GONE = "0", PLAIN_PRESENT = "3", PROGRAM_GONE = "4",
			PROGRAM_PRESENT = "7";

	public static Mediator instance = null;

	public Vector devices = new Vector();

	/** Received profiles by plain address. */
	public Hashtable profiles = new Hashtable();

	/** Set at start. */
	public ListCanvas canvas;

	public ImageCache images;

	public static final synchronized Mediator getInstance() {
		if (instance == null)
			instance = new Mediator();
		return instance;
	}

	public final synchronized void handleResult(Device d) {
		String address = d.remoteDevice.getBluetoothAddress();
		if (indexOf(address) != -1) return;
		devices.addElement(d);
		canvas.addItemDefault(address, images.getImage(PLAIN_PRESENT), null, null);
		canvas.markDirty();

		BluetoothConnectTask task = new BluetoothConnectTask();
		task.setLevel(3);
		task.rd = d.remoteDevice;
		task.retries = 1;
		task.pendingData = d;
		TaskScheduler.getInstance().submit(task);
	}

	/** The device's name was read again: its row shows it. A profile went to it. */
	public final synchronized void updateDevice(Device d) {
		int i = indexOf(d.remoteDevice.getBluetoothAddress());
		if (d.name != null) canvas.getItem(i).text = d.name;
		canvas.repaint();
		StatisticsStore.getInstance().recordSend();
	}

	/** Keeps the profile and marks its device as one that runs the program. */
	public final synchronized void registerProfile(DeviceReport report) {
		profiles.put(report.getPlainAddress(), report);
		int i = indexOf(report.getPlainAddress());
		if (i != -1) {
			canvas.getItem(i).icons[0] = images.getImage(PROGRAM_PRESENT);
			canvas.repaint();
		}
		StatisticsStore.getInstance().recordReceive();
	}

	/** An inquiry is over: devices it did not find show as gone, the others as present. */
	public final synchronized void dismiss() {
		Device[] found = DeviceDetector.getInstance().getDevices();
		for (int i = 0; i < devices.size(); ++i) {
			String address = ((Device) devices.elementAt(i)).remoteDevice.getBluetoothAddress();
			boolean present = false;
			for (int j = 0; j < found.length; ++j)
				present |= found[j].remoteDevice.getBluetoothAddress().equals(address);
			boolean program = profiles.containsKey(address);
			Image icon = images.getImage(present ? (program ? PROGRAM_PRESENT : PLAIN_PRESENT)
					: (program ? PROGRAM_GONE : PLAIN_GONE));
			canvas.getItem(i).icons[0] = icon;
		}
		canvas.repaint();
	}

	public final int indexOf(String address) {
		for (int i = 0; i < devices.size(); ++i)
			if (((Device) devices.elementAt(i)).remoteDevice.getBluetoothAddress().equals(address))
				return i;
		return -1;
	}
}
