/*
 * Builds a text table of the selected ionospheric characteristics for one station over a time
 * range with a single SQL query, then hands the numbers to the canvas. getData() reads the
 * selection and display flags from the parent frame and builds the query. It walks the
 * time-ordered rows, gathering each epoch's values in per-characteristic arrays until the
 * timestamp changes. Each finished epoch is formatted by builtOutputLine(), which also appends its
 * values to per-characteristic lists that are later copied into canvas.selectedValues beside
 * canvas.times. setTimeRange() must be called before getData(), because the query reads start and
 * stop.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.IonoList;
import CyvaVo.Location;
import CyvaVo.Scalings;

import General.FirebirdUtil;
import General.MessageWindow;
import General.Search;
import General.SearchResult;
import General.TimeScale;
import General.WaitWindow;

import edu.zenvero.ssl.utils.Formatter;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** Shows Ionospheric Characteristics read from DIDB with a single query over a time range.
 *  Output relies on TXToutCanvas  */
public class DIDBFastIonoCharFrame extends TXToutFrame{

  private TimeScale start; //< see setTimeRange()
  private TimeScale stop;  //< see setTimeRange()

 /** Constructor. @param mf refers to the parent frame.
  *                 @param title title that appears on top of the frame    */
  public DIDBFastIonoCharFrame( SAOX_Frame mf, String title ){
    super(mf,title);
    ckbFromListOnly.setVisible(true);
  }

 /** Sets the time range used by the query in getData()  */
  public void setTimeRange( TimeScale start, TimeScale stop ){
    // Both bounds are inclusive in the query; if getData() runs while they are still null,
    // building the query throws and the exception is only printed.
    this.start = start;
    this.stop = stop;
  }

 /** The main routine of generating TXT output table of characteristics,
     organized in columns as per user's selection.  */
  @Override
  public void getData(){
    // Mirror the parent frame's display options in this frame's check boxes so the controls match
    // the table being produced.
    ckbFromListOnly.setSelected(mf.charsFromListOnly);
    ckbShowEmpty.setSelected(mf.charsShowEmpty);
    ckbShowCScore.setSelected(mf.charsShowCScore);
    ckbShowQD.setSelected(mf.charsShowQDletters);
    ckbShowStatistics.setSelected(mf.charsShowStatistics);
    ckbShowHeader.setSelected(mf.charsShowHeader);
    // The selection list is reused when it exists, so the canvas keeps the same list object; it
    // holds 0-based characteristic indices in table row order.
    if ( canvas.listOfSelected != null ) canvas.listOfSelected.clear();
    else canvas.listOfSelected = new ArrayList<>();
    for ( int row = 0; row < mf.vCharacteristics.size(); row++ ) // number of rows in mf.jtable
      if ( mf.isCharacteristicSelected(row) )
        canvas.listOfSelected.add(mf.getCharacteristicIndex(row));
    int numberOfChars = canvas.listOfSelected.size();
    if ( numberOfChars == 0 ){
      new MessageWindow(this,"Warning",true,"No characteristics were selected from the table.\nUse check boxes in the column 'Show'").setVisible(true);
      taTextPresentation.setText("");
      return;
    }
    int[] charIdents = new int[numberOfChars];
    for ( int i = 0; i < numberOfChars; i++ ) charIdents[i] = canvas.listOfSelected.get(i);
    // ParamCatID in the database is the index plus one, so selected indices 0 and 4 give the
    // predicate "IN (1,5)", and a single index 2 gives "= 3".
    String charIdentsList;
    if ( numberOfChars > 1 ){
      charIdentsList = "IN (";
      for ( int i = 0; i < numberOfChars; i++ ){
        if ( i > 0 ) charIdentsList += ",";
        charIdentsList += String.valueOf(charIdents[i]+1);
      }
      charIdentsList += ")";
    } else charIdentsList = "= " + String.valueOf(charIdents[0]+1);

    // One list per selected characteristic, each growing by one value per printed epoch;
    // sl.totalRecords() is only a capacity hint.
    List<List<Double>> values = new ArrayList<>(canvas.listOfSelected.size()); // Values by chars and time

    for ( int i = 0; i < canvas.listOfSelected.size(); i++ ) values.add(new ArrayList<>(sl.totalRecords()));
    List<TimeScale> times = new ArrayList<>(sl.totalRecords());

    WaitWindow wait = new WaitWindow(mf,"Reading only Characteristics ...");
    try(Statement plain_st = sl.didb.createStatement()){
      String query;

      taTextPresentation.setText("");

      // output header information
      if( mf.charsShowHeader ){ // print header
        taTextPresentation.append(Formatter.format("%s%n%s%nGeographic latitude  %6.1f%nGeographic longitude %6.1f%n",
          sl.SC.DP.station.getLoc().getName(),
          sl.SC.DP.station.getLoc().getUrsi(),
          sl.SC.DP.station.getLoc().getLat(),
          sl.SC.DP.station.getLoc().getLon()));

        taTextPresentation.append("Note: C-score is Autoscaling Confidence Score (from 0 to 100, 999 if manual scaling, -1 if unknown)"+"\n\n");
      }

      int locationID = Location.seekLocationIdent(plain_st, sl.SC.DP.station.getLoc().getUrsi());
      wait.setVisible(true); // to be able see progress

      String tmpStr = OptionFrame.timeFormat;
      if ( mf.charsShowCScore ) tmpStr += " C-score";
      for ( Integer iParam: canvas.listOfSelected )
        tmpStr += Formatter.padLeft(CH.NAME[iParam],CH.FORMAT[iParam][0]+(mf.charsShowQDletters?4:1));
      taTextPresentation.append(tmpStr+"\n");
      taTextPresentation.append("\n");

      // Ends the current transaction before reading, so the query that follows starts in a fresh
      // one.
      sl.didb.commit();

      // When empty epochs are shown, LEFT JOIN keeps measurements that have no matching Param or
      // header rows; their columns then come back NULL.
      String strJoin = " JOIN";
      if (mf.charsShowEmpty) strJoin = " LEFT JOIN";

      int parCatNum;
      int valNum;
      int qLetNum;
      int dLetNum;

      // The C-score column shifts every later column by one, so the column numbers of ParamCatID,
      // Val, QLetter and DLetter are set together with each query. The score is 999 for a human
      // scaler and -1 when no confidence is stored. Only the scaling header with the highest
      // Quality for each measurement is joined, plus measurements with no header when empty epochs
      // are shown.
      if ( mf.charsShowCScore ) {
        query = new StringBuilder()
            .append("SELECT m.TimeUT,")
            .append("IIF(s.human=1,999,IIF(sh.Confidence IS NULL,-1,MAXVALUE(sh.Confidence,-1))),")
            .append("p.ParamCatID,p.Val,p.QLetter,p.DLetter FROM Measurement m")
            .append(strJoin).append(" Param p ")
            .append("ON m.Ident=p.MeasurementID AND p.ParamCatID ").append(charIdentsList)
            .append(strJoin).append(" ScalingHeader sh ON m.Ident=sh.MeasurementID").append(strJoin).append(" Scaler s ON s.Ident=sh.scalerID ")
            .append("WHERE m.LocationID=").append(locationID)
            .append(" AND m.TimeUT>='").append(start.toTimestamp()).append("' AND m.TimeUT<='").append(stop.toTimestamp()).append("'")
            .append(" AND ")
            .append((mf.charsShowEmpty)?"(sh.Quality IS NULL OR ":"").append("sh.Quality=(SELECT MAX(Quality) FROM ScalingHeader WHERE MeasurementID=sh.MeasurementID)").append((mf.charsShowEmpty)?")":"")
            .append(" ORDER BY m.TimeUT").toString();

        parCatNum = 3;
        valNum = 4;
        qLetNum = 5;
        dLetNum = 6;
      } else {
        query = new StringBuilder()
            .append("SELECT m.TimeUT,p.ParamCatID,p.Val,p.QLetter,p.DLetter FROM Measurement m")
            .append(strJoin).append(" Param p ")
            .append("ON m.Ident=p.MeasurementID AND p.ParamCatID ").append(charIdentsList)
            .append(" WHERE m.LocationID = ").append(locationID)
            .append(" AND m.TimeUT>='").append(start.toTimestamp()).append("' AND m.TimeUT<='").append(stop.toTimestamp()).append("'")
            .append(" ORDER BY m.TimeUT").toString();

        parCatNum = 2;
        valNum = 3;
        qLetNum = 4;
        dLetNum = 5;
      }

      // Per-epoch state indexed like listOfSelected; charExists marks the entries filled by rows
      // of the current epoch, so stale numbers left in vals from earlier epochs are ignored.
      TimeScale prevTime = null;
      String strConfScore = null;
      boolean firstChar = true;
      boolean[] charExists = new boolean[numberOfChars];
      boolean empty = true;
      double[] vals = new double[numberOfChars];
      char[] qLetters = new char[numberOfChars];
      char[] dLetters = new char[numberOfChars];
      // Until the query finishes, each characteristic gets a zero-length row; the full array is
      // built after the loop.
      canvas.selectedValues  = new double[canvas.listOfSelected.size()][0];
      /* In this approach individual editing events are not kept, values are saved in the array straight. */

      SearchResult searchResult = null;
      IonoList ionoList = mf.SL.getList();
      boolean include = true;
      StringBuilder sb = new StringBuilder(512); // initial size 512, mutable sequence of characters

      // Rows arrive ordered by time, one per matching parameter, so consecutive rows with equal
      // TimeUT belong to one epoch and a new timestamp closes the previous one.
      try(ResultSet rs = plain_st.executeQuery(query)){
        while(rs.next()){
          TimeScale time = FirebirdUtil.getTime(rs, 1);

          if (time.equals(prevTime)) {
            // We still not done with the same epoch

          } else {
            // Time rolled to the next epoch
            if (prevTime != null && include && (mf.charsShowEmpty || !empty)) {
              times.add(prevTime);
              sb.setLength(0);
              sb.append(prevTime.toFormatUT(OptionFrame.timeFormat));
              if (mf.charsShowCScore) sb.append(strConfScore);
              sb.append(builtOutputLine(
                  canvas.listOfSelected,
                  charExists,
                  vals,
                  qLetters,
                  dLetters,
                  values,
                  mf.charsShowQDletters)
              );
              taTextPresentation.append(sb.toString());
            }

            // State is cleared only after an included epoch, since excluded epochs skip the rest
            // of the loop and never change it.
            if (prevTime != null && include) {
              firstChar = true;
              empty = true;
              for(int i = 0; i<numberOfChars; i++) charExists[i] = false;
            }

            prevTime = time;

            // Each new epoch's time string is searched in the loaded list, passing the previous
            // result's index; include then decides whether this epoch's rows are used.
            if(mf.charsFromListOnly) {
              String timeString = time.toFormatUT("yyyy.MM.dd (DDD) HH:mm:ss.SSS");
              if (searchResult != null) searchResult = ionoList.search(timeString, searchResult.index);
              else searchResult = ionoList.search(timeString);
              include = searchResult.exists;
            }
          }

          if (!include) continue;

          // The C-score is taken from the first row of each epoch only; a non-null score alone
          // makes the epoch non-empty.
          if (mf.charsShowCScore) {
            if (firstChar){
              int confScore = rs.getInt(2);
              if (!rs.wasNull()){
                strConfScore = Formatter.padLeft(confScore+"", 8);
                empty = false;
              } else strConfScore = "     ---";
              firstChar = false;
            }
          }

          // ParamCatID is turned back into a 0-based index and located in charIdents. wasNull()
          // refers to that getInt, so LEFT JOIN rows without a Param leave the epoch's entries
          // unset.
          int index = Search.scan(charIdents, rs.getInt(parCatNum)-1);
          if (!rs.wasNull()) {
            vals[index] = rs.getDouble(valNum);
            charExists[index] = true;
            empty = false;
            qLetters[index] = rs.getString(qLetNum).charAt(0);
            dLetters[index] = rs.getString(dLetNum).charAt(0);
          }
        }
      }

      // The loop flushes an epoch only when the next timestamp arrives, so the last epoch is
      // written here under the same conditions.
      if (prevTime != null && (mf.charsShowEmpty || !empty) && include) {
        times.add(prevTime);

        sb.setLength(0);
        sb.append(prevTime.toFormatUT(OptionFrame.timeFormat));
        if (mf.charsShowCScore) sb.append(strConfScore);
        sb.append(builtOutputLine(
            canvas.listOfSelected,
            charExists,
            vals, qLetters,
            dLetters,
            values,
            mf.charsShowQDletters)
        );
        taTextPresentation.append(sb.toString());
      }

      // Each printed epoch added one value to every list, so the first list's size is the number
      // of printed rows; for example, three printed epochs give an [n][3] array that matches
      // canvas.times.
      int numberOfScalings = values.get(0).size();
      canvas.selectedValues  = new double[canvas.listOfSelected.size()][numberOfScalings];

      for (int i = 0; i < canvas.listOfSelected.size(); i++)
        for (int j = 0; j < numberOfScalings; j++) canvas.selectedValues[i][j] = values.get(i).get(j);

      canvas.times = times.toArray(new TimeScale[times.size()]);

      if ( mf.charsShowStatistics ) {
        tmpStr = "\n";
        tmpStr += calcStatistics(sl, canvas, mf.charsShowQDletters);
        taTextPresentation.append(tmpStr);
      }

    } catch ( Exception ex ){ ex.printStackTrace(); return; }
      finally { wait.dispose(); }
  }

  /**
   * Formats one epoch as padded columns ending in a newline, to be appended after the time and
   * C-score. As a side effect, it appends each value, or 9999 when absent, to the matching list in
   * values.
   */
  private static StringBuilder builtOutputLine(
      List<Integer> charIDs,
      boolean[] charExists,
      double[] vals,
      char[] qLetters, char[] dLetters,
      List<List<Double>> values,
      boolean showQDletters
  ){
    StringBuilder sb = new StringBuilder(512); // initial size 512, mutable sequence of characters
    int numberOfChars = charIDs.size();
    for(int i = 0; i<numberOfChars; i++){
      double paramValue;
      char qLetter;
      char dLetter;

      if (charExists[i]){
        paramValue = vals[i];
        qLetter = qLetters[i];
        dLetter = dLetters[i];
      } else {
        // 9999 marks a missing value; it is checked against Scalings.no_value() below and is still
        // stored in values.
        paramValue = 9999;
        qLetter = '-';
        dLetter = '-';
      }

      int iParam = charIDs.get(i);
      if ( iParam == 31 ) { // values below 50 are treated as missing for this characteristic
        if ( paramValue < 50.0 ) paramValue = 9999;
      }
      values.get(i).add(paramValue);

      String s;
      // Values at or above the characteristic's no-value threshold print as dashes. Otherwise
      // CH.FORMAT gives the width and decimals: {6,2} builds "%6.2f", turning 3.456 into "  3.46",
      // which is then padded to width 7, or to 10 with the two letters.
      if ( paramValue >= Scalings.no_value(iParam) ) {
        s = "---";
        if ( showQDletters ) s += " --";
      } else {
        s =
            Formatter.format(
                "%"+CH.FORMAT[iParam][0]+"."+CH.FORMAT[iParam][1]+"f",
                paramValue
            );
        if ( showQDletters ) s += " "+qLetter+dLetter;
      }
      sb.append(
          Formatter.padLeft(
            s,
            CH.FORMAT[iParam][0]+(showQDletters?4:1))
      );
    }
    sb.append("\n");
    return sb;
  }

}
