package IxreDor.Control;

import General.Util;

import IxreDor.Const;

import java.io.File;

/**
 * Runs as separate thread, hold refresh-interval and, if need, updates the
 * controlled files data. <BR>
 * Std behaviour periodically monitor for changes of 'desc'-files and updates
 * them.
 */
public class RefreshFromFiles extends Thread {

	protected boolean firstLoop = true;
	private String sensorsDescFile = Const.getCP().getSensorsDescFile();
	private int interval_ms;

	public RefreshFromFiles(int interval_ms) {
		super("RfrFromFiles");
		// The interval must be positive; it is the pause between polling rounds.
		if (interval_ms <= 0)
			throw new IllegalArgumentException(
					"parameters *interval_ms* should be > 0");
		this.interval_ms = interval_ms;
	}

	/**
	 * The actual code of the thread
	 */
	@Override
	public void run() {
		File sensorsFile = null;
		// -1 marks a missing file. A deletion counts as a change, but the desc file is read again
		// only while the file exists.
		long prevSensorsDescFileSize = -1;
		long prevSensorsDescFileTimestamp = -1;
		long sensorsDescFileSize = -1;
		long sensorsDescFileTimestamp = -1;
		if (sensorsDescFile != null) {
			sensorsFile = new File(sensorsDescFile);
			if (sensorsFile.exists()) {
				prevSensorsDescFileSize = sensorsFile.length();
				prevSensorsDescFileTimestamp = sensorsFile.lastModified();
			}
		}
		boolean interrupted = false;
		firstLoop = true;
		try {
			while (true) {
				// The first pass skips the check because the baseline was taken just before the
				// loop.
				if (!firstLoop && sensorsFile != null) {
					sensorsDescFileSize = -1;
					sensorsDescFileTimestamp = -1;
					if (sensorsFile.exists()) {
						sensorsDescFileSize = sensorsFile.length();
						sensorsDescFileTimestamp = sensorsFile.lastModified();
					}
					if (sensorsDescFileSize != prevSensorsDescFileSize
							|| sensorsDescFileTimestamp != prevSensorsDescFileTimestamp) {
						prevSensorsDescFileSize = sensorsDescFileSize;
						prevSensorsDescFileTimestamp = sensorsDescFileTimestamp;
						if (sensorsFile.exists())
							Const.getCP().readSensorsDesc();
					}
				}
				doSpecific();
				firstLoop = false;
				Thread.sleep(interval_ms);
			}
		} catch (InterruptedException ex) {
			Util.showMsg(getName() + " is interrupted");
			interrupted = true;
		} finally {
			// if the "finally" is invoked because of exception only, then wait
			// for next round
			if (!interrupted) {
				try {
					Thread.sleep(interval_ms);
				} catch (InterruptedException ignored) {
					interrupted = true;
				}
			}
			if (!interrupted) {
				RefreshFromFiles refreshFromFiles = new RefreshFromFiles(
						interval_ms);
				refreshFromFiles.start();
			}
		}
	}

	/**
	 * Specific operations for class-descendants. In the base-class does nothing
	 */
	protected void doSpecific() {
	}

}
