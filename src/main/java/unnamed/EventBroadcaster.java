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
		this.listeners.addElement(l);
	}

	public void handleResult(Device d) {
		Object l;
		SelectionListener selectionList;
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()) {
			l = e.nextElement();
			if (l instanceof SelectionListener) {
				selectionList = (SelectionListener) l;
				selectionList.handleResult(d);
			}
		}
	}

	public void dismiss() {
		Object l;
		SelectionListener selectionList;
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()) {
			l = e.nextElement();
			if (l instanceof SelectionListener) {
				selectionList = (SelectionListener) l;
				selectionList.dismiss();
			}
		}
	}

	public void onMessage(String addr, String msg) {
		Object l;
		LogListener logList;
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()) {
			l = e.nextElement();
			if (l instanceof LogListener) {
				logList = (LogListener) l;
				logList.onMessage(addr, msg);
			}
		}
	}

	public void onFailure(AbstractTask task, TaskException te) {
		Object l;
		TaskListener taskList;
		Enumeration e = this.listeners.elements();
		while (e.hasMoreElements()) {
			l = e.nextElement();
			if (l instanceof TaskListener) {
				taskList = (TaskListener) l;
				taskList.onFailure(task, te);
			}
		}
	}
}
