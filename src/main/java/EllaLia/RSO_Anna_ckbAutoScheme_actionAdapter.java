/*
 * Forwards each action event it receives to the ckbAutoScheme_actionPerformed method of the
 * RSO_Anna dialog given at construction.
 */
package EllaLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_Anna_ckbAutoScheme_actionAdapter implements ActionListener {

  RSO_Anna adaptee;

  RSO_Anna_ckbAutoScheme_actionAdapter( RSO_Anna adaptee ) {
    this.adaptee = adaptee;
  }


  public void actionPerformed( ActionEvent e ) {
    adaptee.ckbAutoScheme_actionPerformed( e );
  }
}
