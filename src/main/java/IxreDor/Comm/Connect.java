/*
 * A loop step that tries to connect once per pass and sleeps one second after a failure. passWork
 * returns true on success, and startWork clears the connected flag.
 */
package IxreDor.Comm;

public class Connect extends ThreadLoop {

	private Communication comm;
	private boolean connected = false;
	
	public Connect(Communication comm) {
		super("Connect");
		this.comm = comm;
	}

	@Override
	public boolean passWork() throws InterruptedException {
		connected = comm.connect();
		if (!connected)
			Thread.sleep(1000);	
		
		return connected;
	}

	public boolean isConnected() {
		return connected;
	}
	
	@Override
	protected synchronized void startWork() {
		super.startWork();
		connected = false;
	}
}
