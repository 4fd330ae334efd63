package FTP;

/**
 * FTP download.
 */
public class FtpDownload implements FtpProtocolConstants
{
	/**
	 * FTP Server's current working directory.
	 */
	private String workingDirectory ;

}
