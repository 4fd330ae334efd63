/*
 * IOException thrown by BasicParser when a packet's length field is out of range.
 */
package IxreDor.Comm;

import java.io.IOException;

public class BadPacketLengthException extends IOException {
	
	public BadPacketLengthException(String message) {
		super(message);
	}
}
