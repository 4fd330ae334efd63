package General;

import edu.zenvero.ssl.utils.Formatter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Exec {
	/**
	 * Returned in place of a process exit value; isExternalError separates them from real exit
	 * codes.
	 */
	public static final int 
		PROGRAM_HUNG_ERROR = -999999,
		IO_ERROR = -999998;
	private static final Runtime rt = Runtime.getRuntime();
	/**
	 * Resolved once, when the class loads.
	 */
	private static final File wDir = new File(CommonConst.getWorkingDir());
	private final String fullExeName;
	private final int waitTimeInMillisec;
	private final String paramDefault;
	private final String exeName;

	public Exec(String fullExeName, int waitTimeInMillisec) {
		this(fullExeName, waitTimeInMillisec, "");
	}
	
	public Exec(String fullExeName, int waitTimeInMillisec, String paramDefault) {
		this.fullExeName = fullExeName;
		this.waitTimeInMillisec = waitTimeInMillisec;
		this.paramDefault = paramDefault;
		exeName = new File(fullExeName).getName();
	}
	
	public int run() {
		return run(null);
	}
	
	public int run(String param) {
		return run(param, wDir);
	}
	
	/**
	 * Runs the program and waits until it finishes or the wait time is exceeded.
	 * @param params either null (default parameters are used), or a string, or
	 * 		an array of string tokens
	 * @return the program exit value, PROGRAM_HUNG_ERROR or IO_ERROR
	 */
	public int run(Object params, File workingDir) {
		if (params != null && 
				!(params instanceof String) && !(params instanceof String[])) {
			throw new IllegalArgumentException(
					"params is type of " + params.getClass().getName() +
					", but should be either " + String.class + " or " + String[].class);
		}
		String strParams = null;
		String[] paramTokens = null;
		if (params == null) {
			strParams = paramDefault;
		}
		else if (params instanceof String) {
			strParams = (String)params;
		}
		else {
			paramTokens = (String[])params;
		}
		int exitValue = 0;
		Process proc = null;					
		long execTime = 0;
		try {
			// Runtime.exec(String) splits the command on whitespace, so an argument containing
			// spaces needs the array form. An empty default keeps that form, so a program path
			// with spaces still starts.
			if (params instanceof String || (strParams != null && !strParams.equals("")))
				proc = rt.exec(fullExeName + 
						(strParams.equals("") ? "" : " ") + strParams, null, workingDir);
			else {
				String[] allTokens;
				// An empty token array runs the program with no arguments.
				if (paramTokens == null || paramTokens.length == 0) {
					allTokens = new String[] {fullExeName};
				}
				else {
					allTokens = new String[1 + paramTokens.length];
					allTokens[0] = fullExeName;
					for (int i=0; i<paramTokens.length; i++)
						allTokens[i+1] = paramTokens[i];
				}
				proc = rt.exec(allTokens, null, workingDir);			 
			}
			// Both output streams are read and discarded, so a program that prints much cannot block
			// on a full pipe and be taken for hung.
			for (final InputStream is : new InputStream[] {proc.getInputStream(), proc.getErrorStream()})
				new Thread(() -> { try { is.transferTo(OutputStream.nullOutputStream()); } catch (IOException e) {} }).start();
			// exitValue throws IllegalThreadStateException while the process runs, so it is polled
			// every 200 ms. The timeout counts sleeps, not wall time. With 1000 ms it gives up
			// after the sixth sleep, when execTime reaches 1200.
			while (true) {
				try {
					exitValue = proc.exitValue();
					break;
				}
				catch (IllegalThreadStateException ex) {
					try {
						Thread.sleep(200);
					}
					catch (InterruptedException exc)	{}
					execTime += 200;
					if (execTime > waitTimeInMillisec) {
						exitValue = PROGRAM_HUNG_ERROR;
						// print a message in any case
						Util.showError(
								Formatter.format("%s is killed because running more than %6.3f sec", 
								exeName, waitTimeInMillisec/1000.));
						break;
					}
				}
			}
		}
		catch (IOException ex) {
			// print stack trace in any case
			Util.printThreadStackTrace(ex);
			exitValue = IO_ERROR;
		}
		finally {
			// Always destroyed, which kills a program still running after the timeout.
			if (proc != null)
				proc.destroy();							
		}	
		return exitValue;
	}
	
	/**
	 * True for every real exit value, including nonzero ones; false only for the two sentinels.
	 */
	public static boolean isExternalError(int errorCode) {
		if (errorCode == IO_ERROR ||
				errorCode == PROGRAM_HUNG_ERROR)
			return false;
		else
			return true;			
	}

}
