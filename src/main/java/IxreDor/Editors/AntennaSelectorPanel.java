/*
 * Swing panel of antenna toggle buttons that converts between the button states and an integer
 * antenna option, with bit i standing for antenna i. Button presses first ask a linked
 * ProgramEditor, if one has been set, to recalculate, and then run the base toggle handling.
 */
package IxreDor.Editors;

import General.GeneralAntennaSelectorPanel;

import IxreDor.Const;

import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;

public class AntennaSelectorPanel extends GeneralAntennaSelectorPanel {
    private ProgramEditor editor;

    /**
     * Lays buttons out along the X axis with a button size of 10.
     */
    public AntennaSelectorPanel(int numberOfAntennas) {
        this(numberOfAntennas, BoxLayout.X_AXIS, 10);
    }

    public AntennaSelectorPanel(int numberOfAntennas, int buttonSize) {
        this(numberOfAntennas, BoxLayout.X_AXIS, buttonSize);
    }

    public AntennaSelectorPanel(int numberOfAntennas, int axis, int buttonSize) {
        super(numberOfAntennas, axis, buttonSize);
    }
    public void setProgramEditor(ProgramEditor editor) {
        this.editor = editor;
    }

    public void setAlert() {
        setAppearanceForSelectedAntennas(Const.ALERT_OP_BGCOLOR, "Attention!!! ", " is damaged");
    }

    public int getAntennaOption() {
        return boolArrayToAntennaOption(getAsBoolArray());
    }

    /**
     * Bits at or above numberOfAntennas are ignored, so option 13 (binary 1101) with three
     * antennas selects antennas 0 and 2 only.
     */
    public void set(int ant) {
        set(antennaOptionToBoolArray(ant));
    }

    /**
     * The editor's recalculation runs before the superclass toggles the button.
     */
    protected void toggle_actionPerformed(ActionEvent e) {
        if (editor != null)
            editor.calculateProgramChars();
        super.toggle_actionPerformed(e);
    }

    private boolean[] antennaOptionToBoolArray(int antOption) {
        boolean[] antennas = new boolean[numberOfAntennas];
        int mask = 1;
        for (int i = 0; i < numberOfAntennas; i++) {
            antennas[i] = (antOption & mask) != 0;
            mask <<= 1;
        }
        return antennas;
    }

    /**
     * Inverse of antennaOptionToBoolArray: selected antennas 0 and 2 give 1 | 4 = 5.
     */
    private int boolArrayToAntennaOption(boolean[] ant) {
        int result = 0;
        int mask = 1;
        for (int i = 0; i < numberOfAntennas; i++) {
            if (ant[i]) {
                result |= mask;
            }
            mask <<= 1;
        }
        return result;
    }
}
