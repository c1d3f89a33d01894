package unnamed;

/**
 * Wraps the exception that made a task fail.
 */
public final class TaskException extends Exception {

	public Exception cause;

	public TaskException(Exception cause) {
		super(cause.toString());
		this.cause = cause;
	}
}
