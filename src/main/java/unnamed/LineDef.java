/*
 * Describes one line by title, subtitle, id and value, with up to three optional icon references
 * and a list of LabelItem entries returned as array copies.
 */
package unnamed;

import java.util.Vector;

public final class LineDef {
	public int id;

	public String title, subtitle, value;

	private String[] iconRefs;

	private Vector items = new Vector();

	public LineDef(String title, String subtitle, int id, String value) {
		this(title, subtitle, id, value, null, null, null);
	}

	public LineDef(String title, String subtitle, int id, String value,
			String icon0, String icon1, String icon2) {
		this.title = title;
		this.subtitle = subtitle;
		this.id = id;
		this.value = value;

		this.iconRefs = new String[3];
		this.iconRefs[0] = icon0;
		this.iconRefs[1] = icon1;
		this.iconRefs[2] = icon2;
	}

	// index is 1 based
	public final String getIcon(int index) {
		// Index 1 maps to icon0 and 3 to icon2; anything outside 1 to 3 throws, while an unset
		// slot returns null.
		if (index < 1 || index > 3) throw new IllegalArgumentException(
				"LineDef: fetching invalid image reference");

		return this.iconRefs[index - 1];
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
