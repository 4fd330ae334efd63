/*
 * Forwards each action event from the apply-uncertainties checkbox to the owning TCO_PACIFIC_OX
 * dialog's ckbApplyUncertainties_actionPerformed handler, unchanged.
 */
package ARTIST;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TCO_PACIFIC_OX_ckbApplyUncertainties_actionAdapter implements ActionListener
{
  private TCO_PACIFIC_OX adaptee;

  TCO_PACIFIC_OX_ckbApplyUncertainties_actionAdapter(TCO_PACIFIC_OX adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.ckbApplyUncertainties_actionPerformed(e);
  }
}
