/*
 * Forwards Set options button clicks to the morph filter dialog's btnSetOptions_actionPerformed,
 * which sets ok to true and hides it.
 */
package Recognizer;

import java.awt.event.ActionEvent;

class RSO_BkgRemover_MorphFilter_btnSetOptions_actionAdapter implements java.awt.event.ActionListener
{
    RSO_BkgRemover_MorphFilter adaptee;

    RSO_BkgRemover_MorphFilter_btnSetOptions_actionAdapter(RSO_BkgRemover_MorphFilter adaptee)
  {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
  {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
