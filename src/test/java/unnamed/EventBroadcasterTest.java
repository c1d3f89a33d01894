/*
 * Checks that EventBroadcaster hands each call only to listeners implementing the matching
 * interface, in the order of the calls, while an added object that implements none gets nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EventBroadcasterTest {

	@Test
	public void eachCallReachesOnlyListenersOfItsKind() {
		final StringBuffer calls = new StringBuffer();
		EventBroadcaster broadcaster = new EventBroadcaster();
		broadcaster.addListener(new SelectionListener() {
			public void handleResult(Device d) {
				calls.append("result ");
			}

			public void dismiss() {
				calls.append("dismiss ");
			}
		});
		broadcaster.addListener(new LogListener() {
			public void onMessage(String addr, String msg) {
				calls.append("message:" + msg + " ");
			}
		});
		broadcaster.addListener(new TaskListener() {
			public void onFailure(AbstractTask task, TaskException exception) {
				calls.append("failure ");
			}
		});
		// An object of no listener type can still be added without failing.
		broadcaster.addListener("not a listener");

		broadcaster.handleResult(null);
		broadcaster.dismiss();
		broadcaster.onMessage("0011", "hi");
		broadcaster.onFailure(null, null);
		// One entry per call shows each call reached exactly one listener.
		assertEquals("result dismiss message:hi failure ", calls.toString());
	}
}
