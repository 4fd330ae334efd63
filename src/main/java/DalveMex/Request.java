/*
 * Represents one row of the Request table, joined with Location to get the station code, name and
 * coordinates. A row is identified by client, location, start UT and end UT, and every lookup,
 * update and delete builds its WHERE clause from that four-part key, so the instance updates need
 * the key fields already set by fill. A request moves through the requested, acquired and
 * validated flags, and each flag is written together with a local timestamp; re-analysis clears
 * validation and sets ReAnalyze. A separate day iterator walks the UT interval one day at a time,
 * so callers can check that measurements exist for every day.
 */
package DalveMex;

import CyvaVo.didb.DIDBConnect;

import General.FirebirdUtil;
import General.Record;
import General.TimeScale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

//Request
//****************************************************************************//
public class Request extends Record
{
 public static final int SYSINSTR_NORMAL=1;
 public static final int SYSINSTR_5_MIN =2;

//--------------------------------- переменные
 private static final String FIELD_LIST=
  " r.ClientID,r.LocationID,r.TimestampLT,r.TimestampRA,r.StartUT,r.EndUT,"+
  "r.sysInstrID,r.requested,r.acquired,r.validated,"+
  "r.reqTimeLT,r.acqTimeLT,r.valTimeLT,"+
  "r.ReAnalyze,l.UrsiCode,l.Name,l.Lat,l.Lon";
 /**
  * This is an inner join, so a request whose LocationID has no Location row is never returned by
  * any select.
  */
 private static final String SELECT_START=
  "SELECT "+FIELD_LIST+
  " FROM Request r JOIN Location l ON r.LocationId=l.Ident";
 /**
  * Used when the caller gives no ORDER BY. Grouping by ClientID is what lets RecreateReport batch
  * its emails per client.
  */
 private static final String ORDER_BY=" ORDER BY ClientID,StartUT";
 private int
						clientID,
						locationID;
 private TimeScale
						timestampLT,
						timestampRA,
						startUT,
						endUT;
 private int
						sysInstrID, // системные установки, специально для затухателя, по
                            // которым происходил сбор данных
						requested, // 1, если запрос сделан в систему сбора
						acquired, //  1, если данные получены (это не значит, что
						          // они удачно проскалированы - для этого есть
						          // Request_Amplitude)
						validated; //  1, если наделана отчёт и отослано клиенту
 private TimeScale
						reqTimeLT,  // время запроса по часам EDB
						acqTimeLT,  // время получения данных по часам EDB
						valTimeLT;  // время отсылки пользователю по часам EDB
 /**
  * Nonzero for rows written by insertReAnalyze or updated by updateLoadForReAnalyze;
  * isAllScaledByHuman chooses its check by this value.
  */
 private int
						reanalyze;
 private String
						ursiCode,
						stationName;
 private double
						latitude_deg;     // широта в градусах.долях
 private double
						longitude_deg;    // долгота в градусах.долях
//--------------------------------- переменные для разделения по UT дням
 private TimeScale
						from,
						to,
						fromTmp,
						toTmp;
 /**
  * True while another day of the interval remains; from and to hold the bounds of the day last
  * returned by isNextDay.
  */
 private boolean
						next;

//--------------------------------- открытые функции
public boolean reread(Statement statement) throws SQLException
 {
  // Reloads this record by its own key, refreshing flags and timestamps from the database; if the
  // row is gone it returns false and leaves the fields as they were.
  try (ResultSet rs=select(statement,buildWhere(clientID,locationID,startUT,endUT)))
		{
		  if (!rs.next()) return false;
		  fill(this,rs);
		  return true;
		}
 }

 /**
  * Only the first matching row is read; when none match, the fields stay unchanged and the result
  * is false.
  */
 public boolean fill(Statement statement, int client, int location,
                     TimeScale startTime, TimeScale endTime) throws SQLException
 {
  try (ResultSet rs=select(statement,buildWhere(client,location,startTime,endTime)))
		{
		  if (!rs.next()) return false;
		  fill(this,rs);
		  return true;
		}
 }

 public boolean exist(Statement statement, int client, int location,
                      TimeScale startTime, TimeScale endTime) throws SQLException
 {
  return exist(statement,buildWhere(client,location,startTime,endTime));
 }

//--------------------------------- закрытые функции
 public static void fill(Request request, ResultSet rs) throws SQLException
 {
  request.clientID      =rs.getInt(1);
  request.locationID    =rs.getInt(2);
  request.timestampLT   =FirebirdUtil.getTime(rs,3);
  request.timestampRA   =FirebirdUtil.getTime(rs,4);
  request.startUT       =FirebirdUtil.getTime(rs,5);
  request.endUT         =FirebirdUtil.getTime(rs,6);
  request.sysInstrID    =rs.getInt(7);
  request.requested     =rs.getInt(8);
  request.acquired      =rs.getInt(9);
  request.validated     =rs.getInt(10);
  request.reqTimeLT     =FirebirdUtil.getTime(rs,11);
  request.acqTimeLT     =FirebirdUtil.getTime(rs,12);
  request.valTimeLT     =FirebirdUtil.getTime(rs,13);
  request.reanalyze     =rs.getInt(14);
  request.ursiCode      =rs.getString(15).trim();
  request.stationName   =rs.getString(16).trim();
  request.latitude_deg  =rs.getDouble(17);
  request.longitude_deg =rs.getDouble(18);

//--------------- если всё прошло удачно, считаем запись заполненой
  request.filled=true;

 }

 @Override
 public ResultSet select(Statement statement, String whereStr,
                                              String orderBy) throws SQLException
 {

  // A null or blank whereStr adds no WHERE clause, so every joined request row is returned.
  StringBuilder
  strB=new StringBuilder(256).append(SELECT_START);

//----------------------------------------- дописать в запрос WHERE
  if (whereStr!=null)
   {
    whereStr=whereStr.trim();
    if (!whereStr.equals(""))
     strB.append(" WHERE ").append(whereStr);
   }

//----------------------------------------- дописать в запрос ORDER BY
  if (orderBy!=null)
   {
    orderBy=orderBy.trim();
    // A blank orderBy is treated like null, so the default ordering by ClientID and StartUT
    // applies.
    if (orderBy.equals("")) orderBy=null;
   }
  if (orderBy!=null)
   strB.append(" ORDER BY ").append(orderBy);
  else strB.append(ORDER_BY);

  // The ResultSet is returned open; callers here close it with try-with-resources.
  return statement.executeQuery(strB.toString());

 }

 /**
  * Returns a new filled Request, or null when no row has this key.
  */
 public static Request read(Statement statement, int client, int location,
                            TimeScale startTime, TimeScale endTime)
                            throws SQLException
 {
//--------------------------------- прочитать запись
  Request request=new Request();
  return request.fill(statement,client,location,startTime,endTime)?request:null;
 }

 /**
  * TimestampLT and TimestampRA both get the same request timestamp; Requested, Acquired, Validated
  * and ReAnalyze are not set here and are left to the table.
  */
 private static void insert(Statement statement, int client, int location,
                            TimeScale startTime, TimeScale endTime,
                            TimeScale reqTimestamp,int sysInstrID)
                            throws SQLException
 {
  String strReqTimestamp=reqTimestamp.toTimestamp();
  StringBuilder sb=new StringBuilder(300).
   append("INSERT INTO Request (ClientID,LocationID,StartUT,EndUT,").
   append("TimestampLT,TimestampRA,SysInstrID) VALUES (").
   append(client).append(",").append(location).append(",'").
   append(startTime.toTimestamp()).append("','").
   append(endTime.toTimestamp()).append("','").
   append(strReqTimestamp).append("','").
   append(strReqTimestamp).append("',").
   append(sysInstrID).append(")");
  statement.executeUpdate(sb.toString());
 }

 /**
  * Same insert as insert(), but it also writes ReAnalyze=1, so the row counts as a re-analysis
  * from the start.
  */
 private static void insertReAnalyze(Statement statement, int client,
                                     int location, TimeScale startTime,
                                     TimeScale endTime, TimeScale reqTimestamp,
                                     int sysInstrID) throws SQLException
 {
  String strReqTimestamp=reqTimestamp.toTimestamp();
  StringBuilder sb=new StringBuilder(300).
   append("INSERT INTO Request (ClientID,LocationID,StartUT,EndUT,").
   append("TimestampLT,TimestampRA,SysInstrID,ReAnalyze) VALUES (").
   append(client).append(",").append(location).append(",'").
   append(startTime.toTimestamp()).append("','").
   append(endTime.toTimestamp()).append("','").
   append(strReqTimestamp).append("','").
   append(strReqTimestamp).append("',").
   append(sysInstrID).append(",1)");
  statement.executeUpdate(sb.toString());
 }

 /**
  * Returns 1 when a row was inserted and 0 when a row with this key already existed, so callers
  * can add up the new requests.
  */
 public static int insertUnique(Statement statement, int client, int location,
                                TimeScale startTime, TimeScale endTime,
                                TimeScale reqTimestamp,int sysInstrID)
                                throws SQLException
 {

//--------------------------------- Искать запись
  int qty=0;
  Request request=new Request();
  if (!request.exist(statement,client,location,startTime,endTime))
   {
//--------------------------------- Если нет, добавить запись в базу
    insert(statement,client,location,startTime,endTime,reqTimestamp,sysInstrID);
    qty=1;
   }
  return qty;

 }

 /**
  * A new key is inserted with ReAnalyze=1. An existing row has its validation reset instead, so if
  * it was already requested and acquired, selectNeedValidated picks it up again.
  */
 public static void insertUpdateForReAnalyze(Statement statement,
							int client, int location,
							TimeScale startTime, TimeScale endTime,
                            TimeScale reqTimestamp,int sysInstrID)
							throws SQLException
 {
//------------------------------------------------------ Искать запись
  Request request=new Request();
  if (!request.exist(statement,client,location,startTime,endTime))
   insertReAnalyze(statement,client,location,startTime,endTime,
                             reqTimestamp,sysInstrID);
  else updateLoadForReAnalyze(statement,client,location,startTime,endTime,
                              reqTimestamp);
 }

 /**
  * Returns the number of rows deleted, which is 0 when no row has this key.
  */
 public static int delete(Statement statement, int client, int location,
                          TimeScale startTime, TimeScale endTime)
                          throws SQLException
 {
  return statement.executeUpdate("DELETE FROM Request WHERE "+
                                 buildWhere(client,location,startTime,endTime));
 }

 /**
  * Start and end must match exactly in the form produced by toTimestamp. For client 5 and location
  * 7 this builds "ClientID=5 AND LocationID=7 AND StartUT='<start>' AND EndUT='<end>'".
  */
 private static StringBuilder buildWhere(int client,int location,
                                         TimeScale startTime,TimeScale endTime)
                                         throws SQLException
 {

//-----------------------------  условие поиска записи
  StringBuilder strB=new StringBuilder(100);
  strB.append("ClientID=").append(client).
   append(" AND LocationID=").append(location).
   append(" AND StartUT='").append(startTime.toTimestamp());
  strB.append("' AND EndUT='").append(endTime.toTimestamp()).append("'");
  return strB;

 }

//--------------------------------- открытые функции обновления флагов скалирования
 public int updateFlagRequest(Statement statement) throws SQLException
 {
  // The in-memory flag and time are set before the UPDATE, so they change even when the statement
  // fails or matches no row; the return value is the number of rows updated.
  requested=1;
  reqTimeLT=new TimeScale();
  return statement.executeUpdate("UPDATE Request SET Requested=1"+
                                   ", ReqTimeLT='"+reqTimeLT.toTimestamp()+
                                   "' WHERE "+buildWhere(clientID,locationID,
                                   startUT,endUT));
 }

 public int updateFlagAcquire(Statement statement) throws SQLException
 {
  // Follows the pattern of updateFlagRequest for Acquired and AcqTimeLT.
  acquired=1;
  acqTimeLT=new TimeScale();
  return statement.executeUpdate("UPDATE Request SET Acquired=1"+
                                   ", AcqTimeLT='"+acqTimeLT.toTimestamp()+
                                   "' WHERE "+buildWhere(clientID,locationID,
                                   startUT,endUT));
 }

 public int updateFlagValidate(Statement statement) throws SQLException
 {
  // RecreateReport calls this after rebuilding a report. The request drops out of
  // selectForUpdatedScaling once the new ValTimeLT is no earlier than the newest human
  // SubmissionUT in its interval.
  validated=1;
  valTimeLT=new TimeScale();
  return statement.executeUpdate("UPDATE Request SET Validated=1"+
                                   ", ValTimeLT='"+valTimeLT.toTimestamp()+
                                   "' WHERE "+buildWhere(clientID,locationID,
                                   startUT,endUT));
 }

 /**
  * Sets TimestampRA to the re-analysis time and clears Validated and ValTimeLT. Because ReAnalyze
  * becomes 1, isAllScaledByHuman then checks rescaling against this TimestampRA.
  */
 public static int updateLoadForReAnalyze(Statement statement, int client,
                                          int location,TimeScale startTime,
                                          TimeScale endTime,
                                          TimeScale reqTimestamp)
                                          throws SQLException
 {
  StringBuilder sb=new StringBuilder(300).
   append("UPDATE Request SET TimestampRA='").
   append(reqTimestamp.toTimestamp());
  sb.append("',Validated=0,ValTimeLT=NULL,ReAnalyze=1 WHERE ").
  append(buildWhere(client,location,startTime,endTime));
  return statement.executeUpdate(sb.toString());
 }

 public boolean anyMeasurementsExist(Statement statement)
                                     throws SQLException
 {
  // Checks the whole request interval in one call, while measurementsForWholeDaysExist checks it
  // day by day.
  return DIDBConnect.isMeasurementsInTimeRangeInclEnd(statement,
                                               locationID,startUT,endUT);
 }

 /**
  * Returns false at the first day without measurements. It returns true when startUT is not before
  * endUT, because the loop then never runs. This uses the shared day iterator state and resets it.
  */
 public boolean measurementsForWholeDaysExist(Statement statement)
                                              throws SQLException
 {

//------------------- ищем, есть ли измерения начиная с первого дня и заканчивая
//------------------- последним в интервале запроса (а также все дни между ними) 
  startDaySeparation();
  while (isNextDay()) // разбиваем интервал (клиенту ненужно давать данные и отчёты
                      // за неполный день, т.е. если данных нет за хотя бы один день,
                      // ничего не возвращаем вообще)
   if (!DIDBConnect.isMeasurementsInTimeRange(statement,locationID,
                                 getNextDayFrom(),getNextDayTo()))
    return false;
  return true;

 }

 /**
  * The first day starts at the start of startUT's day, not at startUT itself; a request whose
  * start is not before its end yields no days.
  */
 public void startDaySeparation()
 {
  from=null;
  to=null;
  next=startUT.before(endUT);
  if (next)
   {
    fromTmp=startUT.startOfDay();
    toTmp  =startUT.endOfDay();
   }
  else
   {
    fromTmp=null;
    toTmp  =null;
   }
 }

 /**
  * Worked example, with endOfDay at a day's last millisecond: for start day 1 06:00 and end day 3
  * 00:00, the first call gives day 1 from 00:00, the second gives day 2, and iteration stops
  * because day 3 starts at endUT, which is not before it.
  */
 public boolean isNextDay() // определяет от и до для каждого дня
 {

  boolean result=next;
  if (!next) return next;

//--------------- данные для вывода
  from=new TimeScale(fromTmp.getTimeInMilliSeconds());
  to  =new TimeScale(toTmp.getTimeInMilliSeconds());
//--------------- определять следующий день или нет
  fromTmp=toTmp;
  // fromTmp now refers to the old toTmp object; adding one millisecond turns the end of the day
  // into the start of the next.
  fromTmp.add(Calendar.MILLISECOND,1);
  toTmp=fromTmp.endOfDay();
  next=fromTmp.before(endUT);
  return result;

 }

 /**
  * Holds a value only after isNextDay has returned true; after startDaySeparation it is null until
  * then.
  */
 public TimeScale getNextDayFrom()
 {
  return from;
 }

 public TimeScale getNextDayTo()
 {
  return to;
 }

 /**
  * For ordinary requests, checks human scaling over the interval. For re-analysis requests, the
  * check also uses timestampRA, which updateLoadForReAnalyze sets.
  */
 public boolean isAllScaledByHuman(Statement statement) throws SQLException
 {
  if (reanalyze==0)
   return DIDBConnect.isAllScaledByHuman(statement,locationID,startUT,endUT);
  else
   return DIDBConnect.isAllReScaledByHuman(statement,locationID,startUT,endUT,
                                           timestampRA);
 }

//--------------------------------- геты
 public int getClientID()
 {
  return clientID;
 }

 public int getLocationID()
 {
  return locationID;
 }

 public TimeScale getTimestampLT()
 {
  return timestampLT;
 }

 public TimeScale getTimestampRA()
 {
  return timestampRA;
 }

 public TimeScale getStartUT()
 {
  return startUT;
 }

 public TimeScale getEndUT()
 {
  return endUT;
 }

 public int getSysInstrID()
 {
  return sysInstrID;
 }

 public int getRequested()
 {
  return requested;
 }

 public int getAcquired()
 {
  return acquired;
 }

 public int getValidated()
 {
  return validated;
 }

 public TimeScale getReqTimeLT()
 {
  return reqTimeLT;
 }

 public TimeScale getAcqTimeLT()
 {
  return acqTimeLT;
 }

 public TimeScale getValTimeLT()
 {
  return valTimeLT;
 }

 public int getReanalyze()
 {
  return reanalyze;
 }

 public String getUrsiCode()
 {
  return ursiCode;
 }

 public String getStationName()
 {
  return stationName;
 }

 public double getLatitude_deg()
 {
  return latitude_deg;
 }

 public double getLongitude_deg()
 {
  return longitude_deg;
 }

//****************************************************************************//
}
//****************************************************************************//
