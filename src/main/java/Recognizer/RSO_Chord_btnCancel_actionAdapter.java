/*
 * Action listener that forwards each Cancel press to btnCancel_actionPerformed on its RSO_Chord,
 * which only hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
RSO_Chord_btnCancel_actionAdapter
        implements ActionListener
{
    RSO_Chord adaptee;

    RSO_Chord_btnCancel_actionAdapter(RSO_Chord adaptee)
    {
        this.adaptee = adaptee;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        adaptee.btnCancel_actionPerformed(e);
    }
}
