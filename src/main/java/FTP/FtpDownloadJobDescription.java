package FTP;

/**
 * Download Job description for one job. Instances of this structure are
 * containers holding all download specific information for easy method
 * passing.
 */
class FtpDownloadJobDescription
{
	// NOTE: Attributes are not private to avoid getter and setter methods.
	
	/** The FTP site. */
	FtpSiteDescription ftpSiteDescription ; 

	/** Remote directory for retrieving contents. */ 
	String remotePathName ;
	
	/** Remote file name. */
	String remoteFileName ;
	
	/** Local destination path name of download. */ 
	String localPathName ;

	/** Local destination file name. */
	String localFileName ;
	
	/** Local temp folder. */
	String tempDirectory ;
	
	/** Local temp file name. */
	String tempFileName ;
	
	// Job flags:
	
	/** Indicates whether the job is stopped. */
	boolean stopped = true ;
	
	/** Indicates job connection state to FTP server. */
	boolean connected = false ;

	/** Is set to <code>true</code> when a stop request appeared. */
	boolean stopInProgress = false ;
}
