/*
 * Forwards Cancel button clicks to the columnar morph filter dialog's btnCancel_actionPerformed,
 * which hides the dialog and leaves its ok flag as it was.
 */
package Recognizer;

import java.awt.event.ActionEvent;

class RSO_BkgRemover_ColumnarMorphFilter_btnCancel_actionAdapter implements java.awt.event.ActionListener
{
    RSO_BkgRemover_ColumnarMorphFilter adaptee;

    RSO_BkgRemover_ColumnarMorphFilter_btnCancel_actionAdapter(RSO_BkgRemover_ColumnarMorphFilter adaptee)
  {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
  {
        adaptee.btnCancel_actionPerformed(e);
    }
}
