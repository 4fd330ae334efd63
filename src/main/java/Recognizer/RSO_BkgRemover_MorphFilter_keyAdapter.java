/*
 * Key listener that passes each typed-key event straight to keyTyped on the
 * RSO_BkgRemover_MorphFilter given to its constructor.
 */
package Recognizer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class
RSO_BkgRemover_MorphFilter_keyAdapter
        extends KeyAdapter
{
    RSO_BkgRemover_MorphFilter  adaptee;

    RSO_BkgRemover_MorphFilter_keyAdapter(
            RSO_BkgRemover_MorphFilter    adaptee)
    {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e)
    {
        adaptee.keyTyped(e);
    }
}
