/*
 * Gathers every record's full electron-density profile and F2 peak height for the dynagram view,
 * and lists the profiles as text. The constructor attaches a DynagramImage canvas, routes its
 * mouse clicks and moves to the inherited handlers, and hides the controls this view does not use.
 * getData reads each record of the sources list in turn, copies its profile into fullProfileData
 * and its peak height into peakHeights, writes the listing, then reloads the record that was
 * current before. DynagramImage reads both arrays through the frame using the same record index,
 * so they must be filled before the canvas draws them.
 */
package PeltaTo;

import CyvaVo.BadDigisondeFileException;
import CyvaVo.CH;
import CyvaVo.FullProfile;

import General.FC;
import General.TimeScale;
import General.WaitWindow;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.sql.SQLException;

public class DynagramFrame extends TXToutFrame {
    FullProfileData[] fullProfileData;
    double[] peakHeights;

    /**
     * One record's profile; getData replaces the default empty FullProfile with a copy, or with
     * null when the record has no usable profile.
     */
    class FullProfileData {
        FullProfile fullProfile = new FullProfile();
    }

    public DynagramFrame(SAOX_Frame frame, String title) {
        mf = frame;
        sl = mf.SL;
        this.title = title;
        guiInit();
        canvas = new DynagramImage(this, mf.SL);
        canvas.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                canvas_mouseClicked(e);
            }
        }
        );
        canvas.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                canvas_mouseMoved(e);
            }
        }
        );
        pnlForGraphCanvas.add(canvas, BorderLayout.CENTER);

        // set the size and position according to settings
        initFrameSizePosition();

        pnlProfileAndStep.setVisible(false);
        pnlContourControl.setVisible(true);
        tbPolygon.setVisible(false);
        tbShowPeak.setSelected(false);
        // The handler is called directly with a null event so the deselected peak toggle takes
        // effect right away.
        tbShowPeak_actionPerformed(null);
        ckbShowCScore.setVisible(false);
        ckbShowQD.setVisible(false);
        ckbShowStatistics.setVisible(false);
        ckbShowHeader.setVisible(false);
        setAllGraphParameters(false, "0.1", "18", "50", "1000");
    }

    /**
     * The scaler ID is captured before the loop because reading every record changes the current
     * one; step 3 uses it to restore the view.
     */
    public void getData() {
        // 1. Save the current scaler ID
        int tmpScalerID = sl.getCurrentScalerID();
        // 2. Get all the full profiles
        WaitWindow f = new WaitWindow(mf,
                "Collecting full profile values ...");
        Exception exception = null;
        try {
            f.setVisible(true);

            // Cleared before the empty check, so a sources list with no records leaves no stale
            // arrays; the finally block still closes the wait window on that early return.
            fullProfileData = null;
            if (sl.totalRecords() == 0)
                return;
            canvas.times = new TimeScale[sl.totalRecords()];
            fullProfileData = new FullProfileData[sl.totalRecords()];
            int i;
            for (i = 0; i < fullProfileData.length; i++)
                fullProfileData[i] = new FullProfileData();
            peakHeights = new double[sl.totalRecords()];
            // remember the current record
            int currentRecord = sl.currentRecord;
            for (i = 0; i < sl.totalRecords(); i++) {
                // The divisor is one more than the record count, so the bar never reaches the end:
                // with 4 records it shows 0, 0.25, 0.5, 0.75 of 4/5 (0, 0.2, 0.4, 0.6).
                f.setProgressBarValue((double) i / (sl.totalRecords() + 1));
                sl.readRecord(i, 1, scalerID, useSelectedScaler);
                // Keeps the result of makeCopy rather than the sl.SC.th reference itself; null
                // marks a record that both the listing and the canvas skip.
                if (sl.SC.th.fullProfile != null && !sl.SC.th.fullProfile.isEmpty())
                    fullProfileData[i].fullProfile = sl.SC.th.fullProfile.makeCopy();
                else
                    fullProfileData[i].fullProfile = null;
                // Stored for every record, even one without a profile; DynagramImage leaves out
                // any peak segment whose end equals 9999.
                peakHeights[i] = sl.SC.get(CH.HMF2);
            }
            //
            // printing to text area
            //
            taTextPresentation.setText("");
            // Each record gives three lines (time, heights, frequencies) and then a blank line;
            // canvas.times is filled in the same pass.
            for (i = 0; i < sl.totalRecords(); i++) {
                canvas.times[i] = sl.getRecordTime(i);
                taTextPresentation.append(sl.getRecordTime(i).toFormatUT(OptionFrame.timeFormat) + "\n");
                if (fullProfileData[i].fullProfile != null && !fullProfileData[i].fullProfile.isEmpty()) {
                    String tmpStr = "";
                    int j;
                    // Each value goes through FC.DoubleToString with arguments 8 and 3 and is
                    // appended to a single row.
                    for (j = 0; j < fullProfileData[i].fullProfile.height.length; j++)
                        tmpStr += FC.DoubleToString(fullProfileData[i].fullProfile.height[j], 8, 3);
                    taTextPresentation.append(tmpStr + "\n");
                    tmpStr = "";
                    for (j = 0; j < fullProfileData[i].fullProfile.frequency.length; j++)
                        tmpStr += FC.DoubleToString(fullProfileData[i].fullProfile.frequency[j], 8, 3);
                    taTextPresentation.append(tmpStr + "\n");
                } else {
                    // Written twice so a record without a profile still takes the same two lines
                    // as the height and frequency rows.
                    taTextPresentation.append(" NO FULL PROFILE DATA \n");
                    taTextPresentation.append(" NO FULL PROFILE DATA \n");
                }
                taTextPresentation.append("\n");
            }
            // Restores the record and scaler that were current before the loop.
            sl.readRecord(currentRecord, 0, tmpScalerID, false);
        } catch (IOException ex) {
            exception = ex;
        } catch (SQLException ex) {
            exception = ex;
        } catch (BadDigisondeFileException ex) {
            exception = ex;
        } finally {
            // Read failures are only printed; the wait window closes either way, and the arrays
            // keep whatever was filled before the failure.
            if (exception != null)
                exception.printStackTrace();
            f.dispose();
        }
    }
}
