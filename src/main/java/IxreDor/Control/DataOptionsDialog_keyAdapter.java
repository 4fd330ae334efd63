/*
 * Forwards keys typed on the dialog to its keyTyped handler, which cancels on Esc.
 */
package IxreDor.Control;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DataOptionsDialog_keyAdapter extends KeyAdapter
{
	DataOptionsDialog adaptee;

	DataOptionsDialog_keyAdapter(DataOptionsDialog adaptee)
	{
		this.adaptee = adaptee;
	}
	
	public void keyTyped(KeyEvent e)
	{
		adaptee.keyTyped(e);
	}
}
