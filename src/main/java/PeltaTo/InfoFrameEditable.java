/*
 * Handles OK in the editable info dialog by saving the edited comments to the shared sources list
 * and marking the main frame as edited before hiding the dialog.
 */
package PeltaTo;

import CyvaVo.SourcesList;

import java.awt.event.ActionEvent;

class InfoFrameEditable extends InfoFrame {

	private SAOX_Frame MF = null;

	public InfoFrameEditable(SAOX_Frame MF, SourcesList SL){
		super(MF, SL);
		this.MF = MF;
	}

	protected void btnOK_actionPerformed(ActionEvent e) {

		String tmp_comments = taComments.getText().trim();

		// A blank text box leaves the stored comments unchanged. The comparison runs before line
		// breaks and tabs become spaces, so text that differs only in line breaks still sets the
		// edit flag.
		if (!SL.SC.comments.equals(tmp_comments) && tmp_comments.length() > 0) {
			tmp_comments = tmp_comments.replace('\n', ' ');
			tmp_comments = tmp_comments.replace('\t', ' ');
			tmp_comments = tmp_comments.replace('\r', ' ');
			tmp_comments = tmp_comments.trim();
			if (tmp_comments.length() > 0) {
				SL.SC.comments = tmp_comments;
				MF.setEditFlag();
			} else {
				SL.SC.comments = "";
			}
		}
		setVisible(false);
	}
}
