package FTP;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Client side of the FTP control connection. It sends one command line at a time and parses the
 * numbered replies.
 */
class FtpUserProtocolInterpreter implements FtpProtocolConstants 
{

	// underlying connecion
	private Socket socket ;

	// streams used to send commands/data to server
	private BufferedWriter out ;

	// stream used to read acknowledgements and data from server
	private BufferedReader in ;

	// printWriter used for debug messages and commands tracing
	private PrintWriter trace ;

    // array of characters read by getReply
	private char[] charArrayReply ;
	
	/**
	 * firstDigit holds the ASCII character of the first code digit. code holds the parsed number,
	 * and text holds the reply text.
	 */
	static public class Reply 
	{
		int firstDigit ;
		int code ;
		String text ;
	}
	
    // string buffer built by getReply. required only for performance
	private StringBuilder replyStringBuffer = new StringBuilder(2000) ;

	//
	// constructors
	//

	public FtpUserProtocolInterpreter(String hostName, int port, PrintWriter	printWriterForTrace) 
	throws UnknownHostException, IOException 	
	{
		Assert.pre( hostName != null ) ;
		Assert.pre( hostName.length() > 0 ) ;
		Assert.pre( port > 0 ) ;
		Assert.pre( printWriterForTrace != null ) ;

		// save the trace output
		trace = printWriterForTrace ;

		// create the socket
		socket = new Socket( hostName, port) ;

		// setup the streams needed by transaction
		try {
			// The control channel carries ASCII text lines.
			out = new BufferedWriter( new OutputStreamWriter( socket.getOutputStream(),"ASCII") ) ;
			in = new BufferedReader( new InputStreamReader( socket.getInputStream(), "ASCII") ) ;
			
		} catch (UnsupportedEncodingException e) {
			
			// log something if encoding not supported (should never happend !)
			System.err.println("UnsupportedEncodingException: "+e.getMessage());
			
			// fall back to default encoding
			out = new BufferedWriter( new OutputStreamWriter( socket.getOutputStream() ) ) ;
			in = new BufferedReader( new InputStreamReader( socket.getInputStream() ) ) ;
		}

		// setup stuff for getReply
		charArrayReply = new char[4] ;

		// sanity check of the reply to the OPEN
		Reply reply = new Reply() ;
		// The server sends its greeting as soon as the socket connects, so it must be read before
		// the first command. Otherwise it would be taken as the reply to that command.
		getReply( reply ) ;
		// A 421 greeting never reaches this check, because getReply throws on any reply whose code
		// starts with 4 or 5.
		Assert.check( reply.code == REPLY_SERVICE_READY_IN_NNN_MINUTES || reply.code == REPLY_SERVICE_READY_FOR_NEW_USER ||
			  		  reply.code == REPLY_SERVICE_CLOSING_CONTROL_CONNECTION || reply.code == REPLY_SERVICE_NOT_AVAILABLE_CLOSING_CONNECTION	);
		return ;
	}

	public FtpUserProtocolInterpreter( 	String hostName, int port, 
										int timeout,
										PrintWriter	printWriterForTrace) 
	throws UnknownHostException, IOException 	
	{
		this ( hostName, port, printWriterForTrace ) ;
		
		// set the timeout
		setTimeout(timeout) ;
		return ;
	}
	
	public void close() throws IOException 
	{
		in.close() ;
		out.close() ;
		socket.close() ;
	}

	private void putCommand(String command, String argument) throws IOException
	{
		  command += (argument != null) ? (" " + argument) : "" ;
		  // Lines end with CRLF. A null argument sends the verb alone.
		  out.write( command + "\r\n" ) ;
	      out.flush();
		  return ;
	}
	
	private void getOneReply( Reply reply )
	throws IOException
	{
    // byte in valid reply code	
		final int CODELENGTH = 3 ;

	// protocol constants
		final byte MULTILINE = (byte)'-' ;
		
		Assert.check( charArrayReply.length == CODELENGTH + 1 ) ;
	
		// A single read may return fewer than 4 characters even when more are on the way. That
		// case is reported as an error and is not retried.
		if ( in.read(charArrayReply, 0, CODELENGTH + 1) != CODELENGTH + 1 ) {
			throw new SocketException ( "Not enough characters from reply code") ;
		}
		
		// The character checks make the per-digit test inside the loop always pass for replies
		// that reach it.
		if (   '1'<=charArrayReply[0]   && charArrayReply[0]<='5' && 
			   '0'<=charArrayReply[1]   && charArrayReply[1]<='5' && 
			   '0'<=charArrayReply[2]   && charArrayReply[2]<='9' 	&& 
			   ( ' ' == charArrayReply[3] || '-' == charArrayReply[3] )) 
	  	{
	  		
			// 1) compute the reply code
	  		reply.firstDigit = charArrayReply[0] ;
			reply.code = 0 ;
			for (int index = 0; index < CODELENGTH; ++index) {
				int value = charArrayReply[index] - '0' ;
				if ( value < 0 || value > 9 ) {
				    String message = "Bad return code from server: "+
				    				 new String(charArrayReply, 0, CODELENGTH ) ;
					throw new FtpProtocolException (	FtpProtocolConstants.REPLY_COMMAND_INVALID_PARAMETER,
														message ) ;
				}
				// For example "550" gives ((5*10)+5)*10+0 = 550.
				reply.code = reply.code * 10 + value ;
			}

			// 2) Now read the reply
			String nextLine = in.readLine() ;

			// 3) compute reply text
			replyStringBuffer.setLength(0) ;
			// Append has already removed the 4-character prefix. If the connection ends here, the
			// literal text "null" is appended.
			replyStringBuffer.append( nextLine ) ;

			// 4) check for multiline reply
			if ( charArrayReply[3] == MULTILINE ) {

		        // search termination string (see RFC)
		        String terminationMarker = new String( charArrayReply, 0,3) + " " ;
		        while((nextLine = in.readLine()) != null) {
		        	if(nextLine.length() >= 4 && nextLine.substring(0,4).equals(terminationMarker)) {
		        		// Keeps the last line with the code removed. The space stays, and the line
		        		// is joined with no newline after the previous one.
		        		replyStringBuffer.append( nextLine.substring(3)) ;
	                	break ;
	              	} else {
		        		replyStringBuffer.append( nextLine + "\n" ) ;
	              	}
				}
		  } 
		  
		  // save reply text
		  reply.text = replyStringBuffer.toString() ;
		  
		  return ;
		  
		} else {
				throw new SocketException( "Invalid reply code from server \"" + 
					 new String( charArrayReply, 0, CODELENGTH +1 )  + "\"") ;
		}
	}
	
	public void getReply( Reply reply )
	throws FtpProtocolException,IOException 
	{  
	    getOneReply( reply )  ;
		// A 120 reply (service ready in nnn minutes) is always followed by another reply, so this
		// reads past it once.
		if ( reply.code == REPLY_SERVICE_READY_IN_NNN_MINUTES ) {
			getOneReply ( reply ) ;
		}
		
	  // check for negative completion replies (4xx, 5xx)
	  if ( reply.firstDigit == REPLYFIRSTDIGIT_TRANSIENT_NEGATIVE_COMPLETION
	  		|| reply.firstDigit == REPLYFIRSTDIGIT_PERMANENT_NEGATIVE_COMPLETION) {
		// Any 4xx or 5xx reply becomes an exception, so callers only ever get back 1xx, 2xx or 3xx
		// replies.
		throw new FtpProtocolException( reply.code, reply.text );
	  }
	  return ;
	}

	public final int getTimeout() throws SocketException 
	{
		return socket.getSoTimeout() ;
	}

	public final void setTimeout(int timeout) throws SocketException 
	{
		// Accepts 0, meaning wait forever, or a value between 100 and 300000 ms with both ends
		// excluded.
		Assert.pre(timeout > 100 && timeout < 5 * 60000 || timeout == 0);
		socket.setSoTimeout(timeout);
		return ;
	}

	public void transaction( String command, String argument, Reply reply )
	throws FtpProtocolException, IOException 
	{
		// sanity checks on parameters
		Assert.pre ( command != null ) ;
		// FTP verbs are three or four letters, which matches the COMMAND_ constants.
		Assert.pre ( command.length() >= 3 && command.length() <= 4 ) ;
	
		putCommand(command, argument);
		getReply(reply);
	}
	
	public void transaction( String command, Reply reply )
	throws FtpProtocolException, IOException 
	{
		transaction ( command, null, reply );
		return ;	
	}
	
}
