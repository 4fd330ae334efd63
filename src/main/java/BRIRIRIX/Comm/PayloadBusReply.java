/*
 * Carries bus address/data pairs, with type 0xDD and no header bytes. An instance can be built
 * from a file that PayloadCmdBusBuilder converts to bytes, or from raw bytes. process() counts the
 * pairs from the payload length. For outgoing packets it logs that count and the source file; for
 * incoming ones it prints the pairs and shows them in the development panel's bus view.
 */
package BRIRIRIX.Comm;

import General.Util;

import IxreDor.Const;
import IxreDor.Data.PayloadCmdBusBuilder;

import java.io.IOException;

public class PayloadBusReply extends PayloadBRIRIRIX {

	public final static String NAME = "BUS_REPLY";
	public final static int TYPE = 0xDD;
	private final static int BYTES_PER_BUS_ADDRESS =Const.getBytesPerBusAddress();
	private final static int BYTES_PER_BUS_DATA = Const.getBytesPerBusData();
	private final static int BYTES_PER_BUS_PAIR = BYTES_PER_BUS_ADDRESS + BYTES_PER_BUS_DATA;
	private final static int HEADER_LENGTH = 0;
	/**
	 * At least one complete address/data pair is required.
	 */
	public final static int MIN_LENGTH = HEADER_LENGTH + BYTES_PER_BUS_PAIR;
	public final static int MAX_LENGTH = -1;
	private final static String[] MY_ERR_MES =	new String[]{};
	private String fileName;

	public PayloadBusReply(String fileName) throws IOException
	{
		this( toByteArray(fileName) );
		// fileName is set only by this constructor, so only file-built packets show a file line in
		// process().
		this.fileName = fileName; 
	}

	public PayloadBusReply(byte[] data) 
	{
		this(data, data.length);
	}

	public PayloadBusReply(byte[] data, int length) 
	{
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
	}

	public static byte[] toByteArray(String fileName) throws IOException
	{
		// The header length is passed so the builder can reserve header bytes before the pairs;
		// here it is 0.
		return PayloadCmdBusBuilder.toByteArray(HEADER_LENGTH, fileName);
	}

	@Override
	public int check() 
	{	
		return super.check();		
	}

	@Override
	public void process() {
		if( error == 0 ){
			// The pair count comes from length minus the header. With a 0-byte header, it is the
			// whole payload divided among pairs by PayloadCmdBusBuilder.
			final int numberOfPairs =
				PayloadCmdBusBuilder.getNumberOfPairs(
					length - HEADER_LENGTH);
			if(out)
				Util.showMsg(getInfoStart() + NAME + " packet: " +
						"command's count = " + numberOfPairs + 
						((fileName != null)? "\n" + "file: " + fileName: 
							""));
			else
			{
				// The pairs start at offset HEADER_LENGTH in data. The same offset and count feed
				// both the text dump and the bus panel.
				String s = Util.addrDataPairs2Str(data, HEADER_LENGTH,	numberOfPairs,
					BYTES_PER_BUS_ADDRESS, BYTES_PER_BUS_DATA, false);
				Util.showMsg(getInfoStart() + NAME + " packet: " + "\n" + s + "\n");
				// show it in DevelopmentPanel:
				cp.getClnCP().getDevelopmentPanel().getBusPanel().
					setAddrData(data, HEADER_LENGTH, numberOfPairs);
			}
		}
		else
			showError();
	}

	@Override
	public String getErrText()
	{
		return getErrText(MY_ERR_MES);
	}

}
