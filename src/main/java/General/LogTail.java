package General;

import edu.zenvero.ssl.utils.TailBuffer;

import java.util.List;

/**
 * This class provides the ability to buffer the last errors and output lines
 * printed, so that users can see the output from their commands.
 * 
 * 
 */
public class LogTail {
	/** The default error length. */
	private static final int DEFAULT_ERROR_LENGTH = 100;
	/** The default output length. */
	private static final int DEFAULT_OUTPUT_LENGTH = 300;
	/** The error buffer */
	private final TailBuffer<String> errorBuffer;
	/** The output buffer */
	private final TailBuffer<String> outputBuffer;

	/**
	 * Create a new log tail buffer with default lengths.
	 */
	public LogTail() {
		// By default the buffers keep the last 100 error lines and the last 300 output lines.
		this(DEFAULT_ERROR_LENGTH, DEFAULT_OUTPUT_LENGTH);
	}

	/**
	 * Create a new log tail buffer with the given lengths.
	 * 
	 * @param errorBufLength
	 *            Length of the error tail buffer
	 * @param outputBufLength
	 *            Length of the output tail buffer
	 */
	public LogTail(int errorBufLength, int outputBufLength) {
		errorBuffer = new TailBuffer<String>(errorBufLength);
		outputBuffer = new TailBuffer<String>(outputBufLength);
	}

	/**
	 * Add a new line of information to the tail buffer
	 * 
	 * @param line
	 *            New text to add
	 * @param addToErrorBuffer
	 *            Should this line be added to the error or output buffer
	 */
	public void addLine(String line, boolean addToErrorBuffer) {
		// False sends the line to output, true sends it to the error buffer; the two tails are
		// kept apart.
		if (!addToErrorBuffer)
			outputBuffer.add(line);
		else
			errorBuffer.add(line);
	}

	/**
	 * Get the error tail buffer, limit to default tail length
	 * 
	 * @return List tail buffer lines
	 */
	public List<String> getErrorLogTail() {
		// The default length here is decided by TailBuffer, not by the buffer sizes set in this
		// class.
		return errorBuffer.getTail();
	}

	/**
	 * Get the error tail buffer, limit to maxNumberOfLines length
	 * 
	 * @param maxNumberOfLines
	 *            Maximum length to get
	 * @return List tail buffer lines
	 */
	public List<String> getErrorLogTail(int maxNumberOfLines) {
		return errorBuffer.getTail(maxNumberOfLines);
	}

	/**
	 * Get the output tail buffer, limit to default tail length
	 * 
	 * @return List tail buffer lines
	 */
	public List<String> getOutputLogTail() {
		return outputBuffer.getTail();
	}

	/**
	 * Get the output tail buffer, limit to maxNumberOfLines length
	 * 
	 * @param maxNumberOfLines
	 *            Maximum length to get
	 * @return List tail buffer lines
	 */
	public List<String> getOutputLogTail(int maxNumberOfLines) {
		return outputBuffer.getTail(maxNumberOfLines);
	}
}
