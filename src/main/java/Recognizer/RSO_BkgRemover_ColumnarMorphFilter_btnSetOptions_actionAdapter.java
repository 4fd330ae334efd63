/*
 * Forwards Set options button clicks to the dialog's btnSetOptions_actionPerformed, which sets ok
 * to true and then hides the dialog.
 */
package Recognizer;

import java.awt.event.ActionEvent;

class RSO_BkgRemover_ColumnarMorphFilter_btnSetOptions_actionAdapter implements java.awt.event.ActionListener
{
    RSO_BkgRemover_ColumnarMorphFilter adaptee;

    RSO_BkgRemover_ColumnarMorphFilter_btnSetOptions_actionAdapter(RSO_BkgRemover_ColumnarMorphFilter adaptee)
  {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
  {
        adaptee.btnSetOptions_actionPerformed(e);
    }
}
