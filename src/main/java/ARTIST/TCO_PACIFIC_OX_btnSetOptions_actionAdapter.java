/*
 * Forwards each action event from the set-options button to the owning TCO_PACIFIC_OX dialog's
 * btnSetOptions_actionPerformed handler, unchanged.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TCO_PACIFIC_OX_btnSetOptions_actionAdapter implements ActionListener
{
  TCO_PACIFIC_OX adaptee;

  TCO_PACIFIC_OX_btnSetOptions_actionAdapter(TCO_PACIFIC_OX adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.btnSetOptions_actionPerformed(e);
  }
}
