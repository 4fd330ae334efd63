/*
 * Keeps fourteen DESC global processing settings in primitive fields. The constructor fills them,
 * set copies them all at once from another instance, and getters read them back. Equality and
 * cloning both cover every one of the fourteen fields, so a new field must be added to the
 * constructor, set, clone and equals together, or copies and comparisons will quietly ignore it.
 * Separate static helpers check antenna-switch and transmitter revision codes against outside
 * tables and return a table position or -1.
 */
package BRIRIRIX.Control;

import BRIRIRIX.Data.HkData.DESCConfigConst;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;

// This class wraps input parameters for DESC Global processing.
// Two GlobalDESCProcessingParameters objects can be compared for equality
// with the equals method to determine if their are any differences in
// parameters.
// The GlobalDESCProcessingParameters objects can be duplicated
// with the clone method.
// The set method copies all parameters from the input parameters into this object.

public class GlobalDESCProcessingParameters
{
/**
 * These defaults are for callers that build the parameters; the constructor stores whatever is
 * passed and never applies them itself.
 */
static public final int DEFAULT_DELAY_FOR_0 = 20;
static public final int DEFAULT_DELAY_FOR_80 = 100;
static public final boolean DEFAULT_TRACKER_SWITCH_ENABLED = true;

// Transmitter mode enum
// Note that the following constants assume specific values
static private final int TX_MASK_EQUATORIAL_MODE = 0x01;
/**
 * The two masks use separate bits, so the four mode values below can be built from them with
 * bitwise OR.
 */
static private final int TX_MASK_REVERSE_POL     = 0x02;

static public final int TX_NORMAL_MODE                = 0;
/**
 * 0 | 0x02 gives 2, equatorial is 1, and equatorial with reverse polarisation is 0x01 | 0x02 = 3,
 * so the four combinations get distinct values 0 to 3. The instance keeps the mode as two separate
 * booleans, not as one of these codes.
 */
static public final int TX_NORMAL_MODE_REVERSE_POL    = (TX_NORMAL_MODE         |
																																										TX_MASK_REVERSE_POL      );
static public final int TX_EQUATORIAL_MODE            = (TX_MASK_EQUATORIAL_MODE);
static public final int TX_EQUATORIAL_MODE_REVERSE_POL= (TX_EQUATORIAL_MODE     |
																																										TX_MASK_REVERSE_POL      );

// Default Com and Dat bytes
static public final int DEFAULT_COM_BYTE_OCO_DAC_1 = 0x03;
static public final int DEFAULT_DAT_BYTE_OCO_DAC_1 = 0x77;
static public final int DEFAULT_COM_BYTE_OCO_DAC_2 = 0x07;
static public final int DEFAULT_DAT_BYTE_OCO_DAC_2 = 0x77;

/**
 * No per-field setters exist, so a value changes only through the constructor or through a full
 * copy with set.
 */
private int     delayFor0;
private int     delayFor80;
private boolean trackerSwitchEnabled;
private int     comByteOCODAC1;
private int     datByteOCODAC1;
private int     comByteOCODAC2;
private int     datByteOCODAC2;
private int     preprocVersion;
private int     antSwitchRevision;
private int     txRevision;
private boolean txEquatorialMode;
private boolean reverseTxPolarization;
private boolean reverseRxPolarization;
private int     maxNumberOfRFIMIterations;

/**
 * Arguments are stored without any range or revision check; callers can test codes first with
 * isLegalAntRevision and isLegalTxRevision.
 */
public GlobalDESCProcessingParameters(
																int     delayFor0A,
																int     delayFor80A,
																boolean trackerSwitchEnabledA,
																int     comByteOCODAC1A,
																int     datByteOCODAC1A,
																int     comByteOCODAC2A,
																int     datByteOCODAC2A,
																int     preprocVersionA,
																int     antSwitchRevisionA,
																int     txRevisionA,
																boolean txEquatorialModeA,
																boolean reverseTxPolarizationA,
																boolean reverseRxPolarizationA,
																int     maxNumberOfRFIMIterationsA)
	{
	delayFor0 = delayFor0A;
	delayFor80 = delayFor80A;
	trackerSwitchEnabled = trackerSwitchEnabledA;
	comByteOCODAC1 = comByteOCODAC1A;
	datByteOCODAC1 = datByteOCODAC1A;
	comByteOCODAC2 = comByteOCODAC2A;
	datByteOCODAC2 = datByteOCODAC2A;
	preprocVersion = preprocVersionA;
	antSwitchRevision = antSwitchRevisionA;
	txRevision = txRevisionA;
	txEquatorialMode = txEquatorialModeA;
	reverseTxPolarization = reverseTxPolarizationA;
	reverseRxPolarization = reverseRxPolarizationA;
	maxNumberOfRFIMIterations = maxNumberOfRFIMIterationsA;
}
/**
 * Overwrites every field of this object with the matching field of params. A null params throws
 * NullPointerException at the first read. Passing this object itself leaves it unchanged, since
 * each field gets its own value back.
 */
public void set(GlobalDESCProcessingParameters params)
	{
	delayFor0                 = params.delayFor0;
	delayFor80                = params.delayFor80;
	trackerSwitchEnabled      = params.trackerSwitchEnabled;
	comByteOCODAC1            = params.comByteOCODAC1;
	datByteOCODAC1            = params.datByteOCODAC1;
	comByteOCODAC2            = params.comByteOCODAC2;
	datByteOCODAC2            = params.datByteOCODAC2;
	preprocVersion            = params.preprocVersion;
	antSwitchRevision	      = params.antSwitchRevision;
	txRevision    			  = params.txRevision;
	txEquatorialMode           = params.txEquatorialMode;
	reverseTxPolarization   = params.reverseTxPolarization;
	reverseRxPolarization   = params.reverseRxPolarization;
	maxNumberOfRFIMIterations = params.maxNumberOfRFIMIterations;
	}
/**
 * Builds a new instance through the constructor from the current field values; all fields are
 * primitives, so later set calls on either object do not affect the other.
 */
public Object clone()
	{
	return(
	         new GlobalDESCProcessingParameters(
																delayFor0,
																delayFor80,
																trackerSwitchEnabled,
																comByteOCODAC1,
																datByteOCODAC1,
																comByteOCODAC2,
																datByteOCODAC2,
																preprocVersion,
																antSwitchRevision,
																txRevision,
																txEquatorialMode,
																reverseTxPolarization,
																reverseRxPolarization,
																maxNumberOfRFIMIterations
																)
	      );
	}
/**
 * A reference to this same object is equal at once; otherwise all fourteen fields are compared
 * with ==, which is exact for primitives. A null argument or an object of another type fails
 * instanceof and leaves equal false. A subclass instance with matching fields also compares equal.
 */
public boolean equals(Object obj)
	{
	boolean   equal = false;

	if (obj == this)
		{
		equal = true;
		}
	else if (obj instanceof GlobalDESCProcessingParameters)
		{
		GlobalDESCProcessingParameters params =
		                                              (GlobalDESCProcessingParameters) obj;
		if (
		    (delayFor0                  == params.delayFor0 ) &&
		    (delayFor80                 == params.delayFor80) &&
		    (trackerSwitchEnabled       == params.trackerSwitchEnabled) &&
		    (comByteOCODAC1             == params.comByteOCODAC1) &&
		    (datByteOCODAC1             == params.datByteOCODAC1) &&
		    (comByteOCODAC2             == params.comByteOCODAC2) &&
		    (datByteOCODAC2             == params.datByteOCODAC2) &&
		    (preprocVersion             == params.preprocVersion) &&
		    (antSwitchRevision	        == params.antSwitchRevision) && 
		    (txRevision    		        == params.txRevision) &&
		    (txEquatorialMode            == params.txEquatorialMode) &&
		    (reverseTxPolarization    == params.reverseTxPolarization) &&
		    (reverseRxPolarization    == params.reverseRxPolarization) &&
		    (maxNumberOfRFIMIterations == params.maxNumberOfRFIMIterations)
		   )
			{
			equal = true;      // These two objects have the same values!
			}
		else
			{
			equal = false;     // These two objects have different values.
			}
		}
	return(equal);
	}
public int getDelayFor0()
	{
	return(delayFor0);
	}
public int getDelayFor80()
	{
	return(delayFor80);
	}
public boolean getTrackerSwitchEnabled()
	{
	return(trackerSwitchEnabled);
	}
public int getComByteOCODAC1()
	{
	return(comByteOCODAC1);
	}
public int getDatByteOCODAC1()
	{
	return(datByteOCODAC1);
	}
public int getComByteOCODAC2()
	{
	return(comByteOCODAC2);
	}
public int getDatByteOCODAC2()
	{
	return(datByteOCODAC2);
	}
public int getPreprocVersion()
	{
	return(preprocVersion);
	}
public int getAntSwitchRevision ()
	{
	return(antSwitchRevision);
	}
public int getTxRevision()
	{
	return(txRevision);
	}
public boolean getTxEquatorialMode()
	{
	return(txEquatorialMode);
	}
public boolean getReverseTxPolarizationEnabled()
	{
	return(reverseTxPolarization);
	}
public boolean getReverseRxPolarizationEnabled()
	{
	return(reverseRxPolarization);
	}
public int getMaxNumberOfRFIMIterations()
	{
	return(maxNumberOfRFIMIterations);
	}
/**
 * True exactly when getAntRevIndex finds antRev somewhere in the antenna-switch code table.
 */
public static boolean isLegalAntRevision (int antRev){
	if (getAntRevIndex(antRev) >= 0)
		return true;
	return false;
}
/**
 * Scans DESCConfigConst.ANTENNA_SWITCH.vCodes from the start and returns the first position whose
 * code equals antRev, or -1 if nothing matches or the array is empty. Example: in a three-entry
 * table whose second entry equals antRev, the loop breaks at i = 1 and returns 1; if a code
 * appears twice, the lower index wins.
 */
public static int getAntRevIndex (int antRev){
	int index = -1;
	for (int i = 0; i < DESCConfigConst.ANTENNA_SWITCH.vCodes.length; i++) {
		if(antRev == DESCConfigConst.ANTENNA_SWITCH.vCodes[i]) {	
			index = i;
			break;                            
		}
	}
	return index;
}
public static boolean isLegalTxRevision (int txRev){
	if (getTxRevIndex(txRev) >= 0)
		return true;
	return false;
}
/**
 * Looks the revision up through TxCardVersion.get and returns the constant's ordinal, its
 * zero-based declaration position, so reordering the TxCardVersion constants changes the index
 * returned. A null lookup result gives -1, which isLegalTxRevision treats as illegal.
 */
public static int getTxRevIndex (int txRev){
	TxCardVersion txCard = TxCardVersion.get(txRev);
	if (txCard != null){
		return txCard.ordinal();
	}else
		return -1;
}
}
