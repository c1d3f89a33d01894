package unnamed;

/**
 * Marks a task that TaskScheduler does not defer after a successful run.
 */
public interface BtDeviceEntry {
}
