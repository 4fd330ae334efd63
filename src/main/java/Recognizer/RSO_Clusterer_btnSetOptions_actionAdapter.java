/*
 * Action listener that forwards each Set options press to btnSetOptions_actionPerformed on its
 * RSO_Clusterer, which sets ok and hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class
RSO_Clusterer_btnSetOptions_actionAdapter
        implements ActionListener
{
    RSO_Clusterer adaptee;

    RSO_Clusterer_btnSetOptions_actionAdapter(
                            RSO_Clusterer adaptee)
    {
        this.adaptee = adaptee;
    }

    public void
    actionPerformed(ActionEvent e)
    {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
