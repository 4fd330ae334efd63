package IxreDor.guestinst;

import General.MSQueue;
import IxreDor.Comm.Communication;

/**
 * Optional second ("guest") instrument that shares the link with the main instrument.
 * The payload dispatcher hands it the packets it recognizes as its own, and the
 * communication control tells it when the link is connected or disconnected.
 * @see IxreDor.IxreDor_ControlPar#getGuestInstrument()
 */
public interface Instrument {

	/**
	 * @return full name of the instrument, used in messages
	 */
	public String getInstrumentName();

	/**
	 * @return short name of the instrument, used in messages
	 */
	public String getInstrumentShortName();

	/**
	 * @param type packet type of an incoming payload
	 * @return true when the packet belongs to this instrument
	 */
	public boolean isMyIncomingPacket(int type);

	/**
	 * @return true when the instrument is started and accepts incoming payloads
	 */
	public boolean isStarted();

	/**
	 * @return queue the incoming payloads of this instrument are posted to
	 */
	public MSQueue getIncomingPayloadQueue();

	/**
	 * Reports that the link is connected.
	 * @param communication the connected link
	 */
	public void setConnected(Communication communication);

	/**
	 * Reports that the link is disconnected.
	 */
	public void setDisconnected();

}
