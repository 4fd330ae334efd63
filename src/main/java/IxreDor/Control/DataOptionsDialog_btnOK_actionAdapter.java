/*
 * Forwards OK button action events to btnOK_actionPerformed on the dialog given at construction,
 * which accepts.
 */
package IxreDor.Control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DataOptionsDialog_btnOK_actionAdapter implements ActionListener
{
	DataOptionsDialog adaptee;

	DataOptionsDialog_btnOK_actionAdapter(DataOptionsDialog adaptee)
	{
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnOK_actionPerformed(e);
	}
}
