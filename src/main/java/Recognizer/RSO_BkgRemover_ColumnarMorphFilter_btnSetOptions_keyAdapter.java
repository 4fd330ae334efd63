/*
 * Forwards characters typed on the Set options button to btnSetOptions_keyTyped, where Enter,
 * Return or Space confirm the dialog.
 */
package Recognizer;

import java.awt.event.KeyEvent;

class RSO_BkgRemover_ColumnarMorphFilter_btnSetOptions_keyAdapter extends java.awt.event.KeyAdapter
{
    RSO_BkgRemover_ColumnarMorphFilter adaptee;

    RSO_BkgRemover_ColumnarMorphFilter_btnSetOptions_keyAdapter(RSO_BkgRemover_ColumnarMorphFilter adaptee)
  {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
  {
        adaptee.btnSetOptions_keyTyped(e);
    }
}
