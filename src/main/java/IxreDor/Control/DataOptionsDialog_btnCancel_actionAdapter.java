/*
 * Forwards Cancel button action events to btnCancel_actionPerformed on the dialog given at
 * construction, which cancels.
 */
package IxreDor.Control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataOptionsDialog_btnCancel_actionAdapter implements ActionListener
{
	DataOptionsDialog adaptee;

	DataOptionsDialog_btnCancel_actionAdapter(DataOptionsDialog adaptee)
	{
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnCancel_actionPerformed(e);
	}
}
