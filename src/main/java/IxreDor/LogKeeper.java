/*
 * Replaces System.out and System.err with print streams whose writes are queued and fed into
 * pipes. A reader thread per pipe copies each chunk into a per-day log file, a LogTail and, with a
 * GUI, a log viewer. Until setLogViewer is called, chunks are kept in a 100-slot ring (lines,
 * errMsgFlags, firstIndex, lastIndex, linesInBuffer) guarded by syncOnLines. setLogViewer then
 * replays the ring and switches the readers to direct delivery. Error stream data are also written
 * to the output file and output tail. A UT-midnight timer job switches both readers to new day
 * files, and movePreviousFiles moves earlier logs out of the user directory.
 */
package IxreDor;

import General.AbstractStation;
import General.CommonConst;
import General.ExtFilter;
import General.FileRW;
import General.LogTail;
import General.MSQueue;
import General.TimeScale;
import General.Util;

import edu.zenvero.ssl.common.Terminatable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/*
 * Redirect System.out and System.err to own streams merged with frontend LogViewer panel and files.
 */
public class LogKeeper<S extends AbstractStation> {

public static final String LOG_EXT = "log";

/**
 * Capacity of the pre-viewer ring and of each write queue, and the first argument of the LogTail.
 */
private static final int MAX_NUMBER_OF_LINES_TO_KEEP = 100;

private static final int PIPE_BUFFER_SIZE = 8192;

//
private final boolean isGUIAvailable;
//
private final boolean isTerminationAllowed;
/**
 * May be null; it is told when a reader thread ends, as decided in the reader's finally block.
 */
private final Terminatable terminatable;

private PipedInputStream piOut, piErr;
/**
 * Each writer feeds its pipe from its own thread, taking data from a queue filled by the print
 * stream.
 */
private PipedOutputStreamN21 poOut, poErr;

private ReaderThread outReaderThread;
private ReaderThread errReaderThread;

private LogTail logTail = new LogTail(MAX_NUMBER_OF_LINES_TO_KEEP, 300);

//---

private transient byte [][] lines;
/**
 * Parallel to lines: whether the chunk in the same slot came from the error stream.
 */
private transient boolean [] errMsgFlags;
/**
 * firstIndex is the oldest slot in the ring and lastIndex the newest; both wrap at
 * MAX_NUMBER_OF_LINES_TO_KEEP.
 */
private transient int firstIndex, lastIndex;
/**
 * Number of chunks held in the ring, from 0 up to MAX_NUMBER_OF_LINES_TO_KEEP.
 */
private transient int linesInBuffer;

/**
 * Guards the ring and the switch to direct viewer delivery between the reader threads and
 * setLogViewer.
 */
private final transient Object syncOnLines = new Object();

//---

public LogKeeper(boolean                       isGUIAvailable, 
                 boolean                       isTerminationAllowed,
                 Terminatable                  terminatable,
                 List<String>                  outs,
                 List<String>                  errs) throws IOException
{
 //
 this.isGUIAvailable = isGUIAvailable;
 //
 this.isTerminationAllowed = isTerminationAllowed;
 this.terminatable = terminatable;

 // The ring exists only with a GUI; without one nothing is ever sent to a viewer.
 if (isGUIAvailable) {
     lines = new byte[MAX_NUMBER_OF_LINES_TO_KEEP][];
     errMsgFlags = new boolean[MAX_NUMBER_OF_LINES_TO_KEEP];
 } // if
 //
 // Redirect the standard streams through own pipes
 // and a pair of reader threads.
 //
 piOut = new PipedInputStream(PIPE_BUFFER_SIZE);
 poOut = new PipedOutputStreamN21(piOut); // runs in its own thread 
 // The writer thread must run before anything is printed, or queued data would never reach the
 // pipe.
 new Thread(poOut, "JCPipedOut").start();
 System.setOut(new PrintStream(poOut));
 //
 piErr = new PipedInputStream(PIPE_BUFFER_SIZE);
 poErr = new PipedOutputStreamN21(piErr); // runs in its own thread 
 new Thread(poErr, "JCPipedErr").start();
 System.setErr(new PrintStream(poErr));
  //
 outReaderThread = new ReaderThread(piOut, false);
 // The flag tells each reader which stream it drains, and so which log file, tail list and viewer
 // flag its data go to.
 errReaderThread = new ReaderThread(piErr, true);
 //
 outReaderThread.start();
 errReaderThread.start();

 // Lines collected before the redirection are replayed through the new streams, so they reach the
 // files, tail and viewer too.
 if (outs.size() > 0 || errs.size() > 0) {
         
  printPrehistory(outs, errs);
        
  try {Thread.sleep(100);} catch (InterruptedException e) {;}        
 }

 // a trace msg to ensure that the pipes are ok...
 Util.showMsg(CommonConst.getApplicationName() + " v" + CommonConst.getApplicationVersion() + " started...");
}

//---

private void printPrehistory(List<String> outs, List<String> errs)
{
 // Merges the two lists in time order with one cursor each. While both have lines left, the error
 // line goes first when the output line has a parseable time and the error line has none or an
 // earlier one; otherwise the output line goes first. Example: output "10:00…" and error "09:59…"
 // prints the error line first. Once one list is exhausted, the rest of the other follows in
 // order.
 int outPtr = 0;
 int errPtr = 0;

 while (outPtr < outs.size()  ||
        errPtr < errs.size()) {
            
            if (outPtr < outs.size()) {
             if (errPtr < errs.size()) {
                    
              String out = outs.get(outPtr);
              String err = errs.get(errPtr);
                    
              TimeScale outTime = TimeScale.parseNoException(out, true);
              TimeScale errTime = TimeScale.parseNoException(err, true);
                    
              if (outTime != null && (errTime == null || errTime.before(outTime))) {
               Util.showMsgAsIs(errs.get(errPtr), true);
               errPtr++;
              }
              else {
                    Util.showMsgAsIs(outs.get(outPtr), false);
                    outPtr++;
              }
             }
             else {
                    Util.showMsgAsIs(outs.get(outPtr), false);
                    outPtr++;
             }
            }
            else {
                  Util.showMsgAsIs(errs.get(errPtr), true);
                  errPtr++;
            }
 }
}

//---

public void setLogViewer(LogViewer logViewer)
{
 // Only valid with a GUI, since the ring exists only then; a viewer can be given once it is
 // needed.
 if (!isGUIAvailable) throw new RuntimeException("illegal call");
    
 if (logViewer == null) throw new IllegalArgumentException("logViewer is null");

 // Readers that still see lines as non-null wait here, so no chunk is replayed out of order or
 // lost while the viewer is installed.
 synchronized (syncOnLines) {
  //
  outReaderThread.setLogViewer(logViewer);
  errReaderThread.setLogViewer(logViewer);
  //
  try {
       // Replays from oldest to newest with wraparound. Example: after 105 chunks, firstIndex = 5
       // and lastIndex = 4, so slots 5..99 and then 0..4 are sent.
       if (linesInBuffer > 0)
        while (true) {
               logViewer.add(errMsgFlags[firstIndex], lines[firstIndex], 0, lines[firstIndex].length);
               if (firstIndex == lastIndex) {linesInBuffer = 0; break;}
               firstIndex++;
               if (firstIndex == MAX_NUMBER_OF_LINES_TO_KEEP) firstIndex = 0;
        }
        // A null ring tells the readers to skip the lock and write straight to the viewer.
        lines = null;
  }
  catch(Throwable e) {
   // A replay failure is rethrown when no terminatable is set, and passed to it otherwise.
   if (terminatable == null) throw new RuntimeException(e);
   terminatable.terminate(e, new TimeScale());
  }
 }
}

//---

public LogTail getLogTail()
{
 return logTail;
}

public List<String> getErrorLogTail()
{
 return logTail.getErrorLogTail();
}

public List<String> getErrorLogTail(int maxNumberOfLines)
{
 return logTail.getErrorLogTail(maxNumberOfLines);
}

public List<String> getOutputLogTail()
{
 return logTail.getOutputLogTail();
}

public List<String> getOutputLogTail(int maxNumberOfLines)
{
 return logTail.getOutputLogTail(maxNumberOfLines);
}

//---

public static synchronized void movePreviousFiles(String dir)
{
 // Today's output, error and terminal log names are built with the same prefix as the readers' day
 // files and a UT date. Those three are kept in place; every other .log file in the user directory
 // that starts with the prefix is moved to dir, or deleted if empty.
 String fileNamePrefix = CommonConst.getApplicationName().toLowerCase() + "_";
 String date = new TimeScale().toFormatUT(CommonConst.getDateFormatOneDayPattern());
 //
 File currentOutputLogFilename = new File(CommonConst.getUserDir(), 
                                          fileNamePrefix + createThreadName(false) + "_" + date + "." + LogKeeper.LOG_EXT); 
 File currentErrorLogFilename  = new File(CommonConst.getUserDir(), 
                                          fileNamePrefix + createThreadName(true) + "_" + date + "." + LogKeeper.LOG_EXT);
 File currentTerminalFilename  = new File(CommonConst.getUserDir(), 
                                          fileNamePrefix + "terminal" + "_" + date + "." + LogKeeper.LOG_EXT);

 // File.list returns null when the directory cannot be listed, which the next check handles.
 String [] oldFileNames = new File(CommonConst.getUserDir()).list(new ExtFilter(LOG_EXT));

 int prefixLen = fileNamePrefix.length();

 if (oldFileNames != null && oldFileNames.length > 0) 

  for (String fileName : oldFileNames) {
   
       File oldFile = new File(CommonConst.getUserDir(), fileName);

       if (!oldFile.equals(currentOutputLogFilename) && 
           !oldFile.equals(currentErrorLogFilename ) &&
           !oldFile.equals(currentTerminalFilename ))

        if (fileName.length() >= prefixLen) {

         // The rebuilt name equals the original only if the name starts with the prefix. Example:
         // prefix "x_" with file "x_output_d.log" matches, while "other.log" becomes "x_er.log"
         // and does not.
         File pattern = new File(CommonConst.getUserDir(), fileNamePrefix + fileName.substring(prefixLen));

         if (oldFile.equals(pattern)) {
        
          if (oldFile.length() > 0) IxreDor_Util.moveFile(oldFile, dir);
          else                      oldFile.delete();
         }
        }
  }
}

//---

public void scheduleLogFileChangeTask(IxreDor_Timer timer)
{
 // The job runs at each UT midnight and swaps both readers to new day files.
 timer.addUTMidnightJob(new AssignNewLogFiles(), "log");
}

private void assignNewLogFiles()
{
 IxreDor_Util.assignNewDayFile(outReaderThread);
 IxreDor_Util.assignNewDayFile(errReaderThread);
}

//---

/*
 * Reads one of the piped standard streams and passes its data to the log file,
 * the log tail and the log viewer.
 */
private class ReaderThread extends Thread implements OneDayFileMaintainable {

 private final InputStream is;
 private final boolean errStream;

 /**
  * Also the thread name; "output" or "error", as part of the log file prefix.
  */
 private final String threadName;
 
 /**
  * Null until setLogViewer runs, and then set once.
  */
 private LogViewer logViewer;

 private String logFilename;
 private FileRW logFileRW;
 /**
  * Null until the first day file is assigned, which happens lazily on the first chunk read.
  */
 private TimeScale today = null;

 ReaderThread(InputStream is, boolean errStream)
 {
  super(createThreadName(errStream));
  //
  this.is = is;
  this.errStream = errStream;
  this.threadName = createThreadName(errStream);
 }

 private void setLogViewer(LogViewer logViewer)
 {
  this.logViewer = logViewer;
 }

 @Override public void run()
 {
  // Each read of up to 1024 bytes is handled as one entry in the tail and the ring, whether or not
  // it ends at a line break.
  byte buf[] = new byte[1024];
  String streamType = errStream ? "Error" : "Output";
  Throwable errInLogKeeper = null;
  TimeScale timeOfError = null;
  
      try {
           while (true) {
                   int len = is.read( buf );
                   // End of stream: the notice goes to the error file if it is open, otherwise to
                   // this reader's own file. The own file is then closed, the viewer flushed and
                   // told, and an IOException ends the loop.
                   if ( len == -1 ) {
                        synchronized (this) {
                         FileRW fileRW; boolean error;
                         if (errReaderThread.logFileRW != null) {fileRW = errReaderThread.logFileRW; error = true;} 
                         else                                   {fileRW = logFileRW; error = false;}
                         IxreDor_Util.showMsg(streamType + " stream terminated unexpectedly", fileRW, logTail, error);
                         IxreDor_Util.showMsg("LogView panel becomes non-operative for thread, " + threadName, fileRW, logTail, error);
                         logFileRW.close(); logFileRW = null;
                        }
                        if (logViewer != null) {logViewer.flush(errStream); logViewer.adieu(errStream);}
                        throw new IOException(streamType + " stream terminated unexpectedly");
                   }
                   if (len == 0) continue;
                   // Locking the LogKeeper serializes both readers, so the error reader's copies
                   // into the output file and tail are not mixed with the output reader's writes.
                   synchronized (LogKeeper.this) {
                        if (today == null)
                         /*
                          * Handle it synchronously!
                          */
                         IxreDor_Util.assignNewDayFile(this);
                        // Error chunks are also written to the output file, so that reader's day
                        // file must be open before the write below.
                        if (errStream && outReaderThread.today == null)
                         /*
                          * The error stream is also written to the output log file.
                          */
                         IxreDor_Util.assignNewDayFile(outReaderThread);
                        synchronized (this) { // to avoid of the assignNewDayFile race
                               logTail.addLine(new String(buf, 0, len), errStream);
                               logFileRW.write(buf, 0, len);
                               if (errStream) {
                                   outReaderThread.logFileRW.write(buf, 0, len);
                                   logTail.addLine(new String(buf, 0, len), false);
                               } // if
                        }
                   }
                   // Reading lines without the lock is only a shortcut. Inside syncOnLines,
                   // writeToLogViewer either still buffers or sees the viewer that setLogViewer
                   // set before its replay.
                   if (isGUIAvailable)
                    /*
                     * lines is null once a log viewer has been set; until then the data
                     * are buffered under syncOnLines.
                     */
                    if (lines == null) writeToLogViewer(buf, len);
                    else synchronized (syncOnLines) {writeToLogViewer(buf, len);}
           }
      }
      catch (IOException e) {
             // Reaching here with an IOException includes the end-of-stream case above.
             errInLogKeeper = e;
             timeOfError = new TimeScale();
             if (logViewer != null) {logViewer.flush(errStream); logViewer.adieu(errStream);}
      }
      catch(Throwable e) {
             errInLogKeeper = e;
             timeOfError = new TimeScale();
      }
      finally {
               /*
                * Release memory, log the error, close the log file and terminate if needed.
                */
                synchronized (this) {
                       // The finally block also runs when the loop ends without a caught error, so
                       // the time is still filled in.
                       if (timeOfError == null) timeOfError = new TimeScale();
                       // Reserved memory is released first so logging the error can still
                       // allocate.
                       if (errInLogKeeper instanceof OutOfMemoryError) Util.releaseReservedSpace();
                       // A stack trace is written only for errors other than I/O ones, and only
                       // while the error file is open.
                       if (errInLogKeeper != null &&
                                        !(errInLogKeeper instanceof IOException) &&
                                           errReaderThread.logFileRW != null)
                           try {
                                IxreDor_Util.printThreadStackTrace(errInLogKeeper, errReaderThread.logFileRW, logTail, true);
                           }
                           catch (IOException e) {;}
                       if (logFileRW != null) {
                           try {logFileRW.close();} catch (IOException e) {;}
                           logFileRW = null;
                       }
               }
               // Termination happens when allowed, or for any Error, and only if a terminatable is
               // set.
               if (terminatable != null &&
                  (isTerminationAllowed || errInLogKeeper instanceof Error))
                terminatable.terminate(errInLogKeeper, timeOfError);
               // ThreadDeath is rethrown so the thread still stops as requested.
               if (errInLogKeeper instanceof ThreadDeath) throw new ThreadDeath();
      }
 }

 /**
  * Sends the chunk to the viewer, or stores it in the ring. The first chunk goes to slot lastIndex
  * = 0. Each later one advances lastIndex, and once 100 chunks are held it also advances
  * firstIndex, overwriting the oldest. Example: full with first = 0 and last = 99, a new chunk
  * gives last = 0 and first = 1.
  */
 private void writeToLogViewer(byte [] buf,
                               int     len) throws Throwable
 {
    if (logViewer != null) logViewer.add(errStream, buf, 0, len);
    else {
          if (linesInBuffer > 0) {
              lastIndex++;
              if (lastIndex == MAX_NUMBER_OF_LINES_TO_KEEP) lastIndex = 0;
              if (linesInBuffer == MAX_NUMBER_OF_LINES_TO_KEEP) {
                  firstIndex++;
                  if (firstIndex == MAX_NUMBER_OF_LINES_TO_KEEP) firstIndex = 0;
              }
          }
          // The read buffer is reused by the next read, so only a copy of the used bytes is kept.
          lines[lastIndex] = Arrays.copyOf(buf, len); errMsgFlags[lastIndex] = errStream;
          if (linesInBuffer < MAX_NUMBER_OF_LINES_TO_KEEP) linesInBuffer++;
    }
 }

 @Override
 public String getFilenamePrefix()
 {
  // Matches the names movePreviousFiles treats as current, such as the lowercase application name
  // plus "_output".
  return CommonConst.getApplicationName().toLowerCase() + "_" + threadName;
 }

 @Override
 public String getFilenameExt()
 {
  return LOG_EXT;
 }

 @Override
 public String getFilename()
 {
  return logFilename;
 }

 @Override
 public void setFilename(String filename)
 {
  logFilename = filename;
 }

 @Override
 public FileRW getFileRW()
 {
  return logFileRW;
 }

 @Override
 public void setFileRW(FileRW fileRW)
 {
  logFileRW = fileRW;
 }

 @Override
 public TimeScale getToday()
 {
  return today;
 }

 @Override
 public void setToday(TimeScale today)
 {
  this.today = today;
 }
}

/*
 * Queues written bytes and passes them to the pipe from its own thread.
 */
private class PipedOutputStreamN21 extends PipedOutputStream implements Runnable {

  private MSQueue queue = new MSQueue(MAX_NUMBER_OF_LINES_TO_KEEP, 0);

  public PipedOutputStreamN21(PipedInputStream snk) throws IOException {
         super(snk);
  }

  /**
   * Takes queued messages in order and writes them to the pipe: a byte array as a block, an
   * Integer as one byte. It stops on an I/O error or interruption.
   */
  public void run() {
         try
          {
              while (true) {
                     Object msg = queue.pend(0);
                     if (msg != null)
                         if (msg instanceof byte []) {
                             byte [] buf = (byte [])msg;
                             super.write(buf, 0, buf.length);
                         }
                         else if (msg instanceof Integer)
                               super.write(((Integer)msg).intValue());
                              else
                               Util.showError("PipedOutputStreamN21.run(): unknown object, " + msg.getClass().getName() + ", in queue");
                     else Util.showError("PipedOutputStreamN21.run(): null object in queue");
              }
          }
         catch (IOException e)
          {
              Util.showError("PipedOutputStreamN21.run(): " + e.toString());
          }
         catch (InterruptedException e)
          {
              Util.showWarn("PipedOutputStreamN21.run(): interrupted!");
          }
  }

  public void write(int b) {
         try {
              // A single byte is boxed so the queue can tell it apart from a block.
              queue.post(new Integer(b), 0);
         } catch (InterruptedException e) {
              Util.showError("PipedOutputStreamN21.write(int b): interrupted!");
         }
  }

  public void write(byte [] b, int off, int len) {
         try {
              // Only the given range is copied, so the caller may reuse its array once write
              // returns.
              queue.post(Arrays.copyOfRange(b, off, off + len), 0);
         } catch (InterruptedException e) {
              Util.showError("PipedOutputStreamN21.write(byte b[],int off,int len): interrupted!");
         }
  }

  public void write(byte [] b) {
         try {
              queue.post(Arrays.copyOf(b, b.length), 0);
         } catch (InterruptedException e) {
              Util.showError("PipedOutputStreamN21.write(byte b[]): interrupted!");
         }
  }
}

/**
 * Used both as the reader thread name and in the log file names.
 */
public static String createThreadName(boolean errStream) {
    return errStream ? "error" : "output";
}

//---

private class AssignNewLogFiles implements Runnable {

 /**
  * Invoked by the timer's midnight job.
  */
 @Override public void run()
 {
  assignNewLogFiles();
 }
}

}
