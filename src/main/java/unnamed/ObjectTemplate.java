/*
 * Holds a service group's template uid and its DeviceInfo items in the order added, and renders
 * them as one line of uid, colon and code=value unit pairs.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A service group of a profile: a template uid and its items.
 */
public final class ObjectTemplate {

	public String templateUid;

	private Vector items = new Vector();

	public ObjectTemplate(String templateUid) {
		this.templateUid = templateUid;
	}

	public final void addItem(DeviceInfo item) {
		this.items.addElement(item);
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final Enumeration getItems() {
		return this.items.elements();
	}

	/**
	 * "A01: 02=Ann NA, 03=Lee NA"
	 */
	public final String toString() {
		// For uid A01 with items 02/Ann/NA and 03/Lee/NA this builds "A01:", then " 02=Ann NA",
		// then ", 03=Lee NA"; with no items it is just "A01:".
		StringBuffer buffy = new StringBuffer(templateUid);
		buffy.append(':');
		for (int i = 0; i < this.items.size(); ++i) {
			DeviceInfo item = (DeviceInfo) this.items.elementAt(i);
			buffy.append(i == 0 ? " " : ", ");
			buffy.append(item.code).append('=').append(item.value).append(' ').append(item.unit);
		}
		return buffy.toString();
	}
}
