/*
 * Edits a ConnectionOptions object in a Swing panel. jbInit builds the widgets once: connection
 * type, network, serial, terminal and check-interval rows. setFields copies values from an options
 * object into the widgets and keeps a clone as the baseline. accept writes the widget values back
 * into that same object and sets the changed flag by comparing it with the baseline, and the
 * isChanged* methods compare single fields the same way. Which widgets are enabled depends on the
 * selected connection type, the connect-as-client box and the development-interface flag.
 * setFields must run, directly or through the constructor, before accept, reset or any isChanged*
 * call, because options and prevOptions stay null until then.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.FC;
import General.Search;
import General.StrUtil;

import Graph.Draw;

import IxreDor.Const;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ConnectionOptionsPanel extends EventEnabledPanel
{
  /**
   * Default port, used as the initial field text and as the fallback value for an invalid port
   * entry.
   */
  private static final int PORT = Const.getPort();

  /**
   * Prefixes of this string of nines give the largest value that fits in a given number of digits.
   */
  private static final String NINES = "9999999999999999999";

  // helper constants

  private static final int MAX_PORT = 65535;

  /**
   * Digit count of 65535, which is 5; used as the column width of the port field.
   */
  private static final int MAX_PORT_DIGITS_QTY = FC.IntegerToString( MAX_PORT ).length();

  /**
   * Five nines, the widest value the port field is sized for.
   */
  private static final String maxPortStrValue = NINES.substring( 0, MAX_PORT_DIGITS_QTY );

  private static final int MAX_CHECK_COMMUNICATION_INTERVAL = 9999;

  /**
   * 9999 has 4 digits, so the interval field is four columns wide.
   */
  private static final int MAX_CHECK_COMMUNICATION_INTERVAL_DIGITS_QTY = FC
      .IntegerToString( MAX_CHECK_COMMUNICATION_INTERVAL ).length();

  private static final String maxCheckCommunicationIntervalStrValue = NINES.substring( 0,
      MAX_CHECK_COMMUNICATION_INTERVAL_DIGITS_QTY );

  /**
   * Receive buffer sizes are accepted from 1 to 10000000 inclusive; the upper bound has 8 digits,
   * which sets the field width.
   */
  private static final int MIN_RCV_BUF_SIZE = 1;

  private static final int MAX_RCV_BUF_SIZE = 10000000;

  private static final int MAX_RCV_BUF_SIZE_DIGITS_QTY = FC.IntegerToString( MAX_RCV_BUF_SIZE ).length();

  private static final String maxRcvBufSizeStrValue = NINES.substring( 0, MAX_RCV_BUF_SIZE_DIGITS_QTY );

  /**
   * Maps a connection-type combo index to a Const connection-type code. It holds only the enabled
   * types, in the fixed order TCP/IP, serial, UDP, so a combo index is not the same as the type
   * code.
   */
  private static int CONNECTION_TYPES[];

  /**
   * Display names parallel to CONNECTION_TYPES; jbInit adds them to the combo in this order, which
   * keeps combo indices and array indices aligned.
   */
  private static String CONNECTION_NAMES[];

  /**
   * Expects a valid combo position; an index of -1 (no selection) is outside the array.
   */
  private static int getConnTypeByIndex( int index )
  {
    return CONNECTION_TYPES[ index ];
  }

  /**
   * Reverse lookup of a type code; setFields treats a result of -1 as a type that is not enabled
   * in this build.
   */
  private static int getIndexByConnType( int connType )
  {
    return Search.scan( CONNECTION_TYPES, connType );
  }

  // connection types: 0 - TCP/IP, 1 - serial, 2 - UDP
  static
  {
    // The first pass counts the enabled types so the arrays can be sized exactly. For example,
    // with TCP/IP and UDP enabled and serial disabled, qty is 2, CONNECTION_TYPES becomes {TCPIP,
    // UDP}, and combo index 1 means UDP.
    int qty = 0;
    if ( Const.getTCPIPEnabled() ) qty++;
    if ( Const.getSerialEnabled() ) qty++;
    if ( Const.getUDPEnabled() ) qty++;

    CONNECTION_TYPES = new int[ qty ];
    CONNECTION_NAMES = new String[ qty ];
    // qty is reused as the write cursor for the second pass, which must test the flags in the same
    // order as the first.
    qty = 0;
    if ( Const.getTCPIPEnabled() )
    {
      CONNECTION_TYPES[ qty ] = Const.CONNECTION_TYPE_TCPIP;
      CONNECTION_NAMES[ qty++ ] = Const.CONNECTION_TYPE_NAMES[ Const.CONNECTION_TYPE_TCPIP ];
    }
    if ( Const.getSerialEnabled() )
    {
      CONNECTION_TYPES[ qty ] = Const.CONNECTION_TYPE_SERIAL;
      CONNECTION_NAMES[ qty++ ] = Const.CONNECTION_TYPE_NAMES[ Const.CONNECTION_TYPE_SERIAL ];
    }
    if ( Const.getUDPEnabled() )
    {
      CONNECTION_TYPES[ qty ] = Const.CONNECTION_TYPE_UDP;
      CONNECTION_NAMES[ qty++ ] = Const.CONNECTION_TYPE_NAMES[ Const.CONNECTION_TYPE_UDP ];
    }
  }

  /**
   * The object being edited, shared with the caller; accept modifies it in place.
   */
  private ConnectionOptions options = null;

  /**
   * Clone taken by setFields, the baseline that accept and the isChanged* methods compare against.
   */
  private ConnectionOptions prevOptions = null;

  /**
   * Result of the last accept; setFields resets it to false.
   */
  private boolean changed = false;

  /**
   * Last valid value of each numeric field. checkNumericFieldValue falls back to it for
   * non-numeric or too-small input, and the focus and Enter handlers update it.
   */
  private int prevPort = PORT;

  private int prevCheckCommunicationInterval = 10;

  private int prevRcvBufSize = 400000;

  /**
   * Initial text of the serial and terminal port fields, shown until setFields loads real values.
   */
  private String prevSerialPortName = Const.getSerialPortName();

  private String prevTerminalPortName = "COM6";

  private Border borderConnectionTypeAll = BorderFactory.createBevelBorder( BevelBorder.RAISED );

  private Border borderConnectionTypeOptions = BorderFactory.createTitledBorder(
      BorderFactory.createLineBorder( Color.gray ), "Connection type related options", TitledBorder.CENTER,
      TitledBorder.TOP );

  private Border borderTerminalConnectionOptions = BorderFactory.createTitledBorder(
      BorderFactory.createLineBorder( Color.gray ), "Terminal connection options", TitledBorder.CENTER,
      TitledBorder.TOP );

  private BorderLayout borderLayout = new BorderLayout();

  private BorderLayout borderLayoutConnectionTypeAll = new BorderLayout();

  /**
   * Created in jbInit rather than here because a BoxLayout must be given its target panel when
   * constructed.
   */
  private BoxLayout boxLayoutTerminalConnection;

  private JPanel pnlConnectionTypeAll = new JPanel();

  private JPanel pnlConnectionTypeOptions = new JPanel();

  private JPanel pnlTerminalConnectionOptions = new JPanel();

  private JPanel pnlConnectionCommonOptions = new JPanel();

  private JPanel pnlConnectionType = new JPanel();

  /**
   * Its items are CONNECTION_NAMES in order, so getSelectedIndex indexes CONNECTION_TYPES
   * directly.
   */
  private JComboBox cbConnectionType = new JComboBox();

  private JLabel lblConnectionType = new JLabel();

  private JCheckBox ckbListenOnly = new JCheckBox();

  private JPanel pnlIPAddress = new JPanel();

  private JLabel lblIPAddress = new JLabel();

  private JTextField tfIPAddress = new JTextField();

  private JPanel pnlIPClientAddress = new JPanel();

  private JCheckBox ckbAcceptAnyIPAddress = new JCheckBox();

  private JTextField tfIPClientAddress = new JTextField();

  private JPanel pnlPort = new JPanel();

  private JLabel lblPort = new JLabel();

  private JTextField tfPort = new JTextField();

  private JPanel pnlRcvBufSize = new JPanel();

  private JLabel lblRcvBufSize = new JLabel();

  private JTextField tfRcvBufSize = new JTextField();

  private JPanel pnlSerialPortName = new JPanel();

  private JLabel lblSerialPortName = new JLabel();

  private JTextField tfSerialPortName = new JTextField();

  private JPanel pnlRate = new JPanel();

  private JLabel lblRate = new JLabel();

  private JComboBox cbRate = new JComboBox();

  private JPanel pnlHardwareFlowControl = new JPanel();

  private JLabel lblHardwareFlowControl = new JLabel();

  private JCheckBox ckbHardwareFlowControl = new JCheckBox();

  private JPanel pnlTerminalEnabled = new JPanel();

  private JCheckBox ckbTerminalEnabled = new JCheckBox();

  private JPanel pnlTerminalPortName = new JPanel();

  private JLabel lblTerminalPortName = new JLabel();

  private JTextField tfTerminalPortName = new JTextField();

  private JPanel pnlTerminalPortRate = new JPanel();

  private JLabel lblTerminalPortRate = new JLabel();

  private JComboBox cbTerminalPortRate = new JComboBox();

  private JPanel pnlCheckCommunicationInterval = new JPanel();

  private JLabel lblCheckCommunicationInterval = new JLabel();

  private JTextField tfCheckCommunicationInterval = new JTextField();

  private JPanel pnlConnectAsClient = new JPanel();

  private JLabel lblConnectAsClient = new JLabel();

  private JCheckBox ckbConnectAsClient = new JCheckBox();

  public ConnectionOptionsPanel()
  {
    this( null );
  }

  /**
   * With null options, only the widgets are built, and options stays null until setFields is
   * called.
   */
  public ConnectionOptionsPanel( ConnectionOptions options )
  {
    jbInit();
    if ( options != null ) setFields( options );
    requestFocus();
  }

  /**
   * Loads every widget from options and starts a new editing session. The clone is taken first, so
   * the baseline reflects the values as loaded, before any validation corrects the displayed text.
   */
  public void setFields( ConnectionOptions options )
  {
    this.options = options;
    prevOptions = (ConnectionOptions)options.clone();
    changed = false;

    int connTypeIndex = getIndexByConnType( options.getConnectionType() );
    // A type that is not enabled falls back to the default connection type's combo position.
    if ( connTypeIndex == -1 ) connTypeIndex = getIndexByConnType( Const.getDefaultConnectionType() );
    cbConnectionType.setSelectedIndex( connTypeIndex );
    ckbListenOnly.setSelected( options.getListenOnlyEnabled() );

    setText( tfIPAddress, options.getIPAddress() );
    setText( tfIPClientAddress, options.getIPClientAddress() );
    ckbAcceptAnyIPAddress.setSelected( options.getAcceptAnyIPAddressEnable() );
    setText( tfPort, FC.IntegerToString( options.getPort() ) );
    // Corrects an out-of-range stored port in the field only. For example, 70000 is shown as
    // 65535, and 0 is replaced by prevPort. The options object keeps its value until accept reads
    // the field.
    checkNumericFieldValue( tfPort, 1, MAX_PORT, prevPort );

    setText( tfRcvBufSize, FC.IntegerToString( options.getRcvBufferSize() ) );
    checkNumericFieldValue( tfRcvBufSize, MIN_RCV_BUF_SIZE, MAX_RCV_BUF_SIZE,
        prevRcvBufSize );

    tfSerialPortName.setText( options.getComName() );
    // Rate items are strings, so the rate is converted to text to match. A rate missing from
    // Const.RATES leaves no selection, and the fourth entry is chosen instead.
    cbRate.setSelectedItem( "" + options.getRate() );
    if ( cbRate.getSelectedIndex() == -1 ) cbRate.setSelectedIndex( 3 );
    ckbHardwareFlowControl.setSelected( options.getHardwareFlowControlEnable() );

    ckbTerminalEnabled.setSelected( options.getTerminalEnabled() );
    tfTerminalPortName.setText( options.getTerminalPortName() );
    cbTerminalPortRate.setSelectedItem( "" + options.getTerminalPortRate() );
    // Same fallback as for the main rate: an unlisted terminal rate selects the fourth entry of
    // Const.RATES.
    if ( cbTerminalPortRate.getSelectedIndex() == -1 ) cbTerminalPortRate.setSelectedIndex( 3 );

    ckbConnectAsClient.setSelected( options.getConnectAsClientEnable() );
    setText( tfCheckCommunicationInterval, FC.IntegerToString( options.getCheckCommunicationInterval() ) );
    checkNumericFieldValue( tfCheckCommunicationInterval, 1,
        MAX_CHECK_COMMUNICATION_INTERVAL, prevCheckCommunicationInterval );

    // Connection-type enabling runs first. Terminal controls are then enabled only if the loaded
    // options enable the terminal and the development interface is on. The connect-as-client
    // styling is applied last.
    setConnectionTypeEnablings();
    setTerminalControlsEnabling( options.getTerminalEnabled()
        && Const.getCP().getClnCP().getDevelopmentInterfaceEnabled() );
    setLookOfConnectAsClient();
  }

  private void jbInit()
  {
    // Items are added before the action listener is registered, so filling the combo does not run
    // cbConnectionType_actionPerformed.
    for ( int i = 0; i < CONNECTION_NAMES.length; i++ )
      cbConnectionType.addItem( CONNECTION_NAMES[ i ] );
    lblConnectionType.setText( "Connection type " );
    lblConnectionType.setLabelFor( cbConnectionType );
    cbConnectionType.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    cbConnectionType.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        cbConnectionType_actionPerformed( e );
      }
    } );

    ckbListenOnly.setText( "Listen-only mode " );
    ckbListenOnly.setSelected( false );
    ckbListenOnly.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );

    pnlConnectionType.setToolTipText( "Choose connection type here" );
    pnlConnectionType.setLayout( new FlowLayout( FlowLayout.CENTER ) );
    // With only one enabled type, the combo is filled and selected but not shown.
    if ( CONNECTION_NAMES.length > 1 )
    {
      pnlConnectionType.add( lblConnectionType );
      pnlConnectionType.add( cbConnectionType );
    }
    if ( Const.getListenOnlyEnabled() )
    {
      pnlConnectionType.add( ckbListenOnly );
    }

    lblIPAddress.setText( "Server IP Address" );
    lblIPAddress.setLabelFor( tfIPAddress );
    tfIPAddress.setText( "192.168.0.1" );
    tfIPAddress.setColumns( 8 );
    tfIPAddress.setHorizontalAlignment( SwingConstants.RIGHT );
    tfIPAddress.setToolTipText( "Enter Server IP address here" );
    tfIPAddress.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    pnlIPAddress.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
    pnlIPAddress.add( lblIPAddress );
    pnlIPAddress.add( tfIPAddress );

    ckbAcceptAnyIPAddress.setText( "Accept any" );
    ckbAcceptAnyIPAddress.setToolTipText( "Check if any Client IP address accepted" );
    // Toggling accept-any enables or disables the client address field at once, without
    // recomputing the other enablings.
    ckbAcceptAnyIPAddress.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        tfIPClientAddress.setEnabled( !ckbAcceptAnyIPAddress.isSelected() );
      }
    } );
    ckbAcceptAnyIPAddress.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    tfIPClientAddress.setText( "localhost" );
    tfIPClientAddress.setToolTipText( "" );
    tfIPClientAddress.setColumns( 8 );
    tfIPClientAddress.setHorizontalAlignment( SwingConstants.RIGHT );
    tfIPClientAddress.setToolTipText( "Enter Client IP address here" );
    tfIPClientAddress.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    pnlIPClientAddress.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
    pnlIPClientAddress.add( ckbAcceptAnyIPAddress );
    pnlIPClientAddress.add( tfIPClientAddress );

    lblPort.setText( "Port" );
    lblPort.setLabelFor( tfPort );
    tfPort.setText( maxPortStrValue );
    tfPort.setText( PORT + "" );
    // The column width comes from the digit count of MAX_PORT, and the text ends as the default
    // PORT.
    tfPort.setColumns( MAX_PORT_DIGITS_QTY );
    tfPort.setHorizontalAlignment( SwingConstants.RIGHT );
    tfPort.setToolTipText( "Enter port number here" );
    // The port field has its own focus handlers. On focus gain it records the current value as the
    // fallback, and on focus loss it validates against that fallback.
    tfPort.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        tfPort_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        tfPort_focusLost( e );
      }
    } );
    // Pressing Enter validates the port and then forwards the event through
    // common_actionPerformed.
    tfPort.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        tfPort_actionPerformed( e );
      }
    } );
    pnlPort.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
    pnlPort.add( lblPort );
    pnlPort.add( tfPort );

    lblRcvBufSize.setText( "Rcv buffer size" );
    lblRcvBufSize.setLabelFor( tfRcvBufSize );
    tfRcvBufSize.setText( maxRcvBufSizeStrValue );
    tfRcvBufSize.setText( "400000" );
    tfRcvBufSize.setColumns( MAX_RCV_BUF_SIZE_DIGITS_QTY );
    tfRcvBufSize.setHorizontalAlignment( SwingConstants.RIGHT );
    tfRcvBufSize.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        tfRcvBufSize_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        tfRcvBufSize_focusLost( e );
      }
    } );
    // Same Enter handling as the port field, with the receive-buffer range 1..10000000.
    tfRcvBufSize.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        tfRcvBufSize_actionPerformed( e );
      }
    } );
    pnlRcvBufSize.setToolTipText( "Enter Rcv buffer size, in bytes" );
    pnlRcvBufSize.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
    pnlRcvBufSize.add( lblRcvBufSize );
    pnlRcvBufSize.add( tfRcvBufSize );

    lblConnectAsClient.setText( "Connect as Client " );
    lblConnectAsClient.setLabelFor( ckbConnectAsClient );
    // Made opaque so the background colour set by setLookOfConnectAsClient is actually painted
    // behind the label.
    lblConnectAsClient.setOpaque( true );
    ckbConnectAsClient.setSelected( false );
    ckbConnectAsClient.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        ckbConnectAsClient_actionPerformed( e );
      }
    } );
    ckbConnectAsClient.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    pnlConnectAsClient.setToolTipText( "Check if you want to connect as Client" );
    pnlConnectAsClient.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
    pnlConnectAsClient.add( lblConnectAsClient );
    pnlConnectAsClient.add( ckbConnectAsClient );

    lblSerialPortName.setText( "Serial Port name" );
    lblSerialPortName.setLabelFor( tfSerialPortName );
    tfSerialPortName.setText( prevSerialPortName );
    tfSerialPortName.setColumns( 6 );
    tfSerialPortName.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    pnlSerialPortName.setToolTipText( "Enter Serial Port name here" );
    pnlSerialPortName.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
    pnlSerialPortName.add( lblSerialPortName );
    pnlSerialPortName.add( tfSerialPortName );

    // Combo items are the Const.RATES values as text, in array order. accept depends on this when
    // it maps the selected index back to Const.RATES.
    for ( int i = 0; i < Const.RATES.length; i++ )
      cbRate.addItem( Const.RATES[ i ] + "" );
    lblRate.setText( "Rate in bits/sec " );
    lblRate.setLabelFor( cbRate );
    cbRate.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    pnlRate.setToolTipText( "Choose rate here" );
    pnlRate.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    pnlRate.add( lblRate );
    pnlRate.add( cbRate );

    lblHardwareFlowControl.setText( "Use HW Flow Control " );
    lblHardwareFlowControl.setLabelFor( ckbHardwareFlowControl );
    ckbHardwareFlowControl.setSelected( false );
    ckbHardwareFlowControl.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    pnlHardwareFlowControl.setToolTipText( "Check if you want to use hardware flow control thru RTS/CTS" );
    pnlHardwareFlowControl.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    pnlHardwareFlowControl.add( lblHardwareFlowControl );
    pnlHardwareFlowControl.add( ckbHardwareFlowControl );

    // One column is used when only one side exists: no network type, or no serial. Otherwise
    // network rows go left and serial rows go right under a titled border. For example, TCP/IP
    // plus serial gives two columns, while TCP/IP plus UDP without serial gives the single network
    // column with no border.
    if ( !( Const.getTCPIPEnabled() || Const.getUDPEnabled() ) || !Const.getSerialEnabled() )
    {
      pnlConnectionTypeOptions.setLayout( new GridLayout( 0, 1 ) );
      // Inside the single-column case, a disabled serial type means only network types exist.
      // Otherwise serial is the only type.
      if ( !Const.getSerialEnabled() )
      {
        pnlConnectionTypeOptions.add( pnlIPAddress );
        pnlConnectionTypeOptions.add( pnlIPClientAddress );
        pnlConnectionTypeOptions.add( pnlPort );
        pnlConnectionTypeOptions.add( pnlRcvBufSize );
        pnlConnectionTypeOptions.add( pnlConnectAsClient );
      }
      else
      {
        pnlConnectionTypeOptions.add( pnlSerialPortName );
        pnlConnectionTypeOptions.add( pnlRate );
        pnlConnectionTypeOptions.add( pnlHardwareFlowControl );
      }
    }
    else
    {
      JPanel leftPanel = new JPanel();
      JPanel rightPanel = new JPanel();

      BoxLayout leftBoxLayout = new BoxLayout( leftPanel, BoxLayout.Y_AXIS );
      BoxLayout rightBoxLayout = new BoxLayout( rightPanel, BoxLayout.Y_AXIS );
      leftPanel.setLayout( leftBoxLayout );
      rightPanel.setLayout( rightBoxLayout );

      pnlConnectionTypeOptions.setBorder( borderConnectionTypeOptions );
      leftPanel.add( pnlIPAddress );
      leftPanel.add( pnlIPClientAddress );
      leftPanel.add( pnlPort );
      leftPanel.add( pnlRcvBufSize );
      leftPanel.add( pnlConnectAsClient );

      rightPanel.add( pnlSerialPortName );
      rightPanel.add( pnlRate );
      rightPanel.add( pnlHardwareFlowControl );

      pnlConnectionTypeOptions.setLayout( new BorderLayout( 10, 10 ) );
      pnlConnectionTypeOptions.add( leftPanel, BorderLayout.CENTER );
      pnlConnectionTypeOptions.add( rightPanel, BorderLayout.EAST );
    }

    ckbTerminalEnabled.setText( "Terminal enabled" );
    ckbTerminalEnabled.setToolTipText( "Check if terminal is enabled" );
    // Only a user click on this box re-evaluates the terminal controls from its own state.
    // setFields also factors in the development-interface flag.
    ckbTerminalEnabled.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setTerminalControlsEnabling();
      }
    } );
    // setSelected does not fire ActionEvents, so this does not run setTerminalControlsEnabling;
    // the terminal widgets keep their state until setFields or a click updates them.
    ckbTerminalEnabled.setSelected( false );

    pnlTerminalEnabled.setToolTipText( "Check if terminal is enabled" );
    pnlTerminalEnabled.setLayout( new FlowLayout( FlowLayout.CENTER ) );
    pnlTerminalEnabled.add( ckbTerminalEnabled );

    lblTerminalPortName.setText( "Terminal Port name" );
    lblTerminalPortName.setLabelFor( tfTerminalPortName );
    tfTerminalPortName.setText( prevTerminalPortName );
    tfTerminalPortName.setColumns( 10 );
    tfTerminalPortName.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    pnlTerminalPortName.setToolTipText( "Enter Terminal Port name here" );
    pnlTerminalPortName.setLayout( new FlowLayout( FlowLayout.CENTER ) );
    pnlTerminalPortName.add( lblTerminalPortName );
    pnlTerminalPortName.add( tfTerminalPortName );

    for ( int i = 0; i < Const.RATES.length; i++ )
      cbTerminalPortRate.addItem( Const.RATES[ i ] + "" );
    lblTerminalPortRate.setText( "Terminal port rate in bits/sec " );
    lblTerminalPortRate.setLabelFor( cbTerminalPortRate );
    cbTerminalPortRate.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        common_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        common_focusLost( e );
      }
    } );
    pnlTerminalPortRate.setToolTipText( "Choose terminal port rate here" );
    pnlTerminalPortRate.setLayout( new FlowLayout( FlowLayout.CENTER ) );
    pnlTerminalPortRate.add( lblTerminalPortRate );
    pnlTerminalPortRate.add( cbTerminalPortRate );

    // Terminal options are stacked vertically and placed south of the connection-type options
    // inside the bevelled panel.
    boxLayoutTerminalConnection = new BoxLayout( pnlTerminalConnectionOptions, BoxLayout.Y_AXIS );
    pnlTerminalConnectionOptions.setLayout( boxLayoutTerminalConnection );
    pnlTerminalConnectionOptions.setBorder( borderTerminalConnectionOptions );
    pnlTerminalConnectionOptions.add( pnlTerminalEnabled );
    pnlTerminalConnectionOptions.add( pnlTerminalPortName );
    pnlTerminalConnectionOptions.add( pnlTerminalPortRate );

    pnlConnectionTypeAll.setBorder( borderConnectionTypeAll );
    pnlConnectionTypeAll.setLayout( borderLayoutConnectionTypeAll );
    pnlConnectionTypeAll.add( pnlConnectionType, BorderLayout.NORTH );
    pnlConnectionTypeAll.add( pnlConnectionTypeOptions, BorderLayout.CENTER );
    pnlConnectionTypeAll.add( pnlTerminalConnectionOptions, BorderLayout.SOUTH );

    lblCheckCommunicationInterval.setText( "Check Connection (in msec) " );
    // Until setFields loads a value, the field shows the maximum, 9999, and is sized to its four
    // digits.
    tfCheckCommunicationInterval.setText( maxCheckCommunicationIntervalStrValue );
    tfCheckCommunicationInterval.setColumns( MAX_CHECK_COMMUNICATION_INTERVAL_DIGITS_QTY );
    tfCheckCommunicationInterval.setHorizontalAlignment( SwingConstants.RIGHT );
    tfCheckCommunicationInterval.addFocusListener( new FocusListener()
    {
      public void focusGained( FocusEvent e )
      {
        tfCheckCommunicationInterval_focusGained( e );
      }

      public void focusLost( FocusEvent e )
      {
        tfCheckCommunicationInterval_focusLost( e );
      }
    } );
    tfCheckCommunicationInterval.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        tfCheckCommunicationInterval_actionPerformed( e );
      }
    } );
    pnlCheckCommunicationInterval.setToolTipText( "Check Connection interval, in milliseconds" );
    pnlCheckCommunicationInterval.setLayout( new FlowLayout( FlowLayout.LEFT ) );
    pnlCheckCommunicationInterval.add( lblCheckCommunicationInterval );
    pnlCheckCommunicationInterval.add( tfCheckCommunicationInterval );

    pnlConnectionCommonOptions.setLayout( new GridLayout( 0, 1 ) );
    pnlConnectionCommonOptions.add( pnlCheckCommunicationInterval );

    setLayout( borderLayout );
    add( pnlConnectionTypeAll, BorderLayout.CENTER );
    add( pnlConnectionCommonOptions, BorderLayout.SOUTH );

    // Applies the enabling rules once for the first combo item, so a panel built without options
    // already has a consistent state.
    setConnectionTypeEnablings();
  }

  /**
   * Reads only the checkbox and ignores the development-interface flag that setFields also
   * applies.
   */
  private void setTerminalControlsEnabling()
  {
    setTerminalControlsEnabling( ckbTerminalEnabled.isSelected() );
  }

  private void setTerminalControlsEnabling( boolean enabled )
  {
    lblTerminalPortName.setEnabled( enabled );
    tfTerminalPortName.setEnabled( enabled );
    lblTerminalPortRate.setEnabled( enabled );
    cbTerminalPortRate.setEnabled( enabled );
  }

  /**
   * Enables widgets for the selected connection type. When the development interface is off, the
   * whole panel is handed to Draw.setEnabled with false and the method returns early, so none of
   * the per-type rules below apply.
   */
  private void setConnectionTypeEnablings()
  {
    boolean developerInterface = Const.getCP().getClnCP().getDevelopmentInterfaceEnabled();

    if ( !developerInterface )
    {
      Draw.setEnabled( this, developerInterface );
      return;
    }

    int connectionType = getConnTypeByIndex( cbConnectionType.getSelectedIndex() );

    // TCP/IP and UDP share this branch. The server address is editable for a TCP/IP client or for
    // UDP. Accept-any applies only to a TCP/IP server. The client address also needs accept-any
    // cleared. For example, with TCP/IP, client unchecked and accept-any checked, the address
    // panel is disabled, accept-any is enabled and the client field is disabled.
    if ( connectionType != Const.CONNECTION_TYPE_SERIAL )
    {
      Draw.setEnabled( pnlIPAddress, ckbConnectAsClient.isSelected() || connectionType == Const.CONNECTION_TYPE_UDP );

      ckbAcceptAnyIPAddress.setEnabled( !ckbConnectAsClient.isSelected() && connectionType != Const.CONNECTION_TYPE_UDP );

      // pnlIPClientAddress itself is not passed to Draw.setEnabled here; its checkbox and text
      // field are set one by one, so they can differ.
      tfIPClientAddress.setEnabled( !ckbConnectAsClient.isSelected() && !ckbAcceptAnyIPAddress.isSelected()
          && connectionType != Const.CONNECTION_TYPE_UDP );

      Draw.setEnabled( pnlPort, true );
      Draw.setEnabled( pnlRcvBufSize, true );

      Draw.setEnabled( pnlSerialPortName, false );
      Draw.setEnabled( pnlRate, false );
      Draw.setEnabled( pnlHardwareFlowControl, false );
    }
    else
    {
      Draw.setEnabled( pnlIPAddress, false );
      Draw.setEnabled( pnlIPClientAddress, false );
      Draw.setEnabled( pnlPort, false );
      Draw.setEnabled( pnlRcvBufSize, false );

      Draw.setEnabled( pnlSerialPortName, true );
      Draw.setEnabled( pnlRate, true );
      Draw.setEnabled( pnlHardwareFlowControl, true );
    }

    // These settings apply to every type, so they are re-enabled after the branch.
    ckbTerminalEnabled.setEnabled( true );
    // Client mode exists only for TCP/IP; for serial and UDP, both the box and its label are
    // greyed out.
    lblConnectAsClient.setEnabled( connectionType == Const.CONNECTION_TYPE_TCPIP );
    ckbConnectAsClient.setEnabled( connectionType == Const.CONNECTION_TYPE_TCPIP );
    Draw.setEnabled( pnlCheckCommunicationInterval, true );
  }

  /**
   * Copies every widget into options and then sets changed by comparing it with the setFields
   * snapshot using ConnectionOptions.equals. Numeric text is parsed as shown; it was corrected by
   * the focus-lost or Enter handlers only if one of them ran. Rates come from Const.RATES at the
   * combo's selected index.
   */
  public void accept()
  {
    options.setConnectionType( getConnTypeByIndex( cbConnectionType.getSelectedIndex() ) );
    options.setListenOnlyEnabled( ckbListenOnly.isSelected() );
    options.setIPAddress( tfIPAddress.getText() );
    options.setIPClientAddress( tfIPClientAddress.getText() );
    options.setAcceptAnyIPAddressEnable( ckbAcceptAnyIPAddress.isSelected() );
    options.setPort( FC.StringToInteger( tfPort.getText() ) );
    options.setComName( tfSerialPortName.getText() );
    options.setRate( Const.RATES[ cbRate.getSelectedIndex() ] );
    options.setRcvBufferSize( FC.StringToInteger( tfRcvBufSize.getText() ) );
    options.setHardwareFlowControlEnable( ckbHardwareFlowControl.isSelected() );

    options.setTerminalEnabled( ckbTerminalEnabled.isSelected() );
    options.setTerminalPortName( tfTerminalPortName.getText() );
    options.setTerminalPortRate( Const.RATES[ cbTerminalPortRate.getSelectedIndex() ] );

    options.setConnectAsClientEnable( ckbConnectAsClient.isSelected() );
    options.setCheckCommunicationInterval(  FC.StringToInteger( tfCheckCommunicationInterval.getText() ) );

    changed = !options.equals( prevOptions );
  }

  /**
   * Reloads from options. After an accept, that means the accepted values: the snapshot is retaken
   * and changed is cleared, so the isChanged* methods then report no differences.
   */
  public void reset()
  {
    setFields( options );
  }

  public boolean isChanged()
  {
    return changed;
  }

  public ConnectionOptions getOptions()
  {
    return options;
  }

  /**
   * Each isChanged* method compares one field of options with the snapshot. They only show
   * differences after accept, because accept is the only place options is modified here.
   */
  public boolean isChangedConnectionType()
  {
    if ( options.getConnectionType() != prevOptions.getConnectionType() ) return true;
    return false;
  }

  public boolean isChangedListenOnly()
  {
    // For booleans, XOR is true exactly when the two values differ.
    return options.getListenOnlyEnabled() ^ prevOptions.getListenOnlyEnabled();
  }

  public boolean isChangedIPAddress()
  {
    // Compares the text content, so an address retyped with the same characters counts as
    // unchanged.
    return !options.getIPAddress().equals( prevOptions.getIPAddress() );
  }

  public boolean isChangedIPClientAddress()
  {
    return !options.getIPClientAddress().equals( prevOptions.getIPClientAddress() );
  }

  public boolean isChangedAcceptAnyIPAddress()
  {
    return options.getAcceptAnyIPAddressEnable() ^ prevOptions.getAcceptAnyIPAddressEnable();
  }

  public boolean isChangedPort()
  {
    if ( options.getPort() != prevOptions.getPort() ) return true;
    return false;
  }

  public boolean isChangedRcvBufferSize()
  {
    if ( options.getRcvBufferSize() != prevOptions.getRcvBufferSize() ) return true;
    return false;
  }

  public boolean isChangedRate()
  {
    if ( options.getRate() != prevOptions.getRate() ) return true;
    return false;
  }

  public boolean isChangedHardwareFlowControl()
  {
    return options.getHardwareFlowControlEnable() ^ prevOptions.getHardwareFlowControlEnable();
  }

  public boolean isChangedConnectAsClient()
  {
    return options.getConnectAsClientEnable() ^ prevOptions.getConnectAsClientEnable();
  }

  public boolean isChangedCheckCommunicationInterval()
  {
    if ( options.getCheckCommunicationInterval() != prevOptions.getCheckCommunicationInterval() ) return true;
    return false;
  }

  /**
   * Overridden so that focus on the panel lands on the connection-type combo; the constructor
   * calls it after the widgets are built.
   */
  public void requestFocus()
  {
    cbConnectionType.requestFocus();
  }

  /**
   * Placing the caret at the end and then moving it to 0 selects the whole text, so typing
   * replaces it. For example, with "5000" the caret goes to 4 and the selection covers all four
   * characters. Disabled fields only get the text.
   */
  private void setText( JTextField tf, String text )
  {
    tf.setText( text );
    if ( !tf.isEnabled() ) return;
    tf.setCaretPosition( text.length() );
    tf.moveCaretPosition( 0 );
  }

  // validates the field text: non-numeric or too small restores previous, too big is clamped to maxValue
  private int checkNumericFieldValue( JTextField tf, int minValue, int maxValue, int previous )
  {
    // Returns the value to keep and rewrites the field only when a correction was made. Worked
    // example with the port range 1..65535 and previous 5000: "8080" returns 8080 and leaves the
    // text alone; "70000" writes and returns 65535; "0" and "12a" both write and return 5000.
    int val = previous;
    boolean reset = false;
    if ( StrUtil.isOnlyDigits( tf.getText() ) )
    {
      val = FC.StringToInteger( tf.getText() );
      if ( val < minValue )
      {
        val = previous;
        reset = true;
      }
      else if ( val > maxValue )
      {
        val = maxValue;
        reset = true;
      }
    }
    else
    {
      reset = true;
    }
    if ( reset ) tf.setText( val + "" );
    return val;
  }

  /**
   * Forwards to the base panel's external action event, after the calling handler has already
   * validated its field.
   */
  private void common_actionPerformed( ActionEvent e )
  {
    generateExternal_actionPerformed( e );
  }

  /**
   * Every widget's focus listener ends here. It starts the base class focus monitor and then marks
   * the panel as focused; focus loss only clears the flag.
   */
  private void common_focusGained( FocusEvent e )
  {
    runFocusMonitor();
    isFocused = true;
  }

  private void common_focusLost( FocusEvent e )
  {
    isFocused = false;
  }

  /**
   * Relabels the address field for the chosen type: a server address for TCP/IP and a multicast
   * address for UDP. For serial the label is left as it was, since setConnectionTypeEnablings
   * disables that panel.
   */
  private void cbConnectionType_actionPerformed( ActionEvent e )
  {
    int connectionType = getConnTypeByIndex( cbConnectionType.getSelectedIndex() );

    if ( connectionType == Const.CONNECTION_TYPE_TCPIP )
    {
      lblIPAddress.setText( "Server IP Address" );
      tfIPAddress.setToolTipText( "Enter Server IP Address here" );
    }
    else if ( connectionType == Const.CONNECTION_TYPE_UDP )
    {
      lblIPAddress.setText( "M/cast IP Address" );
      tfIPAddress.setToolTipText( "Enter Multi-cast IP Address here" );
    }

    setConnectionTypeEnablings();
  }

  /**
   * Stores the validated result as the new fallback, so the next invalid entry reverts to the
   * value accepted on this Enter.
   */
  private void tfPort_actionPerformed( ActionEvent e )
  {
    prevPort = checkNumericFieldValue( tfPort, 1,
        MAX_PORT, prevPort );
    common_actionPerformed( e );
  }

  /**
   * Records the value present when the field is entered. For example, if it shows 5000 and the
   * user types "abc" and leaves, focus loss restores 5000.
   */
  private void tfPort_focusGained( FocusEvent e )
  {
    prevPort = FC.StringToInteger( tfPort.getText() );
    common_focusGained( e );
  }

  /**
   * Validates against the value recorded on focus gain and keeps the result as the fallback for
   * next time.
   */
  private void tfPort_focusLost( FocusEvent e )
  {
    prevPort = checkNumericFieldValue( tfPort, 1,
        MAX_PORT, prevPort );
    common_focusLost( e );
  }

  private void tfRcvBufSize_actionPerformed( ActionEvent e )
  {
    prevRcvBufSize = checkNumericFieldValue( tfRcvBufSize, MIN_RCV_BUF_SIZE,
        MAX_RCV_BUF_SIZE, prevRcvBufSize );
    common_actionPerformed( e );
  }

  private void tfRcvBufSize_focusGained( FocusEvent e )
  {
    // The fallback is taken from the field's text as it is when focus arrives, not from options.
    prevRcvBufSize = FC.StringToInteger( tfRcvBufSize.getText() );
    common_focusGained( e );
  }

  private void tfRcvBufSize_focusLost( FocusEvent e )
  {
    prevRcvBufSize = checkNumericFieldValue( tfRcvBufSize, MIN_RCV_BUF_SIZE,
        MAX_RCV_BUF_SIZE, prevRcvBufSize );
    common_focusLost( e );
  }

  private void tfCheckCommunicationInterval_actionPerformed( ActionEvent e )
  {
    prevCheckCommunicationInterval = checkNumericFieldValue( tfCheckCommunicationInterval,
        1, MAX_CHECK_COMMUNICATION_INTERVAL,
        prevCheckCommunicationInterval );
    common_actionPerformed( e );
  }

  private void tfCheckCommunicationInterval_focusGained( FocusEvent e )
  {
    // Same focus-gain bookkeeping as the port field, for the check interval.
    prevCheckCommunicationInterval = FC.StringToInteger( tfCheckCommunicationInterval.getText() );
    common_focusGained( e );
  }

  private void tfCheckCommunicationInterval_focusLost( FocusEvent e )
  {
    prevCheckCommunicationInterval = checkNumericFieldValue( tfCheckCommunicationInterval,
        1, MAX_CHECK_COMMUNICATION_INTERVAL,
        prevCheckCommunicationInterval );
    common_focusLost( e );
  }

  /**
   * Client mode changes which address widgets are enabled and also restyles the row, so both
   * updates are needed.
   */
  private void ckbConnectAsClient_actionPerformed( ActionEvent e )
  {
    setConnectionTypeEnablings();
    setLookOfConnectAsClient();
  }

  private void setLookOfConnectAsClient()
  {
    // The styling applies only when TCP/IP is the sole enabled type; otherwise the row keeps its
    // default look and tooltip. Unchecked client mode gets the hazard colours and a warning
    // tooltip, and checked mode takes the panel's own colours.
    if ( Const.getTCPIPEnabled() && !Const.getSerialEnabled() && !Const.getUDPEnabled() )
    {
      String tooltip;
      Color bg;
      Color fg;
      if ( !ckbConnectAsClient.isSelected() )
      {
        tooltip = "<HTML>" + "<b>Attention!</b><br>this will <b>not</b> work for working " + Const.getProjectName()
            + " environment" + "</HTML>";
        bg = Const.HAZARDOUS_OP_BGCOLOR;
        fg = Const.HAZARDOUS_OP_FGCOLOR;
      }
      else
      {
        tooltip = "<HTML>" + "<b>Do not uncheck</b> unless you are connecting to simulated <b>"
            + Const.getEmbeddedApplicationName() + "</b>" + "</HTML>";
        bg = getBackground();
        fg = getForeground();
      }
      // The tooltip and colours go to the checkbox, its label and their panel together, so the
      // whole row looks and reads the same.
      ckbConnectAsClient.setToolTipText( tooltip );
      lblConnectAsClient.setToolTipText( tooltip );
      pnlConnectAsClient.setToolTipText( tooltip );
      ckbConnectAsClient.setBackground( bg );
      lblConnectAsClient.setBackground( bg );
      pnlConnectAsClient.setBackground( bg );
      ckbConnectAsClient.setForeground( fg );
      lblConnectAsClient.setForeground( fg );
      pnlConnectAsClient.setForeground( fg );
    }
  }
}
