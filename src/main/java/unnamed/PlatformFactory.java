/*
 * Chooses the MenuBinding for a canvas from the microedition.platform property: values starting
 * with "j2me" get a MenuCommandBinder and every other value gets a MenuBinder.
 */
package unnamed;

public final class PlatformFactory {

	public final MenuBinding createHandler(ListCanvas theCanvas) {
		System.err.println(System.getProperty("microedition.platform"));
		boolean isNokia6230 = System.getProperty("microedition.platform").startsWith("Nokia6230");
		boolean isSonyEricssonP900 = System.getProperty("microedition.platform").startsWith(
				"SonyEricsson P9");
		boolean isJ2me = System.getProperty("microedition.platform").startsWith("j2me");
		boolean isDefaultMidp = false;
		// The Nokia and Sony Ericsson checks also end in MenuBinder, the same as the fallback.
		if (isNokia6230) return new MenuBinder(theCanvas);
		if (isJ2me) return new MenuCommandBinder(theCanvas);
		if (isDefaultMidp == true || isSonyEricssonP900 == true)
			return new MenuBinder(theCanvas);
		else
			return new MenuBinder(theCanvas);
	}

}
