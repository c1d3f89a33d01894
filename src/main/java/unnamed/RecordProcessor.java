package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public abstract class RecordProcessor implements RecordPersistable {

	public String recordName;

	public RecordProcessor(String recordName) {
		this.recordName = recordName;
	}

	public abstract void onLine(String line);

	/**
	 * Reads the resource named by recordName and passes each line to onLine in order; subclasses
	 * handle close.
	 */
	public final void open() throws IOException, RecordStoreException {
		String text = TextUtils.readResourceText(recordName);
		String[] lines = TextUtils.splitLines(text);
		for (int i = 0; i < lines.length; ++i)
			onLine(lines[i]);
	}

	public abstract void close() throws IOException, RecordStoreException;
}
