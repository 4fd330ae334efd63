/*
 * Forwards keys typed on the Cancel button to the dialog's btnCancel_keyTyped, which cancels on
 * Enter.
 */
package IxreDor.Control;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DataOptionsDialog_btnCancel_keyAdapter extends KeyAdapter
{
	DataOptionsDialog adaptee;

	DataOptionsDialog_btnCancel_keyAdapter(DataOptionsDialog adaptee)
	{
		this.adaptee = adaptee;
	}
	
	public void keyTyped(KeyEvent e)
	{
		adaptee.btnCancel_keyTyped(e);
	}
}
