/*
 * Drives TaskScheduler by holding its worker with a blocking Recorder, queuing more tasks, then
 * releasing it and reading the run order from a shared log Vector. Each Recorder appends and
 * notifies under the log's lock, and awaitSize waits on that lock for up to five seconds. The
 * tests cover level ordering, a failing tick task rerun only once due, shutdown ending a blocked
 * task, and dropping queued OBEX sends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class TaskSchedulerTest {

	/**
	 * This is a singleton shared by the tests, so each test releases its blocker before ending.
	 */
	final TaskScheduler scheduler = TaskScheduler.getInstance();

	/**
	 * Logs its name when it runs; a blocker holds the worker, deaf to interrupts as a task waiting
	 * on a connection, until released or aborted.
	 */
	static class Recorder extends AbstractTask {
		final String name;
		final Vector log;
		boolean blocking, released;

		Recorder(String name, int level, Vector log) {
			this.name = name;
			this.log = log;
			setLevel(level);
		}

		public void execute() throws TaskException {
			synchronized (log) {
				log.addElement(name);
				log.notifyAll();
			}
			synchronized (this) {
				// Interrupts are swallowed and the wait resumes, so only release() ends the block.
				while (blocking && !released)
					try {
						wait();
					} catch (InterruptedException e) {
					}
			}
		}

		synchronized void release() {
			released = true;
			notifyAll();
		}

		public void abort() {
			release();
		}

		/**
		 * Reported as not interruptible, so abort() through release() is the only way out of
		 * execute.
		 */
		public boolean isInterruptible() {
			return false;
		}
	}

	static void awaitSize(Vector log, int size) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		synchronized (log) {
			// Waits in 100 ms slices until the log holds size entries or the deadline passes.
			while (log.size() < size && System.currentTimeMillis() < end)
				log.wait(100);
		}
		assertTrue("ran: " + log, log.size() >= size);
	}

	/**
	 * Returns only after the blocker has logged, so the worker is busy and later submits queue
	 * behind it.
	 */
	Recorder block(Vector log) throws InterruptedException {
		Recorder blocker = new Recorder("blocker", 0, log);
		blocker.blocking = true;
		scheduler.submit(blocker);
		awaitSize(log, 1);
		return blocker;
	}

	@Test
	public void higherLevelRunsFirst() throws Exception {
		Vector log = new Vector();
		Recorder blocker = block(log);
		scheduler.submit(new Recorder("level0", 0, log));
		scheduler.submit(new Recorder("level3", 3, log));
		scheduler.submit(new Recorder("level5", 5, log));
		blocker.release();
		awaitSize(log, 4);
		// The tasks were submitted as levels 0, 3, 5 but run highest first once the worker is
		// freed.
		assertEquals("[blocker, level5, level3, level0]", log.toString());
	}

	static class FailingOnce extends Recorder implements TickListener {
		volatile boolean due;

		FailingOnce(Vector log) {
			super("tick", 3, log);
		}

		public void execute() throws TaskException {
			// Cleared before running, so the task is not due again until the test sets the flag.
			due = false;
			super.execute();
			// Fails only on the first run, when the log holds just "tick"; the rerun sees three
			// entries.
			if (log.size() == 1) throw new TaskException(new Exception("first try fails"));
		}

		public void start() {
		}

		public void stop() {
		}

		public boolean pollDue(long currentTime) {
			return due;
		}
	}

	@Test
	public void failedTickTaskRunsAgainOnceDueAndOnlyTheFailureIsReported() throws Exception {
		final Vector log = new Vector();
		final FailingOnce task = new FailingOnce(log);
		EventBroadcaster.getInstance().addListener(new TaskListener() {
			public void onFailure(AbstractTask failed, TaskException exception) {
				if (failed == task) log.addElement("failed");
			}
		});
		scheduler.submit(task);
		awaitSize(log, 2);
		// Leaves time for a wrong rerun while due is still false.
		Thread.sleep(600);
		assertEquals(2, log.size());
		task.due = true;
		awaitSize(log, 3);
		scheduler.submit(new Recorder("marker", 0, log));
		awaitSize(log, 4);
		assertEquals("[tick, failed, tick, marker]", log.toString());
	}

	@Test
	public void shutDownAbortsTheBlockedTask() throws Exception {
		final TaskScheduler own = new TaskScheduler();
		Vector log = new Vector();
		Recorder blocker = new Recorder("blocker", 0, log);
		blocker.blocking = true;
		own.submit(blocker);
		awaitSize(log, 1);
		Thread stopper = new Thread() {
			public void run() {
				own.shutDown();
			}
		};
		stopper.start();
		// If the thread is still alive after five seconds, shutDown hung on the blocker.
		stopper.join(5000);
		assertFalse(stopper.isAlive());
	}

	@Test
	public void cancelSendingDropsQueuedPushes() throws Exception {
		Vector log = new Vector();
		Recorder blocker = block(log);
		// with no device, a push that ran would end the worker and the marker would never run
		scheduler.submit(new ObexSendTask(null));
		// The cancel comes while the push is still queued behind the blocker.
		scheduler.cancelSendingTasks();
		scheduler.submit(new Recorder("marker", 0, log));
		blocker.release();
		// The marker logging shows the push was dropped.
		awaitSize(log, 2);
	}
}
