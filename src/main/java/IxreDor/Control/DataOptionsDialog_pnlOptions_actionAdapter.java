/*
 * Forwards action events from the options panel to the dialog's pnlOptions_actionPerformed, which
 * accepts the dialog.
 */
package IxreDor.Control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataOptionsDialog_pnlOptions_actionAdapter implements ActionListener
{
	DataOptionsDialog adaptee;

	DataOptionsDialog_pnlOptions_actionAdapter(DataOptionsDialog adaptee)
	{
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		adaptee.pnlOptions_actionPerformed(e);
	}
}
