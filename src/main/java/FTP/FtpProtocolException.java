package FTP;

import java.net.ProtocolException;

/**
 * Carries the numeric FTP reply code along with the server's text, so callers can branch on the
 * code and not on the message.
 */
public class FtpProtocolException extends ProtocolException
{
	// the ftp error reply code(XXX from "XXX text")
	// values are constants from FtpProtocolConstants interface
	private transient int ftpReplyCode ;
	
	public FtpProtocolException( int ftpReplyCode, String message ) 
	{
		// invoke superclass constructor
		super ( message ) ;
		
		// save reply code
		this.ftpReplyCode = ftpReplyCode ;
		
	}

	public FtpProtocolException( int ftpReplyCode) 
	{
		this ( ftpReplyCode,  "FtpProtocolException ???" ) ;
	}

	public int getReplyCode()
	{
		return ftpReplyCode ;
	}
	
	
	
}
