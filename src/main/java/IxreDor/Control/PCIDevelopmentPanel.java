/*
 * Swing panel for sending pass-through PCI read and write commands to the connected equipment and
 * showing the values that come back. Each of the three read rows and three write rows parses a
 * hexadecimal address (and, for writes, data) typed by the user. It builds a command buffer: a
 * command byte (1 read, 0 write), then address/data pairs. The buffer is posted through the
 * communication control. Replies arrive through the public setAddrData, which uses a cached copy
 * of the read-address fields to choose which result fields to fill. Connection and unattended-mode
 * listeners keep every Read/Write button enabled only while connected and not in unattended mode.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.FC;
import General.KeyPressedAware;
import General.MessageWindow;
import General.Search;
import General.StrUtil;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.ConnectStatus;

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
 * Panel for low-level adjusting of the equipment by means of
 * pass-through PCI commands
 */
public class PCIDevelopmentPanel extends EventEnabledPanel implements KeyPressedAware {
  // sizes of PCI address and data in bytes
  private static final int BYTES_PER_PCI_ADDRESS = Const.getBytesPerPCIAddress();
  private static final int BYTES_PER_PCI_DATA = Const.getBytesPerPCIData();
  /**
   * Size of one address/data pair; after the leading command byte, every command buffer and every
   * reply is laid out as a run of these pairs.
   */
  private static final int BYTES_PER_PCI_PAIR =
      BYTES_PER_PCI_ADDRESS + BYTES_PER_PCI_DATA;
  //
  private static final Font TITLE_FONT = new Font("Courier", Font.BOLD, 18);
  // number of rows for any address reading and writing
  private static final int NUMBER_OF_ANY_ADDR = 3;
  // parameters of control
  private IxreDor_ControlPar cp;
  private Frame frame;
  // parts of design
  private Border etchedBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
  private Border emptyBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
  //
  // read panel of elements
  private GridBagLayout gridBagLayout = new GridBagLayout();
  private Border borderRead = BorderFactory.createCompoundBorder(
                       BorderFactory.createTitledBorder(etchedBorder, "Reading PCI commands",
                                                        TitledBorder.CENTER, TitledBorder.TOP,
                                                        TITLE_FONT),
                       emptyBorder);
  //
  private GridLayout gridLayoutReadButtons = new GridLayout(0, 1, 0, 0);
  private JPanel  pnlReadButtons = new JPanel();
  //
  private JLabel[]  lblAnyReadAddress = new JLabel[NUMBER_OF_ANY_ADDR];
  private JTextField[]  tfAnyReadAddress = new JTextField[NUMBER_OF_ANY_ADDR];
  private JButton[]  btnAnyRead = new JButton[NUMBER_OF_ANY_ADDR];
  private JTextField[]  tfAnyReadResult = new JTextField[NUMBER_OF_ANY_ADDR];
  //
  private JSpinner[]  spnAnyReadQty = new JSpinner[NUMBER_OF_ANY_ADDR];
  //
  //
  // write parameters
  private Border borderWrite = BorderFactory.createCompoundBorder(
                       BorderFactory.createTitledBorder(etchedBorder, "Writing PCI commands",
                                                        TitledBorder.CENTER, TitledBorder.TOP,
                                                        TITLE_FONT),
                       emptyBorder);
  //
  private GridLayout gridLayoutWriteButtons = new GridLayout(0, 4);
  private JPanel  pnlWriteButtons = new JPanel();
  // any data addressing
  private JLabel[]  lblAnyWriteAddress = new JLabel[NUMBER_OF_ANY_ADDR];
  private JTextField[]  tfAnyWriteAddress = new JTextField[NUMBER_OF_ANY_ADDR];
  private JButton[]  btnAnyWrite = new JButton[NUMBER_OF_ANY_ADDR];
  private JTextField[]  tfAnyWriteData = new JTextField[NUMBER_OF_ANY_ADDR];
  //
  // others
  // needed to define correct position in result
  private transient long[] anyAddresses = new long[NUMBER_OF_ANY_ADDR];
  /**
   * Set when a read-address field loses focus, so the next incoming result re-parses all
   * read-address fields into anyAddresses before matching.
   */
  private transient boolean needToRenewAdresses;
  /**
   * Scratch flags reused by getAnyAddressIndexes to mark which rows matched the current reply
   * address; only valid during that call.
   */
  private transient boolean[] equaled = new boolean[NUMBER_OF_ANY_ADDR];

  //
  /**
   * construct visible part of panel
   * @param cp <code>IxreDor_ControlPar</code>
   */
  public PCIDevelopmentPanel(IxreDor_ControlPar cp) {
    // cp must be stored before jbInit, because jbInit registers listeners on cp's communication
    // control and processor.
    this.cp = cp;
    jbInit();
    // Runs after the enabling done at the end of jbInit and overrides it, using the live
    // isConnected() instead of the last stored connect status.
    setControlEnablings(cp.getCommControl().isConnected(), cp.getUnattendedModeEnabled());
  }
  /**
   * set parent frame of control
   * @param frame Frame
   */
  public void setParentFrame(Frame frame) {
    this.frame = frame;
  }
  //
  private void jbInit() {
    final int prefWidth = 80;
    final int prefHeight = 25;

    // read buttons
    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
      lblAnyReadAddress[i] = new JLabel();
      lblAnyReadAddress[i].setPreferredSize(new Dimension(prefWidth, prefHeight));
      tfAnyReadAddress[i] = new JTextField();
      btnAnyRead[i] = new JButton();
      btnAnyRead[i].setPreferredSize(new Dimension(0, prefHeight));
      tfAnyReadResult[i] = new JTextField();
      //
      lblAnyReadAddress[i].setText("Any address: ");
      tfAnyReadAddress[i].setColumns(2 * BYTES_PER_PCI_ADDRESS);
      tfAnyReadAddress[i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
      // Final copy of the loop counter so the focus listener refers to its own row.
      final int index = i;
      tfAnyReadAddress[i].addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          needToRenewAdresses = true; // addresses are re-read from the fields
          setReadButtonEnable(index); // when the next result comes
        }
      });
      btnAnyRead[i].setText("Read");
      btnAnyRead[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnAnyRead_actionPerformed(e);
        }
      });
      tfAnyReadResult[i].setEditable(false);
      tfAnyReadResult[i].setColumns(2 * BYTES_PER_PCI_DATA);
      tfAnyReadResult[i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
      //
      // spinner of quantity settings
      spnAnyReadQty[i] = new JSpinner(
          new SpinnerNumberModel(1, 1, 99, 1));
    }
    pnlReadButtons.setLayout(gridLayoutReadButtons);
    pnlReadButtons.setBorder(borderRead);
    for (int i = 0; i < lblAnyReadAddress.length; i++) {
      // this combining needed for align lefting fields
      JPanel subPanel = new JPanel(new GridLayout(1, 4));
      subPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      subPanel.add(lblAnyReadAddress[i]);
      subPanel.add(tfAnyReadAddress[i]);
      subPanel.add(btnAnyRead[i]);
      subPanel.add(tfAnyReadResult[i]);
      panel.add(subPanel);
      panel.add(spnAnyReadQty[i]);
      pnlReadButtons.add(panel);
    }

    // write buttons
    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
      lblAnyWriteAddress[i] = new JLabel();
      tfAnyWriteAddress[i] = new JTextField();
      btnAnyWrite[i] = new JButton();
      tfAnyWriteData[i] = new JTextField();
      //
      lblAnyWriteAddress[i].setText("Any address: ");
      tfAnyWriteAddress[i].setColumns(2 * BYTES_PER_PCI_ADDRESS);
      tfAnyWriteAddress[i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
      // index for inner classes
      final int index = i;
      tfAnyWriteAddress[i].addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          setWriteButtonEnable(index);
        }
      });
      btnAnyWrite[i].setText("Write");
      btnAnyWrite[i].setPreferredSize(new Dimension(0, prefHeight));
      btnAnyWrite[i].addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          btnAnyWrite_actionPerformed(e);
        }
      });
      tfAnyWriteData[i].setColumns(2 * BYTES_PER_PCI_DATA);
      tfAnyWriteData[i].setAlignmentX(JTextField.RIGHT_ALIGNMENT);
      tfAnyWriteData[i].addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          setWriteButtonEnable(index);
        }
      });
    }
    pnlWriteButtons.setLayout(gridLayoutWriteButtons);
    pnlWriteButtons.setBorder(borderWrite);
    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
      pnlWriteButtons.add(lblAnyWriteAddress[i]);
      pnlWriteButtons.add(tfAnyWriteAddress[i]);
      pnlWriteButtons.add(btnAnyWrite[i]);
      pnlWriteButtons.add(tfAnyWriteData[i]);
    }

    //
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.setLayout(gridBagLayout);
    // The read block sits at grid column 0 spanning 3 columns; the write block starts at column 3,
    // spanning 4 columns and 2 rows.
    this.add(pnlReadButtons, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    this.add(pnlWriteButtons, new GridBagConstraints(3, 0, 4, 2, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
    //
    // to know about connecting
    cp.getCommControl().addConnectionListener(new ConnectionListener() {
      public void stateChanged(ConnectionEvent e) {
        connectStatusChanged(e);
      }
    });
    cp.getProc().addUnattendedModeListener(new UnattendedModeListener() {
      public void stateChanged(UnattendedModeEvent e) {
        unattendedModeStateChanged(e);
      }
    });
    setButtonEnablings();
  }
  //
  // READING
  //
  // processing event for buttons of any address reading
  private void btnAnyRead_actionPerformed(ActionEvent e) {
    // Repeats the button-enabling rule, so a click that slips through while disconnected or
    // unattended sends nothing.
    if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) {
      return;
    }
    // The position found for the clicked button among btnAnyRead selects the matching address
    // field, spinner and result field.
    int index = Search.strictScan(btnAnyRead, e.getSource());
    // Buffer is one command byte plus room for the requested number of pairs; only the first
    // address is filled and the rest stay zero. For example, a quantity of 3 gives 1 + 3 *
    // BYTES_PER_PCI_PAIR bytes.
    byte[] data = new byte[1 + BYTES_PER_PCI_PAIR *
                ((Integer) spnAnyReadQty[index].getValue()).intValue()];
    data[0] = 1; // read command
    String strAddr = tfAnyReadAddress[index].getText().trim().toUpperCase();
    if (strAddr.length() == 0) {
      new MessageWindow("address not specified", 2).
          setVisible(true);
      return;
    }
    // Rejects non-hex input or an address longer than 2 * BYTES_PER_PCI_ADDRESS digits;
    // checkHexStr has already shown the message.
    if (!checkHexStr(strAddr, BYTES_PER_PCI_ADDRESS)) {
      return;
    }
    long address = FC.hexStr2Long(strAddr);
    FC.convertLong2Bytes(address, data, 1, BYTES_PER_PCI_ADDRESS);
    Payload payload = AppSpecificForge.createPayloadPCICmd(data);
    try {
      // post may block; if interrupted, the error is shown and the command is not retried.
      cp.getCommControl().post(payload);
    }
    catch (InterruptedException ex) {
      Util.showError("PCIDevelopmentPanel.btnAnyRead_actionPerformed(): " +
                     ex.toString());
    }
  }

  // WRITING
  //
  // processing event for buttons of any address writing
  private void btnAnyWrite_actionPerformed(ActionEvent e) {
    if (!cp.getCommControl().isConnected() || cp.getUnattendedModeEnabled()) {
      return;
    }
    int index = Search.strictScan(btnAnyWrite, e.getSource());
    String strAddr = tfAnyWriteAddress[index].getText().trim().toUpperCase();
    if (strAddr.length() == 0) {
      new MessageWindow("address not specified", 2).
          setVisible(true);
      return;
    }

    String strData = tfAnyWriteData[index].getText().trim().toUpperCase();
    if (strData.length() == 0) {
      new MessageWindow("data not specified", 2).
          setVisible(true);
      return;
    }
    // The address is validated only after both fields are known to be non-empty, so an empty field
    // yields the "not specified" message first.
    if (!checkHexStr(strAddr, BYTES_PER_PCI_ADDRESS)) {
      return;
    }
    long address = FC.hexStr2Long(strAddr);
    // Converts space-separated groups into one run of full-width data items; null means a group
    // was invalid and the message was already shown.
    strData = getCanonizedStringData(strData);
    if (strData == null) {
      return;
    }

    // Yields null if any data item fails the hex check, in which case nothing is posted.
    byte[] data = buildPassThroughWriteCommand(address, strData);
    if (data == null) {
      return;
    }
    Payload payload = AppSpecificForge.createPayloadPCICmd(data);
    try {
      cp.getCommControl().post(payload);
    }
    catch (InterruptedException ex) {
      Util.showError("PCIDevelopmentPanel.btnAnyWrite_actionPerformed(): " +
                     ex.toString());
    }
  }
  //
  /**
   * call in from network, to show that data was came from PCI reading
   * @param dataBytes byte[]
   * @param offset int
   * @param numberOfPairs number of data items (each contains pair of
   * address & data)
   */
  public void setAddrData(byte[] dataBytes, int offset, int numberOfPairs) {
    // a zero address means the data continues the previous address
    long prevAddr = 0;
    // A pair with a zero address continues the last non-zero address and is appended to its result
    // field. For example, pairs (0x10, A), (0, B) leave "A B" in the field for address 0x10. If
    // the first pair has address 0, it is looked up as address 0.
    for (int i = 0; i < numberOfPairs; i++) {
      long addr = FC.unsignedBytes2Long(dataBytes, offset, BYTES_PER_PCI_ADDRESS);
      long data = FC.unsignedBytes2Long(dataBytes, offset + BYTES_PER_PCI_ADDRESS, BYTES_PER_PCI_DATA);
      if (addr != 0) {
        prevAddr = addr;
      }
      setAddrData(prevAddr, data, addr == 0);
      offset += BYTES_PER_PCI_PAIR;
    }
  }
  // set information about data by address
  private void setAddrData(long address, long data, boolean add) {
    // Appended items get a leading space so successive values stay separated; a new address
    // replaces the field text instead.
    String str = (add ? " " : "") + FC.long2HexStr(data, 2 * BYTES_PER_PCI_DATA);
    int[] indexes = getAnyAddressIndexes(address);
    // Every row whose address matches receives the value, so duplicated addresses in several rows
    // all show it.
    if (indexes != null) {
      for (int i = 0; i < indexes.length; i++) {
        if (!add) {
          tfAnyReadResult[indexes[i]].setText(str);
        } else {
          tfAnyReadResult[indexes[i]].
              setText(tfAnyReadResult[indexes[i]].getText() + str);
        }
      }
      return;
    }
    // No row matches and no row is free, so the value is reported as unplaceable instead of
    // dropped silently.
    new MessageWindow("couldn't find address " +
                      FC.long2HexStr(address, 2 * BYTES_PER_PCI_ADDRESS),
                      2).setVisible(true);
  }
  // get indexes of result fields for setting result string
  private int[] getAnyAddressIndexes(long address) {
    // Re-parses the fields silently; an empty or invalid field is cached as -1, which never equals
    // an unsigned reply address.
    if (needToRenewAdresses) {
      for (int i = 0; i < anyAddresses.length; i++) {
        String strAddr = tfAnyReadAddress[i].getText().trim().toUpperCase();
        if (strAddr.length() == 0){
            anyAddresses[i] = -1;
        }else if (checkHexStr(strAddr, BYTES_PER_PCI_ADDRESS, true)) {
          anyAddresses[i] = FC.hexStr2Long(strAddr);
        }
        else {
            anyAddresses[i] = -1;
        }
      }
    }
    int numberOfEqualed = 0;
    int emptyAddrIndex = -1;
    // Collects all rows matching the address, and also remembers the first empty row in case
    // nothing matches.
    for (int i = 0; i < anyAddresses.length; i++) {
      if (address == anyAddresses[i]) {
        numberOfEqualed++;
        equaled[i] = true;
      }
      else {
        equaled[i] = false;
        if( anyAddresses[i]==-1 && emptyAddrIndex<0 && tfAnyReadAddress[i].getText().trim().
                   length()==0 )
            emptyAddrIndex = i;
      }
    }
    // Null tells the caller there is neither a matching row nor a free row to claim.
    if( numberOfEqualed==0 && emptyAddrIndex<0 )
      return null;
    int[] addrIndexes = new int[numberOfEqualed>0 ? numberOfEqualed : 1];
    if( numberOfEqualed>0 ) {
      numberOfEqualed = 0;
      for (int i = 0; i < anyAddresses.length; i++) {
        if (equaled[i])
          addrIndexes[numberOfEqualed++] = i;
      }
    }
    else {
      // No row matched, so the first empty row is claimed and the reply address is written into
      // its field.
      addrIndexes[0] = emptyAddrIndex;
      tfAnyReadAddress[emptyAddrIndex].setText( FC.long2HexStr(address,2*BYTES_PER_PCI_DATA) );
    }
    return addrIndexes;
  }

  //
  @Override
public void keyTyped(KeyEvent e) {
  }
  @Override
public void keyPressed(KeyEvent e) {
  }
  @Override
public void keyReleased(KeyEvent e) {
  }
  //
  // builds 'write pass through' command
  private byte[] buildPassThroughWriteCommand(long address, String strData) {
    // Each data item is written as exactly 2 * BYTES_PER_PCI_DATA hex digits.
    int digitsPerItem = 2 * BYTES_PER_PCI_DATA;
    // vvv add leading zeroing if it's necessary
    if (strData.length() % digitsPerItem != 0) {
      // Left-pads to a whole number of items. For example, with 8 digits per item, "12345" becomes
      // "00012345".
      strData = StrUtil.repeat('0', digitsPerItem -
                               strData.length() % digitsPerItem) + strData;
    }
    else if (strData.length() == 0) {
      // An empty string still produces one zero-valued item, so the command always carries at
      // least one pair.
      strData = StrUtil.repeat('0', digitsPerItem);
    }
    // ^^^ leading zeroing added
    int nPairs = strData.length() / digitsPerItem;
    // Only the first pair gets the address; the address slots of later pairs keep their zero
    // default, which marks them as continuing that address.
    byte[] data = new byte[1 + nPairs * BYTES_PER_PCI_PAIR];
    data[0] = 0; // write command
    FC.convertLong2Bytes(address, data, 1, BYTES_PER_PCI_ADDRESS);
    for (int i = 0; i < nPairs; i++) {
      String strItem = strData.substring(i * digitsPerItem,
                                       i * digitsPerItem + digitsPerItem);
      if (!checkHexStr(strItem, BYTES_PER_PCI_DATA)) {
        return null;
      }
      long dataItem = FC.hexStr2Long(strItem);
      // Item i goes into the data half of pair i: after the command byte, i whole pairs, and one
      // address width.
      FC.convertLong2Bytes(dataItem, data,
                           1 + i * BYTES_PER_PCI_PAIR + BYTES_PER_PCI_ADDRESS,
                           BYTES_PER_PCI_DATA);
    }
    return data;
  }
  //
  // checks the string to contain only hexadecimal digits and be not longer than allowed
  private boolean checkHexStr(String hexStr, int maxLengthInBytes) {
    return checkHexStr(hexStr, maxLengthInBytes, false);
  }
  // the same check; (silently) suppresses the error messages
  private boolean checkHexStr(String hexStr, int maxLengthInBytes, boolean silently) {
    if (!StrUtil.isOnlyHexDigits(hexStr)) {
      if (!silently) {
        new MessageWindow("not hexadecimal digit(s) encountered",
                          2).setVisible(true);
      }
      return false;
    }
    // The limit is in digits, two per byte; shorter strings pass and are left-padded by the
    // callers.
    if (hexStr.length() > 2 * maxLengthInBytes) {
      if (!silently) {
        new MessageWindow("too long hexadecimal", 2).
            setVisible(true);
      }
      return false;
    }
    return true;
  }
  private void connectStatusChanged(ConnectionEvent e) {
    // if event comes then use it, else use the last stored status
    ConnectStatus connectStatus = cp.getClnCP().getLastConnectStatus();
    if (e != null) {
      connectStatus = e.getConnectStatus();
    }
    // Only the exact CONNECTED status enables the buttons; any other status disables them.
    setControlEnablings(connectStatus == ConnectStatus.
                    CONNECTED, cp.getUnattendedModeEnabled());
  }
  private void unattendedModeStateChanged(UnattendedModeEvent e) {
    boolean state = cp.getUnattendedModeEnabled();
    if (e != null) {
      // The state carried by the event is used over the stored flag, which may not yet be updated
      // when the listener runs.
      state = e.getState();
    }
    setControlEnablings(cp.getCommControl().isConnected(), state);
  }
  // to work with enabling
  private void setControlEnablings(boolean connected, boolean unattended) {
    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
      setReadButtonEnable(i, connected, unattended);
      setWriteButtonEnable(i, connected, unattended);
    }
  }
  // enabling all buttons due to the current state
  private void setButtonEnablings() {
    for (int i = 0; i < NUMBER_OF_ANY_ADDR; i++) {
      setReadButtonEnable(i);
      setWriteButtonEnable(i);
    }
  }
  // set enabling due to the last connect status and unattended mode
  private void setReadButtonEnable(int index) {
    // Uses the last status stored by getClnCP(), unlike the constructor, which asks the
    // communication control whether it is connected.
    boolean connected = cp.getClnCP().getLastConnectStatus() ==
        ConnectStatus.CONNECTED;
    boolean unattended = cp.getUnattendedModeEnabled();
    setReadButtonEnable(index, connected, unattended);
  }
  private void setWriteButtonEnable(int index) {
    boolean connected = cp.getClnCP().getLastConnectStatus() ==
        ConnectStatus.CONNECTED;
    boolean unattended = cp.getUnattendedModeEnabled();
    setWriteButtonEnable(index, connected, unattended);
  }
  private void setReadButtonEnable(int index, boolean connected,
                                   boolean unattended) {
    // A button is usable only when connected and not in unattended mode.
    boolean available = connected && !unattended;
    btnAnyRead[index].setEnabled(available);
  }

  private void setWriteButtonEnable(int index, boolean connected,
                                    boolean unattended) {
    boolean available = (connected && !unattended);
    btnAnyWrite[index].setEnabled(available);
  }
  // get canonized data to the common form
  private String getCanonizedStringData(String strData) {
    // Groups are split on single spaces; each group must fit within one data item.
    String[] list = StrUtil.listToArray(strData, ' ');
    int digitsPerItem = 2 * BYTES_PER_PCI_DATA;
    strData = "";
    for (int i = 0; i < list.length; i++) {
      // Checks silently, so the user sees the single group-specific message instead of the generic
      // one.
      if( !checkHexStr(list[i], BYTES_PER_PCI_DATA, true) ) {
        new MessageWindow("too long hexadecimal group in data byte sequence",
                          2).setVisible(true);
        return null;
      }
      if (list[i].length() == digitsPerItem) {
        strData += list[i];
      }
      else {
        // Short groups are left-padded to a full item. For example, with 4 digits per item, "1 AB
        // 1234" becomes "000100AB1234".
        strData += StrUtil.repeat('0', digitsPerItem - list[i].length()) +
            list[i];
      }
    }
    return strData;
  }
}
