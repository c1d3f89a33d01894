/*
 * Runs the inquiry and profile exchange against BlueCove's emulated stack: one emulated peer
 * serves a profile with two service groups, and a second emulated device serves nothing. Setup
 * waits for both, starts the headless host for a display and RMS, wires Mediator, the canvas and
 * UiNotifier as ProfileMidlet does, and queues one DeviceInquiryTask shared by every test. Each
 * test first waits until the peer's profile is registered and the peer holds one of ours.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.bluetooth.LocalDevice;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.ProfilePeer;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

public class BluetoothTest {

	/**
	 * The peer's two service groups, which the first test expects back as "A01: 02=Bob NA" and
	 * "A06: 01=+3399 NA".
	 */
	static ProfilePeer peer = new ProfilePeer(new String[] { "A01:02=Bob", "A06:01=+3399" });
	static Mediator mediator = Mediator.getInstance();
	/**
	 * Written on the emulator's thread and read by waitFor on the test thread, hence volatile.
	 */
	static volatile String silentAddress;

	@BeforeClass
	public static void startPeerAndScan() throws Exception {
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", "0");
		EmulatorTestsHelper.runNewEmulatorStack(peer);
		// a device that serves nothing
		EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
			public void run() {
				try {
					silentAddress = LocalDevice.getLocalDevice().getBluetoothAddress();
					// Keeps this device on the emulated stack for the whole run.
					Thread.sleep(Long.MAX_VALUE);
				} catch (Exception e) {
				}
			}
		});
		// The test thread gets an emulated stack of its own, and making it the default lets
		// threads the program starts later, such as the scheduler's, use it too.
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		waitFor(new Condition() {
			public boolean holds() {
				return peer.ready && silentAddress != null;
			}
		});

		HostMidlet.display();
		ListCanvas canvas = new ListCanvas(true, MenuRegistry.MAIN_SCREEN);
		mediator.canvas = canvas;
		mediator.images = new ImageCache();
		mediator.images.open();
		UiNotifier.getInstance().main = canvas;
		ScreenNavigator.getInstance().push(canvas);
		EventBroadcaster.getInstance().addListener(mediator);
		TaskScheduler.getInstance().submit(new DeviceInquiryTask());
	}

	@AfterClass
	public static void stopScanning() {
		TaskScheduler.getInstance().shutDown();
		// Cleared so a later test class gets a fresh scheduler from getInstance.
		TaskScheduler.instance = null;
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition c) throws InterruptedException {
		// Polls every 100 ms for up to 300 rounds, about 30 seconds, then fails if the condition
		// still does not hold.
		for (int i = 0; i < 300 && !c.holds(); ++i)
			Thread.sleep(100);
		assertTrue(c.holds());
	}

	static TreeRow rowOf(String address) {
		return mediator.canvas.getItem(mediator.indexOf(address));
	}

	static DeviceReport peerProfile() throws InterruptedException {
		waitFor(new Condition() {
			public boolean holds() {
				// The silent device never sends a profile, so one entry means the peer's has
				// arrived; peer.received grows once our profile reaches the peer.
				return mediator.profiles.size() == 1 && peer.received.size() >= 1;
			}
		});
		return (DeviceReport) mediator.profiles.elements().nextElement();
	}

	@Test
	public void inquiryAndExchangeRegisterThePeersProfile() throws Exception {
		DeviceReport theirs = peerProfile();
		// Each of the peer's groups comes back on a line of its own, every item followed by the
		// unit NA.
		assertTrue(theirs.toString().endsWith(":\nA01: 02=Bob NA\nA06: 01=+3399 NA\n"));
		// The row shows the peer's friendly name in place of its address.
		assertEquals(theirs.friendlyName, rowOf(theirs.getPlainAddress()).text);
		assertSame(mediator.images.getImage(Mediator.PROGRAM_PRESENT), rowOf(
				theirs.getPlainAddress()).getIcon(0));

		DeviceReport ours = (DeviceReport) peer.received.elementAt(0);
		assertEquals(LocalDevice.getLocalDevice().getFriendlyName(), ours.friendlyName);
		// Our own profile, as the peer received it, has four service groups.
		assertEquals(4, ours.getServiceCount());
	}

	@Test
	public void aDeviceThatDoesNotAnswerStaysPlainAndGoneShowsAfterAnInquiry() throws Exception {
		String peerAddress = peerProfile().getPlainAddress();
		waitFor(new Condition() {
			public boolean holds() {
				return mediator.indexOf(silentAddress) != -1;
			}
		});
		// A device that sent no profile keeps its address as text and the plain-present icon.
		TreeRow silent = rowOf(silentAddress);
		assertEquals(silentAddress, silent.text);
		assertSame(mediator.images.getImage(Mediator.PLAIN_PRESENT), silent.getIcon(0));

		// an inquiry that found neither, then one that found both again
		Vector found = DeviceDetector.getInstance().devices;
		// Holding Mediator's lock keeps the program's threads out of its synchronized methods
		// while the found list is emptied, checked and refilled.
		synchronized (mediator) {
			Vector both = (Vector) found.clone();
			found.removeAllElements();
			// With nothing found, dismiss shows both rows gone; the peer still gets the program
			// icon because its profile is registered.
			mediator.dismiss();
			assertSame(mediator.images.getImage(Mediator.PLAIN_GONE), silent.getIcon(0));
			assertSame(mediator.images.getImage(Mediator.PROGRAM_GONE), rowOf(peerAddress)
					.getIcon(0));
			for (int i = 0; i < both.size(); ++i)
				found.addElement(both.elementAt(i));
		}
		// Both are found again, so the peer's row goes back to program-present.
		mediator.dismiss();
		assertSame(mediator.images.getImage(Mediator.PROGRAM_PRESENT), rowOf(peerAddress).getIcon(0));
	}

	@Test
	public void obexPushDeliversTheProfile() throws Exception {
		String peerAddress = peerProfile().getPlainAddress();
		// Counted first, because the peer already holds what earlier exchanges delivered.
		final int before = peer.received.size();
		TaskScheduler.getInstance().submit(new ObexSendTask((Device) mediator.devices
				.elementAt(mediator.indexOf(peerAddress))));
		waitFor(new Condition() {
			public boolean holds() {
				return peer.received.size() == before + 1;
			}
		});
		DeviceReport pushed = (DeviceReport) peer.received.lastElement();
		assertEquals(LocalDevice.getLocalDevice().getFriendlyName(), pushed.friendlyName);
	}
}
