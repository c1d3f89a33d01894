package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public abstract class RecordProcessor implements RecordPersistable {

	public String resourcePath;

	public RecordProcessor(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public abstract void onLine(String line);

	/**
	 * Reads the resource at resourcePath and passes each line to onLine in order; subclasses
	 * handle close.
	 */
	public final void open() throws IOException, RecordStoreException {
		String text = TextUtils.readResourceText(resourcePath);
		String[] lines = TextUtils.splitLines(text);
		for (int i = 0; i < lines.length; ++i)
			onLine(lines[i]);
	}

	public abstract void close() throws IOException, RecordStoreException;
}
