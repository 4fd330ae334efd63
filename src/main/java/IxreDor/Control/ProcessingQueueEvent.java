package IxreDor.Control;

import java.util.EventObject;

/**
 * Event carrying an operation code and the queue size as it was when the event was created.
 */
public class ProcessingQueueEvent extends EventObject {
	//Private class members
	private int opCode;
	private int queueSize;
	
	/**
	 * Constructs the class's instance
	 * @param source The source that sent the event
	 * @param opCode An integer code indicating the type of event that occured
	 * @param queueSize The size of the processing queue at the time of the event.
	 */
	public ProcessingQueueEvent(Object source, int opCode, int queueSize) {
		super(source);
		this.opCode = opCode;
		this.queueSize = queueSize;
	}
	
	/**
	 * getOpCode - Gets the event code
	 * @return Returns an integer code indicating the type of event that occured
	 */
	public int getOpCode() {
		return opCode;
	}
	
	/**
	 * getQueueSize - Returns the size of the processing queue at the time of the event
	 * @return Returns the size of the processing queue at the time of the event
	 */
	public int getQueueSize() {
		return queueSize;
	}
}
