package unnamed;

/**
 * A byte buffer that grows as it is written. buffer holds byteCount bytes.
 */
public final class ExpandableDataOutput {

	public byte[] buffer = new byte[32];

	public int byteCount = 0;

	private void writeByte(int b) {
		if (byteCount == buffer.length) {
			byte[] larger = new byte[buffer.length * 2];
			System.arraycopy(buffer, 0, larger, 0, byteCount);
			buffer = larger;
		}
		buffer[byteCount++] = (byte) b;
	}

	private void writeChar(int c, boolean littleEndian) {
		if (littleEndian) {
			writeByte(c);
			writeByte(c >> 8);
		}
		else {
			writeByte(c >> 8);
			writeByte(c);
		}
	}

	/**
	 * Writes s as UTF-16 in the byte order asked for, after a byte order mark if withBom.
	 */
	public final void writeUtf16(String s, boolean littleEndian, boolean withBom) {
		if (withBom) writeChar(0xfeff, littleEndian);
		for (int i = 0; i < s.length(); ++i)
			writeChar(s.charAt(i), littleEndian);
	}
}
