/*
 * Base class for a report file built from one request. createInstance reads the client's report
 * format and returns a SaoReport for either SAO format or a TxtReport for the text format; any
 * other value throws. The constructor loads the client and the location through a SourcesList
 * bound to the shared database connection. Subclasses use these to write the report and to name
 * its file after the station and the request's UT interval.
 */
package DalveMex;

import CyvaVo.Location;
import CyvaVo.SourcesList;

import java.sql.SQLException;
import java.sql.Statement;

//Report
//****************************************************************************//
abstract public class Report
{

//--------------------------------- статические переменные
 public static final int SAO_REPORT=1;
 public static final int SAOXML_REPORT=2;
 public static final int TXT_REPORT=3;

//--------------------------------- переменные
 protected DalveMex_ControlPar
						cp;
 protected Request
						request;
 protected SourcesList
						sl;
 protected Client
						client;
 protected Location
						location;

//--------------------------------- конструктор
 protected Report(DalveMex_ControlPar cp, Request request)
                                                      throws SQLException
 {

  this.cp=cp;
  this.request=request;
  sl=new SourcesList("DalveMex");
  sl.setDIDBConnect(cp.db);
  Statement statement=sl.statement;
  client=new Client();
  client.fill(statement,request.getClientID());
  location=new Location();
  location.fill(statement,request.getLocationID());

 }

//--------------------------------- открытые функции
 abstract public String getFileExtension();

 /**
  * Returns true only when the report was produced; RecreateReport marks the request validated and
  * queues it for email only in that case.
  */
 abstract public boolean createReport();

 /**
  * The client is read here only to choose the subclass; the chosen constructor loads the client
  * again through its own SourcesList.
  */
 public static Report createInstance(DalveMex_ControlPar cp,
                                     Request request) throws SQLException
 {
  Client client=new Client();
  SourcesList sl=new SourcesList("DalveMex");
  sl.setDIDBConnect(cp.db);
  Statement statement=sl.statement;
  client.fill(statement,request.getClientID());

  if (client.getReportFormat()==Report.SAO_REPORT ||
      client.getReportFormat()==Report.SAOXML_REPORT)
   return new SaoReport(cp,request);
  else if (client.getReportFormat()==Report.TXT_REPORT)
   return new TxtReport(cp,request);
  else throw new RuntimeException("client.reportFormat == "+
                                   client.getReportFormat());
 }

//--------------------------------- закрытые функции
 protected String getFilename()
 {
  return getFileNameWithoutExtension()+getFileExtension();
 }

 private String getFileNameWithoutExtension()
 {
  // Joins the lowercased URSI code, the start UT and the end UT with underscores, each time
  // formatted by toFilename; getFilename then appends the subclass's extension.
  return location.ursiCode.toLowerCase()+"_"+
         request.getStartUT().toFilename()+"_"+
         request.getEndUT().toFilename();
 }

//****************************************************************************//
}
//****************************************************************************//
