/*
 * Action listener that forwards each Cancel press to btnCancel_actionPerformed on its
 * RSO_Clusterer, which hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
RSO_Clusterer_btnCancel_actionAdapter
        implements ActionListener
{
    RSO_Clusterer adaptee;

    RSO_Clusterer_btnCancel_actionAdapter(RSO_Clusterer adaptee)
    {
        this.adaptee = adaptee;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        adaptee.btnCancel_actionPerformed(e);
    }
}
