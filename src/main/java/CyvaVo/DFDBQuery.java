/*
 * Loads measurement lists for one or more locations over a time window into up to four optional
 * containers. For each location ID the MeasListInfo query yields rows. Each row becomes a DFT
 * record when raw data exists, and a SKY or DVL record when its expert ID is non-negative. Each
 * record is offered to every non-null container of its kind and to ddList. A second statement is
 * shared by the location and DVL lookups, and unless console mode is on a wait window shows
 * progress. The returned flags report which data kinds changed or were added and whether an SQL
 * error ended the load.
 */
package CyvaVo;

import General.ControlPar;
import General.FirebirdUtil;
import General.TimeScale;
import General.WaitWindow;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class provides a method for reading the drift data
 * from the database.
 */

public class DFDBQuery 
{
  // service objects
  private ControlPar cp;
  /**
   * Any of the four containers may be null; null ones are skipped and their flags stay unset.
   */
  private DriftDataList ddList; // read data
  private DFTData dftData; // read data
  private SKYData skyData; // read data
  private DVLData dvlData; // read data

  public DFDBQuery(ControlPar cp, DriftDataList ddList, DFTData dftData, 
                   SKYData skyData, DVLData dvlData) 
  {
    this.cp = cp;
    this.ddList = ddList;
    this.dftData = dftData;
    this.skyData = skyData;
    this.dvlData = dvlData;
  }
  /**
   * Opens data from the database
   * @param dfQuery -- DFQuery object
   * @param addSessions -- if true, then new data will be added to
   * existing, else existing data will be replaced with new data
   * @return -- flags describing the changed and added data
   * and whether an error occurred
   */
  public OpenDriftDataFlags openFromDatabase(DFQuery dfQuery, boolean addSessions) 
  { 
    DFDBConnect connect = (DFDBConnect)cp.getDbConnect();
    OpenDriftDataFlags openFlags = new OpenDriftDataFlags();
    ResultSet rs = null;
    DFLocation location = null;
    Station station = null;
    DFTRecord dftRecord = null;
    SKYRecord skyRecord = null;
    DVLRecord dvlRecord = null;
    // DFLocation.read runs only when a row's location ID differs from the previous row's, even
    // across stations.
    int prevLocnID = -1;
    int locnID = -1;
    Statement statement = null;
    Statement statement2 = null;
    DFTEntryLocation dftEntryLocation = null;
    SKYEntryLocation skyEntryLocation = null;
    int measID = -1;
    
    int[] locIDs = dfQuery.getLocationsIDs();
    // Station names are read in step with locIDs and used only for the wait-window title.
    String[] stationNames = dfQuery.getURSIcodes();
    int stQty = locIDs.length;
    TimeScale minTime = dfQuery.getMinTime();
    TimeScale maxTime = dfQuery.getMaxTime();
    // totCount is the progress denominator, one full time span per station: two stations with a
    // span of 100 give 200.
    double totLengthInMin = maxTime.diffIn(12, minTime);
    double totCount = (double)stQty * totLengthInMin;
    double doubleInd = 0.;
    WaitWindow ww = null;
    
    if(! cp.isConsoleMode()) {

      ww = new WaitWindow(null, "Loading from database...", true);
      if(stQty > 1) ww.setTitleStart(stationNames[0] + " - ");
      ww.setProgressBarValue(0.);
      ww.setVisible(true);
    }
    
    // if this is a new session, we must initiate data
    if(! addSessions) { // reset old data
      // Without addSessions every non-null container is emptied, and the three typed ones are
      // flagged changed even if nothing is then loaded.
      if(ddList != null) ddList.initData();
      if(dftData != null) {
        dftData.initData();
        openFlags.setDFTDataChanged(true);
      }
      if(skyData != null) {
        skyData.initData();
        openFlags.setSKYDataChanged(true);
      }
      if(dvlData != null) {
        dvlData.initData();
        openFlags.setDVLDataChanged(true);
      }
    }
    
    try  {

      for(int stInd = 0; stInd < stQty; stInd++) {

        String queryStr = "SELECT MeasID,LocID,TimeUT,DExists,SBest,VBest" +
                          " FROM MeasListInfo(" + locIDs[stInd] + ",'" +
                          minTime.toTimestamp() +
                          "','" + maxTime.toTimestamp() + "')";
        statement = connect.createStatement();
        // A second statement serves the nested lookups, since running another query on statement
        // would close rs.
        statement2 = connect.createStatement();
        rs = statement.executeQuery(queryStr);
        while (rs.next()) {
          measID = rs.getInt(1); // 1 based
          locnID = rs.getInt(2);
          TimeScale timeRec = FirebirdUtil.getTime(rs, 3);
          // DExists above zero means raw data exists; SBest and VBest are expert IDs, and a
          // negative one skips that record type.
          boolean rawExists = (rs.getInt(4) > 0);
          int skyExpertID = rs.getInt(5);
          int dvlExpertID = rs.getInt(6);
          if((locnID != prevLocnID)) {
            location = DFLocation.read(statement2, locnID);
            station = new Station(location.sid,
                                      location.ursiCode,
                                      location.name,
                                      location.lat,
                                      location.lon);
            prevLocnID = locnID;
          }

          if((dftData != null) ||
             (ddList != null)) {
            if(rawExists) {
              // DFT and SKY records carry only a locator (connection source, measurement ID and,
              // for SKY, the expert ID), with the measurement time in minutes.
              dftRecord = new DFTRecord();
              dftEntryLocation = new DFTEntryLocation();
              dftEntryLocation.setConnectContainter(cp);
              dftEntryLocation.setMeasurementId(measID);
              dftRecord.setLocation(dftEntryLocation);
              dftRecord.setTime(timeRec.getTimeInMinutes());
              if(dftData != null) {
                // On acceptance the record's station is replaced by the container's own Station
                // found by URSI code.
                if(dftData.add(dftRecord, station)) {
                  openFlags.setDFTDataAdded(true);
                  dftRecord.setStation((Station)dftData.getStation(dftData.getStationIndex(station.getUrsi())));
                }
              }
              if(ddList != null) {
                // ddList slot 0 takes DFT records, slot 1 SKY and slot 2 DVL.
                if(ddList.add(dftRecord, 0, station)) {
                  openFlags.setDFTDataAdded(true);
                }
              }
            }
          }
          if((skyData != null) ||
             (ddList != null)) {
            if(skyExpertID >= 0) {
              skyRecord = new SKYRecord();
              skyEntryLocation = new SKYEntryLocation();
              skyEntryLocation.setConnectContainter(cp);
              skyEntryLocation.setMeasurementId(measID);
              skyEntryLocation.setExpertId(skyExpertID);
              skyRecord.setLocation(skyEntryLocation);
              skyRecord.setTime(timeRec.getTimeInMinutes());
              if(skyData != null) {
                if(skyData.add(skyRecord, station)) {
                  openFlags.setSKYDataAdded(true);
                  skyRecord.setStation((Station)skyData.getStation(skyData.getStationIndex(station.getUrsi())));
                }
              }
              if(ddList != null) {
                if(ddList.add(skyRecord, 1, station)) {
                  openFlags.setSKYDataAdded(true);
                }
              }
            }
          }
          if((dvlData != null) ||
             (ddList != null)) {
            if(dvlExpertID >= 0) {
              // DVL records are read in full here, through statement2, for this measurement and
              // expert.
              dvlRecord = connect.getDVLRecord(statement2, measID, dvlExpertID);
              if(dvlData != null) {
                if(dvlData.add(dvlRecord, station)) {
                  openFlags.setDVLDataAdded(true);
                  dvlRecord.setStation((Station)dvlData.getStation(dvlData.getStationIndex(station.getUrsi())));
                }
              }
              if(ddList != null) {
                if(ddList.add(dvlRecord, 2, station)) {
                  openFlags.setDVLDataAdded(true);
                }
              }
            }
          }
          if(! cp.isConsoleMode()) {
            // Two stations of span 100 and a row 50 into the second give (100 + 50) / 200 = 0.75.
            doubleInd = (double)(stInd) * totLengthInMin + timeRec.diffIn(12, minTime);
            ww.setProgressBarValue(doubleInd/totCount);
          }
        }
        // Resources of every station but the last are closed here before being replaced; the last
        // ones, or those open at an exception, are closed in finally.
        if(stInd < stQty - 1) {

          DBConnect.close(rs);
          DBConnect.close(statement);
          DBConnect.close(statement2);
          if(! cp.isConsoleMode()) ww.setTitleStart(stationNames[stInd + 1] + " - ");

        }
      }
      if(! cp.isConsoleMode()) ww.setProgressBarValue(1.);
    }
    catch (SQLException e) {
      
      // An SQL error ends the whole load, but records already added stay and their flags remain
      // set.
      openFlags.setErrorOccurred(true);
      System.out.println(e.toString());
    }
    finally {
      
      if (rs != null) DBConnect.close(rs);
      if (statement != null) DBConnect.close(statement);
      if (statement2 != null) DBConnect.close(statement2);
    }
    
    // Added data implies changed data.
    if(openFlags.getDFTDataAdded()) openFlags.setDFTDataChanged(true);
    if(openFlags.getSKYDataAdded()) openFlags.setSKYDataChanged(true);
    if(openFlags.getDVLDataAdded()) openFlags.setDVLDataChanged(true);
    
    if(! cp.isConsoleMode()) {
      
      ww.dispose();
      ww = null;
    }
    return openFlags;
  }
  
}
