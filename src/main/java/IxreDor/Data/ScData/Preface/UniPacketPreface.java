/*
 * Abstract packet preface that hands its construction arguments straight to UniCommonScPreface and
 * gives the AbstractPacketPreface hooks fixed behaviour. Of the three constructors, the full one
 * pins the shortened flag to false, and the third also forwards PSS and RFIL versions. Here
 * getESCVersionStr throws, while putAppDataProcessing and putAppliedProcSteps discard their
 * argument, so subclasses must override these to support them.
 */
package IxreDor.Data.ScData.Preface;

import General.TimeScale;

import IxreDor.Data.AbstractPacketPreface;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.DataProcessing;

public abstract class UniPacketPreface extends UniCommonScPreface
	implements AbstractPacketPreface
{


// C O N S T R U C T O R =================================================
//=============================================================================
/**
 * Creates UniPacketPreface object.
 */
public UniPacketPreface (String mnem, String name)
{
	super (mnem, name);
}
//=============================================================================


//-----------------------------------------------------------------------------
//=============================================================================
/**
 * Creates full (not shortened) UniPacketPreface object.
 */
public UniPacketPreface
(String mnem, String name,
 TimeScale tsUtc,
 int       schedNum,
 int       progNum,
 AbstractProgram program
)
{
	// Passing false selects the full, not shortened, form described in the constructor's javadoc.
	super (mnem, name, false,
		tsUtc, schedNum, progNum, program);
}
//=============================================================================


//-----------------------------------------------------------------------------
//=============================================================================
/**
 * Creates UniPacketPreface object with the given PSS and RFIL versions.
 */
public UniPacketPreface
(String mnem, String name,
 TimeScale tsUtc,
 int       schedNum,
 int       progNum,
 AbstractProgram program,
 int psVer, int rfilVer
)
{
	// No shortened flag is passed; the mode follows from the UniCommonScPreface overload that
	// takes the versions.
	super (mnem, name,
		tsUtc, schedNum, progNum, program,
		psVer, rfilVer);
}
//=============================================================================

//=============================================================================
@Override	// from AbstractPacketPreface
public String  getESCVersionStr ()
	{ throw new RuntimeException ("illegal call"); }

/**
 * The value is dropped; nothing in this class stores it, and a null argument is accepted.
 */
@Override	// from AbstractPacketPreface
public void    putAppDataProcessing (DataProcessing value) { }

/**
 * The array is dropped without being read, so null or empty input has no effect here.
 */
@Override	// from AbstractPacketPreface
public void    putAppliedProcSteps (int[] values) { }
//=============================================================================


}
