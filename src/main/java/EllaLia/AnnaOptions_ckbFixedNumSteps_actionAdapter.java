/*
 * Forwards the fixed checkbox's ActionEvent to AnnaOptions, which disables the Eps field while
 * that box is selected.
 */
package EllaLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnnaOptions_ckbFixedNumSteps_actionAdapter implements ActionListener {
    AnnaOptions adaptee;

    AnnaOptions_ckbFixedNumSteps_actionAdapter(AnnaOptions adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.ckbFixedNumSteps_actionPerformed(e);
    }
}
