package unnamed;

import java.util.Random;

/** Keeps on scanning local radio for bluetooth devices. */
public final class DeviceInquiryTask extends AbstractTask implements TickListener {

	/** Detector performing the device inquiry*/
	public DeviceDetector inquirer;
	/** Time when this task was started*/
	public long startTime;
	/** Time in milliseconds until pollDue reports true*/
	public int timeout;
	/** Set until the first inquiry has waited for completion*/
	public boolean inquiryPending;

	public Random random = new Random(System.currentTimeMillis());

	public DeviceInquiryTask() {
		
		super.setLevel(0);
		startTime = 0;

		inquirer = DeviceDetector.getInstance();
		inquirer.lock = this;

		inquiryPending = true;
	}

	/** Starts this task. Sets timeout and setup time.*/
	public final void start() {

		startTime = System.currentTimeMillis();
		// Picks 2, 3 or 4, giving 10, 14 or 18 seconds: e.g. 3 becomes 1000 * (4*3 + 2) = 14000
		// ms.
		timeout = (Math.abs(random.nextInt()) % 3) + 2;
		timeout = 1000 * (4 * timeout + 2);
	}

	/** Starts device inquiry. Blocks until inquiry is finished or canceled.*/
	public final void execute() throws TaskException {

		try {
			synchronized (this) {
				// started while holding the lock, so its completion cannot notify before the wait
				inquirer.startInquiry();

				/* First inquiry: wait until notified without a time limit*/
				if (inquiryPending) {
					inquiryPending = false;
					this.wait();

					/* Later inquiries: wait at most six seconds, then cancel*/
				} else {
					this.wait(6000);

					// A failed cancel throws, and the catch below turns it into a TaskException.
					if (!inquirer.cancelInquiry())
						throw new RuntimeException("cancelInquiry() was not sucessful");

					Thread.sleep(100);
				}
			}

			EventBroadcaster.getInstance().dismiss();

		} catch (Exception e) {
			// Every failure here, including an interrupted wait, is reported as a TaskException.
			System.err.println("DeviceInquiryTask exception");
			throw new TaskException(e);
		}
	}

	/** Stops device inquiry*/
	public final void abort() throws TaskException {

		try {
			inquirer.cancelInquiry();

		} catch (Exception e) {
			throw new TaskException(e);
		}
	}

	/** Does nothing.*/
	public final void stop() {
	}

	public final boolean isInterruptible() {
		return true;
	}

	public final boolean pollDue(long currentTime) {

		// Before start runs, startTime and timeout are both 0, so pollDue always reports true.
		if (currentTime - startTime >= timeout)
			return true;
		return false;
	}
}
