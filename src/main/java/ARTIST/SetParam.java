/*
 * Shows a modal dialog titled Tuning with one button for the Thresholder and one for the
 * Recognizer_2 passed to the constructor, each of which calls that object's tuneParameters. The
 * constructor builds the two panel titles from the objects' names before jbInit attaches them. The
 * three SetParam_*_actionAdapter classes route button clicks back into the package-private
 * handlers here. The ok flag is set only by the OK button, so after a modal setVisible(true)
 * returns, a caller can read ok to learn whether the dialog was closed with OK.
 */
package ARTIST;

import CyvaVo.Thresholder;

import Graph.Draw;

import Recognizer.Recognizer_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class SetParam extends JDialog {
    /**
     * True only after OK was pressed; closing the window leaves it false. Nothing here resets it,
     * so a dialog reused after one OK keeps true.
     */
    boolean ok = false;
    private Thresholder thresholder;
    private Recognizer_2 recognizer;
    private Border emptyBorder = BorderFactory.createEmptyBorder(5,2,5,2);
    private Border insetBorder = BorderFactory.createLineBorder(new Color(204,204,204),4);
    private Border lineBorder = BorderFactory.createLineBorder(new Color(180,180,190),2);
    private Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();
    private Border loweredBevelBorder = BorderFactory.createLoweredBevelBorder();
    /**
     * Placeholder titles: the constructor replaces both before jbInit reads them, so changing
     * these has no visible effect.
     */
    private Border titledBorder1 = BorderFactory.createTitledBorder(loweredBevelBorder,"Thresholder");
    private Border titledBorder2 = BorderFactory.createTitledBorder(loweredBevelBorder,"Recognizer");
    private BorderLayout borderLayout1 = new BorderLayout();
    private GridLayout gridLayout1 = new GridLayout();
    private GridLayout gridLayout2 = new GridLayout();
    private GridLayout gridLayout3 = new GridLayout();
    private JPanel pnlOptions = new JPanel();
    private JPanel pnlButtons = new JPanel();
    private JPanel pnlThresholderOptions = new JPanel();
    private JPanel pnlRecognizerOptions = new JPanel();
    private JButton btnOK = new JButton();
    private JButton btnSetThresholder = new JButton();
    private JButton btnSetRecognizer = new JButton();

    public SetParam(Thresholder thr, Recognizer_2 rec) {
        this(thr, rec, null);
    }
    public SetParam(Thresholder thr, Recognizer_2 rec, Frame frame) {
        // Modal: showing the dialog blocks the caller until OK hides it or the window is closed.
        super(frame, "Tuning", true);
        try {
            thresholder = thr;
            recognizer = rec;
            // A null thresholder is allowed: the panel title says so, and
            // btnSetThresholder_actionPerformed then does nothing.
            if (thr != null) {
                titledBorder1 = BorderFactory.createTitledBorder(loweredBevelBorder, "Thresholder: " + thr.getName());
            } else {
                titledBorder1 = BorderFactory.createTitledBorder(loweredBevelBorder, "Internal Thresholder only");
            }
            titledBorder2 = BorderFactory.createTitledBorder(loweredBevelBorder, "Recognizer: " + rec.getName());
            // Must follow the title assignments above, because jbInit reads titledBorder1 and
            // titledBorder2 when it sets the panel borders.
            jbInit();
            pack();
            Draw.centerPosition(this, frame);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    void jbInit() throws Exception{
        this.getContentPane().setLayout(borderLayout1);
        pnlOptions.setLayout(gridLayout1);
        pnlOptions.setBorder(insetBorder);
        pnlThresholderOptions.setLayout(gridLayout2);
        pnlThresholderOptions.setBorder(titledBorder1);
        pnlRecognizerOptions.setLayout(gridLayout3);
        pnlRecognizerOptions.setBorder(titledBorder2);
        // Two rows in one column: the thresholder panel sits above the recognizer panel, in the
        // order the panels are added below.
        gridLayout1.setRows(2);
        gridLayout1.setColumns(1);
        gridLayout1.setHgap(5);
        gridLayout1.setVgap(5);
        gridLayout2.setColumns(1);
        gridLayout2.setHgap(5);
        gridLayout2.setVgap(5);
        gridLayout3.setColumns(1);
        gridLayout3.setHgap(5);
        gridLayout3.setVgap(5);
        btnSetThresholder.setText("Set thresholder...");
        btnSetThresholder.addActionListener(new SetParam_btnSetThresholder_actionAdapter(this));
        btnSetRecognizer.setText("Set recognizer...");
        btnSetRecognizer.addActionListener(new SetParam_btnSetRecognizer_actionAdapter(this));
        btnOK.setText("OK");
        btnOK.addActionListener(new SetParam_btnOK_actionAdapter(this));
        pnlThresholderOptions.add(btnSetThresholder,null);
        pnlRecognizerOptions.add(btnSetRecognizer,null);
        pnlOptions.add(pnlThresholderOptions,null);
        pnlOptions.add(pnlRecognizerOptions, null);
        this.getContentPane().add(pnlOptions, BorderLayout.CENTER);
        this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        pnlButtons.add(btnOK,null);
    }
    /**
     * Runs on the event thread while this modal dialog stays open; the null check matches the
     * constructor's handling of a missing thresholder.
     */
    void btnSetThresholder_actionPerformed(ActionEvent e) {
        if (thresholder != null) thresholder.tuneParameters();
    }
    /**
     * Guarded the same way as the thresholder button, so a null recognizer makes the button a
     * no-op.
     */
    void btnSetRecognizer_actionPerformed(ActionEvent e) {
        if (recognizer != null) recognizer.tuneParameters();
    }
    /**
     * Sets ok before hiding, so the caller that the hide unblocks already sees true.
     */
    void btnOK_actionPerformed(ActionEvent e) {
        ok = true;
        this.setVisible(false);
    }
}
