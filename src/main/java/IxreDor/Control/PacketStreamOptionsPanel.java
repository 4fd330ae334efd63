/*
 * Lets the user choose whether inbound and outbound packet streams are saved, and to which files,
 * using a checkbox, a filename field and a Browse button for each direction. setFields binds the
 * panel to a caller's PacketStreamOptions object and stores a clone of it as a baseline. accept
 * writes the widget values back into that same object, and reset redraws the widgets from it.
 * setFields must have run with a non-null object before accept, reset or any change query, since
 * each of them dereferences the held options.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.Util;

import IxreDor.Const;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PacketStreamOptionsPanel extends EventEnabledPanel {
	
	// Private Class Attributes
	
	// packet stream options settings
	private PacketStreamOptions options = null;
	/**
	 * Clone taken at the last setFields; it is the baseline that every change query compares
	 * against, and accept leaves it untouched.
	 */
	private PacketStreamOptions prevOptions = null;
	/**
	 * Set only by accept; setFields, and therefore reset, clear it.
	 */
	private boolean changed = false;
	
	// GUI Elements
	private Border border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), "Packet Stream options", TitledBorder.CENTER, TitledBorder.TOP);

	/**
	 * Zero rows means one column with as many rows as there are components, so the four added
	 * items stack vertically.
	 */
	private GridLayout gridLayout = new GridLayout(0,1);
	private JCheckBox ckbSaveInboundPackets = new JCheckBox();
	private JTextField tfInboundFilename = new JTextField();
	private JButton btnInboundFilename = new JButton();
	private JPanel pnlInboundFilename = new JPanel();
	private JCheckBox ckbSaveOutboundPackets = new JCheckBox();
	private JTextField tfOutboundFilename = new JTextField();
	private JButton btnOutboundFilename = new JButton();
	private JPanel pnlOutboundFilename = new JPanel();
	
	// ...........................................................................
	// Constructor
	// ...........................................................................
	
	/**
	 * PacketStreamOptionsPanel - Constructs the class
	 */
	public PacketStreamOptionsPanel() {
		this(null);
	}
	
	// ...........................................................................
	// Constructor
	// ...........................................................................

	/**
	 * PacketStreamOptionsPanel -  Constructs the class instance
	 * @param options Packet stream settings, may be null.
	 */
	public PacketStreamOptionsPanel(PacketStreamOptions options) {
		init(options);
	}

	// ===================================================================
	// Public methods
	// ===================================================================

	/**
	 * setFields - Sets the panel fields from the given settings.
	 * @param options Packet stream settings.
	 */
	public void setFields(PacketStreamOptions options) {
		// Keeps the caller's object itself rather than a copy, so accept later changes what the
		// caller passed in.
		this.options = options;
		// options must be non-null here, since clone is called on it; because reset calls this
		// method, a reset after accept makes the baseline equal to the accepted values.
		this.prevOptions = (PacketStreamOptions) options.clone();		
		changed = false;
		ckbSaveInboundPackets.setSelected(options.getSaveInboundEnabled());
		tfInboundFilename.setText(options.getInboundFilename());
		ckbSaveOutboundPackets.setSelected(options.getSaveOutboundEnabled());
		tfOutboundFilename.setText(options.getOutboundFilename());
	}
	
	/**
	 * init - Initializes the panel
	 * @param options Packet stream settings, may be null.
	 * @return true if initialization was successful.
	 */
	private boolean init(PacketStreamOptions options) {
		boolean result = true;
		jbInit();
		// Without options the widgets keep the defaults from jbInit, and options stays null until
		// setFields is called.
		if(options != null)
			setFields(options);
		requestFocus();
		// Always true; nothing in this method reports a failure.
		return result;
	}
	
	/**
	 * jbInit - Swing GUI method.
	 */
	private void jbInit() {			
		ckbSaveInboundPackets.setText("Write inbound packets to the file:");
		ckbSaveInboundPackets.setSelected(false);
		// This default differs from the outbound default, so check passes on an untouched panel.
		tfInboundFilename.setText("InboundPackets.pkt");
		tfInboundFilename.setColumns(30);
		tfInboundFilename.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {common_actionPerformed(e);}});
		btnInboundFilename.setText("Browse...");
		btnInboundFilename.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {btnInboundFilename_actionPerformed(e);}});
		// Any key typed while this button has focus opens the file chooser; the handler never
		// reads the null event.
		btnInboundFilename.addKeyListener(new KeyAdapter() {public void keyTyped(KeyEvent e){btnInboundFilename_actionPerformed(null);}});
		pnlInboundFilename.add(tfInboundFilename);
		pnlInboundFilename.add(btnInboundFilename);
		ckbSaveOutboundPackets.setText("Write outbound packets to the file:");
		ckbSaveOutboundPackets.setSelected(false);
		tfOutboundFilename.setText("OutboundPackets.pkt");
		tfOutboundFilename.setColumns(30);
		tfOutboundFilename.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {common_actionPerformed(e);}});
		btnOutboundFilename.setText("Browse...");
		btnOutboundFilename.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {btnOutboundFilename_actionPerformed(e);}});
		btnOutboundFilename.addKeyListener(new KeyAdapter() {public void keyTyped(KeyEvent e){btnOutboundFilename_actionPerformed(null);}});
		pnlOutboundFilename.add(tfOutboundFilename);
		pnlOutboundFilename.add(btnOutboundFilename);
		this.setBorder(border);
		this.setLayout(gridLayout);
		this.add(ckbSaveInboundPackets, null);
		this.add(pnlInboundFilename, null);
		this.add(ckbSaveOutboundPackets, null);
		this.add(pnlOutboundFilename, null);

	}

	/**
	 * check - Checks that the inbound and outbound files differ.
	 * @return Returns null if all requirements are met. Returns an error message
	 * otherwise.
	 */
	public String check() {
		// Both names are trimmed first, so "a.pkt " and "a.pkt" count as the same file;
		// File.equals compares the pathnames only, without resolving them, and its case handling
		// follows the platform.
		File inbound = new File(tfInboundFilename.getText().trim());
		File outbound = new File(tfOutboundFilename.getText().trim());
		if(inbound.equals(outbound))
			return "inbound filename is equal to outbound filename";
		return null;	}
	
	/**
	 * accept - Accepts new settings provided by the user.
	 */
	public void accept() {
		// Writes straight into the caller's object, so the new values reach the caller even if it
		// never reads isChanged.
		options.setSaveInboundEnabled(ckbSaveInboundPackets.isSelected());
		options.setSaveOutboundEnabled(ckbSaveOutboundPackets.isSelected());
		options.setInboundFilename(tfInboundFilename.getText());
		options.setOutboundFilename(tfOutboundFilename.getText());
		changed = !options.equals(prevOptions);
	}

	/**
	 * reset - Resets all fields in the panel to the current settings.
	 */
	public void reset() {
		// Redraws the widgets from the held object, discarding edits that were not accepted, and
		// also takes a new snapshot and clears changed.
		setFields(options);
	}
	
	// ===================================================================
	// Query methods
	// ===================================================================
	
	public boolean isChanged() {
		return changed;
	}
	
	public PacketStreamOptions getOptions() {
		return options;
	}
	
	public boolean isChangedSaveInboundPackets() {
		// XOR is true exactly when the flag differs from the snapshot, for example true now and
		// false before.
		return options.getSaveInboundEnabled() ^ prevOptions.getSaveInboundEnabled();
	}

	public boolean isChangedSaveOutboundPackets() {
		return options.getSaveOutboundEnabled() ^ prevOptions.getSaveOutboundEnabled();
	}

	public boolean isChangedInboundFilename() {
		// Compares the full text as accept stored it, without trimming, so a name that differs
		// from the snapshot only by surrounding spaces counts as changed.
		return !options.getInboundFilename().equals(prevOptions.getInboundFilename());
	}
	
	public boolean isChangedOutboundFilename() {
		return !options.getOutboundFilename().equals(prevOptions.getOutboundFilename());
	}
	
	

	/**
	 * requestFocus - Sets the focus on the panel.
	 */
	public void requestFocus() {
		ckbSaveInboundPackets.requestFocus();
	}
	
	// =======================================================================
	// Event Processors
	// =======================================================================
	
	private void common_actionPerformed(ActionEvent e) {
		// Pressing Enter in either filename field arrives here and is passed outward through the
		// inherited generateExternal_actionPerformed instead of being handled by this panel.
		generateExternal_actionPerformed(e);
	}
	
	private void btnInboundFilename_actionPerformed(ActionEvent e) {
		// The current text seeds the save chooser; a null result leaves the field as it was.
		String fileName = Util.browseFile(Const.getCP().mainFrame, tfInboundFilename.getText(), JFileChooser.SAVE_DIALOG);
		if(fileName != null)
			tfInboundFilename.setText(fileName);
	}
	
	private void btnOutboundFilename_actionPerformed(ActionEvent e) {
		// Works like the inbound handler, but for the outbound field.
		String fileName = Util.browseFile(Const.getCP().mainFrame, tfOutboundFilename.getText(), JFileChooser.SAVE_DIALOG);
		if(fileName != null)
			tfOutboundFilename.setText(fileName);
	}
}
