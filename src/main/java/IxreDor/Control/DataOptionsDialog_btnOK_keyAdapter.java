/*
 * Forwards keys typed on the OK button to the dialog's btnOK_keyTyped, which accepts on Enter.
 */
package IxreDor.Control;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DataOptionsDialog_btnOK_keyAdapter extends KeyAdapter
{
	DataOptionsDialog adaptee;

	DataOptionsDialog_btnOK_keyAdapter(DataOptionsDialog adaptee)
	{
		this.adaptee = adaptee;
	}
	
	public void keyTyped(KeyEvent e)
	{
		adaptee.btnOK_keyTyped(e);
	}
}
