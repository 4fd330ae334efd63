/*
 * Sends or receives the zero-length command that flushes the SST queue, and supplies its
 * acknowledgement. While a program or schedule upload is in progress, building one raises the
 * helper's flush counter and hides its own message. PayloadEventMessage later consumes that count
 * to hide the matching ACK_FLUSH_SST_QUEUE.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.IxreDor_ControlPar;

public class PayloadFlushSSTQueue extends PayloadBRIRIRIX {
    public static final String NAME = "SST_FLUSH";
    public static final int TYPE = 50;
    /**
     * The command carries no data, so its minimum and maximum length are both zero.
     */
    public static final int LENGTH = 0x0000;

	private IxreDor_ControlPar.UploadingProgschedMsgHelper upsMsgHelper  = cp.getUPSMsgHelper();	
	private boolean hideMsg = false;

    public PayloadFlushSSTQueue() { this(new byte[0]); }

    public PayloadFlushSSTQueue(byte[] data) { this(data, data.length); }

	public PayloadFlushSSTQueue(byte[] data, int length) {
		super(NAME, LENGTH, LENGTH, TYPE, data, length);
		if (upsMsgHelper.isProgschedUploading()) {
			upsMsgHelper.incFlushSSTQueueCounter();
			hideMsg = true;
		}
	}
    
    @Override
    public int check() {
        return super.check();
    }

    @Override
    public void process() throws InterruptedException {
		if (error == 0) {
			// Only outgoing packets count as sent commands; incoming ones go to the emulator.
			if (out) cp.incCommandCounter();
			else cp.interpretCommand(this);
			if (! hideMsg) Util.showMsg(getInfoStart() + NAME + " packet"); 
		}
		else showError();
    }

    @Override
    protected Payload getAckPacket() {
    	// The acknowledgement has no info items, which matches its template with no placeholders;
    	// if building it fails, null is returned instead of a packet.
    	EventMessage evMsg = null;
    	try {
			evMsg = new EventMessage(PayloadEventMessage.ACK_FLUSH_SST_QUEUE, new int[0]);
		} catch (IllegalDataFieldException e) {
			Util.printThreadStackTrace(e);
			return null;
		}
        return new PayloadEventMessage(cp.getDESC().getHKHeader(), evMsg);
    }

    @Override
    public String getErrText() {
        return getErrText(null);
    }
}
