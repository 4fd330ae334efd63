package IxreDor.Data.ScData;

import General.MultibeamProcessor_Ix;
import General.TimeScale;

import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * Multi-beam processing, which can be privatized by one user at a time. <br>
 */
public abstract class MultibeamProcessor implements MultibeamProcessor_Ix {
	private boolean owned = false;
	
	
	protected MultibeamProcessor() {}

	
	public abstract void setSystem(UniPreface preface, TimeScale startTime);
	
	
	public boolean isPrivatized() {
		return owned;
	}
	
	
	public void privatize() {
		// A second privatize() without release() throws.
		if (owned) throw new RuntimeException("already privatized");
		owned = true;
	}
	
	
	public void release() {
		owned = false;
	}
}
