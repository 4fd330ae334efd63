/*
 * Produces the same characteristics table as DIDBFastIonoCharFrame but looks up each record of the
 * loaded list separately. For every record time it finds the measurement, optionally reads its
 * confidence score from the scaling header, and runs one prepared query per selected
 * characteristic. canvas.times and canvas.selectedValues are sized to the record count and filled
 * for every record. A text row is appended only when empty rows are shown or the record has a
 * value or score. Progress is shown in a wait window that is disposed at the end.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.Location;
import CyvaVo.ScalingHeader;
import CyvaVo.Scalings;
import CyvaVo.didb.DIDBConnect;

import General.FC;
import General.MessageWindow;
import General.TimeScale;
import General.WaitWindow;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/** Shows Ionospheric Characteristics read from DIDB record by record.
 *  Output relies on TXToutCanvas  */
public class DIDBIonoCharFrame extends TXToutFrame{

 /** Constructor. @param mf refers to the parent frame.
  *                 @param title title that appears on top of the frame    */
  public DIDBIonoCharFrame( SAOX_Frame mf, String title ){
    super(mf,title);
  }

 /** Generates the TXT output table of characteristics selected by the user,
     querying the database for each record of the list.  */
  @Override
  public void getData(){
    ckbFromListOnly.setSelected(mf.charsFromListOnly);
    ckbShowEmpty.setSelected(mf.charsShowEmpty);
    ckbShowCScore.setSelected(mf.charsShowCScore);
    ckbShowQD.setSelected(mf.charsShowQDletters);
    ckbShowStatistics.setSelected(mf.charsShowStatistics);
    ckbShowHeader.setSelected(mf.charsShowHeader);
    if ( canvas.listOfSelected != null ) canvas.listOfSelected.clear();
    else canvas.listOfSelected = new ArrayList<>();
    for ( int row = 0; row < mf.vCharacteristics.size(); row++ ) // number of rows in mf.jtable
      if ( mf.isCharacteristicSelected(row) )
        canvas.listOfSelected.add(mf.getCharacteristicIndex(row));
    if ( canvas.listOfSelected.size() == 0 ){
      new MessageWindow(this,"Warning",true,"No characteristics were selected from the table.\nUse check boxes in the column 'Show'").setVisible(true);
      taTextPresentation.setText("");
      return;
    }
    String tmpStr;

    WaitWindow wait = new WaitWindow(mf,"Reading only Characteristics ...");

    try {
      taTextPresentation.setText("");

      if ( mf.charsShowHeader ){ // print header
        taTextPresentation.append(sl.SC.DP.station.getLoc().getName()+"\n");
        taTextPresentation.append(sl.SC.DP.station.getLoc().getUrsi()+"\n");
        taTextPresentation.append("Geographic latitude  "+FC.DoubleToString(sl.SC.DP.station.getLoc().getLat(),6,1)+"\n");
        taTextPresentation.append("Geographic longitude "+FC.DoubleToString(sl.SC.DP.station.getLoc().getLon(),6,1)+"\n\n");
      }
      // Used both for the location lookup and for each record's measurement ID.
      Statement statement = sl.didb.createStatement();

      int locationID = Location.seekLocationIdent(statement, sl.SC.DP.station.getLoc().getUrsi()); // location of the current SAO Explorer data

      wait.setVisible(true); // to be able see progress
      int countSAO = sl.totalRecords();

      tmpStr = OptionFrame.timeFormat;
      if ( mf.charsShowCScore ) tmpStr += " C-score";
      for ( Integer iParam: canvas.listOfSelected )
        tmpStr += FC.padLeft(CH.NAME[iParam],CH.FORMAT[iParam][0]+(mf.charsShowQDletters?4:1));
      canvas.times = new TimeScale[countSAO];
      // Arrays cover every record in the list even when its row is not printed, so column i always
      // matches record i of sl.
      canvas.selectedValues = new double[canvas.listOfSelected.size()][countSAO]; // Values by chars and time

      taTextPresentation.append(tmpStr+"\n");
      taTextPresentation.append("\n");

      // Prepared once and rebound for each record and characteristic; ParamCatID is bound as the
      // 0-based index plus one.
      PreparedStatement psParamValue = sl.didb.prepareStatement("SELECT Val, QLetter, DLetter FROM Param WHERE MeasurementID = ? AND ParamCatID = ?");

      // Ends the current transaction so the per-record queries start in a fresh one.
      sl.didb.commit();
      for ( int i = 0; i < countSAO; i++ ){
        wait.setProgressBarValue( (double)i/countSAO );
        TimeScale recordTime = sl.getRecordTime(i);
        long measurementID = DIDBConnect.getMeasurementID(statement,locationID,recordTime);
        canvas.times[i] = recordTime;
        tmpStr = recordTime.toFormatUT(OptionFrame.timeFormat);
        boolean empty = true;
        if ( mf.charsShowCScore ) { // print Confidence Score
          // A negative measurementID skips the header lookup, which prints dashes for the score;
          // the parameter queries below still run with that ID.
          ScalingHeader scalingHeader = (measurementID >= 0) ? sl.didb.getScalingHeader(measurementID) : null;
          // A score of -1 counts as unknown and prints as dashes, leaving the row empty unless a
          // value follows.
          if( scalingHeader != null && scalingHeader.getConfidenceScore() != -1 ){
            tmpStr += FC.padLeft(scalingHeader.getConfidenceScore()+"",8);
            empty = false;
          } else tmpStr += "     ---";
        }
        int ii = 0;
        for ( Integer iParam: canvas.listOfSelected ){
          psParamValue.setLong(1,measurementID);
          psParamValue.setInt(2,iParam+1);
          ResultSet rs = psParamValue.executeQuery();

          double paramValue;
          char qLetter;
          char dLetter;

          // Only the first row is read; without one, 9999 and dash letters stand for a missing
          // value.
          if(rs.next()){
            paramValue = rs.getDouble(1);
            qLetter = rs.getString(2).charAt(0);
            dLetter = rs.getString(3).charAt(0);
          } else {
            paramValue = 9999.0;
            qLetter = '-';
            dLetter = '-';
          }
          if ( iParam == 31 ) { // values below 50 are treated as missing for this characteristic
            if ( paramValue < 50.0 ) paramValue = 9999;
          }
          // ii follows the position in listOfSelected, so row ii of selectedValues belongs to that
          // characteristic.
          canvas.selectedValues[ii++][i] = paramValue;

          String s;
          if ( paramValue >= Scalings.no_value(iParam) ) {
            s = "---";
            if ( mf.charsShowQDletters ) s += " --";
          } else {
            s = FC.DoubleToString(paramValue,CH.FORMAT[iParam][0],CH.FORMAT[iParam][1]);
            if ( mf.charsShowQDletters ) s += " "+qLetter+dLetter;
            // Only a value below the no-value threshold marks the row as non-empty.
            empty = false;
          }
          tmpStr += FC.padLeft(s,CH.FORMAT[iParam][0]+(mf.charsShowQDletters?4:1));
        }
        if ( mf.charsShowEmpty || (!empty) ){
          taTextPresentation.append(tmpStr+"\n");
        }
      } // for countSAO

      // Statistics are computed from the canvas arrays, which include records whose rows were not
      // printed.
      if ( mf.charsShowStatistics ) {
        tmpStr = "\n";
        tmpStr += calcStatistics(sl, canvas, mf.charsShowQDletters);
        taTextPresentation.append(tmpStr);
      }

    } catch ( Exception ex ){ ex.printStackTrace(); }
      finally { wait.dispose(); }
  }

}
