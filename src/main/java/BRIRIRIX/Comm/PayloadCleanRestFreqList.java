/*
 * Represents the command of type 0x78 that flushes the rest-frequency list. It has an empty
 * payload and only the base check. process() counts outgoing commands and logs the packet, and the
 * command is acknowledged with an event-message payload. A static helper exposes the generic error
 * texts by error code.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;

public class PayloadCleanRestFreqList extends PayloadBRIRIRIX {

    public final static String NAME = "RFIL_FLUSH";
    public final static int TYPE = 0x78;
    /**
     * Both limits are 0, so the command must carry no data bytes.
     */
    public final static int LENGTH = 0;

    public PayloadCleanRestFreqList() {
        this(new byte[] {});
    }

    public PayloadCleanRestFreqList( byte[] data )
    {
        this( data, data.length );
    }

    public PayloadCleanRestFreqList( byte[] data, int length )
    {
        super( NAME, LENGTH, LENGTH, TYPE, data, length );
    }

    @Override
    public int check()
    {
        return super.check();
    }

    @Override
    public void process()
    {
        if( error == 0 )
        {
            // Only outgoing commands advance the command counter.
            if( out ) // CP: incrementing command counter:
                cp.incCommandCounter();

            Util.showMsg( getInfoStart() + NAME + " packet"	);
        }
        else
            showError();
    }

    @Override
    protected Payload getAckPacket()
    {
        // the event message serves as the ack:
        EventMessage evMsg = null;
        try
        {
            // The ack is a fixed event code with no parameters. If building it fails, the stack
            // trace is printed and no ack is returned.
            evMsg = new EventMessage(4135, new int[0]);
        }
        catch( IllegalDataFieldException e )
        {
            Util.printThreadStackTrace( e );
            return null;
        }
        return new PayloadEventMessage(cp.getDESC()
            .getHKHeader(), evMsg );

    }

    @Override
    public String getErrText()
    {
        return getErrText( null );
    }

    /**
     * The static variant maps an error code to text without needing an instance, passing no
     * payload-specific messages.
     */
    public static String getErrText(int err)
    {
        return getErrText(err, null);
    }
}
