/*
 * Forwards each action event it receives to the btnCancel_actionPerformed method of the RSO_Anna
 * dialog passed to its constructor.
 */
package EllaLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RSO_Anna_btnCancel_actionAdapter implements ActionListener {

  RSO_Anna adaptee;

  RSO_Anna_btnCancel_actionAdapter( RSO_Anna adaptee ) {
    this.adaptee = adaptee;
  }


  public void actionPerformed( ActionEvent e ) {
    adaptee.btnCancel_actionPerformed( e );
  }
}
