/*
 * Shows tracker calibration records from a housekeeping file, one record at a time, in an embedded
 * GeneralTrkCalDataPanel. Opening a file creates an HKReader, and then first/prev/next/last or a
 * typed goto number moves that reader. Each record read goes through setData, which updates the
 * display and caches the record's program and program number under a lock so View Program can show
 * them in a ProgramEditorDialog. Play mode only swaps which controls are enabled; stopping it
 * starts a helper thread that waits for the play thread and then restores the controls on the
 * Swing event thread. After each move the navigator buttons are recomputed from the reader's
 * BOF/EOF state, except while playing.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.HkData.AbstractTrkCalData;

import CyvaVo.Station;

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
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Class used to show file with the tracker calibration data.
 *
 * @see    General.EventEnabledPanel
 */

@SuppressWarnings("serial")
public class TrkCalDataPanel extends EventEnabledPanel implements
                                                      NavigationExecutor,
                                                      PlayExecutor {

    /**
     * Parent for the file chooser dialog; it also receives the title from setTitle and is brought
     * to front after a file is chosen.
     */
    private Frame        frame;
    private IxreDor_ControlPar cp;
    private GeneralTrkCalDataPanel panel;
    /**
     * One chooser is reused for every open, limited to a single plain file.
     */
    private JFileChooser cf;
    /**
     * Path of the open file, or null when none is open; setTitle shows its base name.
     */
    private String               fileName;
    /**
     * Reader for the open file; null means no file, and every navigation method then returns at
     * once.
     */
    private HKReader         fr;
    /**
     * Play interval in milliseconds; it is the spinner's starting value and follows the spinner
     * after that.
     */
    private int                  millisecPerFrame = 100;
    /**
     * Program and number of the last displayed record, written by setData and read by the View
     * Program handler, both under syncProgAndNumber so the pair always comes from the same record.
     */
    private AbstractProgram program;
    private int             progNumber;
    /**
     * Built on the first View Program click and reused afterwards.
     */
    private ProgramEditorDialog<Station>     programEditorDialog;
    /**
     * Record count of the open file; it bounds the goto check and is shown in lblNoOfRecs.
     */
    private long          numberOfMeasurementsInFile;

    private BorderLayout borderLayout = new BorderLayout();
    private Border borderPnlUpper = BorderFactory.createBevelBorder(0);
    private JPanel pnlUpper = new JPanel();
    private JButton btnViewProgram = new JButton();
    private JButton btnOpenFile = new JButton();
    private JButton btnCloseFile = new JButton();
    private JSpinner spnInterval = new JSpinner();
    private JLabel lblIntervalUnits = new JLabel("ms");
    private NavigatorPanel pnlNavigator = new NavigatorPanel();
    private JLabel lblGoto = new JLabel("goto");
    private PosIntegerField tfRecNo = new PosIntegerField();
    /**
     * Placeholder text, replaced with the real count when a file opens.
     */
    private JLabel lblNoOfRecs = new JLabel(" out of 99999");

    // Variables for NavigationExecutor interface

    private transient boolean     playMode = false;
    /**
     * Cleared by the helper thread in waitUntilPlayThreadFinished after the play thread has ended.
     */
    private transient PlayThread playThread = null;
    /**
     * Last accepted goto number; the field falls back to it when the typed text is rejected.
     */
    private transient int         prevRecNo = 0;
    /**
     * Lock object that guards program and progNumber together.
     */
    private transient Object syncProgAndNumber = new Object();

    /**
     * Constructs display panel with controls and storage for data.
     *
     * @param     frame : internal frame containing the panel
     * @param     cp : Control parameters
     * @param     timeIntervalInMillisec : time in milliseconds between
     *                                     measurements at play mode
     */
    public TrkCalDataPanel(Frame frame,
                       IxreDor_ControlPar cp,
                       int          timeIntervalInMillisec) {

        this.frame = frame;
        this.cp = cp;

        // The display panel is created before jbInit, which places it in the center area.
        panel = new GeneralTrkCalDataPanel(cp);
        pnlNavigator.setPlayFeatureEnabled(false);
        pnlNavigator.setBorderEnabled(false);
        // The navigator calls back into this panel's navigation and play methods through the
        // executor interfaces.
        pnlNavigator.setExecutor(this);
        pnlNavigator.setLayout(FlowLayout.LEFT);

        cf = new JFileChooser();
        cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        cf.setMultiSelectionEnabled(false);

        jbInit();
    }

    /**
     * Initialize
     */
    private void jbInit() {
        btnViewProgram.setEnabled(false);
        btnViewProgram.setText("View Program");
        btnViewProgram.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent e) {
                                                btnViewProgram_actionPerformed(e);
                                            }
                                         });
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

        // Interval range is 1 to 5000 ms in steps of 10, starting at millisecPerFrame (100).
        spnInterval.setModel(new SpinnerNumberModel(millisecPerFrame, 1, 5000, 10));
        spnInterval.addChangeListener(new ChangeListener() {
                                            public void stateChanged(ChangeEvent e) {
                                                spnInterval_stateChanged(e);
                                            }
                                           });

        // The goto controls and the navigator stay disabled until a file is opened; "99999" is
        // only a placeholder.
        lblGoto.setEnabled(false);
        lblNoOfRecs.setEnabled(false);
        tfRecNo.setEnabled(false);
        tfRecNo.setText("99999");
        tfRecNo.setColumns(5);
        tfRecNo.setToolTipText("Type output measurement # you want go to");
        tfRecNo.addActionListener(new ActionListener() {
                                               public void actionPerformed(ActionEvent e) {
                                                   tfRecNo_actionPerformed(e);
                                               }
                                               });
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
        add(pnlUpper, BorderLayout.NORTH);
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Set title for enclosing panel
     *
     */
    private void setTitle() {

        // Only the base name appears in the title, e.g. "/data/run.dat" gives ": run.dat"; with no
        // file the suffix is empty.
        String name = (fileName != null)? ": " + new File(fileName).getName() : "";
        frame.setTitle("Tracker Clibration data display" + name);
    }

    /**
     * Listener for spnInterval action: Change speed in play mode
     *
     */
    private void spnInterval_stateChanged(ChangeEvent e) {
        // The model was built from int values, so the spinner returns an Integer.
        millisecPerFrame = ((Integer )spnInterval.getValue()).intValue();
        // The field is copied to a local so that the helper thread setting playThread to null
        // between the check and the call cannot cause a NullPointerException.
        PlayThread tmpPlayThread = playThread;
        if (playMode && tmpPlayThread != null) tmpPlayThread.setMillisecPerFrame(millisecPerFrame);
    }

    /**
     * Listener for btnViewProgram action: Show ProgramEditor
     *
     */
    private void btnViewProgram_actionPerformed(ActionEvent e) {
        AbstractProgram program;
        int       progNumber;
        // Both values are copied under the lock so they belong to the same record even if setData
        // runs at the same time.
        synchronized(syncProgAndNumber) {
            program = this.program;
            progNumber = this.progNumber;
        }
        // Nothing is shown until at least one record has been displayed.
        if (program == null) return;
        boolean firstTime = false;
        if (programEditorDialog == null) {
            // The dialog is created once; firstTime makes sure it is centered only on first
            // display, so later opens keep its current position.
            programEditorDialog = new ProgramEditorDialog(cp, null, true);
            firstTime = true;
        }
        programEditorDialog.setProgram(program);
        programEditorDialog.setProgramNumber(progNumber);
        // Packed on every open because a different program may need a different size.
        programEditorDialog.pack();
        if (firstTime) Draw.centerPosition(programEditorDialog);
        programEditorDialog.setVisible(true);
    }

    /**
     * Listener for btnViewProgram: keyTyped (ENTER is equivalent to clicking the button)
     *
     */
    private void btnViewProgram_keyTyped(KeyEvent e) {
        // The action handler ignores its event argument, so null is passed.
        if (e.getKeyChar() == '\n') btnViewProgram_actionPerformed(null);
    }

    /**
     * Listener for btnOpenFile action: Open tracker calibration data file
     *
     */
    private void btnOpenFile_actionPerformed(ActionEvent e) {
        String fileName = null;
        // The chooser starts at the last input path; an approved choice is stored back so the next
        // open starts there.
        cf.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));
        int retValue = cf.showOpenDialog(frame);
        if (retValue == JFileChooser.APPROVE_OPTION) {
            fileName = cf.getSelectedFile().getPath();
            cp.getClnCP().setDataInputPath(fileName);
        }
        if (fileName != null) {
            // Any open file is closed before the new one is read, so if the new file fails, the
            // panel stays in its closed state.
            btnCloseFile_actionPerformed(null);
            frame.toFront();
            HKReader fr;
            // A null reader means the file could not be opened; the fields are left as close() set
            // them.
            if ( (fr = IxreDor_Util.createHKReader(fileName,
                          AbstractTrkCalData.class,
                          true)) == null) return;
            this.fileName = fileName;
            this.fr       = fr;

            numberOfMeasurementsInFile = fr.getNumberOfMeasurements();

            setTitle();
            btnViewProgram.setEnabled(true);
            btnCloseFile.setEnabled(true);
            pnlNavigator.setEnable(true);
            lblGoto.setEnabled(true);
            tfRecNo.setEnabled(true);
            // The goto field is reset to 1, and next() is called so a record appears at once and
            // the navigator enablings are set.
            tfRecNo.setText("1");
            lblNoOfRecs.setText(" out of " + numberOfMeasurementsInFile);
            lblNoOfRecs.setEnabled(true);
            next();
        }
    }

    /**
     * Listener for btnOpenFile keyTyped (ENTER is equivalent )
     *
     */
    private void btnOpenFile_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') btnOpenFile_actionPerformed(null);
    }

    /**
     * Listener for btnCloseFile action: Close tracker calibration data file
     *
     */
    private void btnCloseFile_actionPerformed(ActionEvent e) {
        close();
    }

    /**
     * Close tracker calibration data file
     *
     */
    public void close() {
        // The null check makes repeated calls harmless; the controls are disabled in either case.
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

    /**
     * Listener for btnCloseFile keyTyped (ENTER is equivalent)
     *
     */
    private void btnCloseFile_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') {
            btnCloseFile_actionPerformed(null);
        }
    }

    /**
     * Listener for tfRecNo action: "goto to specified record"
     *
     */
    private void tfRecNo_actionPerformed(ActionEvent e) {
        // The text is validated first, so an invalid or out-of-range entry is turned back into
        // prevRecNo before it is used as the target.
        tfRecNo_focusLost(null);
        gotoMeasurement(FC.StringToInteger(tfRecNo.getText()));
    }

    /**
     * Listener focusGained for tfRecNo
     *
     */
    private void tfRecNo_focusGained(FocusEvent e) {
        // Remembers the value present when editing starts, so a rejected entry can fall back to
        // it.
        prevRecNo = FC.StringToInteger(tfRecNo.getText());
    }

    /**
     * Listener focusLost for tfRecNo
     *
     */
    private void tfRecNo_focusLost(FocusEvent e) {

        // -999999 is returned when the text does not parse as base 10. Example: with 50 records,
        // "12" is accepted, while "80", "0" or "abc" puts the previous number back.
        int recNo = FC.StringToInteger(tfRecNo.getText(), 10, -999999);
        if (recNo != -999999 &&  recNo >= 1 && recNo <= numberOfMeasurementsInFile) {
            tfRecNo.setText(FC.IntegerToString(recNo));
            prevRecNo = recNo;
        }
        else tfRecNo.setText(FC.IntegerToString(prevRecNo));
    }

    /**
     * Set enabling of NavigatorPanel controls
     *
     */
    private void setRecordChangedEnablings() {
        // During play the navigator is in play mode; the enablings are refreshed after play stops,
        // once playMode is false.
        if (playMode) return;
        // First and Prev are disabled at BOF; Last, Next and Play are disabled at EOF. With no
        // file both checks are true, so all of them are disabled.
        pnlNavigator.setFirstEnabled(!isFirst());
        pnlNavigator.setPrevEnabled (!isFirst());
        pnlNavigator.setLastEnabled (!isLast());
        pnlNavigator.setNextEnabled (!isLast());
        pnlNavigator.setStopEnabled(false);
        pnlNavigator.setPlayEnabled(!isLast());
    }

    /**
     * Display first record in the file
     *
     */
    public void first() {
        if (fr == null) return;
        setData((AbstractTrkCalData )fr.readFirst());
        setRecordChangedEnablings();
    }

    /**
     * Display measuremnt with specified measurement number
     *
     * param     measurementNumber
     */
    private void gotoMeasurement(long measurementNumber) {
        if (fr == null) return;
        // After positioning the reader, next() reads and displays the record and refreshes the
        // enablings.
        fr.setPos(measurementNumber);
        next();
    }

    /**
     * Display previous  measurement
     *
     */
    public void prev() {
        if (fr == null) return;
        setData((AbstractTrkCalData )fr.readPrev());
        setRecordChangedEnablings();
    }

    /**
     * Display next  measurement
     *
     */
    public void next() {
        if (fr == null) return;
        setData((AbstractTrkCalData )fr.readNext());
        setRecordChangedEnablings();
    }

    /**
     * Display last record in the file
     *
     */
    public void last() {
        if (fr == null) return;
        setData((AbstractTrkCalData )fr.readLast());
        setRecordChangedEnablings();
    }

    /**
     * Set data to be displayed
     *
     * param     data to be displayed
     */
    private void setData(AbstractTrkCalData data) {
        // A null read leaves both the display and the cached program unchanged.
        if (data == null) return;
        panel.setData(data, false);
        synchronized(syncProgAndNumber) {
            program = data.getProgram();
            progNumber = data.getProgNumber();
        }
    }

    /**
     * Get status "is first measurement is being displayed"
     *
     */
    private boolean isFirst() {
        // With no file, the panel counts as both first and last, which disables all navigation
        // buttons.
        if (fr == null) return true;
        else return fr.isBOF();
    }


    /**
     * Get status "is last measurement is being displayed"
     *
     */
    private boolean isLast() {
        if (fr == null) return true;
        else return fr.isEOF();
    }


    /**
     * Move to next measurement and display it (used in play mode)
     *
     * @return true if move is successfull
     */
    public boolean moveToNextAndDraw() {
        // Returns false at the last record or when no file is open, which tells the caller there
        // is nothing more to play.
        boolean moved = false;
        if (fr != null && !isLast()) {
            moved = true;
            next();
        }
        return moved;
    }

    /**
     * Stop play mode
     *
     */
    public void stop() {
        // Does nothing unless play mode is active.
        if (playMode) stopPlayInternally();
    }

    /**
     * Stop play mode, called from this panel
     *
     */
    private void stopPlayInternally() {
        stopPlay(true);
    }

    /**
     * Stop play mode, called from play thread
     *
     */
    public void stopPlay() {
        stopPlay(false);
    }

    /**
     * Stop play mode
     *
     *@param internalCall true if called from this panel, false if from play thread
     */
    private synchronized void stopPlay(boolean internalCall) {
        // The method is synchronized and checks playMode, so repeated or concurrent stop requests
        // act only once. Only an internal call asks the play thread to stop; a call from the play
        // thread skips that step.
        if (playMode) {
            if (internalCall && playThread != null)
                playThread.stopPlay();
            playMode = false;
            // The waiting happens on a separate thread, so neither the event thread nor the play
            // thread blocks here.
            waitUntilPlayThreadFinished(internalCall);
        }
    }

     /**
     * Wait asynchronously for play thread to finish, then restore controls
     *
     *@param internalCall true if called from this panel, false if from play thread
     */
    private void waitUntilPlayThreadFinished(boolean internalCall) {
        final boolean intCall = internalCall;
        new Thread() {
            public void run() {
                // Only an internal call joins, because the play thread calling stopPlay() would
                // otherwise wait on itself and never return.
                if (intCall && playThread != null) {
                    try {playThread.join();} catch (InterruptedException e) {}
                }
                playThread = null;
                // Control changes are posted to the Swing event thread. Controls are re-enabled
                // first, and then setRecordChangedEnablings runs, which now works because playMode
                // is already false.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setEnableControlsForNotPlayMode();
                        setRecordChangedEnablings();
                    }
                    });
            }
        }.start();
    }


    /**
     * Start/Continue play mode
     *
     */
    public void play() {
        // Toggles play: a second call while playing stops it. The controls are disabled before
        // playMode is set.
        if (!playMode) {
            setDisableControlsForPlayMode();
            playMode = true;
        }
        else {
            stop();
        }
    }

    /**
     * Set disable controls for play mode
     *
     */
    public void setDisableControlsForPlayMode() {
            // Disables file and goto controls so the file cannot be closed or replaced while
            // playing, and switches the navigator into play mode.
            btnViewProgram.setEnabled(false);
            btnCloseFile.setEnabled(false);
            btnOpenFile.setEnabled(false);
            lblGoto.setEnabled(false);
            tfRecNo.setEnabled(false);
            lblNoOfRecs.setEnabled(false);
            pnlNavigator.setPlayMode(true);
    }

    /**
     * Set enable controls for not  play mode
     *
     */
    public void setEnableControlsForNotPlayMode() {
        // Restores every control that setDisableControlsForPlayMode turned off and takes the
        // navigator out of play mode.
        btnViewProgram.setEnabled(true);
        btnCloseFile.setEnabled(true);
        btnOpenFile.setEnabled(true);
        lblGoto.setEnabled(true);
        tfRecNo.setEnabled(true);
        lblNoOfRecs.setEnabled(true);
        pnlNavigator.setPlayMode(false);
    }

    /**
     * Handle keystrokes for this panel
     *
     */
    public void keyTyped(KeyEvent e) {
        // Keys not already consumed are passed to the navigator so navigation also works from the
        // keyboard.
        if (!e.isConsumed()) pnlNavigator.keyTyped(e);
    }

}
