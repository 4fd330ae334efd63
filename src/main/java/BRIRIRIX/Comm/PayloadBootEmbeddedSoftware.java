/*
 * Represents the reboot command of type 0x79, which has an empty payload. Its check is only the
 * base length and type check. process() counts outgoing commands and logs the packet name, or
 * shows the error.
 */
package BRIRIRIX.Comm;

import General.Util;

public class PayloadBootEmbeddedSoftware extends PayloadBRIRIRIX {

	public final static String NAME = "REBOOT_DESC";
	public final static int TYPE = 0x79;
	/**
	 * Both limits are 0, so any non-empty data should fail the base check.
	 */
	public final static int LENGTH = 0;
	private final static String[] MY_ERR_MES = new String[] { };

	public PayloadBootEmbeddedSoftware() {
		this(new byte[] {}); 
	}

	public PayloadBootEmbeddedSoftware(byte[] data) { 
		this(data, data.length);
	}

	public PayloadBootEmbeddedSoftware(byte[] data, int length) 
	{ 
		super(NAME, LENGTH, LENGTH, TYPE, data, length); 
	}
	
	@Override
	public int check() { 
		return super.check(); 
	}

	@Override
	public void process() {
		if (error == 0) {
			if (out)// CP: incrementing command counter:
				cp.incCommandCounter();

			Util.showMsg(getInfoStart() + NAME);
		} else
			showError();
	}

	@Override
	public String getErrText() {
		return getErrText(MY_ERR_MES);
	}

}
