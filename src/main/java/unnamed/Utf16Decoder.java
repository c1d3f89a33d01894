package unnamed;

/**
 * Turns UTF-16 bytes into a String.
 */
public final class Utf16Decoder {

	public byte[] bytes;

	public Utf16Decoder(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Decodes the first length bytes. With honourBom, a leading byte order mark picks the byte
	 * order and is dropped; without one, littleEndian does.
	 */
	public final String decode(boolean littleEndian, boolean honourBom, int length) {
		int start = 0;
		if (honourBom && length >= 2) {
			int b0 = bytes[0] & 0xff, b1 = bytes[1] & 0xff;
			if (b0 == 0xff && b1 == 0xfe) {
				littleEndian = true;
				start = 2;
			}
			else if (b0 == 0xfe && b1 == 0xff) {
				littleEndian = false;
				start = 2;
			}
		}
		StringBuffer buffy = new StringBuffer((length - start) / 2);
		for (int i = start; i + 1 < length; i += 2) {
			int lo = bytes[littleEndian ? i : i + 1] & 0xff;
			int hi = bytes[littleEndian ? i + 1 : i] & 0xff;
			buffy.append((char) (hi << 8 | lo));
		}
		return buffy.toString();
	}
}
