package unnamed;

/**
 * A unit of work run by TaskScheduler. level picks its queue: 10, 5, 3 or 0, higher first.
 */
public abstract class AbstractTask {

	public int level;

	public final void setLevel(int level) {
		this.level = level;
	}

	/** Does the task's work; TaskScheduler's worker thread calls it. */
	public abstract void execute() throws TaskException;

	/** Stops the work under way. */
	public abstract void abort() throws TaskException;

	/** A new ObexSendTask aborts the current task while this is true. */
	public abstract boolean isInterruptible();

	/** TaskScheduler only takes a task from its queue while this is true. */
	public boolean isReady() {
		return true;
	}
}
