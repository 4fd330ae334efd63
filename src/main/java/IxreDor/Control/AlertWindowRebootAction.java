/*
 * Action listener for the alert window: any event makes it call rebootESC() on the processor
 * reached through Const.getCP().getProc().
 */
package IxreDor.Control;

import IxreDor.Const;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlertWindowRebootAction implements ActionListener
{
  final CommControl.AnnoyingAlertWindow  owner;

  AlertWindowRebootAction ( CommControl.AnnoyingAlertWindow owner ) { this.owner = owner; }

  public void actionPerformed ( ActionEvent e )
  //*******************************************
  {
    Const.getCP().getProc().rebootESC();
  }  // actionPerformed

}  // class AlertWindowRebootAction
