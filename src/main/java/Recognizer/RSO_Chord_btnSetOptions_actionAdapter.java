/*
 * Action listener that forwards each Set options press to btnSetOptions_actionPerformed on its
 * RSO_Chord, setting ok and hiding the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
RSO_Chord_btnSetOptions_actionAdapter
        implements ActionListener
{
    RSO_Chord adaptee;

    RSO_Chord_btnSetOptions_actionAdapter(
                            RSO_Chord adaptee)
    {
        this.adaptee = adaptee;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
