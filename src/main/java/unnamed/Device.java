package unnamed;

import java.io.IOException;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;

/**
 * A device found by an inquiry.
 */
public final class Device {

	public RemoteDevice remoteDevice;

	public DeviceClass deviceClass;

	/** The friendly name, null until refresh has read it. */
	public String name;

	public Device(RemoteDevice remoteDevice, DeviceClass deviceClass) {
		this.remoteDevice = remoteDevice;
		this.deviceClass = deviceClass;
	}

	/**
	 * Reads the friendly name, asking the device for it if need be.
	 */
	public final void refresh() {
		try {
			this.name = remoteDevice.getFriendlyName(false);
		} catch (IOException e) {
		}
	}
}
