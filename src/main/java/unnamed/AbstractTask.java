package unnamed;

/**
 * A unit of work run by TaskScheduler. level picks its queue: 10, 5, 3 or 0, higher first.
 */
public abstract class AbstractTask {

	public int level;

	public final void setLevel(int level) {
		this.level = level;
	}

	public abstract void start2() throws TaskException;

	public abstract void stop2() throws TaskException;

	public abstract boolean isRunning();

	/** TaskScheduler only takes a task from its queue while this is true. */
	public boolean isCancellable() {
		return true;
	}
}
