/*
 * Forwards characters typed on the dialog itself to its keyTyped method, which cancels the dialog
 * on Escape.
 */
package Recognizer;

import java.awt.event.KeyEvent;

class RSO_BkgRemover_ColumnarMorphFilter_keyAdapter extends java.awt.event.KeyAdapter
{
    RSO_BkgRemover_ColumnarMorphFilter adaptee;

    RSO_BkgRemover_ColumnarMorphFilter_keyAdapter(RSO_BkgRemover_ColumnarMorphFilter adaptee)
  {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
  {
        adaptee.keyTyped(e);
    }
}
