/*
 * Lets a user open a BIT housekeeping data file and step through its measurements, showing each
 * one in an embedded GeneralBITDataPanel. Open File builds an HKReader and enables the controls.
 * The NavigatorPanel calls first, prev, next and last back on this object. Each read passes the
 * record to the display panel and stores its program and program number under a lock, so View
 * Program can show them. Play mode is a flag set by play() and cleared by stopPlay; while it is
 * set, the file and goto controls are disabled and navigator refreshes are skipped.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.HkData.AbstractBITData;

import General.EventEnabledPanel;
import General.FC;
import General.NavigatorPanel;
import General.PlayExecutor;
import General.PlayThread;
import General.PosIntegerField;

import Graph.Draw;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ScData.HKReader;
import IxreDor.Editors.ProgramEditorDialog;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import edu.zenvero.ssl.common.NavigationExecutor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class <BITDataPanel> with its attached <GeneralBITDataPanel> panel displays BIT data read from a file.
 * 
 * See Also: <GeneralBITDataPanel>, <BITDataFrame>
 */
@SuppressWarnings("unchecked")
public class BITDataPanel extends EventEnabledPanel implements NavigationExecutor, PlayExecutor {
    private Frame frame;
    private IxreDor_ControlPar cp;
    private GeneralBITDataPanel panel; // panel that displays data
    private JFileChooser cf; // file chooser for opening data file
    private String fileName;
    /**
     * Reader of the open file; it is null when no file is open, and every navigation method
     * returns early in that case.
     */
    private HKReader fr;
    private int millisecPerFrame = 100; // time interval between frames in play mode
    private AbstractProgram program; // program related to measurement displayed
    private int progNumber; // number of program related to measurement displayed
    private ProgramEditorDialog programEditorDialog;

    /**
     * Upper bound for the typed record number in tfRecNo_focusLost; it keeps the last opened
     * file's count after close.
     */
    private long numberOfMeasurementsInFile;
    private BorderLayout borderLayout = new BorderLayout();
    private Border borderPnlUpper = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private JPanel pnlUpper = new JPanel();
    private JButton btnViewProgram = new JButton();
    private JButton btnOpenFile = new JButton();
    private JButton btnCloseFile = new JButton();
    private JSpinner spnInterval = new JSpinner();
    private JLabel lblIntervalUnits = new JLabel("ms");
    private NavigatorPanel pnlNavigator = new NavigatorPanel();
    private JLabel lblGoto = new JLabel("goto");
    private PosIntegerField tfRecNo = new PosIntegerField();
    private JLabel lblNoOfRecs = new JLabel(" out of 99999"); // size sensitive

    /**
     * Set to true by play() and cleared only inside the synchronized stopPlay(boolean); while it
     * is true, setRecordChangedEnablings does nothing.
     */
    private transient boolean playMode = false;
    private transient PlayThread playThread = null;

    /**
     * Last accepted record number, restored into the field when the typed text is invalid or out
     * of range.
     */
    private transient int prevRecNo = 0;
    private transient Object syncProgAndNumber = new Object(); // synchronizes usage of program and progNumber

    /**
     * Builds the components; the navigator is given this panel as its executor, so its buttons
     * call first/prev/next/last here. Every control except Open File and the interval spinner
     * starts disabled until a file is opened.
     */
    public BITDataPanel(Frame frame, IxreDor_ControlPar cp, int timeIntervalInMillisec) {
	this.frame = frame; // this frame is needed, since title of "this" changes dynamically
	this.cp = cp;
	panel = new GeneralBITDataPanel(cp);

	// Navigator panel setup
	pnlNavigator.setPlayFeatureEnabled(false);
	pnlNavigator.setBorderEnabled(false);
	pnlNavigator.setExecutor(this);
	pnlNavigator.setLayout(BoxLayout.X_AXIS);
	
	// File chooser setup
	cf = new JFileChooser();
	cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
	cf.setMultiSelectionEnabled(false);
	jbInit();
    }

    private void jbInit() {
	btnViewProgram.setEnabled(false);
	btnViewProgram.setText("View Program");
	btnViewProgram.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		btnViewProgram_actionPerformed(e);
	    }
	});
	btnViewProgram.addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyTyped(KeyEvent e) {
		btnViewProgram_keyTyped(e);
	    }
	});
	btnOpenFile.setText("Open File");
	btnOpenFile.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		btnOpenFile_actionPerformed(e);
	    }
	});
	btnOpenFile.addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyTyped(KeyEvent e) {
		btnOpenFile_keyTyped(e);
	    }
	});
	btnCloseFile.setEnabled(false);
	btnCloseFile.setText("Close File");
	btnCloseFile.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		btnCloseFile_actionPerformed(e);
	    }
	});
	btnCloseFile.addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyTyped(KeyEvent e) {
		btnCloseFile_keyTyped(e);
	    }
	});
	// Frame interval starts at 100 ms and ranges from 1 to 5000 in steps of 10.
	spnInterval.setModel(new SpinnerNumberModel(millisecPerFrame, 1, 5000, 10));
	spnInterval.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		spnInterval_stateChanged(e);
	    }
	});
	lblGoto.setEnabled(false);
	lblNoOfRecs.setEnabled(false);
	tfRecNo.setEnabled(false);
	// The five-digit placeholder sizes the field; opening a file replaces it with "1".
	tfRecNo.setText("99999");
	tfRecNo.setColumns(5);
	tfRecNo.setToolTipText("Type output measurement # you want go to");
	tfRecNo.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		tfRecNo_actionPerformed(e);
	    }
	});
	tfRecNo.addFocusListener(new FocusAdapter() {
	    @Override
	    public void focusGained(FocusEvent e) {
		tfRecNo_focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		tfRecNo_focusLost(e);
	    }
	});
	pnlNavigator.setEnable(false);
	pnlUpper.setBorder(borderPnlUpper);
	pnlUpper.add(btnViewProgram, null);
	pnlUpper.add(btnOpenFile, null);
	pnlUpper.add(btnCloseFile, null);
	pnlUpper.add(spnInterval, null);
	pnlUpper.add(lblIntervalUnits, null);
	pnlUpper.add(pnlNavigator, null);
	pnlUpper.add(lblGoto, null);
	pnlUpper.add(tfRecNo, null);
	pnlUpper.add(lblNoOfRecs, null);
	setLayout(borderLayout);
	add(pnlUpper, BorderLayout.NORTH);
	add(panel, BorderLayout.CENTER);
    }

    private void setTitle() {
	// For example, fileName "/data/run.bit" gives the title "BIT data display: run.bit"; with no
	// file, the plain title is shown.
	String name = (fileName != null) ? (": " + (new File(fileName).getName())) : "";
	frame.setTitle("BIT data display" + name);
    }

    private void spnInterval_stateChanged(ChangeEvent e) {
	millisecPerFrame = ((Integer)spnInterval.getValue()).intValue();
	// A local copy keeps the null check and the call on the same reference, because a background
	// thread in waitUntilPlayThreadFinished sets playThread to null.
	PlayThread tmpPlayThread = playThread;
	if (playMode && tmpPlayThread != null)
	    tmpPlayThread.setMillisecPerFrame(millisecPerFrame);
    }

    private void btnViewProgram_actionPerformed(ActionEvent e) {
	AbstractProgram program;
	int progNumber;
	// Both values are copied under the same lock that setData uses to write them, so the program
	// and its number always come from the same record.
	synchronized (syncProgAndNumber) {
	    program = this.program;
	    progNumber = this.progNumber;
	}
	if (program == null)
	    return;
	boolean firstTime = false;
	// The dialog is created once and reused; it is centered only on first use, so later openings
	// keep wherever the user moved it.
	if (programEditorDialog == null) {
	    programEditorDialog = new ProgramEditorDialog(cp, null, true);
	    firstTime = true;
	}
	programEditorDialog.setProgram(program);
	programEditorDialog.setProgramNumber(progNumber);
	programEditorDialog.pack();
	if (firstTime)
	    Draw.centerPosition(programEditorDialog);
	programEditorDialog.setVisible(true);
    }
    

    private void btnViewProgram_keyTyped(KeyEvent e) {
	// Enter typed on the focused button acts like a click; the handler ignores its event argument,
	// so null is passed.
	if (e.getKeyChar() == KeyEvent.VK_ENTER)
	    btnViewProgram_actionPerformed(null);
    }

    private void btnOpenFile_actionPerformed(ActionEvent e) {
	String fileName = null;
	// The chooser starts at the last used input path, and an approved choice is saved back as the
	// new path.
	cf.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));
	int retValue = cf.showOpenDialog(frame);
	if (retValue == JFileChooser.APPROVE_OPTION) {
	    fileName = cf.getSelectedFile().getPath();
	    cp.getClnCP().setDataInputPath(fileName);
	}
	if (fileName != null) {
	    // Any open file is closed before the new one is read, so if the new reader cannot be
	    // created the panel is left with no file and its controls disabled.
	    btnCloseFile_actionPerformed(null);
	    frame.toFront();
	    HKReader fr;
	    // A null reader means the file could not be opened as BIT data; the old title and file
	    // name are already cleared by close().
	    if ((fr = IxreDor_Util.createHKReader(fileName, AbstractBITData.class, true)) == null)
		return;
	    this.fileName = fileName;
	    this.fr = fr;
	    numberOfMeasurementsInFile = fr.getNumberOfMeasurements();
	    setTitle();
	    btnViewProgram.setEnabled(true);
	    btnCloseFile.setEnabled(true);
	    pnlNavigator.setEnable(true);
	    lblGoto.setEnabled(true);
	    tfRecNo.setEnabled(true);
	    tfRecNo.setText("1");
	    lblNoOfRecs.setText(" out of " + numberOfMeasurementsInFile);
	    lblNoOfRecs.setEnabled(true);
	    // Shows the first record read from the new file, matching the "1" placed in the goto
	    // field.
	    next();
	}
    }

    private void btnOpenFile_keyTyped(KeyEvent e) {
	if (e.getKeyChar() == KeyEvent.VK_ENTER)
	    btnOpenFile_actionPerformed(null);
    }

    private void btnCloseFile_actionPerformed(ActionEvent e) {
	close();
    }

    /**
     * Closes displaying data
     */
    @Override
    public void close() {
	// The null check makes repeated closes harmless; the controls are disabled in every case.
	if (fr != null) {
	    fr.close();
	    fr = null;
	    fileName = null;
	}
	btnCloseFile.setEnabled(false);
	lblGoto.setEnabled(false);
	tfRecNo.setEnabled(false);
	lblNoOfRecs.setEnabled(false);
	pnlNavigator.setEnable(false);
    }

    private void btnCloseFile_keyTyped(KeyEvent e) {
	if (e.getKeyChar() == KeyEvent.VK_ENTER)
	    btnCloseFile_actionPerformed(null);
    }

    private void tfRecNo_actionPerformed(ActionEvent e) {
	// Validating first makes an invalid entry revert before the jump. For example, in a
	// 40-measurement file, typing 75 when 3 was shown restores "3" and goes to measurement 3.
	tfRecNo_focusLost(null);
	gotoMeasurement(FC.StringToInteger(tfRecNo.getText()));
    }

    private void tfRecNo_focusGained(FocusEvent e) {
	prevRecNo = FC.StringToInteger(tfRecNo.getText());
    }

    private void tfRecNo_focusLost(FocusEvent e) {
	// -999999 is the fallback returned for unparsable text, so it is treated like any out-of-range
	// value.
	int recNo = FC.StringToInteger(tfRecNo.getText(), 10, -999999);
	if (recNo == -999999 || recNo < 1 || recNo > numberOfMeasurementsInFile)
	    tfRecNo.setText(FC.IntegerToString(prevRecNo));
	else {
	    tfRecNo.setText(FC.IntegerToString(recNo));
	    prevRecNo = recNo;
	}
    }

    private void setRecordChangedEnablings() {
	// During play the navigator is in play mode; its buttons are refreshed when play stops,
	// through waitUntilPlayThreadFinished.
	if (playMode)
	    return;
	pnlNavigator.setFirstEnabled(!isFirst());
	pnlNavigator.setPrevEnabled(!isFirst());
	pnlNavigator.setLastEnabled(!isLast());
	pnlNavigator.setNextEnabled(!isLast());
	pnlNavigator.setStopEnabled(false);
	pnlNavigator.setPlayEnabled(!isLast());
    }

    @Override
    public void first() {
	if (fr == null)
	    return;
	setData((AbstractBITData)fr.readFirst());
	setRecordChangedEnablings();
    }
    

    private void gotoMeasurement(long measurementNumber) {
	if (fr == null)
	    return;
	// The reader is positioned first, and then next() reads and displays the record from that
	// position and updates the buttons.
	fr.setPos(measurementNumber);
	next();
    }

    @Override
    public void prev() {
	if (fr == null)
	    return;
	setData((AbstractBITData)fr.readPrev());
	setRecordChangedEnablings();
    }

    @Override
    public void next() {
	if (fr == null)
	    return;
	setData((AbstractBITData)fr.readNext());
	setRecordChangedEnablings();
    }

    @Override
    public void last() {
	if (fr == null)
	    return;
	setData((AbstractBITData)fr.readLast());
	setRecordChangedEnablings();
    }

    private void setData(AbstractBITData data) {
	// A null read leaves the displayed record and the stored program unchanged.
	if (data != null) {
	    panel.setData(data, false);
	    synchronized (syncProgAndNumber) {
		program = data.getProgram();
		progNumber = data.getProgNumber();
	    }
	}
    }

    private boolean isFirst() {
	// With no file open this counts as both first and last, so every navigation and play button is
	// disabled.
	if (fr == null)
	    return true;
	return fr.isBOF();
    }

    private boolean isLast() {
	if (fr == null)
	    return true;
	return fr.isEOF();
    }

    @Override
    public boolean moveToNextAndDraw() {
	boolean moved = false;
	if (fr != null && !isLast()) {
	    moved = true;
	    next();
	}
	return moved;
    }
    

    @Override
    public void stop() {
	// Stop does anything only in play mode, and it goes through the internal path that also tells
	// the play thread to stop.
	if (playMode)
	    stopPlayInternally();
    }

    private void stopPlayInternally() {
	stopPlay(true);
    }
    
    @Override
    public void stopPlay() {
	stopPlay(false);
    }

    // May be called twice - in central thread and in thread that calls stopPlayInternally().
    // However, only one call is functional - the first one that makes real stop, since stop discards playMode
    private synchronized void stopPlay(boolean internalCall) {
	// Because the method is synchronized and checks the flag, only the first caller clears it and
	// starts the wait; a later caller sees false and returns.
	if (playMode) {
	    // The 1st called thread works here and discards flag
	    if (internalCall && playThread != null)
		playThread.stopPlay();
	    playMode = false;
	    waitUntilPlayThreadFinished(internalCall);
	}
    }

    private void waitUntilPlayThreadFinished(boolean internalCall) {
	final boolean intCall = internalCall;
	(new Thread() {
	    @Override
	    public void run() {
		if (intCall && playThread != null)
		    try {
			playThread.join();
		    }
		    catch (InterruptedException e) {
		    }
		playThread = null;
		SwingUtilities.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			setEnableControlsForNotPlayMode();
			setRecordChangedEnablings();
		    }
		});
	    }
	}).start();
    }
    

    @Override
    public void play() {
	// Acts as a toggle: the first call enters play mode and disables the controls, and a call
	// while playing stops play.
	if (!playMode) {
	    setDisableControlsForPlayMode();
	    playMode = true;
	}
	else
	    stop();
    }
    
    /**
     * Leaves the navigator's play and stop buttons to the navigator itself, which is switched into
     * play mode here.
     */
    public void setDisableControlsForPlayMode() {
	// Disabling all controls but PlayExecutor ones
	btnViewProgram.setEnabled(false);
	btnCloseFile.setEnabled(false);
	btnOpenFile.setEnabled(false);
	lblGoto.setEnabled(false);
	tfRecNo.setEnabled(false);
	lblNoOfRecs.setEnabled(false);
	pnlNavigator.setPlayMode(true);
    }

    public void setEnableControlsForNotPlayMode() {
	// Enabling all controls but PlayExecutor ones
	btnViewProgram.setEnabled(true);
	btnCloseFile.setEnabled(true);
	btnOpenFile.setEnabled(true);
	lblGoto.setEnabled(true);
	tfRecNo.setEnabled(true);
	lblNoOfRecs.setEnabled(true);
	pnlNavigator.setPlayMode(false);
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
	// Key events not already consumed are forwarded to the navigator, so its keyboard handling
	// also works while focus is elsewhere in this panel.
	if (!e.isConsumed()) {
	    // Redirecting to navigator panel
	    pnlNavigator .keyTyped(e);
	}
    }

}
