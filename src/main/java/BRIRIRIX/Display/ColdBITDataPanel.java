/*
 * Shows BIT housekeeping measurements from a file chosen by the user, one record at a time, with
 * first/previous/next/last navigation, a jump-to-record field and a dialog for the measurement
 * program attached to the shown record. Opening a file creates an HKReader that serves as the
 * shared cursor; every navigation call moves it, and each record it returns goes through setData
 * to the embedded GeneralBITDataPanel, which also stores that record's program and number for the
 * View Program dialog. Control enablement follows whether a reader is open, and play mode disables
 * most controls until stopping restores them on the event thread.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.HkData.AbstractBITData;
import BRIRIRIX.Data.HkData.BITData;

import General.DebugParam;
import General.EventEnabledPanel;
import General.FC;
import General.NavigatorPanel;
import General.PlayExecutor;
import General.PlayThread;
import General.PosIntegerField;
import General.Util;

import Graph.Draw;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ScData.HKReader;
import IxreDor.Display.AbstractColdPanel;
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
import java.io.Closeable;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Closeable lets an owner release the open reader through close().
 */
public class ColdBITDataPanel extends EventEnabledPanel implements AbstractColdPanel,
	NavigationExecutor, PlayExecutor, Closeable { //Closeable only for HkReader
	private static final String NAME = "BIT";

	/**
	 * Frame whose title setTitle rewrites with the current file name.
	 */
	private Frame frame;
    private IxreDor_ControlPar cp;

	private GeneralBITDataPanel panel;
	
	private JFileChooser		cf;	//file chooser
	
	private String				fileName;
	/**
	 * Null means no file is open; every navigation method returns early in that case.
	 */
	private HKReader  		 	fr;        //to read output measurement
	
	/**
	 * Play interval, also the spinner's starting value; the spinner limits it to 1..5000.
	 */
	private int 		        millisecPerFrame = 100;
	/**
	 * Program and number of the last record shown; setData writes them and the View Program
	 * handler reads them, both under syncProgAndNumber so the pair always matches.
	 */
	private AbstractProgram 	program;
	private int					progNumber;
	private ProgramEditorDialog	programEditorDialog;
	/**
	 * Cached record count; it is the upper bound for the goto field and the text of the "out of"
	 * label.
	 */
	private long 				numberOfMeasurementsInFile;
	
	//components:
	private BorderLayout borderLayout = new BorderLayout();
    private Border borderPnlUpper = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private JPanel            pnlUpper          = new JPanel();
    private JButton btnViewProgram = new JButton();
    private JButton btnOpenFile = new JButton();
    private JButton btnCloseFile = new JButton();
    private JSpinner    spnInterval          = new JSpinner();
    private JLabel      lblIntervalUnits     = new JLabel("ms");
    private NavigatorPanel pnlNavigator      = new NavigatorPanel();
    private JLabel lblGoto = new JLabel("goto");
    private PosIntegerField     tfRecNo      = new PosIntegerField();
    private JLabel      lblNoOfRecs          = new JLabel(" out of 99999");

	/**
	 * True while playing; setRecordChangedEnablings does nothing then, so play controls are not
	 * overwritten.
	 */
	private transient boolean playMode = false;
	/**
	 * Joined and cleared when play is stopped from inside this panel.
	 */
	private transient PlayThread playThread = null;
	private transient Object syncProgAndNumber = new Object();
	
	/**
	 * Constructor.
	 * 
	 * @param frame frame whose title shows the opened file
	 * @param cp    control parameters
	 * @param timeIntervalInMillisec time interval in milliseconds (not used)
	 */
	public ColdBITDataPanel(Frame frame, IxreDor_ControlPar cp, int timeIntervalInMillisec) {
		// timeIntervalInMillisec is ignored; the play interval comes from millisecPerFrame.
		this.frame = frame; this.cp = cp;
		panel = new GeneralBITDataPanel(cp);
		pnlNavigator.setPlayFeatureEnabled(false);
        pnlNavigator.setBorderEnabled(false);
		pnlNavigator.setExecutor(this);
		pnlNavigator.setLayout(SwingConstants.HORIZONTAL);
		
	 	cf = new JFileChooser();
	 	cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
	 	cf.setMultiSelectionEnabled(false);

		// Must run after panel is built, because jbInit adds it to the centre of the layout.
		jbInit();
	}

    /**
     * Component initialization.
     *
     */
//JBUILDER-BEGIN
    private void jbInit()  {
		// Open File is the only button enabled until a file is opened.
		btnViewProgram.setEnabled(false);
		btnViewProgram.setText("View Program");
		btnViewProgram.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnViewProgram_actionPerformed(e);
			}
		});
		// Enter typed on a focused button runs the same handler as clicking it; the other buttons
		// follow the same pattern.
		btnViewProgram.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnViewProgram_keyTyped(e);
			}
		});
		btnOpenFile.setText("Open File");
		btnOpenFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnOpenFile_actionPerformed(e);
			}
		});
		btnOpenFile.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnOpenFile_keyTyped(e);
			}
		});
		btnCloseFile.setEnabled(false);
		btnCloseFile.setText("Close File");
		btnCloseFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCloseFile_actionPerformed(e);
			}
		});
		btnCloseFile.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnCloseFile_keyTyped(e);
			}
		});
		// Starts at 100 ms, range 1 to 5000, step 10.
		spnInterval.setModel(new SpinnerNumberModel(this.millisecPerFrame, 1, 5000, 10));
		spnInterval.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				spnInterval_stateChanged(e);
			}
		});
		lblGoto.setEnabled(false);
		lblNoOfRecs.setEnabled(false);
		tfRecNo.setEnabled(false);
		// Placeholder text and width sized for five-digit record numbers.
		tfRecNo.setText("99999");
		tfRecNo.setColumns(5);
		tfRecNo.setToolTipText("Type output measurement # you want go to");
		tfRecNo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tfRecNo_actionPerformed(e);
			}
		});
		// Focus gain stores the current number so focus loss can restore it when the typed text is
		// invalid.
		tfRecNo.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				tfRecNo_focusGained(e);
			}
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
        this.add(pnlUpper, BorderLayout.NORTH);
        this.add(panel, BorderLayout.CENTER);
	}

//JBUILDER-END
       
    private void setTitle() {
    	// For example a chosen path ending in run1.hk gives "BIT data display: run1.hk"; with no
    	// file open the title is just "BIT data display".
    	String name = fileName != null ? ": " + new File(fileName).getName() : "";
    	frame.setTitle("BIT data display" + name);
    }     
    
    private void spnInterval_stateChanged(ChangeEvent e) {
    	// Runs on every spinner change; while playing, the new interval is also passed to the
    	// running play thread.
    	this.millisecPerFrame = (Integer)this.spnInterval.getValue();
    	// Reads the field once so the same reference is used after the playMode check, since the
    	// helper thread in waitUntilPlayThreadFinished may clear the field.
    	final PlayThread tmpPlayThread = this.playThread;
    	if(this.playMode) {
    		tmpPlayThread.setMillisecPerFrame(this.millisecPerFrame);
    	}
    }

	/**
	 * Method to view measurement program
	 *   
	 * @param e event
	 */
	private void btnViewProgram_actionPerformed(ActionEvent e) {
		AbstractProgram program;
		int progNumber;
		// Copies both values under the lock so a concurrent setData cannot mix the program of one
		// record with the number of another.
		synchronized(this.syncProgAndNumber){
			program = this.program;
			progNumber = this.progNumber;
		}

		// Nothing is shown until a record with a program has been read.
		if(program == null) {
			return;
		}

		// The dialog is built once and reused; it is centred only on creation, so a position the
		// user chose later is kept.
		final boolean firstTime = programEditorDialog == null;
		if(firstTime) {
			programEditorDialog = new ProgramEditorDialog(cp, null, true);
		}
		programEditorDialog.setProgram(program);
		programEditorDialog.setProgramNumber(progNumber);
		// pack re-sizes the dialog to fit the program just set.
		programEditorDialog.pack();
		if(firstTime) {
		   	Draw.centerPosition(programEditorDialog);
		}
		programEditorDialog.setVisible(true);
	}
	
	private void btnViewProgram_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') {
			btnViewProgram_actionPerformed(null);
		}
	}

	private void btnOpenFile_actionPerformed(ActionEvent e) {
		String fileName = null;
	 	// Preselects the last stored input path so the chooser opens where the previous file was.
	 	cf.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));

	 	final int retValue = cf.showOpenDialog(frame);
		if(retValue == JFileChooser.APPROVE_OPTION) {
			fileName = cf.getSelectedFile().getPath();
			// The path is remembered even if opening it fails below.
			cp.getClnCP().setDataInputPath(fileName);
		}
	 	
		if(fileName == null) {
			return;
		}
		
		// The old file is closed before the new one is tried, so a failed open leaves no file open
		// and the controls disabled.
		this.btnCloseFile_actionPerformed(null);

		frame.toFront();

		final HKReader fr;
		// A null reader means the open failed; the method returns with the panel still in its
		// closed state.
		if((fr = IxreDor_Util.createHKReader(fileName, AbstractBITData.class, true)) == null) {
			return;
		}
				
		//open OK:
		this.fileName = fileName;
		this.fr       = fr;
		this.numberOfMeasurementsInFile = fr.getNumberOfMeasurements();
		this.setTitle();

		btnViewProgram.setEnabled(true);
		btnCloseFile.setEnabled(true);
		pnlNavigator.setEnable(true);
		lblGoto.setEnabled(true);
		tfRecNo.setEnabled(true);
		// Resets the goto field and then reads the first record with next(), which also sets the
		// navigator enablings.
		tfRecNo.setText("1");
		lblNoOfRecs.setText(" out of " + this.numberOfMeasurementsInFile);
		lblNoOfRecs.setEnabled(true);
		next();
	}

	private void btnOpenFile_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') {
			this.btnOpenFile_actionPerformed(null);
		}
	}
	
	private void btnCloseFile_actionPerformed(ActionEvent e) {
		close();
	}

	/**
	 * Can be called repeatedly; with no reader open it only disables the file-dependent controls.
	 */
	public void close() {
		if(fr != null) {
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
		if(e.getKeyChar() == '\n') {
			this.btnCloseFile_actionPerformed(null);
		}
	}

	/**
	 * focusLost runs first to normalise the text, so an invalid entry makes the jump go to the
	 * last valid number instead.
	 */
	private void tfRecNo_actionPerformed(ActionEvent e) {
		tfRecNo_focusLost(null);
		gotoMeasurement(FC.StringToInteger(tfRecNo.getText()));
	}
	
	/**
	 * Last valid record number, restored into the field when the typed text is rejected.
	 */
	private transient int prevRecNo = 0; // field used for save previous RecNo value - 
						   // it used if user typed incorrect record number
						   // (tfRecNo_focusGained(..))
	private void tfRecNo_focusGained(FocusEvent e) {     
		prevRecNo = FC.StringToInteger(tfRecNo.getText());
	}

	private void tfRecNo_focusLost(FocusEvent e) {
		final int recNo;
		// Sentinel returned by the parser for text that is not a base-10 integer.
		final int errCode = -999999;
		// With 250 records, "300", "0" or "abc" bring back the previous number, while "42" is kept
		// and becomes the new previous number.
		if((recNo = FC.StringToInteger(tfRecNo.getText(), 10, errCode)) == errCode ||
			recNo < 1 || recNo > this.numberOfMeasurementsInFile) {
			tfRecNo.setText(FC.IntegerToString(prevRecNo));
		} else {
			tfRecNo.setText(FC.IntegerToString(recNo));
			prevRecNo = recNo;
		}
	}
		
	/**
	 * Buttons follow the reader's BOF/EOF flags: at the first record First and Prev are off, at
	 * the last Next, Last and Play are off.
	 */
	private void setRecordChangedEnablings() {
		if(playMode) {
			return;
		}
		pnlNavigator.setFirstEnabled(!isFirst());
		pnlNavigator.setPrevEnabled(!isFirst());
		pnlNavigator.setLastEnabled(!isLast());
		pnlNavigator.setNextEnabled(!isLast());
        // Stop is only meaningful during play.
        pnlNavigator.setStopEnabled(false);
        pnlNavigator.setPlayEnabled(!isLast());
	}
	
	/**
	 * Methods of NavigationExecutor interface.
	 */
	
	/**
	 * Reads and display the first measurement record, or does nothing if there are no records in file.
	 *
	 */
	public void first() {
		if((fr) == null) {
			return;
		}
		// A null read (empty file) leaves the display unchanged through setData.
		setData((BITData)fr.readFirst());
		setRecordChangedEnablings();
	}

	private void gotoMeasurement(long measurementNumber) {
		if((fr) == null) {
			return;
		}
		
		// Positions the reader and reads through next(), so the display and the enablings refresh
		// together.
		fr.setPos(measurementNumber);
		next();
	}

	/**
	 * Reads and display the previous measurement record, or does nothing 
     * if the previous record not found (i.e. first was displayed).
	 *
	 */
	public void prev() {
		if((fr) == null) {
			return;
		}
		
		setData((BITData)fr.readPrev());
		setRecordChangedEnablings();
	}

	/**
	 * Reads and display the next measurement record, or does nothing 
     * if there is no next record (i.e. last was displayed).
	 *
	 */
	public void next() {
		if((fr) == null) {
			return;
		}
		
		setData((BITData)fr.readNext());
		setRecordChangedEnablings();
	}

	/**
	 * Reads and display the last measurement record, or does nothing if there are no records in file.
	 *
	 */
	public void last() {
		if((fr) == null) {
			return;
		}
		
		setData((BITData)fr.readLast());
		setRecordChangedEnablings();
	}
	
	/**
	 * Null means no record was read; the display, program and number all keep their previous
	 * values.
	 */
	private void setData(BITData data) {
		if(data == null) {
			return; // frame is not changed
		}

		panel.setData(data, false);
		
		synchronized(this.syncProgAndNumber) {
			program = data.getProgram();
			progNumber = data.getProgNumber();
		}
	}

	//only to see that nothing opened
	private boolean isFirst() {
		// With no file open both isFirst and isLast return true, so every navigation button is
		// disabled.
		if(fr==null) {
			return true;
		} else {
			return fr.isBOF();
		}
	}

	private boolean isLast() {
		if(fr==null) {
			return true;
		} else {
			return fr.isEOF();
		}
	}

	/**
	 * Methods of PlayExecutor interface.
	 */

	/**
	 * Moves to the next frame and draw frame.
	 * 
	 * @return true if it can move to the next frame (it drawed frame)
	 */
	public boolean moveToNextAndDraw() {
		// Returns false with no file or at end of file; otherwise shows the next record and
		// returns true.
		boolean moved = false;
		if(fr != null && !isLast()) {
			moved = true;
			next();
		}
		return moved;
	}

	/**
	 * Invoke stopPlay() internally (in this class).
	 * 
	 */
	public void stop() {
		if(playMode) {
			stopPlayInternally();
		}
	}

	private void stopPlayInternally() {
		stopPlay(true);
	}
	
	/**
	 * Invoke stopPlay() externally (from other classes).
	 * 
	 */
	public void stopPlay() {
		stopPlay(false);
	}

	/**
	 * Synchronized so overlapping stop requests do not interleave. Only an internal call asks the
	 * play thread to stop itself; an external call just leaves play mode.
	 */
	private synchronized void stopPlay(boolean internalCall) {
		if(playMode) {
			if(internalCall && playThread != null) {
				playThread.stopPlay();
			}

			playMode = false;
			
			// The wait runs on a separate thread, so this method returns without blocking the
			// caller.
			waitUntilPlayThreadFinished(internalCall);
		}
	}
	
	private void waitUntilPlayThreadFinished(boolean internalCall) { 
		final boolean intCall = internalCall;
		// Joins the play thread off the calling thread; an interruption just ends the wait early.
		new Thread() {
			public void run() {
				if (intCall && playThread != null) {
					try {
						playThread.join();
					} catch(InterruptedException ex) {
					}
				}
				playThread = null;

				// Control updates are put back on the Swing event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Runs after playMode is false, so setRecordChangedEnablings is not
						// skipped and resets the navigator to the current position.
						setEnableControlsForNotPlayMode();
						setRecordChangedEnablings();
					}
				});
			}
		}.start();
	}
	
	/**
	 * Toggles: the first call enters play mode, the next call stops it.
	 */
	public void play() {
		if(!playMode) {
			setDisableControlsForPlayMode();
			
			playMode = true;
		} else { 
			stop(); 
		}
	}
	
	public void setDisableControlsForPlayMode() {
		btnViewProgram.setEnabled(false);
		btnCloseFile.setEnabled(false);
		btnOpenFile.setEnabled(false);
		lblGoto.setEnabled(false);
		tfRecNo.setEnabled(false);
		lblNoOfRecs.setEnabled(false);

		pnlNavigator.setPlayMode(true);
	}
	
	/**
	 * Re-enables every control at once, including those that depend on an open file.
	 */
	public void setEnableControlsForNotPlayMode() {
		btnViewProgram.setEnabled(true);
		btnCloseFile.setEnabled(true);
		btnOpenFile.setEnabled(true);
		lblGoto.setEnabled(true);
		tfRecNo.setEnabled(true);
		lblNoOfRecs.setEnabled(true);

		pnlNavigator.setPlayMode(false);
	}
	
	/**
	 * @return array of all names of data presentations made by this panel
	 */
	public String[] getAllPresentationNames() {
		// The panel offers one presentation, so setPresentation has nothing to switch.
		return new String[]{ NAME };
	}
	
	/**
	 * Sets presentation (i.e. update data presentation).
	 * 
	 * @param index index of presentation
	 */
	public void setPresentation(int index) {
		//nothing to do here
	}


    // -----------------------------------------------------------------
    // Definitions of methods for KeyListener interface.
    // -----------------------------------------------------------------
    
    public void keyTyped  (KeyEvent e) {
        // Only keys not already consumed are forwarded, so the navigator's key handling does not
        // run twice.
        if(!e.isConsumed()) {
            pnlNavigator.keyTyped(e);
        }
    }
    public void keyPressed (KeyEvent e) {
    }
    public void keyReleased(KeyEvent e) {
    }
    
    
    /** just for memory check */
    protected void finalize() throws Throwable {
    	// Prints its message only when debugging is on.
    	if(DebugParam.debug) {
    		if(this.getClass().getName().equals(BITDataPanel.class.getName())) Util.showMsg(getClass().getName() + " --> GC");
    	}
		super.finalize();
    }

}
