/*
 * Holds one DFT entry: a header, per-CIT arrays of ordinary (O) and extraordinary (X) subcases,
 * and one time per CIT. The entry is filled either by the production constructor, which checks the
 * arrays, or by read, which loads 4096-byte blocks from the host's file offset and sorts their
 * subcases into CIT rows. write splits each CIT back into blocks, and createSKY converts every
 * subcase into SKY form. readForReference scans a file one record at a time to find its offset,
 * length and subcase count. All block I/O borrows a DFTBlock from a shared static pool and returns
 * it in a finally block.
 */
package CyvaVo;

import General.AbstractStation;
import General.AngleOfArrivalCalc;
import General.FileRW;
import General.IllegalDataFieldException;
import General.LocalCoordSys;
import General.Msg;
import General.MsgLogManager;
import General.PersistentEntryData;
import General.PoolObjectDesc;
import General.PoolOfObjects;
import General.PrematureEOFException;
import General.PrematureEOMException;
import General.ReadOptions;
import General.TimeScale;

import IxreDor.Data.ScData.Preface.UniPreface;

import java.io.IOException;

public class DFTEntryData extends PersistentEntryData
{

	/**
	 * In production mode this is supplied by the caller; read replaces it with the header of the
	 * first block.
	 */
	private DFTEntryHeader header;
	/**
	 * Indexed as [CIT][subcase within CIT]. It is null when the entry holds only X-mode data, and
	 * xSubcases likewise holds only O-mode data when null.
	 */
	private DFTSubcase[][] oSubcases;
	private DFTSubcase[][] xSubcases;
	/**
	 * One time per CIT. write stops at the first null element, and createSKY fills it from the
	 * first non-null subcase of each CIT.
	 */
	private TimeScale[] times;
	/**
	 * Set from the arrays in the production constructor, or from header formulas in read. The
	 * clone, write and createSKY loops rely on these counts matching the array shapes.
	 */
	private int numberOfPolarizations,numberOfCITs,numberOfSubcasesInCIT;
	private UniPreface preface;
	public DFTEntryData() {
		super();
	}
	public DFTEntryData(DFTEntry host)
	throws IllegalDataFieldException, BadPrefaceException, BadUddException, IOException {
		super(host);
	}
	/**
	 * Creates DFTEntryData in the Production Mode
	 * @param header must have its values set
	 * @param oSubcases may be null if xSubcases is set. If both are not null, then
	 * they should be of the same dimension
	 * @param xSubcases may be null if oSubcases is set. If both are not null, then
	 * they should be of the same dimension
	 * @param times the same length as arrays oSubcases and xSubcases
	 */
	public DFTEntryData(DFTEntryHeader header, DFTSubcase[][] oSubcases, DFTSubcase[][] xSubcases,
	TimeScale[] times )
	{
		super();
		if (header==null)
			throw new IllegalArgumentException("header is null for Production Mode");
		if (!header.areValuesSet())
			throw new IllegalArgumentException("header is not set for Production Mode");
		if (times==null)
			throw new IllegalArgumentException("times is null for Production Mode");
		if (times.length==0)
			throw new IllegalArgumentException("length of array times is 0");
		// The CIT count comes from times, so every subcase array must have exactly this many rows.
		numberOfCITs = times.length;
		if (oSubcases==null && xSubcases==null)
			throw new IllegalArgumentException("at least one of oSubcases or xSubcases should be set for Production Mode");
		if (oSubcases!=null) {
			if (oSubcases.length!=times.length)
				throw new IllegalArgumentException("oSubcases length is not equal to " +
				    "length of array times, "+oSubcases.length+"!="+times.length);
			// Each row must be non-null and non-empty, with the same length as row 0. Row 0 is
			// also compared with itself, which rejects a null or empty first row.
			for (int i=0; i<numberOfCITs; i++)
				if (oSubcases[i]==null || oSubcases[i].length==0 || oSubcases[i].length != oSubcases[0].length)
					throw new IllegalArgumentException("all the elements of oSubcases should be arrays " +
							  "of the same length");
			numberOfSubcasesInCIT = oSubcases[0].length;
		}
		if (xSubcases!=null) {
			if (xSubcases.length!=times.length)
				throw new IllegalArgumentException("xSubcases length is not equal to " +
				    "length of array times, "+xSubcases.length+"!="+times.length);
			for (int i=0; i<numberOfCITs; i++)
				if (xSubcases[i]==null || xSubcases[i].length==0 || xSubcases[i].length != xSubcases[0].length)
					throw new IllegalArgumentException("all the elements of xSubcases should be arrays " +
							  "of the same length");
			if (oSubcases==null)
				numberOfSubcasesInCIT = xSubcases[0].length;
			else {
			    // When both polarizations are given, O and X rows must have the same width,
			    // because write and clone size both by a single numberOfSubcasesInCIT.
			    int numberOfSubcasesInCIT_X = xSubcases[0].length;
			    if (numberOfSubcasesInCIT != numberOfSubcasesInCIT_X)
			    	throw new IllegalArgumentException("arrays oSubcases and xSubcases have different " +
			    			  "dimensions");
			}
		}
		// For example, O and X both non-null gives 2, while only X gives 1. isOnlyOMode and
		// isOnlyXMode depend on this together with which array is non-null.
		if (oSubcases!=null && xSubcases!=null)
			numberOfPolarizations=2;
		else
			numberOfPolarizations=1;
		this.header = header;
		this.oSubcases = oSubcases;
		this.xSubcases = xSubcases;
		this.times = times;
		// Marks production mode, which write requires.
		produce = true;
	}
	public DFTEntryHeader getHeader()
	{
		return header;
	}
	public UniPreface getPreface()
	{
		return preface;
	}
	public int getQtyOfPolarizations()
	{
		return numberOfPolarizations;
	}
	public int getQtyOfCITs()
	{
		return numberOfCITs;
	}
	public int getQtyOfSubcasesInCIT()
	{
		return numberOfSubcasesInCIT;
	}
	public DFTSubcase getSubcase(int indexOfCIT, int indexOfSubcaseInCIT,
	int polarization)
	{
		// Any value other than POLARIZATION_ORDINARY selects the X array, so callers must request
		// only a polarization whose array exists.
		if (polarization==DX_PolConstants.POLARIZATION_ORDINARY) // ordinary
			return oSubcases[indexOfCIT][indexOfSubcaseInCIT];
		return xSubcases[indexOfCIT][indexOfSubcaseInCIT];
	}
	/**
	 * Cached antenna count, where -1 means not yet computed. Being transient, it is not carried
	 * through serialization.
	 */
	private transient int numberOfAntennas = -1;
	public int getNumberOfAntennas()
	{
		if (numberOfAntennas!=-1)
		    return numberOfAntennas;

		// O subcases are searched before X, and the first non-null subcase found gives the count
		// for the whole entry.
		if (oSubcases!=null) {
		    for (int i=0; i<numberOfCITs; i++)
	        for (int j=0; j<numberOfSubcasesInCIT; j++)
	    	      if (oSubcases[i][j]!=null) {
	    	    	  numberOfAntennas = oSubcases[i][j].getQtyOfAntennas();
	    	    	  return numberOfAntennas;
	    	      }
		}

		if (xSubcases!=null) {
		    for (int i=0; i<numberOfCITs; i++)
	        for (int j=0; j<numberOfSubcasesInCIT; j++)
	    	      if (xSubcases[i][j]!=null) {
	    	    	  numberOfAntennas = xSubcases[i][j].getQtyOfAntennas();
	    	    	  return numberOfAntennas;
	    	      }
		}

		// Reached only when both arrays are null or every element in them is null.
		throw new RuntimeException("all subcases is null");
	}
	public boolean isOnlyOMode()
	{
		if (numberOfPolarizations==1 && oSubcases!=null)
			return true;
		return false;
	}
	public boolean isOnlyXMode()
	{
		if (numberOfPolarizations==1 && xSubcases!=null)
			return true;
		return false;
	}
	/**
	 * The subcases and times are deep-cloned, so the copy can be changed without affecting this
	 * entry. Null elements stay null in the copy.
	 */
	public synchronized Object clone(DFTEntry host)
	{
		// The copy comes from super.clone, then each array field is replaced by a fresh array
		// sized from the count fields, so neither copy shares array storage with the other.
		DFTEntryData dataEntry = (DFTEntryData) super.clone(host);
		if (oSubcases!=null) {
		    dataEntry.oSubcases =
		    new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
		    for (int i=0; i<numberOfCITs; i++) {
		    	for (int j=0; j<numberOfSubcasesInCIT; j++)
		    		dataEntry.oSubcases[i][j] =
		    		    oSubcases[i][j]==null ? null : (DFTSubcase) oSubcases[i][j].clone();
		    }
		}
		if (xSubcases!=null) {
		    dataEntry.xSubcases =
		    new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
		    for (int i=0; i<numberOfCITs; i++) {
		    	for (int j=0; j<numberOfSubcasesInCIT; j++)
		    		dataEntry.xSubcases[i][j] =
		    		    xSubcases[i][j]==null ? null : (DFTSubcase) xSubcases[i][j].clone();
		    }
		}
		if (times!=null) {
		    dataEntry.times = new TimeScale[numberOfCITs];
		    for (int i=0; i<numberOfCITs; i++)
		    	dataEntry.times[i] =
		    	    times[i]==null ? null : (TimeScale) times[i].clone();
		}
		return dataEntry;
	}
	/**
	 * @param filename - DFT file name
	 * @return number of bytes written, 0 in case of error
	 * @throws IOException
	 */
	public int write(String filename)
	throws IOException
	{
		// The try-with-resources closes the file even if writing fails. The file is opened in "rw"
		// mode, so existing content is kept and overwritten from the current position.
		try (FileRW fileRW = new FileRW(filename,"rw")) {
			return write(fileRW);
		}
	}
	/**
	 * @throws IOException
	 * @return number of bytes written, 0 in case of error
	 */
	public int write(FileRW fileRW)
	throws IOException
	{
		if (!produce)
			throw new RuntimeException("can be called only in Production Mode");
		// The header time is changed to each CIT's time while writing, so the original is saved
		// here and restored in finally.
		TimeScale time = header.getTime();
		// Block capacity depends on multi-antenna sequencing and the Doppler count taken from the
		// header.
		int numberOfSubcases
		= DFTBlock.getMaximumSubcasesInBlock(header.getMultiAntennaSequencing(),
				header.getNumberOfDopplers());
		int currentNumberOfSubcases = -1;
		DFTSubcase[] subcases = null;
		DFTSubcase[][] refSubcases=null;
		// With one polarization, whichever array is non-null is the only source.
		if (numberOfPolarizations==1)
			refSubcases = oSubcases!=null ? oSubcases : xSubcases;
		// Only the very first block written gets true, not the first block of each CIT.
		boolean firstBlock = true;
		int j, k, length=0;
		// error is set to true before each block and false after it completes. If no block is
		// written, for example because times[0] is null, it stays true and the method returns 0.
		boolean error = true;
		PoolObjectDesc<DFTBlock> blockDesc = null;
		DFTBlock block = null;
		try {
		    blockDesc = blocksPool.get();
		    block = blockDesc.object;
		    // Writing stops at the first CIT whose time is null.
		    for (int i=0; i<numberOfCITs&&times[i]!=null; i++) {
			    error = true; // for catch
			    header.setTime(times[i]);
			    if (numberOfPolarizations==1) {
			        // Splits a CIT into blocks of at most numberOfSubcases. For example, with a
			        // capacity of 30 and 70 subcases, the blocks hold 30, 30 and 10. The subcases
			        // buffer is reallocated only when the block size changes.
			        for (k=0; k<numberOfSubcasesInCIT;) {
			            error = true; // for catch
			            currentNumberOfSubcases
			            = Math.min(numberOfSubcases,numberOfSubcasesInCIT-k);
					    if (subcases==null || subcases.length != currentNumberOfSubcases)
						    subcases = new DFTSubcase[currentNumberOfSubcases];
					    for (j=0; j<currentNumberOfSubcases; j++)
						    subcases[j] = refSubcases[i][k+j];
					    block.write(fileRW,header,subcases,firstBlock);
					    // Each block is counted as 4096 bytes.
					    length += 4096;
					    error = false; // no errors
					    k+=currentNumberOfSubcases;
					    firstBlock = false;
			        }
			    }
			    else { // two polarizations
			        // k runs over a combined index where 0..n-1 are O subcases and n..2n-1 are X
			        // subcases, so a block can span both. For example, with n=20 and a capacity of
			        // 30, block one holds O0–O19 plus X0–X9, and block two holds X10–X19.
			        for (k=0; k<2*numberOfSubcasesInCIT;) {
			            error = true; // for catch
			            currentNumberOfSubcases
			            = Math.min(numberOfSubcases,2*numberOfSubcasesInCIT-k);
					    if (subcases==null || subcases.length != currentNumberOfSubcases)
						    subcases = new DFTSubcase[currentNumberOfSubcases];
					    for (j=0; j<currentNumberOfSubcases; j++) {
						    if (k+j<numberOfSubcasesInCIT)
						    	subcases[j] = oSubcases[i][k+j];
						    else
						    	subcases[j] = xSubcases[i][k+j-numberOfSubcasesInCIT];
					    }
					    block.write(fileRW,header,subcases,firstBlock);
					    length += 4096;
					    error = false; // no errors
					    k+=currentNumberOfSubcases;
					    firstBlock = false;
			        }
			    }
			}
		}
		finally {
		    if (blockDesc!=null)
			    blocksPool.free(blockDesc);
		    // Restores the time saved at the start, even after an exception.
		    header.setTime(time);
		    if (error)
			    length = 0;
		}
		return length;
	}
    /**
     * Creates SKY-Entry Data. For options see the description of DFTSubcase.createSKY
     */
    public SKYEntryData createSKY(AngleOfArrivalCalc dirCalc, SDOptions options,
        AbstractStation station)
    throws IllegalDataFieldException, BadUddException
    {
    	// Copies this entry's header, then sets the version, the rotation taken from the station's
    	// coordinate system at the entry time, and the station latitude. The station must be a
    	// Station, or the cast fails.
    	SKYEntryHeader header = new SKYEntryHeader(this.header);
    	header.setVersion(5,1); // Please, do not change version there
        header.setRotata(((Station) station).getSys(this.header.getTime()).getRotata(LocalCoordSys.GEO));
        header.setLatitude(((Station) station).getLatitude());
        // A null result means the preface values passed the check; otherwise the message is
        // thrown.
        String errMsg = header.checkPrefaceValues(true);
        if (errMsg!=null)
    	    throw new RuntimeException(errMsg);

    	SKYSubcase[][] oSubcases = null;
    	SKYSubcase[][] xSubcases = null;
    	TimeScale[] times = new TimeScale[numberOfCITs];
		if (this.oSubcases!=null)
		    oSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];
		if (this.xSubcases!=null)
		    xSubcases = new SKYSubcase[numberOfCITs][numberOfSubcasesInCIT];

		DFTSubcase[][] refSourceSubcases = null;
		SKYSubcase[][] refTargetSubcases = null;
		// The main loop converts O if it exists, and X otherwise. With two polarizations, X is
		// converted separately below, so neither array is converted twice.
		if (oSubcases!=null) {
			refSourceSubcases = this.oSubcases;
			refTargetSubcases = oSubcases;
		} else {
			refSourceSubcases = this.xSubcases;
			refTargetSubcases = xSubcases;
		}
		for (int i=0; i<numberOfCITs; i++) {
			for (int j=0; j<numberOfSubcasesInCIT; j++) {
			    if (refSourceSubcases[i][j]!=null) {
			    	// Each CIT's time is copied from its first non-null source subcase. It stays
			    	// null if every subcase in that CIT is null.
			    	if (times[i]==null)
			    		times[i] = new TimeScale(refSourceSubcases[i][j].getTime());
				    refTargetSubcases[i][j] = refSourceSubcases[i][j].createSKY(dirCalc,options);
			    }
			}
	        if (numberOfPolarizations==2) {
	            for (int j=0; j<numberOfSubcasesInCIT; j++) {
				    if (this.xSubcases[i][j]!=null)
	                    xSubcases[i][j] = this.xSubcases[i][j].createSKY(dirCalc,options);
	            }
			}			
		}

		return new SKYEntryData(header, oSubcases, xSubcases, times);
    }
	/**
	 * Supplies reusable DFTBlock instances. Each get must be matched by a free, which every caller
	 * here does in a finally block.
	 */
	private static class DFTBlocksPool extends PoolOfObjects<DFTBlock>
	{
		@Override
		protected DFTBlock createInstanceOfObject()
		{
			return new DFTBlock();
		}
	}
	private final static DFTBlocksPool blocksPool = new DFTBlocksPool();

	@Override
    protected synchronized void read(ReadOptions readOptions)
	throws IOException, IllegalDataFieldException
	{
		// The data location comes from the host entry set through the constructor.
		String fileName = host.getFileName();
		if (fileName==null)
			throw new IOException("No location specified for DFT-entry");
    	long offset = host.getOffset();
    	// A positive value is the subcase count recorded when the file was scanned, and it
    	// overrides the count derived from the header.
    	int numberOfSubcasesFromHost
    	= ((DFTEntryLocation) host.getLocation()).numberOfSubcases;

    	// Files whose names end in .tap are read in mixed format, with different mode values for
    	// the first block and for later blocks.
    	boolean mixedFormat = fileName.toLowerCase().endsWith(".tap");
    	int foreignBlockMode;
    	int foreignBlockModeForNext;
    	if (!mixedFormat) {
    		foreignBlockMode = 0;
    		foreignBlockModeForNext = 0;
    	}
    	else {
    		foreignBlockMode = 4;
    		foreignBlockModeForNext = 1;
    	}

		// When the caller passes no options, those stored in the location are used.
		if (readOptions==null)
			readOptions = host.getLocation().getReadOptions();

		PoolObjectDesc<DFTBlock> blockDesc = null;
		DFTBlock block = null;
		boolean eom, eof, ordinary=true;
		try (FileRW reader = new FileRW(fileName,"r")) {
		    reader.seek(offset);
		    int nextInBlock = 0;
			int next = 0;
			int realNumberOfSubcases = 0;
			DFTSubcase subcase;
			DFTSubcase[][] subcases = null;

			eom = false;

	    	blockDesc = blocksPool.get();
		    block = blockDesc.object;

		    // A false result from either read means end of file, so not even the first block of
		    // the entry exists.
		    if (!mixedFormat)
		    	eof = !block.read(reader);
		    else
		    	eof = !block.readMixed(reader,foreignBlockMode);

			if (eof)
			    throw new IOException("Unexpected EOF of DFT-file " + fileName
					  + " at position " + offset);

			header = block.getHeader();

	    	// If the first block is not DPS, the following blocks are read with mode 0.
	    	if (mixedFormat && !header.isDPS())
	    		foreignBlockModeForNext = 0;

	    	// correct numberOfRepetitions according to the number of subcases
	    	// known from the location
		    if (numberOfSubcasesFromHost>0) {
		        int n = header.getFineFreqStepsQty() *
		           header.getNumberOfHeightsToOutput() * header.getNumberOfPolarizations();
		        n = Math.max((numberOfSubcasesFromHost+n-1)/n,1);
		        header.setNumberOfRepetetions(n);
		    }

			// These counts are derived from the header just read, so they must follow the header
			// assignment and its correction above.
			numberOfPolarizations = getNumberOfPolarizations();
			numberOfSubcasesInCIT = getNumberOfSubcasesInCIT();
			numberOfCITs = getNumberOfCITs();
			int oCIT=0, xCIT=0;
			int oSubcaseIndex=0, xSubcaseIndex=0;
			// With one polarization, subcases go into a temporary array that is assigned to O or X
			// at the end, depending on the first subcase read.
			if (numberOfPolarizations==1) {
				oSubcases = xSubcases = null;
				subcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			}
			else {
				oSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
				xSubcases = new DFTSubcase[numberOfCITs][numberOfSubcasesInCIT];
			}
			// The known or derived total caps the loop, and entries beyond it stay null.
			if (numberOfSubcasesFromHost>0)
				realNumberOfSubcases = numberOfSubcasesFromHost;
			else
				realNumberOfSubcases = getNumberOfSubcases();
			boolean mustStop = false;
			int numberOfSubcasesInCITOfBothPolarizations
			= numberOfPolarizations*numberOfSubcasesInCIT;
			// i and j count positions in CIT order across both polarizations, and they only limit
			// how many subcases are taken. In two-polarization mode the placement uses the
			// separate O and X counters.
			for (int i=0; i<numberOfCITs&&!mustStop&&!eom; i++)
			    for (int j=0; j<numberOfSubcasesInCITOfBothPolarizations &&
			    !mustStop;) {
			    		if (next>=realNumberOfSubcases) {
				    		mustStop = true;
				    		break;
				    	}
			    		// The first block was already read above, so a new block is read only once
			    		// every subcase of the current one has been used.
			    		if (nextInBlock>=block.getNumberOfSubcases()) {
				    		if (!mixedFormat)
				    		    eof = !block.read(reader);
				    		else {
				    			try {
				    				eof = !block.readMixed(reader,foreignBlockModeForNext);
				    			} catch (PrematureEOMException e) {
				    				if (readOptions.getReadIncompleteRecordEnable()) {
										// With incomplete records allowed, the pointer steps back
										// one 4096-byte block so the block that ended the record
										// can be read again. Subcases gathered so far are kept.
										reader.seek(reader.getFilePointer() - 4096L);
										eom = true;
										break;
				    				}
				    				else
				    					throw e;
				    			}
				    		}
				    		// When the file ends early, the partial entry is kept only if
				    		// incomplete records are enabled. Otherwise the read fails.
				    		if (eof) {
					    		if (readOptions.getReadIncompleteRecordEnable()) {
									eom = true;
									break;
					    		}
					    		else {
					   	    	    throw new PrematureEOFException("Last record in the file "
								    + fileName + " is incomplete, position " + offset);
					    		}
				    		}
							nextInBlock=0;
				    	}
				    	subcase = block.getSubcases()[nextInBlock];
				    	if (numberOfPolarizations==1) {
				    	    // The first subcase fixes the polarization for a one-polarization
				    	    // entry. Any later subcase that differs from it is rejected.
				    	    if (next==0)
				    	    	ordinary = subcase.isOrdinary();
				    	    else if (ordinary!=subcase.isOrdinary())
				    	    	throw new IOException("Different polarizations are encountered in 1-polarization mode");
				    	    subcases[i][j] = subcase;
				    	}
				    	// two polarizations
				    	else {
				    		// Each subcase is placed by its own polarization counter, so O and X
				    		// subcases may be interleaved in the file. For example, with 3 per
				    		// CIT, the fourth O subcase goes to oSubcases[1][0].
				    		if (subcase.isOrdinary()) {
				    			if (oCIT>=numberOfCITs)
				    				throw new IOException("Too many O-Subcases in 2-polarization mode measurement");
				    	        oSubcases[oCIT][oSubcaseIndex] = subcase;
				    	        oSubcaseIndex++;
				    	        if (oSubcaseIndex>=numberOfSubcasesInCIT) {
				    	        	oCIT++;
				    	        	oSubcaseIndex=0;
				    	        }
				    		}
				    		else {
				    			if (xCIT>=numberOfCITs)
				    				throw new IOException("Too many X-Subcases in 2-polarization mode measurement");
				    	        xSubcases[xCIT][xSubcaseIndex] = subcase;
				    	        xSubcaseIndex++;
				    	        if (xSubcaseIndex>=numberOfSubcasesInCIT) {
				    	        	xCIT++;
				    	        	xSubcaseIndex=0;
				    	        }
				    		}
				    	}
				    	next++;
				    	j++;
			    	nextInBlock++;
			}
			if (numberOfPolarizations==1) {
				if (ordinary)
					oSubcases = subcases;
				else
					xSubcases = subcases;
			}
		}
		catch (BadUddException | BadPrefaceException e) {
    		// Preface and UDD errors are rethrown as IOException, keeping only their text.
    		throw new IOException(e.toString());
		}
		finally {
		   // The block is returned to the pool on every exit path.
		   if (blockDesc!=null)
			   blocksPool.free(blockDesc);
		}
	}
	private static class SubcasesNotMultipleException extends IOException
	{
		SubcasesNotMultipleException(int numberOfSubcases, int subcasesInCIT,
		int qtyOfSubcasesInBlock, long offset, TimeScale time)
		{
			// The offset is reported both in decimal and as 8-digit hexadecimal.
			super("Number of subcases in rec ("+numberOfSubcases+") is not multiple of "
					  +subcasesInCIT+"(no of subcases in CIT)\n"
				  +"Number of subcases in block "+qtyOfSubcasesInBlock+", "
				  + "Offset = "+offset+" (0x"+String.format("%08X",offset)+")"
				  + ", Time = "+time);
		}
	}
	/**
	 * Used by readForReference when no options are given. They allow incomplete records, rely
	 * first on the header's repetitions, and otherwise split records on a time gap of 60 seconds,
	 * with a default repetition count of 16.
	 */
	private final static DriftReadOptions DEFAULT_READ_OPTIONS;
	static
	{
		DEFAULT_READ_OPTIONS = new DriftReadOptions();
    	DEFAULT_READ_OPTIONS.setReadIncompleteRecordEnable(true);
    	DEFAULT_READ_OPTIONS.getSeparation()
		    .setRelyOnNumberOfRepetitionsHeaderFieldEnable(true);
    	DEFAULT_READ_OPTIONS.getSeparation()
            .setOtherSepMethod(DX_Constants.SEP_METHOD_BY_TIME_GAP); // separation by minimal gap in between
    	DEFAULT_READ_OPTIONS.getSeparation()
            .setMinGapBetweenRecords(60); // 1 minute
    	DEFAULT_READ_OPTIONS.getSeparation()
	        .setNumberOfRepetitions(16);
	}
	/**
	 * Read DFT-File for Scanning
	 * @throws IOException also in case of reading DFT-data
	 * @throws IllegalDataFieldException
	 * @throws BadUddException
	 * @throws BadPrefaceException
	 */
	public synchronized DFTEntryLocAndIdent readForReference(FileRW reader,
        MsgLogManager mlm, ReadOptions readOptions)
	throws IOException, BadPrefaceException, BadUddException,
	IllegalDataFieldException
	{
		PoolObjectDesc<DFTBlock> blockDesc = null;
		DFTBlock block = null;
		DFTEntryLocAndIdent locAndIdent = null;
		long offset=-1;
		DFTEntryLocation location;
		DFTEntryHeader header;
		TimeScale time;
		int numberOfPolarizations, stationID;
		int numberOfSubcasesInCIT;
		int numberOfSubcases, qtyOfSubcasesInBlock;
		boolean skipIsOK;
		// For .tap files, the first block of a record is scanned with mode 3 and the blocks being
		// skipped with mode 1.
		boolean mixedFormat = reader.getFileName().toLowerCase().endsWith(".tap");
		int foreignBlockMode;
		int foreignBlockModeForSkip;
		if (!mixedFormat) {
			foreignBlockMode = 0;
			foreignBlockModeForSkip = 0;
		}
		else {
			foreignBlockMode = 3;
			foreignBlockModeForSkip = 1;
		}

		DriftReadOptions dftReadOptions;
		// The options passed in must be DriftReadOptions, because the cast fails otherwise.
		if (readOptions!=null)
			dftReadOptions = (DriftReadOptions) readOptions;
		else
			dftReadOptions = DEFAULT_READ_OPTIONS;
		boolean readIncompleteRecord = dftReadOptions.getReadIncompleteRecordEnable();
		boolean relyOnNumberOfRepetitions
		        = dftReadOptions.getSeparation().getRelyOnNumberOfRepetitionsHeaderFieldEnable();

		// The loop body returns at the end of its first pass. It repeats only when a
		// SubcasesNotMultipleException in mixed mode triggers continue.
		for (;;)
		{
			try
			{
				skipIsOK = false;
			    blockDesc = blocksPool.get();
			    block = blockDesc.object;
			    location = new DFTEntryLocation();
			    // A false result means no further block exists, so the method returns null.
			    if (block.readForScan(reader,foreignBlockMode)) {
			    	// The record starts one 4096-byte block before the position after the first
			    	// block.
			    	offset = reader.getFilePointer() - 4096L;
	    	    	header = block.getHeader();
	    	    	if (mixedFormat && !header.isDPS())
	    	    		foreignBlockModeForSkip = 0;
	    	    	// Reliance on the header's repetitions is turned off for non-DPS headers, for
	    	    	// start==end with a zero coarse step, and for start<end. The options are
	    	    	// cloned first, so the shared default object is never changed, and the
	    	    	// modified clone is what the location stores.
	    	    	if (relyOnNumberOfRepetitions
	    	    	&& (!header.isDPS()
	    	    	|| header.getStartFrequency()==header.getEndFrequency()
	    	    	 && header.getCoarseFreqStep()==0
	    	    	|| header.getStartFrequency() < header.getEndFrequency()))
	    	    	{
	        	    	dftReadOptions = (DriftReadOptions) dftReadOptions.clone();
	            	    dftReadOptions.getSeparation().setRelyOnNumberOfRepetitionsHeaderFieldEnable(false);
	            	    relyOnNumberOfRepetitions = false;
	    	    	}
			        time = header.getTime();
			        stationID = header.getStationID();
			        numberOfPolarizations
			        = getNumberOfPolarizations(header);
	                // Chooses how the record length is found: the header's subcase formula, a
	                // fixed repetition count, or scanning for a separator.
	                if (relyOnNumberOfRepetitions) {
	                    numberOfSubcases = getNumberOfSubcases(header);
	                    skipSubcases(reader,numberOfSubcases,block,dftReadOptions,foreignBlockModeForSkip);
	                    skipIsOK = true;
	                }
	                else if (dftReadOptions.getSeparation().getOtherSepMethod()==DX_Constants.SEP_METHOD_USING_SPECIFIED_NUMBER_OF_REPS) {
	                    // fixed number of repetitions
	                    numberOfSubcases = getNumberOfSubcasesInCIT(header)
	                        * dftReadOptions.getSeparation().getNumberOfRepetitions()
	                        * getNumberOfPolarizations(header);
	                    skipSubcases(reader,numberOfSubcases,block,dftReadOptions,foreignBlockModeForSkip);
			            location.numberOfSubcases = numberOfSubcases;
	                    skipIsOK = true;
	                }
	                else {

			            // The first block's count is saved before skipMeasurement, which reads on
			            // into following blocks.
			            qtyOfSubcasesInBlock = block.getNumberOfSubcases();
			            numberOfSubcases=skipMeasurement(reader, time, block,
			            dftReadOptions.getSeparation());

			            // CIT size counting both polarizations together.
			            numberOfSubcasesInCIT
			            = numberOfPolarizations * getNumberOfSubcasesInCIT(header);
			            int citQty = numberOfSubcases / numberOfSubcasesInCIT;
			            // Passes when the remainder after whole CITs is smaller than the first
			            // block's count. For example, 100 subcases with CIT 12 and a block of 10
			            // gives 96>90, which is accepted. With a block of 2, 96>98 is false, so
			            // the divisibility check below applies.
			            if (citQty * numberOfSubcasesInCIT
			            	> numberOfSubcases-qtyOfSubcasesInBlock) {
			            	location.numberOfSubcases = numberOfSubcases;
			                skipIsOK = true;
			            }
			            else {
			                // A count that is not a whole number of CITs fails unless incomplete
			                // records are allowed. When allowed, the location is marked incomplete
			                // and a warning is logged if a log manager is given.
			                if ((numberOfSubcases % numberOfPolarizations != 0
			            	|| numberOfSubcases % numberOfSubcasesInCIT != 0)
			            	&& !readIncompleteRecord) {
		                        throw new SubcasesNotMultipleException(numberOfSubcases,numberOfSubcasesInCIT,qtyOfSubcasesInBlock,offset,time);
			            	}
			            	location.numberOfSubcases = numberOfSubcases;
			            	skipIsOK = true;
			                if (numberOfSubcases % numberOfPolarizations != 0
			            	|| numberOfSubcases % numberOfSubcasesInCIT != 0) {
			            		location.setIncomplete(true);
		                        Msg msg = new DFTIncompleteRecordWarningMessage(numberOfSubcases,
		                        numberOfPolarizations,numberOfSubcasesInCIT,offset,time);
			                    if (mlm!=null)
			                        mlm.add(msg);
			            	}
			            }
		            }
			        // The length covers everything from the record's first block up to the current
			        // reader position, which is left after the skip or scan.
			        if (skipIsOK) {
					    location.setOffset(offset);
					    location.setLength(reader.getFilePointer()-offset);
					    location.setReadOptions(dftReadOptions);

					    locAndIdent = new DFTEntryLocAndIdent();
					    locAndIdent.time = time;
					    locAndIdent.stationID = stationID;
					    locAndIdent.location = location;
			        }
			    }
			}
			catch (SubcasesNotMultipleException e) {
			    System.out.println(e.toString());
			    System.out.println("File: "+reader.getFullFileName());
			    System.out.println("Record offset: "+offset+" (0x"+String.format("%08X",offset));
			    // In mixed format, a record whose count is not a multiple is reported and skipped,
			    // and scanning moves on to the next record. Otherwise the exception propagates.
			    if (foreignBlockMode==3)
			    	continue; // try the next record
			    else
			    	throw e;
			}
			catch (IllegalDataFieldException | BadUddException | BadPrefaceException | IOException e) {
			    System.out.println(e.toString());
			    System.out.println("File: "+reader.getFullFileName());
			    System.out.println("Record offset: "+offset+" (0x"+String.format("%08X",offset));
				throw e;
			}
			finally {
				if (blockDesc!=null)
					blocksPool.free(blockDesc);
			}
			// Returns null when no location was built.
			return locAndIdent;
		}
    }
	private synchronized int getNumberOfPolarizations()
	{
		return getNumberOfPolarizations(header);
	}
	private synchronized int getNumberOfSubcasesInCIT()
	{
		return getNumberOfSubcasesInCIT(header);
	}
	/**
	 * The CIT count is total subcases divided by CIT size and then by polarizations, using integer
	 * division. For example, 192 / 6 / 2 = 16.
	 */
	private synchronized int getNumberOfCITs()
	throws IOException
	{
		if (header==null)
			return 0;
		int citSize = getNumberOfSubcasesInCIT();
		int nPol = getNumberOfPolarizations();
		return getNumberOfSubcases()/citSize/nPol;
	}
	private static synchronized int getNumberOfPolarizations(DFTEntryHeader header)
	{
		if (header==null)
			return 0;
		return header.getNumberOfPolarizations();
	}
	private static synchronized int getNumberOfSubcasesInCIT(DFTEntryHeader header)
	{
		if (header==null)
			return 0;
		int fineFreqStepQty = header.getFineFreqStepsQty();
		int numberOfHeightToOutput = header.getNumberOfHeightsToOutput();
		boolean isMultiplexed = header.getFreqMultiplexingEnable();
        return getNumberOfSubcasesInCIT(fineFreqStepQty,numberOfHeightToOutput,isMultiplexed);
	}
	private synchronized int getNumberOfSubcases()
	throws IOException
	{
		return getNumberOfSubcases(header);
	}
	private static synchronized int getNumberOfSubcases(DFTEntryHeader header)
	throws IOException
	{
		if (header==null)
			return 0;
		double startFreq = header.getStartFrequency();
		double endFreq = header.getEndFrequency();
		double coarseFreqStep = header.getAdjustedCoarseFreqStep();
		int fineFreqStepQty = header.getFineFreqStepsQty();
		int numberOfHeightToOutput = header.getNumberOfHeightsToOutput();
	    int numberOfPolarizations = header.getNumberOfPolarizations();
		return getNumberOfSubcases(startFreq,endFreq,coarseFreqStep,fineFreqStepQty,
				numberOfHeightToOutput,numberOfPolarizations);
	}
    /**
     * With start<end, the coarse frequency count is 1000*(end-start)/step, truncated. Otherwise
     * the step value itself is used as the count. For example, start 2.0, end 3.0 and step 50 give
     * 20, and with 2 fine steps, 3 heights and 2 polarizations that is 240 subcases.
     */
    private static synchronized int getNumberOfSubcases(double startFreq,
    double endFreq, double coarseFreqStep, int fineFreqStepQty,
    int numberOfHeightToOutput, int numberOfPolarizations)
	{
		int coarseFreqQty = 1;
	    if (startFreq<endFreq)
	        coarseFreqQty = (int) (1000.*(endFreq-startFreq) / coarseFreqStep);
	    else
	    	coarseFreqQty = (int) coarseFreqStep;
		return coarseFreqQty * fineFreqStepQty * numberOfHeightToOutput * numberOfPolarizations;
	}
    /**
     * With frequency multiplexing, a CIT holds every fine step for each height. Without it, a CIT
     * holds one subcase per height.
     */
    private static synchronized int getNumberOfSubcasesInCIT(int fineFreqStepQty,
    	int numberOfHeightToOutput, boolean isMultiplexed)
    {
       	if (isMultiplexed)
    		return fineFreqStepQty * numberOfHeightToOutput;
    	else
    		return numberOfHeightToOutput;
    }
    /**
     * skip numberOfSubcases subcases
     * @throws IOException
     * @throws IllegalDataFieldException
     * @throws BadPrefaceException
     * @throws BadUddException
     */
    private static synchronized void skipSubcases(FileRW reader, int numberOfSubcases,
    	DFTBlock block, ReadOptions readOptions, int foreignBlockMode)
    throws IOException, IllegalDataFieldException, BadPrefaceException, BadUddException
    {
		try {
    		do {
    			if (numberOfSubcases<=0)
    				break;
    			numberOfSubcases -= block.getNumberOfSubcases();
    			if (numberOfSubcases<=0)
    				break;
    		} while(block.readForScan(reader,foreignBlockMode));
            // Running out of blocks before the target fails only when incomplete records are
            // disabled. Otherwise the file end simply closes the record.
            if (numberOfSubcases>0) {
             	if (!readOptions.getReadIncompleteRecordEnable())
            	    throw new PrematureEOFException("Last record in the file is incomplete");
                else {
                	// do nothing, indicating the end of the file
                }
            }
        } catch (PrematureEOMException e) {
			if (!readOptions.getReadIncompleteRecordEnable())
				throw e;
			// On premature end of measurement, the pointer moves back one block so the next scan
			// starts at that block.
			reader.seek(reader.getFilePointer() - 4096L);
        }
    }
    /**
     * Skip measurement in streaming mode
     * @param reader
     * @param startTime
     * @param block - to store DFTBlock
     * @param sep - measurement separation options
     * @return quantity of subcases
     * @throws IOException
     * @throws IllegalDataFieldException
     * @throws BadUddException
     * @throws BadPrefaceException
     */
    private static synchronized int skipMeasurement(FileRW reader, TimeScale startTime,
        DFTBlock block, UnmarkedDriftRecordSepMethodOptions sep)
    throws IOException, IllegalDataFieldException, BadUddException, BadPrefaceException
    {
		int qtyOfSubcases=0;
		long offset;
		long prevMaxInterval=-1, nowInterval=-1;
		long prev = startTime.getTimeInMilliSeconds();
		long now = -1;

		// Keeps its initial value of -1 unless the time-gap method is selected.
		double minGapBetweenRecords = -1;
    	int sepMethod = sep.getOtherSepMethod();
    	if (sepMethod==DX_Constants.SEP_METHOD_BY_TIME_GAP) // separation by minimal gap in between
    	    minGapBetweenRecords = sep.getMinGapBetweenRecords();

		boolean mixedFormat = reader.getFileName().toLowerCase().endsWith(".tap");
		int foreignBlockMode;
		if (!mixedFormat)
			foreignBlockMode = 0;
		else
			foreignBlockMode = 4;

		for (;;)
		{
			offset = reader.getFilePointer();
			qtyOfSubcases += block.getNumberOfSubcases();
		    if (!block.readForScan(reader,foreignBlockMode))
		    	break; // end of file reached

		    if (block.isFirstBlock() || block.isForeignBlock()) {
		    	// go back to start of next measurement
		    	reader.seek(offset);
		    	break;
		    }
    	    // In whole-file mode, only end of file or a first or foreign block ends the record.
    	    if (sepMethod==DX_Constants.SEP_METHOD_WHOLE_FILE_AS_RECORD) {
        		continue;
    	    }
		    now = block.getHeader().getTime().getTimeInMilliSeconds();
    	    nowInterval = now - prev;
    	    // prevMaxInterval is still -1 on the first interval, so a record is never split
    	    // between its first and second block.
    	    if (prevMaxInterval>=0 && nowInterval >= minGapBetweenRecords*1000)
    	    {
    	    	// Seeks back so the block that starts the next record is read again by the next
    	    	// scan.
    	    	reader.seek(offset); // repeat reading
    	        break;
    	    }
    	    if (nowInterval>prevMaxInterval)
    	    	prevMaxInterval = nowInterval;
    	    prev = now;
		}
		return qtyOfSubcases;
    }
}
