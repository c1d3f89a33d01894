package unnamed;

/**
 * A task that TaskScheduler defers after it ran and queues again once pollDue reports true.
 */
public interface TickListener {

	/** Called when the task is deferred. */
	public void start();

	/** Called right after start when the task is deferred. */
	public void stop();

	public boolean pollDue(long currentTime);
}
