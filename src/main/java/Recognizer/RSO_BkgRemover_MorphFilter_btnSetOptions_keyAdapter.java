/*
 * Key listener that forwards each typed-key event to the btnSetOptions_keyTyped method of the
 * RSO_BkgRemover_MorphFilter it was built with.
 */
package Recognizer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class
RSO_BkgRemover_MorphFilter_btnSetOptions_keyAdapter
        extends KeyAdapter
{
    RSO_BkgRemover_MorphFilter  adaptee;

    RSO_BkgRemover_MorphFilter_btnSetOptions_keyAdapter(
            RSO_BkgRemover_MorphFilter    adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
    {
        adaptee.btnSetOptions_keyTyped(e);
    }
}
