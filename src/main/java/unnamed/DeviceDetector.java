/*
 * Runs Bluetooth device discovery through one shared detector that is also its own
 * DiscoveryListener. startInquiry clears the collected devices and starts a general inquiry. Each
 * device the stack reports is wrapped in a Device, stored when collectDevices is set, and always
 * passed to the broadcaster. inquiryCompleted clears the inquiring flag and notifies the lock
 * object, if a caller has set one, so a thread waiting on it can resume and read getDevices.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public final class DeviceDetector implements DiscoveryListener {
	public DiscoveryAgent agent;

	// device holder
	public Vector devices = new Vector();

	// set while an inquiry is running
	public volatile boolean inquiring = false;

	public static DeviceDetector instance = null;

	// notified when the inquiry completes
	public Object lock = null;

	public EventBroadcaster broadcaster;

	public Logger logger;

	public boolean collectDevices = true;

	public DeviceDetector() {
		this.broadcaster = EventBroadcaster.getInstance();
		this.logger = Logger.getInstance();

		try {
			// If the stack is unavailable the agent stays null here; startInquiry looks it up
			// again.
			this.agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		}
		catch (BluetoothStateException e) {

			logger.log(3,
					"DeviceDetectorSingleton: unable to get LocalDevice");
		}
	}

	public final void deviceDiscovered(RemoteDevice remotedevice,
			DeviceClass deviceclass) {
		Device d = new Device(remotedevice, deviceclass);
		if (this.collectDevices == true) synchronized(devices) {
			this.devices.addElement(d);
		}
		this.broadcaster.handleResult(d);
	}

	public final void inquiryCompleted(int completionStatus) {
		this.inquiring = false;

		if (this.lock != null) synchronized (this.lock) {
			this.lock.notify();
		}
	}

	public final void servicesDiscovered(int i, ServiceRecord[] servicerecord) {
	}

	public final void serviceSearchCompleted(int i, int j) {
	
	}

	public final void startInquiry() throws IOException {
		if (this.agent == null) this.agent = LocalDevice.getLocalDevice()
				.getDiscoveryAgent();
		this.inquiring = true;
		// Emptied before the inquiry starts so getDevices returns only this run's devices; guarded
		// by the vector itself, as in deviceDiscovered and getDevices.
		synchronized(devices) {
			devices.removeAllElements();
		}

		this.agent.startInquiry(DiscoveryAgent.GIAC, this);
	}

	public final boolean cancelInquiry() throws IOException,
			InterruptedException {
		if (this.inquiring) {
			boolean cancelled = false;
			int theTimes = 5;
			// Tries cancelling up to five times, sleeping 100 ms after each failure.
			for (int i = 0; i < theTimes && !cancelled; ++i) {
				cancelled = this.agent.cancelInquiry(this);
				if (!cancelled) {
					Thread.sleep(100);
					logger.log(2, "Retrying to cancel");
				}
			}
		}

		return true;
	}

	public final Device[] getDevices() {
		synchronized (this.devices) {
			Device[] deviceArray = new Device[this.devices.size()];
			this.devices.copyInto(deviceArray);
			return deviceArray;
		}
	}

	public final static synchronized DeviceDetector getInstance() {
		if (instance == null) instance = new DeviceDetector();
		return instance;
	}
}
