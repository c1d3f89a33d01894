/*
 * Runs submitted tasks one at a time on a single background thread, taking the first ready task
 * from four priority queues searched from level 10 through 5 and 3 to 0. After each run, a
 * TickListener task goes onto a deferred list unless it is a BluetoothConnectTask or BtDeviceEntry
 * that finished without TaskException. Each loop pass moves deferred tasks that report themselves
 * due back into their queue. Enqueueing a level-10 task, or an ObexSendTask while the running task
 * is interruptible, asks the running task to abort. shutDown stops the loop, empties every list
 * and waits for the thread to end.
 */
package unnamed;

import java.util.Vector;

/**
 * This class is responsible for scheduling and submitting concrete task for
 * execution on the phone.
 * 
 * It has been implemented as a singleton
 */
public final class TaskScheduler {

	public static TaskScheduler instance = null;
	public Logger logger = Logger.getInstance();
	public volatile boolean running = true;
	public TaskWorker tw;

	public static final synchronized TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	public TaskScheduler() {
		tw = new TaskWorker();
		tw.start();
	}

	public final void submit(final AbstractTask task) {
		tw.enqueue(task);
	}

	public final void shutDown() {
		System.err.println("shutDown()");
		running = false;
		tw.clearQueues();
		// The interrupt wakes the worker from its 1000 ms or 200 ms sleep so that it sees running
		// is false.
		tw.interrupt();
		// a task blocked in execute ends only once aborted
		tw.abortCurrent();
		System.out.println("Waiting for it to die");
		try {
			tw.join();
		} catch (InterruptedException ie) {
		}
		System.out.println("is it alive?: " + tw.isAlive());
	}

	public final void cancelSendingTasks() {
		tw.cancelSendingTasks();
	}


	/* -----------------------------------------------------------------------
	 * PRIVATE SCHEDULING OBJECTS
	 * -----------------------------------------------------------------------
	 */

	private final class TaskWorker extends Thread {

		public Vector deferredTasks;

		public Vector queueLevel10;
		public Vector queueLevel5;
		public Vector queueLevel3;
		public Vector queueLevel0;

		/**
		 * Volatile because abortCurrent, enqueue and cancelSendingTasks read it from other threads
		 * while the worker thread sets it.
		 */
		public volatile AbstractTask currentTask;

		public TaskWorker() {
			deferredTasks = new Vector();
			queueLevel10 = new Vector();
			queueLevel5 = new Vector();
			queueLevel3 = new Vector();
			queueLevel0 = new Vector();
			currentTask = null;
		}

		public final void run() {
			// sleeps for 1 sec.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
			}

			// lancement du thread
			while (running) {
				// ajout des taches laisses durant l'appel precedent
				if (!deferredTasks.isEmpty()) {
					requeueDeferred();
				}

				boolean success = true;
				try {
					this.currentTask = pollNextTask();
					if (currentTask == null) {
						// With no ready task the worker waits 200 ms before polling again, so an
						// idle worker checks about five times a second.
						Thread.sleep(200);
					} else {

						if (this.currentTask instanceof DeviceInquiryTask) {
							logWaitingTasks();
							// Each inquiry resets the count of connection starts that gates
							// BluetoothConnectTask.isReady back to zero.
							BluetoothConnectTask.resetActiveCount();
							System.err
									.println("\n===========================Inquiry ==================");

						}

						this.currentTask.execute();
					}
				} catch (TaskException te) {
					EventBroadcaster.getInstance().onFailure(currentTask, te);
					success = false;
					logger.log(3, currentTask.getClass()
							.getName()
							+ " "
							+ te.cause.toString());
				} catch (InterruptedException ie) {
				} finally {
					// A BluetoothConnectTask or BtDeviceEntry that finished without TaskException
					// is dropped; any other TickListener, or one of those two after a failure, is
					// deferred; non-TickListener tasks are dropped either way.
					if (currentTask != null
							&& currentTask instanceof BluetoothConnectTask
							&& success) { // not deferred
					} else if (currentTask != null
							&& currentTask instanceof BtDeviceEntry && success) { // not deferred
					} else if (currentTask != null
							&& currentTask instanceof TickListener) {
						deferCurrentTask();
					}
				}
			}

		}

		/*
		 * Requeue le taches qui on ete laissees lors de l'appel precedent
		 */
		private void requeueDeferred() {
			long currentTime = System.currentTimeMillis();
			// Works on a snapshot and empties the list first, so tasks not yet due can be added
			// back while the loop runs.
			TickListener[] tickListener = new TickListener[deferredTasks.size()];
			deferredTasks.copyInto(tickListener);
			deferredTasks.removeAllElements();
			for (int i = 0; i < tickListener.length; ++i) {
				if (tickListener[i].pollDue(currentTime)) {
					enqueue((AbstractTask) tickListener[i]);
				} else {
					deferredTasks.addElement(tickListener[i]);
				}
			}

		}

		/*
		 * Arete et mets la tache dans la liste de tachse deferees
		 */
		private void deferCurrentTask() {
			TickListener deferredCurrentTask = ((TickListener) this.currentTask);
			// start stamps the defer time and stop uses up a retry; a BluetoothConnectTask with
			// one retry left drops to 0 here and never comes due.
			deferredCurrentTask.start();
			deferredCurrentTask.stop();
			deferredTasks.addElement(this.currentTask);
		}

		/*
		 * Fonction utilisee pour chercher une nouvelle tache a executer.
		 */
		private AbstractTask pollNextTask() {
			AbstractTask result = null;
			// The isEmpty check outside the lock only skips empty queues, and the lock is taken
			// for the removal itself; a lower level is tried only when every higher queue gave no
			// ready task.
			if (queueLevel10.isEmpty() != true) {
				synchronized (queueLevel10) {
					result = pollFrom(queueLevel10);
				}
			}

			if (queueLevel5.isEmpty() != true && result == null) {
				synchronized (queueLevel5) {
					result = pollFrom(queueLevel5);
				}
			}

			if (queueLevel3.isEmpty() != true && result == null) {
				synchronized (queueLevel3) {
					result = pollFrom(queueLevel3);
				}
			}

			if (queueLevel0.isEmpty() != true && result == null) {
				synchronized (queueLevel0) {
					result = pollFrom(queueLevel0);
				}
			}
			return result;
		}

		private AbstractTask pollFrom(Vector v) {
			AbstractTask result = null;
			for (int i = 0; i < v.size(); ++i) {
				result = (AbstractTask) v.elementAt(i);
				// Tasks that are not ready keep their place, and only the first ready one is
				// removed: with [A not ready, B ready, C ready], B is returned and A and C remain.
				if (result.isReady()) {
					v.removeElementAt(i);
					return result;
				}
				result = null;
			}
			return null;
		}

		/**
		 * Interruption method for the part of the scheduler related to the
		 * worker task.
		 */
		public final void abortCurrent() {
			AbstractTask task = currentTask;
			if (task != null) {
				try {
					task.abort();
				} catch (TaskException te) {
				}
			}
		}

		/**
		 * Dispatch the submited task to the corresponding execution queue
		 * 
		 * @param task
		 *            Task to execute
		 */
		public final void enqueue(final AbstractTask task) {

			// A level other than 10, 5, 3 or 0 matches no case, so such a task is stored in no
			// queue and never runs.
			switch (task.level) {
			case 10:
				synchronized (queueLevel10) {
					queueLevel10.addElement(task);
					this.abortCurrent();
				}
				break;
			case 5:
				synchronized (queueLevel5) {
					queueLevel5.addElement(task);
				}
				break;
			case 3:
				synchronized (queueLevel3) {
					queueLevel3.addElement(task);
				}
				break;
			case 0:
				synchronized (queueLevel0) {
					queueLevel0.addElement(task);
				}
			default:
				break;
			}
			if (task instanceof ObexSendTask && currentTask != null
					&& currentTask.isInterruptible()) {
				try {

					currentTask.abort();
				} catch (TaskException e) {
				}

			}
		}

		public final void cancelSendingTasks() {
			System.err.println("cancelSendingTask");
			try {
				if (currentTask != null
						&& currentTask instanceof ObexSendTask) {
					abortCurrent();
				}
				System.err.println("Removing sending tasks from queue");
				// Builds a throwaway ObexSendTask only to read its level and so pick the one queue
				// that holds sending tasks.
				ObexSendTask task = new ObexSendTask(null);
				switch (task.level) {
				case 10:
					removeSendingTasks(queueLevel10);
					break;
				case 5:
					removeSendingTasks(queueLevel5);
					break;
				case 3:
					removeSendingTasks(queueLevel3);
					break;
				case 0:
					removeSendingTasks(queueLevel0);
				default:
					break;
				}
			} catch (Exception e) {
			}
		}

		private void removeSendingTasks(Vector queue) {
			synchronized (queue) {
				for (int i = 0; i < queue.size(); ++i) {
					Object task = queue.elementAt(i);
					if (task instanceof ObexSendTask) {
						queue.removeElementAt(i);
						// Stepping i back after a removal re-checks the element that slid into
						// slot i, so adjacent sending tasks are all removed.
						--i;
					}
				}
			}
		}

		public void logWaitingTasks() {
			logger.log(1, "Current Waiting Tasks:");
			synchronized (queueLevel10) {
				for (int i = 0; i < queueLevel10.size(); ++i) {
					logger.log(1, queueLevel10.elementAt(i)
							.getClass().getName());
				}
			}

			synchronized (queueLevel5) {
				for (int i = 0; i < queueLevel5.size(); ++i) {
					logger.log(1, queueLevel5.elementAt(i)
							.getClass().getName());
				}
			}

			synchronized (queueLevel3) {
				for (int i = 0; i < queueLevel3.size(); ++i) {
					logger.log(1, queueLevel3.elementAt(i)
							.getClass().getName());
				}
			}

			synchronized (queueLevel0) {
				for (int i = 0; i < queueLevel0.size(); ++i) {
					logger.log(1, queueLevel0.elementAt(i)
							.getClass().getName());
				}
			}
		}

		public void clearQueues() {
			synchronized (queueLevel10) {
				queueLevel10.removeAllElements();
			}

			synchronized (queueLevel5) {
				queueLevel5.removeAllElements();
			}

			synchronized (queueLevel3) {
				queueLevel3.removeAllElements();
			}

			synchronized (queueLevel0) {
				queueLevel0.removeAllElements();
			}

            // Deferred tasks are dropped as well, so none come back through requeueDeferred after
            // shutDown.
            synchronized (deferredTasks) {
               deferredTasks.removeAllElements();
            }
		}
	}
}
