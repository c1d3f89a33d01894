/*
 * Callback interface for reporting a task together with the TaskException describing its failure.
 */
package unnamed;

public interface TaskListener {

	public void onFailure(AbstractTask task, TaskException exception);
}
