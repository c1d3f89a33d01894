package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

/**
 * Holds the rows read from the value database file, three fields per row.
 */
public final class ValueDatabase extends
		RecordProcessor {

	public Vector rows;

	public ValueDatabase() {
		super("/resources/databases/value.csv");
		rows = new Vector();
	}

	public void onLine(final String line) {
		Object[] row = new Object[3];
		String[] pieces = TextUtils.splitSemicolons(line);
		row[0] = pieces[0];
		row[1] = pieces[1];
		row[2] = pieces[2];
		this.rows.addElement(row);
	}

	public void close() throws IOException, RecordStoreException {
		this.rows.removeAllElements();
	}
}
