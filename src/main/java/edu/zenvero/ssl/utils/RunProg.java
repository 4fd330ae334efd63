package edu.zenvero.ssl.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Execute an external program and waits for it to complete (exits).
 * Standard output and standard error are written to the given files.
 */
public class RunProg implements Runnable
{
	private final String[] command;
	private final File     outputFile;
	private final File     errorFile;
	private RuntimeException runtimeException;
	private int            exitValue;
	private volatile IOException errorStreamException;
	
	/**
	 * 
	 * @param command the program name and its arguments
	 * @param output the file for the stream with output information
	 * @param error the file for the stream with error information
	 */
	public RunProg(String[] command, File output, File error)
	{
		this.command    = Objects.requireNonNull(command);
		this.outputFile = output;
		this.errorFile  = error;
	}

	@Override
	public void run()
   	{
    	exitValue = 0;
    	errorStreamException = null;
     	
	    Runtime rt = Runtime.getRuntime();
	    
	    BufferedOutputStream os = null;
	    Process pr = null;
	    try
	    {
	    	// Both output streams must be drained or the child can block on a full pipe and never
	    	// exit.
	    	pr = rt.exec(command);
	     
	    	InputStream isOut = pr.getInputStream();
	    	final InputStream isErr = pr.getErrorStream();
	    	final Process proc = pr;
	    	// Standard error is drained on its own thread, so a child writing heavily to either
	    	// stream cannot stall. A stream without a file is read and discarded.
	    	Thread errThread = new Thread(new Runnable()
	    	{
	    		public void run()
	    		{
	    			try { copy(isErr, errorFile); }
	    			catch (IOException ex) { errorStreamException = ex; proc.destroy(); }
	    		}
	    	});
	    	errThread.start();
	    	byte[]  outBuffer = new byte[5000];
	    	int     nOut = 0;
	    	while (nOut >= 0)
	    	{
	    		nOut = isOut.read(outBuffer);
	    		if (nOut > 0 && outputFile != null)
	    		{
	    			// Files are opened lazily, so a stream that produces no bytes leaves
	    			// no file behind.
	    			if (os == null) { os = new BufferedOutputStream(new FileOutputStream(outputFile)); }
	    			os.write(outBuffer, 0, nOut);
	    		}
	    	}
	    	errThread.join();
	    	if (errorStreamException != null) { throw errorStreamException; }
	    	exitValue = pr.waitFor();
	    	
	    } catch (IOException e) 
	    { 
	    	exitValue = -1;
	    	e.printStackTrace();
	    } catch (InterruptedException e) 
	    { 
	    	exitValue = -1;
	    	Thread.currentThread().interrupt();
	    	e.printStackTrace();
	    }
	    catch (RuntimeException ex)
	    { runtimeException = ex; throw ex; }
	    finally
	    {
	    	// destroy runs even after a normal exit, freeing the process handle and its streams.
	    	if (pr != null) { pr.destroy(); }
	    	if (os != null) { try { os.close(); } catch(IOException ex) { ex.printStackTrace(); } }
	    }
    }
	
	public RuntimeException getRuntimeException() { return runtimeException; }

	public int getExitValue() { return exitValue; }

	/** Copies the stream to the file, created on the first byte; without a file the bytes are discarded. */
	private static void copy(InputStream in, File file) throws IOException
	{
		byte[] buffer = new byte[5000];
		BufferedOutputStream out = null;
		try
		{
			int n;
			while ((n = in.read(buffer)) >= 0)
			{
				if (n > 0 && file != null)
				{
					if (out == null) { out = new BufferedOutputStream(new FileOutputStream(file)); }
					out.write(buffer, 0, n);
				}
			}
		}
		finally
		{
			if (out != null) { out.close(); }
		}
	}

	
}
