/*
 * Builds the data for a contour plot over time. For each record and each frequency in a grid, it
 * stores one value, picked by the profile combo box, in canvas.selectedValues[frequency
 * row][record]. The CH.HMF2 characteristic goes into maxValues for the peak line. The grid comes
 * from three static fields that ContourImage also reads for its legend, and 9999 marks a missing
 * value that the image skips. A text table of the same values goes into taTextPresentation.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.Scalings;

import General.FC;
import General.TimeScale;
import General.WaitWindow;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ContourFrame extends TXToutFrame {
  
  /**
   * The defaults 1 to 12 in steps of 0.5 give 23 frequency rows. These values are shared by all
   * frames and by ContourImage.drawLegend.
   */
  public static double contourFreqStep = 0.5;
  public static double contourFreqFrom = 1d;
  public static double contourFreqTo = 12d;
  
  /**
   * Indexed by record and filled in getData. ContourImage.drawMaxValues reads it, and 9999 means
   * the record is missing.
   */
  double[] maxValues;

  public ContourFrame(SAOX_Frame mf, String title) {
    this.mf = mf;
    sl = mf.SL;
         
    this.title = title;

    guiInit();
    
    canvas = new ContourImage(this, sl);
    canvas.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        canvas_mouseClicked(e);
      }
    });
    canvas.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        canvas_mouseMoved(e);
      }
    });
    pnlForGraphCanvas.add(canvas, BorderLayout.CENTER);

    initFrameSizePosition();
    
    pnlFreqRange.setVisible(false);
    initForm = false;
    ckbShowCScore.setVisible(false);
    ckbShowQD.setVisible(false);
    ckbShowStatistics.setVisible(false);
    ckbShowHeader.setVisible(false);
    setAllGraphParameters(false,"0.1", "18", "50", "400");    
    tfStepStep.setText((float)contourFreqStep+"");
    tfStepFrom.setText((float)contourFreqFrom+"");
    tfStepTo.setText((float)contourFreqTo+"");

  }

  public void getData() {
    // This index picks the value that getHeightValue returns and also the way each record is read
    // below.
    btnProfileSelected = cbProfile.getSelectedIndex();

    int tmpScalerID = sl.getCurrentScalerID();
    WaitWindow f = new WaitWindow(mf, "Reading SAO records and Ionograms in progress ...");

    try {
      f.setVisible(true);
      taTextPresentation.setText(DATA_TYPE_NAMES[btnProfileSelected]+"\n");
      String tmpStr = OptionFrame.timeFormat + " ";    
      
      canvas.times = new TimeScale[sl.totalRecords()];
      // The row count includes both ends of the grid. With 1, 12 and 0.5, (12 - 1 + 0.5) / 0.5 =
      // 23, so the last row is at 12. Rounding to a whole number keeps a quotient such as 22.999
      // from losing a row.
      canvas.selectedValues = new double[(int)FC.round((contourFreqTo - contourFreqFrom+contourFreqStep)/ contourFreqStep, 0)][sl.totalRecords()];
      maxValues = new double[sl.totalRecords()];
      double freq = contourFreqFrom;
      
      // Header line with one frequency label per row, built with the same stepping used for the
      // data below.
      for (int j = 0; j < canvas.selectedValues.length; j++) {
        tmpStr += FC.DoubleToString(freq, 9, 1);
        freq += contourFreqStep;
      }      
      taTextPresentation.append(tmpStr+" \n");

      taTextPresentation.append("\n");
      
      int currentRecord = sl.currentRecord;
      for (int i = 0; i < sl.totalRecords(); i++) {
        boolean readable = true;
        f.setProgressBarValue((double)i/(double)sl.totalRecords());

        try {
          // Selections 2, 3 and 4 read with 0 as the second argument, then reset the counts and
          // call fillTraces. Selections 0 and 1 pass 1.
          if (btnProfileSelected == 2 || btnProfileSelected == 3 || btnProfileSelected == 4) {
            sl.readRecord(i, 0, scalerID, useSelectedScaler);
            sl.SC.resetHowMany();
            sl.fillTraces();            
          } else {
            sl.readRecord(i, 1, scalerID, useSelectedScaler);
          }

        } catch (Exception e) {
          System.out.println("Bad record: " + mf.SL.SC.DP.station.getLoc().getUrsi() + " " + mf.SL.getTimeString(i));
          System.out.println(" error: " + e.getMessage());
          // Show the unreadable record as missing rather than repeating the previous one.
          readable = false;
        }
        
        // The time is set even for an unreadable record, so the time axis keeps one entry per
        // record.
        canvas.times[i] = sl.getRecordTime(i);
        this.maxValues[i] = readable ? sl.SC.get(CH.HMF2) : 9999d;
        tmpStr = sl.getRecordTime(i).toFormatUT(OptionFrame.timeFormat);
        freq = contourFreqFrom;
        for (int j = 0; j < canvas.selectedValues.length; j++) {          
          // A -1 from freq_to_pixels means there is no column for that frequency. Unreadable
          // records take the same path, so every row gets 9999.
          int index = readable ? sl.SC.DP.freq_to_pixels(freq) : -1;
          double paramValue;
          if (index == -1) paramValue = 9999d;
          else paramValue = getHeightValue(index);
          canvas.selectedValues[j][i] = paramValue;
          // Missing values show as --- in the table and stay 9999 in the array.
          String s = (paramValue == 9999 ? "---" : FC.DoubleToString(paramValue, 9, 3));
          tmpStr += FC.padLeft(s, 9);
          freq += contourFreqStep;
        }
        taTextPresentation.append(tmpStr+"\n");
      }
      
      // Reads back the record that was current before the loop, with the scaler ID saved at the
      // start.
      sl.readRecord(currentRecord, 0, tmpScalerID, false);
      
      f.dispose();
    } catch (Exception e) {
      e.printStackTrace();
      f.dispose();
    }

  }

  /**
   * Returns the value at column index for the current record, or 9999 when it has none. Case 0
   * reads the simple profile with no range check. Cases 1 to 4 only read inside the E, F1 or F2
   * start/end ranges, and cases 2 to 4 also turn a zero into 9999. Any other selection gives 9999.
   */
  protected double getHeightValue(int index) {    
    Scalings SC = sl.SC;
    double height = 9999;
    switch (btnProfileSelected) {
      case 0:
          height = SC.th.simpleProfile[index];
        break;

      case 1:
          if (  (index >= SC.start_E() && index <= SC.end_E()) ||
                (index >= SC.start_F1() && index <= SC.end_F1()) ||
                (index >= SC.start_F2() && index <= SC.end_F2())
          ) height = SC.oH[index];
        break;

      case 2:
          if (  (index >= SC.start_E() && index <= SC.end_E()) ||
                (index >= SC.start_F1() && index <= SC.end_F1()) ||
                (index >= SC.start_F2() && index <= SC.end_F2())
          ) height = SC.oA[index];
          
          if (height == 0.0) height = 9999;
        break;

      case 3:
          if (  (index >= SC.start_E() && index <= SC.end_E()) ||
                (index >= SC.start_F1() && index <= SC.end_F1()) ||
                (index >= SC.start_F2() && index <= SC.end_F2())
          ) height = SC.DP.sp.doppler_table[SC.oD[index]];
          
          if (height == 0.0) height = 9999;
        break;

      case 4:
          if (  (index >= SC.start_E() && index <= SC.end_E()) ||
                (index >= SC.start_F1() && index <= SC.end_F1()) ||
                (index >= SC.start_F2() && index <= SC.end_F2())
          ) height = SC.oPGH[index];
          
          if (height == 0.0) height = 9999;
        break;
    }

    return height;
  }

}
