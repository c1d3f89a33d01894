package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One row of a ListCanvas: its text, up to three icons, its font and colour, and its type, which
 * picks the soft-key menu for it.
 */
public final class TreeRow {

	public String text;

	public int fontType;

	public int color = 0x000000;

	public int rowType = 0;

	/** Icon 0 shows the device's visibility. */
	public Image[] icons;

	public TreeRow(String text, Image icon0, Image icon1, Image icon2, int fontType) {
		this.text = text;
		this.icons = new Image[] { icon0, icon1, icon2 };
		this.fontType = fontType;
	}

	// index is 0 based
	public final Image getIcon(int i) {
		return this.icons[i];
	}

	public final boolean isIconShown(int i) {
		return this.icons[i] != null;
	}
}
