/*
 * Shows a text message in a dialog with an OK button and an optional Cancel button, records which
 * one closed it, and can close itself after a delay. Every constructor ends in one of two base
 * constructors that call init, which lays out the components through guiInit and picks the default
 * button. setVisible(true) sizes, centers and focuses the dialog and, when durationSec is
 * positive, starts a WindowDisposerProcess. Button and key handlers set exitState before dispose,
 * and getExitCode reads it afterwards. The static ask methods reuse the dialog as a Yes/No
 * question.
 */
package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
    The general message-window <br>
*/

public class MessageWindow extends JDialog
{
	/** used for default */
	public static final int BTN_OK     = 0;
	/** is used for default */
	public static final int BTN_CANCEL = 1;

	/**
	 * Starts as BTN_CANCEL and changes only in the button and key handlers or on a timed hide, so
	 * closing the dialog any other way reports cancel.
	 */
	private int         exitState        = BTN_CANCEL;
	/**
	 * Picks the focused button, and becomes exitState when the timed hide fires.
	 */
	private int         defaultExitState = BTN_OK;
	/**
	 * Seconds until the dialog closes itself; zero or less disables this.
	 */
	private int         durationSec      = 0;
	private Window      parentWindow;
	private JButton     btnDefault;
	private WindowDisposerProcess disposerProcess = null;

	private BorderLayout mainBorderLayout    = new BorderLayout();
	private FlowLayout   flowLayout1         = new FlowLayout();
	private BorderLayout borderLayoutPanelMessage    = new BorderLayout();
	private JPanel       panelMessage        = new JPanel();
	private JScrollPane  scrollPaneMessage   = new JScrollPane();
	private JTextArea    message             = new JTextArea();
	private JPanel       panelButtons        = new JPanel();
	private JButton      btnOK               = new JButton();
	private JButton      btnCancel           = new JButton();
	/**
	 * Name of the disposer thread, compared in setVisible to tell its hide apart from any other.
	 */
	private transient String   procName;

	public MessageWindow(Frame parentFrame,  String title, boolean modal,
	                     String textStr, int defaultExitState, int durationSec)
	{
		super(parentFrame, title, modal);

		init(parentFrame, textStr, defaultExitState, durationSec);
	}

	public MessageWindow(Dialog parentDialog, String title, boolean modal,
	                     String textStr, int defaultExitState, int durationSec)
	{
		super(parentDialog, title, modal);

		init(parentDialog, textStr, defaultExitState, durationSec);
	}


	public MessageWindow(Frame parentFrame, String title, boolean modal,
	                     String textStr, int durationSec)
	{
		this(parentFrame, title, modal, textStr, BTN_OK, durationSec);
	}

	public MessageWindow(Dialog parentDialog, String title, boolean modal,
	                     String textStr, int durationSec)
	{
		this(parentDialog, title, modal, textStr, BTN_OK, durationSec);
	}

	public MessageWindow(Frame parentFrame, String title, boolean modal,
	                     String textStr)
	{
		this(parentFrame, title, modal, textStr, 0);
	}


	public MessageWindow(Frame parentFrame, String textStr, int durationSec)
	{
		this(parentFrame, "Error window", true, textStr, durationSec);
	}

	public MessageWindow(Frame parentFrame, String textStr)
	{
		this(parentFrame, textStr, 0);
	}


	public MessageWindow(String textStr, int durationSec)
	{
		this((Frame) null, "Error window", true, textStr, durationSec);
	}

	public MessageWindow(String textStr)
	{
		this(textStr, 0);
	}

	public MessageWindow(Dialog parentDialog, String title, boolean modal,
	                     String textStr)
	{
		this(parentDialog, title, modal, textStr, 0);
	}

	public MessageWindow(Dialog parentDialog, String textStr, int durationSec)
	{
		this(parentDialog, "Error window", true, textStr, durationSec);
	}

	public MessageWindow(Dialog parentDialog, String textStr)
	{
		this(parentDialog, textStr, 0);
	}

	private void init(Window parentWindow, String textStr, int defaultExitState, int durationSec)
	{
		// Only the two button constants are accepted; anything else fails before any component is
		// built.
		if ((defaultExitState != BTN_OK) && (defaultExitState != BTN_CANCEL)) {
		    throw new IllegalArgumentException("defaultExitState is illegal, " + defaultExitState +
		                                       ", but must be " + BTN_OK + " or " + BTN_CANCEL);
		}

		Font font = new Font("SansSerif", Font.PLAIN, 14);
		message.setFont(font);
		// textStr must be non-null; an empty string leaves the text area empty.
		if (textStr.length() > 0)
			message.append(textStr);

		guiInit();

		// Cancel stays hidden until addCancelButton is called.
		btnCancel.setVisible(false);

		this.parentWindow = parentWindow;
		this.defaultExitState = defaultExitState;
		this.durationSec = durationSec;

		// Must follow the assignment of defaultExitState, which it reads.
		setDefaultButton();

		this.durationSec = durationSec;
	}

	private void guiInit()
	{
		message.setLineWrap(true);
		message.setWrapStyleWord(true);
		message.setEditable(false);

		// Read-only, word-wrapped text inside a scroll pane keeps long messages readable.
		scrollPaneMessage.getViewport().add(message, null);

		panelMessage.setLayout(borderLayoutPanelMessage);
		panelMessage.add(scrollPaneMessage, BorderLayout.CENTER);

		btnOK.setText("OK");
		btnOK.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				btnOK_keyPressed(e);
			}
		});
		btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnOK_actionPerformed(e);
			}
		});

		btnCancel.setText("Cancel");
		btnCancel.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				btnCancel_keyPressed(e);
			}
		});
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnCancel_actionPerformed(e);
			}
		});

		// Escape pressed on the dialog itself closes it the same way as Escape on the OK button.
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				common_keyPressed(e);
			}
		});

		panelButtons.setLayout(flowLayout1);
		panelButtons.add(btnOK, null);
		panelButtons.add(btnCancel, null);

		getContentPane().setLayout(mainBorderLayout);
		getContentPane().add(panelMessage, BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.SOUTH);
	}

	public void setVisible(boolean visible)
	{
		if (visible == true) {
		    // The preferred size comes from Draw.rebuildTextArea for the current text. Packing and
		    // centering on the parent then happen before the dialog appears.
		    panelMessage.setPreferredSize(Draw.rebuildTextArea(message));
		    pack();
		    Draw.centerPosition(this, parentWindow);

		    panelButtons.setFocusCycleRoot(true);
		    btnDefault.requestFocus();
			if (durationSec > 0) {
				// A disposer left over from an earlier showing is stopped, so only one timer runs
				// at a time.
				if (disposerProcess != null) {
					disposerProcess.stopIt();
				}
				disposerProcess = new WindowDisposerProcess(this, durationSec);
				procName = disposerProcess.getName();
				disposerProcess.start();
			}

		} else if ((durationSec > 0) && (disposerProcess != null) && (Thread.currentThread().getName().equals(procName))) {
			// A hide called from the disposer thread itself, recognized by its recorded name,
			// counts as a timeout and records the default exit state.
			exitState = defaultExitState;
		}
		// For a modal dialog, Swing makes this call block until the dialog is disposed.
		super.setVisible(visible);
	}

	public void setFont(Font font)
	{
		message.setFont(font);
	}

	public void setBgColor(Color color)
	{
		message.setBackground(color);
	}

	public void setFgColor(Color color)
	{
		message.setForeground(color);
	}

	public void addCancelButton()
	{
		btnCancel.setVisible(true);
	}

	public void addCancelButton(String text)
	{
		btnCancel.setVisible(true);
		setCancelButtonText(text);
	}

	public void setOKButtonText(String text)
	{
		btnOK.setText(text);
	}

	public void setCancelButtonText(String text)
	{
		btnCancel.setText(text);
	}

	/** Returns exitState BTN_OK or BTN_CANCEL */
	public int getExitCode()
	{
		return exitState;
	}

	private void btnOK_actionPerformed(ActionEvent e)
	{
		exitState = BTN_OK;
		dispose();
	}

	private void btnOK_keyPressed(KeyEvent e)
	{
		int key = e.getKeyCode();

		if (key == KeyEvent.VK_ENTER) {
			exitState = BTN_OK;
			dispose();
		}
		else if (key == KeyEvent.VK_ESCAPE) {
			// Escape means cancel only when the Cancel button is shown; with OK alone it counts as
			// OK.
			if (btnCancel.isVisible() == true)
				exitState = BTN_CANCEL;
			else
				exitState = BTN_OK;
			dispose();
		}
	}

	private void btnCancel_keyPressed(KeyEvent e)
	{
		int key = e.getKeyCode();

		// On the Cancel button, both Enter and Escape cancel.
		if ((key == KeyEvent.VK_ENTER) || (key == KeyEvent.VK_ESCAPE)) {
			exitState = BTN_CANCEL;
			dispose();
		}
	}

	private void common_keyPressed(KeyEvent e)
	{
		int key = e.getKeyCode();

		if (key == KeyEvent.VK_ESCAPE) {
			if (btnCancel.isVisible() == true)
				exitState = BTN_CANCEL;
			else
				exitState = BTN_OK;
			dispose();
		}
	}

	private void btnCancel_actionPerformed(ActionEvent e)
	{
		exitState = BTN_CANCEL;
		dispose();

		System.gc();
	}

	public static boolean ask(Dialog parentDialog, String title, boolean modal,
	                          String textStr)
	{
		MessageWindow mesW = new MessageWindow(parentDialog, title, modal, textStr);
		return isYes(mesW);
	}

	public static boolean ask(Frame parentFrame, String title, boolean modal,
	                          String textStr)
	{
		MessageWindow mesW = new MessageWindow(parentFrame, title, modal, textStr);
		return isYes(mesW);
	}

	/**
	 * Relabels the buttons Yes and No and shows the dialog. The exit code read afterwards reflects
	 * the user's choice only when the dialog is modal, because only then does setVisible wait for
	 * it to close. Returns true only for BTN_OK, so No, Escape with Cancel shown, or closing the
	 * window all give false.
	 */
	private static boolean isYes(MessageWindow mesW)
	{
		mesW.setOKButtonText("Yes");
		mesW.addCancelButton("No");
		mesW.setVisible(true);
		if (mesW.getExitCode() == MessageWindow.BTN_OK)
			return true;
		else
			return false;
	}

	private void setDefaultButton()
	{
		// Any value other than BTN_OK selects Cancel; init has already rejected values other than
		// the two constants.
		if (defaultExitState == BTN_OK) {
			btnDefault = btnOK;
		}
		else {
			btnDefault = btnCancel;
		}
	}
}
