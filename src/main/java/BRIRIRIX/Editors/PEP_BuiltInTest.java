/*
 * Edits a built-in test program through one sampling-frequency field and shows four read-only
 * labels with its running time, traffic volume, traffic flow and on-disk volume. setEditorFields
 * loads the frequency from the program's OpSpec_BuiltInTest and then refreshes the labels through
 * calculateProgramChars, while setProgramFromEditorFields writes the operation option and
 * frequency back. A listener registered with Const.getCP() in the constructor also triggers
 * recalculation whenever data production changes, so cleanup must be called to unregister it. The
 * focus and action handlers keep prevFreq as the last accepted frequency and pass it to
 * checkNumericFieldValue as a fallback.
 */
package BRIRIRIX.Editors;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;

import General.DebugParam;
import General.FC;
import General.Quantities.U_s;
import General.StrUtil;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.FD_Frequency;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p><b>PEP_BuiltInTest</b> is the editor of BuiltInTest program. Allows to set
 * and get parameters for BuiltInTest program.</p>
 * 
 * @see BRIRIRIX.Data.Program.OpSpec_BuiltInTest
 */
public class PEP_BuiltInTest extends ProgramEditor {
    //
    // Fields
    //

    private Window parentWindow;

    /**
     * Kept in a field so that cleanup can remove the very instance the constructor registered with
     * the shared control object.
     */
    private DataProductionChangedListener dataProductionChangedListener;

    private JPanel pnlFrequency = new JPanel();
    private JLabel lblFrequency = new JLabel();
    private JTextField tfFreq = new JTextField();
    private JLabel lblFreqUnits = new JLabel();
    private GridBagLayout gridBagLayout = new GridBagLayout();
    private GridBagLayout gridBagLayoutFreq = new GridBagLayout();
    private JLabel lblRunningTime = new JLabel();
    private JLabel lblRunningTimeVal = new JLabel();
    private JLabel lblTrafficVolume = new JLabel();
    private JLabel lblTrafficVolumeVal = new JLabel();
    private JLabel lblTrafficFlow = new JLabel();
    private JLabel lblTrafficFlowVal = new JLabel();
    private JLabel lblOnDiskVolume = new JLabel();
    private JLabel lblOnDiskVolumeVal = new JLabel();

    /**
     * Holds the frequency read at focus gain or returned by the last check, and serves as the
     * fallback for the next check; it is 0 until the field first gains focus or fires an action.
     */
    private int prevFreq;

    public PEP_BuiltInTest(final Window parentWindow, final ProgramEditorListener listener) {
        super(listener);

        this.parentWindow = parentWindow;

        // The units are set before jbInit because jbInit reads freqCoarseUnits to label the
        // frequency field; the first entry of each units array is used.
        setFreqCoarseUnits(Const.getFreqHumanCoarseUnits()[0]);
        setFreqFineUnits(Const.getFreqHumanFineUnits()[0]);
        setDistUnits(Const.getDistanceUnits());

        jbInit();

        // recalculate program characteristics whenever data production changes
        dataProductionChangedListener = new DataProductionChangedListener() {
            public void stateChanged(final DataProductionChangedEvent e) {
                calculateProgramChars();
            }
        };

        // The anonymous listener refers to this editor, so it stays reachable from the control
        // object until cleanup removes it.
        Const.getCP().addDataProductionChangedListener(dataProductionChangedListener);
    }

    //
    // 'Structural' methods
    //

    /**
   * GUI initialization
   */
    private void jbInit() {
        lblFrequency.setText("Sampling Frequency: ");
        // Initial text only; setEditorFields overwrites it with the program's frequency.
        tfFreq.setText("10000");
        tfFreq.setColumns(6);
        // Enter and focus loss run the same range check, so either way of leaving the field
        // validates the typed value.
        tfFreq.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                tfFreq_actionPerformed(e);
            }
        });
        tfFreq.addFocusListener(new FocusListener() {
            public void focusGained(final FocusEvent e) {
                tfFreq_focusGained(e);
            }

            public void focusLost(final FocusEvent e) {
                tfFreq_focusLost(e);
            }
        });
        lblFreqUnits.setText(freqCoarseUnits.getNameSq());

        // Layout for frequency panel
        pnlFrequency.setLayout(gridBagLayoutFreq);
        pnlFrequency.add(lblFrequency, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlFrequency.add(tfFreq, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlFrequency.add(lblFreqUnits, new GridBagConstraints(2, 0, 1, 1, 0.3, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        lblRunningTime.setText("Exact Running Time");
        // Placeholder texts shown until calculateProgramChars replaces them with values derived
        // from the program.
        lblRunningTimeVal.setText("15 s");
        lblRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblRunningTimeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRunningTimeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficVolume.setText("DESC-to-BRIRIRIX volume");
        lblTrafficVolumeVal.setText("80 packets = 100 KB");
        lblTrafficVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficFlow.setText("DESC-to-BRIRIRIX flow");
        lblTrafficFlowVal.setText("25 kbit/s");
        lblTrafficFlow.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficFlow.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficFlowVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficFlowVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblOnDiskVolume.setText("Exact on-disk volume");
        lblOnDiskVolumeVal.setText("129,250 KB");
        lblOnDiskVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblOnDiskVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblOnDiskVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblOnDiskVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);

        //
        // Layout
        //
        setLayout(gridBagLayout);
        // Row 0 holds the frequency panel across both columns; rows 1 to 4 put a caption in column
        // 0 and its value in column 1, and the 15-pixel top inset on row 1 sets the info block
        // apart.
        add(pnlFrequency, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblRunningTime, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(15, 0, 0, 5), 0, 0));
        add(lblRunningTimeVal, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(15, 0, 0, 5), 0, 0));
        add(lblTrafficVolume, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblTrafficVolumeVal, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblTrafficFlow, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblTrafficFlowVal, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblOnDiskVolume, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(lblOnDiskVolumeVal, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    }

    public void cleanup() {
        if (dataProductionChangedListener != null) {
            // Unregisters the constructor's listener; without this, later data-production changes
            // keep recalculating this editor's labels.
            Const.getCP().removeDataProductionChangedListener(dataProductionChangedListener);
        }
    }

    /**
   * Sets operation option value.
   * 
   * @param optionValue
   *            operation option value
   */
    public void setOperationOption(final int optionValue) {
        // The old option is captured before the super call because that call updates
        // operationOption; comparing afterwards lets recalculation and packing run only on a real
        // change.
        final int oldOpOption = operationOption;
        final int newOpOption = optionValue;
        super.setOperationOption(optionValue);
        if (newOpOption != oldOpOption) {
            calculateProgramChars();
            // packing in the dialog only
            if ((parentWindow != null) && (parentWindow != Const.getCP().mainFrame)) {
                // Packing happens only when the editor sits in a separate window and not in the
                // main frame, so that window resizes to fit label texts that may have changed.
                parentWindow.pack();
            }
        }
    }

    protected void paintComponent(final Graphics g) {
        // The rendering hints are applied to the graphics before the superclass paints, so the
        // default painting uses them.
        Util.setQualityRendering(g);
        super.paintComponent(g);
    }

    // *************************************************************************
    // Methods implementing abstract ones in base class
    // *************************************************************************

    // ----------------------------------------------------
    // Overridden 'control methods'
    // (used to carry data to and from the program)
    // ----------------------------------------------------

    protected void setEditorFields(final AbstractProgram pr) {
        // The flag stays raised only while the field is loaded and is cleared before
        // calculateProgramChars runs.
        initFields = true;

        // The cast requires the program's operation to be an OpSpec_BuiltInTest; any other type
        // throws ClassCastException.
        final OpSpec_BuiltInTest prog = (OpSpec_BuiltInTest) pr.getOperation();

        // frequencies
        setText(tfFreq, prog.getFrequency(), FD_Frequency.desc, freqCoarseUnits);

        initFields = false;

        // The labels are refreshed only after the frequency field holds the program's value.
        calculateProgramChars();

        refreshEnabledControls();
    }

    // ----------------------------------------------------
    // Stuff that is used only for overriding
    // ----------------------------------------------------

    protected void calculateProgramChars(final AbstractProgram pr) {
        final OpSpec_BuiltInTest prog = (OpSpec_BuiltInTest) pr.getOperation();

        // Estimation runs first so the duration and telemetry-volume getters below read current
        // figures.
        prog.estimateTimes();

        // running time
        lblRunningTimeVal.setText(FC.timeIntervalToString(prog.getDuration_us()));
        // DESC-to-BRIRIRIX traffic
        final long[] dataVolume = prog.getTelemetryDataVolume();
        // Element 0 of the volume array is shown as the packet count and element 1 as a size
        // formatted by getInfoVolSizeAsStr.
        lblTrafficVolumeVal.setText(dataVolume[0] + " packets = " + Util.getInfoVolSizeAsStr(dataVolume[1]));
        // Flow is 0.008 times volume element 1 divided by the duration in U_s units, and adding
        // 0.5 before the int cast rounds positive results to the nearest whole number; for
        // example, volume 1250 over duration 4 gives 2.5, then 3.0, shown as "3 kbit/s".
        lblTrafficFlowVal.setText(StrUtil.toTriplets((int) (0.008 * dataVolume[1]
                / prog.getDuration(U_s.get()) + 0.5))
                + " kbit/s");
        // on-disk data volume
        displayOnDiskVolumeInfo(prog, lblOnDiskVolume, lblOnDiskVolumeVal);
    }

    public void setProgramFromEditorFields(final AbstractProgram pr) {
        // operation code of the business object should not be altered
        pr.putOperationCode(acceptedProgram.getOperationCode());
        // The same cast rule as in setEditorFields applies; the code written on the line above is
        // copied from acceptedProgram, not from the editor fields.
        final OpSpec_BuiltInTest prog = (OpSpec_BuiltInTest) pr.getOperation();

        // operation option
        prog.putOperationOption(operationOption);
        // all frequencies
        final int freq = getFromTextField(tfFreq, FD_Frequency.desc, freqCoarseUnits);
        prog.putFrequency(freq);
    }

    // *************************************************************************
    // Instance methods
    // *************************************************************************

    public void refreshEnabledControls() {
    }

    //
    // Control listeners
    //

    private void tfFreq_actionPerformed(final ActionEvent e) {
        // The bounds are FD_Frequency's limits cast to int, and the returned value replaces
        // prevFreq, so the next check falls back to whatever this check accepted.
        prevFreq = checkNumericFieldValue(tfFreq, FD_Frequency.desc, freqCoarseUnits,
                (int) FD_Frequency.desc.getMinValue(), (int) FD_Frequency.desc.getMaxValue(), prevFreq);
    }

    private void tfFreq_focusGained(final FocusEvent e) {
        // The snapshot taken at focus gain becomes the fallback for the check at focus loss.
        prevFreq = getFromTextField(tfFreq, FD_Frequency.desc, freqCoarseUnits);
    }

    private void tfFreq_focusLost(final FocusEvent e) {
        // Runs the same check as the Enter handler, so tabbing away from the field validates it
        // exactly as pressing Enter does.
        prevFreq = checkNumericFieldValue(tfFreq, FD_Frequency.desc, freqCoarseUnits,
                (int) FD_Frequency.desc.getMinValue(), (int) FD_Frequency.desc.getMaxValue(), prevFreq);
    }

    /**
   * For debug only.
   */
    protected void finalize() throws Throwable {
        // Comparing the exact class name limits the message to instances of this class itself, not
        // subclasses.
        if (DebugParam.debug && this.getClass().getName().equals(PEP_BuiltInTest.class.getName())) {
            Util.showMsg(this.getClass().getName() + " --> GC");
        }
        // The superclass finalizer runs after the debug message.
        super.finalize();
    }
}
