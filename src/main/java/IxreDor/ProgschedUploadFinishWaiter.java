/*
 * Thread that waits until the progsched upload counters reach zero, polling every 250 ms at most
 * counter times, and then shows the finishing message, passing on the termination flag.
 */
package IxreDor;

class ProgschedUploadFinishWaiter extends Thread {

    final IxreDor_ControlPar.UploadingProgschedMsgHelper msgHelper;
    private final int counter;
    private final boolean termination;

    ProgschedUploadFinishWaiter(IxreDor_ControlPar.UploadingProgschedMsgHelper msgHelper, String threadName, int counter, boolean termination) {
        super(threadName);
        this.msgHelper = msgHelper;
        this.counter = counter;
        this.termination = termination;
    }

    @Override
    public void run() {
        // With counter 20 the wait lasts at most 20 polls, about 5 s; a counter of zero or less
        // shows the message at once. An interrupt also ends the wait early, and the message is
        // still shown.
        int count = counter;
        try {
            while (count > 0) {
                Thread.sleep(250L);

                if (msgHelper.isZeroProgschedUploadingCounters()) {
                    break;
                }

                count--;
            }
        } catch (InterruptedException e) {
        }

        // Show right message according to the recent uploading progsched state
        msgHelper.showFinishProgschedUploading(termination);
    }
}
