/*
 * Opens an OBEX session to the device on channel 5 and puts an object named "profile" holding the
 * local DeviceReport, then disconnects. Another thread can cut the put short through abort, which
 * reads the volatile operation field. Any IOException leaves as a TaskException, and because
 * isInterruptible is false a newly queued ObexSendTask does not abort this one.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

/**
 * Pushes the local profile to a device with an OBEX PUT on channel 5.
 */
public final class ObexSendTask extends AbstractTask {

	public Device device;

	public volatile Operation operation;

	public ObexSendTask(Device device) {
		this.device = device;
		// Level 5 is the second of the scheduler's four queues, after 10.
		setLevel(5);
	}

	public void execute() throws TaskException {
		try {
			ClientSession session = (ClientSession) Connector.open("btgoep://"
					+ device.remoteDevice.getBluetoothAddress() + ":5");
			try {
				session.connect(null);
				HeaderSet headers = session.createHeaderSet();
				headers.setHeader(HeaderSet.NAME, "profile");
				operation = session.put(headers);
				OutputStream os = operation.openOutputStream();
				DeviceReport report = new DeviceReport();
				report.loadLocalDevice();
				report.send(os);
				os.close();
				// Ends the request and waits for the server's response before the operation is
				// closed.
				operation.getResponseCode();
				operation.close();
				session.disconnect(null);
			} finally {
				// Cleared before the session closes so a later abort finds null and does nothing.
				operation = null;
				session.close();
			}
		} catch (IOException e) {
			throw new TaskException(e);
		}
	}

	/** Aborts a transfer under way. */
	public void abort() throws TaskException {
		// Read once into a local so execute clearing the field on its thread cannot make it null
		// between the check and the call.
		Operation op = operation;
		try {
			if (op != null) op.abort();
		} catch (IOException e) {
			throw new TaskException(e);
		}
	}

	public boolean isInterruptible() {
		return false;
	}
}
