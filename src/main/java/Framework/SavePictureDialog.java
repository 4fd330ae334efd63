/*
 * Modal dialog that wraps a SavePicturePanel with OK and Cancel buttons and reports whether the
 * user accepted. Callers load it with setFields, then call setVisible(true), which blocks because
 * the dialog is modal. Afterwards they check isOK and read getOptions. Clicking OK, typing Enter
 * on OK, or an action fired by the panel all run accept, which commits the panel and hides the
 * dialog with ok true. Clicking Cancel or typing Enter on it resets the panel and hides the dialog
 * with ok false. Each source reaches its handler through a small adapter object that forwards the
 * event.
 */
package Framework;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class SavePictureDialog extends JDialog {
    /**
     * Result of the most recent showing; it is cleared on every setVisible(true), so an accept
     * from an earlier showing is never reported.
     */
    private boolean ok = false;

    private Border borderPnlOK_Cancel = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    private BorderLayout pnlMainBorderLayout = new BorderLayout();
    private JPanel pnlMain = new JPanel();
    private SavePicturePanel savePicturePanel = new SavePicturePanel();
    private JPanel pnlOK_Cancel = new JPanel();
    private JButton btnOK = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");

    public SavePictureDialog() {
        this(null);
    }

    public SavePictureDialog(Frame frame) {
        this(frame, null, "Save picture options");
    }

    /**
     * A null panel keeps the default one built by the field initializer; any exception during
     * setup is printed rather than thrown.
     */
    public SavePictureDialog(Frame frame, SavePicturePanel pnlSavePicture, String title) {
        super(frame, title, true);
        try {
            if (pnlSavePicture != null) {
                savePicturePanel = pnlSavePicture;
            }
            jbInit();
            pack();
            // Positioning happens after pack so that the dialog's final size is known.
            Draw.centerPosition(this, frame);
            savePicturePanel.requestFocus();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    void jbInit() throws Exception {
        pnlMain.setLayout(pnlMainBorderLayout);
        savePicturePanel.addActionListener(new SavePictureDialog_savePicturePanel_actionAdapter(this));
        btnOK.addActionListener(new SavePictureDialog_btnOK_actionAdapter(this));
        btnOK.addKeyListener(new SavePictureDialog_btnOK_keyAdapter(this));
        btnCancel.addActionListener(new SavePictureDialog_btnCancel_actionAdapter(this));
        btnCancel.addKeyListener(new SavePictureDialog_btnCancel_keyAdapter(this));
        pnlOK_Cancel.setBorder(borderPnlOK_Cancel);
        pnlOK_Cancel.add(btnOK, null);
        pnlOK_Cancel.add(btnCancel, null);
        pnlMain.add(savePicturePanel,BorderLayout.CENTER);
        pnlMain.add(pnlOK_Cancel,BorderLayout.SOUTH);
        getContentPane().add(pnlMain);
    }
    public boolean isOK() {
        return ok;
    }
    public void setVisible(boolean b) {
        // The reset happens before the dialog is shown because a modal showing returns only once
        // the dialog is hidden again.
        if(b) ok = false;
        super.setVisible(b);
    }
    public void setFields(SavePictureOptions spo) {
        savePicturePanel.setFields(spo);
    }

    public SavePictureOptions getOptions() {
        return savePicturePanel.getOptions();
    }

    private void accept() {
        savePicturePanel.accept();
        exit(true);
    }

    private void cancel() {
        savePicturePanel.reset();
        exit(false);
    }

    /**
     * ok is set before hiding because setVisible(false) releases the caller blocked in
     * setVisible(true), which then reads isOK; the override clears ok only when showing.
     */
    private void exit(boolean ok) {
        this.ok = ok;
        setVisible(false);
    }
    void btnOK_actionPerformed(ActionEvent e) {
        accept();
    }

    void btnCancel_actionPerformed(ActionEvent e) {
        cancel();
    }

    void savePicturePanel_actionPerformed(ActionEvent e) {
        accept();
    }

    void btnOK_keyTyped(KeyEvent e) {
        // Key-typed events carry characters, so Enter can arrive as VK_ENTER's value '\n' or as
        // '\r'; both are accepted.
        if(e.getKeyChar() == KeyEvent.VK_ENTER || e.getKeyChar() == '\r')
            accept();
    }

    void btnCancel_keyTyped(KeyEvent e) {
        if(e.getKeyChar() == KeyEvent.VK_ENTER || e.getKeyChar() == '\r')
            cancel();
    }
}
