/*
 * Writes an SAO or SAO-XML report for one request. It reads the station's measurements in the
 * request's UT interval into the SourcesList, writes every record to a local file named after the
 * location and interval, and then moves that file to the client's remote directory. Each failure
 * is printed and turned into a false result, and the local file is deleted unless the whole
 * process succeeds. The SourcesList is closed on every exit path of createReport.
 */
package DalveMex;

import CyvaVo.BadDigisondeFileException;

import General.IllegalDataFieldException;
import General.Util;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

//SaoReport 
//****************************************************************************//
public class SaoReport extends Report
{
 
//----------------------------------------------------
 protected SaoReport(DalveMex_ControlPar cp,Request request)
                                              throws SQLException
 {
  super(cp,request);
  // Repeats the check made in Report.createInstance, so direct construction also rejects any other
  // format.
  if (!(client.getReportFormat()==Report.SAO_REPORT ||
        client.getReportFormat()==Report.SAOXML_REPORT))
   throw new RuntimeException("client.reportFormat == "+
                                    client.getReportFormat());
 }
 
//----------------------------------------------------
 @Override
 public String getFileExtension()
 {
  // Any format other than SAO here means SAO-XML, since the constructor accepts only these two.
  return client.getReportFormat()==Report.SAO_REPORT?
         ".sao":"_sao.xml";
 }

//----------------------------------------------------
 @Override
 public boolean createReport()
 {
  boolean result=false;
  // Queries measurements of the request's location between its start and end UT, and the
  // SourcesList reads them under the location's URSI code.
  String queryStr="SELECT MeasID,TimeUT,SCount,IExists FROM MeasListInfo("+
               request.getLocationID()+",'"+
               request.getStartUT().toTimestamp()+"','"+
               request.getEndUT ().toTimestamp()+"')";
  try
   {
   	sl.readFromDIDB(sl.statement,queryStr,location.ursiCode);
    result=true;
   }
  catch (SQLException ex)
   {
    Util.printThreadStackTrace(ex);
   }

  finally
   {
   	sl.closeFiles();
    // On a read failure the list is closed here, because the second stage, which would otherwise
    // close it, is skipped.
    if (!result) sl.close();
   }
  if (!result) return false;

  Exception
		exception=null;
  result=false;

  // output file format codes of SourcesList: SAO or SAO-XML
  int format=client.getReportFormat()==Report.SAO_REPORT?
             43:
             50;
  String localFilename=new File(cp.checkLocalOutputDir(client),getFilename()).getPath();
  try
   {
    int countSAO=sl.totalRecords(); 
    sl.createOutFile(localFilename,format);
    // Each record is read and then appended, so the file keeps the list's record order.
    for (int currentRecord=0; currentRecord<countSAO; currentRecord++)
     {
      sl.readRecord(currentRecord,3);
      sl.addToOutputFile(currentRecord);
     }
    sl.finishOutFile();
		sl.closeFiles();
    // The result is true only if the move to the client's remote directory succeeds; a file that
    // was written but not moved still counts as a failure.
    result=cp.moveFileToClientRemoteDir(getFilename(),client);
   }
  catch (SQLException ex)
   {
    exception=ex;
   }
  catch (IOException ex)
   {
    exception=ex;
   }
  catch (BadDigisondeFileException ex)
   {
    exception=ex;
   }
  catch (IllegalDataFieldException ex)
   {
    exception=ex;
   }
  finally
   {
    if (exception!=null)
     Util.printThreadStackTrace(exception);
    sl.closeFiles();
    sl.close();
   }
  // On failure the local file is deleted; on success the message names the file in the client's
  // reports folder.
  if (result)
   Util.showMsg(
                "Client "+client.getShortName()+
                ", report for station "+location.ursiCode+"\n"+
                "time interval UT "+request.getStartUT().toShortUT()+
                " - "+request.getEndUT().toShortUT()+"\n"+
                " was created in client's reports folder, "+
                "file name: "+getFilename());
  else
   new File(localFilename).delete();
  return result;
 }

//****************************************************************************//
}
//****************************************************************************//
