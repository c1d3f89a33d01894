/*
 * Keeps operation counters and two timestamps in memory and persists them as record 1 of an RMS
 * record store. open creates the store if needed, makes sure record 1 exists and loads it. The
 * record methods change fields only, and those reach storage when save, reset or close runs. A
 * one-byte placeholder marks a store that was never saved, and load turns it into zeroed counters.
 * startTime is not persisted: it restarts at every open or reset and feeds getUptime.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class persists statistics
 */
public final class StatisticsStore implements RecordPersistable {

	public long startTime;

	// time variables
	public long lastActivityTime;
	public long lastConnectTime;
	// 16 fields
	public int connectCount;
	public int inquiryCount;
	public int errorCount;
	public int successCount;
	// specific error counts
	public int failureCount;
	public int timeoutCount;
	public int retryCount;
	// Connections
	public int scanCount;
	public int pairingCount;
	public int cancelCount;
	public int disconnectCount;
	// Communications
	public int sessionCount;
	public int sendCount;
	public int receiveCount;

	// An empty record used to initialize this persisted record
	public final byte[] emptyRecord = new byte[1];
	/**
	 * Null until open; load, save and reset all use it, so they require open first.
	 */
	public RecordStore rs;

	public static StatisticsStore instance;

	/**
	 * Returns the singleton instance of this object
	 */
	public static final synchronized StatisticsStore getInstance() {

		if (StatisticsStore.instance == null) {
			StatisticsStore.instance = new StatisticsStore();
		}
		return StatisticsStore.instance;
	}

	// Creates the object without opening it
	public StatisticsStore() {
		rs = null;
	}

	// Opens the Store
	public void open() throws IOException, RecordStoreException {
		rs = RecordStore.openRecordStore("MOBILUCK_STATISTICS", true, 0, false);
		// getNextRecordID is 1 only while no record has ever been added, so the placeholder
		// becomes record 1 and getRecord(1) in load succeeds.
		if (rs.getNextRecordID() == 1)
			rs.addRecord(emptyRecord, 0, emptyRecord.length);
		this.load();
		this.startTime = System.currentTimeMillis();
	}

	// closes the Store and persists the current statistics
	public void close() throws IOException, RecordStoreException {
		try {
			this.save();
		} finally {
			// The store is closed even when save throws, and the exception still propagates.
			rs.closeRecordStore();
		}
	}

	public void load() throws RecordStoreException, IOException {
		byte[] record = rs.getRecord(1);
		// A record of exactly one byte is the placeholder; a saved record holds 2 longs and 14
		// ints, 16 + 56 = 72 bytes.
		if (record.length == emptyRecord.length) {
			this.reset();
			return;
		}
		// The read order must match the write order in save exactly, and it differs from the order
		// the fields are declared in.
		ByteArrayInputStream bais = new ByteArrayInputStream(record);
		DataInputStream dais = new DataInputStream(bais);
		// time variables
		lastConnectTime = dais.readLong();
		lastActivityTime = dais.readLong();
		// main statistics
		connectCount = dais.readInt();
		inquiryCount = dais.readInt();
		errorCount = dais.readInt();
		successCount = dais.readInt();

		// connection specifics
		sendCount = dais.readInt();
		receiveCount = dais.readInt();

		pairingCount = dais.readInt();
		disconnectCount = dais.readInt();

		// operation specifics
		scanCount = dais.readInt();
		failureCount = dais.readInt();
		timeoutCount = dais.readInt();
		retryCount = dais.readInt();
		sessionCount = dais.readInt();
		cancelCount = dais.readInt();
	}

	public void reset() throws IOException, RecordStoreException {
		// time variables
		lastConnectTime = 0L;
		lastActivityTime = 0L;

		// main statistics
		connectCount = 0;
		inquiryCount = 0;
		errorCount = 0;
		successCount = 0;

		// connection specifics
		sendCount = 0;
		receiveCount = 0;
		pairingCount = 0;
		disconnectCount = 0;

		// operation specifics
		scanCount = 0;
		failureCount = 0;
		timeoutCount = 0;
		retryCount = 0;
		sessionCount = 0;
		cancelCount = 0;

		// Writing the zeros replaces the placeholder, so the next load reads real data instead of
		// resetting again.
		this.save();
		this.startTime = System.currentTimeMillis();
	}

	public void save() throws RecordStoreException, IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(baos);

		// time variables
		daos.writeLong(lastConnectTime);
		daos.writeLong(lastActivityTime);

		// main statistics
		daos.writeInt(connectCount);
		daos.writeInt(inquiryCount);
		daos.writeInt(errorCount);
		daos.writeInt(successCount);

		// connection specifics
		daos.writeInt(sendCount);
		daos.writeInt(receiveCount);
		daos.writeInt(pairingCount);
		daos.writeInt(disconnectCount);

		// operation specifics
		daos.writeInt(scanCount);
		daos.writeInt(failureCount);
		daos.writeInt(timeoutCount);
		daos.writeInt(retryCount);
		daos.writeInt(sessionCount);
		daos.writeInt(cancelCount);
		daos.flush();
		baos.flush();
		byte[] data = baos.toByteArray();
		this.rs.setRecord(1, data, 0, data.length);
	}

	public long getUptime() {
		// Measures milliseconds since the last open or reset, not since the counters were first
		// created.
		return System.currentTimeMillis() - startTime;
	}

	/*
	 * FAILURE EVENTS
	 */
	public void recordFailure() {
		++failureCount;
	}

	public void recordRetry() {
		++retryCount;
	}

	public void recordTimeout() {
		++timeoutCount;
	}

	/*
	 * CANCEL
	 */
	public void recordCancel() {
		++this.cancelCount;
	}

	/*
	 * Connection recording
	 */
	public void recordConnect() {
		// recordConnect stamps lastConnectTime, while recordSend and recordReceive stamp
		// lastActivityTime.
		this.lastConnectTime = System.currentTimeMillis();
		++connectCount;
	}

	public void recordPairing() {
		++pairingCount;
	}

	public void recordDisconnect() {
		++this.disconnectCount;
	}

	/*
	 * Communication
	 */
	public void recordSend() {
		++sendCount;
		lastActivityTime = System.currentTimeMillis();
	}

	public void recordReceive() {
		++receiveCount;
		this.lastActivityTime = System.currentTimeMillis();
	}
}
