/*
 * Fans selection, log and task-failure events out, in registration order, to each registered
 * listener that implements the matching interface. Listeners are stored as plain objects, so one
 * object can receive several kinds of event. getInstance lazily creates the shared instance.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class EventBroadcaster implements SelectionListener,
		LogListener, TaskListener {

	public Vector listeners;
	public static EventBroadcaster instance = null;

	public EventBroadcaster() {
		listeners = new Vector();
	}

	public static final synchronized EventBroadcaster getInstance() {
		if (instance == null)
			instance = new EventBroadcaster();
		return instance;
	}

	public void addListener(Object l) {
		// There is no duplicate check, so an object added twice receives each event twice.
		this.listeners.addElement(l);
	}

	public void handleResult(Device d) {
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()) {
			Object l = e.nextElement();
			if (l instanceof SelectionListener) {
				((SelectionListener) l).handleResult(d);
			}
		}
	}

	public void dismiss() {
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()) {
			Object l = e.nextElement();
			if (l instanceof SelectionListener) {
				((SelectionListener) l).dismiss();
			}
		}
	}

	public void onMessage(String addr, String msg) {
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()) {
			Object l = e.nextElement();
			if (l instanceof LogListener) {
				((LogListener) l).onMessage(addr, msg);
			}
		}
	}

	public void onFailure(AbstractTask task, TaskException te) {
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()) {
			Object l = e.nextElement();
			if (l instanceof TaskListener) {
				((TaskListener) l).onFailure(task, te);
			}
		}
	}
}
