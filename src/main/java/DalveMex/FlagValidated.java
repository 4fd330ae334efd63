/*
 * Flags data requests as validated once all their data are scaled by a human, and mails a report
 * for each one. Requests are walked in selection order; the client and the location are re-read
 * only when their IDs change from the previous request. A validated request gets a report, and
 * only a report that is created leads to the flag and to inclusion in the client's next batched
 * mail. Requests not fully scaled are written to a not-validated list file, which is deleted when
 * the list is empty.
 */
package DalveMex;

import CyvaVo.Location;

import General.Dir;
import General.Util;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class FlagValidated {

  /**
   * File in the output directory that lists requests still waiting for human scaling; it is
   * rewritten or deleted on every run.
   */
  private static final String NOT_VALIDATED_REQUEST = "NotValidatedRequests.TXT";

  private Location location;
  private Client client;

  void run(DalveMex_ControlPar cp){
    try{
      cp.db.commit();
      Statement st=cp.db.createStatement();

      Requests requests = Requests.selectNeedValidated(st);

      int locationID = -1;
      int clientID = -1;
      String clientName = "";
      Request request = null;
      String strListOfNotValidated = "";

      List<Report> reports = new ArrayList<Report>(1000);

      for(int i=0; i<requests.size(); i++) {
        try{
          request = requests.get(i);
          // Reports are mailed per run of consecutive requests with the same client ID; a client
          // change first sends the previous client's batch.
          if(clientID != request.getClientID()){
            if(reports.size() > 0){
              DalveMex_Util.reportEmail(cp,reports,false);
              reports.clear();
            }
            client = Client.read(st, request.getClientID());
            clientID = request.getClientID();
            clientName = client.getShortName();
          }
          if(locationID != request.getLocationID()){
            location = Location.read(st, request.getLocationID());
            locationID = request.getLocationID();
          }
          if(request.isAllScaledByHuman(st)){
            // ready - send report
            Report report = Report.createInstance(cp,request);
            // The flag is set only when a report could be created; otherwise the request is
            // selected again on the next run.
            if(report.createReport()){
              request.updateFlagValidate(st);
              reports.add(report);
            }
          } else {
            String tmpLine = location.name +
                             " (URSI - " + location.ursiCode + ") " +
                             "from " + request.getStartUT().toShortUT() +
                             " to " + request.getEndUT().toShortUT() +
                             " not validated" + '\n';
            // Duplicates are detected on the line without the client name, so identical station
            // and period lines are listed only once even across clients.
            if(strListOfNotValidated.indexOf(tmpLine) < 0){
              strListOfNotValidated += clientName + ", " + tmpLine;
            }
          }
          // Each request is committed on its own; an SQL error rolls back only that request and
          // processing continues.
          cp.db.commit();
        } catch(SQLException ex){
          cp.db.rollback();
          Util.showError("Flag validate. ClientID " + request.getClientID()
                         + ", StationID " + request.getLocationID()
                         + ", from " + request.getStartUT().toShortUT()
                         + " to " + request.getEndUT().toShortUT());
          Util.printThreadStackTrace(ex);
        }
      }

      // Sends the last client's batch, which the client-change check inside the loop never
      // reaches.
      if(reports.size() > 0)
        DalveMex_Util.reportEmail(cp,reports,false);
      if(strListOfNotValidated.length() > 0){
        Dir outputDir = new Dir(cp.getOutputDir());
        if(!outputDir.putStrToLocalDir(strListOfNotValidated, NOT_VALIDATED_REQUEST)){
          Util.showError("Error of file creation: " + NOT_VALIDATED_REQUEST 
            +'\n' +"Content:\n" + strListOfNotValidated);
        }
      }else{
        // Removes a list left by an earlier run once every request has been validated.
        File f = new File(cp.getOutputDir(), NOT_VALIDATED_REQUEST);
        f.delete();
      }
    } catch(SQLException ex){
      Util.showError("Flag validate error:");
      Util.printThreadStackTrace(ex);
    }
  }
}
