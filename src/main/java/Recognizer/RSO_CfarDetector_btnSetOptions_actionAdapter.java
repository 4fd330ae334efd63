/*
 * Action listener that routes each Set options press to btnSetOptions_actionPerformed on its
 * RSO_CfarDetector, which sets ok to true and hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
RSO_CfarDetector_btnSetOptions_actionAdapter
        implements ActionListener
{
    RSO_CfarDetector adaptee;

    RSO_CfarDetector_btnSetOptions_actionAdapter(
                            RSO_CfarDetector adaptee)
    {
        this.adaptee = adaptee;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
