/*
 * Holds a named group of LabelItem entries and Option objects, both kept in insertion order;
 * options are found by numeric id and items are handed out as array copies.
 */
package unnamed;

import java.util.Vector;

public final class Category {
	public String name, id;

	private Vector items = null;

	private Vector options = null; // Option objects

	public Category(String name, String type, int value) {
		this.name = name;
		this.id = type;
		this.items = new Vector();
		this.options = new Vector();
	}

	public final void addOption(Option o) {
		this.options.addElement(o);
	}

	/**
	 * Linear scan returning the first option whose id matches, or null when none does.
	 */
	public final Option findOptionById(int id) {
		Option match = null;
		for (int i = 0; i < this.options.size(); ++i) {
			match = (Option) this.options.elementAt(i);
			if (match.id == id) return match;
		}

		return null;
	}

	public final LabelItem[] getItems() {
		LabelItem[] theElements = new LabelItem[this.items.size()];
		this.items.copyInto(theElements);
		return theElements;
	}

	public final void addItem(LabelItem anItem) {
		this.items.addElement(anItem);
	}
}
