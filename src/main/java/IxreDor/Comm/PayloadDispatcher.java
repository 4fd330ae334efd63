/*
 * Decides what happens to each incoming payload passed to handlePayload. Outside the ESC emulation
 * environment, packets the guest instrument claims go to that instrument's own incoming queue. All
 * other packets are turned into content-aware payloads by the application utility and handled with
 * the framer queue available for output. Outside emulation, the dispatcher also remembers the
 * category and type of the last non-MS packet. This lets an SC measurement be ended early when a
 * different packet follows it. Packets the utility cannot recognise are counted and may be written
 * to the packet log.
 */
package IxreDor.Comm;

import General.MSQueue;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.CommControl;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;
import IxreDor.guestinst.Instrument;

/**
 * PayloadDispatcher handles incoming payloads: packets of the guest
 * instrument are passed to its incoming queue, other packets are
 * converted to content aware payloads and handled.
 */
public class PayloadDispatcher extends AbstractPayloadDispatcher
{
    //-------------------------------------------------------------------------
    private final IxreDor_ControlPar<?> cp;
    private final CommControl           commControl;
    /**
     * Category and type of the last non-MS packet handled outside emulation; a null category means
     * none has been seen since startWork.
     */
    private       Payload.Cat           prevCategory;
    private       int                   prevType;
    private final Instrument            guestInstrument;
    private       String                guestInstrumentName;
    /**
     * Set after any recognised payload is handled outside emulation, and read and reset through
     * the two methods below.
     */
    private transient boolean           dataPacketReceivedFlag;

    //-------------------------------------------------------------------------
    /**
     * Конструктор.
     * @param payloadQueue очередь входящих пакетов
     * @param framerQueue очередь пакетов на отправку
     * @param cp управляющие параметры приложения
     */
    public PayloadDispatcher(MSQueue           payloadQueue,
                             MSQueue           framerQueue,
                             IxreDor_ControlPar<?> cp)
    {
        super(payloadQueue, framerQueue, cp.getCommControl(),
              "PldDispatcher", cp.isESCemulEnv());

        this.cp               = cp;
        this.commControl      = cp.getCommControl ();
        this.guestInstrument  = cp.getGuestInstrument();
        // The name is kept for error messages and stays null when there is no guest instrument.
        if(guestInstrument != null)
        {
            guestInstrumentName = guestInstrument.getInstrumentName();
        }
    }//PayloadDispatcher

    //-------------------------------------------------------------------------
    @Override
    protected synchronized void startWork()
    {
        super.startWork();
        // Forgetting the previous category on each start keeps the first packet of a new run from
        // ending a measurement left over from an earlier run.
        prevCategory = null;
    }

    public boolean getDataPacketReceivedFlag()
    {
        return dataPacketReceivedFlag;
    }

    public void clearDataPacketReceivedFlag()
    {
        dataPacketReceivedFlag = false;
    }

    //*************************************************************************

    //-------------------------------------------------------------------------
    /**
     * Данный метод нужен для обработки полученных пакетов.
     */
    @Override
    protected void handlePayload(Payload payload)
        throws InterruptedException
    {
        //1. If this type of payload is from guest instrument - then pass it to
        //   incoming queue of this instrument and do not treat it
        //   in usual way:
        if(    guestInstrument != null
           && (!cp.isESCemulEnv())
           && guestInstrument.isMyIncomingPacket(payload.getType()))
        {
            // Claimed packets are never processed here. If the instrument is stopped, or its queue
            // is missing or full, the packet is reported and dropped.
            if(guestInstrument.isStarted())
            {
                MSQueue guestInstIncomingPayloadQueue = guestInstrument
                                        .getIncomingPayloadQueue();
                if(guestInstIncomingPayloadQueue != null)
                {
                    // A post with a wait of 100 that returns false is treated as a full queue, and
                    // the packet is dropped.
                    if(!(guestInstIncomingPayloadQueue.post(payload, 100)))
                    {
                        Util.showError(guestInstrumentName +
                             " payload queue is full, packet disgarded");
                    }
                }
                else
                {
                    Util.showError(guestInstrumentName +
                            " Incoming Payload Queue is null");
                }
            }
            else
            {
                Util.showError("got " + guestInstrumentName +
                               " packet but " +
                               Const.getApplicationName() + "-" +
                               guestInstrument.getInstrumentShortName() +
                               " is stopped");
            }
            return;
        }

        //2.Etc
        Payload contentAwarePayload =
        cp.getUtil().createContentAwarePayload(payload);
        if (contentAwarePayload != null)
        {
            Payload.Cat category = contentAwarePayload.getCategory();

            if(!cp.isESCemulEnv())
            {
                int type = contentAwarePayload.getType();

                // Only a following HK packet, or an SC packet of another type, ends the previous
                // SC measurement early; MS packets never do and never update the memory. Example:
                // SC type A, then MS, then SC type A makes no call, whereas SC A followed by HK
                // ends the measurement for A's op code.
                if (prevCategory == Payload.Cat.SC && category != Payload.Cat.MS)
                {
                    if (category == Payload.Cat.HK || type != prevType)
                    {
                        // The previous type is mapped to its op code to find the payloads still
                        // producing data for it.
                        commControl.getDataProduciblePayloads(
                                               AllProcSteps.getOpCodeByDataType(prevType))
                                   .prematureEndOfMeasurement();
                    }

                }
                if (category != Payload.Cat.MS)
                {
                    prevCategory = category;
                    prevType = type;
                }
            }
            // The payload is handled with the framer queue so that it can post outgoing packets.
            contentAwarePayload.handle(framerQueue);
            if(!cp.isESCemulEnv())
            {
                dataPacketReceivedFlag = true;
            }
        }
        else
        {
            IxreDor_Util.showErrorUnknownPacket(payload.getType());
            // Unknown packets are always counted. They are also written to the packet log file
            // when, outside emulation, both file streaming and the packet log are enabled.
            cp.incUnknownPktCounter();
            if(    (!cp.isESCemulEnv())
                && cp.getCommControl().getFileForStreamingEnabled()
                && cp.getSavePacketLogEnabled())
            {
                Util.writeMsgNoEx("*ERROR " + IxreDor_Util.getErrorUnknownPacket(payload.getType()),
                                  cp.getCommControl().getPacketLogFile());
            }
        }
    }

}
