/*
 * Runs automatic scaling of ionogram sessions. It fills the SourcesList sl from a database query
 * or an ionogram file, steps the recognizer through each session, checks the scalings and adds
 * uncertainty bounds, then writes the enabled output files and, optionally, a database record. A
 * batch run goes through loadAndProcess, then one makeList and processList per day, then
 * processCurrentSession for each record: readSession (ending in startOver), nextStep until it
 * returns false, and drawAndSaveResults. cp and frame are static, so each constructor call
 * replaces them for every instance and for the static save helpers.
 */
package ARTIST;

import CyvaVo.AutoScaler;
import CyvaVo.BadDigisondeFileException;
import CyvaVo.CH;
import CyvaVo.DIDBSAOParamCats;
import CyvaVo.Edp2File;
import CyvaVo.Edp2PlusFile;
import CyvaVo.FullProfile;
import CyvaVo.ProfileRebuilder;
import CyvaVo.QueryBuilder;
import CyvaVo.QueryDialog;
import CyvaVo.SaoFile;
import CyvaVo.SaoXmlFile;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;
import CyvaVo.didb.DIDBConnect;

import General.CommonConst;
import General.ConnectDialog;
import General.DBUtil;
import General.ErrorMsg;
import General.Exec;
import General.FC;
import General.FileRW;
import General.FirebirdUtil;
import General.IllegalDataFieldException;
import General.MessageWindow;
import General.TimeScale;
import General.Util;
import General.WaitWindow;

import Recognizer.RecognizerImage;

import edu.zenvero.ssl.db.constants.UpdateResult;

import java.awt.FileDialog;
import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/** Loads ionogram sessions, runs the autoscaler on them and saves the results.<br>
Control parameters cp control most of the processing task.
*/

public class Processor implements ArtistConstants
{
    /**
     * Each path is resolved once under the user directory in the static block. OUTPUT_DIR receives
     * the kept POLAN input after a timeout. POLAN_INPUT_FILE is the SAO file handed to the
     * external profile program; it is deleted once that program's output file is found.
     */
    public static final String OUTPUT_DIR;
    public static final String POLAN_INPUT_FILE;
    /**
     * Folder where addProfileInversionUncertainties looks for the .POL output that it reads and
     * then deletes.
     */
    private static final String GAIM_EDP2_DIR;

    /**
     * Static, so each new Processor replaces it for all instances and for the static saveSaoFile,
     * which reads it in its error path.
     */
    private static Artist_ControlPar cp;
    /**
     * May be null. connectToDatabase, setEditEnabled and the constructor all check it before use.
     */
    private static MainFrame frame;
    /**
     * Stepped one stage at a time by nextStep; its traceClassificator results feed
     * validateScalingResults, drawAndSaveResults and exportUncertaintyData.
     */
    public IonoRecConveyor recognizer;
    /**
     * Only created outside console mode and stays null otherwise, so each use sits behind an
     * isConsoleMode check.
     */
    IonogramImageArtist ionogramImage;
    /**
     * Record index into sl used by processCurrentSession. After an uncancelled processList run it
     * is left at the last record; after a cancel it stays on the cancelled session.
     */
    int currentSession;
   
    SourcesList sl;

    /**
     * Copied from sl.statement in connectToDatabase and stays null without a connection, in which
     * case the constructor skips the scaler ident lookup.
     */
    private Statement statement; /// shortcut to sl.statement

    /**
     * processList resets it to false at the start of every run and checks it after each session,
     * so it only has an effect while that loop runs.
     */
    public boolean cancelProcessing;
    private final SelfConfidenceCriteria selfConfidence = new SelfConfidenceCriteria();

    /**
     * sessionsProcessed counts only sessions whose ionogram was good (see processSession).
     * logCounters adds it to sessionsProcessedTotal and counts one day per call; the
     * loadAndProcess summary prints both totals.
     */
    private int sessionsProcessed;
    private int sessionsProcessedTotal;
    private int totalDays;
    /**
     * Bracket one processList run; logCounters takes their difference in seconds.
     */
    private TimeScale processStart;
    private TimeScale processEnd;
    /**
     * Written by either setQueryString overload and read by openQuery together with ursiCode.
     */
    private String queryString;
    private String ursiCode;
    /**
     * Cleared when a good session is read and set by btnClear.
     */
    boolean editedData;

    /**
     * Only written through set_EditEnabled, which setEditEnabled calls when there is no frame.
     */
    boolean editEnabled;
       
    /**
     * startPhaseDone and eofProcess make nextStep a small state machine; startOver resets both.
     */
    private boolean startPhaseDone;
    private boolean eofProcess;
    /**
     * Stamped onto sl.SC.scaler in startOver and in validateScalingResults. Its ident is looked up
     * in the database by the constructor when a statement exists.
     */
    private final AutoScaler myself;
    /**
     * Progress counters for the wait window. A sessionTotal of -1 tells loadAndProcess that the
     * period total has not yet been estimated.
     */
    private int sessionProcessed;
    private int sessionTotal;
    
    static
    {
        OUTPUT_DIR= new File(CommonConst.getUserDir(), "Output").getPath();
        POLAN_INPUT_FILE= new File(CommonConst.getUserDir(), "SAO.SAO").getPath();
        GAIM_EDP2_DIR= new File(CommonConst.getUserDir(), "gaim_edp2").getPath();
        // The directory is created here so that the folder addProfileInversionUncertainties reads
        // from exists before any run.
        if (!new File(GAIM_EDP2_DIR).exists())
        {
            new File(GAIM_EDP2_DIR).mkdir();
        }
    }
    
    /**
     * Order matters. The recognizer is configured before setStepMode and setVerboseOption, which
     * forward to it, and the database is connected before the ident lookup, which needs statement.
     * A failed lookup is rolled back and logged, leaving myself.ident as the AutoScaler
     * constructor set it.
     */
    public Processor(MainFrame frame, SourcesList sl, Artist_ControlPar cp)
    {
        Processor.frame= frame;
        Processor.cp= cp;
        this.sl= sl;
        recognizer= new IonoRecConveyor("Artist", cp);
        recognizer.setConsoleMode(cp.isConsoleMode());
        if (!cp.isConsoleMode())
        {
            // The recognizer receives this image, or null in console runs.
            ionogramImage= new IonogramImageArtist(null);
            RecognizerImage.circleDiameter= cp.circleDiameter;
        }
        recognizer.setIonogramImage(ionogramImage);
        recognizer.setHostFrame(frame);
        recognizer.setFixThresholder(cp.fixThresholder);
        recognizer.setFixRecognizer(cp.fixRecognizer);
        recognizer.setSourcesList(sl);
        // Stamps the version on sl.SC before any session is read.
        sl.SC.version_ARTIST= APPLICATION_VERSION_NUMBER;
        setStepMode(cp.stepMode);
        setVerboseOption(cp.verboseOption);
        if (!cp.isNoDatabase())
            connectToDatabase(cp.getConnectDialog());
        myself= new AutoScaler(sl.SC, "SAO");
        if (statement != null)
        {
            try
            {
                myself.ident= DIDBConnect.getScalerIdent(statement, myself);
            }
            catch (SQLException ex)
            {
                DIDBRollback();
                Util.printThreadStackTrace(ex);
            }
        }
        if (frame != null)
        {
            frame.showStatus();
        }
    }

    /**
     * Opens two DIDB connections with the same user, password and role: cp.db, shared with sl, and
     * a second one kept for the query dialog's lists. Progress goes to the frame title when the
     * frame is visible, otherwise to the message log. cp.dbOnLine is cleared first and set true
     * only after both connections and the query dialog exist.
     */
    private void connectToDatabase(ConnectDialog connectDialog)
    {
        boolean visible= frame != null && frame.isVisible();
        String statusMes= "Connecting to " + connectDialog.getURL() + "...";
        cp.dbOnLine= false;
        if (connectDialog.isConnectionChosen())
        {
            DIDBConnect dbForQueryDialogList= null;
            try
            {
                if (visible)
                {
                    frame.setTitle(statusMes);
                }
                else
                {
                    Util.showMsg(statusMes);
                }
                // A null result means the URL's scheme was rejected. That case is reported and
                // returns early, which also skips the closing showStatus.
                String url= FirebirdUtil.removeBackSlashesAndCheck(connectDialog.getURL());
                if (url == null)
                {
                    statusMes= "illegal protocol scheme in database url " + connectDialog.getURL();
                    if (visible)
                    {
                        frame.setTitle(statusMes);
                    }
                    else
                    {
                        Util.showMsg(statusMes);
                    }
                    return;
                }
                cp.db= new DIDBConnect(connectDialog.getUser(), connectDialog.getPassword(), "EXPERT", DIDBConnect.JAYBIRD_DRIVER, DIDBConnect.addSQLRole(url, "EXPERT"));
                dbForQueryDialogList= new DIDBConnect(connectDialog.getUser(), connectDialog.getPassword(), "EXPERT", DIDBConnect.JAYBIRD_DRIVER, DIDBConnect.addSQLRole(url, "EXPERT"));
                cp.db.appName= cp.getAppName();
                cp.db.appVersion= cp.getAppVersion();
                sl.setDIDBConnect(cp.db);
                // statement comes from sl after setDIDBConnect, so it refers to the connection
                // cp.db now holds.
                statement= sl.statement;
                cp.queryDialog= new QueryDialog(cp.db, frame, "Query dialog");
                cp.queryDialog.loadFromProperties(cp.properties);
                if (cp.db != null)
                {
                    cp.queryDialog.setDIDBConnect(dbForQueryDialogList); // second connection object for the query dialog lists
                    cp.dbOnLine= true;
                    // Loaded after dbOnLine is set, so an SQLException here is reported while
                    // dbOnLine stays true.
                    DIDBSAOParamCats.loadDIDBSAOParamCatsFromDB(cp.db);
                    if (!visible)
                        Util.showMsg("Successfully connected");
                }
                else
                {
                    cp.dbOnLine= false;
                    new ErrorMsg("Can not connect to database");
                }
            }
            catch (SQLException e)
            {
                if (!cp.isConsoleMode())
                    DBUtil.showSQLError(e, "Connect to DIDB");
                else
                    Util.showError("Connect to DIDB error: " + e.getMessage());
            }
        }
        if (visible)
            frame.showStatus();
    }

    // Connect/Disconnect button handler
    void connect()
    {
        // Only valid when a database is configured; otherwise the handler throws at once.
        if (cp.isNoDatabase())
        {
            throw new RuntimeException("illegal call");
        }
        ConnectDialog cd= cp.getConnectDialog();
        cd.setVisible(true);
        cd.dispose();
        // When loaded records exist, the user must confirm closing them. An exit code of 1 from
        // the message window aborts, and records still present after sl.close also stop the
        // switch.
        if (!cd.isActionCancel())
        {
            if (sl.totalRecords() > 0)
            {
                MessageWindow mesW= new MessageWindow(frame, "CLOSE ALL", true, "Close all current records to open new connection.\r\nWould you still like to connect/disconnect?");
                mesW.setOKButtonText("Yes");
                mesW.addCancelButton();
                mesW.setVisible(true);
                if (mesW.getExitCode() == 1)
                    return;
                sl.close();
                if (sl.totalRecords() > 0)
                {
                    return;
                }
            }
            // The current connection is always dropped first. Then either a new one is opened with
            // the dialog's settings, or the dialog's own disconnect runs.
            disconnect();
            if (cd.isActionConnect())
            {
                connectToDatabase(cd);
            }
            else
                cd.disconnect();
        }
    }

    /**
     * Called after a failed ident lookup or a failed scaling save, and expects cp.db to exist. A
     * rollback error is shown, not thrown.
     */
    private void DIDBRollback()
    {
        try
        {
            cp.db.rollback();
        }
        catch (SQLException e)
        {
            if (!cp.isConsoleMode())
            {
                DBUtil.showSQLError(e, "Rollback to DIDB");
            }
            else
            {
                Util.showError("Rollback to DIDB error: " + e.getMessage());
            }
        }
    }

    /**
     * The database is only called when dbOnLine is set, but the flag is cleared in every case,
     * including after a failed disconnect.
     */
    private void disconnect()
    {
        if (cp.dbOnLine)
        {
            try
            {
                cp.db.disconnect();
            }
            catch (SQLException e)
            {
                if (!cp.isConsoleMode())
                {
                    DBUtil.showSQLError(e, "Disconnect");
                }
                else
                {
                    Util.showError("Disconnect error: " + e.getMessage());
                }
            }
        }
        cp.dbOnLine= false;
    }


    /** goes through all dates between start and end times and processes automatically */
    void loadAndProcess()
    {
        // Splits the period into day windows: the first starts at cp.startTime, and each ends at
        // the end of its day or at cp.endTime, whichever is earlier. For a period from 10:00 on
        // day 1 to 06:00 on day 3, the windows are 10:00 to end of day 1, all of day 2, and start
        // of day 3 to 06:00.
        WaitWindow waitWindow= null;
        TimeScale start= null;
        TimeScale end= null;
        sessionProcessed= 0;
        sessionTotal= -1;
        boolean result= true;

        // In GUI mode the query dialog supplies the station and period. Console runs rely on
        // cp.startTime, cp.endTime and cp.lastLocationItem already being set.
        if (!cp.isConsoleMode())
        {
            result= setQueryString();
            if (!result)
                return;
        }

        try
        {
            // A fresh TimeScale is built from the minutes so that advancing start with add does
            // not move cp.startTime.
            start= new TimeScale(cp.startTime.getTimeInMinutes());
            end= start.endOfDay();
            if (end.after(cp.endTime))
                end= cp.endTime;

            initCountersTotal();
            while (start.before(cp.endTime))
            {
                // A day with no data makes makeList return false; openQuery has already reported
                // it, and that day is skipped.
                result= makeList(start, end);
                if (result)
                {
                    if (sessionTotal == -1)
                    {
                        // Estimated once, from the first day that loads: that day's record count
                        // scaled by the ratio of the whole period's minutes to that window's
                        // minutes.
                        sessionTotal= (int)(sl.totalRecords() / end.diffIn(Calendar.MINUTE, start) * cp.endTime.diffIn(Calendar.MINUTE, cp.startTime));
                        if (!cp.isConsoleMode())
                        {
                            waitWindow= new WaitWindow(frame, "Total " + sessionTotal + " sessions in process ...");
                            waitWindow.setProgressBarValue(0);
                            waitWindow.setVisible(true);
                        }
                    }
                    // The same window is passed for every day, so processList keeps the running
                    // counters and the progress bar covers the whole period.
                    processList(waitWindow);
                    System.gc();
                    System.runFinalization();
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch (Exception e)
                    { //let the processor get some but limited rest
                    }
                }
                // add moves start one day forward and startOfDay snaps it to midnight, so every
                // window after the first starts at 00:00.
                start.add(Calendar.DATE, 1);
                start= start.startOfDay();
                end= start.endOfDay();
                if (end.after(cp.endTime))
                    end= cp.endTime;
            }
            // Only reached when every day completes. An exception ends the remaining days and is
            // logged, and the total summary is not printed.
            logCountersTotal();
        }
        catch (Exception ex)
        {
            Util.printThreadStackTrace(ex);
        }
        finally
        {
            if (waitWindow != null)
            {
                waitWindow.dispose();
                waitWindow= null;
            }
            if (cp.isConsoleMode())
            {
                Util.showMsg("End run " + cp.getAppName() + " " + cp.getAppVersion());
            }
        }

    }

    /** Process button handler */
    void process()
    {
        // An empty list does nothing.
        if (sl.totalRecords() > 0)
        {
            cp.setMultiRecordMode(true);
            processList();
        }
    }

    /** puts the sessions chosen in the query dialog in SourcesList */
    boolean makeList()
    {
        // GUI path: returns false if the query dialog was not confirmed; otherwise the current
        // list is closed before the new query loads.
        boolean result= false;
        if (!setQueryString())
            return result;
        sl.close();
        return openQuery("Loading");
    }
 
    /** puts the sessions between start and end in SourcesList */
    boolean makeList(TimeScale start, TimeScale end)
    {
        // setQueryString with a window always succeeds, so this overload always closes sl and runs
        // the query.
        boolean result= false;
        if (!setQueryString(start, end))
            return result;
        sl.close();
        return openQuery("Loading");
    }

    private boolean setQueryString() //return true if query string builded successfully
    {
        // Only when the dialog asks to run are the query, station, period and session filter
        // copied; otherwise the previous values stay and false is returned.
        cp.queryDialog.setVisible(true);
        if (cp.queryDialog.isRunQuery())
        {
            queryString= cp.queryDialog.getQueryStr();
            ursiCode= cp.queryDialog.getUrsiCode();
            cp.startTime= cp.queryDialog.getMinTime();
            cp.endTime= cp.queryDialog.getMaxTime();
            cp.whereOnSessionStr= cp.queryDialog.getWhereOnSessionStr();
            // Saving the station here lets the per-day queries of loadAndProcess reuse it without
            // the dialog.
            cp.lastLocationItem=  cp.queryDialog.getUrsiCode();
        }
        return cp.queryDialog.isRunQuery();
    }

    private boolean setQueryString(TimeScale start, TimeScale end) //return true if query string builded successfully
    {
        // Builds the query from the window and the last chosen station, with no user interaction.
        QueryBuilder queryBuilder= new QueryBuilder(start, end, cp.lastLocationItem);
        queryString= queryBuilder.getQuery();
        ursiCode= cp.lastLocationItem;

        return true;
    }

    private boolean openQuery(String tmpStr)
    {
        // An empty result is turned into a "No data" exception so it shares the error path. That
        // message is compared trimmed and upper-cased, and its stack trace is not printed; other
        // errors print theirs. sl's files are closed in every case.
        boolean result= true;
        WaitWindow waitWindow= null;

        try
        {
            if (!cp.isConsoleMode())
            {
                waitWindow= new WaitWindow(frame, tmpStr + " session list from the Data Catalog ...");
                waitWindow.setAutomode(60);
                waitWindow.setVisible(true);
            }

            if (sl.readFromDIDB(statement, queryString, ursiCode).isEmpty())
                throw new BadDigisondeFileException("No data");
        }
        catch (Exception ex)
        {
            result= false;
            if (!cp.isConsoleMode())
            {
                new MessageWindow(frame, "Session List loading error: " + ex.getMessage()).setVisible(true);
            }
            else
            {
                Util.showError("Session List loading error: " + ex.getMessage());
            }
            if (ex.getMessage() == null || !ex.getMessage().trim().toUpperCase().equals("NO DATA"))
            {
                Util.printThreadStackTrace(ex);
            }
        }
        finally
        {
            if (waitWindow != null)
            {
                waitWindow.dispose();
                waitWindow= null;
            }
            sl.closeFiles();
        }
        return result;
    }

    void processList()
    {
        processList(null);
    }

    /** loop through the entire list of sessions */
    void processList(WaitWindow waitWindow)
    {
        // Per record: processCurrentSession reads, scales and saves, then startOver clears the
        // state. A cancel is checked right after the session, so the cancelled session is already
        // saved but is not counted and does not advance currentSession.
        int gcCount= 0;

        try
        {
            // A window passed in by loadAndProcess keeps its counters; only a fresh GUI run resets
            // them to this list's size.
            if (!cp.isConsoleMode() && waitWindow == null)
            {
                sessionProcessed= 0;
                sessionTotal= sl.totalRecords();
                waitWindow= new WaitWindow(frame, "Total " + sessionTotal + " ionograms in process ...");
                waitWindow.setProgressBarValue(0);
                Point p= waitWindow.getLocation();
                p.y= 0;
                waitWindow.setLocation(p);
                waitWindow.setVisible(true);
            }
            // True in GUI runs, where a window always exists at this point, and false in console
            // runs.
            cp.setMultiRecordMode(waitWindow != null);
            recognizer.getParamDesc();
            processListProlog();
            cancelProcessing= false;
            currentSession= 0;
            while (currentSession < sl.totalRecords())
            {
                processCurrentSession();
                if (cancelProcessing)
                    break;
                sessionProcessed++;
                startOver();
                // force garbage collection every 200 sessions
                if (++gcCount >= GC_GROUP)
                {
                    gcCount= 0;
                    System.gc();
                    System.runFinalization();     // avoid out-of-memory
                    try
                    {
                        Thread.sleep(GC_TIME);
                    }
                    catch (Exception e)
                    { //let the processor get some but limited rest
                    }
                }
                if (!cp.isConsoleMode())
                    waitWindow.setProgressBarValue((double)sessionProcessed / sessionTotal);
                currentSession++;
            }
            // The loop leaves currentSession one past the end, so it is pulled back onto the last
            // record.
            if (!cancelProcessing)
                currentSession= sl.totalRecords() - 1;
            processListEpilog();
        }
        finally
        {
            if (!cp.isConsoleMode() && waitWindow != null)
            {
                waitWindow.dispose();
                waitWindow= null;
            }
        }
    }


    private void processListProlog()
    {
        processStart= new TimeScale();
        initCounters();
    }

    private void processListEpilog()
    {
        processEnd= new TimeScale();
        logCounters();
    }

    private void initCounters()
    {
        sessionsProcessed= 0;
    }

    private void initCountersTotal()
    {
        sessionsProcessedTotal= 0;
        totalDays= 0;
    }

    private void logCounters()
    {
        // Splits the seconds into hours, minutes and seconds. For example, 3725 s gives 5 s, then
        // 62 min, which gives 2 min and 1 hour.
        int elapsedTime= (int)processEnd.diffIn(Calendar.SECOND, processStart);
        double averagePerSession= (double)elapsedTime / sessionsProcessed;
        int elapsedSeconds= elapsedTime % 60;
        elapsedTime= (elapsedTime - elapsedSeconds) / 60;
        int elapsedMinutes= elapsedTime % 60;
        int elapsedHours= (elapsedTime - elapsedMinutes) / 60;
        // The first and last record times are read, so this expects a non-empty list.
        TimeScale startUT= sl.getRecordTime(0);
        TimeScale endUT= sl.getRecordTime(sl.totalRecords() - 1);

        Util.showMsg("Processed session list from " + startUT.toShortUT() + " to " + endUT.toShortUT());
        if (cp.dbOnLine)
            Util.showMsg("Saving results in DIDB database: " + (cp.saveInDatabase ? "ENABLED" : "DISABLED"));
        Util.showMsg("Sessions processed: " + sessionsProcessed);
        Util.showMsg("Total elapsed time: " + elapsedHours + " hours " + elapsedMinutes + " min " + elapsedSeconds + " sec");
        Util.showMsg("Average time per session: " + FC.DoubleToString(averagePerSession, 6, 2) + " sec");
        // Accumulates into the totals and counts one day per processList run, which is what
        // logCountersTotal reports.
        sessionsProcessedTotal+= sessionsProcessed;
        totalDays++;
    }

    private void logCountersTotal()
    {
        Util.showMsg("------");
        // totalDays counts the days that loaded data, not the calendar days of the period.
        Util.showMsg("For period from " + cp.startTime.toShortUT() + " to " + cp.endTime.toShortUT() + ":");
        Util.showMsg("Total sessions processed: " + sessionsProcessedTotal);
        Util.showMsg("Total days processed: " + totalDays);
    }

    ///currentSession should be already defined. No log info.
    void processOnlyCurrentSession()
    {
        // Processes a single session with no prolog, epilog or counter logging, and with
        // multi-record mode off.
        cp.setMultiRecordMode(false);
        recognizer.getParamDesc();
        processCurrentSession();
    }

    /** read, process and save a session
    @see readSession
    @see processSession
    */
    void processCurrentSession()
    {

        // An index past the list does nothing. drawAndSaveResults runs even when processSession
        // returned early on a bad ionogram.
        if (currentSession < sl.totalRecords())
        {
            processSession();
            drawAndSaveResults();
        }

    }



    private void processSession()
    {
        // readSession also runs startOver, so nextStep begins from a reset state. Only good
        // ionograms are stepped and counted.
        readSession(currentSession);
        if (!sl.II.good)
            return;
        while (nextStep())
        {}
        sessionsProcessed++;
        if (cp.isConsoleMode())
            Util.showMsg(sl.getRecordTime(currentSession).toHumanUT());
    }
    //------ process and saving results -----


    public boolean validateScalingResults(boolean profileSuccessful)
    {
        // Stamps the scaler details on sl.SC, rejects failed inversions, adds bounds around foF2,
        // foF1 and foE, and derives profile uncertainties. Returns true only when
        // recognizerConfidenceScore reaches cp.highConfidenceScoreLimit. Without a PACIFIC
        // classificator the score stays 100.
        final ProfileRebuilder profiler= new ProfileRebuilder(sl.SC.DP);
       
        // This resets comments for the session; every later note is appended to it.
        sl.SC.comments= "AR.5002.49";
        sl.SC.version_ARTIST= APPLICATION_VERSION_NUMBER;
        sl.SC.build_ARTIST= APPLICATION_BUILD_NUMBER;
        sl.SC.scaler.set(myself);
        sl.SC.setSpreadFlevel(recognizer.traceClassificator.results.getSpreadFcategory());
     
        // A failed inversion only counts when an F or E layer was scaled. Then the low confidence
        // level is set and the method returns before any bounds are added.
        if (!profileSuccessful)
        {
            if (sl.SC.F() || sl.SC.E())
            {
                // set confidence level (ACL) to low, which is 55
                sl.SC.setConfidenceLevel(55);
                sl.SC.comments+= ": NHPC could not invert traces to N(h)-profile";
                return false;
            }
        }

        // Same treatment when no F-layer profile is available but foF2 was scaled.
        if (!sl.SC.th.isFlayerAvailable())
        {
            if (sl.SC.valueExist(CH.FOF2))
            {
                sl.SC.setConfidenceLevel(55);
                sl.SC.comments+= ": Problems inverting F-trace to N(h)-profile";
                return false;
            }
        }
       
            
        
        int recognizerConfidenceScore= 100;
        if (recognizer.traceClassificator instanceof TC_PACIFIC_OX)
        {
            // The PACIFIC score replaces the default 100 and is noted in the comments, followed by
            // any failed criteria.
            PACIFIC_OX_Content pis= (PACIFIC_OX_Content)recognizer.traceClassificator.results;

            recognizerConfidenceScore= pis.status.confidenceScore;
            sl.SC.comments+= " Confidence: " + pis.status.confidenceScore + "%";
             //PACIFIC reports
            String failed= pis.status.getFailedCriteriaText();
            if (failed.length() > 0)
                sl.SC.comments+= " PACIFIC flags: " + failed;
          
        }
     
        selfConfidence.run(sl.SC);


        // Each bound is the value plus or minus a delta taken from the high-confidence or
        // low-confidence table, depending on the score. For example, foF2 7.0 with a high score,
        // an upper delta of 0.3 and a lower delta of 0.2 gives bounds 7.3 and 6.8. The bound type
        // always comes from the high-confidence table.
        if (recognizer.traceClassificator.results.uncertainties.isfoF2available())
        {
            sl.SC.setUpperBound(CH.FOF2,
                                sl.SC.get(CH.FOF2) + (recognizerConfidenceScore >= cp.highConfidenceScoreLimit ? 
                                recognizer.traceClassificator.results.uncertainties.foF2upperDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foF2upperDelta),
                                recognizer.traceClassificator.results.uncertainties.boundType);
            sl.SC.setLowerBound(CH.FOF2,
                                sl.SC.get(CH.FOF2) - (recognizerConfidenceScore >= cp.highConfidenceScoreLimit ?
                                recognizer.traceClassificator.results.uncertainties.foF2lowerDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foF2lowerDelta),
                                recognizer.traceClassificator.results.uncertainties.boundType);
        }
        if (recognizer.traceClassificator.results.uncertainties.isfoF1available())
        {
            sl.SC.setUpperBound(CH.FOF1,
                                sl.SC.get(CH.FOF1) + (recognizerConfidenceScore >= cp.highConfidenceScoreLimit ? 
                                recognizer.traceClassificator.results.uncertainties.foF1upperDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foF1upperDelta),
                                recognizer.traceClassificator.results.uncertainties.boundType);
            sl.SC.setLowerBound(CH.FOF1,
                                sl.SC.get(CH.FOF1) - (recognizerConfidenceScore >= cp.highConfidenceScoreLimit ?
                                recognizer.traceClassificator.results.uncertainties.foF1lowerDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foF1lowerDelta),
                                recognizer.traceClassificator.results.uncertainties.boundType);
        }
        if (recognizer.traceClassificator.results.uncertainties.isfoEavailable())
        {
            sl.SC.setUpperBound(CH.FOE,
                                sl.SC.get(CH.FOE) + (recognizerConfidenceScore >= cp.highConfidenceScoreLimit ?
                                recognizer.traceClassificator.results.uncertainties.foEupperDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foEupperDelta),
                                recognizer.traceClassificator.results.uncertainties.boundType);
            sl.SC.setLowerBound(CH.FOE,
                                sl.SC.get(CH.FOE) - (recognizerConfidenceScore >= cp.highConfidenceScoreLimit ?
                                recognizer.traceClassificator.results.uncertainties.foElowerDelta
                                : recognizer.traceClassificator.results.uncertainties_lowACL.foElowerDelta),
                                recognizer.traceClassificator.results.uncertainties.boundType);
        }


        // Profile uncertainties are only derived when an upper bound for foF2 or foE was set
        // above.
        if (sl.SC.upperBoundExists(CH.FOF2) || sl.SC.upperBoundExists(CH.FOE))
        {

            // Copied before the call so calculateProfileUncertainties sees this session's scale
            // height.
            sl.SC.th.peakScaleHeight= sl.SC.get(CH.SCALE_HT);

            profiler.calculateProfileUncertainties(sl.SC);
            // POLAN uncertainties additionally need a non-empty th profile.
            if (cp.isAddPolanUncertainties() && !sl.SC.th.isEmpty())
                {
                    addProfileInversionUncertainties(sl.SC, profiler);
                }

            if (cp.isExportEdpUncertainties())
            {
                exportUncertaintyData(sl.SC);
            }

        }

        //Result: Low/High Probability of miscaling
        if (recognizerConfidenceScore >= cp.highConfidenceScoreLimit)
            return true;
        return false;
    }

    /** save the results after an ionogram processing  */
    public void drawAndSaveResults()
    {
        // Writes each output enabled in cp, in a fixed order, then optionally saves to the
        // database. The confidence shown and used for EDP2 is the PACIFIC score when that
        // classificator is active, otherwise sl.SC's confidence level.
        String saofilename;

        if (cp.writeSingleSaoFiles)
        {
            // UMS data gets a warning instead of an SAO file.
            if (!sl.isUMSData())
            {
                saofilename= createFileNameOfCurrent(sl) + ".SAO";
                new File(cp.getDataOutputDir(), saofilename).delete();
                saveSaoFile(new File(cp.getDataOutputDir(), saofilename).getPath(), cp.outputSaoFormat, sl);
            }
            else
                Util.showWarn("SAO format not supported for UMS ionogram data");
        }

        int confidenceLevel;
        if (recognizer.traceClassificator instanceof TC_PACIFIC_OX)
        confidenceLevel= ((PACIFIC_OX_Content) recognizer.traceClassificator.results).status.confidenceScore; //PACIFIC
        else
        confidenceLevel= sl.SC.getConfidenceLevel();

        //redraw image with scalings
        drawIonogram("Autoscaling & NHPC complete." + " Spread F = "+ SpreadFdetector.getText(sl.SC.getSpreadFlevel()) + ", Confidence Level = " + confidenceLevel + "%");

        if (cp.writeSingleXmlFiles)
        {
            saveSaoXmlFile(sl, cp.getDataOutputDir() + File.separator + createFileNameOfCurrent(sl) + cp.saoxmlOutputExtension, cp.saoxmlOutputSelection);
        }

        // save edp2
        if(cp.writeSingleEdp2Files)
        	saveEDP2File(cp.getDataOutputDir() + File.separator + sl.SC.DP.station.getLoc().getUrsi().trim() + "_"
                             + sl.SC.DP.ts.toFormatUT("yyyyDDDHHmm") + ".edp2", confidenceLevel < cp.highConfidenceScoreLimit);

        if (cp.writeDailySaoFiles)
        {
            if (!sl.isUMSData())
                appendToDailySaoFiles();
            else
            Util.showWarn("SAO format not supported for UMS ionogram data");
        }

        if (cp.writeDailyGrmFiles)
            appendToDailyGrmFiles();

        if (cp.writeSingleMufFile)
            saveMufFile(cp.getDataOutputDir() + File.separator + createFileNameOfCurrent(sl) + ".MUF");

        long measurementID= sl.getMeasurementID();
        // Skipped in step mode, offline, with saving disabled, or when the record has no
        // measurement ID (-1).
        if (!cp.stepMode && cp.dbOnLine && cp.saveInDatabase && measurementID != -1L)
        {
            try
            {
                // The SAOXML record goes to a temporary file in the user directory; its name,
                // offset 0 and length are registered on sl for saveScaling, and the file is
                // deleted afterwards.
                String databaseFilename= new File(CommonConst.getUserDir(), createFileNameOfCurrent(sl)).getPath();
                databaseFilename+= cp.saoxmlOutputExtension;
                // A failed write removes the partial file and becomes an IOException, so it takes
                // the rollback path below.
                if (!saveSaoXmlRecord(databaseFilename))
                {
                    FileRW.deleteFile(databaseFilename);
                    throw new IOException("SAOXML record could not be written: " + databaseFilename);
                }
                // Set after any single SAO write, so the database sees the SAOXML type even though
                // saveSaoFile set SAO earlier.
                sl.setScalingFileType("SAOXML");
                sl.setScalingFileName(databaseFilename);
                sl.setScalingOffset(0);
                sl.setScalingLength(new File(databaseFilename).length());
                // Commits only when saveScaling does not report an error result.
                if (cp.db.saveScaling(sl, sl.currentRecord, true, (String) null) != UpdateResult.UPD_RESULT_ERROR)
                    cp.db.commit();
                FileRW.deleteFile(databaseFilename);
            }
            catch (SQLException | IOException ex)
            {
                DIDBRollback();
                Util.showError(ex.toString());
                Util.showError("during saving scaling, UT = " + sl.getRecordTime(currentSession).toShortUT());
            }
            catch (Exception ex)
            {
                Util.showError(ex.toString());
            }
         }



    }


    public boolean saveSaoFile(String filepathname, int format)
    {
    // Uses this instance's sl.
    return  saveSaoFile(filepathname, format, sl);
    }


    public static boolean saveSaoFile(String filepathname, int format, SourcesList sl)
    {
    // Deletes any existing file and marks sl's scaling type as SAO before writing. Returns true on
    // success. Failures are logged, and also shown in a window outside console mode, using the
    // static cp and frame, which a constructed Processor must have set. sl's files are always
    // closed.
    boolean result= false;
    new File(filepathname).delete();
    try
    {
        sl.setScalingFileType("SAO");
        sl.writeSAORecord(filepathname, format);
        result= true;
    }
    catch (IOException | IllegalDataFieldException ex)
    {
    	String msg= "Error during creating " + filepathname;
        if (!cp.isConsoleMode())
            new MessageWindow(frame, msg).setVisible(true);
        Util.showError(msg);
        Util.printThreadStackTrace(ex);
    }
    finally
    {
        sl.closeFiles();
    }
    return result;
    }


    public void saveSaoXmlFile(String filepathname)
    {
        // Uses cp.saoxmlOutputSelection as the optional output set.
        saveSaoXmlFile(sl, filepathname, cp.saoxmlOutputSelection);
    }

    public void saveSaoXmlFile(String filepathname, long outputSelection)
    {
        saveSaoXmlFile(sl, filepathname, outputSelection);
    }

    public static void saveSaoXmlFile(SourcesList sl, String filepathname, long outputSelection)
    {
        // Wraps one record with startFile and finishFile. A selection of -1 leaves the writer's
        // default optional output. Errors are only logged; nothing is returned.
        FileRW fout= null;
        SaoXmlFile saoXml= new SaoXmlFile();
        if (outputSelection != -1L)
        {
            saoXml.setOptionalOutput(outputSelection);
        }
        try
        {
            fout= new FileRW(filepathname);

            SaoXmlFile.startFile(fout);
            saoXml.saveOneRecord(sl, fout);
            SaoXmlFile.finishFile(fout);
        }
        catch (IllegalDataFieldException | IOException ex)
        {
            Util.printThreadStackTrace(ex);
        }
        finally
        {
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException ex)
                {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
    }

    /**
     * Writes one record with no startFile or finishFile wrapper, unlike saveSaoXmlFile. Returns
     * false when the record could not be written.
     */
    public boolean saveSaoXmlRecord(String filepathname)
    {
        boolean result= false;
        FileRW fout= null;
        SaoXmlFile saoXmlWriter= new SaoXmlFile();

        try
        {
            fout= new FileRW(filepathname);

            saoXmlWriter.saveOneRecord(sl, fout);
            // True once the record is written; a later error while closing is logged and does not
            // change it.
            result= true;
        }
        catch (IllegalDataFieldException | IOException ex)
        {
            Util.printThreadStackTrace(ex);
        }
        finally
        {
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException ex)
                {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
        return result;
    }

    // save EDP2 file
    public void saveEDP2File(String filepathname, boolean lowConfidence)
    {
         // Writes one EDP2 record using cp's height step and topside height. If the file ends up
         // empty, for example after a write error, it is deleted in finally.
         FileRW fout= null;
         Edp2File edp2Writer = new Edp2File();
         try
         {
             fout= new FileRW(filepathname);
             edp2Writer.saveOneRecord(sl.SC, fout, cp.edp2HeightStep_km, false, lowConfidence, cp.edp2Topside_km); // do not add POLAN data
         }
         catch (IOException ex)
         {
             Util.printThreadStackTrace(ex);
         }
         finally
         {
             if (fout != null)
             {
                 try
                 {
                     fout.close();
                 }
                 catch (IOException ex)
                 {
                     Util.printThreadStackTrace(ex);
                 }
             }

             if (FileRW.getLength(filepathname) == 0)
             	FileRW.deleteFile(filepathname);
         }
      }


    private void appendToDailySaoFiles()
    {
        // Opens the day's SAO file for read-write and seeks to its end, so each call appends one
        // record. The name is the URSI code plus the date as yyyyMMdd(DDD).
        FileRW fout= null;
        SaoFile saoWriter= new SaoFile();

        try
        {
            fout= new FileRW(new File(cp.getDataOutputDir(), createFileNameOfDailyFile() + ".SAO").getPath(), "rw");
            fout.seek(fout.length());
            saoWriter.saveOneRecord(sl.SC, fout, cp.outputSaoFormat);
            fout.close();
        }
        catch (IOException ex)
        {
            Util.printThreadStackTrace(ex);
        }
        finally
        {
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException ex)
                {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
    }

    private void appendToDailyGrmFiles()
    {
        FileRW fout= null;

        // Without an ionogram record nothing is appended and an error is shown.
        if (!sl.isIonogram())
        {
            Util.showError("Ionogram record does not exist...");
            return;
        }

        try
        {
            // Appends the raw ionogram to the day's .GRM file in the same way the SAO records are
            // appended.
            fout= new FileRW(new File(cp.getDataOutputDir(), createFileNameOfDailyFile() + ".GRM").getPath(), "rw");
            fout.seek(fout.length());
            sl.writeIonogram(fout);
            fout.close();
        }
        catch (IOException ex)
        {
            Util.printThreadStackTrace(ex);
        }
        finally
        {
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException ex)
                {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
    }

    public void saveMufFile(String filepathname)
    {
        // Do not write file if it's empty
        if (!sl.SC.isAvailable(CH.FOF2))
        {
            return;
        }

        FileRW fout= null;

        try
        {
            fout= new FileRW(filepathname);
            
            // Header line with station and time, then a column caption. The first data line is
            // distance zero with foF2.
            fout.write(sl.SC.DP.station.getUrsi() + " " + sl.SC.DP.ts.toFormatUT("yyyyDDDMMddHHmmss") + "\n");
            fout.write("D(km) MUF(MHz)" + "\n");
            
            // zero distance line holds foF2
            fout.write(" 0000" + FC.padLeft(FC.doubleToString(sl.SC.get(CH.FOF2), 1), 6, ' ')  + "\n");

            // muf_distance and muf_frequency are read by the same index, so muf_frequency must be
            // at least as long.
            for (int i= 0; i < sl.SC.muf_distance.length; i++)
            {
                fout.write(" " + FC.IntegerToString((int)sl.SC.muf_distance[i], 4, '0')
                           + FC.padLeft(FC.doubleToString(sl.SC.muf_frequency[i], 1), 6, ' ')  + "\n");
            }
        }
        catch (IOException ex)
        {
            Util.printThreadStackTrace(ex);
        }
        finally
        {
            if (fout != null)
            {
                try
                {
                    fout.close();
                }
                catch (IOException ex)
                {
                    Util.printThreadStackTrace(ex);
                }
            }
        }
    }

    public static String createFileNameOfCurrent(SourcesList sl)
    {
        // For example, URSI "ST001" at 12:30:05 UT on 14 February 2020 gives
        // "ST001_20200214(045)123005". Callers add the extension.
        return sl.SC.DP.station.getLoc().getUrsi().trim() + "_" +
        sl.SC.DP.ts.toFormatUT("yyyyMMdd(DDD)HHmmss");
    }

    public String createFileNameOfDailyFile()
    {
        // Same prefix without the time of day, so every session of a day shares one name.
        return sl.SC.DP.station.getLoc().getUrsi().trim() + "_" +
        sl.SC.DP.ts.toFormatUT("yyyyMMdd(DDD)");
    }

    private void copyInput2TimeoutErr()
    {
        // Keeps the POLAN input that timed out in OUTPUT_DIR, replacing any earlier copy of the
        // same session. A copy error is only shown.
        File badFile= new File(OUTPUT_DIR, createFileNameOfCurrent(sl) + ".POL."
                               + "polanTimeout");
        badFile.delete();
        try
        {
            FileRW.fileCopy(POLAN_INPUT_FILE, badFile.getPath() );
        }
        catch (IOException ex)
        {
            Util.showError(ex.toString());
        }
    }

    /** loads the IonogramData, AutoscalerProfile objects, resets them, and ask recognizer to analyse for us */
    void readSession(int sessionNumber)
    {
        try
        {
            // The image and edit state are only set up for a good ionogram. Read errors are
            // printed, and startOver still runs, so the state is reset in every case.
            sl.readRecord(sessionNumber, 2);
            sl.setScalingInfo(false);
            if (sl.II.good)
            {
                setupIonogram();
                editedData= false;
                setEditEnabled(false);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        startOver();
    }

    /** rapidly prepare for or restart an ionogram processing */
    public void startOver()
    {
        // clearScaling runs first; the version stamps, comments, scaler and predicted values
        // written after it are what the new run starts from. The noise threshold is set to 6 dB
        // before fillUsingMPA.
        startPhaseDone= false;
        eofProcess= false;
        sl.SC.clearScaling();

        sl.SC.version_ARTIST= APPLICATION_VERSION_NUMBER;
        sl.SC.build_ARTIST= APPLICATION_BUILD_NUMBER;
        sl.SC.comments= "";
        // Artist now sets up the  version of myself
        sl.SC.scaler.set(myself);
        sl.SC.DP.calcTimeDependentParams();
        // assign the predicted values.
        sl.SC.setPredictedValues();

        sl.II.setNoiseThreshold_dB(6);
        sl.II.fillUsingMPA();

        // The recognizer is reset last, after sl is prepared.
        recognizer.startOver();
    }

    /** sends signal to ionoRecognizer and validate and set flags according to the result */
    public boolean nextStep()
    {
        // Advances the recognizer one stage per call. The first call logs the ionogram and enables
        // editing. When the recognizer reports its last stage, the results are validated,
        // low-confidence data may be removed and eofProcess is set. After that, calls return false
        // without touching the recognizer until startOver.
        if (!eofProcess)
        {
            if (!startPhaseDone)
            {
                setEditEnabled(true);
                Util.showMsg("Ionogram: " + sl.SC.DP.station.getLoc().getUrsi() + " " + sl.SC.DP.ts.toHumanUT());
                startPhaseDone= true;
            }
            if (!recognizer.nextStep())
            {
                // inversionSuccess from the classificator decides whether a failed profile
                // inversion lowers the confidence.
                if (!validateScalingResults(recognizer.traceClassificator.results.inversionSuccess))
                {
                    if (cp.removeLowConfidenceData)
                    	removeLowConfidenceData();
                }
                eofProcess= true;
                setEditEnabled(false);
            }
            setEditEnabled(recognizer.dataEditable());
        }
        return !eofProcess;
    }
    
	/**
	 * Es is kept only when foEs is at least foF1P minus 0.5: foEs 3.0 with foF1P 4.0 is below 3.5,
	 * so Es is cleared, and then E traces are cleared too because no Es remains. With foEs 3.8
	 * both stay. F traces and the profile are always cleared.
	 */
	private void removeLowConfidenceData() 
	{
		if (sl.SC.Es() && (sl.SC.get(CH.FOES) < (sl.SC.get(CH.FOF1P) - 0.5)))
        {
        	sl.SC.clearEsData();
        }
        	
        if (!sl.SC.Es())
        {
        	sl.SC.clearEtraces();
        }
        sl.SC.clearFtraces();
        sl.SC.clearProfile();
        
        sl.SC.comments+= ". Ionogram quality insufficient for autoscaling";
	}

    private void setupIonogram()
    {
        // GUI only. The frequency axis starts at 0 and the height range follows the session's
        // dimensions.
        if (!cp.isConsoleMode())
        {
            ionogramImage.setupSourcesList(sl);
            ionogramImage.setPrinterColorScheme();
            ionogramImage.startHeight= sl.SC.DP.dim.sHeight;
            ionogramImage.endHeight= sl.SC.DP.dim.eHeight;
            ionogramImage.startFreq= 0;
            ionogramImage.endFreq= sl.SC.DP.dim.eFreq;
            ionogramImage.setupMainProgramNameVersion(cp.getAppName() + " " + cp.getAppVersion());
        }
    }

    void drawIonogram(String title)
    {
        // Console runs draw nothing.
        if (!cp.isConsoleMode())
        {
            ionogramImage.setTitle(title);
            ionogramImage.repaint();
        }
    }
    //------ loading------
    boolean loadFromDB()
    {
        // Query-dialog path. On success with records, it reads the first session and, in GUI mode,
        // hands the image's graphics to the recognizer first.
        boolean result= false;
        result= makeList();
        if (result && sl.totalRecords() > 0)
        {
            currentSession= 0;
            startOver();
            if (!cp.isConsoleMode())
            {
                recognizer.setGraphics(ionogramImage.getGraphics());
            }
            readSession(currentSession);
        }
        return result;
    }

    /** A merge of Load single session from file and Add button handler */
    boolean loadFromFile(boolean addSessions)
    {
        boolean result= false;
        // A cancelled file dialog returns null, which leaves the result false.
        String inputFile= chooseFile(addSessions);
        if (inputFile != null)
            result= loadFromFile(inputFile, addSessions);
        return result;
    }

    String chooseFile(boolean addSessions)
    {
        String inputFile= null;
        String tmpStr;
        if (addSessions)
            tmpStr= "Add ionogram file to the session list";
        else
            tmpStr= "Open ionogram file";
        FileDialog fd= new FileDialog(frame, tmpStr, FileDialog.LOAD);
        fd.setDirectory(cp.dataInputPath);
        fd.setFile("*.*");
        fd.setVisible(true);
        // The directory is stored back in cp before the cancel check, so the next dialog opens
        // there. The path is the directory string followed directly by the file name.
        cp.dataInputPath= fd.getDirectory();
        if (cp.dataInputPath != null && fd.getFile() != null)
            inputFile= cp.dataInputPath + fd.getFile();
        fd.dispose();
        fd= null;
        return inputFile;
    }

    /** loads an ionogram file into the session list */
    boolean loadFromFile(String inputFile, boolean addSessions)
    {
        // Replaces the list unless addSessions is set. It returns true once the file is read and
        // currentSession is reset to 0; only GUI runs also read the first session here. sl's files
        // are closed in every case.
        boolean isOpened= false;
        WaitWindow waitWindow= null;


        if (!cp.isConsoleMode())
        {
            waitWindow= new WaitWindow(frame, "Loading ionogram file ...");
            waitWindow.setProgressBarValue(0);
            waitWindow.setVisible(true);
        }

        try
        {
            if (!addSessions)
                sl.close();
            sl.readFile(inputFile, waitWindow, true);
            currentSession= 0;
            startOver();
            isOpened= true;
            if (!cp.isConsoleMode())
            {
                recognizer.setGraphics(ionogramImage.getGraphics());
                readSession(currentSession);
            }
        }
        catch (IOException | BadDigisondeFileException ex)
        {
        	String msg= "Open one file IO error";
            if (!cp.isConsoleMode())
                new MessageWindow(frame, msg).setVisible(true);
            Util.showError(msg);
            Util.printThreadStackTrace(ex);
        }
        finally
        {
            if (!cp.isConsoleMode() && waitWindow != null)
            {
                waitWindow.dispose();
                waitWindow= null;
            }
            sl.closeFiles();
        }
        return isOpened;
    }

    //------
    void btnClear()
    {
        // Marks the data as edited, clears the ionogram and redraws with the title "Clear".
        editedData= true;
        clearImage();
        drawIonogram("Clear");
    }

    private void clearImage()
    {
        sl.II.clear();
    }

    //-----------
    void setFrame(MainFrame frame)
    {
        // Static, so this replaces the frame for every instance; it is also forwarded to the
        // recognizer.
        Processor.frame= frame;
        recognizer.setHostFrame(frame);
        if (frame != null)
            frame.showStatus();
    }

    void setBatchMode(boolean flag)
    {
        // Each setter keeps cp and the recognizer in step.
        cp.setBatchMode(flag);
        recognizer.setBatchMode(flag);
    }

    void setStepMode(boolean flag)
    {
        cp.stepMode= flag;
        recognizer.setStepMode(flag);
    }

    void setVerboseOption(boolean flag)
    {
        cp.verboseOption= flag;
        recognizer.setVerboseOption(flag);
    }

    private void setEditEnabled(boolean flag)
    {
        // Without a frame the flag is stored locally; otherwise the frame handles it.
        if (frame == null)
            set_EditEnabled(flag);
        else
            frame.setEditEnabled(flag);
    }

    void set_EditEnabled(boolean flag)
    {
        editEnabled= flag;
    }

    void setParameters()
    {
        recognizer.tuneParameters();
    }
    
    public void setSpreadFdetectorEnabled(boolean value) 
    {
    	recognizer.setSpreadFdetectorEnabled(value);
    }

    public void setAdjustWithPGHEnabled(boolean value) 
    {
    	recognizer.setAdjustWithPGHEnabled(value);
    }
    
    /**
     * Writes the session as SAO input, runs the external program, then reads its .POL output from
     * GAIM_EDP2_DIR, named from the URSI code and the UT time as yyyyDDDHHmm. Returns the result
     * of addAlternativeProfileUncertainties_v2. A missing file, or a failed read, falls back to
     * default uncertainties.
     */
    public boolean addProfileInversionUncertainties(Scalings SC, ProfileRebuilder profiler) // runs get_POLAN_profile.EXE and adds the uncertainties from its output
    {
        if (!saveSaoFile(POLAN_INPUT_FILE, 42, sl))
        {
        	String msg=  "Can't write to a temporary file for POLAN input.";
            if (!cp.isConsoleMode())
                new MessageWindow(frame, msg).setVisible(true);
            else Util.showError(msg);
            return false;
        }
        
        
        String fullExeName= new File(CommonConst.getShareResourcesDir(), "get_POLAN_profile.EXE").getPath();
        String errMsg= null;
        Exception exception= null;

        try
        {
            // 10000 is passed to Exec; per the branch below, -999999 is treated as a timeout.
            Exec exec= new Exec(fullExeName, 10000);
            int exitValue= exec.run(null);
            
            // This exit value returns false at once, before any fallback uncertainties are added
            // or output is looked for.
            if (exitValue == -999998)
            {
            	return false;
            }
            else if (exitValue == -999999) // timeout
            {
                // On timeout, defaults are added and the input is kept in OUTPUT_DIR; the output
                // file is still looked for below.
                profiler.addDefaultProfileUncertainties(sl.SC);
                copyInput2TimeoutErr();
                errMsg= "POLAN process timeout while processing " + createFileNameOfCurrent(sl);
            }
            else if (exitValue != 0)
            {
            	errMsg= "POLAN process reports error code " + exitValue + 
            			"\nlaunching string: " + fullExeName;
            }
        }
        catch (Exception ex)
        {
        	errMsg= "Can't calculate the POLAN profile: " + ex.getMessage();
            exception= ex;
        }

        if (errMsg != null)
        {
            Util.showError(errMsg);
            if (exception != null)
                Util.printThreadStackTrace(exception);
        }
        
        
        Edp2PlusFile polanReader= null;
        FullProfile polanProfile= null;
        
        String polanEdpFilePathName= new File(GAIM_EDP2_DIR, SC.DP.station.getUrsi() + "_"
                                              + SC.DP.ts.toFormatUT("yyyyDDDHHmm") + ".POL").getPath();
              
        if (new File(polanEdpFilePathName).exists())
        {
             // The input file is only removed when output was found; otherwise it stays for the
             // next run to overwrite.
             FileRW.deleteFile(POLAN_INPUT_FILE);
            
            polanProfile= new FullProfile();
            polanReader=  new Edp2PlusFile();
            FileRW polanFile= null;
            boolean success= false;
                    
    		try
            {
    			polanFile= new FileRW(polanEdpFilePathName, "r");

                if (polanReader.readOneRecord(polanFile, polanProfile))
                {
                     // success comes only from this call. When readOneRecord returns false,
                     // success stays false and no defaults are added.
                     success= profiler.addAlternativeProfileUncertainties_v2(sl.SC, polanProfile);
                     profiler.calculatePerPointUncertainty(sl.SC);
                }
            }
            catch (IOException e)
            {   profiler.addDefaultProfileUncertainties(sl.SC);
            	String msg= "get_POLAN_Profile output file " + polanEdpFilePathName + " could not be opened.";
                Util.showError(msg);
             }
            finally
            {
                 // The .POL file and any matching .SAO.XML under POLAN_Output are deleted only
                 // when the .POL file was opened.
                 if (polanFile != null)
                    {
                        try
                        {
                            polanFile.close();
                            FileRW.deleteFile(polanEdpFilePathName);
                            String polanSaoxmlFilePathName= new File(new File(CommonConst.getUserDir(), "POLAN_Output"),
                            									 SC.DP.station.getUrsi() + "_"
                            									 + SC.DP.ts.toFormatUT("yyyyDDDHHmmss") + 
                            									 ".SAO.XML").getPath();
                            if (new File(polanSaoxmlFilePathName).exists())
                            	FileRW.deleteFile(polanSaoxmlFilePathName);
                        }
                        catch (IOException ex)
                              {
                                Util.printThreadStackTrace(ex);
                              }
                    }
                    
               
            }
            return success;
        }
       
       else 
        {
        	profiler.addDefaultProfileUncertainties(sl.SC);
        	String msg= "get_Polan_profile output file " + polanEdpFilePathName + " could not be located.";
            Util.showError(msg);
             return false;
         }
            
     }

 /**
  * Appends deviation rows to two files in the user directory, one for densities and one for
  * heights. The suffix is -Q, -M or -H for spread-F levels 0, 1 and 2, then C or L by confidence,
  * so level 1 with good confidence gives "EDP-densities-export-MC.dat". Level 3 writes nothing;
  * any other level gives just "C.dat" or "L.dat".
  */
 public void  exportUncertaintyData(Scalings SC)

  {
            FileWriter out1= null;
            FileWriter out2= null;

    		String filename1= new File(CommonConst.getUserDir(), "EDP-densities-export").getPath();
    		String filename2= new File(CommonConst.getUserDir(), "EDP-heights-export").getPath();

            boolean goodACL= false;
            // With PACIFIC, confidence counts as good at or above the limit; otherwise a
            // confidence level below 44 counts as good.
            if (recognizer.traceClassificator instanceof TC_PACIFIC_OX)
            {
                int confidenceScore= ((PACIFIC_OX_Content) recognizer.traceClassificator.results).status.confidenceScore;
                    if (confidenceScore >= cp.highConfidenceScoreLimit)
                       goodACL= true;
            }
            else
            {
                int confidenceLevel= sl.SC.getConfidenceLevel();
                    if (confidenceLevel < 44)
                       goodACL= true;
             }
            String suffix= "";
            if (SC.getSpreadFlevel() == 0)
            {
            	suffix= "-Q";
            }
            if (SC.getSpreadFlevel() == 1)
            {
            	suffix= "-M";
            }
            if (SC.getSpreadFlevel() == 2)
            {
               suffix= "-H";
            }
            if (SC.getSpreadFlevel() == 3)
            {
                return;
             }
                  
            
            if (goodACL)
             {
                  suffix= suffix+ "C.dat";
             }
            else
             { 
            	  suffix= suffix + "L.dat";
             }
            
            try 
              {
                 // Both files are opened for appending before the null check, so they are created
                 // even when the method then returns.
                 out1= new FileWriter(new File(filename1+suffix), true);
                 out2= new FileWriter(new File(filename2+suffix), true);
                 if (SC.th == null || SC.thInternalBound == null || SC.thExternalBound == null)
                	{
                     return;
                    }
                 // First pass: skips heights below the internal bound's start and at or below 140
                 // km, then, for points up to hmF2 with frequency of at least 1.0, pairs each with
                 // the first internal-bound point at or above its height. Frequency 5.00 against a
                 // bound of 4.80 writes 5.00, 0.20 and 4.0 percent.
                 int numberOfPoints= SC.th.fullProfile.height.length;
                 int i= 0;
                 double outputScreenVlf= 1.0;  // blank out densities less than this 
                 double difference;
                 int BoundRunner= 0;                                 
                 while (SC.th.fullProfile.height[i] < SC.thInternalBound.fullProfile.height[0]) i++;
                 while (SC.th.fullProfile.height[i] <= 140.0) 
                     {
                         i++;
                      };
                 BoundRunner= 0;
				while (i < numberOfPoints)
				 { 
					 if (SC.th.fullProfile.frequency[i] < outputScreenVlf)
					 {
						 i= i+1;
						 continue;
					 }
					 if (SC.th.fullProfile.height[i] > SC.get(CH.HMF2))
						 break;
					 while (BoundRunner < SC.thInternalBound.fullProfile.frequency.length && SC.thInternalBound.fullProfile.height[BoundRunner] < SC.th.fullProfile.height[i]) 
					 {
						 BoundRunner++;
					 };
					 if(BoundRunner < SC.thInternalBound.fullProfile.frequency.length )
					 {
				         difference= SC.th.fullProfile.frequency[i] - SC.thInternalBound.fullProfile.frequency[BoundRunner];
				         if (difference < 0.0) 
				         {
				       	   // negative differences are not exported
                         }
				         else
				         {
							out1.write(FC.DoubleToString(SC.th.fullProfile.frequency[i], 5, 2) + " " + FC.DoubleToString(difference, 5, 2) + " " + FC.DoubleToString(100*(difference/SC.th.fullProfile.frequency[i]), 4, 1) + "\n");
				         }
					 }
					 	 
				 
				    i= i+1;	  
				                                        
				}
	
				// Second pass: same walk from 140 km against the external bound, with the
				// difference taken as bound minus profile; rows also go to the densities file.
				i= 0;  
				while (SC.th.fullProfile.height[i] <= 140.0) i++;
				BoundRunner= 0;
				while (i < numberOfPoints) 
				 {
					if (SC.th.fullProfile.frequency[i] < outputScreenVlf)
					{
						i= i+1;
						continue;
					}
					if (SC.th.fullProfile.height[i] > SC.get(CH.HMF2))
						break;
					while (BoundRunner < SC.thExternalBound.fullProfile.frequency.length && SC.thExternalBound.fullProfile.height[BoundRunner] < SC.th.fullProfile.height[i]) 
					{
						BoundRunner++;
					}; 
					if(BoundRunner < SC.thExternalBound.fullProfile.frequency.length)
					{
				       difference= SC.thExternalBound.fullProfile.frequency[BoundRunner] - SC.th.fullProfile.frequency[i];
				       if (difference < 0.0) 
				       {
				        // negative differences are not exported
                       }
				       else
				       {
							out1.write(FC.DoubleToString(SC.th.fullProfile.frequency[i], 5, 2) + " " + FC.DoubleToString(difference, 5, 2) + " " + FC.DoubleToString(100*(difference/SC.th.fullProfile.frequency[i]), 4, 1) + "\n");
				       }
					}
				    i= i+1;                                      									
				}
		
								 
				// Third pass: height rows. Each profile point whose frequency is not below the
				// last kept one is paired with the first external-bound point whose frequency
				// reaches it, writing the profile height minus the bound height.
				i= 0;  
				BoundRunner= 0;
				double storedF= 0.0; // skip points where the frequency decreases
		        while (i < numberOfPoints ) 
					{
						
					 if (SC.th.fullProfile.frequency[i] < storedF) 
				       { 
					    // skipped
				       }
					 else
					 {
					    storedF= SC.th.fullProfile.frequency[i];	 
					    while (BoundRunner < SC.thExternalBound.fullProfile.height.length && SC.thExternalBound.fullProfile.frequency[BoundRunner] < SC.th.fullProfile.frequency[i]) 
					    {
						    BoundRunner++;
					    }; 
				         difference= SC.th.fullProfile.height[i] - SC.thExternalBound.fullProfile.height[BoundRunner];
				        if(difference < 0.0)
				         {
					       // negative differences are not exported
			              }
				         else
				         {
							out2.write(FC.DoubleToString(SC.th.fullProfile.height[i], 5, 0) + " " + FC.DoubleToString(difference, 5, 0) + " " + FC.DoubleToString(100*(difference/SC.th.fullProfile.height[i]), 4, 1) + "\n");
						 }
				        
					}  
					i= i+1;                                      									
				}                  
				 
				// Fourth pass: the index is found by scanning the external bound's frequencies,
				// and the difference is the internal bound's height at that index minus the
				// profile height.
				i= 0;  
				BoundRunner= 0;
				storedF= 0.0;                 
				while (i < numberOfPoints) 
					{
					   if (SC.th.fullProfile.frequency[i] < storedF) 
				       { 
					    // skipped
				       }
					 else
					 {
				    	storedF= SC.th.fullProfile.frequency[i];
				        while (BoundRunner < SC.thExternalBound.fullProfile.height.length && SC.thExternalBound.fullProfile.frequency[BoundRunner] < SC.th.fullProfile.frequency[i]) 
					    {
						    BoundRunner++;
					    }; 
				        difference= SC.thInternalBound.fullProfile.height[BoundRunner] - SC.th.fullProfile.height[i];
				        if(difference < 0.0)
				        {
					        // negative differences are not exported
				        }
				        else
				        {
							out2.write(FC.DoubleToString(SC.th.fullProfile.height[i], 5, 0) + " " + FC.DoubleToString(difference, 5, 0) + " " + FC.DoubleToString(100*(difference/SC.th.fullProfile.height[i]), 4, 1) + "\n");
				        }	
					 }
					 i= i+1;                                      									
				}
             }
					
          
            catch (IOException e) {
	             
              }
            finally
         {
            // Both writers are closed only when both were opened; close errors are ignored.
            if (out1 != null && out2 != null)
                {
                    try
                    {
                        out1.close();
                        out2.close();
                    }
                    catch (IOException closeEx) 
                    {
                    	// ignored
                    }
                    
                }
         
         }
            
}


    public boolean isGoodIonogram()
    {
        // False when sl or sl.II is null; otherwise the ionogram's good flag.
        boolean result= false;

        if (sl == null)
            return result;
        if (sl.II == null)
            return result;

        result= sl.II.good;
        return result;
    }


 }
