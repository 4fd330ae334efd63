/*
 * Turns reply digits and reply codes into fixed uppercase labels for trace output, using only
 * static methods over the shared constants, and the private constructor keeps the class from being
 * instantiated. The digit methods expect digit characters, as getOneReply stores them, while
 * replyCodeToString expects the parsed int code, so the two kinds of input must not be swapped.
 */
package FTP;

public class FtpProtocolDebugTracer implements FtpProtocolConstants {

	private FtpProtocolDebugTracer() {}

	/**
	 * The int parameter is matched against byte constants holding characters, so callers must pass
	 * the character code: '2' (50) gives POSITIVE COMPLETION, while the number 2 reaches the
	 * default label.
	 */
	public static final String firstReplyDigitToString ( int firstDigit ) 
	{
		switch ( firstDigit ) {
			case REPLYFIRSTDIGIT_POSITIVE_PRELIMINARY:
				return "POSITIVE PRELIMINARY" ;
			case REPLYFIRSTDIGIT_POSITIVE_COMPLETION:
				return "POSITIVE COMPLETION" ;
			case REPLYFIRSTDIGIT_POSITIVE_INTERMEDIATE:
				return "POSITIVE INTERMEDIATE" ;
			case REPLYFIRSTDIGIT_TRANSIENT_NEGATIVE_COMPLETION:
				return "TRANSIENT NEGATIVE COMPLETION" ;
			case REPLYFIRSTDIGIT_PERMANENT_NEGATIVE_COMPLETION:
				return "PERMANENT NEGATIVE COMPLETION" ;

			default:
				return "ERROR!!! Unknown first digit";
		}
	}

	/**
	 * Uses the same character convention: '3' (51) gives AUTHENTICATION AND ACCOUNTING, and
	 * anything outside '0' to '5' reaches the default.
	 */
	public static final String secondReplyDigitToString ( int secondDigit ) 
	{
		switch ( secondDigit ) {
			case REPLYSECONDDIGIT_SYNTAX:
				return "SYNTAX" ;
			case REPLYSECONDDIGIT_INFORMATION:
				return "INFORMATION" ;
			case REPLYSECONDDIGIT_CONNECTIONS:
				return "CONNECTIONS" ;
			case REPLYSECONDDIGIT_AUTHENTICATION_AND_ACCOUNTING:
				return "AUTHENTICATION AND ACCOUNTING" ;
			case REPLYSECONDDIGIT_UNSPECIFIED:
				return "UNSPECIFIED" ;
			case REPLYSECONDDIGIT_FILE_SYSTEM:
				return "FILE SYSTEM" ;

			default:
				return "ERROR!!! Unknown first digit";
		}
	}

	/**
	 * Each case is a whole three-digit code and the digits are not examined separately; any code
	 * not listed, such as 100 or 999, returns the fixed unknown-code label instead of throwing.
	 */
	public static final String replyCodeToString ( int code ) 
	{
		switch ( code ) {
			case REPLY_COMMAND_OK:
				return "COMMAND OK" ;
			case REPLY_COMMAND_UNKNOWN:
				return "COMMAND UNKNOW" ;
			case REPLY_COMMAND_INVALID_PARAMETER:
				return "COMMAND INVALID PARAMETER:" ;
			case REPLY_COMMAND_NOT_IMPLEMENTED:
				return "COMMAND NOT IMPLEMENTED" ;
			case REPLY_COMMAND_NOT_IMPLEMENTED_SUPERFLUOUS:
				return "COMMAND NOT IMPLEMENTED SUPERFLUOUS FOR SITE" ;
			case REPLY_COMMAND_NOT_IMPLEMENTED_FOR_THIS_PARAMETER:
				return "COMMAND NOT IMPLEMENTED FOR THIS PARAMETER" ;
			case REPLY_COMMAND_BAD_SEQUENCE:
				return "COMMAND BAD SEQUENCE" ;

			case REPLY_RESTART_MARKER:
				return "RESTART MARKER" ;

			case REPLY_STATUS_SYSTEM_OR_SYSTEM_HELP:
				return "STATUS SYSTEM OR SYSTEM HELP" ;
			case REPLY_STATUS_DIRECTORY:
				return "STATUS DIRECTORY" ;
			case REPLY_STATUS_FILE:
				return "STATUS FILE" ;
			case REPLY_HELP_MESSAGE:
				return "HELP MESSAGE" ;
			case REPLY_NAME_SYSTEM_TYPE:
				return "NAME SYSTEM TYPE" ;

			case REPLY_SERVICE_READY_IN_NNN_MINUTES:
				return "SERVICE READY IN NNN MINUTES" ;
			case REPLY_SERVICE_READY_FOR_NEW_USER:
				return "SERVICE READY FOR NEW USER" ;
			case REPLY_SERVICE_CLOSING_CONTROL_CONNECTION:
				return "SERVICE CLOSING CONTROL CONNECTION" ;
			case REPLY_SERVICE_NOT_AVAILABLE_CLOSING_CONNECTION:
				return "SERVICE NOT AVAILABLE CLOSING CONNECTION" ;

			case REPLY_DATA_CONNECTION_OPEN_TRANSFER_STARTING:
				return "DATA CONNECTION OPEN TRANSFER STARTING" ;
			case REPLY_DATA_CONNECTION_OPEN_NO_TRANSFER_YET:
				return "DATA CONNECTION OPEN NO TRANSFER YET" ;
			case REPLY_DATA_CONNECTION_CANNOT_OPEN:
				return "DATA CONNECTION CANNOT OPEN" ;
			case REPLY_DATA_CONNECTION_CLOSING_AFTER_SUCCESS:
				return "DATA CONNECTION CLOSING AFTER SUCCESS" ;
			case REPLY_DATA_CONNECTION_CLOSED_TRANSFER_ABORTED:
				return "DATA CONNECTION CLOSED TRANSFER ABORTED" ;
			// 227 is the reply whose text holds the passive-mode host and port numbers; the label
			// keeps their placeholder names.
			case REPLY_ENTERING_PASSIVE_MODE_H1_H2_H3_H4_P1_P2:
				return "ENTERING PASSIVE MODE H1 H2 H3 H4 P1 P2" ;

			case REPLY_USER_LOGGED_IN_PROCEED:
				return "USER LOGGED IN PROCEED" ;
			case REPLY_USER_NOT_LOGGED_IN:
				return "USER NOT LOGGED IN" ;

			case REPLY_USER_NAME_OKAY_NEED_PASSWORD:
				return "USER NAME OKAY NEED PASSWORD" ;
			case REPLY_ACCOUNT_NEEDED_FOR_LOGIN:
				return "ACCOUNT NEEDED FOR LOGIN" ;
			case REPLY_ACCOUNT_NEEDED_FOR_STORING_FILES:
				return "ACCOUNT NEEDED FOR STORING FILES" ;

			case REPLY_PATHNAME_CREATED:
				return "PATHNAME CREATED" ;

			case REPLY_REQUEST_FILE_OK_OPEN_DATA_CONNECTION:
				return "REQUEST FILE OK OPEN DATA CONNECTION" ;
			case REPLY_REQUEST_FILE_COMPLETED:
				return "REQUEST FILE COMPLETED" ;
			case REPLY_REQUEST_PENDING_FURTHER_INFORMATION:
				return "REQUEST PENDING FURTHER INFORMATION" ;
			case REPLY_REQUEST_FAILED_FILE_UNAVAILABLE:
				return "REQUEST FAILED FILE UNAVAILABLE" ;

			case REPLY_ERROR_FILE_UNAVAILABLE_OR_NO_ACCESS:
				return "ERROR FILE UNAVAILABLE OR NO ACCESS" ;
			case REPLY_ABORTED_LOCAL_ERROR_IN_PROCESSING:
				return "ABORTED LOCAL ERROR IN PROCESSING" ;
			case REPLY_ABORTED_PAGE_TYPE_UNKNOWN:
				return "ABORTED PAGE TYPE UNKNOWN" ;
			case REPLY_ERROR_INSUFFICIENT_STORAGE_SPACE:
				return "ERROR INSUFFICIENT STORAGE SPACE" ;
			case REPLY_ERROR_EXCEEDED_STORAGE_ALLOCATION_FOR_DIRECTORY:
				return "EXCEEDED STORAGE ALLOCATION FOR DIRECTORY" ;
			case REPLY_ERROR_FILE_NAME_NOT_ALLOWED:
				return "ERROR FILE NAME NOT ALLOWED" ;

			default:
				return "ERROR UNKNOWN FTP reply code" ;
		}
	}

}
