/*
 * Shows the title, timestamp, author and comment of the hot slot taken from a SlotListPanel, and
 * lets the comment be edited. contentChanged reads the hot index and AuthorTag from the list panel
 * and fills the labels and text area. save writes the trimmed text back only when it differs from
 * the loaded comment, then has the list panel check for differences and redraw that row. The Close
 * button, Enter on that button, Esc, Alt+F4 and the window close box all save first and then ask
 * the CommandPanel to hide the frame.
 */
package IxreDor.Editors;

import General.KeyboardEventDispatcher;

import Graph.Draw;

import IxreDor.Data.AuthorTag;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class SlotInfoFrame extends JFrame {
  protected boolean readOnly;

	/** Index of the 'hot' slot in the listPanel
	 */
	protected int hotIndex;

	protected AuthorTag authorTag;
	/**
	 * The trimmed comment as loaded, with null stored as an empty string; save compares against it
	 * to detect edits.
	 */
	protected String originalComments;
                                    
	private String title;
	private SlotListPanel slotListPanel;
	private CommandPanel commandPanel;
	private KeyEventDispatcher keyEventDispatcher;

  private JPanel pnlMain = new JPanel();
  private JPanel pnlControlButtons = new JPanel();
  private JPanel pnlLabelInfo = new JPanel();
  private BorderLayout borderLayoutMain = new BorderLayout();
  private JScrollPane spComments = new JScrollPane();
  private JTextArea taComments = new JTextArea();
  private BorderLayout borderLayoutlControlButtons = new BorderLayout();
  private GridLayout gridLayoutLabelInfo = new GridLayout();
  private JLabel lblTitle = new JLabel();
  private JLabel lblDate = new JLabel();
  private JLabel lblAuthor = new JLabel();
  private JButton btnClose = new JButton();

	public SlotInfoFrame(boolean readOnly, String itemsName, SlotListPanel listPanel, CommandPanel commandPanel){
		this.slotListPanel = listPanel;
		this.commandPanel = commandPanel;
		// The prefix ends with "# " so contentChanged can append the one-based slot number, for
		// example a hot index of 2 gives "... comments for Slot# 3" when itemsName is "Slot".
		title = (readOnly? "View": "View/Edit")+" comments for "+itemsName+"# ";
		// Needed so processWindowEvent receives WINDOW_CLOSING and the close box saves like the
		// Close button.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		jbInit();
		// Content is loaded before pack so the frame is sized around the real labels and text.
		contentChanged();
    pack();
		Draw.centerPosition(this);
		btnClose.requestFocus();
    setAlwaysOnTop(true);
		setVisible(true);
    taComments.setEditable(!readOnly);
		// Add keyEventDispatcher for keyboard events:
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Registered with the global focus manager so this frame's dispatcher sees key events.
		keyEventDispatcher = new KeyboardEventDispatcher(this, true);
		keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
	}

	// Loads all panels and sets the parameters
	private void jbInit(){
		// label panel:
		lblTitle.setText("Title: ");
		lblDate.setText("Timestamp: ");
		lblAuthor.setText("Author: ");
		gridLayoutLabelInfo.setRows(3);
		pnlLabelInfo.setLayout(gridLayoutLabelInfo);
		pnlLabelInfo.add(lblTitle, null);
		pnlLabelInfo.add(lblDate, null);
		pnlLabelInfo.add(lblAuthor, null);
		// comment panel
		taComments.setLineWrap(true);
		taComments.setText("Comments");
		taComments.setBorder(null);
		spComments.setPreferredSize(new Dimension(560, 172));
		spComments.setBorder(BorderFactory.createTitledBorder("Comments"));
		spComments.getViewport().add(taComments);
		// inner panel
		pnlMain.setLayout(borderLayoutMain);
  	pnlMain.setBorder(new BevelBorder(BevelBorder.RAISED));
		pnlMain.add(pnlLabelInfo, BorderLayout.NORTH);
		pnlMain.add(spComments, BorderLayout.CENTER);
    // control buttons panel
		btnClose.setText("Close");
		btnClose.setToolTipText("<HTML>Save changes and close, hot key: <b>Esc</b></HTML>");
    btnClose.addKeyListener(new KeyAdapter(){
      @Override
      public void keyTyped(KeyEvent e){
        btnClose_keyTyped(e);
      }
    });
		btnClose.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				btnClose_actionPerformed(e);		
			}
		});
		pnlControlButtons.add(btnClose);
		// main frame
		getContentPane().setLayout(borderLayoutlControlButtons);
  	getContentPane().add(pnlMain, BorderLayout.CENTER);
    getContentPane().add(pnlControlButtons, BorderLayout.SOUTH);
		// Frame-level key presses are sent to keyPressed, which handles Esc and Alt+F4.
		addKeyListener (new KeyAdapter() {
			@Override
			public void keyPressed (KeyEvent e) {
				SlotInfoFrame.this.keyPressed(e);
			}
		});
	}


	private void setHotIndex(){
		hotIndex = slotListPanel.getHotIndex();
	}
	private void setAuthorTag(){
		authorTag = slotListPanel.getHotAuthorTag();
	}

	void contentChanged(){
		setHotIndex();
		setAuthorTag();
		// set/reset the display components:
		setTitle(title+(hotIndex+1));
		lblTitle.setText("Title: "+ authorTag.getTitle());
    lblDate.setText("Timestamp: "+ authorTag.getDate());
		lblAuthor.setText("Author: "+ authorTag.getAuthor());
		// Trimming here and in save keeps whitespace at either end from counting as an edit.
		originalComments = authorTag.getComment()!=null? authorTag.getComment().trim(): "";
		taComments.setText(originalComments);
	}
	
  // save changes
  void save(){
		if(readOnly)
			return;
		String comments = taComments.getText().trim();
		// For example, an original "abc" and a text of "abc  " trim to the same string, so nothing
		// is written and no row is redrawn.
		if(!originalComments.equals(comments )){
			authorTag.setComment(comments);
			// The tag is updated first, so the difference check and the redrawn row both see the
			// new comment.
			slotListPanel.checkForDiffWithPrevious();
			slotListPanel.updateTableRow(authorTag, hotIndex);
		}
  }

 	void deleteInfoFrame(){
		commandPanel.HideInfoFrame();
	}

	@Override
  protected void processWindowEvent(WindowEvent e){
		// Closing the window saves and hides the frame before the default close handling runs.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			btnClose_actionPerformed(null);
    super.processWindowEvent(e);
  }

  // Event handlers:
  private void btnClose_actionPerformed(ActionEvent e){
  	save();
  	deleteInfoFrame();
  }

	private void btnClose_keyTyped(KeyEvent e){
		// the btnClose has the focus, so that Return key signals that button
    if(e.getKeyChar()=='\n'){
      btnClose_actionPerformed(null);
    }
	}

	private void keyPressed(KeyEvent e){
		int keyCode = e.getKeyCode();
		int modifiers = e.getModifiersEx();
    // close panel by Esc or Alt-F4
    if((keyCode==KeyEvent.VK_ESCAPE&&modifiers==0)||(keyCode==KeyEvent.VK_F4&&(modifiers==KeyEvent.ALT_DOWN_MASK))){
			e.consume();
  		btnClose_actionPerformed(null);
      return;
    }
	}
}
