/*
 * Runs timed playback that reads records one by one, from the current record to the last, repaints
 * frame.image after each read, and paces the loop so each record takes at least
 * frame.playOneFrameTime milliseconds. The constructor starts the thread at once. stopPlay ends
 * playback and returns to the record that was current when playback began. pausePlay ends it but
 * leaves the last shown record current. When run finishes, normally or by exception, it resets the
 * play button, its tool tip, the edit toggle and the stop button, and clears frame.playThread.
 */
package PeltaTo;

import CyvaVo.BadDigisondeFileException;

import General.Util;

import java.io.IOException;
import java.sql.SQLException;

class PlayThread extends Thread {

    private boolean stopCondition, pauseCondition;
    private IonogramFrame frame;

    PlayThread(IonogramFrame frame) {
        this.frame = frame;
        // The thread starts inside the constructor, after frame is assigned, because run reads
        // frame immediately.
        this.start();
    }

    public void run() {

        pauseCondition = false;
        // Remembered so that playback can return here after a stop or an error.
        int currentRecord = frame.MF.SL.currentRecord;

        frame.image.playMode = true;
        int countSAO = frame.MF.SL.totalRecords();

        long startTMillis = System.currentTimeMillis();
        Throwable exc = null;

        try {
            int i = frame.MF.SL.currentRecord;
            while ((i < countSAO) && !checkStop()) {
                // Holds frame.image's monitor during the read, so code synchronizing on the same
                // image cannot run in the middle of it.
                synchronized (frame.image) {
                    int scalerIdent = -1;
                    if (frame.MF.db != null)
                        scalerIdent = frame.MF.db.scalerIdent;
                    frame.MF.SL.readRecord(i, 0, scalerIdent, false);
                }
                frame.MF.SL.currentRecord = i;
                frame.image.repaint();

                long afterReadingTMillis = System.currentTimeMillis();
                // Example: with playOneFrameTime 200 and a start of 1000, a read that finishes at
                // 1080 sleeps 120 ms and the next frame starts at 1200; a read that finishes at
                // 1250 skips the sleep and the next frame starts at 1250.
                if (afterReadingTMillis < (startTMillis + frame.playOneFrameTime)) {

                    Thread.sleep((startTMillis + frame.playOneFrameTime) - afterReadingTMillis);
                    afterReadingTMillis = System.currentTimeMillis();
                }
                startTMillis = afterReadingTMillis;
                i++;
            }
            // on stop go back to the starting record, on pause stay on the shown one
            frame.image.playMode = false;
            if (!checkPause())
                frame.MF.SL.currentRecord = currentRecord;
            synchronized (frame.image) {
                int scalerIdent = -1;
                if (frame.MF.db != null)
                    scalerIdent = frame.MF.db.scalerIdent;
                frame.MF.SL.readRecord(frame.MF.SL.currentRecord, 0, scalerIdent, false);
            }
        } catch (IOException ex) {
            exc = ex;
        } catch (SQLException ex) {
            exc = ex;
        } catch (BadDigisondeFileException ex) {
            exc = ex;
        } catch (InterruptedException ex) {
            Util.showWarn("Paly thread interrupted...");
        } catch (Throwable t) {
            exc = t;
        } finally {
            frame.image.playMode = false;
            if (exc != null)
                Util.printThreadStackTrace(exc);
            // An error always restores the starting record, even during a pause; an interrupt is
            // not recorded in exc, so it does not count as an error here.
            if (!checkPause() || (exc != null))
                frame.MF.SL.currentRecord = currentRecord;
            frame.image.repaint();
            frame.btnPlay.setIcon(IonogramFrame.ICON_PLAY);
            frame.btnPlay.setToolTipText("Play movie");
            frame.tbEdit.setSelected(true);
            frame.btnStop.setEnabled(false);
            frame.playThread = null;
        }
    }

    public void stopPlay() {
        stopCondition = true;
    }

    public void pausePlay() {
        // Pause is flagged before stop, so when the loop ends on the stop, run keeps the shown
        // record instead of restoring the start.
        pauseCondition = true;
        stopPlay();
    }

    private boolean checkStop() {
        return stopCondition;
    }

    private boolean checkPause() {
        return pauseCondition;
    }
}
