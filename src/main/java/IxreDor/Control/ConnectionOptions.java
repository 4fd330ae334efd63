/*
 * Holds the settings for one connection: its type, IP, multicast, serial port and terminal
 * parameters, the check interval and the last connect status. Every constructor calls setDefaults,
 * so the field initializers are replaced at once. The prefix keeps property keys apart when
 * several option sets share one ApplicationProperties. get reads each value with the current one
 * as fallback, so a missing key leaves that field unchanged, and put writes the same keys back.
 * set and clone copy every field, while equals compares every setting but not the prefix.
 */
package IxreDor.Control;

import General.ApplicationProperties;
import General.Search;
import General.Util;

import IxreDor.Const;
import IxreDor.constants.ConnectStatus;

public class ConnectionOptions
{
  /**
   * Index into Const.CONNECTION_TYPE_NAMES; it is stored in properties as the name, not the
   * number.
   */
  private int  connectionType         = Const.getDefaultConnectionType();
  private boolean listenOnly          = false;

  //-- IP conection options
  private String ipAddress            = Const.getIPAddresss();
  private String ipClientAddress      = "localhost";
  private boolean acceptAnyIPAddress  = true;
  private boolean connectAsClient     = true;
  private int port                    = Const.getPort();

  //-- Multicast connection options
  private String ipMulticastAddress  = "224.0.0.254";
  private int multicastPort           = 4200;
  private int rcvBufferSize           = 400000;

  //-- COM connection options
  private String comName              = Const.getSerialPortName();
  private int rate                    = Const.getSerialPortRate();
  private boolean hardwareFlowControl = false;
   
  //-- terminal
  private boolean terminalEnabled     = false;
  private String terminalPortName     = "COM6";
  private int terminalPortRate        = 57600;
  
  //-- common options
  private int checkCommunicationInterval = Const.getCommTimeout();
  /**
   * Starts as DISCONNECTED and is saved and loaded by its id through put and get.
   */
  private ConnectStatus connectStatus    = ConnectStatus.DISCONNECTED;

  /**
   * Prepended to every property key. An empty prefix gives bare names such as Port, while a prefix
   * of Main gives MainPort.
   */
  private String prefix = "";

  //---------------------------- constructors --------------------------------
  
  public ConnectionOptions()
  { this(""); }

  /**
   * setDefaults runs after the prefix is assigned and does not touch it.
   */
  public ConnectionOptions(String prefix)
  { this.prefix = prefix;
    setDefaults();
  }
  
  //---------------------- required properties procedures --------------------

  public String getPrefix()
  { return prefix; }
  
  public void setPrefix(String prefix)
  { this.prefix = prefix; }

  /**
   * Restores every setting except the prefix. Type, address, port, serial port and timeout come
   * from Const, so they follow whatever Const reports at call time.
   */
  public void setDefaults()
  {
    connectionType      = Const.getDefaultConnectionType();
    listenOnly          = false;

    //-- IP conection options
    ipAddress           = Const.getIPAddresss();
    ipClientAddress     = "localhost";
    acceptAnyIPAddress  = true;
    connectAsClient     = true;
    port                = Const.getPort();

    //-- Multicast connection options
    ipMulticastAddress  = "228.5.7.7";
    multicastPort       = 4321;
    rcvBufferSize       = 400000;

    //-- COM connection options
    comName             = Const.getSerialPortName();
    rate                = Const.getSerialPortRate();
    hardwareFlowControl = false;
   
    //-- terminal
    terminalEnabled   = false;
  	terminalPortName  = "COM6";
    terminalPortRate  = 57600;
  
    //-- common options
    checkCommunicationInterval = Const.getCommTimeout();
    connectStatus = ConnectStatus.DISCONNECTED;
	}
	
  public void get(ApplicationProperties properties)
  { 
  	// The stored name is matched case-insensitively. If the key is missing, the current type's
  	// name is the default and maps back to the same index when names are distinct, while an
  	// unknown name falls back to index 0. If connectionType is already out of range,
  	// getConnectionTypeName throws before anything is read.
  	connectionType = getConnectionTypeIdent(properties.get(
        prefix + "ConnectionType", getConnectionTypeName(connectionType)), 
        0);
    
  	listenOnly = properties.get(prefix + "ListenOnly", listenOnly);

		ipAddress = properties.get(prefix + "IPAddress", ipAddress);
		ipClientAddress = properties.get(prefix + "IPClientAddress", ipClientAddress);
		acceptAnyIPAddress = properties.get(prefix + "AcceptAnyIPAddress", acceptAnyIPAddress);
		connectAsClient = properties.get(prefix + "ConnectAsClient", connectAsClient);
		port = properties.get(prefix + "Port", port);

		ipMulticastAddress = properties.get(prefix + "IPMulticastAddress", ipMulticastAddress);
		multicastPort = properties.get(prefix + "MulticastPort", multicastPort);
		rcvBufferSize = properties.get(prefix + "RcvBufferSize", rcvBufferSize);
		
		comName = properties.get(prefix + "ComName", comName);
		rate = properties.get(prefix + "Rate", rate);
		hardwareFlowControl = properties.get(prefix + "HardwareFlowControl", hardwareFlowControl);
		
		terminalEnabled = properties.get(prefix + "TerminalEnabled", terminalEnabled);
		//-- fall back to the lower-case key names when the current ones are absent
		if (properties.isKeyExists(prefix + "TerminalPortName"))
			terminalPortName = properties.get(prefix + "TerminalPortName", terminalPortName);
		else
			terminalPortName = properties.get(prefix + "terminalPortName", terminalPortName);
		// Same fallback for the rate. Since put writes only the capitalized keys, the capitalized
		// entry takes precedence once the options have been saved.
		if (properties.isKeyExists(prefix + "TerminalPortRate"))
			terminalPortRate = properties.get(prefix + "TerminalPortRate", terminalPortRate);
		else
			terminalPortRate = properties.get(prefix + "terminalPortRate", terminalPortRate);

		checkCommunicationInterval = properties.get(prefix + "CheckCommunicationInterval", checkCommunicationInterval);

    // The status is stored as its id, and the current id is the default when the key is absent. An
    // id that ConnectStatus.get does not recognise yields null, which keeps the previous status
    // and shows a warning instead of failing.
    int connectStatusIdFromProperties = properties.get(prefix + "ConnectStatus", connectStatus.getId());
    ConnectStatus connectStatusFromProperties = ConnectStatus.get(connectStatusIdFromProperties);
    if (connectStatusFromProperties != null)
      connectStatus = connectStatusFromProperties;
    else
      Util.showWarn("illegal Connect Status Id was read from properties, " + connectStatusIdFromProperties);
	}

  /**
   * Writes the keys that get reads, with the connection type saved as its name. It throws
   * IllegalArgumentException from getConnectionTypeName if connectionType is out of range.
   */
  public void put(ApplicationProperties properties)
  {	
    properties.put(prefix + "ConnectionType", getConnectionTypeName(connectionType));
    properties.put(prefix + "ListenOnly", listenOnly);

		properties.put(prefix + "IPAddress", ipAddress);
		properties.put(prefix + "IPClientAddress", ipClientAddress);
		properties.put(prefix + "AcceptAnyIPAddress", acceptAnyIPAddress);
		properties.put(prefix + "ConnectAsClient", connectAsClient);
		properties.put(prefix + "Port", port);

		properties.put(prefix + "IPMulticastAddress", ipMulticastAddress);
		properties.put(prefix + "MulticastPort", multicastPort);
		properties.put(prefix + "RcvBufferSize", rcvBufferSize);

		properties.put(prefix + "ComName", comName);
		properties.put(prefix + "Rate", rate);
		properties.put(prefix + "HardwareFlowControl", hardwareFlowControl);

		properties.put(prefix + "TerminalEnabled", terminalEnabled);
		properties.put(prefix + "TerminalPortName", terminalPortName);
		properties.put(prefix + "TerminalPortRate", terminalPortRate);

    properties.put(prefix + "CheckCommunicationInterval", checkCommunicationInterval);
    properties.put(prefix + "ConnectStatus", connectStatus.getId());
	}

  /**
   * Copies every field including the prefix, so the target afterwards reads and writes the
   * source's property keys.
   */
  public void set(ConnectionOptions options)
  { prefix              = options.prefix;
    connectionType      = options.connectionType;
    listenOnly          = options.listenOnly;

 	  //-- IP conection options
  	ipAddress           = options.ipAddress;
	  ipClientAddress     = options.ipClientAddress;
	  acceptAnyIPAddress  = options.acceptAnyIPAddress;
	  connectAsClient     = options.connectAsClient;
	  port                = options.port;

    //-- Multicast connection options
	  ipMulticastAddress  = options.ipMulticastAddress;
	  multicastPort       = options.multicastPort;
	  rcvBufferSize       = options.rcvBufferSize;

    //-- COM connection options
	  comName             = options.comName;
	  rate                = options.rate;
	  hardwareFlowControl = options.hardwareFlowControl;

    //-- terminal
    terminalEnabled   = options.terminalEnabled;
  	terminalPortName  = options.terminalPortName;
	  terminalPortRate  = options.terminalPortRate;
	
    //-- common options
    checkCommunicationInterval = options.checkCommunicationInterval;
    connectStatus       = options.connectStatus;
  }

  //-------------------------- equals & clone --------------------------------

  public Object clone()
  { ConnectionOptions options = new ConnectionOptions();
    options.set(this);
    return options;
  }

  /**
   * Strings are compared with equals and the status with ==. The prefix is left out, so option
   * sets stored under different prefixes but holding the same values are equal.
   */
  public boolean equals(Object obj)
  { boolean result = false;
    if ((obj != null) && (obj instanceof ConnectionOptions))
    { ConnectionOptions options = (ConnectionOptions)obj;
      result = (connectionType == options.connectionType) &&
               (listenOnly == options.listenOnly) &&
               ipAddress.equals(options.ipAddress) &&
               ipClientAddress.equals(options.ipClientAddress) &&
               (acceptAnyIPAddress == options.acceptAnyIPAddress) &&
               (connectAsClient == options.connectAsClient) &&
               (port == options.port) &&
               ipMulticastAddress.equals(options.ipMulticastAddress) &&
               (multicastPort == options.multicastPort) &&
               (rcvBufferSize == options.rcvBufferSize) &&
		           comName.equals(options.comName) &&
               (rate == options.rate) &&
		           (hardwareFlowControl == options.hardwareFlowControl) &&
               (terminalEnabled == options.terminalEnabled) &&
               terminalPortName.equals(options.terminalPortName) &&
               (terminalPortRate == options.terminalPortRate) &&
               (checkCommunicationInterval == options.checkCommunicationInterval) &&
               (connectStatus == options.connectStatus);
    }
    return result;
  }

  //-------------------------- get/set set -----------------------------------
  
  //-- base connection properties
	public int getConnectionType() { return connectionType; }
  /**
   * Not range-checked; an index outside CONNECTION_TYPE_NAMES makes put and get throw when they
   * convert it to a name.
   */
  public void setConnectionType(int value) { connectionType = value; }

	public boolean getListenOnlyEnabled() { return listenOnly; }
  public void setListenOnlyEnabled(boolean value) { listenOnly = value; }

  //-- IP conection options
	public String getIPAddress() { return ipAddress; }
  public void setIPAddress(String value) { ipAddress = value; }

	public String getIPClientAddress() { return ipClientAddress; }
  public void setIPClientAddress(String value) { ipClientAddress = value; }

	public boolean getAcceptAnyIPAddressEnable() { return acceptAnyIPAddress; }
  public void setAcceptAnyIPAddressEnable(boolean value) { acceptAnyIPAddress = value; }

	public boolean getConnectAsClientEnable() { return connectAsClient; }
  public void setConnectAsClientEnable(boolean value) { connectAsClient = value; }

	public int getPort() { return port; }
  public void setPort(int value) { port = value; }

  //-- Multicast connection options
	public String getIPMulticastAddress() { return ipMulticastAddress; }
  public void setIPMulticastAddress(String value) { ipMulticastAddress = value; }

	public int getMulticastPort() { return multicastPort; }
  public void setMulticastPort(int value) { multicastPort = value; }

  public int getRcvBufferSize() { return rcvBufferSize; }
  public void setRcvBufferSize(int value) { rcvBufferSize = value; }

  //-- COM connection options
	public String getComName() { return comName; }
  public void setComName(String value) { comName = value; }

	public int getRate() { return rate; }
  public void setRate(int value) { rate = value; }

	public boolean getHardwareFlowControlEnable() { return hardwareFlowControl; }
  public void setHardwareFlowControlEnable(boolean value) { hardwareFlowControl = value; }

  //-- terminal
 	public boolean getTerminalEnabled() { return terminalEnabled; }
	public void setTerminalEnabled(boolean value) { terminalEnabled = value; }

  public String getTerminalPortName() { return terminalPortName; }
  public void setTerminalPortName(String value) { terminalPortName = value; }

  public int getTerminalPortRate() { return terminalPortRate; }
  public void setTerminalPortRate(int value) { terminalPortRate = value; }
	
  //-- common options
 	public int getCheckCommunicationInterval() { return checkCommunicationInterval; }
	public void setCheckCommunicationInterval(int value) { checkCommunicationInterval = value; }

  public ConnectStatus getConnectStatus()
  { return connectStatus; }

  /**
   * The only setter that validates: rejecting null keeps put's call to getId from failing.
   */
  public void setConnectStatus(ConnectStatus connectStatus)
  {
    if (connectStatus == null)
      throw new IllegalArgumentException("connectStatus == null");

    this.connectStatus = connectStatus;
  }

  /**
   * For example, -1 or an ident equal to the array length throws IllegalArgumentException instead
   * of returning a name.
   */
  public String getConnectionTypeName(int ident)
  { if ((ident >= 0) && (ident < Const.CONNECTION_TYPE_NAMES.length))
      return Const.CONNECTION_TYPE_NAMES[ident];
    throw new IllegalArgumentException("Connection Type Ident is illegal, " + ident);
  }

  /**
   * A negative result from Search.scanStrIgnoreCase means no name matched, and defaultIdent is
   * returned; get passes 0 as that default.
   */
  public int getConnectionTypeIdent(String name, int defaultIdent)
  { int ident = Search.scanStrIgnoreCase(Const.CONNECTION_TYPE_NAMES, name);
    if (ident < 0)
      ident = defaultIdent;
    return ident;
  }
}
