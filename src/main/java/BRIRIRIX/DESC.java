/*
 * Console entry point for the DESC emulator. main reads the -sd and -h options, sets up constants,
 * a temp directory and the BRIRIRIX forge, then builds control parameters in ESC emulation mode
 * and hands them to the constructor. The constructor puts the parameters in console and batch mode
 * and runs the processor. Bad options or -h print usage and wait for Enter before the process
 * exits.
 */
package BRIRIRIX;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import General.CommandLineParam;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.constants.IxreDorEnv;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

public class DESC {

	public DESC(final BRIRIRIX_ControlPar cp) {

		final DESC_Processor processor = new DESC_Processor(
			cp);

		// The flags are set after the processor is built but before runConsoleMode starts.
		cp.setConsoleMode(true);
		cp.setBatchMode(true);

		try {
			// An interrupt is only printed; the constructor then returns.
			processor.runConsoleMode();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}

	}


	static public void main(final String[] args) {

		setStartModes(args);

		SetConst.set();

		// Temp files go to a DESC subfolder of the JVM temp directory.
		Const.setTempDir(new File (System.getProperty("java.io.tmpdir"), "DESC").getPath());
		
		// The BRIRIRIX forge must be registered before the control parameters are built.
		AppSpecificForge.setApplicationSpecificForge( new BRIRIRIXSpecificForge());
		
		
		new DESC(
		  new BRIRIRIX_ControlPar(
			args,
			IxreDorEnv.ESC_EMUL,
			Const.getFullRunningModeMask())
		);

	}

    //-----------------------------------------------------------------------------------                                 
    private static void setStartModes(final String[] args) {

        final CommandLineParam commandLineParam = new CommandLineParam(args);

        String errMsg = null;

        if (commandLineParam.isKeyExists("sd")) {
            String shareDir = commandLineParam.getKeyValue("sd");
            if (shareDir == null) {
                errMsg = "key sd must be followed by value: -sd:<value>";
            } else {
                // An existing directory is stored by its canonical path; a missing one or an
                // IOException sets errMsg, and the share directory is then left unset.
                if ((new File(shareDir)).isDirectory())
                    try {
                        shareDir = (new File(shareDir)).getCanonicalPath();
                    } catch (final IOException e) {
                        errMsg = e.toString();
                    }
                else errMsg = "Illegal directory " + shareDir + " does not exist";
            }
            if (errMsg == null)
                Const.setShareResourcesDir(shareDir);
        }

        



        // The exit code is 1 after an option error and 0 for -h alone.
        if ((errMsg != null) || commandLineParam.isKeyOnlyExists("h"))
            showHelpAndExit(errMsg);

    }

    // ----------------------------------------------------------

    private static void showHelpAndExit(final String errMsg) {
        int errCode = 0;
        if (errMsg != null) {
            System.out.println(errMsg);
            System.out.println();
            errCode = 1;
        }
        
        System.out.println("Sample calls:");
        System.out.println();
        System.out.println("DESC.exe");
        System.out.println("DESC.exe -sd:<share resources dir>");
        System.out.println();


        
        System.out
                .println("-sd         Shared resources directory, such as UDD-files, URSI data and so on");
        System.out.println("-h          print this help and terminate");
        System.out.println();
        printMessageAndExit(null, errCode);
    }

    private static void printMessageAndExit(final String msg, final int errCode) {
        if (msg != null)
            System.out.println(msg);
        System.out.print("type <Enter> key to exit");

        // Closing the Scanner also closes System.in, which is harmless because the process exits
        // next.
        try (Scanner sc = new Scanner(System.in)) {
            sc.nextLine();
        }
        
        System.exit(errCode);
    }

}
