package FTP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Data transfer process (DTP) handling data transfers over an FTP data
 * connection.
 * <p>
 * Usage: First, a new instance must be created. Then the socket for the data
 * connection must be set ( via {@link #setSocket( java.net.Socket )} ). After
 * that the DTP can be used for uploads, downloads and directory listings.
 * </p>
 */
public abstract class FtpDataTransferProcess implements FtpProtocolConstants
{
	/**
	 * Data connection socket.
	 */
	private Socket socket ;

	/**
	 * <code>true</code> if stream mode is active (block transfer otherwise).
	 */
	private boolean isUsingStreamMode ;

	/**
	 * Data representation type (<code>'A'</code> or <code>'I'</code>).
	 */
	private char representationType ;

	/**
	 * Implementation of the data transfer (according to the data transfer mode).
	 */
	private Transfer transfer ;

	/*
	 * Block mode descriptor codes:
	 */
	private byte BLOCKMODEDESCRIPTOR_EOR = -128 ;
	/**
	 * Descriptor values are single-bit flags for the first byte of a block header. EOR is -128
	 * because 0x80 does not fit a signed byte.
	 */
	private byte BLOCKMODEDESCRIPTOR_EOF = 64 ;
	private byte BLOCKMODEDESCRIPTOR_SUSPECTED_ERROR = 32 ;
	private byte BLOCKMODEDESCRIPTOR_RESTART_MARKER = 16 ;

	/**
	 * Default constructor. A socket must still be set; see
	 * {@link #setSocket( Socket )}.
	 */
	public FtpDataTransferProcess()
	{
		// Setting defaults:
		representationType = REPRESENTATIONTYPE_ASCII ; // ASCII
		transfer = new StreamModeTransfer() ; // Stream-Mode Transfer
		isUsingStreamMode = true ;
		numberOfBytesPerProgessNotification = 8 * 1024 ;
		dataTransferBufferSize = 4 * 1024 ;
		soTimeout = -1 ; // -1 means no timeouts

	}

	/**
	 * Set data connection socket.
	 */
	public final void setSocket( Socket socket ) throws SocketException 
	{
		// Check pre-conditions:
		Assert.pre( socket != null, "socket != null" ) ;
		// Each instance holds at most one data connection. closeSocket must run before a new
		// socket can be set.
		Assert.pre( this.socket == null, "this.socket == null" ) ;

		// Set value:
		this.socket = socket ;

		// Set socket options:
		if ( soTimeout != -1 )
		{
			// Check internal state:
			Assert.check( soTimeout > 0, "soTimeout > 0" ) ;

			// Set time-out:
			socket.setSoTimeout( soTimeout ) ;
		}
	}

	/**
	 * Get the timeout of the current socket (the argument is ignored).
	 */
	public final int getTimeout( int timeout ) throws SocketException
	{
		// Check precondition:
		Assert.check( socket != null ) ;

		// Determine socket's timeout:
		return socket.getSoTimeout() ;
	}
	
	/**
	 * Set socket's timeout. Default is <code>-1</code> for an undefined
	 * time out.
	 */
	public final void setTimeout( int timeout ) throws SocketException
	{
		// Store socket's timeout:
		soTimeout = timeout ;

		// Set socket's time out if a socket is present:
		if ( socket != null )
		{
			// Unlike setSocket, this path applies any value straight to the socket without
			// checking it; -1 is passed on as 0 (no timeout).
			socket.setSoTimeout( soTimeout == -1 ? 0 : soTimeout ) ;
		}
	}

	/**
	 * @return Internal socket timeout value (default <code>-1</code> for
	 * undefined).
	 * @see #setTimeout( int )
	 * @see #getTimeout( int )
	 */
	public final int getTimeout()
	{
		return soTimeout ;
	}

	/**
	 * Data connection's timeout (in milliseconds), applied when setting
	 * the socket ( see {@link #setSocket( Socket )}).
	 * @see #getTimeout()
	 */
	private int soTimeout ;

	/**
	 * Close socket.
	 */
	public final void closeSocket() throws IOException
	{
		// Check pre-conditions:
		Assert.pre( socket != null, "socket != null" ) ;

		// Close and assign null as a flag for an unopened socket:
		socket.close() ;
		// Clearing the field lets setSocket accept a new socket and makes isSocketOpen report
		// false.
		socket = null ;
	}

	/**
	 * Test, if a data connection socket is set.
	 * @return <code>true</code> if socket is open, <code>false</code>
	 * otherwise.
	 */
	public final boolean isSocketOpen()
	{
		if ( socket != null )
		{
			return true ;
		} 
		else
		{
			return false ;
		}
	}

	/**
	 * Make connection to remote FTP-Server.
	 */
	public abstract void connect() throws IOException ;

	/**
	 * Disconnect from remote FTP-Server.
	 */
	public abstract void disconnect() throws IOException ;
	
	/**
	 * This method has to be overwritten to get really what is going on during
	 * the transfer.
	 * @param numberOfTransferredBytes
	 *        Signals the number of total transferred bytes since the transfer
	 *        start.
	 */
	protected abstract void progressListener( int numberOfTransferredBytes ) ;

	/**
	 * Is <code>true</code> if stream mode is active by MODE.
	 * @return <code>true</code> if stream mode is active, <code>false</code>
	 * otherwise.
	 */
	public final boolean isStreamMode()
	{
		return isUsingStreamMode ;
	}

	/**
	 * Translates internal transfer mode: <code>true</code> to <code>'S'
	 * </code>; <code>false</code> to <code>'B'</code>.
	 */
	public final char getTransferMode()
	{
		return isUsingStreamMode ? TRANSFERMODE_STREAM : TRANSFERMODE_BLOCK ;
	}

	/**
	 * Get representation type of file.
	 * @return One of <code>'A'</code>SCII and <code>'I'</code>mage.
	 * @see #setRepresentationType( char )
	 */
	public final char getRepresentationType()
	{
		return representationType ;
	}

	/**
	 * Set the number of transferred bytes between two progress notifications.
	 * <p>
	 * The default value is 8 kilobytes. The value must be greater than 10
	 * and less than 1 megabyte.
	 * </p>
	 * @see #progressListener(int)
	 */
	public final void setNumberOfBytesPerProgessNotification(
			    int numberOfBytes )
	{
		Assert.pre( numberOfBytes
				    > 10
				    && numberOfBytes < 1024 * 1024,
				"numberOfBytes > 10 &&  numberOfBytes < 1024 * 1024" ) ;
		numberOfBytesPerProgessNotification = numberOfBytes ;
	}
	private int numberOfBytesPerProgessNotification ;

	/**
	 * Get the number of transferred bytes between two progress notifications.
	 * Default is 8192.
	 * @see #setNumberOfBytesPerProgessNotification(int)
	 */
	public final int getNumberOfBytesPerProgessNotification()
	{
		return numberOfBytesPerProgessNotification ;
	}

	/**
	 * Set size of buffer to use during data transfer.
	 * <p>
	 * The default value is 4096 bytes. The value must be greater than 10
	 * and less than 1 megabyte.
	 * </p>
	 */
	public final void setDataTransferBufferSize( int numberOfBytes )
	{
		Assert.pre( numberOfBytes
				    > 10
				    && numberOfBytes < 1024 * 1024,
				"numberOfBytes > 10 && numberOfBytes < 1024 * 1024" ) ;
		dataTransferBufferSize = numberOfBytes ;
	}
	private int dataTransferBufferSize ;

	/**
	 * Maximum buffer size during each data transfer over socket.
	 * @see #setDataTransferBufferSize(int)
	 * @see #FtpDataTransferProcess()
	 */
	public final int getDataTransferBufferSize()
	{
		return dataTransferBufferSize ;
	}

	/**
	 * Read a line from buffered reader and overcome 'InterruptedIOException' by 
	 * repeating this call.
	 */
	private String readLine( BufferedReader in ) throws IOException
	{
		String str = null ;
		int repeatCount = 0 ;
		// One first try plus up to ten retries after InterruptedIOException, which is what a
		// socket timeout raises. The eleventh interrupt aborts the read.
		while ( repeatCount < 11 )
		{
			try
			{
				str = in.readLine() ;
			}
			catch ( InterruptedIOException e )
			{
				++repeatCount ;
				continue ;
			}
			break ;
		}

		// Maximum ammount of attempts reached?
		if ( repeatCount == 11 )
		{
			// yes -> exception:
			throw new IOException( "Reached maximum attempts (10) after I/O interrupts" ) ;
		}

		// return string, even if <code>null</code>:
		return str ;
	}

	/**
	 * Read input stream into the given buffer, but overcome
	 * 'InterruptedIOException' by just repeating this call. This 
	 * method signature relies on {@link #read(InputStream, byte[], int, int)}.
	 */
	private int read( InputStream in, byte[] buffer ) throws IOException
	{
		return read( in, buffer, 0, buffer.length ) ;
	}

	/**
	 * This method calls internally the given <code>InputStream</code>'s
	 * <code>read(byte[], int, int)</code> method, but overcomes
	 * <code>InterruptedIOExceptions</code>. On <code>InterruptedIOException</code>
	 * the read is just repeated.
	 * <p>
	 * Reads a maximum of <code>len</code> bytes from this input stream into
	 * an array of bytes. Returns -1 as its value when the end of the stream
	 * is reached. Otherwise, reports how many bytes had been read.
	 * </p>
	 */
	private int read( InputStream in, byte[] buffer, int offset, int len )
			    throws IOException
	{
		int bytesRead = 0 ;

		// Read input stream, but overcome 'InterruptedIOException' (socket
		// timeout) for at most ten times:
		int repeatCount = 0 ;
		// This uses the same retry budget as readLine: one initial read and ten retries before an
		// IOException.
		while ( repeatCount < 11 )
		{
			try
			{
				// A retry reuses the same offset and length, so bytes from an interrupted read are
				// assumed not to have been stored.
				bytesRead = in.read( buffer, offset, len ) ;
			}
			catch ( InterruptedIOException e )
			{
				++repeatCount ;
				continue ;
			}

			break ;
		}

		// Maximum ammount of attempts reached?
		if ( repeatCount == 11 )
		{
			// yes -> exception:
			throw new IOException( "Reached maximum attempts (10) after I/O interrupts" ) ;
		}

		// return number of read bytes (or -1):
		return bytesRead ;
	}

	/**
	 * InputStream filter translating line endings into CR-LF while reading
	 * the input stream: a lone <code>'\n'</code> is returned as
	 * <code>"\r\n"</code>; a <code>'\r'</code> is passed through and the
	 * following byte is cached.
	 * <p>
	 * It does so by always reading byte-by-byte.
	 * </p>
	 */
	private static class CrLfTranslationInputStream extends InputStream
	{
		/**
		 * Build buffered input stream filter with internal look-ahead cache.
		 */
		public CrLfTranslationInputStream( InputStream in )
		{
			// Buffering is needed because read() pulls one byte at a time from the source.
			this.in = in instanceof BufferedInputStream ? (BufferedInputStream) in
					    : new BufferedInputStream( in ) ;

			// Initialize cache with start values:
			cachedByte = -1 ; // default is no byte in cache
		}

		/**
		 * Read one byte from stream, translating LF into CR-LF.
		 */
		public final int read() throws IOException
		{
			// Drop out old cached value if not minus one:
			if ( cachedByte != -1 )
			{
				// The cached byte is returned before any new byte is read, so the look-ahead byte
				// is never lost or reordered.
				int oldCachedByte = cachedByte ;
				cachedByte = -1 ;
				System.out.println( "cachedByte: " + oldCachedByte ) ;
				return oldCachedByte ;
			}

			// Read one byte from input-stream and check for line ending
			// char codes:
			int oneByte = in.read() ;

			// Lone LF becomes CR-LF; CR is passed through with the next
			// byte cached.
			if ( oneByte == '\n' )
			{
				// A lone LF is emitted as CR and then the cached LF on the next call, producing
				// CR-LF.
				cachedByte = '\n' ;
				return '\r' ;
			} 
			else if ( oneByte == '\r' )
			{
				// Cache next byte and return '\r' as is.
				cachedByte = in.read() ;
				return '\r' ;
			} 
			else
			{
				return oneByte ;
			}
		}

		/**
		 * Read bytes from stream, translating LF into CR-LF.
		 * @param buffer
		 *        An array of bytes to store the bytes read.
		 * @param off
		 *        An offset in <code>buffer</code> to start storing bytes
		 *        from.
		 * @param len
		 *        The max number of bytes to read.
		 * @return -1 if no byte is available because the stream is end of file.
		 * Otherwise the number of read bytes is returned as int,
		 * at least one and at most <code>len</code>.
		 */
		@ Override
        public int read( byte[] buffer, int off, int len ) throws IOException
		{
			int endIndex = off + len ;
			int index = off ;

			// Read up to len bytes one by one:
			while ( index < endIndex )
			{
				// Reading byte by byte keeps the CR-LF translation in read() the single place that
				// handles line endings.
				int oneByte = read() ;

				if ( oneByte != -1 )
				{
					buffer[ index++ ] = (byte) oneByte ;
					System.out.println( index + " " + oneByte ) ;
				} 
				else if ( index != off )
				{
					break ;
				} 
				else
				    // ( index == off )
				{
					return -1 ;
				}
			}

			Assert.post( index - off > 0, "(index - off) > 0" ) ;
			return index - off ;
		}
		
		/**
		 * Buffered source stream.
		 */
		private BufferedInputStream in ;

		/**
		 * Buffer stores input byte.
		 */
		private int cachedByte ;
		
		private static final int CR = 13 ; // '\r' // Carriage Return
		private static final int LF = 10 ; // '\n' // Line Feed 
	}

	/**
	 * OutputStream filter stripping out CR when writing to the
	 * output stream. This is the opposite of {@link CrLfTranslationInputStream}.
	 */
	private static class CrLfTranslationOutputStream extends OutputStream
	{
		/**
		 * Wrap output stream into buffered one.
		 */
		public CrLfTranslationOutputStream( OutputStream out )
		{
			this.out = out instanceof BufferedOutputStream ? (BufferedOutputStream) out
					    : new BufferedOutputStream( out ) ;
		}

		/**
		 * Write one byte to stream unless it is CR.
		 */
		public void write( int oneByte ) throws IOException
		{
			// Every CR is dropped, including one not followed by LF.
			if ( oneByte != '\r' )
			{
				out.write( oneByte ) ;
			}
		}

		/**
		 * Write bytes to stream by stripping out CR, then flush.
		 * @param buffer
		 *        An array of bytes to write.
		 * @param off
		 *        An offset in <code>buffer</code> to start writing bytes
		 *        from.
		 * @param len
		 *        The number of bytes to write.
		 */
		@ Override
        public void write( byte[] buffer, int off, int len ) throws IOException
		{
			// 'off' iterates over the given part of the buffer:
			int endIndex = off + len ;
			while ( off < endIndex )
			{
				// Copy byte if not '\r':
				if ( buffer[ off ] != '\r' )
					out.write( buffer[ off ] ) ;

				off++ ;
			}

			// Flushing each call keeps data from sitting in this wrapper's buffer, since the
			// wrapper itself is never closed.
			out.flush() ;
		}

		/**
		 * Buffered target stream.
		 */
		private BufferedOutputStream out ;
		
		static final int CR = 13 ;
	}

	/**
	 * Base class for handling data transfer over the data connection socket
	 * in subclasses (one per transfer mode).
	 */
	private abstract class Transfer
	{
		/**
		 * Download binary content from the data connection and write into
		 * given stream.
		 * @return Number of bytes transferred.
		 */
		public abstract int downloadBinary( OutputStream out )
				    throws IOException, InterruptedException ;

		/**
		 * Upload binary content from the given stream over the data
		 * connection.
		 * @return Number of bytes transferred.
		 */
		public abstract int uploadBinary( InputStream in )
				    throws IOException, InterruptedException ;

		/**
		 * Download ASCII content using the implementation of
		 * {@link #downloadBinary(OutputStream)}; on systems with
		 * <code>'/'</code> as file separator CR bytes are stripped out.
		 * @see #downloadBinary(OutputStream)
		 */
		public int downloadAscii( OutputStream out ) throws IOException,
			    InterruptedException
		{
			// Detect system by its file separator ...
			if ( '/' == File.separatorChar )
			{
				// ... strip CR
				return downloadBinary( new CrLfTranslationOutputStream(
						    out ) ) ;
			} 
			else
			{
				// ... keep as is
				return downloadBinary( out ) ;
			}
		}

		/**
		 * Upload ASCII content using the implementation of
		 * {@link #uploadBinary(InputStream)}, translating line endings into
		 * CR-LF.
		 * @return Number of bytes transferred.
		 * @see #uploadBinary(InputStream)
		 */
		public int uploadAscii( InputStream in ) throws IOException,
			    InterruptedException
		{
			// The CR-LF wrapper makes the upload byte count include the inserted CR bytes.
			return uploadBinary( new CrLfTranslationInputStream( in ) ) ;
		}

		/**
		 * Get directory listing enumerator for the listing transferred over
		 * the data connection.
		 * <p>
		 * The returned enumerator can be used to browse through each entry of
		 * a directory listing.
		 * </p>
		 */
		public abstract DirectoryListingEnumeration createDirectoryListingEnumeration()
				    throws IOException ;

		/**
		 * Create a DirectoryListingEnumeration reading lines from the given
		 * stream through an ASCII based BufferedReader.
		 * @param inputStream
		 *        Stream to read listing data from.
		 */
		protected DirectoryListingEnumeration createDirectoryListingEnumeration(
				    InputStream inputStream ) throws IOException
		{
			// Wrap input stream into buffered ASCII based input reader:
			BufferedReader in ;

			try
			{
				in = new BufferedReader( new InputStreamReader( inputStream,
						    "ASCII" ) ) ;
			}

			catch ( UnsupportedEncodingException e )
			{
				System.err.println( "UnsupportedEncodingException: "
						    + e.getMessage() ) ;
				in = new BufferedReader( new InputStreamReader( inputStream ) ) ;
			}

			// final aliasing due anonymous class:
			final BufferedReader reader = in ;

			// Create enumerator:
			return new DirectoryListingEnumeration()
			{
				/**
				 * Has more elements?
				 */
				@ Override
                public boolean hasMoreElements() throws IOException
				{
					// Once eol is set, the reader has been closed and set to null, so no further
					// read may happen.
					if ( eol )
						// reached end
						return false ;

					if ( nextLine == null )
					{
						//
						// (read next line from inputstream)
						//
						eol = !readNextLine() ;
					}

					// readNextLine returning true leaves nextLine non-null, so one line is
					// buffered until nextElement takes it.
					if ( eol || nextLine == null )
						// reached end of data connection
						return false ;
					else
					// got a 'next line'!
					{
						return true ;
					}
				}

				/**
				 * Get next element or <code>null</code> at the end.
				 */
				@ Override
                public String nextElement() throws IOException
				{
					if ( !eol )
					{
						if ( nextLine == null )
						{
							//
							// (read next line from inputstream)
							//
							eol = !readNextLine() ;
						}

						if ( !eol )
						{
							temp = nextLine ;
							// Clearing nextLine makes the next call read a fresh line instead of
							// returning the same one again.
							nextLine = null ;
							return temp ;
						}
					}
					return null ;
				}

				/**
				 * Buffered next line (excluding separator).
				 */
				String nextLine = null ;

				/**
				 * Temporary element.
				 */
				String temp ;

				/**
				 * Buffer next line of inputstream.
				 * @return
				 *        <code>true</code> indicates that the next line was
				 *        successfully buffered; <code>false</code> otherwise,
				 *        while no more data exists on the data connection.
				 */
				private boolean readNextLine() throws IOException
				{
					nextLine = FtpDataTransferProcess.this.readLine(
							    in ) ;

					// Got a line:?
					if ( nextLine != null )
					{
						return true ;
					} 
					else
					{
						// End of stream: close the reader to prohibit
						// further reads on the instance.
						in.close() ;
						in = null ;
						return false ;
					}
				}

				/**
				 * Buffered reader as input for filtering
				 */
				private BufferedReader in = reader ;

				/**
				 * <code>true</code> if end is already signaled by a <code>null</code>
				 * line.
				 */
				boolean eol = false ;
			} ;
		}
	}

	/**
	 * Stream mode transfer.
	 */
	private class StreamModeTransfer extends Transfer
	{
		/**
		 * Read data connection stream and route it to the given one.
		 */
		@ Override
        public int downloadBinary( OutputStream out ) throws IOException,
			    InterruptedException
		{
			// Check pre-condition:
			Assert.pre( socket != null, "socket != null" ) ;

			// Data connection input stream:
			InputStream in = socket.getInputStream() ;

			int bytesTransferred = 0 ;
			int bytesOfProgressSignaled = 0 ;
			byte[] buffer = new byte[ dataTransferBufferSize ] ;
			
			// Reset interrupt signal to default <code>false</code>:
			FtpDataTransferProcess.this.isStop = false ;
			try
			{

				// Read input stream and watch for progress changes or
				// external interruption signals:
				for ( int bytesRead ; true ; )
				{
					bytesRead = FtpDataTransferProcess.this.read( in,
							    buffer ) ;

					// End of stream?
					if ( bytesRead == -1 )
					{
						// Last progress update:
						progressListener( bytesTransferred ) ;

						return bytesTransferred ;
					}
					// Nothing read:
					if ( bytesRead == 0 )
					{
						continue ;
					}

					// Check internal state:
					Assert.check( bytesRead > 0, "bytesRead(" + bytesRead
							    + ") <= 0" ) ;

					// Copy contents of buffer to output stream:
					out.write( buffer, 0, bytesRead ) ;

					// Update transfer progress count:
					bytesTransferred += bytesRead ;

					// Do progress update, if necessary:
					if ( bytesTransferred - bytesOfProgressSignaled
							    > numberOfBytesPerProgessNotification )
					{
						// Create progress update:
						progressListener( bytesTransferred ) ;

						// Signaled:
						bytesOfProgressSignaled = bytesTransferred ;
					}

					// Does caller signaled to interrupt transfer?
					if ( isStop )
					{
						throw new InterruptedException( "User interrupt" ) ;
					}
				}

			}

			// regardless of if exception occoured
			finally
			{
				// Close remote 'InputStream' and the socket together with it:
				in.close() ;
				in = null ;
			}
		}

		/**
		 * Read from input stream and write to data connection.
		 * @return Number of bytes transferred.
		 */
		@ Override
        public int uploadBinary( InputStream in ) throws IOException,
			    InterruptedException
		{
			// Check pre-conditions:
			Assert.pre( socket != null, "socket != null" ) ;

			// Data connection output stream:
			OutputStream out = socket.getOutputStream() ;
			Assert.check( out != null ) ;

			int bytesTransferred = 0 ;
			int bytesOfProgressSignaled = 0 ;
			byte[] buffer = new byte[ dataTransferBufferSize ] ;
			
			// Reset interrupt signal to default <code>false</code>:
			FtpDataTransferProcess.this.isStop = false ;
			try
			{
				// Read input stream and write to data connection
				// (do progress update, if necessary):
				int bytesRead ;
				while ( true )
				{
					// The local stream is read directly, without the retry helper used for socket
					// reads.
					bytesRead = in.read( buffer ) ;

					// End of stream?
					if ( bytesRead == -1 )
					{
						// Last progress update:
						progressListener( bytesTransferred ) ;
						break ;
					}

					// Check internal state:
					Assert.check( bytesRead > 0, "bytesRead(" + bytesRead
							    + ") <= 0" ) ;

					// Copy contents of buffer to output stream:
					out.write( buffer, 0, bytesRead ) ;

					// Update transfer progress count:
					bytesTransferred += bytesRead ;

					// Do progress update, if necessary:
					if ( bytesTransferred - bytesOfProgressSignaled
							    > numberOfBytesPerProgessNotification )
					{
						// Create progress update:
						progressListener( bytesTransferred ) ;

						// Signaled:
						bytesOfProgressSignaled = bytesTransferred ;
					}

					// Does caller signaled to interrupt transfer?
					if ( isStop )
					{
						throw new InterruptedException( "User interrupt" ) ;
					}
				}
			}

			///////////////////////////
			// Release local socket: //
			///////////////////////////

			// regardless of if exception occurred
			finally
			{
				// Assert socket object:
				Assert.check( out != null ) ;

				// Close remote 'OutputStream' and the socket together with it:
				out.close() ;
				out = null ;
			}

			// Signal number of transferred byte to caller:
			return bytesTransferred ;
		}

		/**
		 * Create a <code>DirectoryListingEnumeration</code> by calling
		 * {@link FtpDataTransferProcess.Transfer#createDirectoryListingEnumeration(InputStream)}
		 * with the inputstream of data connection.
		 */
		@ Override
        public DirectoryListingEnumeration createDirectoryListingEnumeration()
				    throws IOException
		{
			// No socket check is made here. A null socket fails with a NullPointerException
			// instead of the assertion.
			return createDirectoryListingEnumeration( socket.getInputStream() ) ;
		}
	}

	/**
	 * Block mode transfer.
	 */
	private class BlockModeTransfer extends Transfer
	{
		/**
		 * Read all blocks from the data connection and write their data
		 * to <code>out</code>.
		 * @see #downloadBinary(OutputStream)
		 */
		@ Override
        public int downloadBinary( OutputStream out ) throws IOException,
			    InterruptedException
		{
			// Check pre-condition:
			Assert.pre( socket != null, "socket != null" ) ;

			// Data connection input stream:
			InputStream in = socket.getInputStream() ;

			int bytesTransferred = 0 ;
			int bytesOfProgressSignaled = 0 ;

			// Allocate memory for block header and buffer:
			byte[] blockHeader = new byte[ 3 ] ;
			byte[] buffer = new byte[ dataTransferBufferSize ] ;
			
			// Reset interrupt signal to default <code>false</code>:
			FtpDataTransferProcess.this.isStop = false ;

			// Read block by block, until descriptor signals end of file.
			while ( true )
			{
				// Read header and check length:
				int bytesRead = FtpDataTransferProcess.this.read( in,
						    blockHeader ) ;
				// The header must arrive in one read of exactly 3 bytes. End of stream (-1) before
				// an EOF descriptor also lands here as an exception.
				if ( bytesRead != 3 )
				{
					throw new IOException( "Block Transfer Header is "
							    + bytesRead
							    + " bytes, but should be 3" ) ;
				}

				// Analyse descriptor:
				boolean isEof = ( blockHeader[ 0 ] & BLOCKMODEDESCRIPTOR_EOF ) != 0 ;

				// Block length from the two unsigned header bytes. Loop until
				// all bytes of the block are read:
				int bytesRemain = ( ( blockHeader[ 1 ] & 0xFF ) << 8 )
						    | ( blockHeader[ 2 ] & 0xFF ) ;

				// Final block without payload:
				if ( isEof && bytesRemain == 0 )
				{
					break ;
				}

				// A block with length 0 and a non-EOF descriptor still enters this loop once. It
				// then reads 0 bytes and fails the bytesRead > 0 check.
				do
				{
					// Read at most the size of our transfer buffer:
					int bytesToRead = bytesRemain < buffer.length ? bytesRemain
							    : buffer.length ;
					bytesRead = FtpDataTransferProcess.this.read( in,
							    buffer,
							    0,
							    bytesToRead ) ;

					// Check for expected return value:
					Assert.check( bytesRead > 0, "bytesRead > 0" ) ;

					// Copy buffer:
					out.write( buffer, 0, bytesRead ) ;

					// Update total transferred bytes on this connection:
					bytesTransferred += bytesRead ;

					// Do progress update if necessary:
					if ( bytesTransferred - bytesOfProgressSignaled
							    > numberOfBytesPerProgessNotification )
					{
						// Progress update:
						progressListener( bytesTransferred ) ;

						// Set new value of 'previously signaled progress':
						bytesOfProgressSignaled = bytesTransferred ;

					}

					// Count down remaining bytes of this block:
					bytesRemain -= bytesRead ;

					// Does caller signaled to interrupt transfer?
					if ( isStop )
					{
						throw new InterruptedException( "User interrupt" ) ;
					}
				}

				// Did not read a whole block? -> read next portion.
				while ( bytesRemain > 0 ) ;

				// Final block read completely:
				if ( isEof )
				{
					break ;
				}
			}

			// Last progress update:
			progressListener( bytesTransferred ) ;

			return bytesTransferred ;
		}

		/**
		 * Read from input stream and write to the data connection in blocks.
		 * <p>
		 * Each block has a 3 bytes descriptor header followed by the data.
		 * The header consists of 1 descriptor byte and 2 bytes indicating
		 * the block size in bytes. The end of data is sent as an EOF
		 * descriptor with zero block size.
		 * </p>
		 * @return Number of bytes transferred.
		 */
		@ Override
        public int uploadBinary( InputStream in ) throws IOException,
			    InterruptedException
		{
			// Check pre-conditions:
			Assert.pre( socket != null, "socket != null" ) ;

			// Data connection output stream:
			OutputStream out = socket.getOutputStream() ;

			int bytesTransferred = 0 ;
			int bytesOfProgressSignaled = 0 ;
			
			// Allocate buffer for writing blocks. The descriptor header
			// occupies the first three bytes in this buffer.
			byte[] buffer = new byte[ dataTransferBufferSize + 3 ] ;
			// Byte 0 stays 0 for every data block. It is set to EOF only just before the final
			// return, which the check on buffer[0] relies on.
			buffer[ 0 ] = 0 ;
			
			// Reset interrupt signal to default <code>false</code>:
			FtpDataTransferProcess.this.isStop = false ;

			int bytesRead ;
			do
			{

				// Read by maximum bytes of block size (which is
				// 'dataTransferBufferSize'). We start at position three
				// (offset), because of the three byte block descriptor header:
				bytesRead = in.read( buffer,
						    3,
						    Math.min( dataTransferBufferSize, 0xFFFF ) ) ;
				// The end of input is always announced by a 3-byte EOF block with zero length,
				// even when no data was sent.
				if ( bytesRead == -1 )
				{
					// End of input: transmit block descriptor with zero
					// block size as EOF flag:
					buffer[ 0 ] = BLOCKMODEDESCRIPTOR_EOF ;
					buffer[ 1 ] = 0 ;
					buffer[ 2 ] = 0 ;
					out.write( buffer, 0, 3 ) ;

					// Last progress update:
					progressListener( bytesTransferred ) ;

					// Signal number of transferred byte to caller:
					return bytesTransferred ;
				}

				// Check internal state:
				Assert.check( bytesRead > 0, "bytesRead > 0" ) ;
				Assert.check( buffer[ 0 ] == 0,
						    "buffer[ 0 ] == 0" ) ;

				// Set block size into the second and third byte of the
				// descriptor header:
				buffer[ 1 ] = (byte) ( ( bytesRead >> 8 ) & 0xFF ) ;
				buffer[ 2 ] = (byte) ( bytesRead & 0xFF ) ;

				// Write header and data of the block:
				out.write( buffer, 0, bytesRead + 3 ) ;

				// Update transfer progress count:
				bytesTransferred += bytesRead ;

				// Do progress update, if necessary:
				if ( bytesTransferred - bytesOfProgressSignaled
						    > numberOfBytesPerProgessNotification )
				{
					// Create progress update:
					progressListener( bytesTransferred ) ;

					// Signaled:
					bytesOfProgressSignaled = bytesTransferred ;
				}
			}

			// Next block unless interrupted:
			while ( !isStop ) ;

			// Caller signaled to interrupt transfer:
			throw new InterruptedException( "User interrupt" ) ;
		}

		/**
		 * Read all available blocks, concatenate them and create a
		 * <code>DirectoryListingEnumeration</code> over the collected data.
		 * @see #createDirectoryListingEnumeration()
		 */
		@ Override
        public DirectoryListingEnumeration createDirectoryListingEnumeration()
				    throws IOException
		{
			// Check pre-condition:
			Assert.pre( socket != null, "socket != null" ) ;

			// Initial size of the collecting buffer:
			final int BUFFERSIZE = 1024 ;

			// Data connection input stream:
			InputStream in = socket.getInputStream() ;

			int bytesTransferred = 0 ;

			// Allocate memory for block header and buffer:
			byte[] blockHeader = new byte[ 3 ] ;
			byte[] buffer = new byte[ BUFFERSIZE ] ;
			int spaceLeftInBuffer = buffer.length ;

			// Read block by block, until descriptor signals end of file
			while ( true )
			{
				// Read header and check length:
				int bytesRead = in.read( blockHeader ) ;
				// A short header read counts as a protocol error here; no partial header is
				// reassembled, so a header split across reads fails the listing.
				if ( bytesRead != 3 )
				{
					throw new IOException( "Block Transfer Header is "
							    + bytesRead
							    + " byte(s), but should be 3" ) ;
				}

				// Analyse descriptor:
				boolean isEof = ( blockHeader[ 0 ] & BLOCKMODEDESCRIPTOR_EOF ) != 0 ;

				// Block length from the two unsigned header bytes:
				int bytesRemainInBlock = ( ( blockHeader[ 1 ] & 0xFF ) << 8 )
						    | ( blockHeader[ 2 ] & 0xFF ) ;

				// Final block without payload:
				if ( isEof && bytesRemainInBlock == 0 )
				{
					break ;
				}

				// Check invariants:
				Assert.check( spaceLeftInBuffer + bytesTransferred
						    == buffer.length,
						"spaceLeftInBuffer+bytesTransferred == buffer.length" ) ;

				// Extend buffer whenever necessary:
				if ( bytesRemainInBlock > spaceLeftInBuffer )
				{
					// Extend old buffer by three times the block size:
					byte[] oldBuffer = buffer ;
					buffer = new byte[ oldBuffer.length
							    + bytesRemainInBlock * 3 ] ;

					// Copy old array to new buffer:
					System.arraycopy( oldBuffer,
							    0,
							    buffer,
							    0,
							    bytesTransferred ) ;

					// Increase available space:
					spaceLeftInBuffer += bytesRemainInBlock * 3 ;
				}

				// Check (freshly enlarged) buffer size:
				Assert.check( bytesRemainInBlock <= spaceLeftInBuffer,
						"bytesRemainInBlock <= spaceLeftInBuffer" ) ;

				// Reserve space for the block's payload:
				spaceLeftInBuffer -= bytesRemainInBlock ;

				// Blocking read this block:
				do
				{
					// Reading exactly bytesRemainInBlock at offset bytesTransferred appends the
					// payload directly behind earlier blocks, so the buffer holds the listing
					// contiguously from index 0 up to bytesTransferred.
					bytesRead = in.read( buffer,
							    bytesTransferred,
							    bytesRemainInBlock ) ;

					// Check for expected return value:
					Assert.check( bytesRead > 0, "bytesRead > 0" ) ;

					// Update total transferred bytes on this connection:
					bytesTransferred += bytesRead ;
					bytesRemainInBlock -= bytesRead ;
				}

				// Did not read a whole block?
				while ( bytesRemainInBlock > 0 ) ;

				// Final block read completely:
				if ( isEof )
				{
					break ;
				}
			}

			// Only the first bytesTransferred bytes hold data; the rest of the buffer is
			// spare capacity and must not reach the reader.
			return createDirectoryListingEnumeration( new ByteArrayInputStream( buffer,
					    0,
					    bytesTransferred ) ) ;
		}
	}

	/**
	 * Transfer content from given input stream to current data
	 * connection.
	 * <p>
	 * Uses internal transfer implementation according representation type.
	 * </p>
	 * @param in
	 *        Input stream to read data for transfer
	 * @return Transferred bytes.
	 * @exception IOException
	 *            Occurs on socket read/write error or InputStream read error.
	 * @exception InterruptedException
	 *            Occurs if the current {@link #transfer} was interrupted
	 */
	public int upload( InputStream in ) throws IOException,
		    InterruptedException
	{
		Assert.pre( in != null, "in != null" ) ;

		// Write data as BINARY (IMAGE)
		if ( representationType == REPRESENTATIONTYPE_IMAGE )
		{
			return transfer.uploadBinary( in ) ;
		}

		// Write data as ASCII:
		Assert.check( representationType == REPRESENTATIONTYPE_ASCII ) ;
		return transfer.uploadAscii( in ) ;
	}

	/**
	 * Transfer content from current data connection to given output
	 * stream.
	 * <p>
	 * Uses internal transfer implementation according representation type.
	 * </p>
	 * @param out
	 *        OutputStream to write data from data connection.
	 * @return Transferred bytes.
	 * @exception IOException
	 *            Occurs on socket read/write error or OutputStream write error.
	 * @exception InterruptedException
	 *            Occurs if the current {@link #transfer} was interrupted
	 */
	public int download( OutputStream out ) throws IOException,
		    InterruptedException
	{
		Assert.pre( out != null ) ;

		// Read data as BINARY (IMAGE)
		if ( representationType == REPRESENTATIONTYPE_IMAGE )
		{
			return transfer.downloadBinary( out ) ;
		}

		// Read data as ASCII:
		Assert.check( representationType == REPRESENTATIONTYPE_ASCII ) ;
		return transfer.downloadAscii( out ) ;
	}

	/**
	 * Adapter method for the internal data transfer
	 * {@link Transfer} implementation.
	 * <p>
	 * The internal {@link Transfer} implementation (according to the transfer
	 * mode) will be requested for a DirectoryListingEnumeration.
	 * </p>
	 * @see Transfer#createDirectoryListingEnumeration()
	 * @return A new DirectoryListingEnumeration instance to read the lines
	 * of the directory listing.
	 */
	public DirectoryListingEnumeration createDirectoryListingEnumeration()
			    throws IOException
	{
		return transfer.createDirectoryListingEnumeration() ;
	}

	public class BadTransferModeException extends FtpProtocolException
	{
		private static final long serialVersionUID = 1L;
		BadTransferModeException( String message )
		{
			// 501 is the FTP reply code for a syntax error in parameters.
			super( REPLY_COMMAND_INVALID_PARAMETER, message ) ;
		}
	}

	public class UnsupportedTransferModeException extends
		    FtpProtocolException
	{
		private static final long serialVersionUID = 1L;
		UnsupportedTransferModeException( String message )
		{
			// 504 is the FTP reply code for a parameter that is not implemented.
			super( REPLY_COMMAND_NOT_IMPLEMENTED_FOR_THIS_PARAMETER, message ) ;
		}
	}

	/**
	 * Signals the current transfer to be interrupted.
	 */
	public void interruptTransfer()
	{
		// The flag is only polled between chunks. A transfer blocked inside a read notices it only
		// after that read returns or times out.
		isStop = true ;
	}
	private boolean isStop ;

	/**
	 * Set transfer mode according the given mode.
	 * <p>
	 * Internal transfer implementation is changed according to the given
	 * transfer mode: <ul> <li>'S' = Stream mode</li> <li>'B' = Block mode</li>
	 * </ul> </p>
	 * @param transferMode
	 *        One of 'S' (Stream mode), 'B' (Block mode), 'C' (Compression
	 *        mode, unsupported)
	 */
	public void setTransferMode( char transferMode )
		    throws UnsupportedTransferModeException, BadTransferModeException
	{

		// Choose corresponding transfer implementation:
		if ( transferMode == TRANSFERMODE_STREAM )
		{
			// Builtin Stream Mode Transfer:
			transfer = new StreamModeTransfer() ;
			isUsingStreamMode = true ;
		} 
		else if ( transferMode == TRANSFERMODE_BLOCK )
		{
			// Builtin Block Mode Transfer:
			transfer = new BlockModeTransfer() ;
			isUsingStreamMode = false ;
		} 
		else if ( transferMode == TRANSFERMODE_COMPRESSED )
		{
			throw new UnsupportedTransferModeException( "Cis unsupported" ) ;
		} 
		else
		{
			throw new BadTransferModeException( "'"
					    + transferMode + "' "
					    + "is not a valid trasfer mode" ) ;
		}
	}

	public class BadRepresentationTypeException extends FtpProtocolException
	{
		private static final long serialVersionUID = 1L;

		BadRepresentationTypeException( String message )
		{
			super( REPLY_COMMAND_INVALID_PARAMETER, message ) ;
		}
	}

	public class UnsupportedRepresentationTypeException extends FtpProtocolException
	{
		private static final long serialVersionUID = 1L;
		UnsupportedRepresentationTypeException( String message )
		{
			super( REPLY_COMMAND_NOT_IMPLEMENTED_FOR_THIS_PARAMETER, message ) ;
		}
	}

	/**
	 * Set representation type. If type is not supported, an exception is
	 * thrown.
	 * @param type
	 *        One of <code>'A'</code>SCII and <code>'I'</code>mage.
	 * @exception UnsupportedRepresentationTypeException
	 *            on <code>'E'</code> or <code>'L'</code>
	 * @exception BadRepresentationTypeException
	 *            on any other invalid type
	 * @see #getRepresentationType()
	 */
	public void setRepresentationType( char type )
		    throws BadRepresentationTypeException,
		    UnsupportedRepresentationTypeException
	{
		// Only 'A' and 'I' are accepted. Lower-case letters fall to the default case and are
		// rejected as invalid.
		switch ( type )
		{
		case REPRESENTATIONTYPE_ASCII :
		case REPRESENTATIONTYPE_IMAGE :
			representationType = type ;
			break ;

		case REPRESENTATIONTYPE_EBCDIC :
		case REPRESENTATIONTYPE_LOCALBYTE :
			throw new UnsupportedRepresentationTypeException( "'"
					    + type + "' "
					    + "is not supported" ) ;

		default :
			throw new BadRepresentationTypeException( "'"
					    + type + "' "
					    + "is not a valid representation type" ) ;
		}
	}

	/**
	 * Parse PORT argument (h1,h2,h3,h4,p1,p2) into IP address and port number.
	 * @param argument
	 *        The PORT argument.
	 * @param hostAddress
	 *        Return corresponding host address of PORT argument.
	 * @return Port number of PORT argument.
	 * @exception FtpProtocolException
	 *            Thrown on parsing error.
	 */
	public static final int parsePortArgument( String argument,
			    StringBuffer hostAddress ) throws FtpProtocolException
	{
		// Check pre-condition:
		Assert.pre( hostAddress.length() == 0 ) ;

		// Loop over h1..h4:
		int index = 0, countComma = 0 ;
		for ( index = 0 ; index < argument.length() ; ++index )
		{
			char ch = argument.charAt( index ) ;
			if ( ch == ',' )
			{
				// Count hostaddress part's separator.
				// Break out, if enough are collected:
				countComma++ ;
				if ( countComma == 4 )
				{
					break ;
				}

				hostAddress.append( '.' ) ;
			} 
			else if ( Character.isDigit( ch ) )
			{
				hostAddress.append( ch ) ;
			} 
			else
			{
				throw new FtpProtocolException( REPLY_COMMAND_INVALID_PARAMETER,
						"bad character '" + ch + "' in "
								    + "host address part of "
								    + "parsePortArgument("
								    + argument + ")" ) ;
			}
		}
		Assert.check( countComma == 4 ) ;

		// Parse port part p1,p2:
		int port = 0 ;
		StringBuffer PortByte = new StringBuffer( 10 ) ;
		// If the argument has fewer than four commas, index equals the length here and charAt
		// throws.
		Assert.check( argument.charAt( index ) == ',' ) ;
		++index ;
		for ( ; index < argument.length() ; ++index )
		{
			char ch = argument.charAt( index ) ;

			if ( ch == ',' )
			{
				// Count next part's separator:
				countComma++ ;
				// The post-increment compares before adding, and countComma was already
				// incremented above, so the first port comma compares 5 == 5 and leaves countComma
				// at 6. Any later comma compares 7 or more and is rejected.
				if ( countComma++ == 5 )
				{
					// p1 is complete, p2 follows:
					port = Integer.parseInt( PortByte.toString() ) ;
					PortByte.setLength( 0 ) ;
					continue ;
				} 
				else
				{
					// Argument is invalid if more than
					// 5 ',' are read:
					throw new FtpProtocolException( REPLY_COMMAND_INVALID_PARAMETER,
							"Too ma ny ',' in parsePortArgument(" + argument
									    + ")" ) ;
				}

			} 
			else if ( Character.isDigit( ch ) )
			{
				PortByte.append( ch ) ;
			} 
			else
			{
				throw new FtpProtocolException( REPLY_COMMAND_INVALID_PARAMETER,
						"bad character '" + ch + "' "
								    + "in port part of "
								    + "parsePortArgument("
								    + argument + ")" ) ;
			}
		}

		// Any characters remaining?
		Assert.post( argument.length() == index ) ;
		// The port is p1 * 256 + p2. Example: "4,1" gives 4 * 256 + 1 = 1025.
		return port * 256 + Integer.parseInt( PortByte.toString() ) ;
	}

	/**
	 * Get PORT's argument for remote FTP server. Formated IP octets and port
	 * number according <code>parsePortArgument( String, StringBuffer )</code>.
	 * @param serverSocket
	 *        Listening server socket providing the local port.
	 * @return h1,h2,h3,h4,p1,p2 representing the local address and port.
	 * @exception UnknownHostException
	 *            Is thrown, if the local host address cannot be determined.
	 * @see #parsePortArgument( String, StringBuffer)
	 */
	public static final String getDataPortArgument( ServerSocket serverSocket )
			    throws UnknownHostException
	{
		StringBuffer argument = new StringBuffer( 24 ) ;

		//
		// h1,h2,h3,h4:
		// Put host-IP dot-seperated:
		argument.append( InetAddress.getLocalHost().getHostAddress() ) ;

		// Translate dot-separated host address into comma-separated address:
		for ( int i = 0 ; i < argument.length() ; i++ )
		{
			if ( argument.charAt( i ) == '.' )
			{
				argument.setCharAt( i, ',' ) ;
			}
		}

		//
		// p1,p2:
		// Local port for the data connection:
		int port = serverSocket.getLocalPort() ;
		argument.append( ',' ) ;
		// Splitting the port into high and low bytes is the inverse of parsePortArgument. Example:
		// 1025 becomes "4,1".
		argument.append( port / 256 ) ;
		argument.append( ',' ) ;
		argument.append( port % 256 ) ;

		return new String( argument ) ;
	}

	/**
	 * Enumeration over the lines of a directory listing.
	 */
	public interface DirectoryListingEnumeration
	{
		/**
		 * Signals, whether further elements are available.
		 * @exception IOException
		 *            On read error on internal stream.
		 */
		public abstract boolean hasMoreElements() throws IOException ;

		/**
		 * Get the next element of enumeration, if any.
		 * @return Next line of the internal stream or <code>null</code>.
		 * @exception IOException
		 *            On read error on internal stream.
		 */
		public abstract String nextElement() throws IOException ;
	}
}
