/*
 * The program's entry point. It parses the command line, sets constants and an optional shared
 * resources directory, and exits with status 1 when the UDD directory is missing. It then installs
 * the application forge and control parameters. Depending on -c, it opens MainFrame or runs
 * MainProcess in batch mode on a new thread. Any Throwable in main prints a stack trace, pauses
 * 1.5 s and exits with status 1.
 */
package DalveMex;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import General.CommandLineParam;
import General.CommonConst;
import General.JavaConsole;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.constants.IxreDorEnv;

import java.io.File;
import java.io.IOException;

public class DalveMex_2
{
	
	/**
	 * This array is parallel with KEY_TYPES by index. For example, "c" at index 1 is KEY_ONLY and
	 * "sd" at index 0 is VALUE_ONLY.
	 */
	private static final String KEYS[] = {
		"sd", "c", "i", "m", "p", "h"
	};
	private static final CommandLineParam.KeyType[] KEY_TYPES = {
		CommandLineParam.KeyType.VALUE_ONLY,
		CommandLineParam.KeyType.KEY_ONLY,
		CommandLineParam.KeyType.VALUE_ONLY,
		CommandLineParam.KeyType.VALUE_ONLY,
		CommandLineParam.KeyType.VALUE_ONLY,
		CommandLineParam.KeyType.KEY_ONLY
	};
	
	static
	{
		// Class loading fails if the arrays differ in length. Only the lengths are checked, not
		// whether each key lines up with its type.
		if ( KEYS.length != KEY_TYPES.length )
			throw new RuntimeException( "KEYS.length != KEY_TYPES.length" );
	}
	
	/**
	 * Both values are set by setStartModes before main builds DalveMex_2, which reads consoleMode.
	 */
	private static String shareDir;
	private static boolean consoleMode;
	
	/**
	 * @param cp DalveMex_ControlPar
	 */
	public DalveMex_2(DalveMex_ControlPar cp) throws IOException
	{
        cp.setConsoleMode( consoleMode );
        
        if ( !cp.isConsoleMode() )
          new MainFrame( cp, new JavaConsole( true ) );
        else
        {
          // Console mode always runs in batch and starts MainProcess with null as its second
          // argument.
          cp.setBatchMode( true );
          new Thread(
            new MainProcess( cp, null ) ).start();
        }
		
	}
    
	public static void main(String[] args)
	{
		try
		{
			// The log name comes out as "DalveMex.log", from APPLICATION_NAME and LOG_EXT.
			Util.redirectToFile( DalveMexConstants.APPLICATION_NAME + "." + DalveMexConstants.LOG_EXT, true, true );
			setStartModes( args );

			BRIRIRIX.SetConst.set();
			SetConst.set();
			
			// This runs after both SetConst calls, so the -sd directory is set last.
			if ( shareDir != null )
				Const.setShareResourcesDir( shareDir );
			
			// The check must follow the -sd step because it looks under the shared resources
			// directory.
			String errMsg = checkWorkEnviroment();
			if ( errMsg != null )
				Util.printMessageAndExit( errMsg, 1 );
			
			AppSpecificForge.setApplicationSpecificForge( new BRIRIRIXSpecificForge() );
			new BRIRIRIX_ControlPar( new String[0], IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask() );
			// The full args go to DalveMex_ControlPar. The -m, -i and -p keys are only validated
			// here, not read.
			new DalveMex_2( new DalveMex_ControlPar(args) );
		}
		catch (Throwable ex)
		{
			Util.printThreadStackTrace( ex );
			
			try
			{
				Thread.sleep( 1500 );
			}
			catch (InterruptedException e)
			{
				// Just ignore it
			}
			
			System.exit( 1 );
		}
	}
	
	/**
	 * The first error found wins. A key-check error leads to the help text, while an -sd or -c
	 * error prints the message and exits with status 1. With no error, -h prints the help.
	 */
	private static void setStartModes(String[] args)
	{
		CommandLineParam commandLineParam = new CommandLineParam( args );
		
		String errMsg = commandLineParam.checkKeyParams( KEYS, KEY_TYPES );
		
		if ( errMsg != null )
			showHelpAndExit( errMsg );
		
		if ( commandLineParam.isKeyExists( "sd" ) )
		{
			shareDir = commandLineParam.getKeyValue( "sd" );
			// For an existing directory, "-sd:data" becomes its absolute canonical path. A path
			// that is not a directory gives an error.
			if ( new File( shareDir ).isDirectory() )
			{
				try
				{
					shareDir = new File( shareDir ).getCanonicalPath();
				}
				catch (IOException e)
				{
					errMsg = e.toString();
				}
			}
			else
				errMsg = "Illegal directory " + shareDir + " does not exist";
		}
		
		// The errMsg == null guard keeps an -sd error from being overwritten.
		if ( errMsg == null && commandLineParam.isKeyExists( "c" ) )
		{
			if ( commandLineParam.getKeyValue( "c" ) != null )
				errMsg = "options -c should not have value";
			else
				consoleMode = true;
		}
		
		if ( errMsg != null )
			Util.printMessageAndExit( errMsg, 1 );
		else if ( commandLineParam.isKeyOnlyExists( "h" ) )
			showHelpAndExit( null );
	}

    private static String checkWorkEnviroment() {
    	// Looks for a "UDD" subdirectory of the shared resources directory. The error message ends
    	// with CRLF.
    	File uddDir = new File( CommonConst.getShareResourcesDir(), "UDD");
        if (uddDir.exists() && uddDir.isDirectory())
        	return null;
        else
          return "UDD directory doesn't exist, " + uddDir.getPath() + "\r\n";
    }
    	
 
	/**
	 * Prints the optional error, then the usage text, and exits with status 1 even for -h. The
	 * mode list uses a 12-space indent to line up under the text after "-m".
	 */
	private static void showHelpAndExit(String errMsg)
	{
		if ( errMsg != null )
		{
			System.out.println( errMsg );
			System.out.println();
		}

		System.out.println( "Sample calls: " );
		System.out.println();
		System.out.println( "DalveMex.exe -m:f" );
		System.out.println( "DalveMex.exe -c -m:rr");
		System.out.println( "DalveMex.exe -sd:dir -m:lr" );
		System.out.println();
		System.out.println( "-m          mode of works,\n"
			+ DalveMexConstants.getModeDesc("            ") );
		System.out.println( "-c          console mode, does not compatible with -pt" );
		System.out.println( "-sd:dir     Shared resources directory, such as UDD-files, URSI data and so on" );
		System.out.println( "-i:ini_file ini-file, by default DalveMex.ini is used" );
		System.out.println( "-p:pass     password for DIDB" );
		System.out.println( "-h          print this help and terminate" );
		System.out.println();

		Util.printMessageAndExit( null, 1 );
	}

}
