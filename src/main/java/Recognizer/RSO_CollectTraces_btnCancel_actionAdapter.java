/*
 * Action listener that forwards each Cancel press to btnCancel_actionPerformed on its
 * RSO_CollectTraces, which hides the dialog without changing ok.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
RSO_CollectTraces_btnCancel_actionAdapter
        implements ActionListener
{
    RSO_CollectTraces adaptee;

    RSO_CollectTraces_btnCancel_actionAdapter(RSO_CollectTraces adaptee)
    {
        this.adaptee = adaptee;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        adaptee.btnCancel_actionPerformed(e);
    }
}
