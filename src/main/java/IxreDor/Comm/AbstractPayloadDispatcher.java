/*
 * Takes payloads from payloadQueue, waiting up to 1000 per pend call, and passes each one to the
 * subclass's handlePayload. passWork returns true when the queue is empty and either the link is
 * down (unless escSimulator is set) or finishing() has been called, or when the wait is
 * interrupted.
 */
package IxreDor.Comm;

import General.MSQueue;
import General.Util;

import IxreDor.Control.CommControlIx;

public abstract class AbstractPayloadDispatcher extends ThreadLoop {
	
	protected final MSQueue payloadQueue;
	protected final MSQueue framerQueue;
	protected CommControlIx connectionDetector;
	
	private Payload payload;
	private boolean escSimulator;
	private boolean finishing;
	private boolean doNotShowInterruptMsg;
	
	public AbstractPayloadDispatcher(MSQueue payloadQueue, MSQueue framerQueue, 
				CommControlIx connectionDetector, String threadName, boolean escSimulator) {
		super(threadName);
		this.payloadQueue = payloadQueue;
		this.framerQueue = framerQueue;
		this.connectionDetector = connectionDetector;
		this.escSimulator = escSimulator;

	}
	
	public boolean passWork() {
		boolean finish = false;
		try {
			if (payloadQueue.isEmpty()) {
				if (!escSimulator && !connectionDetector.isConnected())
					return true;
				else if (finishing)
					return true;
			}
			payload = (Payload) payloadQueue.pend(1000);
			// A null from pend is skipped, and passWork returns false so the next pass waits
			// again.
			if (payload != null)
				handlePayload(payload);
		} catch (InterruptedException e) {
			if (!doNotShowInterruptMsg)
				Util.showError("PayloadDispatcher: interrupted!");
			finish = true;
		}

		return finish;
	}
	
	protected synchronized void startWork() {
		super.startWork();
	}
	
	public void interruptWithoutMsg() {
		// The flag is set before the interrupt so that the catch in passWork sees it and skips the
		// error message.
		doNotShowInterruptMsg = true;
		super.interrupt();
	}
	
	public void finishing() {
		finishing = true;
	}	
	
	protected abstract void handlePayload(Payload payload) throws InterruptedException;	
}
