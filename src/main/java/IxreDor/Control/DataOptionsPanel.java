/*
 * A Swing panel for editing a DataOptions object, with an RFIM check box and one radio button for
 * each processing type from 0 up to lastEligibleProcess. setFields loads an options object, keeps
 * a clone of it as the baseline and shows its values. accept writes the controls back into that
 * same object and sets changed by comparing it with the baseline. reset reloads the controls from
 * the object. setFields must run before accept, reset or getOptions can use options, since options
 * starts as null.
 */
package IxreDor.Control;

import General.EventEnabledPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DataOptionsPanel extends EventEnabledPanel {
    private DataOptions options = null;
    private DataOptions prevOptions = null;
    private boolean changed = false;
    /**
     * Kept in the range 0 to PROCESSING_NAMES.length - 1, and no radio button with a higher index
     * is ever added to the panel.
     */
    private int lastEligibleProcess;

    BorderLayout borderLayout1 = new BorderLayout();
    JCheckBox ckbRFIM = new JCheckBox();
    JPanel pnlProcessing = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JRadioButton rbRawData = new JRadioButton();
    JRadioButton rbSumComplementaryCodes = new JRadioButton();
    JRadioButton rbPulseCompression = new JRadioButton();
    JRadioButton rbDopplerCalc = new JRadioButton();
    JRadioButton rbIonogramCalc = new JRadioButton();

    public DataOptionsPanel() {
        // By default every processing type listed in PROCESSING_NAMES can be chosen.
        this(DataOptions.PROCESSING_NAMES.length - 1);
    }

    public DataOptionsPanel(int lastEligibleProcess) {
        try {
            // Clamps the value into range: with five processing names, 9 becomes 4 and -2 becomes
            // 0.
            lastEligibleProcess = Math.min(lastEligibleProcess, DataOptions.PROCESSING_NAMES.length - 1);
            lastEligibleProcess = Math.max(lastEligibleProcess, 0);
            this.lastEligibleProcess = lastEligibleProcess;
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        setLayout(borderLayout1);
        ckbRFIM.setText("apply RFIM");
        // One grid row for each radio button that is added below.
        gridLayout1.setRows(lastEligibleProcess+1);
        pnlProcessing.setLayout(gridLayout1);
        rbRawData.setText("Raw Data");
        rbRawData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rbRawData_actionPerformed(e);
            }
        });
        rbSumComplementaryCodes.setText("Sum Complementary Codes");
        rbSumComplementaryCodes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rbSumComplementaryCodes_actionPerformed(e);
            }
        });
        rbPulseCompression.setText("Pulse Compression");
        rbPulseCompression.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rbPulseCompression_actionPerformed(e);
            }
        });
        rbDopplerCalc.setText("Doppler Calculation");
        rbDopplerCalc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rbDopplerCalc_actionPerformed(e);
            }
        });
        rbIonogramCalc.setText("Ionogram Calculation");
        rbIonogramCalc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rbIonogramCalc_actionPerformed(e);
            }
        });
        add(ckbRFIM, BorderLayout.NORTH);
        add(pnlProcessing,  BorderLayout.CENTER);
        // Buttons are added in index order, so Pulse Compression (1) comes before Sum
        // Complementary Codes (2); this matches setProcessingTypeControl and getProcessingType,
        // not the order the fields are declared in.
        pnlProcessing.add(rbRawData);
        if (1 <= lastEligibleProcess)
        	pnlProcessing.add(rbPulseCompression);
        if (2 <= lastEligibleProcess)
        	pnlProcessing.add(rbSumComplementaryCodes);
        if (3 <= lastEligibleProcess)
        	pnlProcessing.add(rbDopplerCalc);
        if (4 <= lastEligibleProcess)
        	pnlProcessing.add(rbIonogramCalc);
    }
    /**
     * The radio buttons are not in a ButtonGroup, so this is what keeps only one selected: it
     * selects the button for type and clears all the others. A type outside 0 to 4 clears every
     * button.
     */
    private void setProcessingTypeControl(int type) {
        rbRawData.setSelected(type == 0);
        rbPulseCompression.setSelected(type == 1);
        rbSumComplementaryCodes.setSelected(type == 2);
        rbDopplerCalc.setSelected(type == 3);
        rbIonogramCalc.setSelected(type == 4);
    }
    /**
     * Checks the buttons in index order and returns -1 when none is selected.
     */
    private int getProcessingType() {
        if (rbRawData.isSelected())
            return 0;
        if (rbPulseCompression.isSelected())
            return 1;
        if (rbSumComplementaryCodes.isSelected())
            return 2;
        if (rbDopplerCalc.isSelected())
            return 3;
        if (rbIonogramCalc.isSelected())
            return 4;
        return -1;
    }
    public void setFields(DataOptions options) {
        this.options = options;
        // The baseline is taken before the processing type is clamped below.
        prevOptions = (DataOptions)options.clone();
        changed = false;
        ckbRFIM.setSelected(options.getApplyRFIM());
        // Clamping writes into the caller's options object, so a type above the limit is lowered
        // to lastEligibleProcess, for example 4 to 2.
        if (options.getProcessingType() > lastEligibleProcess) {
            options.setProcessingType(lastEligibleProcess);
        }
        setProcessingTypeControl(options.getProcessingType());
    }
    public void accept() {
        options.setApplyRFIM(ckbRFIM.isSelected());
        options.setProcessingType(getProcessingType());
        // changed is updated only here; setFields sets it back to false.
        changed = !options.equals(prevOptions);
    }
    public void reset() {
        // Reloads from the same object that accept has written into, so after an accept this shows
        // the accepted values and makes them the new baseline.
        setFields(options);
    }
    public boolean isChanged() {
        return changed;
    }
    public DataOptions getOptions() {
        return options;
    }

    /**
     * Each radio handler goes through setProcessingTypeControl, which clears the other buttons,
     * because there is no ButtonGroup to do that.
     */
    private void rbRawData_actionPerformed(ActionEvent e) {
        setProcessingTypeControl(0);
    }

    private void rbPulseCompression_actionPerformed(ActionEvent e) {
        setProcessingTypeControl(1);
    }

    private void rbSumComplementaryCodes_actionPerformed(ActionEvent e) {
        setProcessingTypeControl(2);
    }

    private void rbDopplerCalc_actionPerformed(ActionEvent e) {
        setProcessingTypeControl(3);
    }

    private void rbIonogramCalc_actionPerformed(ActionEvent e) {
        setProcessingTypeControl(4);
    }

}
