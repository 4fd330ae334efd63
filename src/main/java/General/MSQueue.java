package General;

/**
 * Bounded queue of Objects guarded by two semaphores. availableSpaceCount counts free slots and
 * availableMessageCount counts stored messages. Each put takes a space permit and then gives a
 * message permit; each take does the reverse.
 */
public class MSQueue {

    private static final int MAX_QUEUE_SIZE = 10;
    private static final int WAIT_MILLISEC = 0;

    //********************************** Data members ********************

    private CIOObjBuffer buffer;
    private int waitMillisec = WAIT_MILLISEC; //milliseconds
    private Semaphore availableSpaceCount;
    private Semaphore availableMessageCount;

    //************************************************* Constructors */

    public MSQueue() {

        this(MAX_QUEUE_SIZE);
    }

    public MSQueue(int maxQueueSize) {

        this(maxQueueSize,WAIT_MILLISEC);
    }

    public MSQueue(int maxQueueSize, int waitMillisec) {

        // A capacity of zero is rejected, since no post could ever get a space permit.
        if(maxQueueSize <= 0)
            throw new IllegalArgumentException("Maximum size of queue should be greater than 0");
        // A negative wait is rejected before any buffer or semaphore is created.
        setWaitMillisec(waitMillisec);
        buffer = new CIOObjBuffer(maxQueueSize);
        // Starts with every slot free and no messages.
        availableSpaceCount = new Semaphore(maxQueueSize);
        availableMessageCount = new Semaphore(0);
    }

    //************************* general methods *********************************************/

    /**
     * Pend for a message, only internally used class data member <b>WAIT_MILLISEC</b>
     * information about timeout
     *
     * @return Object - message
     */
    public Object pend() throws InterruptedException {

        return pend(WAIT_MILLISEC);
    }

    /**
     * Pend for a message within a period of time specified in <b>waitMilliseconds</b>
     *
     * @param waitMillisec int - integer (>=0) - number of milliseconds to wait for getting
     *                           message from queue
     * @return Object - message
     */
    public Object pend(int waitMillisec) throws InterruptedException {

        // Returns null when no message permit is obtained within the wait. A posted null looks the
        // same as a timeout.
        if(waitMillisec < 0)
            throw new IllegalArgumentException("waitMillisec < 0");
        Object object = null;
        if(availableMessageCount.pend(waitMillisec)) {
            object = buffer.read();
            // The slot is released only after the read, so a writer cannot refill it while the
            // message is still being taken.
            availableSpaceCount.post();
        }
        return object;
    }

    /**
     * Post a message, only internally used class data member <b>waitMillisec</b>
     * information about timeout.
     *
     * @param object Object
     * @return boolean true - message is posted
     *                 false - message is not posted because during waiting interval
     *                          there was no space in message queue
     */
    public boolean post(Object object) throws InterruptedException {

        return post(object,waitMillisec);
    }

    /**
     * Post a message within a period of time specified in <b>waitMilliseconds</b>
     *
     * @param object Object
     * @param waitMillisec int - number of milliseconds to wait for the posting of
     *                           message to queue
     * @return boolean true - message is posted
     *                 false - message is not posted because during waiting interval
     *                          there was no space in message queue
     */
    public boolean post(Object object, int waitMillisec) throws InterruptedException {

        if(waitMillisec < 0)
            throw new IllegalArgumentException("waitMillisec < 0");
        // A space permit is held before writing, so the buffer never holds more than maxQueueSize
        // messages.
        if(!availableSpaceCount.pend(waitMillisec))
            return false;
        buffer.write(object);
        // Released only after the write, so a reader woken by this permit always finds the object.
        availableMessageCount.post();
        return true;
    }

    /**
     * Is the queue full?
     *
     * @return boolean
     */
    public boolean isFull() {

        // Reads the buffer without the semaphores. With concurrent posts or pends, the answer may
        // be stale on return.
        return buffer.isFull();
    }

    /**
     * Is the queue empty?
     *
     * @return boolean
     */
    public boolean isEmpty() {

        return buffer.isEmpty();
    }

    /**
     * How many messages in queue?
     */
    synchronized public int howMany() {

        return buffer.howMany();
    }

    /**
     * Post urgent message, only internally used class data member <b>waitMillisec</b>
     * information about timeout
     *
     * @param object Object
     * @return boolean
     */
    public boolean postUrgent(Object object) throws InterruptedException {

        return postUrgent(object,waitMillisec);
    }

    /**
     * Post urgent message within a period of time specified in <b>waitMilliseconds</b>
     *
     * @param object Object
     * @param waitMillisec int - number of milliseconds to wait for the posting of
     *                           message to queue
     * @return boolean
     */
    public boolean postUrgent(Object object, int waitMillisec) throws InterruptedException {

        // Same permit order as post; only the buffer write differs.
        if(!availableSpaceCount.pend(waitMillisec))
            return false;
        buffer.writeUrgent(object);
        availableMessageCount.post();
        return true;
    }

    /**
     * PostTo head message, only internally used class data member <b>waitMillisec</b>
     * information about timeout
     *
     * @param object Object
     * @return boolean
     */
    public boolean postToHead(Object object) throws InterruptedException {

        return postToHead(object,waitMillisec);
    }

    /**
     * Post to head urgent message within a period of time specified
     * in <b>waitMilliseconds</b>
     *
     * @param object Object
     * @param waitMillisec int - number of milliseconds to wait for the posting of
     *                           message to queue
     * @return boolean
     */
    public boolean postToHead(Object object, int waitMillisec) throws InterruptedException {

        // Same permit order as post; only the buffer write differs.
        if(!availableSpaceCount.pend(waitMillisec))
            return false;
        buffer.writeToHead(object);
        availableMessageCount.post();
        return true;
    }

    //*********************** own internal methods ******************************************

    public void setWaitMillisec(int waitMillisec) {

        if(waitMillisec < 0)
            throw new IllegalArgumentException("waitMillisec < 0");
        this.waitMillisec = waitMillisec;
    }
}
