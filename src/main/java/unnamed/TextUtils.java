/*
 * Text helpers for splitting on CRLF or semicolons, reading a resource into a String, filling a
 * name template and parsing a flag string. formatNameTemplate builds its result in the shared
 * static buffers, clearing them first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class TextUtils {
	public static final StringBuffer outputBuffer = new StringBuffer(),
			tokenBuffer = new StringBuffer();

	public static final char[] separators = { ' ', '.', ',' };

	public static final Boolean TRUE_VALUE = new Boolean(true), FALSE_VALUE = new Boolean(false);

	public static final String[] splitLines(String text) {
		Vector tempLines = new Vector();
		char[] chars = text.toCharArray();
		int lineStart = 0;
		// Each CRLF ends a line running from the previous one, so "a\r\nb\r\n" gives "a" and "b";
		// only CRLF-terminated lines are collected, a CRLF at index 0 adds nothing, and null comes
		// back when no line was collected.
		for (int i = 0; i < (chars.length - 1); i++)
			if (chars[i] == '\r' && chars[i + 1] == '\n') {
				if (i != 0)
					tempLines.addElement(new String(chars, lineStart, i - lineStart));
				lineStart = i + 2;
			}
		if (tempLines.size() == 0)
			return null;
		String[] lines = new String[tempLines.size()];
		tempLines.copyInto(lines);
		return lines;
	}

	public static final String readResourceText(String resourcePath) throws IOException {
		InputStream inputStream = resourcePath.getClass().getResourceAsStream(resourcePath);
		ByteArrayOutputStream bytesRead = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[512];
			// Reads the whole stream in 512-byte chunks; the finally block closes it even when a
			// read throws.
			for (int n; (n = inputStream.read(chunk)) != -1;)
				bytesRead.write(chunk, 0, n);
		} finally {
			inputStream.close();
		}
		byte[] bytes = bytesRead.toByteArray();
		Utf16Decoder decoder = new Utf16Decoder(bytes);
		return decoder.decode(false, true, bytes.length);
	}

	public static final String[] splitSemicolons(String text) {
		char[] chars = text.toCharArray();
		StringBuffer buffer = new StringBuffer();
		Vector lines = new Vector();
		// Every ';' ends a piece, empty ones included, and the text after the last ';' is always
		// added; "a;;b" gives "a", "", "b".
		for (int i = 0; i < chars.length; i++)
			if (chars[i] == ';') {
				// add line
				lines.addElement(buffer.toString());
				buffer.delete(0, buffer.length());
			}
			else {
				buffer.append(chars[i]);
			}
		lines.addElement(buffer.toString());

		if (lines.size() == 0)
			return null;
		String[] strings = new String[lines.size() + 1];
		lines.copyInto(strings);
		return strings;
	}

	public static final String formatNameTemplate(String theName, // "/FirstName /LastName"
			String userBtName, String distantName, String firstName, String lastName, String nickName) {
		outputBuffer.delete(0, outputBuffer.length());
		tokenBuffer.delete(0, tokenBuffer.length());
		// A trailing space is appended so a token at the very end is still closed by a separator.
		outputBuffer.append(theName);
		outputBuffer.append(' ');
		String stringToFormat = outputBuffer.toString();
		outputBuffer.delete(0, outputBuffer.length());
		char[] chars = stringToFormat.toCharArray();
		boolean tokenizing = false;
		// A '/' starts a token, which ends at a space, '.' or ','; the token is replaced by its
		// field, matched case-insensitively, and the separator is kept. "/FirstName /LastName"
		// with "Ann" and "Lee" becomes "Ann Lee " and is trimmed to "Ann Lee".
		for (int i = 0; i < chars.length; i++)
			if (tokenizing) {
				boolean tokenFinished = false;
				char separatorGlyph = 0;
				for (int j = 0; j < separators.length && !tokenFinished; j++)
					if (chars[i] == separators[j]) {
						tokenFinished = true;
						separatorGlyph = chars[i];
					}
				if (!tokenFinished)
					tokenBuffer.append(chars[i]); // add
				else {
					String token = tokenBuffer.toString();
					tokenBuffer.delete(0, tokenBuffer.length());
					// determine the value of this token
					if (token.equalsIgnoreCase("btname"))
						outputBuffer.append(userBtName);
					else if (token.equalsIgnoreCase("distantbtname"))
						outputBuffer.append(distantName);
					else if (token.equalsIgnoreCase("lastname"))
						outputBuffer.append(lastName);
					else if (token.equalsIgnoreCase("firstname"))
						outputBuffer.append(firstName);
					else if (token.equalsIgnoreCase("nickname"))
						outputBuffer.append(nickName);
					else {
						// could not find a meaning for this token
						// so just append it.
						outputBuffer.append('/');
						outputBuffer.append(token);
					}
					// check to see if user had a separator glyph (like a comma)
					// append that too.
					outputBuffer.append(separatorGlyph);
					tokenBuffer.delete(0, tokenBuffer.length());
					// Clearing tokenizing means the next '/' starts a new token, while other
					// characters are copied as they are.
					tokenizing = false;
				}
			}
			else // not tokenizing
			if (chars[i] != '/')
				outputBuffer.append(chars[i]);
			else {
				tokenizing = true;
			}
		return outputBuffer.toString().trim();
	}

	/**
	 * Only the exact string "0" is false; any other string is true, and null throws
	 * NullPointerException.
	 */
	public static final Boolean parseBoolean(String boolStr) {
		if (boolStr.equals("0")) return FALSE_VALUE;
		return TRUE_VALUE;
	}

}
