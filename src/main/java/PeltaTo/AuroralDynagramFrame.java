/*
 * Collects a copy of the auroral full profile from every record in the sources list into
 * fullProfileData, whose indexes match canvas.times. Beside this it writes a text listing with the
 * time, a line of heights and a line of frequencies for each record. Afterwards it reads back the
 * record that was current before the scan, using the scaler ID it saved at the start.
 */
package PeltaTo;

import CyvaVo.BadDigisondeFileException;

import General.FC;
import General.TimeScale;
import General.WaitWindow;

import java.io.IOException;
import java.sql.SQLException;

public class AuroralDynagramFrame extends DynagramFrame {

  public AuroralDynagramFrame (SAOX_Frame mf, String title) {
    super(mf, title);
    setAllGraphParameters(true, "3.E4", "20.E4", "85", "160");   // Ne range in cm**3, as the image draws it
  }
  
  public void getData() {
    
    int tmpScalerID = sl.getCurrentScalerID();
    WaitWindow f = new WaitWindow(mf,"Collecting auroral profile values ...");
    
    try {
      f.setVisible(true);

      fullProfileData = null;
      // With no records, fullProfileData stays null and canvas.times keeps its old array. The
      // return still passes through finally, so the wait window is closed.
      if (sl.totalRecords() == 0) return;
      canvas.times = new TimeScale[sl.totalRecords()];
      fullProfileData = new FullProfileData[sl.totalRecords()];
      for (int i = 0; i < fullProfileData.length; i++) {
        fullProfileData[i] = new FullProfileData();
      }

      taTextPresentation.setText("");
            
      int currentRecord = sl.currentRecord;
      for(int i = 0; i < sl.totalRecords(); i++) {
        f.setProgressBarValue((double)i/(double)sl.totalRecords());
        
        sl.readRecord(i, 1, scalerID, useSelectedScaler);
        canvas.times[i] = sl.getRecordTime(i);
        
        taTextPresentation.append(sl.getRecordTime(i).toFormatUT(OptionFrame.timeFormat) + "\n");
                
        // A missing or empty profile leaves a null entry, so entry i still lines up with
        // canvas.times[i].
        if (sl.SC.aTh.fullProfile == null || sl.SC.aTh.fullProfile.isEmpty()) {
          taTextPresentation.append(" NO AURORAL PROFILE DATA \n");
          taTextPresentation.append(" NO AURORAL PROFILE DATA \n");
          fullProfileData[i].fullProfile = null;
        } else {

          // Each stored entry is a copy, so it is not the sl.SC.aTh.fullProfile object that later
          // readRecord calls in this loop work with.
          fullProfileData[i].fullProfile = sl.SC.aTh.fullProfile.makeCopy();
          String tmpStr = "";
          for (int j = 0; j < sl.SC.aTh.fullProfile.height.length; j++) {
              tmpStr += FC.DoubleToString(fullProfileData[i].fullProfile.height[j], 8, 3);
            }
          taTextPresentation.append(tmpStr + "\n");

          tmpStr = "";
          for (int j = 0; j < sl.SC.aTh.fullProfile.frequency.length; j++) {
              tmpStr += FC.DoubleToString(fullProfileData[i].fullProfile.frequency[j], 8, 3);
            }
          taTextPresentation.append(tmpStr + "\n");

        }
        
        taTextPresentation.append("\n");

      }
      
      // The scaler ID saved before the loop is used here, not scalerID, so the restored record
      // reads as it did before the scan.
      sl.readRecord(currentRecord, 0, tmpScalerID, false);

      f.dispose();
    } catch(IOException e) {
      e.printStackTrace();
    } catch(SQLException e) {
      e.printStackTrace();
    } catch(BadDigisondeFileException e) {
      e.printStackTrace();
    } finally { 
      f.dispose();
    }
    
  }

}
