/*
 * Runs a sender thread that takes payloads one at a time from an MSQueue and sends each through a
 * BasicFramer. When the framer reports a payload as sent, the thread then calls that payload's
 * handle(). The setting read from Const chooses between send and sendWithSync once for the whole
 * class. beforeSend and afterSend are empty hooks that wrap each send. If an I/O failure or
 * interrupt happens while a payload is in hand, that payload goes back to the head of the queue
 * and the loop ends. An optional Semaphore is posted when the loop is left, before any unexpected
 * error is printed.
 */
package IxreDor.Comm;

import General.MSQueue;
import General.Semaphore;
import General.Util;

import IxreDor.Const;

import java.io.IOException;

/**
 * Класс FramerThread выполняет отправку пакетов из очереди через фреймер
 */

public class FramerThread extends Thread
{
    /**
     * Evaluated once at class initialisation, so every FramerThread in the process uses the same
     * send method.
     */
    private static final boolean SYNC_NEEDED = Const.getOutputSyncNeeded();

    //-------------------------------------------------------------------------
    private BasicFramer framer;
    private MSQueue queue;
    private Semaphore terminated;
    /**
     * Set by interruptWithoutMsg so that a deliberate interrupt does not print the "interrupted!"
     * message at the end of run().
     */
    private boolean doNotShowInterruptMsg;
    //-------------------------------------------------------------------------

    public FramerThread(BasicFramer framer, MSQueue queue)
    {
        this(framer, queue, null);
    }

    /**
     * Конструктор.
     * @param framer фреймер, который используется для отсылки пакетов
     * @param queue очередь пакетов на отправку
     * @param terminated семафор, освобождаемый при завершении потока
     */
    public FramerThread(BasicFramer framer, MSQueue queue,
                                             Semaphore terminated)
    {
        super("Framer");
        this.framer = framer;
        this.queue = queue;
        this.terminated = terminated;
    }

    public MSQueue getQueue()
    {
        return queue;
    }

    //-------------------------------------------------------------------------
    @Override
    public void run()
    {
        Payload payload = null;
        boolean ok = true;
        Throwable err = null;
        boolean interrupted = false;
        boolean wasSent = false;
        // ok turns false on any IOException, InterruptedException or other Throwable, and the loop
        // then ends once the current payload has been dealt with.
        while (ok)
        {
            try
            {
                // Cleared first so that, if pend() is interrupted, the checks below see null and
                // nothing is re-queued.
                payload = null;
                payload = (Payload) queue.pend();
                if (payload == null)
                {
                    Util.showError("FramerThread: null object in framer queue");
                    continue;
                }
                beforeSend(payload);
                if(!SYNC_NEEDED)
                {
                    wasSent = framer.send(payload);
                }
                else
                {
                    wasSent = framer.sendWithSync(payload);
                }
                afterSend(payload);
            }
            catch(IOException e)
            {
                ok = false;
                Util.showError("FramerThread: " + e.toString());
            }
            catch (InterruptedException e)
            {
                interrupted = true;
                ok = false;
            }
            catch (Throwable e)
            {
                err = e;
                ok = false;
            }
            finally
            {
                // On failure afterSend still runs, so the hook is paired with beforeSend even when
                // sending threw.
                if (!ok)
                {
                    try { afterSend(payload);} catch(IOException e) {}
                }
            }

            // An unexpected Throwable leaves at once without re-queueing the payload; it is
            // reported only after the semaphore is posted.
            if( err != null)
            {
                break;
            }
            else if (ok)
            {
                try
                {
                    // handle() runs only for payloads the framer reported as sent; a payload the
                    // framer returned false for is not handled and not re-queued.
                    if (wasSent)
                    {
                        payload.handle();
                    }
                }
                catch (InterruptedException e)
                {
                    interrupted = true;
                    ok = false;
                }
            }
            else if (payload != null)
            {
                // After an IOException or interrupt with a payload in hand, the payload is put
                // back at the head so it stays in front of the payloads queued after it.
                Util.showError("FramerThread: post to head");
                try
                {
                    queue.postToHead(payload);
                }
                catch (InterruptedException e)
                {
                    interrupted = true;
                }
            }
        }
        if (interrupted && !doNotShowInterruptMsg)
        {
            Util.showError("FramerThread: interrupted!");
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
                // A fresh ThreadDeath is rethrown after cleanup and the stack trace, so the thread
                // still dies from it.
                throw new ThreadDeath();
            }
        }
    }

    //-------------------------------------------------------------------------
    public void interruptWithoutMsg()
    {
        // The flag is set before interrupting so it is in place when run() decides whether to
        // report the interrupt.
        doNotShowInterruptMsg = true;
        super.interrupt();
    }

    protected void beforeSend(Payload payload) throws IOException
    {
    }

    protected void afterSend(Payload payload) throws IOException
    {
    }
}
