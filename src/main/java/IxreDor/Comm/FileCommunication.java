package IxreDor.Comm;

import General.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * Read-only Communication over a file; no output stream and the socket options do nothing.
 */
public class FileCommunication implements Communication {

	private String filename;
	private boolean silentMode;
	private InputStream is;
	
	/**
	 * Returns Communication object based on instance of java.io.FileInputStream,
	 * generated with specified file name.
	 * 
	 * @param filename name of the file (including path) to be opened
	 */
	public FileCommunication(String filename) {
		this(filename, false);
	}

	/**
	 * Returns Communication object based on instance of java.io.FileInputStream,
	 * generated with specified file name.
	 * 
	 * @param filename name of the file (including path) to be opened
	 * @param silentMode if true, no messages are shown
	 */
	public FileCommunication(String filename, boolean silentMode) {
		// The file must exist when built, though it is only opened by connect.
		if (filename == null)
			throw new IllegalArgumentException("filename is null");
		if (!new File(filename).isFile())
			throw new IllegalArgumentException("filename is not a file");
		this.filename = filename;
		this.silentMode = silentMode;
	}
	
	/**
	 * Opens file.
	 * 
	 * @return true if file is opened successfully
	 */
	@Override
	public boolean connect() {
		return connect(0);
	}

	/**
	 * Opens file.
	 * 
	 * @param milliSec ignored
	 * @return true if file is opened successfully
	 */
	@Override
	public boolean connect(int milliSec) {
		boolean result = true;
		try {
			// Reconnecting closes the old stream and rereads the file from the start.
			if (is != null) {
				is.close();
				is = null;
			}
			is = new FileInputStream(filename);
			if (!silentMode)
				Util.showMsg("File " + filename + " is opened for stream input");
		} catch (IOException ex) {
			result = false;
			if (!silentMode)
				Util.showError("File " + filename + " can not be opened: " + ex.getMessage());
		}
		return result;
	}

	@Override
	public InputStream getInputStream() {
		return is;
	}

	@Override
	public OutputStream getOutputStream() {
		// Null, so a framer built on this link cannot write.
		return null;
	}
	
	@Override
	public boolean getDelayControlEnable() {
		return false;
	}

	@Override
	public boolean getNoDelayEnable() throws SocketException {
		return false;
	}


	@Override
	public void setNoDelayEnable(boolean value) throws SocketException {
		// do nothing
	}

	@Override
	public int getTimeout() throws SocketException {
		return 0;
	}

	@Override
	public void setTimeout(int milliSec) throws SocketException {
		// do nothing
	}

	@Override
	public void setRcvBufferSize(int bufferSizeInBytes) {
		// do nothing
	}
	
	@Override
	public void close() {
		// Close errors are ignored and the stream is cleared either way, so close may be called
		// more than once.
		if (is != null) {
			try {
				is.close();
				if (!silentMode)
					Util.showMsg("File " + filename + " is closed for stream input");
			} catch (IOException ex) {
			}
			is = null;
		}
	}
}
