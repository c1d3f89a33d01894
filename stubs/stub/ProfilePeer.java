/*
 * STAND-IN: the remote phone that runs the program, on BlueCove's emulator stack. It serves RFCOMM
 * channel 4 (reads the program's profile, prints it, answers with its own) and OBEX on channel 5
 * (receives a pushed profile and prints it). Its own profile is its emulated device's name,
 * address and class, and the items given on the command line as UID:CODE=VALUE, e.g. A01:02=Ann.
 */
package stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

import unnamed.DeviceInfo;
import unnamed.DeviceReport;
import unnamed.ObjectTemplate;

import com.intel.bluetooth.BlueCoveImpl;

public final class ProfilePeer extends ServerRequestHandler implements Runnable {

	private static final String UUID = "0000110100001000800000805F9B34FB";

	/** Profiles received, over channel 4 and by OBEX. */
	public final Vector received = new Vector();

	/** Set once both servers listen. */
	public volatile boolean ready;

	private final String[] items;

	public ProfilePeer(String[] items) {
		this.items = items;
	}

	public static void main(String[] args) {
		new ProfilePeer(args).run();
	}

	public void run() {
		try {
			LocalDevice local = LocalDevice.getLocalDevice();
			System.out.println("peer " + local.getFriendlyName() + " " + local.getBluetoothAddress());
			final StreamConnectionNotifier spp = (StreamConnectionNotifier) openOn(4, "btspp");
			final SessionNotifier obex = (SessionNotifier) openOn(5, "btgoep");
			final Object stack = BlueCoveImpl.getCurrentThreadBluetoothStackID();
			new Thread() {
				public void run() {
					if (stack != null) BlueCoveImpl.setThreadBluetoothStackID(stack);
					serveObex(obex);
				}
			}.start();
			ready = true;
			while (true) {
				StreamConnection sc = spp.acceptAndOpen();
				try {
					exchange(sc);
				} catch (IOException e) {
					System.out.println("exchange failed: " + e);
				} finally {
					sc.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Opens servers, keeping the fillers open, until one gets the channel. */
	private Connection openOn(int channel, String protocol) throws IOException {
		while (true) {
			Connection c = Connector.open(protocol + "://localhost:" + UUID);
			String url = LocalDevice.getLocalDevice().getRecord(c).getConnectionURL(
					ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
			int at = url.indexOf(':', protocol.length() + 3) + 1;
			int end = url.indexOf(';', at);
			int got = Integer.parseInt(end < 0 ? url.substring(at) : url.substring(at, end));
			if (got == channel) return c;
			if (got > channel) throw new IOException("channel " + channel + " is taken");
		}
	}

	private void exchange(StreamConnection sc) throws IOException {
		InputStream is = sc.openInputStream();
		OutputStream os = sc.openOutputStream();
		DeviceReport theirs = new DeviceReport();
		if (!theirs.receive(is)) return;
		print("channel 4", theirs);
		DeviceReport mine = new DeviceReport();
		mine.loadLocalDevice();
		mine.services.removeAllElements();
		for (int i = 0; i < items.length; ++i) {
			String uid = items[i].substring(0, items[i].indexOf(':'));
			ObjectTemplate group = null;
			for (int j = 0; j < mine.services.size(); ++j)
				if (((ObjectTemplate) mine.services.elementAt(j)).templateUid.equals(uid))
					group = (ObjectTemplate) mine.services.elementAt(j);
			if (group == null) {
				group = new ObjectTemplate(uid);
				mine.addService(group);
			}
			int eq = items[i].indexOf('=');
			group.addItem(new DeviceInfo(items[i].substring(uid.length() + 1, eq), 0, items[i]
					.substring(eq + 1), "NA"));
		}
		mine.send(os);
		os.close();
		is.close();
	}

	private void serveObex(SessionNotifier obex) {
		while (true) {
			try {
				obex.acceptAndOpen(this);
			} catch (IOException e) {
				System.out.println("OBEX session failed: " + e);
			}
		}
	}

	public int onConnect(HeaderSet request, HeaderSet reply) {
		return ResponseCodes.OBEX_HTTP_OK;
	}

	public int onPut(Operation op) {
		try {
			// the stream has bytes available only once read asks for them: read it all first
			InputStream is = op.openInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b; (b = is.read()) != -1;)
				bytes.write(b);
			is.close();
			DeviceReport theirs = new DeviceReport();
			if (theirs.receive(new ByteArrayInputStream(bytes.toByteArray()))) print("OBEX", theirs);
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			System.out.println("OBEX put failed: " + e);
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}

	private void print(String how, DeviceReport report) {
		received.addElement(report);
		System.out.println("received by " + how + ": " + report);
	}
}
