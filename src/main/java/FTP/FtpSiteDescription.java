/*
 * Holds the host, port, timeout and login credentials for one FTP site, with each shorter
 * constructor filling one default and delegating to the next until the five-argument constructor
 * stores them all.
 */
package FTP;

class  FtpSiteDescription implements FtpProtocolConstants 	{

	//
	// instance variables
	//

	String hostName ;
	int port ;
	int timeout ;
	String user ;
	String password ;

	//
	// constructor
	//

	public FtpSiteDescription(String hostName) 
	{
		// A host alone ends up with user Anonymous, an empty password, port 21 and timeout 2000
		// after four delegating calls.
		this ( hostName, "Anonymous" ) ;
	}

	public FtpSiteDescription(String hostName, String user) 
	{
		this ( hostName, user, "" ) ;
	}

	public FtpSiteDescription(String hostName, String user, String password) 
	{
		this ( hostName, user, password, SERVER_PROCESS_PORT ) ;
	}

	public FtpSiteDescription(String hostName, String user, String password, int port) 
	{
		this ( hostName, user, password, port, 2000 ) ;
	}

	public FtpSiteDescription (	String hostName, 
								String user, 
								String password, 
								int port,
								int timeout )
	{
		// constructor should fail only if
		// we run out of memory
		
		this.hostName = hostName ;
		this.user = user ;
		this.password = password ;
		this.port = port ;
		this.timeout = timeout ;
	}
	
	//
	// Factory methods
	//
	
	public FtpClientProtocol createFtpClientProtocol() 
	{
		// no client protocol is created yet
		FtpClientProtocol ftp = null ;
		return ftp ;
	}


}
