/*
 * Redirects System.out and System.err into a read-only styled text pane and copies the raw output
 * bytes to a log file. For each stream, a PipedOutputStreamN21 queues what is written to it, and
 * its own feeder thread pushes the queued data into a PipedInputStream. A ReaderThread then reads
 * that stream and appends complete lines to the shared document in the stream's colour. Both
 * readers share the document, the log file handle and the failure flag; document edits are grouped
 * under syncTextOperations and log access under syncLogFile. When a pipe ends or fails, its reader
 * appends a closing message in a separate colour and stops.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

// JavaConsole is used for capturing standard and error output of Java.
//  It saves the output to a file.
// It doesn't have input capabilities.
//
public class JavaConsole extends JPanel {
  /**
   * Appended to the application name to form the default log file name in the user directory.
   */
  private final static String LOG_EXT = ".log";

  /**
   * Capacity of each PipedInputStream; the feeder thread's pipe writes wait while this buffer is
   * full.
   */
  private final static int PIPE_BUFFER_SIZE = 8192;
  /**
   * Example: at 1,099,999 characters the excess is 99,999 and nothing is cut; at 1,100,000 the
   * excess is 100,000, so the first 100,000 characters go and 1,000,000 remain.
   */
  private final static int IDEAL_SIZE  = 1000000;
  private final static int MAX_EXCESS  =  100000;
    // The text is trimmed only once it exceeds IDEAL_SIZE by at least
    // MAX_EXCESS characters; then MAX_EXCESS characters are removed
    // from the top.

  private final static Color OUT_COLOR = new Color(60, 150, 80);
  /**
   * Used for the closing messages on standard output, which are written when the pipe ends or
   * fails.
   */
  private final static Color ADIEU_OUT_COLOR = new Color(0, 0, 180);
  /**
   * Colour of error-stream text, which is also set bold.
   */
  private final static Color ERR_COLOR = Color.red;
  /**
   * Colour of the closing messages on the error stream.
   */
  private final static Color ADIEU_ERR_COLOR = new Color(180, 0, 180);

  /**
   * Path opened by openLogFile; with append true new output goes after the existing content,
   * otherwise the file is truncated on first open.
   */
  private String logFilename;
  private boolean append;

  /**
   * Read ends of the two pipes; each is read by exactly one ReaderThread.
   */
  private PipedInputStream   piOut;
  private PipedInputStream   piErr;
  /**
   * Write ends installed behind System.out and System.err.
   */
  private PipedOutputStreamN21 poOut;
  private PipedOutputStreamN21 poErr;
  
  private BorderLayout borderLayout = new BorderLayout();
  /**
   * Single document written by both reader threads.
   */
  private DefaultStyledDocument doc = new DefaultStyledDocument();
  private JTextPane     textPane = new JTextPane(doc);
  private JScrollPane   scrollPane;

  /**
   * Opened lazily by the first reader thread that has something to log; both reader threads
   * share it, which is why it is guarded by syncLogFile.
   */
  private FileRW      logFileRW;    // don't initialize here!
  private boolean     logFileFailed;  // not opened again, as its error report would be read back
  /**
   * syncTextOperations groups each insert, trim and caret move; syncLogFile groups log opening and
   * writing.
   */
  private final Object
    syncTextOperations = new Object(),
    syncLogFile = new Object();

  /**
   * Logs to the application-named file in the user directory and truncates it.
   */
  public JavaConsole() throws IOException {
    this(new File(CommonConst.getUserDir(), CommonConst.getApplicationName() + LOG_EXT).getPath());
  }

  /**
   * Same default path as the no-argument constructor, but the caller picks append or truncate.
   */
  public JavaConsole(boolean append) throws IOException {
    this(new File(CommonConst.getUserDir(), CommonConst.getApplicationName() + LOG_EXT).getPath(),
      append);
  }

  /**
   * Truncates the given log file on first output.
   */
  public JavaConsole(String logFilename) throws IOException {
    this(logFilename, false);
  }

  public JavaConsole(String logFilename, boolean append) throws IOException {
    this.logFilename = logFilename;
    this.append = append;

    textPane.setEditable(false);
    scrollPane = new JScrollPane(textPane);
    scrollPane.setAutoscrolls(true);
    // One scroll unit equals one line of the pane's font, so arrow clicks move by a line.
    int height = textPane.getFontMetrics(textPane.getFont()).getHeight();
    scrollPane.getVerticalScrollBar().setUnitIncrement(height);
    setLayout(borderLayout);
    add(scrollPane, BorderLayout.CENTER);
    setVisible(true);

    // Order matters: the pipe is connected and its feeder thread is started before System.out is
    // replaced. Output printed before the reader starts waits in the queue and the pipe buffer.
    piOut = new PipedInputStream(PIPE_BUFFER_SIZE);
    poOut = new PipedOutputStreamN21(piOut);        // This is the feeder.
    new Thread(poOut, "JCPipedOut").start();
    System.setOut(new PrintStream(poOut));
    piErr = new PipedInputStream(PIPE_BUFFER_SIZE);
    poErr = new PipedOutputStreamN21(piErr);        // This is the feeder.
    new Thread(poErr, "JCPipedErr").start();
    System.setErr(new PrintStream(poErr));

    // Font family, size, bold and italic are copied from the Courier bold 12 Font; the style bits
    // give bold true and italic false.
    SimpleAttributeSet   attrSetOut = new SimpleAttributeSet();
    StyleConstants.setForeground(attrSetOut, OUT_COLOR);
    Font font = new Font("Courier", Font.BOLD, 12);
    StyleConstants.setFontFamily(attrSetOut, font.getFamily());
    StyleConstants.setFontSize(attrSetOut, font.getSize());
    StyleConstants.setItalic(attrSetOut, (font.getStyle() & Font.ITALIC) != 0);
    StyleConstants.setBold(attrSetOut, (font.getStyle() & Font.BOLD) != 0);
    
    SimpleAttributeSet   adieuAttrSetOut = new SimpleAttributeSet();
    StyleConstants.setForeground(adieuAttrSetOut, ADIEU_OUT_COLOR);
    StyleConstants.setBold(adieuAttrSetOut, true);

    // Create reader for "standard" output
    Thread        output = new ReaderThread(piOut, textPane, attrSetOut, adieuAttrSetOut);
    // Thread names make the two readers easy to tell apart in stack traces.
    output.setName("output");
    output.start();

    SimpleAttributeSet   attrSetErr = new SimpleAttributeSet();
    StyleConstants.setForeground(attrSetErr, ERR_COLOR);
    StyleConstants.setBold(attrSetErr, true);

    SimpleAttributeSet   adieuAttrSetErr = new SimpleAttributeSet();
    StyleConstants.setForeground(adieuAttrSetErr, ADIEU_ERR_COLOR);
    StyleConstants.setBold(adieuAttrSetErr, true);

    // Create the thread that waits for errors
    Thread error = new ReaderThread(piErr, textPane, attrSetErr, adieuAttrSetErr);
    error.setName("error");
    error.start();
  }
  
  /**
   * Turns one pipe into styled text in the document and raw bytes in the log; the attribute sets
   * choose its colours.
   */
  private class ReaderThread extends Thread {
    private InputStream is;
    private JTextPane   textPane;
    private SimpleAttributeSet   attrSet;
    private SimpleAttributeSet   adieuAttrSet;
      
    ReaderThread(InputStream is, JTextPane textPane, SimpleAttributeSet attrSet,
      SimpleAttributeSet adieuAttrSet) {
      super();
      this.is = is;
      this.textPane = textPane;
      this.attrSet = attrSet;
      this.adieuAttrSet = adieuAttrSet;
    }

    /**
     * Loops until end of stream or an IOException, reading up to 1024 bytes per pass.
     */
    public void run() {
      final byte[]  buf = new byte[1024];
      // Length of the newline separator, which is 1, used to cut just after the last newline.
      final int     LEN_OF_EOL = "\n".length();
      String        text = "";
      // Holds text after the last newline until a later chunk completes the line.
      String        unfinishedLine = "";  // Text since last EOL
      int           len, excess, posOfEOL;

      try {

        while (true) {

          // Blocks until the pipe has data; returns -1 once the writer side is closed and drained.
          len = is.read(buf);

          // End of stream: writes an exit marker to the log and closes it, appends the closing
          // message, and moves the caret to the end.
          if (len == -1) {
            if (logFileRW != null) {
              logFileRW.write("... Exit ...\n");
              logFileRW.close();
              logFileRW = null;
            }
            if (text.length() > 0) {
              text += "\n";
              try {
                doc.insertString(doc.getLength(), text, attrSet);
              } catch (BadLocationException e) {}
            }
            text = "EOS encountered!\nADIEU\n";
            try {
              doc.insertString(doc.getLength(), text, adieuAttrSet);
            } catch (BadLocationException e) {}
            textPane.setCaretPosition(doc.getLength());
            break;
          }

          if (len == 0)
            continue;

          // Decodes the chunk with the platform default charset.
          text = new String(buf, 0, len);

          // Splits at the last newline. With unfinishedLine "ab" and chunk "cd\nef", posOfEOL is
          // 2, text becomes "abcd\n" and unfinishedLine "ef". A chunk "gh" without a newline then
          // makes unfinishedLine "efgh" and text empty.
          posOfEOL = text.lastIndexOf("\n");
          if (posOfEOL >= 0) {
            String tmp = text;
            if (unfinishedLine.length() == 0)
              text = text.substring(0, posOfEOL + LEN_OF_EOL);
            else
              text = unfinishedLine + text.substring(0, posOfEOL + LEN_OF_EOL);
            unfinishedLine = tmp.substring(posOfEOL + LEN_OF_EOL);
            }
          else {
            unfinishedLine += text;
            text = "";
            }

          // Every chunk goes to the log, partial lines included, so the file can be ahead of the
          // pane. Opening under the lock means only one reader opens the file.
          synchronized(syncLogFile) {
            if (logFileRW == null && !logFileFailed)
              openLogFile();
            if (logFileRW != null)
              logFileRW.write(buf, 0, len);
          }

          // Nothing shown until a line is complete.
          if (text.length() == 0) {
            continue;
          }

          // Keeps one reader's insert, trim and caret move from interleaving with the other's.
          synchronized(syncTextOperations) {
            try {
              doc.insertString(doc.getLength(), text, attrSet);
            } catch (BadLocationException e) {}

            // Computed after the insert so the new text counts toward the size.
            excess = doc.getLength() - IDEAL_SIZE;
            try {
              if (excess >= MAX_EXCESS)
                doc.replace(0, MAX_EXCESS, "", null);
            } catch (BadLocationException e) {}

            // Keeps the newest line in view.
            textPane.setCaretPosition(doc.getLength());
            
          }

        }

      } catch (IOException e) {
        // A read failure is shown with the exception text and the closing message, and then the
        // reader ends.
        try {
          doc.insertString(doc.getLength(), e.toString() + "\n" + "ADIEU" + "\n", adieuAttrSet);
        } catch (BadLocationException e1) {}
      } finally {
        // Runs on every exit path from the loop.
        if (logFileRW != null)
          try {
            logFileRW.close();
          } catch (IOException e) {}
      }
    }

    /**
     * The inner catch absorbs IOException, so ok stays false only when an unchecked exception
     * escapes. In that case, the partly set-up file is closed before that exception propagates.
     */
    private void openLogFile() {
      logFileRW = null;
      boolean ok = false;
      try {
        try {
          logFileRW = new FileRW(logFilename, "rw");
          if (append)
            logFileRW.seek(logFileRW.length());
          else
            logFileRW.setLength(0);
        } catch (IOException ex) {
          // Set before reporting, so later chunks skip opening.
          logFileFailed = true;
          Util.printThreadStackTrace(ex);
        }
        ok = true;
      } finally {
        if (!ok && logFileRW != null)
          try {
            logFileRW.close();
          } catch (IOException ex) {
            Util.printThreadStackTrace(ex);
          }
      }
    }

  }

  /**
   * Queues everything written to it and feeds it to the pipe
   *  from its own thread.
   */
  private class PipedOutputStreamN21 extends PipedOutputStream
    implements Runnable {

    /**
     * Holds pending writes, each either a byte[] copy or an Integer for a single byte, until run()
     * passes them to the pipe.
     */
    private MSQueue queue = new MSQueue(100, 0);

    public PipedOutputStreamN21(PipedInputStream snk) throws IOException {
      super(snk);
    }

    /**
     * Runs on its own thread; it takes items one at a time and writes them into the pipe. It ends
     * only on IOException or interruption.
     */
    public void run() {
      Object object = null;

      try {

        while (true) {

          object = queue.pend(0);

          // A null item is reported and skipped; the loop goes on.
          if (object == null) {
            Util.showError("PipedOutputStreamN21.run(): null object in queue!");
            continue;
          }

          if (object instanceof byte[]) {
            byte[] bytes = (byte[]) object;
            // super.write goes to the real pipe and may block while the reader's buffer is full.
            super.write(bytes, 0, bytes.length);
            continue;
          }

          if (object instanceof Integer) {
            // PipedOutputStream.write(int) sends only the low eight bits.
            super.write(((Integer)object).intValue());
            continue;
          }

          Util.showError("PipedOutputStreamN21.run(): unknown object, "
            + object.getClass().getName() + ", in queue!");

        }

      }
      catch (IOException e) {
        Util.showError("PipedOutputStreamN21.run(): " + e.toString());
      }
      catch (InterruptedException e) {
        Util.showWarn("PipedOutputStreamN21.run(): interrupted!");
      }
    }

    /**
     * Called on the printing thread; it returns once the value is queued, without waiting for the
     * pipe.
     */
    @Override
    public void write(int b) {
      try {
        queue.post(new Integer(b), 0);
      }
      catch (InterruptedException e) {
        Util.showError("PipedOutputStreamN21.write(int b): interrupted!");
      }
    }

    @Override
    public void write(byte[] b, int off, int len) {
      try {
        // Copies the range because the caller may reuse its buffer after return; for example, off
        // 2 and len 3 queue elements 2 to 4.
        queue.post(Arrays.copyOfRange(b, off, off + len), 0);
      }
      catch (InterruptedException e) {
        Util.showError("PipedOutputStreamN21.write(byte b[],int off,int len): interrupted!");
      }
    }

    @Override
    public void write(byte[] b) {
      try {
        // The whole array is copied so later changes by the caller don't affect queued data.
        queue.post(Arrays.copyOf(b, b.length), 0);
      }
      catch (InterruptedException e) {
        Util.showError("PipedOutputStreamN21.write(byte b[]): interrupted!");
      }
    }
    
  }

}
