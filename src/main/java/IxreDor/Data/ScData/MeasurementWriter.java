/*
 * Passes data groups from the upstream processor downstream unchanged, writing each measurement
 * through a format-specific writer chosen at init(). A measurement opens on the first group after
 * the previous one was finalized. It closes on an end-of-measurement marker or on null, and null
 * also ends the data. Output goes either to an individual file, written under a ".tmp" name and
 * renamed when finished, or is appended to the shared file under a lock. On failure the shared
 * file is truncated back to where the measurement began. measurementWriterError, once set, makes
 * later writes and finalizations skip the writer until init() resets it.
 */
package IxreDor.Data.ScData;

import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.IxreDor_ControlPar;
import IxreDor.database.UMSConnect;

import java.io.File;
import java.io.IOException;

/**
 * Scientific data (ESC measurement) writing. <br>
 */
public class MeasurementWriter extends ScienceDataOperator {
	/**
	 * Indexed by outputFormat; format 0 takes its extension from the preface instead.
	 */
	private static final String[] FILE_FORMAT_EXTENSIONS = Const.getFileFormatExtensions();	

	private IxreDor_ControlPar cp;
	private AbstractMeasurementWriter writer;
	/**
	 * True between measurements, so the next data group starts a new one.
	 */
	private boolean measurementFinalized = true;
	
	private int outputFormat;
	private MeasWriterParams params;
	private boolean doNotUseShareOutput;

	/**
	 * Length of the shared file when the current measurement began; truncate() and
	 * copyIncomplete() go back to this position.
	 */
	private long posInSharedFile;
	/**
	 * -1 means no lock on the shared file is held.
	 */
	private long keylock = -1;
	
	private String ext;  // to be set up at initialize()
	private String fileFullname;  // ditto
	private String fileFullnameTmp;  // ditto
	
	private AbstractScPreface preface;
	private TimeScale startTime;
	private FileRW fileRW;

	/**
	 * Result of the last step; unlike measurementWriterError it is overwritten on each call.
	 */
	private boolean error;
	private boolean measurementWriterError;
	
	
	
	public MeasurementWriter(int outputFormat, MeasWriterParams params, boolean doNotUseShareOutput) {
		if (params == null) throw new IllegalArgumentException("params is null");
		this.outputFormat = outputFormat;
		this.params = params;
		this.doNotUseShareOutput = doNotUseShareOutput;
		
		// The control parameters are captured once and later used for file counters, volume,
		// naming and the database connection.
		cp = Const.getCP();
	}
	
	
	@Override
	public String[][] getParameters() {
		return new String[][] {
		    { "output format", "" + outputFormat },
		};
	}

	
	@Override
	public void init() {
		super.init();
		writer = AppSpecificForge.getWriter(outputFormat);
		measurementFinalized = true;
		
		error = false;
		measurementWriterError = false;
		
		keylock = -1;
	}
	
	
	@Override
	public boolean isDataModifiedInPlace() {
		return false;
	}
	
	
	@Override
	public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
		if (eod) return null;

		// Pulls the next group and writes it; the returned group is the one received, since data
		// is not changed in place.
		return write(processor.get());
	}
	
	
	public AbstractDataGroup write(AbstractDataGroup abstractData) throws RequestForChangeDataProcessingException, InterruptedException {	  
		GeneralDataGroup data = null;  
		
		if (eod) return null;
		
		// A marker or null with no open measurement is passed on without any finalization.
		if (abstractData == null || abstractData.isEndOfMeasurementMarker()) {
			if (!measurementFinalized) {  // ignore any incomplete endOfMeasurementMarker
				if (!measurementWriterError) error = !finalizeData();  // * if error, removes any output of the measurement
				measurementFinalized = true;
			}
			// Only null ends the data; after it, get() and write() return null at once.
			if (abstractData == null) eod = true;
			return abstractData;
		}
		 
		data = (GeneralDataGroup) abstractData;
		
		// The first group after a finalized measurement opens the output, and the same group is
		// then added below.
		if (measurementFinalized) {
			error = !initialize(data);
			measurementFinalized = false;
		}
		
		if (!measurementWriterError) error = !writer.add(data);
		
		return data;
	}
	
	
	private boolean initialize(GeneralDataGroup data) throws InterruptedException {

		preface = data.getPreface();
		startTime = preface.getStartTime();

		// Example: outputFormat 2 uses FILE_FORMAT_EXTENSIONS[2], while 0 asks the preface for its
		// extension.
		if (outputFormat == 0) ext = preface.getUniPreface().getFileExtension();
		else ext = FILE_FORMAT_EXTENSIONS[outputFormat];
		
		// finalizeData() tests the same condition, so a measurement is closed on the same target
		// it was opened on.
		if (params.getSharedFileRW() == null  ||  doNotUseShareOutput  ||  !writer.isMergeableToUMSDayfile()) {
			createIndividualFileNames();
			return initializeIndividual(data);
		} else {
			return initializeSharedFile(data);
		}
	}
	
	
	// * When failed, removes any output of the measurement
	private boolean finalizeData() {
		if (measurementWriterError) return false;
		
		try {
			if (params.getSharedFileRW() == null  ||  doNotUseShareOutput  ||  !writer.isMergeableToUMSDayfile()) {
				return finalizeIndividual();
			} else {
				return finalizeSharedFile();
			}
		} finally {
			// Runs after either branch, so the lock taken in initializeSharedFile() is released
			// whatever the result.
			if (keylock != -1) {
				// unlock shared file whatever result of finalizeXXX()
				params.getSharedFileRW().unlock(keylock);
				keylock = -1;
			}
		}
	}
	
	
	private boolean initializeIndividual(GeneralDataGroup data) {
		// Local flag that hides the field; it starts true so that an exception also counts as
		// failure in the finally block.
		boolean error = true;
		
		try {
			// Writing goes to the temp name; the final name is given only by finalizeIndividual().
			fileRW = new FileRW(fileFullnameTmp, "rw");
			error = !writer.initialize(data, fileRW);
		} catch (IOException ex) {
			Util.showError("MeasurementWriter.initialize(): " + ex);
		} finally {
			// A failed open or writer initialization marks the whole measurement failed.
			if (error) {
				measurementWriterError = true;
				closeWriterOnAbnormalTermination();
			}
		}
		
		return !error;
	}
	
	
	/*
	  * When failed, removes any output of the measurement
	  */
	private boolean finalizeIndividual() {
		final String msgPrefix = "MeasurementWriter.finalizeData():";
		
		boolean err = true;

		try {
		    // The file is closed in finally, so it is closed even if the writer throws.
		    err = !writer.finalizeData();
		} finally {
		    closeWriter();
		}
		
		if (err) {
		   new File(fileFullnameTmp).delete();
		   return false;
		}
		
		boolean completed = writer.isCompleted();
		
		// With DISCARD, an incomplete measurement is neither counted nor renamed, and the call
		// still reports success.
		if (!completed  &&  params.getIncompleteMeasMode() == IncompleteMeas.DISCARD) return true;
		
		// create the data file
		cp.incFilesCounter(1);
		cp.incFilesVolume(writer.getLengthOfmeasurement());
		
		FD_AbstractOpOption opOptionDesc = AppSpecificForge.getOperationOptionDesc(preface.getProgram().getOperationCode());
		boolean engineering = opOptionDesc.isEngineering(preface.getProgram().getOperationOption());
		
		// The suffixes stack in this order, so an incomplete engineering measurement ends in
		// ".eng.rpt".
		if (engineering) fileFullname += ".eng";
		if (!completed) fileFullname += ".rpt";
		
		if (!Util.fileRename(fileFullnameTmp, fileFullname, msgPrefix)) return false;

		if (completed) Util.showMsg("Created " + ext + " file: " + fileFullname);
		else Util.showMsg("Created incomplete " + ext + " file: " + fileFullname);
		// a UMS measurement also goes to the measurement database the control program is connected to
		if (writer instanceof UMSWriter && cp.getDbConnect() instanceof UMSConnect) ((UMSConnect) cp.getDbConnect()).store(fileFullname);
		
		return true;
	}
	
	
	private boolean initializeSharedFile(GeneralDataGroup data) throws InterruptedException {
		// May block waiting for the lock, hence InterruptedException; -1 means the lock was not
		// obtained.
		keylock = params.getSharedFileRW().lock();
		if (keylock == -1) {
		    measurementWriterError = true;
			return false;
		}
		
		try {
			// The measurement is appended at the current end of the shared file.
			posInSharedFile = params.getSharedFileRW().length();
			params.getSharedFileRW().seek(keylock, posInSharedFile);
			
			// On success the lock stays held until finalizeData() releases it.
			return writer.initialize(data, params.getSharedFileRW().getFileRW(keylock));
			
		} catch (IOException e) {
			Util.printThreadStackTrace(e);
			measurementWriterError = true;
			// On an I/O error the lock is released here, since finalizeData() will return early on
			// measurementWriterError.
			params.getSharedFileRW().unlock(keylock);
			keylock = -1;
			return false;
		}
	}
	
	
	/*
	 * When failed, removes any output of the measurement
	 */
	private boolean finalizeSharedFile() {
		final String msgPrefix = "MeasurementWriter.finalizeData():";
		
		if (!writer.finalizeData()) {
		   truncate();
		   return false;
		}
		
		boolean completed = writer.isCompleted();
		boolean err = false;

		// An incomplete measurement not kept as complete is removed from the shared file. With
		// SAVE_AS_INDIVIDUAL_FILE it is first copied out to the temp name of an individual file.
		if (!completed  &&  params.getIncompleteMeasMode() != IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT) {
			if (params.getIncompleteMeasMode() == IncompleteMeas.SAVE_AS_INDIVIDUAL_FILE) {
				// create the data file
				createIndividualFileNames();
				err = !copyIncomplete();
			}
			
			// A failed truncate is only reported; the copy, if one was made, is still renamed
			// below.
			if (!truncate()) Util.showError(	
				"MeasurementWriter.FinalizeSharedFile(): could not truncate incomplete measurement" +
			    "\nProblems may be arise reading this shared output file"
			);
			
			if (err) {
				measurementWriterError = true;
				return false;
			}
			
			if (params.getIncompleteMeasMode() == IncompleteMeas.DISCARD) return true;
		}
		
		// Volume is counted both for a measurement left in the shared file and for an incomplete
		// one copied out.
		cp.incFilesVolume(writer.getLengthOfmeasurement());

		// Reached only when an incomplete measurement was copied out, because the DISCARD case
		// returned above.
		if (!completed  &&  params.getIncompleteMeasMode() != IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT) {
			FD_AbstractOpOption opOptionDesc = AppSpecificForge.getOperationOptionDesc(preface.getProgram().getOperationCode());
			boolean engineering = opOptionDesc.isEngineering(preface.getProgram().getOperationOption());
			
			if (engineering) fileFullname += ".eng";
			fileFullname += ".rpt";
			
			if (!Util.fileRename(fileFullnameTmp, fileFullname, msgPrefix)) {
				measurementWriterError = true;
				return false;
			}
			// The file counter counts only separate files; measurements left in the shared file
			// add volume alone.
			cp.incFilesCounter(1);
			Util.showMsg("Created incomplete " + ext + " file: " + fileFullname);
			
			return !error;
		}
		
		// A complete measurement, or one kept as complete, stays appended in the shared file.
		return true;
	}
	
	
	private void createIndividualFileNames() {
		// Format 0 builds the name from the preface, while other formats use the start time and
		// extension. Getting the folder may create its directories.
		if (outputFormat == 0) fileFullname = 
			new File(params.getOutgoingDataFolder(startTime, ext), cp.getUtil().standardIndividualDataFileName(preface)).getPath();
		else fileFullname =
			new File(params.getOutgoingDataFolder(startTime, ext),	cp.getUtil().standardIndividualDataFileName(startTime, "." + ext)).getPath();
		
		fileFullnameTmp = fileFullname + ".tmp";
		// Removes a temp file left from an earlier run so writing starts on an empty file.
		new File(fileFullnameTmp).delete();
	}
	
	
	private boolean copyIncomplete() {
		boolean result = true;
		
		try {
	    	new File(fileFullnameTmp).delete();
  	    	
	    	// Seeks back to where the measurement began so that copyToFile() starts there.
	    	params.getSharedFileRW().seek(keylock, posInSharedFile);
	    	params.getSharedFileRW().copyToFile(keylock, fileFullnameTmp);
		} catch (IOException e) {
			result = false;
			Util.printThreadStackTrace(e);
		}

		return result;
	}
	
	
	private boolean truncate() {
		boolean result = true;
		
		try {
			// Cutting the length back to posInSharedFile removes everything this measurement
			// appended.
			params.getSharedFileRW().setLength(keylock, posInSharedFile);
		} catch (IOException e) {
			result = false;
			Util.printThreadStackTrace(e);
		}
		
		return result;
	}

	
	private void closeWriter() {
	    if (fileRW != null) {
	        try {
	            fileRW.close();
	        } catch (IOException ex) {
	            Util.showError("MeasurementWriter.closeWriter(): " + ex);
	        }
	        // Set to null so that repeated calls do nothing.
	        fileRW = null;
	    }
	}
	
	
	/**
	 * Only the temp file is removed; a file that was already renamed is kept.
	 */
	private void closeWriterOnAbnormalTermination() {
		closeWriter();
        if (fileFullnameTmp != null) {
            new File(fileFullnameTmp).delete();
        }
	}
	

	@Override
	public void finalize() throws Throwable {
		// A cleanup when the object is collected: it closes an open file, deletes its temp file
		// and releases a lock still held.
		closeWriterOnAbnormalTermination();
		
		if (keylock != -1) {
			params.getSharedFileRW().unlock(keylock);
			keylock = -1;
		}
	}
}
