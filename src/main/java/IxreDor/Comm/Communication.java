package IxreDor.Comm;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Byte stream link used by parsers and framers, with connect and socket-style options.
 */
public interface Communication extends Closeable {

	/**
	 * Blocks process until connection is established.
 	 *
	 * @return true if connection succeeds, else false if timeout occurs or if it fails.
	 */
	public boolean connect();

	/**
	 * Blocks process waiting to establish connection.
	 *
	 * @param milliSec amount of time to wait for connection (0 means wait indefinitely).
	 * @return true if connection succeeds, else false if timeout occurs or if it fails.
	 */
	public boolean connect(int milliSec);

	public InputStream getInputStream();

	public OutputStream getOutputStream();
	
	/** 
	 * Closes underlying connection. 
	 */
	public void close();

	/**
	 * When false, framers leave the no-delay option untouched.
	 */
	public boolean getDelayControlEnable();
	
	/**
	 * Returns enable socket nodelay control flag.
	 * 
	 * @return 
	 * @throws IOException
	 */
	public boolean getNoDelayEnable() throws IOException;
	
	/**
	 * Sets enable socket nodelay control flag to given value.
	 * 
	 * @param value
	 * @throws IOException
	 */
	public void setNoDelayEnable(boolean value) throws IOException;
	
	/**
	 * Returns SO_TIMEOUT socket option.
	 * 
	 * @return
	 * @throws IOException
	 */
	public int getTimeout() throws IOException;

	/**
	 * Sets SO_TIMEOUT socket option to given value.
	 * 
	 * @param milliSec
	 * @throws IOException
	 */
	public void setTimeout(int milliSec) throws IOException;

	/**
	 * Receive buffer size in bytes; implementations may ignore it.
	 */
	public void setRcvBufferSize(int bufferSizeInBytes);
}
