/*
 * Checks two stores: ValueDatabase, loaded by reflection through a MIDlet class loader over
 * target/classes, must read three rows, and StatisticsStore's send and receive counts must survive
 * a close and a reopen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.MIDletResourceLoader;

public class RecordsTest {

	@Test
	public void valueDatabaseReadsTheShippedRows() throws Exception {
		// loaded as the host loads the MIDlet, so that its resource lookups find value.csv
		MIDletClassLoader cl = new MIDletClassLoader(getClass().getClassLoader());
		MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
		config.setDelegationType("strict");
		config.addAppClassPath(new File("target/classes").getAbsolutePath());
		cl.configure(config, false);
		String[] hostClasses = { "org.microemu.Injected", "org.microemu.app.util.MIDletThread",
				"org.microemu.app.util.MIDletTimer", "org.microemu.app.util.MIDletTimerTask" };
		// The listed host classes are excluded from the loader's class preprocessing.
		for (int i = 0; i < hostClasses.length; ++i)
			cl.disableClassPreporcessing(hostClasses[i]);
		MIDletResourceLoader.classLoader = cl;

		// The class comes from cl rather than the test's own loader, so it is reached by
		// reflection instead of a cast.
		Object db = cl.loadClass("unnamed.ValueDatabase").newInstance();
		db.getClass().getMethod("open").invoke(db);
		Vector rows = (Vector) db.getClass().getField("rows").get(db);
		assertEquals(3, rows.size());
		// Each row is an Object[], and only the last row's first three entries are checked.
		Object[] last = (Object[]) rows.lastElement();
		assertEquals("A06", last[0]);
		assertEquals("01", last[1]);
		assertEquals("Phone number", last[2]);
	}

	@Test
	public void statisticsAreKeptAcrossCloseAndOpen() throws Exception {
		HostMidlet.display();
		StatisticsStore stats = new StatisticsStore();
		stats.open();
		// The counts are read first because the store may already hold earlier totals, so only the
		// increase of 1 send and 2 receives is checked.
		int sent = stats.sendCount, received = stats.receiveCount;
		stats.recordSend();
		stats.recordReceive();
		stats.recordReceive();
		stats.close();

		StatisticsStore again = new StatisticsStore();
		again.open();
		assertEquals(sent + 1, again.sendCount);
		assertEquals(received + 2, again.receiveCount);
		again.close();
	}
}
