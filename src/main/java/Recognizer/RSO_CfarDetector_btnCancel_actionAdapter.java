/*
 * Action listener that routes each Cancel press to btnCancel_actionPerformed on its
 * RSO_CfarDetector, which hides the dialog without touching ok.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
RSO_CfarDetector_btnCancel_actionAdapter
        implements ActionListener
{
    RSO_CfarDetector adaptee;

    RSO_CfarDetector_btnCancel_actionAdapter(RSO_CfarDetector adaptee)
    {
        this.adaptee = adaptee;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        adaptee.btnCancel_actionPerformed(e);
    }
}
