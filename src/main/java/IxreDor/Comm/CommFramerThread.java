package IxreDor.Comm;

import General.MSQueue;
import General.Semaphore;

import java.io.IOException;

/**
 * Framer thread that can switch the link to no-delay mode around urgent payloads.
 */
public class CommFramerThread extends FramerThread {

	private Communication comm;
	private transient boolean noDelay;

	public CommFramerThread(Communication comm, MSQueue queue) {
		this(comm, new BasicFramer(comm.getOutputStream()), queue);
	}

	public CommFramerThread(Communication comm, BasicFramer framer,	MSQueue queue) {
		this(comm, framer, queue, null);
	}
	
	public CommFramerThread(Communication comm, BasicFramer framer, MSQueue queue,
							Semaphore terminated) {
		super(framer, queue, terminated);
		
		this.comm = comm;
	}

	/**
	 * Before a payload send, if payload is urgent and noDelayEnable is false,
	 * set nodelay option.
	 */
	protected void beforeSend(Payload payload) throws IOException {
		if (payload != null && payload.getUrgent()) {
			// The setting in force before the send is kept so afterSend restores it only if it was
			// turned on here.
			noDelay = comm.getNoDelayEnable();
			if (!noDelay && comm.getDelayControlEnable()) 
				comm.setNoDelayEnable(true);
		}
		super.beforeSend(payload);
	}
	
	/**
	 * After a payload send, if payload is urgent and noDelayEnable was false,
	 * reset nodelay option.
	 */
	protected void afterSend(Payload payload) throws IOException {
		super.afterSend(payload);
		// Same conditions as in beforeSend, so the mode is reset only when beforeSend set it.
		if (payload != null && payload.getUrgent() && !noDelay 
				&& comm.getDelayControlEnable())
			comm.setNoDelayEnable(false);
	}

	public Communication getComm() {
		return comm;
	}
}
