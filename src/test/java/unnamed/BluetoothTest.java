package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.bluetooth.LocalDevice;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.ProfilePeer;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

public class BluetoothTest {

	static ProfilePeer peer = new ProfilePeer(new String[] { "A01:02=Bob", "A06:01=+3399" });
	static Mediator mediator = Mediator.getInstance();

	@BeforeClass
	public static void startPeerAndScan() throws Exception {
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", "0");
		EmulatorTestsHelper.runNewEmulatorStack(peer);
		EmulatorTestsHelper.useThreadLocalEmulator();
		BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
		waitFor(new Condition() {
			public boolean holds() {
				return peer.ready;
			}
		});

		HostMidlet.display();
		ListCanvas canvas = new ListCanvas(true, MenuRegistry.MAIN_SCREEN);
		mediator.canvas = canvas;
		mediator.images = new ImageCache();
		UiNotifier.getInstance().main = canvas;
		ScreenNavigator.getInstance().push(canvas);
		EventBroadcaster.getInstance().addListener(mediator);
		TaskScheduler.getInstance().submit(new DeviceInquiryTask());
	}

	@AfterClass
	public static void stopScanning() {
		TaskScheduler.getInstance().shutDown2();
		TaskScheduler.instance = null;
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition c) throws InterruptedException {
		for (int i = 0; i < 300 && !c.holds(); ++i)
			Thread.sleep(100);
		assertTrue(c.holds());
	}

	@Test
	public void inquiryAndExchangeRegisterThePeersProfile() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return mediator.profiles.size() == 1 && peer.received.size() >= 1;
			}
		});
		DeviceReport theirs = (DeviceReport) mediator.profiles.elements().nextElement();
		assertTrue(theirs.toString().endsWith(":\nA01: 02=Bob NA\nA06: 01=+3399 NA\n"));
		Device device = (Device) mediator.devices.elementAt(0);
		assertEquals(device.name, theirs.friendlyName);
		assertEquals(device.name, mediator.canvas.getItemText(0));

		DeviceReport ours = (DeviceReport) peer.received.elementAt(0);
		assertEquals(LocalDevice.getLocalDevice().getFriendlyName(), ours.friendlyName);
		assertEquals(4, ours.getServiceCount());
	}

	@Test
	public void obexPushDeliversTheProfile() throws Exception {
		waitFor(new Condition() {
			public boolean holds() {
				return mediator.devices.size() == 1 && peer.received.size() >= 1;
			}
		});
		final int before = peer.received.size();
		TaskScheduler.getInstance().submit(new ObexSendTask((Device) mediator.devices.elementAt(0)));
		waitFor(new Condition() {
			public boolean holds() {
				return peer.received.size() == before + 1;
			}
		});
		DeviceReport pushed = (DeviceReport) peer.received.lastElement();
		assertEquals(LocalDevice.getLocalDevice().getFriendlyName(), pushed.friendlyName);
	}
}
