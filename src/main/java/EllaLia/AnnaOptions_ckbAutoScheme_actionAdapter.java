/*
 * Forwards each action event it receives to the ckbAutoScheme_actionPerformed method of the
 * AnnaOptions instance passed to its constructor.
 */
package EllaLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnnaOptions_ckbAutoScheme_actionAdapter implements ActionListener {
  AnnaOptions adaptee;

  AnnaOptions_ckbAutoScheme_actionAdapter( AnnaOptions adaptee ) {
    this.adaptee = adaptee;
  }

  public void actionPerformed( ActionEvent e ) {
    adaptee.ckbAutoScheme_actionPerformed( e );
  }
}
