/*
 * Forwards characters typed on the Cancel button to the dialog's btnCancel_keyTyped, where Enter,
 * Return or Space cancel it.
 */
package Recognizer;

import java.awt.event.KeyEvent;

class RSO_BkgRemover_ColumnarMorphFilter_btnCancel_keyAdapter extends java.awt.event.KeyAdapter
{
    RSO_BkgRemover_ColumnarMorphFilter adaptee;

    RSO_BkgRemover_ColumnarMorphFilter_btnCancel_keyAdapter(RSO_BkgRemover_ColumnarMorphFilter adaptee)
  {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
  {
        adaptee.btnCancel_keyTyped(e);
    }
}
