/*
 * Takes messages tagged with an address string; EventBroadcaster passes onMessage calls on to it.
 */
package unnamed;

public interface LogListener {

	public void onMessage(String addr, String msg);
}
