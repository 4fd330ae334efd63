package FTP;

/**
 * Contract checks of the FTP classes: pre-conditions of a call (pre), the state inside a method
 * (check) and the results of a call (post). A failed check throws an unchecked exception.
 */
final class Assert
{
	private Assert() {}

	public static void pre( boolean condition )
	{
		pre( condition, "pre-condition failed" ) ;
	}

	public static void pre( boolean condition, String message )
	{
		// A failed pre-condition is the caller's fault, so it throws IllegalArgumentException.
		if ( !condition )
			throw new IllegalArgumentException( message ) ;
	}

	public static void check( boolean condition )
	{
		check( condition, "check failed" ) ;
	}

	public static void check( boolean condition, String message )
	{
		if ( !condition )
			throw new IllegalStateException( message ) ;
	}

	public static void post( boolean condition )
	{
		post( condition, "post-condition failed" ) ;
	}

	public static void post( boolean condition, String message )
	{
		// check and post throw the same type, so only the message tells them apart.
		if ( !condition )
			throw new IllegalStateException( message ) ;
	}
}
