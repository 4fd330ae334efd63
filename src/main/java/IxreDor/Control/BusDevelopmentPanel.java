/*
 * Builds a Swing panel for reading and writing single values on a telemetry bus, either at fixed
 * addresses taken from Const or at up to three addresses typed by the user. Each button click is
 * checked against the connection and unattended-mode state. It is then packed into a byte command
 * and posted as a Payload through the comm control: the first byte is 1 for read or 0 for write,
 * followed by address/data pairs. Replies come back through the public setAddrData, which writes
 * the received data into the matching result fields. Script files can be sent whole or converted
 * between script and binary form, and listeners registered in jbInit keep every send button's
 * enabled state in step with the connection and unattended mode.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.FC;
import General.FileRW;
import General.KeyPressedAware;
import General.MessageWindow;
import General.Search;
import General.StrUtil;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.PayloadCmdBusBuilder;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.ConnectStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

	/**
	 * The panel to debug the telemetry bus.
	 * Uniform way of interrogating the specific system set by Const.[just] 'BytesPerBusAddress', 'BytesPerBusData',
	 * 'ReadBusAddr', 'ReadBusAddrNames', 'WriteBusAddr', 'WriteBusAddrNames'
	 */
public class BusDevelopmentPanel extends EventEnabledPanel implements KeyPressedAware {
	
	/**
	 * One address/data pair in a command occupies BYTES_PER_BUS_PAIR bytes. For example, with
	 * 2-byte addresses and 2-byte data a pair is 4 bytes, and every offset into a command or reply
	 * steps by that amount.
	 */
	private static final int
		BYTES_PER_BUS_ADDRESS = Const.getBytesPerBusAddress(),
		BYTES_PER_BUS_DATA    = Const.getBytesPerBusData(),
		BYTES_PER_BUS_PAIR = BYTES_PER_BUS_ADDRESS + BYTES_PER_BUS_DATA;
	/**
	 * The fixed read and write addresses are paired by position with their name arrays. The label
	 * loops index the names by address position, so each name array must be at least as long as
	 * its address array.
	 */
	private static final int   [] BUS_READ_ADDR       = Const.getReadBusAddr();
	private static final String[] BUS_READ_ADDR_NAME  = Const.getReadBusAddrNames();
	private static final int   [] BUS_WRITE_ADDR      = Const.getWriteBusAddr();
	private static final String[] BUS_WRITE_ADDR_NAME = Const.getWriteBusAddrNames();

	private static final Font TITLE_FONT = new Font("Courier", Font.BOLD, 18);

	// number of free-address rows for reading and writing
	private static final int NUMBER_OF_ANY_ADDR = 3;

	private IxreDor_ControlPar cp;

	private Frame frame;

  // look and feel
	private Border
    etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
    emptyBorder  = BorderFactory.createEmptyBorder(8, 8, 8, 8);

	private GridBagLayout gridBagLayout = new GridBagLayout();


  // reading
  private Border borderRead =
    BorderFactory.createCompoundBorder(
      BorderFactory.createTitledBorder(
        etchedBorder,
        "Reading Bus commands",
        TitledBorder.CENTER,
        TitledBorder.TOP,
        TITLE_FONT),
      emptyBorder);
  private BorderLayout borderLayoutRead = new BorderLayout(10, 20);

    // read commands
    private JPanel       pnlRead              = new JPanel();
    private GridLayout   gridLayoutReadButtons = new GridLayout(0, 1, 0, 0);
    private JPanel       pnlReadButtons        = new JPanel();
    private JButton      btnConvert  = new JButton();
    /**
     * The free-address read widgets are parallel arrays indexed by row number, and
     * Search.strictScan on the button array is what maps a click back to that row.
     */
    private JLabel       lblAnyReadAddress[] = new JLabel[NUMBER_OF_ANY_ADDR];
    private JTextField   tfAnyReadAddress [] = new JTextField[NUMBER_OF_ANY_ADDR],
                         tfAnyReadResult  [] = new JTextField[NUMBER_OF_ANY_ADDR];
    private JButton      btnAnyRead       [] = new JButton[NUMBER_OF_ANY_ADDR];
    /**
     * Each spinner sets how many pairs a read command reserves room for, from 1 to 99.
     */
    private JSpinner     spnAnyReadQty       [] = new JSpinner[NUMBER_OF_ANY_ADDR];

    /**
     * Label arrays are sized by the name count, while button, result and spinner arrays are sized
     * by the address count. Both are filled by loops over the address count.
     */
    private JLabel       lblReadAddress    [] = new JLabel[BUS_READ_ADDR_NAME.length];
    private JPanel       pnlLblReadAddress [] = new JPanel[BUS_READ_ADDR_NAME.length];
    private JButton      btnRead           [] = new JButton[BUS_READ_ADDR.length];
    private JTextField   tfReadResult      [] = new JTextField[BUS_READ_ADDR.length];
    private JSpinner     spnReadQty        [] = new JSpinner[BUS_READ_ADDR.length];

      // read commands buttons
    private JPanel       pnlReadScriptSend        = new JPanel();
    private JButton      btnReadScriptSend        = new JButton(),
                         btnLastReadScriptSent    = new JButton();

    // writing
    private Border borderWrite =
      BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(
          etchedBorder,
          "Writing Bus commands",
          TitledBorder.CENTER,
          TitledBorder.TOP,
          TITLE_FONT),
        emptyBorder);
    private BorderLayout borderLayoutWrite = new BorderLayout();

			// write commands
    private JPanel       pnlWrite  = new JPanel();
    private GridLayout   gridLayoutWriteButtons = new GridLayout(0, 4);
    private JPanel       pnlWriteButtons        = new JPanel();
    private JLabel       lblAnyWriteAddress[] = new JLabel[NUMBER_OF_ANY_ADDR];
    private JTextField   tfAnyWriteAddress [] = new JTextField[NUMBER_OF_ANY_ADDR],
                         tfAnyWriteData    [] = new JTextField[NUMBER_OF_ANY_ADDR];
    private JButton      btnAnyWrite  [] = new JButton[NUMBER_OF_ANY_ADDR];

    private JLabel       lblWriteAddress    [] = new JLabel[BUS_WRITE_ADDR_NAME.length];
    private JPanel       pnlLblWriteAddress[] = new JPanel[BUS_WRITE_ADDR_NAME.length];
    private JButton      btnWrite         [] = new JButton[BUS_WRITE_ADDR.length];
    private JTextField   tfWriteData      [] = new JTextField[BUS_WRITE_ADDR.length];

            // write commands buttons
    private JPanel       pnlWriteScriptSend        = new JPanel();
    private JButton      btnWriteScriptSend         = new JButton(),
                         btnLastWriteScriptSent    = new JButton();

  // data
  private transient int   [] anyAddresses = new int[NUMBER_OF_ANY_ADDR];
  /**
   * Set on focus loss of any free read-address field. getAnyAddressIndexes then re-parses those
   * fields into anyAddresses instead of using the cached values, where 0 stands for an empty or
   * invalid entry.
   */
  private transient boolean needToRenewAdresses = false;
  /**
   * Scratch flags reused on every getAnyAddressIndexes call to mark which free rows match the
   * address being updated; they carry no meaning between calls.
   */
  private transient boolean equaled[] = new boolean[NUMBER_OF_ANY_ADDR];
  // layout data
  private transient String lastReadScriptFilename, lastWriteScriptFilename;


  /**
   * The initial enabled state is computed from the current connection and unattended mode, because
   * the listeners only react to later changes.
   */
  public BusDevelopmentPanel(IxreDor_ControlPar cp) {
    this.cp = cp;

    // Must run before setControlEnablings, which dereferences every button array element created
    // here.
    jbInit();

    // set control readiness
    setControlEnablings(cp.getCommControl().isConnected(), cp.getUnattendedModeEnabled());
  }

  /**
   * Set window-frame on which GUI is located.
   * @param frame Frame the window-frame on which GUI is located
   */
  public void setParentFrame(Frame frame) {
    this.frame = frame;
  }


  /** GUI initialization. */
  private void jbInit() {
    // Shared preferred sizes for the row labels and buttons, so fixed and free rows line up.
    final int 
    	prefWidth  = 80, 
    	prefHeight = 25;

    btnConvert.setText("Convert from script to binary and vice versa");
    btnConvert.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { convert(); } });

    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
	  lblAnyReadAddress[i] = new JLabel();
	  lblAnyReadAddress[i].setPreferredSize(new Dimension(prefWidth, prefHeight));
	  tfAnyReadAddress [i] = new JTextField();
	  btnAnyRead       [i] = new JButton();
	  btnAnyRead       [i].setPreferredSize(new Dimension(0, prefHeight));
	  tfAnyReadResult  [i] = new JTextField();
	  lblAnyReadAddress[i].setText("Any address: ");
	  tfAnyReadAddress [i].setColumns(2 * BYTES_PER_BUS_ADDRESS); tfAnyReadAddress[i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
	  // Only marks the cache stale; the typed address is parsed lazily the next time a reply is
	  // routed to the free rows.
	  tfAnyReadAddress [i].addFocusListener(new FocusAdapter() {
	  	public void focusLost (FocusEvent e) { needToRenewAdresses = true; }
	  });
  	  btnAnyRead       [i].setText("Read");
  	  btnAnyRead       [i].addActionListener(new ActionListener() {
  	  	public void actionPerformed(ActionEvent e) { btnAnyRead_actionPerformed(e); }
  	  });
	  tfAnyReadResult  [i].setEditable(false);
	  tfAnyReadResult  [i].setColumns(2 * BYTES_PER_BUS_ADDRESS); tfAnyReadResult[i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
	  // Default quantity 1 means a read command of 1 + BYTES_PER_BUS_PAIR bytes.
	  spnAnyReadQty    [i] = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
    }

    for (int i = 0; i < BUS_READ_ADDR.length; i++) {
    	// The trailing spaces separate the name from the address button in the row.
    	lblReadAddress[i] = new JLabel(BUS_READ_ADDR_NAME[i] + "  ");
		lblReadAddress[i].setPreferredSize(new Dimension(prefWidth, prefHeight));
		FlowLayout flowLayout = new FlowLayout(); flowLayout.setAlignment(FlowLayout.RIGHT);
		pnlLblReadAddress[i] = new JPanel(); pnlLblReadAddress[i].setLayout(flowLayout);
		pnlLblReadAddress[i].add(lblReadAddress[i], null);
		btnRead    [i] = new JButton();
		btnRead    [i].setPreferredSize(new Dimension(0, prefHeight));
		btnRead    [i].setText(FC.int2HexStr(BUS_READ_ADDR[i], 2 * BYTES_PER_BUS_ADDRESS));
		btnRead    [i].addActionListener(new java.awt.event.ActionListener() {
		   public void actionPerformed(ActionEvent e) { btnRead_actionPerformed(e); }
		});
		tfReadResult[i] = new JTextField();
		tfReadResult[i].setEditable(false);
		tfReadResult[i].setColumns(2 * BYTES_PER_BUS_ADDRESS); tfReadResult[i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
		spnReadQty  [i] = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
    }

    pnlReadButtons.setLayout      (gridLayoutReadButtons);
    pnlReadButtons.setBorder      (BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // Each read row is a four-cell GridLayout strip, so label, field, button and result get equal
    // widths, followed by the spinner in a left-aligned flow.
    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
	    JPanel subPanel = new JPanel(new GridLayout(1, 4));
	    subPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

	    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

	    subPanel.add(lblAnyReadAddress[i]);
	    subPanel.add(tfAnyReadAddress [i]);
	    subPanel.add(btnAnyRead       [i]);
	    subPanel.add(tfAnyReadResult  [i]);

	    panel.add(subPanel);
	    panel.add(spnAnyReadQty[i]);

	    pnlReadButtons.add(panel, null);
    }
    // Empty row separating the free-address rows from the fixed-address rows in the one-column
    // grid.
    pnlReadButtons.add(new JPanel(), null);

    for (int i = 0; i < BUS_READ_ADDR.length; i++) {
      JPanel subPanel = new JPanel(new GridLayout(1, 4));
	    subPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

	    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

	    subPanel.add(lblReadAddress[i], null);
	    subPanel.add(btnRead    [i], null);
	    subPanel.add(tfReadResult[i], null);
	    // Fixed rows have no address field, so an empty panel fills the fourth cell to keep the
	    // columns aligned with the free rows.
	    subPanel.add(new JPanel(), null);

	    panel.add(subPanel);
	    panel.add(spnReadQty[i]);

	    pnlReadButtons.add(panel, null);
    }

    // script sending
    // send last script
    btnReadScriptSend.setText("send 'Read' script");
    btnReadScriptSend.setToolTipText("Select read-script file and send it");
    btnReadScriptSend.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){ btnBusCommandSend_actionPerformed(e); }
    });
    btnLastReadScriptSent.setText("send last script");
    // Stays disabled until a script has been chosen once; setControlEnablings also keeps it off
    // while lastReadScriptFilename is null.
    btnLastReadScriptSent.setEnabled(false);
    btnLastReadScriptSent.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){ btnSendLastBusCommand_actionPerformed(e); }
    });
    pnlReadScriptSend.add(btnReadScriptSend);
    pnlReadScriptSend.add(btnLastReadScriptSent);

    pnlRead            .setLayout(borderLayoutRead);
    pnlRead            .setBorder(borderRead);

    pnlRead            .add(pnlReadButtons,         BorderLayout.NORTH);
    pnlRead            .add(pnlReadScriptSend, BorderLayout.SOUTH);

    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
    	lblAnyWriteAddress[i] = new JLabel();
		tfAnyWriteAddress [i] = new JTextField();
		btnAnyWrite       [i] = new JButton();
		tfAnyWriteData    [i] = new JTextField();
		lblAnyWriteAddress[i].setText("Any address: ");
		tfAnyWriteAddress [i].setColumns(2 * BYTES_PER_BUS_ADDRESS); tfAnyWriteAddress[i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
		btnAnyWrite       [i].setText("Write");
		btnAnyWrite       [i].setPreferredSize(new Dimension(0, prefHeight));
		btnAnyWrite       [i].addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) { btnAnyWrite_actionPerformed(e); }
		});
		tfAnyWriteData    [i].setColumns(2 * BYTES_PER_BUS_ADDRESS); tfAnyWriteData    [i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
    }

    for (int i = 0; i < BUS_WRITE_ADDR.length; i++) {
      lblWriteAddress[i] = new JLabel(BUS_WRITE_ADDR_NAME[i] + "  ");
			FlowLayout flowLayout = new FlowLayout(); flowLayout.setAlignment(FlowLayout.RIGHT);
			pnlLblWriteAddress[i] = new JPanel(); pnlLblWriteAddress[i].setLayout(flowLayout);
			pnlLblWriteAddress[i].add(lblWriteAddress[i], null);
			btnWrite    [i] = new JButton();
			btnWrite    [i].setPreferredSize(new Dimension(0, prefHeight));
			btnWrite    [i].setText(FC.int2HexStr(BUS_WRITE_ADDR[i], 2 * BYTES_PER_BUS_ADDRESS));
			btnWrite    [i].addActionListener(new java.awt.event.ActionListener() {
				 public void actionPerformed(ActionEvent e) {
           btnWrite_actionPerformed(e);
				 }
			});
			tfWriteData[i] = new JTextField();
			tfWriteData[i].setColumns(2 * BYTES_PER_BUS_ADDRESS); tfWriteData    [i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
    } // for (int i = 0; i < BUS_WRITE_ADDR.length; i ++)

    // Four columns, so each write row must add exactly four components, or later rows shift into
    // the wrong columns.
    pnlWriteButtons.setLayout(gridLayoutWriteButtons);
    pnlWriteButtons.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
	    pnlWriteButtons.add(lblAnyWriteAddress[i], null);
	    pnlWriteButtons.add(tfAnyWriteAddress [i], null);
	    pnlWriteButtons.add(btnAnyWrite       [i], null);
	    pnlWriteButtons.add(tfAnyWriteData    [i], null);
    }

    // separator row between free-address rows and fixed-address rows
    pnlWriteButtons.add(new JPanel(), null);
    pnlWriteButtons.add(new JPanel(), null);
    pnlWriteButtons.add(new JPanel(), null);
    pnlWriteButtons.add(new JPanel(), null);


    for (int i = 0; i < BUS_WRITE_ADDR.length; i++) {
      pnlWriteButtons.add(lblWriteAddress[i], null);
      pnlWriteButtons.add(btnWrite       [i], null);
      pnlWriteButtons.add(tfWriteData    [i], null);
      // Filler for the fourth column, matching the four cells added per free-address row.
      pnlWriteButtons.add(new JPanel(), null);
    }

    // script sending
    // send last script
    btnWriteScriptSend.setText("send 'Write' script");
    btnWriteScriptSend.setToolTipText("Select write-script file and send it");
    btnWriteScriptSend.addActionListener(new ActionListener() {
      // Both script buttons share one handler, which tells read from write by comparing the event
      // source with btnReadScriptSend.
      public void actionPerformed(ActionEvent e){ btnBusCommandSend_actionPerformed(e); }
    });
    btnLastWriteScriptSent.setText("send last script");
    btnLastWriteScriptSent.setEnabled(false);
    btnLastWriteScriptSent.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e){ btnSendLastBusCommand_actionPerformed(e); }
    });
    pnlWriteScriptSend .add(btnWriteScriptSend);
    pnlWriteScriptSend .add(btnLastWriteScriptSent);

    pnlWrite            .setLayout(borderLayoutWrite);
    pnlWrite            .setBorder(borderWrite);
    pnlWrite            .add(pnlWriteButtons, BorderLayout.NORTH);
    pnlWrite            .add(pnlWriteScriptSend, BorderLayout.SOUTH);


    setBorder             (BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setLayout             (gridBagLayout);

    // The convert button spans the full seven-column top row; the read panel takes columns 0–2 and
    // the write panel columns 3–6 over two rows.
    add(btnConvert,  new GridBagConstraints(0, 0, 7, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(pnlRead,            new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(pnlWrite,           new GridBagConstraints(3, 1, 4, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    // set listeners on connect
    cp.getCommControl().addConnectionListener(new ConnectionListener() {
	  // Passes the event on, and connectionStateChanged takes the new status from it.
	  public void stateChanged(ConnectionEvent e) {
	  	connectionStateChanged(e);
	  }
    });
    // set listeners on unattended mode
    cp.getProc().addUnattendedModeListener(new UnattendedModeListener() {
      public void stateChanged(UnattendedModeEvent e) {
        unattendedModeStateChanged(e);
      }
    });
  }



  // reading
  private void btnAnyRead_actionPerformed(ActionEvent e) {
  	// Silently ignores clicks while disconnected or in unattended mode, even if a button happens
  	// to be enabled.
  	if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) return;

  	// Finds which free row's button fired, so the address field, spinner and result field of the
  	// same row are used.
  	int index = Search.strictScan(btnAnyRead, e.getSource());
  	// Room is reserved for the requested number of pairs. For example, quantity 3 with 4-byte
  	// pairs gives 1 + 4 * 3 = 13 bytes; every byte after the first address stays zero.
  	byte[] data = new byte[1 + BYTES_PER_BUS_PAIR * ((Integer)spnAnyReadQty[index].getValue()).intValue()];

  	data[0] = 1; // 'read' command

  	String strAddr = StrUtil.trimRight(tfAnyReadAddress[index].getText()).toUpperCase();
  	if (!checkHexStr(strAddr, BYTES_PER_BUS_ADDRESS)) return;

  	int address = FC.hexStr2Int(strAddr);
  	// An address of 0 sends nothing and just clears the row's result field; an invalid hex string
  	// also sends nothing, after checkHexStr has shown its message.
  	if (address == 0) {tfAnyReadResult[index].setText(""); return; }
  	// Only the first pair's address slot is written, at byte offset 1; the other pairs' address
  	// and data slots stay zero.
  	FC.convertInt2Bytes(address, data, 1, BYTES_PER_BUS_ADDRESS);

    Payload payload = AppSpecificForge.createPayloadCmdBus(data);
    try { cp.getCommControl().post(payload); }
    catch (InterruptedException ex) { Util.showError("DevelopmentPanel.btnAnyRead_actionPerformed(): " + ex); }
  } // btnAnyRead_actionPerformed()

  private void btnRead_actionPerformed(ActionEvent e) {
  	if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) return;

  	int index = Search.strictScan(btnRead, e.getSource());
  	// Same layout as a free-address read, but the address comes from BUS_READ_ADDR at the clicked
  	// row's position.
  	byte[] data = new byte[1 + BYTES_PER_BUS_PAIR * ((Integer)spnReadQty[index].getValue()).intValue()];
    	// 0-th =  0 - write
    	// 0-th =  1 - read

  	data[0] = 1; //  'read' command
  	FC.convertInt2Bytes(BUS_READ_ADDR[index], data, 1, BYTES_PER_BUS_ADDRESS);

    Payload payload = AppSpecificForge.createPayloadCmdBus(data);
    try { cp.getCommControl().post(payload); }
    catch (InterruptedException ex) { Util.showError("DevelopmentPanel.btnRead_actionPerformed(): " + ex); }
  } // btnRead_actionPerformed()


  // writing
  private void btnAnyWrite_actionPerformed(ActionEvent e) {
    if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) return;

    // form 'any address'
    int index = Search.strictScan(btnAnyWrite, e.getSource());

    // Trailing blanks are trimmed and the text upper-cased before validation, so "a0 " and "A0"
    // give the same address.
    String strAddr = StrUtil.trimRight(tfAnyWriteAddress[index].getText()).toUpperCase();
    if (!checkHexStr(strAddr, BYTES_PER_BUS_ADDRESS)) return;

    int address = FC.hexStr2Int(strAddr);
    // Zero address writes nothing, without any message.
    if (address == 0) return;

    // form data
    String strData = getCanonizedStringData(tfAnyWriteData[index].getText());
    // null means a data group failed validation and a message window was already shown.
    if (strData == null) return;

    // null here means a padded data item was not valid hex.
    byte[] data = buildPassThroughWriteCommand(address, strData);
    if (data == null) return;

    Payload payload = AppSpecificForge.createPayloadCmdBus(data);
    try { cp.getCommControl().post(payload); }
    catch (InterruptedException ex) { Util.showError("DevelopmentPanel.btnAnyWrite_actionPerformed(): " + ex); }
  } // btnAnyWrite_actionPerformed()

  private void btnWrite_actionPerformed(ActionEvent e) {
    if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) return;

    // Row index of the clicked fixed-address write button, used for both the address and the data
    // field.
    int index = Search.strictScan(btnWrite, e.getSource());

    // form data
    String strData = getCanonizedStringData(tfWriteData[index].getText());
    if (strData == null) return;

    // The same command building as a free-address write, with the fixed address from
    // BUS_WRITE_ADDR.
    byte[] data = buildPassThroughWriteCommand(BUS_WRITE_ADDR[index], strData);
    if (data == null) return;

    Payload payload = AppSpecificForge.createPayloadCmdBus(data);
    try { cp.getCommControl().post(payload); }
    catch (InterruptedException ex) { Util.showError("DevelopmentPanel.btnWrite_actionPerformed(): " + ex); }
  } // btnWrite_actionPerformed()


  // bus-command sending
  private void btnBusCommandSend_actionPerformed(ActionEvent e) {
    if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) return;

    // Any source other than btnReadScriptSend, including btnWriteScriptSend, is treated as a write
    // script.
    int operation = e.getSource().equals(btnReadScriptSend) ? Const.READ_BUS : Const.WRITE_BUS;
    // ask script filename
    String filename = CommandingBusPanel.getCommandingBusFileName();

    // A null filename means the chooser was cancelled; nothing is remembered or sent.
    if (filename != null) {
      if (operation == Const.READ_BUS) {
        lastReadScriptFilename = filename;
        btnLastReadScriptSent.setEnabled(true);
        btnLastReadScriptSent.setToolTipText(lastReadScriptFilename);
      }
      else {
        lastWriteScriptFilename = filename;
        btnLastWriteScriptSent.setEnabled(true);
        btnLastWriteScriptSent.setToolTipText(lastWriteScriptFilename);
      }
      // The filename is remembered and the "last script" button enabled before sending, so a
      // failed send can still be repeated.
      sendBusCommandScript(filename, operation);
    }
  }

  private void btnSendLastBusCommand_actionPerformed(ActionEvent e) {
    if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) return;

    // The "last script" buttons share a handler and are told apart by source, like the script-send
    // buttons.
    int operation = e.getSource().equals(btnLastReadScriptSent) ? Const.READ_BUS : Const.WRITE_BUS;

    // Enabling rules keep the button off while the filename is null, and sendBusCommandScript does
    // nothing for a null name anyway.
    String filename = operation == Const.READ_BUS ? lastReadScriptFilename : lastWriteScriptFilename;
    sendBusCommandScript(filename, operation);
  }

  // bus script-compiler
  private void convert() {
    // Works whether or not the bus is connected, since it only reads and writes files.
    String filename = CommandingBusPanel.getCommandingBusFileName();
    String outFilename = null;

    if (filename != null) {
      // The direction is set by the input kind: a script becomes a ".bin" file and anything else a
      // ".scr" file with the same base name.
      boolean isScript = PayloadCmdBusBuilder.isScriptFile(filename);

      // automatically set out-filename
      if(isScript)
        outFilename = FileRW.getNameButExt(filename) + ".bin";
      else
        outFilename = FileRW.getNameButExt(filename) + ".scr";

      // Checked so an existing output is not replaced without asking.
      File file = new File(outFilename);

      if (file.exists()) {
        // Answer 2 cancels; answer 1 asks for another output name, where cancelling that dialog
        // also aborts; any other answer keeps the derived name.
        int answer = Util.askFileOverwrite(outFilename, true);
        if(answer == 2)
          return;
        else if(answer == 1) {
          outFilename = CommandingBusPanel.getCommandingBusFileNameToWrite(outFilename);
          if (outFilename == null)
            return;
        }
      }

      // A success message appears only when the converter reports true; on false nothing is shown
      // here.
      if (isScript) {
        if(PayloadCmdBusBuilder.convertToBinary(filename, outFilename))
          Util.showMsg("Script " + filename + " is converted to binary " + outFilename);
      }
      else {
        if(PayloadCmdBusBuilder.convertToScript(filename, outFilename))
          Util.showMsg("Binary " + filename + " is converted to script " + outFilename);
      }
    }
  }


  private void sendBusCommandScript(String filename, int operation) {
    Payload payload = null;

    try {
      // A null filename makes the whole method a no-op.
      if (filename != null) {
        // create req (0 - write, 1 - read)
        switch(operation) {
          case Const.WRITE_BUS:
            payload = AppSpecificForge.createPayloadCmdBus(Const.WRITE_BUS, filename);
            break;
          case Const.READ_BUS:
            payload = AppSpecificForge.createPayloadCmdBus(Const.READ_BUS, filename);
            break;
          default:
            // Thrown for any operation other than READ_BUS or WRITE_BUS; it is not caught in this
            // method, so it reaches the button handler's caller.
            throw new IllegalArgumentException(" Command with ident: " + operation + " is unknown");
        }

        // A null payload, from a file that could not be turned into a command, is dropped
        // silently.
        if (payload != null) {
          boolean result = false;

          // posting
          if (!payload.getUrgent())
            result = cp.getCommControl().post(payload);
          else
            result = cp.getCommControl().postUrgent(payload);

          // A false return from post or postUrgent means the payload was not queued, reported as a
          // full queue.
          if (!result)
            Util.showError("Framer queue is full");
        }
      }
    } catch (InterruptedException ex) { Util.showMsg(ex.toString()); }
  }


  /** procedure for updating read-register value. */
  public void setAddrData(byte [] dataBytes, int offset, int numberOfPairs) {
  	// Holds the last non-zero address, so zero-address pairs that follow are appended to that
  	// address's fields. It starts at 0 if the first pair has a zero address.
  	int addr, data, prevAddr = 0;

  	for (int i = 0; i < numberOfPairs; i++) {
  	  addr = FC.unsignedBytes2Int(dataBytes, offset, BYTES_PER_BUS_ADDRESS);
  	  data = FC.unsignedBytes2Int(dataBytes, offset + BYTES_PER_BUS_ADDRESS, BYTES_PER_BUS_DATA);

  	  // Advances by one whole pair, so numberOfPairs must not exceed the pairs actually present
  	  // after offset.
  	  offset += BYTES_PER_BUS_PAIR;

  	  // zero address continues the previous address
  	  if (addr == 0) setAddrData(prevAddr, data, true);
  	  else { setAddrData(addr, data, false); prevAddr = addr; }
  	}
  }


  /**
   * Routes one value to every result field showing this address: the fixed read row, if any, and
   * all free rows holding the same address.
   */
  private void setAddrData(int address, int data, boolean add) {
  	int
  	  index = Search.scan(BUS_READ_ADDR, address),
      indexes[];
  	// In continue mode a leading space is added, so successive values read like "1234 5678" in one
  	// field.
  	String str = (add ? " " : "") + FC.int2HexStr(data, 2 * BYTES_PER_BUS_DATA);

  	// A negative index means the address is not among the fixed read addresses, and only the free
  	// rows are checked.
  	if (index >= 0) {
  	  if (!add) tfReadResult[index].setText(str);
  	  else tfReadResult[index].setText(tfReadResult[index].getText() + str);
    }

  	// For example, pairs (0x10, A), (0, B), (0x20, C) write A then append " B" for 0x10, then
  	// write C for 0x20.
  	if ((indexes = getAnyAddressIndexes(address)) != null) {
  	  for (int i = 0; i < indexes.length; i++) {
  	    if (!add) tfAnyReadResult[indexes[i]].setText(str);
  	    else tfAnyReadResult[indexes[i]].setText(tfAnyReadResult[indexes[i]].getText() + str);
  	  }
  	}
  }


  /** Returns reference to Integer array containing indexes of 'AnyReadAddress'
    * or null if it has not been found. */
  private int [] getAnyAddressIndexes(int address) {
  	// Counts matches first, so the result array is allocated with exactly the number of matching
  	// rows.
  	int numberOfEqualed = 0, addrIndexes[];
  	String strAddr;

  	//renew
  	if (needToRenewAdresses) {
  	  // Silent validation: a bad or empty entry becomes 0 without a message window, since this
  	  // runs during reply handling rather than on a click.
  	  for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
    	strAddr = StrUtil.trimRight(tfAnyReadAddress[i].getText()).toUpperCase();
    	if (checkHexStr(strAddr, BYTES_PER_BUS_ADDRESS, true)) anyAddresses[i] = FC.hexStr2Int(strAddr);
    	else anyAddresses[i] = 0;
  	  }
  	}

  	// set if equaled
  	for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
  	  // Several rows may hold the same address. For example, with rows 0x10, 0x20, 0x10, address
  	  // 0x10 yields {0, 2}.
  	  if (address == anyAddresses[i]) { numberOfEqualed++; equaled[i] = true; }
  	  else equaled[i] = false;
  	}

  	// no equaled
  	if (numberOfEqualed == 0) return null;

  	// compose indexes
  	addrIndexes = new int[numberOfEqualed];
  	// The counter is reused as the write position while copying matching row numbers in ascending
  	// order.
  	numberOfEqualed = 0;
  	for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++)
  		if (equaled[i]) addrIndexes[numberOfEqualed++] = i;

  	// yes equaled
  	return addrIndexes;
  }


  /**
   * The panel reacts to no keys; these satisfy the KeyPressedAware interface.
   */
  public void keyTyped(KeyEvent e) { } // do nothing
  public void keyPressed (KeyEvent e) { } // do nothing
  public void keyReleased(KeyEvent e) { } // do nothing



  /**
   * Form command-comprising byte array.
   * @param address int address
   * @param strData String Data-string "00AA BBCC DE12 ..."
   * @return byte[] of size 1 + number-of-data-pairs * (bytesPerBusAddress + bytesPerBusData);
   * <br> with 0-th byte equals to 'write' = 0
   */
  private byte[] buildPassThroughWriteCommand(int address, String strData) {
  	// Each data item takes two hex digits per data byte, for example 4 digits for 2-byte data.
  	int digitsPerItem = 2 * BYTES_PER_BUS_DATA;
  	// Short input is zero-padded on the left to a whole number of items. For example, with 4
  	// digits per item "ABCDE" becomes "000ABCDE", giving items 000A and BCDE; empty input becomes
  	// a single zero item.
  	if (strData.length() % digitsPerItem != 0)
      strData = StrUtil.repeat('0', digitsPerItem - strData.length() % digitsPerItem) + strData; // prepend as 'zero' numbers
  	else if (strData.length() == 0) strData = StrUtil.repeat('0', digitsPerItem);
  	int
      nPairs = strData.length() / digitsPerItem,
  	  dataItem;
  	// One command byte, then one pair slot per data item.
  	byte[] data = new byte[1 + nPairs * BYTES_PER_BUS_PAIR];
  	String strItem;
  	data[0] = 0; // write command
  	// The address goes only into the first pair; later pairs keep zero addresses, the same
  	// continuation form setAddrData reads.
  	FC.convertInt2Bytes(address, data, 1, BYTES_PER_BUS_ADDRESS);

    for (int i = 0; i < nPairs; i++) {
      // Items are cut in order from the padded string, so the leftmost digits go into the first
      // pair.
      strItem = strData.substring(digitsPerItem * i, digitsPerItem * i + digitsPerItem);
      // Any non-hex character aborts the whole command after a message window; nothing partial is
      // returned.
      if (!checkHexStr(strItem, BYTES_PER_BUS_DATA)) return null;
      else           dataItem = FC.hexStr2Int(strItem);
      // Data of item i starts at 1 + i * pair + address bytes. For example, with 2-byte fields
      // item 1 lands at 1 + 4 + 2 = 7.
      FC.convertInt2Bytes(dataItem, data, 1 + i * BYTES_PER_BUS_PAIR + BYTES_PER_BUS_ADDRESS, BYTES_PER_BUS_DATA);
    }
    return data;
  }

  /**
   * Check given hexadecimal string regarding 'hexadecimality' (only hexadecimal digits allowed) and maximum-length.
   * Show message window if error encountered.
   * @param hexStr a cadidate string to be hexadecimal
   * @param maxLengthInBytes an integer length in bytes which will be treated as enough for 'hexStr'
   * @return boolean 'true' if check passed
   */
  private boolean checkHexStr(String hexStr, int maxLengthInBytes) {
  	// Non-silent form: shows a message window on failure, for use directly in click handlers.
  	return checkHexStr(hexStr, maxLengthInBytes, false);
  }

  private boolean checkHexStr(String hexStr, int maxLengthInBytes, boolean silently) {
  	// The digit check comes first, so a string that is both non-hex and too long reports only the
  	// digit error.
  	if (!StrUtil.isOnlyHexDigits(hexStr)) {
  	  if (!silently) new MessageWindow("not hexadecimal digit(s) encountered", 2).setVisible(true);
  	  return false;
  	}

  	// Maximum length is two hex digits per byte; shorter strings pass and are padded or converted
  	// by the caller.
  	if (hexStr.length() > 2 * maxLengthInBytes) {
  	  if (!silently) new MessageWindow("too long hexadecimal", 2).setVisible(true);
  	  return false;
  	}
    else return true;
  }


  private void connectionStateChanged(ConnectionEvent e) {
    // Fallback status for a null event; a non-null event's status overrides it.
    ConnectStatus connectStatus = cp.getClnCP().getLastConnectStatus();

  	// Only CONNECTED enables the controls; any other status disables them.
  	if (e != null) connectStatus = e.getConnectStatus();
	  setControlEnablings(connectStatus == ConnectStatus.CONNECTED, cp.getUnattendedModeEnabled());
  } // connectionStateChanged()

  /** Procedure to handle event of changing 'unattended mode'.
    * @param e a modifier for mode (or null argument). */
  private void unattendedModeStateChanged(UnattendedModeEvent e) {
    // Fallback state for a null event, as with connection changes.
    boolean state = cp.getUnattendedModeEnabled();

	  if (e != null) state = e.getState();
	  setControlEnablings(cp.getCommControl().isConnected(), state);
  }


  /** Sets correct controls' enabling.
    * @param connected boolean, 'true' when connected
    * @param unattended boolean, 'true' in unattended mode. */
  private void setControlEnablings(boolean connected, boolean unattended) {
  	// Single rule for every send button: usable only when connected and not in unattended mode.
  	boolean enabled = connected && !unattended;

  	for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
  	  	btnAnyRead[i]. setEnabled(enabled);
  	  	btnAnyWrite[i].setEnabled(enabled);
  	}
  	for (int i = 0; i < BUS_READ_ADDR.length; i++)
  	  btnRead   [i].setEnabled(enabled);
  	for (int i = 0; i < BUS_WRITE_ADDR.length; i++)
  	  btnWrite  [i].setEnabled(enabled);
  	btnReadScriptSend.setEnabled(enabled);
  	btnWriteScriptSend.setEnabled(enabled);

  	// The "last script" buttons also need a remembered filename, so they stay off until a script
  	// has been chosen once.
  	btnLastReadScriptSent.setEnabled(enabled && (lastReadScriptFilename != null));
  	btnLastWriteScriptSent.setEnabled(enabled && (lastWriteScriptFilename != null));
  }

  /**
   * Split, clean and repose (for shrinking) given string
   * @param strData a String original
   * @return a String-cleaned
   */
  private String getCanonizedStringData(String strData) {
    // Trailing blanks are dropped before splitting, so a trailing space adds no group.
    strData = StrUtil.trimRight(strData).toUpperCase();
    // Groups are separated by single spaces, such as "00AA BBCC DE12".
    String list[] = StrUtil.listToArray(strData, ' ');

    // cleaning
    int digitsPerItem = 2 * BYTES_PER_BUS_DATA;
    // A single group is returned as typed and is padded later by buildPassThroughWriteCommand;
    // only space-separated input is regrouped here.
    if (list.length > 1) {
      strData = "";
      for(int i = 0; i < list.length; i++) {
        // Each group is checked silently against the address width, and one shared message is
        // shown on failure.
        if (!checkHexStr(list[i], BYTES_PER_BUS_ADDRESS, true)) {
          new MessageWindow("too long hexadecimal group in data byte sequence", 2).setVisible(true);
          return null;
        }
        else if (list[i].length() == digitsPerItem) strData += list[i];
        else strData += StrUtil.repeat('0', digitsPerItem - list[i].length()) + list[i]; // prepend as 'zero' numbers
      }
      // Groups are zero-padded to full items and joined. For example, with 4 digits per item "AB 1
      // CDEF" becomes "00AB0001CDEF".
      return strData;
    }
    return strData;
  }

} // class
