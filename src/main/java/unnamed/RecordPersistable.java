package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Something the MIDlet opens at start and closes on exit.
 */
public interface RecordPersistable {

	public void open() throws IOException, RecordStoreException;

	public void close() throws IOException, RecordStoreException;
}
