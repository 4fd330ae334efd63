/*
 * Loads lists of Request rows, and each selector filters on the status flags so that a processing
 * stage sees only the requests it still has to handle. fill runs one joined query and builds a
 * fresh Request for each row; ordering defaults to ClientID and StartUT. selectForUpdatedScaling
 * finds validated requests whose validation time is earlier than the latest human scaling
 * submission for a measurement at the same location within the request's interval, end included.
 */
package DalveMex;

import General.Records;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

//Requests
//****************************************************************************//
public class Requests extends Records<Request>
{

//--------------------------------- открытые функции
 @Override
 public void fill(Statement statement, String whereStr, String orderBy)
                                                        throws SQLException
 {

  // This first Request only supplies the query; each row fills a new object, so every list element
  // is distinct.
  Request r=new Request();
  try (ResultSet rs=r.select(statement,whereStr,orderBy))
   {
    while (rs.next())
     {
      r=new Request();
      Request.fill(r,rs);
      add(r);
     }
   }

 }

//--------------------------------- статические функции
 public static Requests selectNeedRequested(Statement statement)
                                                throws SQLException
 {
  Requests requests=new Requests();
  requests.fill(statement,"r.Requested=0");
  return requests;
 }

 public static Requests selectNeedAcquired(Statement statement)
                                               throws SQLException
 {
  Requests requests=new Requests();
  requests.fill(statement,"r.Requested=1 AND r.Acquired=0");
  return requests;
 }

 public static Requests selectNeedValidated(Statement statement)
                                                throws SQLException
 {
  Requests requests=new Requests();
  requests.fill(statement,"r.Requested=1 AND r.Acquired=1 AND r.Validated=0");
  return requests;
 }

 public static Requests selectDone(Statement statement)
                                       throws SQLException
 {
  Requests requests=new Requests();
  requests.fill(statement,"r.Validated=1");
  return requests;
 }

 public static Requests selectForUpdatedScaling(Statement statement)
                                                throws SQLException
 {
  // When no human scaling exists in the interval, MAX yields NULL, the comparison is not true, and
  // the request is not selected.
  StringBuilder
  sb=new StringBuilder(256).append("r.Validated=1 AND r.ValTimeLT<");
  sb.append("(SELECT MAX(sh.SubmissionUT) FROM ScalingHeader sh JOIN Measurement m ON sh.MeasurementID=m.Ident").
     append(" JOIN Scaler s ON sh.ScalerID=s.Ident").
     append(" WHERE r.LocationID=m.LocationID AND m.TimeUT>=r.StartUT AND m.TimeUT<=r.EndUT AND s.Human=1)");
  Requests requests=new Requests();
  requests.fill(statement,sb.toString());
  return requests;
 }

//****************************************************************************//
}
//****************************************************************************//
