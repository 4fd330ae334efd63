/*
 * A ParserThread that also keeps the Communication it reads from. The queue-only constructor
 * builds a BasicParser on the link's input stream, and the shorter constructors pass null for a
 * missing queue or terminated semaphore.
 */
package IxreDor.Comm;

import General.MSQueue;
import General.Semaphore;

public class CommParserThread extends ParserThread {

	private Communication comm;

	public CommParserThread(Communication comm, BasicParser parser) {
		this(comm, parser, null);
	}

	public CommParserThread(Communication comm, MSQueue queue) {
		this(comm, new BasicParser(comm.getInputStream()), queue);
	}
	
	public CommParserThread(Communication comm, BasicParser parser,	MSQueue queue) {
		this(comm, parser, queue, null);
	}

	public CommParserThread(Communication comm, BasicParser parser,
							MSQueue queue, Semaphore terminated) {
		super(parser, queue, terminated);
		this.comm = comm;
	}

	public Communication getComm() {
		return comm;
	}
}
