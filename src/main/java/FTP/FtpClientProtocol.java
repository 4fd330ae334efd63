package FTP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * FTP client: the control connection ({@link FtpUserProtocolInterpreter}) sends the commands,
 * the inherited data transfer process moves the data of each transfer over its own data
 * connection.
 * <p>
 * Usage: create it with the host name (optionally "host:port"), log in with {@link #user(String)}
 * and {@link #password(String)}, then list, download, upload, rename or delete; {@link #close()}
 * ends the session.
 * </p>
 * The data connection is opened by the server (PORT) after
 * {@link #setDataConnectionActiveServer()}, otherwise by the client (PASV).
 */
public class FtpClientProtocol extends FtpDataTransferProcess
{
	private final String hostName ;
	private final int port ;
	private final PrintWriter trace ;

	/**
	 * Control connection.
	 */
	private FtpUserProtocolInterpreter pi ;

	private boolean loggedIn ;

	/**
	 * <code>true</code>: the server connects to the client for each transfer (PORT);
	 * <code>false</code>: the client connects to the server (PASV).
	 */
	private boolean activeServer ;

	/**
	 * Listening socket of the client while the server is to connect (active server).
	 */
	private ServerSocket dataServerSocket ;

	/**
	 * Connects to the FTP server and reads its greeting.
	 * @param hostName
	 *        Host name or address, optionally followed by ":port" (default port 21).
	 * @param printWriterForTrace
	 *        Trace output.
	 */
	public FtpClientProtocol( String hostName, PrintWriter printWriterForTrace )
		    throws IOException
	{
		int colon = hostName.lastIndexOf( ':' ) ;
		if ( colon > 0 && colon == hostName.indexOf( ':' ) )
		{
			this.hostName = hostName.substring( 0, colon ) ;
			this.port = Integer.parseInt( hostName.substring( colon + 1 ).trim() ) ;
		}
		else
		{
			this.hostName = hostName ;
			this.port = SERVER_PROCESS_PORT ;
		}
		this.trace = printWriterForTrace ;
		connect() ;
	}

	/**
	 * Opens the control connection.
	 */
	@Override
	public void connect() throws IOException
	{
		pi = new FtpUserProtocolInterpreter( hostName, port, DEFAULT_TIMEOUT, trace ) ;
		loggedIn = false ;
	}

	/**
	 * Logs out and closes the control connection.
	 */
	@Override
	public void disconnect() throws IOException
	{
		if ( pi == null )
			return ;
		try
		{
			pi.transaction( COMMAND_LOGOUT, new FtpUserProtocolInterpreter.Reply() ) ;
		}
		catch ( IOException e )
		{
			// the connection is closed anyway
		}
		finally
		{
			closeDataConnection() ;
			pi.close() ;
			pi = null ;
			loggedIn = false ;
		}
	}

	/**
	 * Ends the session.
	 */
	public void close() throws IOException
	{
		disconnect() ;
	}

	@Override
	protected void progressListener( int numberOfTransferredBytes )
	{
		// no progress display
	}

	/**
	 * The server opens the data connection to the client (PORT) for each transfer.
	 */
	public void setDataConnectionActiveServer()
	{
		activeServer = true ;
	}

	public void user( String user ) throws IOException
	{
		FtpUserProtocolInterpreter.Reply reply = new FtpUserProtocolInterpreter.Reply() ;
		pi.transaction( COMMAND_USER_NAME, user, reply ) ;
		loggedIn = reply.code == REPLY_USER_LOGGED_IN_PROCEED ;
	}

	public void password( String password ) throws IOException
	{
		FtpUserProtocolInterpreter.Reply reply = new FtpUserProtocolInterpreter.Reply() ;
		pi.transaction( COMMAND_PASSWORD, password, reply ) ;
		loggedIn = reply.code == REPLY_USER_LOGGED_IN_PROCEED
			    || reply.code == REPLY_COMMAND_NOT_IMPLEMENTED_SUPERFLUOUS ;
	}

	public boolean isLoggedIn()
	{
		return loggedIn ;
	}

	/**
	 * Binary transfers (TYPE I).
	 */
	public void setRepresentationTypeImage() throws IOException
	{
		pi.transaction( COMMAND_REPRESENTATION_TYPE, "I", new FtpUserProtocolInterpreter.Reply() ) ;
		setRepresentationType( REPRESENTATIONTYPE_IMAGE ) ;
	}

	public void changeWorkingDirectory( String path ) throws IOException
	{
		pi.transaction( COMMAND_CHANGE_WORKING_DIRECTORY, path, new FtpUserProtocolInterpreter.Reply() ) ;
	}

	/**
	 * Full name of the working directory (PWD), as quoted in the reply.
	 */
	public String printWorkingDirectory() throws IOException
	{
		FtpUserProtocolInterpreter.Reply reply = new FtpUserProtocolInterpreter.Reply() ;
		pi.transaction( COMMAND_PRINT_WORKING_DIRECTORY, reply ) ;
		return reply.text.substring( reply.text.indexOf( '"' ) + 1, reply.text.lastIndexOf( '"' ) ) ;
	}

	/**
	 * Reads the listing (LIST) of the working directory.
	 * The whole listing is read before return, so the control connection is free again.
	 */
	public DirectoryListingEnumeration createDirectoryListingEnumeration()
		    throws IOException
	{
		final ArrayList<String> lines = new ArrayList<String>() ;
		openDataConnection( COMMAND_LIST, null ) ;
		try
		{
			DirectoryListingEnumeration e = super.createDirectoryListingEnumeration() ;
			while ( e.hasMoreElements() )
				lines.add( e.nextElement() ) ;
		}
		finally
		{
			closeDataConnection() ;
		}
		completeTransfer() ;

		final Iterator<String> it = lines.iterator() ;
		return new DirectoryListingEnumeration()
		{
			public boolean hasMoreElements()
			{
				return it.hasNext() ;
			}

			public String nextElement()
			{
				return it.hasNext() ? it.next() : null ;
			}
		} ;
	}

	/**
	 * Downloads the remote file into the stream.
	 * @return Transferred bytes.
	 */
	public int download( OutputStream out, String fileName )
		    throws IOException, InterruptedException
	{
		return retrieve( out, fileName, -1 ) ;
	}

	/**
	 * Downloads the remote file from byte position startPos on (REST).
	 * @return Transferred bytes.
	 */
	public int downloadRestart( OutputStream out, String fileName, int startPos )
		    throws IOException, InterruptedException
	{
		return retrieve( out, fileName, startPos ) ;
	}

	/**
	 * Uploads the stream into the remote file (STOR).
	 * @return Transferred bytes.
	 */
	public int upload( InputStream in, String fileName )
		    throws IOException, InterruptedException
	{
		int bytes ;
		openDataConnection( COMMAND_STORE, fileName ) ;
		try
		{
			bytes = upload( in ) ;
		}
		finally
		{
			closeDataConnection() ;
		}
		completeTransfer() ;
		return bytes ;
	}

	public boolean rename( String oldName, String newName ) throws IOException
	{
		FtpUserProtocolInterpreter.Reply reply = new FtpUserProtocolInterpreter.Reply() ;
		pi.transaction( COMMAND_RENAME_FROM, oldName, reply ) ;
		if ( reply.code != REPLY_REQUEST_PENDING_FURTHER_INFORMATION )
			return false ;
		pi.transaction( COMMAND_RENAME_TO, newName, reply ) ;
		return reply.code == REPLY_REQUEST_FILE_COMPLETED ;
	}

	public boolean deleteFile( String fileName ) throws IOException
	{
		FtpUserProtocolInterpreter.Reply reply = new FtpUserProtocolInterpreter.Reply() ;
		pi.transaction( COMMAND_DELETE, fileName, reply ) ;
		return reply.code == REPLY_REQUEST_FILE_COMPLETED ;
	}

	public boolean deleteDir( String dirName ) throws IOException
	{
		FtpUserProtocolInterpreter.Reply reply = new FtpUserProtocolInterpreter.Reply() ;
		pi.transaction( COMMAND_REMOVE_DIRECTORY, dirName, reply ) ;
		return reply.code == REPLY_REQUEST_FILE_COMPLETED ;
	}

	public boolean makeDir( String dirName ) throws IOException
	{
		FtpUserProtocolInterpreter.Reply reply = new FtpUserProtocolInterpreter.Reply() ;
		pi.transaction( COMMAND_MAKE_DIRECTORY, dirName, reply ) ;
		return reply.code == REPLY_PATHNAME_CREATED ;
	}

	private int retrieve( OutputStream out, String fileName, int startPos )
		    throws IOException, InterruptedException
	{
		int bytes ;
		if ( startPos >= 0 )
		{
			openDataConnection( COMMAND_RETRIEVE, fileName, Integer.toString( startPos ) ) ;
		}
		else
		{
			openDataConnection( COMMAND_RETRIEVE, fileName ) ;
		}
		try
		{
			bytes = download( out ) ;
		}
		finally
		{
			closeDataConnection() ;
		}
		completeTransfer() ;
		return bytes ;
	}

	private void openDataConnection( String command, String argument ) throws IOException
	{
		openDataConnection( command, argument, null ) ;
	}

	/**
	 * Prepares the data connection, sends the command (after REST restartPos, if given) and
	 * hands the connected data socket to the data transfer process.
	 */
	private void openDataConnection( String command, String argument, String restartPos )
		    throws IOException
	{
		FtpUserProtocolInterpreter.Reply reply = new FtpUserProtocolInterpreter.Reply() ;
		Socket socket = null ;
		try
		{
			if ( activeServer )
			{
				dataServerSocket = new ServerSocket( 0 ) ;
				dataServerSocket.setSoTimeout( pi.getTimeout() ) ;
				pi.transaction( COMMAND_DATA_PORT, getDataPortArgument( dataServerSocket ), reply ) ;
			}
			else
			{
				pi.transaction( COMMAND_PASSIVE, reply ) ;
				int start = reply.text.indexOf( '(' ) ;
				int end = reply.text.indexOf( ')', start + 1 ) ;
				String portArgument = ( start >= 0 && end > start ) ? reply.text.substring( start + 1, end )
					    : reply.text.trim() ;
				StringBuffer hostAddress = new StringBuffer() ;
				int dataPort = parsePortArgument( portArgument.trim(), hostAddress ) ;
				socket = new Socket( hostAddress.toString(), dataPort ) ;
			}
			if ( restartPos != null )
			{
				pi.transaction( COMMAND_RESTART, restartPos, reply ) ;
			}
			pi.transaction( command, argument, reply ) ;
			if ( activeServer )
			{
				socket = dataServerSocket.accept() ;
				dataServerSocket.close() ;
				dataServerSocket = null ;
			}
			setSocket( socket ) ;
		}
		catch ( IOException e )
		{
			if ( socket != null && !isSocketOpen() )
				socket.close() ;
			closeDataConnection() ;
			throw e ;
		}
	}

	private void closeDataConnection() throws IOException
	{
		if ( dataServerSocket != null )
		{
			dataServerSocket.close() ;
			dataServerSocket = null ;
		}
		if ( isSocketOpen() )
			closeSocket() ;
	}

	/**
	 * Reads the server's reply closing a transfer (226 or 250).
	 */
	private void completeTransfer() throws IOException
	{
		pi.getReply( new FtpUserProtocolInterpreter.Reply() ) ;
	}
}
