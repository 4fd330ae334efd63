/*
 * Flags data-acquisition requests whose measurements are now in the database, downloading missing
 * days from each station first. For each pending request, run computes the window of days whose
 * data should exist and loads every day that has no measurements via loadIntoDatabase. A request
 * is flagged and committed only if some measurements exist; otherwise the transaction is rolled
 * back and the request is added to a no-data list. Flagged requests not yet scaled by a human are
 * gathered by addForValidation into a per-client station list, which sendValidationRequest mails
 * to scalers. The no-data list is written to a file in the output directory.
 */
package DalveMex;

import DIDB_Fill.DIDB_Fill_ControlPar;

import CyvaVo.LocProperty;
import CyvaVo.Location;
import CyvaVo.didb.DIDBConnect;

import General.ApplicationProperties;
import General.Dir;
import General.EMail;
import General.FC;
import General.FiledescFilter;
import General.FilerWithMask;
import General.ParsedFTPAddr;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.mail.MessagingException;

public class FlagAcquired {

  /**
   * Name of the no-data report in the output directory; each run either rewrites it or deletes it,
   * so it only lists the latest run's requests.
   */
  final static String REQUESTS_WITH_NO_DATA = "RequestsWithNoData.TXT";

  /**
   * Set at the start of run and read by loadIntoDatabase and sendValidationRequest, so those
   * helpers must only be called from within run.
   */
  private DalveMex_ControlPar cp;

  void run(DalveMex_ControlPar cp){

    try{
      this.cp = cp;

      // Ends any open transaction before the selection, so the statement does not run inside
      // leftover uncommitted work.
      cp.db.commit();
      Statement st=cp.db.createStatement();

      Requests requests = Requests.selectNeedAcquired(st);

      Request request = null;
      String strListOfNoData = "";

      StringBuilder stationList = new StringBuilder(500);

      Client client = null;
      int clientID = -1;
      for(int i=0; i<requests.size(); i++) {
        Exception exception = null;
        try{
          request = requests.get(i);
          // Committing before reread lets the check below see the request's current flag, so a
          // request flagged since the selection is skipped.
          cp.db.commit();
          request.reread(st);
          if(request.getAcquired() != 0)
            continue;
          // The flag is set in the still-open transaction; it is rolled back with the rest when no
          // data is found, and committed when data exists.
          request.updateFlagAcquire(st);

          // Validation mails are batched per run of consecutive requests with the same client ID;
          // when the ID changes, the previous client's list is mailed and a new one started. If
          // requests from one client are not consecutive, that client gets several mails.
          if(request.getClientID() != clientID){
            if(stationList.length() > 0){
              sendValidationRequest(client, stationList);
            }
            stationList.setLength(0);
            clientID = request.getClientID();
            client = Client.read(st, request.getClientID());
          }

          LocProperty locProperty = LocProperty.read(st, request.getLocationID());

          // latest time for which data should already be available
          // (end of today minus the data delay)
          TimeScale currentTime = new TimeScale();
          // Example: with dataDelayDays 2, this is the end of the day two days before today, so
          // data newer than that are not expected yet.
          TimeScale latestAvailableTime = currentTime.endOfDay();
          latestAvailableTime.add(Calendar.DAY_OF_YEAR, -locProperty.dataDelayDays);

          // earliestAvailableTime - oldest time for which data are still kept
          TimeScale earliestAvailableTime;
          // With dataKeepDays 30, the lower bound is the end of the day 31 days ago; with zero or
          // a negative value, a TimeScale built from 0L is used instead.
          if(locProperty.dataKeepDays > 0){
            earliestAvailableTime = currentTime.endOfDay();
            earliestAvailableTime.add(Calendar.DAY_OF_YEAR, -locProperty.dataKeepDays-1);
          } else {
            earliestAvailableTime = new TimeScale(0L);
          }

          // Set when any single day fails to load; the request is then treated as having no data
          // even if other days loaded.
          boolean loadError = false;
          Location location = Location.read(st, request.getLocationID());
          // for any request -- if any suitable time exists in alotted period
          if(request.getEndUT().before(latestAvailableTime)
               && request.getEndUT().after(earliestAvailableTime)){
            request.startDaySeparation();
            // data are loaded day by day, skipping days already in DB
            while(request.isNextDay()){
              if(!DIDBConnect.isMeasurementsInTimeRange(st,
                                                        request.getLocationID(),
                                                        request.getNextDayFrom(),
                                                        request.getNextDayTo())){
                // no measurements, need to load them
                if(!loadIntoDatabase(client.getShortName(), location, locProperty, 
                                     request.getNextDayFrom(), 
                                     request.getNextDayTo())){
                  loadError = true;
                }
              }
            }
          }
          // Rolling back here also undoes the acquired flag set earlier, so the request is
          // selected again on the next run.
          if(loadError || !request.anyMeasurementsExist(st)){
            // nothing found, don't flag acquire this request
            // append request with the filename RequestsWithNoData.TXT
            cp.db.rollback();
            // One line per request: client short name, station name and URSI code, and the
            // requested period.
            strListOfNoData += client.getShortName() +
                               "," +
                               location.name +
                               " (" + location.ursiCode + ")" +
                               " from " +
                               request.getStartUT().toShortUT() +
                               " to " +
                               request.getEndUT().toShortUT() +
                               " no data found" + '\n';
          } else {
            // we have some data for this request, we can flag acquire and
            // add request for validation if it is needed
            request.updateFlagAcquire(st);
            // Committed before the validation step so the flag survives a later error for this
            // request.
            cp.db.commit();
          
            // Requests fully scaled by a human need no validation, so they are not added to the
            // mail.
            if(request.isAllScaledByHuman(st)) {
              // already scaled by human, no validation needed
              continue; // nothing to do with this request
            }
            // ask scalers to validate this request
            addForValidation(request, location, stationList);
          }
        } catch(SQLException ex){
          exception = ex;
        } catch(MessagingException ex){
          exception = ex;
        }
        // Errors for one request are logged and its transaction is rolled back, and the loop moves
        // on; if the rollback itself throws, the outer catch ends the whole run.
        if(exception != null){
          cp.db.rollback();
          Util.showError("Flag acquire error. Station ID "
                         + request.getLocationID());
          Util.printThreadStackTrace(exception);
        }
      }

      // Mails the list of the last client group, which the client-change check inside the loop
      // never reaches.
      if(stationList.length() > 0)
        sendValidationRequest(client, stationList);
      if(strListOfNoData.length() > 0){
        Dir outputDir = new Dir(cp.getOutputDir());
        if(!outputDir.putStrToLocalDir(strListOfNoData, REQUESTS_WITH_NO_DATA)){
          Util.showError("Error of file creation, "+REQUESTS_WITH_NO_DATA);
        }
      }else{
        // With no requests lacking data, a report left by an earlier run is removed so it does not
        // show stale entries.
        File f = new File(cp.getOutputDir(), REQUESTS_WITH_NO_DATA);
        f.delete();
      }
    } catch(SQLException ex){
      Util.showError("Flag acquire error");
      Util.printThreadStackTrace(ex);
    }
  }

  /**
   * Returns <code>true</code> if all files were copied, at least one was
   * copied and the ingestion into the database succeeded
   * @throws SQLException
   */
  private boolean loadIntoDatabase(String clientShortName, Location location,
                                LocProperty locProperty,
                                TimeScale from,
                                TimeScale to) throws SQLException{
    // Returns true only if the copy reported success, no file was left uncopied, at least one file
    // was copied, and ingestion then succeeded.
    boolean result = false;

    if(locProperty.getPath == null) {
      Util.showError("No getPath for location: " + location.ursiCode);
      return result;
    }
    // A blank getPath is rejected without an error message, unlike a null one.
    if(locProperty.getPath == null
        || locProperty.getPath.length() == 0) return result;
    
    String dirSeparator;
    // FTP paths always use "/", while local paths use the platform separator, so the split below
    // finds the right last separator.
    if(ParsedFTPAddr.isFTPProtocol(locProperty.getPath))
      dirSeparator = "/";
    else
      dirSeparator = File.separator;

    int lastDirSep = locProperty.getPath.lastIndexOf(dirSeparator);
    if(lastDirSep < 0) {
      Util.showError("No directory separator in getPath for location: " + location.ursiCode);
      return result;
    }
    // Example: a getPath of "/data/st/AB*.SAO" splits into the directory "/data/st" and the mask
    // "AB*.SAO".
    String path = locProperty.getPath.substring(0, lastDirSep);
    String fileMask = locProperty.getPath.substring(lastDirSep+1);

    // The filter limits the listing to files that match the mask and fall within the day from..to.
    FiledescFilter filter = FilerWithMask.createFiledescFilterByMask(
      fileMask, from, to, false);
    // create path descriptor
    Dir dir = new Dir(path, filter);
    dir.setUser(locProperty.getUserName, locProperty.getPassword);

    Dir dirTo = new Dir(cp.getInputDir());
    FilerWithMask filer = new FilerWithMask(dir, dirTo, from, to);
    // The input directory is emptied before copying so that only this day's files are ingested; it
    // is emptied again at the end.
    Dir.purgeLocalDir(cp.getInputDir());
    result = filer.copyFiles();
    logCopy(clientShortName, location.ursiCode, from, to, filer);
    if(result){
      // Even if copyFiles succeeds, a partial copy or an empty match counts as failure, and
      // nothing is ingested.
      result = filer.getIndOfNotCopied().length == 0
        && filer.getQtyOfCopied() > 0;
    }
    if(result){
      // The ingest step is configured through an ini file: stored settings are loaded, the
      // directories and log name are overwritten, and the file is saved before the ingest reads it
      // through the "/i:" argument.
      String appUnitFileName = "DalveMex_Fill";
      String iniFile = appUnitFileName + ".ini";
      String logFile = appUnitFileName + ".log";

      ApplicationProperties properties =
        new ApplicationProperties(iniFile, "");

      properties.load();
      properties.put("TempDir", cp.getTempDir());
      properties.put("DataInputDir", cp.getInputDir());
      properties.put("LogFileName", logFile);
      properties.put("UseDirRecursively", false);
      properties.put("UseSpecExtensions", false);
      properties.save(); // save necessary info for ApplicationUnit

      // for send an information to DalveMex main window
      Util.showMsg("Ingesting data for: " + location.name);

      // start another class to upload files into database
      String[] par = {"/i:" + iniFile};
      // The ingest runs with this application's database URL, credentials and log output area.
      DIDB_Fill_ControlPar fillControlPar = 
        new DIDB_Fill_ControlPar(par);
      fillControlPar.taLogOutput = cp.taLogOutput;
      fillControlPar.user = cp.user;
      fillControlPar.password = cp.password;
      fillControlPar.databaseURL = cp.databaseURL;
    
      DIDB_Fill.MainProcess load = new DIDB_Fill.MainProcess(cp.mainFrame, fillControlPar);
      result = load.startLoadProcess();

      if(result) {
        Util.showMsg("Ingestion done.");
      } else {
        Util.showError("Ingestion failed.");
      }
    } else
      Util.showWarn("Nothing was ingested: " + location.name);

    Dir.purgeLocalDir(cp.getInputDir());
    return result;
  }

  /**
   * appends a string describing request into stationList.
   * Reported stations (stationList) are used in the e-mail message addresed
   * to scalers. It requests to validate data from requested stations.
   *
   * @throws SQLException
   * @throws MessagingException
   */
  private void addForValidation(Request request, Location location,
                                StringBuilder stationList)
    throws SQLException, MessagingException{
    // Each entry is one line: station name, URSI code and the requested period;
    // sendValidationRequest inserts the whole list into the mail body.
    stationList.append(
      location.name + " (" + location.ursiCode + ") " +
      "from " + request.getStartUT().toShortUT() +
      " to " + request.getEndUT().toShortUT() + "\n");
  }
  
  /**
   * Send message 'validation request' to team scalers
   *
   */
  private boolean sendValidationRequest(Client client, StringBuilder stationList){

    // Built from the auto-response settings in cp.
    EMail eMail =
      new EMail(cp.getAutoResponseSMTP(), cp.getAutoResponseFrom(),
                cp.getAutoResponseEMail(),
                cp.getAutoResponsePassword(), false);

    // Defaults used when the client has no scaler e-mails: the mail goes to the admin, copied to
    // the PI, and is addressed to "scalers".
    String[] cc = {cp.getPIEMail()};
    String[] to = {cp.getAdminEMail()};
    String scalersName = "scalers";

    // scalers distribution list
    String[][] allScalersEmailName = 
                           DalveMex_Util.getAllScalersEMailName(cp, client);
    // [0] - array of emails, [1] - array of names
    if(allScalersEmailName[0] != null) {
      // When scalers exist, they become the recipients and are greeted by name, and both the admin
      // and the PI are copied.
      scalersName = DalveMex_Util.toList(allScalersEmailName[1]);
      cc = new String[]{cp.getAdminEMail(), cp.getPIEMail()};
      to = allScalersEmailName[0];
    }

    StringBuilder sb = new StringBuilder(1000);
    sb.append("Dear " + scalersName + ",\n\n");
    sb.append("This is to inform you that the Digisonde data for station(s):\n");
    sb.append(stationList);
    sb.append("are successfully acquired and now available for validation.\n\n");
    sb.append("Thank you,\n");
    sb.append("DalveMex Data Availability Monitor\n");
    sb.append("UMLCAR\n");

    eMail.setCC(cc);
    // Send failures are logged, not thrown, and the method returns true in every case, so a failed
    // mail never rolls back the acquired flags.
    try{
      eMail.post(sb.toString(), to, "Digisonde data are available for validation");
      Util.showMsg("Scalers was asked to validate data for: \n" + stationList);
    } catch(MessagingException e) {
      Util.showError(e.toString());
      Util.showError("during sending e-mail "
        +"\"scalers was asked to validate data for: ...\"");
      Util.printThreadStackTrace(e);
    }
    return true;
  }

  private void logCopy(String clientShortName, String ursiCode, TimeScale from, TimeScale to, FilerWithMask filer){

    Util.showMsg("RESULT FOR COPYING FOR REQUEST:");
    Util.showMsg("  " + clientShortName + ", " + ursiCode + ", " +
                    from.toHumanUT() + " - " + to.toHumanUT());

    // On a failed copy, every reported error is listed, and then every uncopied file name, looked
    // up by its index in the file descriptor array.
    if(!filer.getResult()){
      String msg = "There were errors during copying:";
      for(String error : filer.getErros()) {
        msg += "\n" + error;
      }
      Util.showError(msg);

      if(filer.getIndOfNotCopied().length > 0){
        msg = "Files that haven't been copied:";
        for(int i=0; i<filer.getIndOfNotCopied().length; i++) {
          msg += "\n" + filer.getFileDesc()[filer.getIndOfNotCopied()[i]].name;
        }
        Util.showWarn(msg);
      }

    } else if(filer.getQtyOfCopied() > 0){
      Util.showMsg("All files have been copied successfully");
    }

    String msg = "Statistics:";
    // With zero elapsed seconds, the double division yields infinity or NaN rather than throwing.
    if(filer.getQtyOfCopied() == 0){
      msg += "\n  None have been copied";
    }else{
      msg += "\n  files copied - " + filer.getQtyOfCopied();
      msg += "\n  bytes copied - " + filer.getSizeCopied();
      msg += "\n  elapsed sec  - "+filer.getTotalInSeconds();
      msg += "\n  bytes / sec  - "+FC.DoubleToString(
        (double)filer.getSizeCopied()/(double)filer.getTotalInSeconds(),12,2);
    }
    Util.showMsg(msg);
  }

}
