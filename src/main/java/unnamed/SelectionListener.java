package unnamed;

public interface SelectionListener {

	/** Called for each device an inquiry finds. */
	public void handleResult(Device d);

	/** Called when an inquiry is over. */
	public void dismiss();
}
