/*
 * Runs one Bluetooth exchange with a remote device as a retryable scheduler task. execute opens a
 * serial-port stream connection, sends the local device's report, then waits for the peer's report
 * and registers it. A static counter caps how many of these tasks count as ready, and retries
 * together with lastAttemptTime decide when a deferred task comes due again.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.RemoteDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class BluetoothConnectTask extends AbstractTask implements TickListener {

	public RemoteDevice rd;

	// connection variables
	public StreamConnection sc;
	public InputStream is;
	public OutputStream os;

	// connection state variables
	public int retries;
	public long lastAttemptTime;
	public static int activeCount = 0;
	public volatile boolean cancelled;
	public static final Mediator deviceRegistry = Mediator
			.getInstance();
	public static final UiNotifier sessionLog = UiNotifier
			.getInstance();
	public Device pendingData;

	public void execute() throws TaskException {
		if (retries <= 0)
			return;
		++activeCount;

		open();
	}

    
	// remembers when the task was deferred
	public void start() {
		lastAttemptTime = System.currentTimeMillis();
	}

	// uses up one retry
	public void stop() {
		if (retries > 0) {
			retries--;
		}
	}

	public boolean isInterruptible() {
		return false;
	}

	public void abort() {
	}

    
    /**
     * Due once at least 3000 ms have passed since start stamped lastAttemptTime, and only while
     * retries remain; e.g. stamped at 10000, a poll at 12999 is not due, one at 13000 is.
     */
    public boolean pollDue(long currentTime) {
		if (retries > 0 && currentTime - this.lastAttemptTime >= 3000) {
			return true;
		} else {
			return false;
		}
	}

    
    /**
     * The third execute since the last resetActiveCount raises activeCount to 3, and from then on
     * no instance is ready until the count is reset.
     */
    public boolean isReady() {
		return retries > 0 && activeCount < 3;

	}

	public static void resetActiveCount() {
		activeCount = 0;
	}

	/* -----------------------------------------------------------------------
	 * Private auxiliary objects and methods to this task
	 * -----------------------------------------------------------------------
	 */
	/**
	 * Open Bluetooth connections to server specified in the RemoteDevice
	 * structure
	 */
	private void open() {

		try {
			cancelled = false;
			String address = rd.getBluetoothAddress();
			// Connects to RFCOMM channel 4 on the peer's address, with encryption and
			// authentication both off.
			String url = "btspp://" + address
					+ ":4;encrypt=false;authenticate=false";
			sc = (StreamConnection) Connector.open(url);
			if (cancelled) {
				return;
			}
			is = sc.openInputStream();
			if (cancelled) {
				return;
			}
			os = sc.openOutputStream();
			if (cancelled) {
				return;
			}

			// Sending information to the server
			DeviceReport localReport = new DeviceReport();
			localReport.loadLocalDevice();
			if (cancelled) {
				return;
			}
			localReport.send(os);
			// The registry is updated right after the local report is sent, before any reply is
			// awaited, so the update happens even if the peer never answers.
			pendingData.refresh();
			deviceRegistry.updateDevice(pendingData);
			sessionLog.showDone();

			// Receiving a response from the server

			DeviceReport remoteReport = new DeviceReport();
			if (cancelled) {
				return;
			}
			if (remoteReport.receive(is)) {
				deviceRegistry.registerProfile(remoteReport);
				sessionLog.showMain();
			}
			this.close();
			return;
		} catch (IOException e) {
			try {
				this.close();
			} catch (IOException ce) {
			}
		}

	}

	private void close() throws IOException {
		cancelled = true;
		if (os != null)
			os.close();
		if (is != null)
			is.close();
		if (sc != null)
			sc.close();
		// With retries at zero, pollDue and isReady stay false, so the scheduler never runs this
		// task again.
		retries = 0;
		os = null;
		is = null;
		sc = null;
	}

}
