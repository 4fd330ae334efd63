/*
 * Runs a Swing window that opens the terminal port named in the connection options. It shows
 * received bytes in an upper console area and sends typed commands from a lower input area.
 * Showing the window triggers the connection, and a successful connect starts a background thread
 * in run() that reads the port until end of stream. That thread also appends each byte to a
 * per-day log file. It moves the previous file away at day rollover and guards the log fields with
 * the frame's lock. Closing the window unregisters the global key dispatcher and closes the port
 * if it had been opened.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.FileRW;
import General.KeyPressedAware;
import General.KeyboardEventDispatcher;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.SCCommunication;
import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

//TODO: review class
/**
 * Describes the Terminal window
 * @param <S> descendant of AbstractStation, the class of the station of the current type of command interpreter
 *
 */
public class Terminal<S extends AbstractStation> extends JFrame implements Runnable {
	private static final String FRAME_TITLE  = "Terminal: ";

	/**
	 * Together with MAX_EXCESS this bounds the console: trimming starts once the text reaches
	 * 110000 characters, when the oldest 10000 are dropped, leaving about 100000.
	 */
	private static final int IDEAL_SIZE = 100000;
	private static final int MAX_EXCESS    = 10000;
	private static final String LOG_EXT = ".log";

	private JFrame           frame;
	private KeyEventDispatcher keyEventDispatcher;

	protected IxreDor_ControlPar<S> cp;
	private String             logFilename;
	private FileRW               logFileRW;
	private TimeScale            today;

	private SCCommunication      terminalCom;

	private OutputStream tos;

	private JPanel   pnlMain          = new JPanel();
	private JPanel   pnlConsole       = new JPanel();
	private JPanel   pnlInput         = new JPanel();
	private JPanel   pnlInputEcho     = new JPanel();
	private JPanel   pnlCommand       = new JPanel();
	private JPanel   pnlCommandInput  = new JPanel();
	protected JPanel pnlCommandButtons = new JPanel();
	private JTextArea   taConsole     = new JTextArea();
	private JScrollPane spConsole     = new JScrollPane();
	private JTextArea   taInput       = new JTextArea();
	private JScrollPane spInput       = new JScrollPane();
	private JTextField  tfCommand     = new JTextField();
	private GridLayout      gridLayoutMain          = new GridLayout(2, 1);
	private BorderLayout    borderLayoutConsole     = new BorderLayout();
	private BorderLayout    borderLayoutInput       = new BorderLayout();
	private BorderLayout    borderLayoutInputEcho   = new BorderLayout();
	private BorderLayout    borderLayoutCommandInput= new BorderLayout();
	private Border       commandInputLineBorder   = BorderFactory.createLineBorder(SystemColor.controlText,2);
	private Border       borderCommandInput       = new TitledBorder(commandInputLineBorder,"Command:");

	private Border       consoleBevelBorder       = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(103,  101,  98),new Color(148,  145,  140));
	private Border       borderConsole       = new TitledBorder(consoleBevelBorder,Const.getEmbeddedApplicationName()+" console:");

	private Border       borderInput       = BorderFactory.createLineBorder(SystemColor.controlText,2);

	private Border       inputEchoEmptyBorder       = BorderFactory.createEmptyBorder();
	private Border       borderInputEcho       = new TitledBorder(inputEchoEmptyBorder,"Sent to "+Const.getEmbeddedApplicationName()+":");
	/**
	 * Set only after a successful connect; it makes later setVisible(true) calls skip
	 * reconnecting, so a second reader thread is never started.
	 */
	private transient boolean   isConnected;
	private final transient boolean isDebug           = false;

	/**
	 * Constructor for the IXREDOR Terminal window
	 * @param cp - reference to the control parameters
	 */
	public Terminal(IxreDor_ControlPar<S> cp) {
		this.cp = cp;
		// Only builds the link from the configured port name and rate; nothing is opened until
		// setTerminalConnect runs.
		terminalCom = new SCCommunication("Terminal", cp.getConnectionOptions().getTerminalPortName(), cp.getConnectionOptions().getTerminalPortRate());

		// guiInit fills the text components with placeholder text, which the following lines
		// clear.
		guiInit();

		taInput.setEditable(false);
		taInput.setText("");
		taConsole.setEditable(false);
		taConsole.setText("");
		tfCommand.setText("");
		tfCommand.requestFocusInWindow();
		this.setSize(800,600);

		// The dispatcher is registered with the global focus manager and stays there until cleanup
		// removes it.
		init();
	}

	@Override
	public void setVisible(boolean flag) {
		// Each time the window is shown a connection is attempted; after the first success this
		// returns at once.
		if (flag) setTerminalConnect();

		super.setVisible(flag);
	}

	private void init() {
		frame = this;
		KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		keyEventDispatcher = new KeyboardEventDispatcher(frame);
		kfm.addKeyEventDispatcher(keyEventDispatcher);
	}

	/**
	 * Try to connect to the terminal port, if connected start the thread to listen to the port
	 */
	public void setTerminalConnect() {
		if (isConnected) return;

		if (terminalCom.connect()) {
			setTitle(FRAME_TITLE + "Connected to " + terminalCom.getPortName());

			// The reader thread uses only the input stream, so it may start before tos is set;
			// until then sendCommand() returns without sending.
			new Thread(this,"Terminal").start();

			tos = terminalCom.getOutputStream();
			isConnected = true;
			pnlCommandButtons.revalidate();
			pnlCommandButtons.repaint();
		} else {
			setTitle(FRAME_TITLE + "Not connected to " + terminalCom.getPortName());
		}
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Releases the dispatcher and port before the default close handling runs.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) cleanup();

		super.processWindowEvent(e);
	}

	private void createNewLogFile() {
		// Marks the end of the current day; run() compares it with the current time to decide when
		// to roll over to a new file.
		today = new TimeScale().endOfDay();
		logFilename = Const.getApplicationName() + "_" + "Terminal_"
		+ today.toFormatUT(Const.getDateFormatOneDayPattern())
		+ LOG_EXT;

		boolean error = true;

		try {
			// An existing file for the same day is reopened and positioned at its end, so new
			// bytes are appended rather than overwriting its start.
			if (new File(logFilename).exists()) {
				logFileRW = new FileRW(logFilename);
				logFileRW.seek(logFileRW.length());
			} else
				logFileRW = new FileRW(logFilename);
			error = false;
		} catch (IOException ex) {
			Util.showError(ex.toString());
		} finally {
			// On failure the half-opened file is closed and the field nulled; run() tests for null
			// and skips logging in that case.
			if (error && logFileRW != null) {
				try          { logFileRW.close(); }
				catch (IOException ex) { Util.printThreadStackTrace(ex); }
				logFileRW = null;
			}
		}
	}


	@Override
	public void run() {
		int ch;
		int excess;
		InputStream is = terminalCom.getInputStream();

		try {
			do {
				ch = is.read();
				// A value of -1 ends the loop after this message is shown once.
				if (ch == -1)
					taConsole.append("END OF TERMINAL STREAM FOUND\n");
				else {

					// The frame's lock keeps the log fields consistent while the file is being
					// swapped.
					synchronized(this) {
						// The log file is created lazily when the first byte arrives, so no file
						// exists for a session that receives nothing.
						if (today == null)
							createNewLogFile();
						else if (today.before(new TimeScale())) {
							// If createNewLogFile failed on the previous day, logFileRW is null
							// and there is nothing to close.
							if (logFileRW != null) { logFileRW.close(); logFileRW = null; }
							// Runs once the stored end of day has passed: the old day's file goes
							// to the outgoing data folder before the new day's file is created.
							IxreDor_Util.moveFile(logFilename, cp.getOutgoingDataFolder());
							createNewLogFile();
							if (logFileRW != null) {
								logFileRW.write("... continuation ...");
								logFileRW.newLine();
							}
						}

						// If createNewLogFile failed, logFileRW is null here and the byte is not logged.
						if (logFileRW != null) logFileRW.writeByte(ch);
					}

					// Each byte becomes one character with code 0 to 255; multi-byte sequences are
					// not combined.
					taConsole.append((char) ch + "");
				}

				// keep the console text within bounds by dropping the oldest part
				excess = taConsole.getDocument().getLength() - IDEAL_SIZE;
				try {
					// Example: at length 110000 excess is 10000, so characters 0 to 9999 are
					// removed; at 109999 nothing is removed.
					if (excess >= MAX_EXCESS)
						((AbstractDocument) taConsole.getDocument()).replace(0,MAX_EXCESS,"",null);
				} catch (BadLocationException ex) { }

				// Moving the caret to the end keeps the view scrolled to the newest text.
				taConsole.setCaretPosition(taConsole.getDocument().getLength());
			} while (ch != -1);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Insert a String in the input pane
	 * @param text - the String to insert
	 */
	protected void toInputPane(String text) {
		taInput.append(text);
		// Same caret handling as the console, so the echo pane follows the latest sent characters.
		taInput.setCaretPosition(taInput.getDocument().getLength());
	}

	private void guiInit() {
		// Placeholder text only; the constructor clears it after layout.
		taConsole.setText("taConsole");

		spConsole.getViewport().add(taConsole);
		pnlConsole.setLayout(borderLayoutConsole);
		pnlConsole.setBorder(borderConsole);
		pnlConsole.add(spConsole, BorderLayout.CENTER);
		tfCommand.setText("tfCommand");
		// Pressing Enter in the command field fires this action.
		tfCommand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendCommand();
			}
		});

		pnlCommandInput.setLayout(borderLayoutCommandInput);
		pnlCommandInput.setBorder(borderCommandInput);
		pnlCommandInput.add(tfCommand, BorderLayout.CENTER);

		taInput.setText("taInput");
		spInput.getViewport().add(taInput);
		pnlInputEcho.setLayout(borderLayoutInputEcho);
		pnlInputEcho.setBorder(borderInputEcho);
		pnlInputEcho.add(spInput, BorderLayout.CENTER);

		// Stacks the command field above the button panel.
		BoxLayout boxLayoutCommand = new BoxLayout(pnlCommand, BoxLayout.Y_AXIS);
		pnlCommand.setLayout(boxLayoutCommand);

		pnlCommand.add(pnlCommandInput);
		pnlCommand.add(pnlCommandButtons);

		pnlInput.setLayout(borderLayoutInput);
		pnlInput.setBorder(borderInput);
		pnlInput.add(pnlInputEcho, BorderLayout.CENTER);
		pnlInput.add(pnlCommand, BorderLayout.SOUTH);

		// The 2x1 grid gives the console and the input area equal halves of the window.
		pnlMain.setLayout(gridLayoutMain);
		pnlMain.add(pnlConsole);
		pnlMain.add(pnlInput);

		this.getContentPane().add(pnlMain);

		// Key events on the frame are forwarded to the private handlers at the end of the class.
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) { Terminal.this.keyTyped(e); }
			@Override
			public void keyPressed(KeyEvent e) { Terminal.this.keyPressed(e); }
		});
	}

	private void sendCommand() {
		// The command is upper-cased before sending, and the field text is left in place.
		String commandText = tfCommand.getText().toUpperCase();
		tfCommand.requestFocusInWindow();
		// Before a connection exists nothing is sent or echoed.
		if (tos == null) return;
		else try { sendCommand(commandText); }
		catch (InterruptedException ie) {
			Util.showWarn("Terminal: attempt to interrupt");
		}
	}

	/**
	 * Send a command, character by character, to the embedded application
	 * connected to the terminal.
	 * The command will also be added to the Input pane.
	 *
	 * @param command - the command to send
	 * @throws InterruptedException
	 */
	protected void sendCommand(String command) throws InterruptedException {
		try {
			// The newline terminates the command. For "AB" the characters 'A', 'B' and '\n' are
			// sent with a 70 ms pause before each, blocking the calling thread for about 210 ms.
			command += '\n';

			for (int i = 0; i < command.length(); ++i) {
				Thread.sleep(70);

				// OutputStream.write(int) sends only the low-order 8 bits of the character.
				tos.write(command.charAt(i));
				toInputPane(command.charAt(i) + "");
			}
			// Flushed once after the whole command so the last buffered characters go out.
			tos.flush();
		} catch (IOException ex) { ex.printStackTrace(); }
	}

	/**
	 * Routine to close the terminal connection properly
	 */
	public void cleanup() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
		// The port is closed only if a connect had succeeded.
		if (isConnected) terminalCom.close();
	}

	private void keyTyped(KeyEvent e) {
	}

	private void keyPressed(KeyEvent ke) {
		// F5, F7, F9 and F10 are passed to the main frame, which must implement KeyPressedAware or
		// the cast throws ClassCastException.
		if (ke.getKeyCode() == KeyEvent.VK_F5)
			((KeyPressedAware)cp.mainFrame).keyPressed(ke);
		if (ke.getKeyCode() == KeyEvent.VK_F7)
			((KeyPressedAware)cp.mainFrame).keyPressed(ke);
		if (ke.getKeyCode() == KeyEvent.VK_F9)
			((KeyPressedAware)cp.mainFrame).keyPressed(ke);
		if (ke.getKeyCode() == KeyEvent.VK_F10)
			((KeyPressedAware)cp.mainFrame).keyPressed(ke);
		// The modifiers must equal ALT_MASK exactly, so Alt+F4 disposes the window but Ctrl+Alt+F4
		// does not.
		if (ke.getKeyCode() == KeyEvent.VK_F4 && ke.getModifiers() == InputEvent.ALT_MASK)
			this.dispose();

	}

}
