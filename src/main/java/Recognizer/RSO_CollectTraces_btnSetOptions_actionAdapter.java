/*
 * Action listener that forwards each Set options press to btnSetOptions_actionPerformed on its
 * RSO_CollectTraces, which sets ok to true and hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
RSO_CollectTraces_btnSetOptions_actionAdapter
        implements ActionListener
{
    RSO_CollectTraces adaptee;

    RSO_CollectTraces_btnSetOptions_actionAdapter(
                            RSO_CollectTraces adaptee)
    {
        this.adaptee = adaptee;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
