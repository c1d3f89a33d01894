/*
 * Loads a fixed list of image resources into memory and hands them out by key. Each image's key is
 * its index in imagePaths written as a decimal string. getImage finds nothing until open has run,
 * and close leaves the loaded images in place.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class ImageCache implements RecordPersistable {

	public final String[] imagePaths = {
			"/resources/images/PassiveGone13x13_16col_trans.png",
			"/resources/images/PassivePresent113x13_16col_trans.png",
			"/resources/images/PassivePresent213x13_16col_trans.png",
			"/resources/images/PassivePresent13x13_16col_trans.png",
			"/resources/images/MobiluckGone13x13_16col_trans.png",
			"/resources/images/MobiLuckPresent113x13_16col_trans.png",
			"/resources/images/MobiLuckPresent213x13_16col_trans.png",
			"/resources/images/MobiLuckPresent13x13_16col_trans.png",
			"/resources/images/Phone13x13_16col_trans.png",
			"/resources/images/Desktop13x13_16col_trans.png",
			"/resources/images/PDA13x13_16col_trans.png",
			"/resources/images/Gps13x13_16col_trans.png",
			"/resources/images/Headset13x13_16col_trans.png",
			"/resources/images/printer13x13_16col_trans.png",
			"/resources/images/laptop13x13_16col_trans.png",
			"/resources/images/Who13x13_16col_trans.png",
			"/resources/images/Parameters13x13_16col_trans.png",
			"/resources/images/SoundOn13x13_16col_trans.png",
			"/resources/images/Vibrate13x13_16col_trans.png",
			"/resources/images/Visible13x13_16col_trans.png",
			"/resources/images/EnglishFlagB13x13_16col_trans.png",
			"/resources/images/FrenchFlagA13x13_16col_trans.png",
			"/resources/images/ItalianFlagA13x13_16col_trans.png",
			"/resources/images/SpanishFlagA13x13_16col_trans.png",
			"/resources/images/Stats13x13_16col_trans.png",
			"/resources/images/Message13x13_16col_trans.png" };

	public Hashtable images;

	public ImageCache() {
		images = new Hashtable();
	}

	public void open() throws IOException, RecordStoreException {
		for (int i = 0; i < imagePaths.length; ++i) {
			// Keys run from "0" to "25" for the 26 paths; if a resource fails to load, open throws
			// and the images loaded before it stay in the table.
			images.put(Integer.toString(i), Image.createImage(imagePaths[i]));
		}
	}

	public void close() throws IOException, RecordStoreException {
	}

	public Image getImage(String uid) {
		// Returns null for a key that was never loaded, such as "26", and for any key before open.
		return (Image) images.get(uid);
	}
}
