/*
 * Runs a receiver thread that repeatedly asks a BasicParser to fill a new Payload from its input.
 * Each received payload is posted to an MSQueue for other threads to consume. beforeReceive and
 * afterReceive are empty hooks that wrap each receive. The loop ends when the parser reports end
 * of stream, on an I/O error other than a bad packet length, on an interrupt, or on any other
 * Throwable. isEndOfStream tells afterwards whether the end of stream was the cause. An optional
 * Semaphore is posted when the loop is left, before any unexpected error is printed.
 */
package IxreDor.Comm;

import General.MSQueue;
import General.Semaphore;
import General.Util;

import IxreDor.Const;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * ParserThread принимает поток данных из входного канала и разбирает его
 */
public class ParserThread extends Thread
{
    //-------------------------------------------------------------------------
    private static final int
            WAIT_DEFAULT = Const.getCP().getCommOptions().getPostQueueWait();

    //-------------------------------------------------------------------------
    private BasicParser parser;
    private MSQueue     queue;         // guarantied not null
    /**
     * Reset at the start of run() and set only when parser.receive returns false.
     */
    private boolean     eos = false;
    private Semaphore   terminated;
    /**
     * When set, the interrupt message and the I/O-error message are both suppressed.
     */
    private boolean     doNotShowInterruptMsg;
    //-------------------------------------------------------------------------

    public ParserThread(BasicParser parser, MSQueue queue)
    {
        this(parser, queue, null);
    }

    // -------------------------------------------------------------------------
    public ParserThread(BasicParser parser, MSQueue queue, 
                                            Semaphore terminated)
    {
        super("Parser");
        // Both arguments are checked here because run() uses them without null checks.
        if(parser == null)
        {
            throw new IllegalArgumentException("parser is null");
        }
        if(queue == null)
        {
            throw new IllegalArgumentException("queue is null");
        }
        this.parser = parser;
        this.queue  = queue;
        this.terminated = terminated;
    }

    // -------------------------------------------------------------------------
    @Override
    public void run()
    {
        Payload payload = null;
        boolean ok = true;
        Throwable err = null;
        eos = false;
        for(;;)
        {
            try
            {
                // A new Payload is created on every pass, because a posted one has been handed to
                // the queue's consumer and must not be refilled.
                payload = new Payload();
                beforeReceive(payload);
                if (parser.receive(payload))
                {
                    afterReceive(payload);
                    // First waits up to WAIT_DEFAULT for the queue to take it; if that fails, it
                    // warns and posts again with 0.
                    if (!queue.post(payload, WAIT_DEFAULT))
                    {
                        Util.showWarn("ParserThread: queue is full");
                        queue.post(payload, 0);
                    }
                }
                else
                {
                    eos = true;
                    break; // out of loop
                }
            }
            catch(IOException e)
            {
                // afterReceive still runs after an I/O failure, so it stays paired with
                // beforeReceive.
                try { afterReceive(payload); } catch(IOException e1) {}
                // A bad length drops only that packet, and reading continues with a new Payload.
                if (e instanceof BadPacketLengthException)
                {
                    continue;
                }
                else
                {
                    ok = false;
                }
                if (!doNotShowInterruptMsg)
                {
                    Util.showError("ParserThread: ended because of " + e);
                }
            }
            catch (InterruptedException e)
            {
                if (!doNotShowInterruptMsg)
                {
                    Util.showError("ParserThread: interrupted!");
                }
                ok = false;
            }
            catch (Throwable e)
            {
                err = e;
                ok = false;
            }
            if (!ok)
            {
                break;
            }
        }
        if (eos)
        {
            // An input that is a FileInputStream is expected to reach its end, so no warning is
            // shown for it.
            if(!(parser.getInputStream() instanceof FileInputStream))
            {
                Util.showWarn("ParserThread: End Of Stream received");
            }
        }
        if (terminated != null)
        {
            terminated.post();
        }
        if (err != null)
        {
            Util.printThreadStackTrace(err);
            if (err instanceof ThreadDeath)
            {
                // A fresh ThreadDeath is rethrown after the semaphore is posted, so waiters are
                // released before the thread dies.
                throw new ThreadDeath();
            }
        }
    }

    // -------------------------------------------------------------------------
    public boolean isEndOfStream()
    {
        return eos;
    }
    
    // -------------------------------------------------------------------------
    protected void beforeReceive(Payload payload) throws IOException
    {
    }

    // -------------------------------------------------------------------------
    protected void afterReceive(Payload payload) throws IOException
    {
    }

    // -------------------------------------------------------------------------
    public void setDoNotShowInterruptMsg(boolean value)
    {
        doNotShowInterruptMsg = value;
    }

    //-------------------------------------------------------------------------
    public void interruptWithoutMsg()
    {
        doNotShowInterruptMsg = true;
        super.interrupt();
    }
}
