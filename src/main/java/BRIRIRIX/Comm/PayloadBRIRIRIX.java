package BRIRIRIX.Comm;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.Error.ErrorMes;
import BRIRIRIX.Data.HKHeader;

import CyvaVo.Station;

import General.IllegalDataFieldException;
import General.MSQueue;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;

/**
 * Base for BRIRIRIX payloads; it keeps the per-type length limits and decides whether the ESC
 * emulator replies to incoming packets.
 */
public class PayloadBRIRIRIX extends Payload {

    protected BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar) Const.<Station>getCP();

    protected PayloadBRIRIRIX() {
        escEmulator = cp.isESCemulEnv();
    }

    protected PayloadBRIRIRIX(String name, int minLength, int maxLength, int type, byte[] data) {
        this(name, minLength, maxLength, type, data, data.length);
    }

    /**
     * minLength and maxLength become the limits that check() tests; a maxLength of -1 means there
     * is no upper bound.
     */
    protected PayloadBRIRIRIX(String name, int minLength, int maxLength, int type, byte[] data, int length) {
        super(type, length, data);
        this.name = name;
        minTypeLength = minLength;
        maxTypeLength = maxLength;
        escEmulator = cp.isESCemulEnv();
    }

    /**
     * Check and process the packet. When a queue is given, the ESC emulator
     * posts an acknowledgement or an error packet for incoming packets.
     *
     * @exception InterruptedException if posting into the queue is interrupted.
     */
    public void handle(MSQueue queue) throws InterruptedException {
        // check() must run before process(), because process() and the reply decision below read
        // the error set by check().
        check();
        process();
        if (queue == null) {
            return;
        }
        //
        // Only the ESC emulator posts replies
        //
        if (!escEmulator) {
            return;
        }
        //
        // For out packets no acknowledgements should be posted
        //
        if (out) {
            return;
        }
        //
        // Reply is either the acknowledgement from getAckPacket() or an error packet
        //
        Payload p = null;
        // Without a housekeeping header no reply packet is built, so nothing is posted.
        HKHeader hk = cp.getDESC().getHKHeader();
        if (hk != null) {
            if (error == 0) {
                p = getAckPacket();
            } else {      // error != 0
                ErrorMes errorMes = null;
                try {
                    // The packet's own type goes in as the single information item of the error
                    // reply.
                    errorMes = new ErrorMes(error, new int[]{type});
                    p = new PayloadErr(hk, errorMes, this.name);
                } catch (IllegalDataFieldException e) {
                    Util.showError(e.toString());
                }
            }
            if (p != null) {
                // When the queue is full the reply is dropped and only an error message is shown;
                // this method does not block.
                if (!queue.post(p)) {
                    Util.showError("Ack/Err queue is full!");
                }
            }
        }
    }

    /**
     * Check the packet length against the type limits and return the error code.
     */
    public int check() {
        // The error state is reset first, so calling check() again on the same object starts
        // clean.
        error = 0;
        errMsg = null;
        if (length < minTypeLength || (maxTypeLength != -1 && length > maxTypeLength)) {
            error = 2;
            errMsg = ERR_MES[error];
            if (maxTypeLength == -1) {
                errMsg += ", should be >= " + minTypeLength + ", but is " + length;
            } else {
                errMsg += ", should be between " + minTypeLength + " and " + maxTypeLength
                        + ", but is " + length;
            }
            // The bad-length counter rises once for each failed check, so repeated checks of one
            // packet count more than once.
            cp.incBadPktLengthCounter();
            return error;
        }
        return error;
    }

    public int getError() {
        return error;
    }

    protected void showError() {
        Util.showError(getInfoStart() + "bad "
                + name
                + " packet, " + "\n" + "Error: " + getErrText());
    }

    /**
     * Return the error text, using the given type-specific messages.
     */
    protected String getErrText(String[] myErrMes) {
        // Error 2 is reported with the real length and the allowed range; error 3 uses the text
        // that extract() stored in errMsg when there is one.
        if (error == 2) {
            return getErrText(error, myErrMes) + ", " + length + ", but shoud be "
                    + getRangeMessage(minTypeLength, maxTypeLength);
        } else if (error == 3 && errMsg != null) {
            // Error message in "errMsg" was returned by "extract" method.
            return errMsg;
        } else {
            return getErrText(error, myErrMes);
        }
    }
}
