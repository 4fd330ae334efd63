/*
 * Re-creates and emails reports for validated requests that received human scaling after
 * validation. Requests arrive ordered by client and then start time, so a change of client ID
 * sends the reports gathered so far as one email batch. Each report that succeeds marks its
 * request validated again and commits before the next request.
 */
package DalveMex;

import General.Util;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

//RecreateReport
//****************************************************************************//
public class RecreateReport
{
 void run(DalveMex_ControlPar cp)
 {

  try
   {
    // Committing first means the rollback in the loop discards only work from the failing request.
    cp.db.commit();
    Statement statement=cp.db.createStatement();
    Requests requests=Requests.selectForUpdatedScaling(statement);
    Request
						request=null;
    // The value -1 makes the first request count as a client change; the batch is still empty
    // then, so nothing is emailed.
    int clientID=(-1);
    Report report;
    List<Report> reports=new ArrayList<Report>(1000);
    for (int i=0; i<requests.size(); i++)
     try
      {
       request=requests.get(i);
       if (clientID!=request.getClientID())
        {
         if (reports.size()>0)
          {
           DalveMex_Util.reportEmail(cp,reports,true);
           reports.clear();
          }
         clientID=request.getClientID();
        }
       // An unknown report format raises a RuntimeException, which is not caught here and ends the
       // whole run.
       report=Report.createInstance(cp,request);
       if (report.createReport())
        {
         request.updateFlagValidate(statement);
         reports.add(report);
         cp.db.commit();
        }
      }
     catch (SQLException ex)
      {
       cp.db.rollback();
       Util.showError("Recreate report error. Station ID "+request.getLocationID());
       Util.printThreadStackTrace(ex);
       // The client's reports committed before the failure stay in the batch and are still
       // emailed.
      }
   // Sends the last client's batch, since no later client change is left to flush it.
   if (reports.size()>0)
    {
     DalveMex_Util.reportEmail(cp,reports,true);
    }
   }
  catch (SQLException ex)
   {
    Util.showError("Recreate report error:");
    Util.printThreadStackTrace(ex);
   }

 }
}
//****************************************************************************//
