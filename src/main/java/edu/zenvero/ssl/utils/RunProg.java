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
     	
	    Runtime rt = Runtime.getRuntime();
	    
	    BufferedOutputStream os = null;
	    BufferedOutputStream es = null;
	    Process pr = null;
	    try
	    {
	    	// Both output streams must be drained or the child can block on a full pipe and never
	    	// exit.
	    	pr = rt.exec(command);
	     
	    	InputStream isOut = pr.getInputStream();
	    	InputStream isErr = pr.getErrorStream();
	    	if (outputFile != null || errorFile != null)
	    	{
	    		byte[]  outBuffer = null;
	    		byte[]  errBuffer = null;
	    		int     nOut = 0;
	    		int     nErr = 0;
	    		// -1 marks a stream that is not read at all, so the loop ends once every captured
	    		// stream reaches end of file.
	    		if (outputFile == null) { nOut = -1; }
	    		else                    { outBuffer = new byte[5000]; }
	    		if (errorFile == null)  { nErr = -1; }
	    		else                    { errBuffer = new byte[5000]; }
	    		 
	    		// Reads alternate between the blocking streams, so a child writing heavily to the
	    		// unread one can still stall.
	    		while (nOut >= 0 || nErr >= 0)
	    		{
	    			if (outputFile != null && nOut >= 0)
	    			{
	    				nOut = isOut.read(outBuffer);
	    				if (nOut > 0) 
	    				{
	    					// Files are opened lazily, so a stream that produces no bytes leaves
	    					// no file behind.
	    					if (os == null) { os = new BufferedOutputStream(new FileOutputStream(outputFile)); } 
	    					os.write(outBuffer, 0, nOut); 
	    				}
	    			}
	
	    			if (errorFile != null && nErr >= 0)
	    			{
	    				nErr = isErr.read(errBuffer);
	    				if (nErr > 0) 
	    				{ 
	    					if (es == null) { es = new BufferedOutputStream(new FileOutputStream(errorFile)); }	    			
	    					es.write(errBuffer, 0, nErr); 
	    				}
	    			}
	    		}
	    	}
	    	exitValue = pr.waitFor();
	    	
	    } catch (IOException e) 
	    { 
	    	e.printStackTrace();
	    } catch (InterruptedException e) 
	    { 
	    	e.printStackTrace();
	    }
	    catch (RuntimeException ex)
	    { runtimeException = ex; throw ex; }
	    finally
	    {
	    	// destroy runs even after a normal exit, freeing the process handle and its streams.
	    	if (pr != null) { pr.destroy(); }
	    	if (os != null) { try { os.close(); } catch(IOException ex) { ex.printStackTrace(); } }
	    	if (es != null) { try { es.close(); } catch(IOException ex) { ex.printStackTrace(); } }
	    }
    }
	
	public RuntimeException getRuntimeException() { return runtimeException; }

	public int getExitValue() { return exitValue; }

	
}
