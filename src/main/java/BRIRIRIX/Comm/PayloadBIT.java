/*
 * Handles the housekeeping payload of type 0x5 that carries built-in-test data. check() parses the
 * bytes into BITDataV1 and upgrades them to a BITData. process() then records the program start
 * and switches the HK display, optionally saves a raw measurement plus an XML report, queues the
 * data for the hot viewer, and records the program finish. Incoming instances share one static
 * day-file maintainer and a UT-midnight job that rolls to a new file. That setup is created once
 * on first construction and skipped in browser-only mode. getAbstractData() lets consumers take
 * items from the queue that process() fills.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Data.HkData.AllSensors;
import BRIRIRIX.Data.HkData.BITData;
import BRIRIRIX.Data.HkData.BITDataV1;

import General.DebugParam;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.DataProducer;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.HkData.HKHeaderIx;
import IxreDor.Data.HkData.HKMeasurement;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.HkData.SEVHKData;
import IxreDor.Data.ScData.HotDataQueueViewer;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Display.DataShowQueueContainer;
import IxreDor.OneDayFileMaintImpl;
import IxreDor.OneDayFileMaintainable;
import IxreDor.IxreDor_Util;
import IxreDor.IxreDor_ControlPar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PayloadBIT extends PayloadBRIRIRIX implements DataProducer,
		DataShowQueueContainer {

	public final static String FILE_EXT = "btd2";
	private final static String BIT_REPORT_FILE_SUFFIX = "_bit.xml";
	public final static String NAME = "BIT_DATA";
	public final static int TYPE = 0x5;
	public final static int MIN_LENGTH = BITDataV1.getMinLength();
	public final static int MAX_LENGTH = BITDataV1.getMaxLength();
	private final static String[] MY_ERR_MES = new String[] {};
	/**
	 * These three statics are shared by every instance. maint and assignNewFile are set together,
	 * once, under syncAssignNewFile.
	 */
	private static OneDayFileMaintainable maint;
	private static Runnable assignNewFile;
	private static Object syncAssignNewFile = new Object();
	private BITDataV1 bitDataV1;
	private BITData bitData;
	private AbstractProgram operation;
	/**
	 * The hot viewer wraps this same queue, so data put through hotDataViewerQueue is what
	 * getDataShowQueue() and getAbstractData() expose.
	 */
	private MSQueue queue = new MSQueue(1);
	private HotDataQueueViewer hotDataViewerQueue = new HotDataQueueViewer(queue);

	public PayloadBIT() {
		category = Payload.Cat.HK;
		bitDataV1 = new BITDataV1();
		bitData = new BITData();
		// Only incoming packets need the day-file machinery, since only they are saved.
		if (!out) {
			initMaint();
		}
	}

	public PayloadBIT(BITDataV1 bitDataV1) {
		this(buildPayloadArray(bitDataV1));
	}

	private static byte[] buildPayloadArray(BITDataV1 bitDataV1) {
		try {
			return bitDataV1.getBytes();
		} catch (IllegalDataFieldException ifde) {
			// The checked exception is turned into an unchecked one that keeps only its text.
			throw new RuntimeException(ifde.toString());
		}
	}

	public PayloadBIT(byte[] data) {
		this(data, data.length);
	}

	public PayloadBIT(byte[] data, int length) {
		super(NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
		this.category = Payload.Cat.HK;
		bitDataV1 = new BITDataV1();
		bitData = new BITData();
		if (!out) {
			initMaint();
		}
	}

	private static void initMaint() {
		// In browser-only mode no file maintainer or midnight job is created.
		if (Const.getCP().isBrowserOnlyMode()) {
			return;
		}
		// The outer test avoids locking on every construction. The inner test under the lock stops
		// two threads from both creating maint and registering the midnight job twice.
		if (PayloadBIT.assignNewFile == null) {
			synchronized (PayloadBIT.syncAssignNewFile) {
				if (PayloadBIT.assignNewFile == null) {
					maint = new OneDayFileMaintImpl(FILE_EXT);
					PayloadBIT.assignNewFile = new Runnable() {
						@Override
						public void run() {
							IxreDor_Util.assignNewDayFile(PayloadBIT.maint);
						}
					};
					// The job is registered with the timer under the upper-cased extension "BTD2"
					// and reassigns the day file at each UT midnight.
					Const.getCP()
							.getTimer()
							.addUTMidnightJob(PayloadBIT.assignNewFile,
									FILE_EXT.toUpperCase());
				}
			}
		}
	}

	public BITDataV1 getBITDataV1() {
		return bitDataV1;
	}

	private boolean packetSaved = false;

	@Override
	public int check() {
		// The operation is cleared first, so a failed check never leaves one from an earlier
		// packet.
		operation = null;

		if ((error = super.check()) != 0)
			return error;

		try {
			// The raw dump happens only for the first incoming check of an instance, and only in
			// debug mode or at a nonzero verbose level.
			if (!packetSaved && !out
					&& (DebugParam.debug || DebugParam.verboseLevel != 0)) { // save raw payload on the disc once:
				File file = new File("bitData.pkt");
				BufferedOutputStream os = null;
				try {
					os = new BufferedOutputStream(new FileOutputStream(file));
					os.write(data, 0, Payload.PAYLOAD_MAX_LENGTH);
					os.flush();
					os.close();
				} catch (IOException ex) {
					Util.showError("Error during saving raw bit payload: "
							+ ex.toString());
					Util.printThreadStackTrace(ex);
				} finally {
					if (os != null)
						try {
							os.close();
						} catch (IOException ex) {
							Util.printThreadStackTrace(ex);
						}

				}
				packetSaved = true;
			}
			errMsg = bitDataV1.extract(data);
		} catch (IllegalDataFieldException e) {
			error = 3;
			if (!DebugParam.debug)
				throw new RuntimeException(e);
			Util.printThreadStackTrace(e);
		}
		// Further processing happens only when both the base check and the parse succeeded.
		if (error == 0) {
			if (errMsg == null) // no proper BIT packet struct otherwise
			{
				// process() uses this operation to skip saving for test-pattern runs.
				operation = bitDataV1.getOperation(); // used in process()

				// The upgrade returns a new object that replaces bitData. It is then stamped with
				// this station's unique code before calcOffset() runs.
				bitData = (BITData) bitData.upgradeFromPreviousVersion(bitDataV1);
				bitData.setStationID(cp.getStation().getUniqueCode());
				bitData.calcOffset();

			} else
				error = 3;
		}
		return error;
	}

	@Override
	public void process() throws InterruptedException {
		if (error == 0) {

			if (!out) {
				// The start and finish events frame the work below. The active operation is 2
				// while it runs and reset to -1 afterwards.
				cp.eventProgramStarted(bitData.getSchedNumber(),
						bitData.getProgNumber());

				cp.setActiveOperation(2);

				// switch current HK screen into BIT mode:
				cp.setHKParams(new HKHeaderInfo((HKHeaderIx) bitData
						.getHKHeader().clone(), "0x" + FC.int2HexStr(TYPE, 2)
						+ ", " + NAME), false);

				// Files are written only when all data products are selected and the operation is
				// not a test pattern.
				if (cp.getDataProductsSelection() == IxreDor_ControlPar.DATA_PRODUCTS_ALL)
				{
					if (!operation.isTestPattern()) {
						saveAsRawFormat(); // save raw file: btd2 and its
											// bit.xml:
						saveReport();
					}
				}

				// create data for hot view:
				hotDataViewerQueue.putDataForHotViewer(bitData, false);
				// The program-finished event is only reached if saving and queueing did not throw.
				cp.eventProgramFinished(bitData.getSchedNumber(),
						bitData.getProgNumber());
				cp.setActiveOperation(-1);
			}

			if (DebugParam.verboseLevel < 4)
				Util.showMsg(getInfoStart() + NAME + " packet");
			else
				Util.showMsg(getInfoStart() + NAME + " packet");
		} else
			showError();
	}

	@Override
	public MSQueue getDataShowQueue() {
		return queue;
	}

	@Override
	public Object getAbstractData() throws InterruptedException {
		// The call takes the next BIT data item that process() put into the queue.
		return queue.pend(0);
	}

	private void saveAsRawFormat() {
		// The BIT data becomes the branch of an SEVHKData with switch code 0, wrapped in a single
		// HKMeasurement.
		SEVHKData hkData = new SEVHKData();
		hkData.putSwitchCode(0);
		hkData.putBranch(bitData);
		// creation of Measurement:
		MeasGenHeader measGenHeader = new MeasGenHeader(0L, 0, true, 1);
		HKMeasurement hkMeasurement = new HKMeasurement(hkData, measGenHeader);

		// The rounded-up byte length becomes the measurement length in the header, and the header
		// also marks the measurement as 100 percent complete, untruncated, with no gaps.
		long length = hkMeasurement.getRoundUpBytesLength();
		measGenHeader = hkMeasurement.getMeasGenHeader();
		measGenHeader.putMeasLength(length); // full length of the Meas.
		measGenHeader.putMeasCompleteness(100); // in percent
		measGenHeader.putMeasTruncated(false);
		measGenHeader.putMeasNumberOfGaps(0);

		boolean error = true;
		// now trying to save this Measurement into the current file:

		if (maint.getToday() == null) // a new file has to be assigned
		{
			// If no file has been assigned yet today, one is created immediately instead of
			// waiting for midnight, and the files counter goes up by one.
			IxreDor_Util.assignNewDayFile(maint);
			cp.incFilesCounter(1);
		}

		FileRW file = maint.getFileRW();

		try {
			file.write(hkMeasurement.getBytes());
			error = false;
		} catch (IOException e) {
			Util.printThreadStackTrace(e);
			return;
		} catch (IllegalDataFieldException e) {
			Util.printThreadStackTrace(e);
			return;
		} finally {
			// The finally block also runs after the catch returns, but error is still true then,
			// so the volume counter grows only after a successful write.
			if (!error)
				cp.incFilesVolume(length);
		}
	}

	/**
	 * returns the max or some nominal length of the Measurement
	 */
	public static int getLengthOfMeasurement() {
		// The size is taken as the maximum HK measurement with the SEHK data part replaced by BIT
		// data, plus one byte.
		return HKMeasurement.getMaxLength() - SEHKData.getMaxLength() + 1
				+ BITData.getMaxLength();
	}

	private void saveReport() {
		// The outgoing folder is created if needed. The report name comes from the BIT start time
		// plus "_bit.xml", and AllSensors writes the XML from bitData.
		File dir = new File(cp.getOutgoingDataFolder());
		if (!dir.exists())
			dir.mkdirs();
		String filename = cp.getUtil()
				.standardIndividualDataFileName(bitData.getStartTime(),
						BIT_REPORT_FILE_SUFFIX);
		AllSensors allSensors = new AllSensors(
				(GlobalProcessingParameters) cp.getGlobalProcessingParameters(),
				cp.getSensorsDesc());
		allSensors.setData(bitData);
		allSensors.saveReport_BitXml((new File(dir, filename)).getPath());
	}

	@Override
	public String getErrText() {
		return getErrText(MY_ERR_MES);
	}

}// class
