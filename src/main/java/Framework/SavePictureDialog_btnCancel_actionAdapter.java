/*
 * Forwards Cancel button clicks to the dialog's btnCancel_actionPerformed, which resets the panel
 * and closes the dialog as not accepted.
 */
package Framework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	class SavePictureDialog_btnCancel_actionAdapter implements ActionListener {
	    SavePictureDialog adaptee;
	    SavePictureDialog_btnCancel_actionAdapter(SavePictureDialog adaptee) {
	        this.adaptee = adaptee;
	    }
	    public void actionPerformed(ActionEvent e) {
	        adaptee.btnCancel_actionPerformed(e);
	    }
	}
