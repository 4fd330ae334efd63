/*
 * Advances data requests to the requested state, asking each station for the needed Digisonde
 * mode. Requests that have already ended are flagged at once. For a request that has not ended and
 * has a system instrument ID other than 1, run loads its location, station properties and client
 * into fields. It then calls madeRequestToDigisonde when the station has a put path, and
 * askForDigisondeModeRequest otherwise. The request is flagged only when that call reports
 * success, and each request is committed or rolled back on its own.
 */
package DalveMex;

import CyvaVo.LocProperty;
import CyvaVo.Location;

import General.Dir;
import General.EMail;
import General.Filer;
import General.TimeScale;
import General.Util;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

import javax.mail.MessagingException;

public class FlagRequest {

  /**
   * These fields are set by run for the current request before either helper is called; both
   * helpers read them and take no location data as parameters.
   */
  private DalveMex_ControlPar cp;

  private Location location;
  private LocProperty locProperty;
  private Client client;

  void run(DalveMex_ControlPar cp){

    Statement st= null;

    try{
      // Lets the start and finish messages appear only if at least one request needed a mode
      // change.
      int startFlag = 0; // whether the start message has been shown

      this.cp = cp;
      cp.db.commit();
      st = cp.db.createStatement();

      Requests requests = Requests.selectNeedRequested(st);

      Request request = null;
      for(int i=0; i<requests.size(); i++) {
        boolean ready = false;
        TimeScale currentTime = new TimeScale();
        Exception exception = null;
        try{
          request = requests.get(i);

          // A request whose period has already ended can no longer be served, so it is flagged
          // without contacting the station.
          if(request.getEndUT().before(currentTime)){
            // too old: flag it as requested, nothing else to do
            request.updateFlagRequest(st);
          } else if(request.getSysInstrID() != 1){

            if(startFlag == 0){
              Util.showMsg("Started digisonde mode request");
              startFlag = 1;
            }

            location = Location.read(st, request.getLocationID());
            locProperty = LocProperty.read(st, request.getLocationID());
            client = Client.read(st, request.getClientID());

            // if we can automatically send it to -- do it
            if(locProperty.putPath==null || locProperty.putPath.equals("")){
              // try to send an e-mail to operator
              currentTime.add(Calendar.DAY_OF_YEAR, 3);
              if(request.getStartUT().after(currentTime))
                ready = askForDigisondeModeRequest(request);
            }else{
              ready = madeRequestToDigisonde(request);
            }
            if(ready){
              // for autoprocess or for sent E-mail
              request.updateFlagRequest(st);
            }
          }
          // Committed per request, so an error in a later request does not undo the flags already
          // set.
          cp.db.commit();
        } catch(SQLException ex){
          exception = ex;
        } catch(IOException ex){
          exception = ex;
        } catch(MessagingException ex){
          exception = ex;
        }
        // Rolls back only the failed request's work and goes on with the next one.
        if(exception != null){
          cp.db.rollback();
          Util.showError("Flag request error. Station ID "
                         + request.getLocationID());
          Util.printThreadStackTrace(exception);
        }
      }
      if(startFlag == 1)
        Util.showMsg("Finished digisonde mode request");

    } catch(SQLException ex){
      Util.showError("Flag request error:");
      Util.printThreadStackTrace(ex);
    } finally{
      // The statement is closed even when the run fails; a failure to close is only logged.
      if(st!= null){
        try{
          st.close();
        }catch(SQLException ex){
          Util.printThreadStackTrace(ex);
        }
      }
    }
  }

  /**
   *
   * @return always true, also when no operator e-mail is set
   */
  private boolean askForDigisondeModeRequest(Request request)
    throws SQLException, MessagingException {

    // Without an operator address the request is still reported as ready, so it is flagged without
    // any mail being sent.
    if(locProperty.operatorEMail == null)
      return true;

    // try to send e-mail
    EMail eMail =
      new EMail(cp.getAutoResponseSMTP(), cp.getAutoResponseFrom(),
                cp.getAutoResponseEMail(),
                cp.getAutoResponsePassword(), false);

    String text = "Dear " + locProperty.operatorName + ",\n\n";
    text +=
      "In support of the " + client.getCampaign() + " coordinated observation campaign,\n";
    text +=
      "please set the " + location.name + " Digisonde to the\n";
    text += client.getSysInstruction()+" for the period:\n\n";
    text += " From: " + request.getStartUT().toShortUT() + "\n";
    text += " To  : " + request.getEndUT().toShortUT() + "\n\n";
    text += "Thank you,\n";
    text += "DalveMex Data Availability Monitor\n";
    text += "UMLCAR\n";

    // The admin and the PI are copied on every operator mail.
    eMail.setCC(new String[]{cp.getAdminEMail(), cp.getPIEMail()});

    try{
      eMail.post(text, locProperty.operatorEMail, "Digisonde mode request");
      Util.showMsg("Change Digisonde mode request emailed to ");
    } catch(MessagingException e) {
      Util.showError(e.toString());
      Util.printThreadStackTrace(e);
      Util.showError("ERROR: Change Digisonde mode request emailed to ");
      // Rethrown so run rolls back and leaves the request unflagged, which means the mail is tried
      // again on the next run.
      throw e;
    }
    Util.showMsg(locProperty.operatorEMail);
    Util.showMsg(" Station: " + location.name
                 + ", URSI: " + location.ursiCode);
    Util.showMsg("Time UT: " + request.getStartUT().toShortUT()
                 + " - " + request.getEndUT().toShortUT());

    return true;
  }

    /**
     * Writes an RCR command file for the request and copies it
     * to the Digisonde's put path.
     *
     * @return true if the file was copied
     * @throws SQLException
     * @throws MessagingException
     * @throws IOException
     */
  private boolean madeRequestToDigisonde(Request request)
    throws SQLException, MessagingException, IOException {

    boolean result = false;
    // A separate statement is used for the command lookup and is closed even if the lookup fails.
    Statement st= cp.db.createStatement();
    String command;
    try{
      command = locProperty.getCommand(st, client.getSysInstrID());
    } finally{
      st.close();
    }

    // A station with no command for the client's instrument ID gets no file, and the request stays
    // unflagged.
    if(command == null)
      return result;
    Dir outputDir = new Dir(cp.getOutputDir());
    // The file holds a "v01" line with CRLF, then one line with start, end and command, separated
    // by commas.
    String requestToLocation = "v01\r\n"
      + request.getStartUT().toFormatUT("yyyy.MM.dd HH:mm:ss") + ", "
      + request.getEndUT().toFormatUT("yyyy.MM.dd HH:mm:ss") + ", "
      +command;
    // Named after the URSI code and the start time as year, day of year and time of day, so
    // requests for one station start with the same prefix.
    String rcrFilename = location.ursiCode + "_"
      +request.getStartUT().toFormatUT("yyyyDDDHHmmss") + ".RCR";
    outputDir.putStrToLocalDir(requestToLocation, rcrFilename);
    Dir digisondeDir = new Dir(locProperty.putPath);
    digisondeDir.setUser(locProperty.putUserName, locProperty.putPassword);
    Filer filer = new Filer(outputDir, digisondeDir);
    if(filer.connect()){
      result = filer.copy(rcrFilename);
      filer.disconnect();
      Util.showMsg("Request has been send to " + location.name);
    } else {
      Util.showError("Could not connect to " + location.name);
      // The local file is removed only when the connection fails; after a connection, the message
      // reports sending whether or not the copy succeeded.
      new File(cp.getOutputDir(), rcrFilename).delete();
    }
    return result;
  }

}
