/*
 * Forwards characters typed on the Cancel button to btnCancel_keyTyped, where Enter, Return or
 * Space cancel the dialog.
 */
package Recognizer;

import java.awt.event.KeyEvent;

class RSO_BkgRemover_MorphFilter_btnCancel_keyAdapter extends java.awt.event.KeyAdapter
{
    RSO_BkgRemover_MorphFilter adaptee;

    RSO_BkgRemover_MorphFilter_btnCancel_keyAdapter(RSO_BkgRemover_MorphFilter adaptee)
  {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
  {
        adaptee.btnCancel_keyTyped(e);
    }
}
