/*
 * Checks that a DeviceReport written by send and read back by receive keeps its class code, format
 * version, text and item flags, across a value with non-ASCII characters and an empty value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class DeviceReportTest {

	@Test
	public void sentProfileComesBackWhole() throws Exception {
		DeviceReport sent = new DeviceReport();
		sent.deviceClassCode = 0x5a020c;
		sent.friendlyName = "Ann's phone";
		sent.address = "00:11:22:33:44:55";
		ObjectTemplate names = new ObjectTemplate("A01");
		names.addItem(new DeviceInfo("02", 0, "Ann", "NA"));
		names.addItem(new DeviceInfo("03", 0, "L\u00e9e \u4e2d", "NA"));
		sent.addService(names);
		ObjectTemplate age = new ObjectTemplate("A03");
		// An empty value with flags 23 checks that both survive the trip.
		age.addItem(new DeviceInfo("02", 23, "", "NA"));
		sent.addService(age);

		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		sent.send(wire);
		byte[] bytes = wire.toByteArray();
		// little-endian int, then the name as UTF-16LE
		assertEquals(0x0c, bytes[0]);
		// 'A' followed by 0 is the name's first character written low byte first.
		assertEquals('A', bytes[8]);
		assertEquals(0, bytes[9]);

		DeviceReport got = new DeviceReport();
		assertTrue(got.receive(new ByteArrayInputStream(bytes)));
		assertEquals(sent.deviceClassCode, got.deviceClassCode);
		assertEquals(sent.formatVersion, got.formatVersion);
		// Equal text covers every group and item value as toString renders them, including the
		// non-ASCII one.
		assertEquals(sent.toString(), got.toString());
		// Flags are checked on their own because ObjectTemplate's text leaves them out.
		DeviceInfo ageItem = (DeviceInfo) ((ObjectTemplate) got.services.elementAt(1)).getItems()
				.nextElement();
		assertEquals(23, ageItem.flags);
	}
}
