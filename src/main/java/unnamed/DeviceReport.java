/*
 * Builds, serializes and parses the report that two devices exchange. loadLocalDevice fills it
 * from the local Bluetooth stack plus fixed service groups, send writes it out, and receive reads
 * a peer's report into the same fields in the same order: class code, name, address, format
 * version, then service groups with their items. Integers travel as four little-endian bytes and
 * strings as two bytes per character, most with their character count written first. writeInt and
 * readInt use the streams stored by send and receive, so they work only after one of those has
 * run.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.LocalDevice;

public final class DeviceReport {

	public int deviceClassCode;
	public String friendlyName, address;
	public byte[] intBuffer;
	public long lastReceiveTime, lastSendTime;
	public int formatVersion;
	public Vector services;
	public InputStream is;
	public OutputStream os;

	public DeviceReport() {
		super();

		intBuffer = new byte[4];
		services = new Vector();
		formatVersion = 1;
	}

	public void loadLocalDevice() throws BluetoothStateException {
		// set name
		friendlyName = LocalDevice.getLocalDevice().getFriendlyName();

		// set address
		String addr = LocalDevice.getLocalDevice().getBluetoothAddress();
		addr = addr.toUpperCase();

		StringBuffer buf = new StringBuffer();
		char[] ch = addr.toCharArray();
		// Puts a colon before every even index after the first, so ABCDEF becomes AB:CD:EF.
		for (int i = 0; i < ch.length; i++) {
			// a colon between every two hex digits
			if (i != 0 && i % 2 == 0) {
				buf.append(':');
			}
			buf.append(ch[i]);
		}

		address = buf.toString();

		// set device class
		DeviceClass devClass = LocalDevice.getLocalDevice().getDeviceClass();
		// The major, minor and service class values are ORed into the single int that send writes
		// first.
		deviceClassCode = devClass.getMajorDeviceClass()
				| devClass.getMinorDeviceClass() | devClass.getServiceClasses();

		// set services
		ObjectTemplate service = new ObjectTemplate("A01");
		service.addItem(new DeviceInfo("02", 0, "Pierre-Louis", "NA"));
		service.addItem(new DeviceInfo("03", 0, "Dubois", "NA"));
		addService(service);

		service = new ObjectTemplate("A03");
		service.addItem(new DeviceInfo("02", 23, "", "NA"));
		addService(service);

		service = new ObjectTemplate("A06");
		service.addItem(new DeviceInfo("01", 0, "+33100000000", "NA"));
		addService(service);

		service = new ObjectTemplate("A09");
		service.addItem(new DeviceInfo("03", 0, "01", "NA"));
		service.addItem(new DeviceInfo("04", 0, "49", "NA"));
		addService(service);
	}

	/**
	 * Least significant byte first: 0x01020304 goes out as 04 03 02 01.
	 */
	public void writeInt(int i) throws IOException {
		intBuffer[0] = (byte) i;
		intBuffer[1] = (byte) (i >> 8);
		intBuffer[2] = (byte) (i >> 16);
		intBuffer[3] = (byte) (i >> 24);

		os.write(intBuffer);
	}

	public void writeString(String s, OutputStream os)
			throws UnsupportedEncodingException, IOException {
		// An empty string writes no bytes, which matches the zero count sent before it, so
		// readString(0) reads nothing back.
		if (s.length() == 0) {
			return;
		}
		ExpandableDataOutput dos = new ExpandableDataOutput();
		dos.writeUtf16(s, false, true);
		byte[] ba = dos.buffer;

		int count = dos.byteCount;
		// Swaps each adjacent pair of bytes in the encoded output, and the first two bytes are
		// left out of the write; readString supplies its own two leading bytes before decoding.
		for (int i = 0; i < count; i += 2) {
			byte t = ba[i];
			ba[i] = ba[i + 1];
			ba[i + 1] = t;
		}
		// always goes to the stream set by send(), skipping the first two bytes
		this.os.write(ba, 2, count - 2);
	}

	public void send(OutputStream os) throws IOException {
		this.os = os;

		writeInt(deviceClassCode);

		writeInt(friendlyName.length());
		writeString(friendlyName, os);

		writeInt(address.length());
		writeString(address, os);

		writeInt(formatVersion);

		writeInt(services.size());
		Enumeration e = services.elements();
		while (e.hasMoreElements()) {
			ObjectTemplate ot = (ObjectTemplate) e.nextElement();

			// The uid, item codes and units carry no length prefix, and readServiceGroup reads
			// them as exactly 3, 2 and 2 characters, so any other length would shift every field
			// after them.
			writeString(ot.templateUid, os);
			writeInt(ot.getItemCount());
			Enumeration items = ot.getItems();
			while (items.hasMoreElements()) {
				DeviceInfo item = (DeviceInfo) items.nextElement();

				writeString(item.code, os);
				writeInt(item.flags);
				writeInt(item.value.length());
				writeString(item.value, os);
				writeString(item.unit, os);
			}
		}
		os.flush();
	}

	public String readString(int length) throws UnsupportedEncodingException,
			IOException {
		// The upper bound keeps (length + 1) * 2 in int range: the largest accepted length,
		// 1073741822, needs a 2147483646-byte array.
		if (length < 0 || length > Integer.MAX_VALUE / 2 - 1) {
			throw new IOException("Invalid string length: " + length);
		}
		// Allocates two bytes per character plus two for the mark; readString(3) allocates 8 bytes
		// and reads 6 of them from the stream.
		byte[] byteArray = new byte[(length + 1) * 2];

		// write little-endian BOM
		byteArray[0] = (byte) 0xff;
		byteArray[1] = (byte) 0xfe;

		// read the string's bytes after the BOM
		readFully(byteArray, 2);

		// decode string
		Utf16Decoder reader = new Utf16Decoder(byteArray);
		return reader.decode(false, true, byteArray.length);
	}

	public int readInt() throws IOException {
		readFully(intBuffer, 0);
		// Masking with 0xff stops sign extension: the bytes FF 00 00 00 give 255, not -1.
		return (intBuffer[0] & 0xff)
				| ((intBuffer[1] & 0xff) << 8)
				| ((intBuffer[2] & 0xff) << 16)
				| ((intBuffer[3] & 0xff) << 24);
	}

	/** Fills bytes from off to the end with what is read from is. */
	private void readFully(byte[] bytes, int off) throws IOException {
		while (off < bytes.length) {
			// A read may return fewer bytes than asked for, so the loop repeats until the array is
			// full; end of stream before then raises EOFException.
			int n = is.read(bytes, off, bytes.length - off);
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
		}
	}

	public ObjectTemplate readServiceGroup() throws IOException {
		String templateUid = readString(3);
		ObjectTemplate ot = new ObjectTemplate(templateUid);

		int itemCount = readInt();

		for (int j = 0; j < itemCount; ++j) {
			String code = readString(2);
			int flags = readInt();
			String value = readString(readInt());
			String unit = readString(2);

			ot.addItem(new DeviceInfo(code, flags, value, unit));
		}

		return ot;
	}

	// Returns false if no data arrived before the wait timed out
	public boolean receive(InputStream is) throws IOException {
		this.is = is;
		int waitedTime = 0;
		// Waits 6000 ms in total, checked every 100 ms, so there are at most 60 sleeps before it
		// gives up.
		int maxWaitTime = 60 * 100; // in ms
		boolean readyToRead = false;

		try {
			while (waitedTime < maxWaitTime && readyToRead == false) {
				readyToRead = (is.available() > 0);
				if (readyToRead == false) {
					Thread.sleep(100);
					waitedTime += 100;
				}
			}

			if (!readyToRead) return false;
		} catch (InterruptedException ie) {
			// an interrupted wait goes on reading
		}
		
		// Parsed services are appended to whatever the services vector already holds.
		deviceClassCode = readInt();

		friendlyName = readString(readInt());

		address = readString(readInt());

		formatVersion = readInt();

		int serviceCount = readInt();
		for (int i = 0; i < serviceCount; ++i) {
			ObjectTemplate ot = readServiceGroup();
			addService(ot);
		}
		return true;
	}

	public void addService(ObjectTemplate service) {
		services.addElement(service);

	}

	public Enumeration getServices() {
		return services.elements();
	}

	public int getServiceCount() {
		return services.size();
	}

	public String toString() {
		StringBuffer buffy = new StringBuffer();
		buffy.append(address);
		buffy.append(' ');
		buffy.append(friendlyName);
		buffy.append(":\n");

		for (int i = 0; i < services.size(); ++i) {
			buffy.append(((ObjectTemplate) services.elementAt(i)).toString());
			buffy.append('\n');
		}
		return buffy.toString();
	}

	/**
	 * Removes the colons that loadLocalDevice inserted, so AB:CD:EF becomes ABCDEF.
	 */
	public String getPlainAddress() {

		char[] addressChar = address.toCharArray();
		StringBuffer returnBuffer = new StringBuffer();

		for (int i = 0; i < addressChar.length; i++) {
			if (addressChar[i] != ':') {
				returnBuffer.append(addressChar[i]);
			}
		}

		return returnBuffer.toString();
	}
}
