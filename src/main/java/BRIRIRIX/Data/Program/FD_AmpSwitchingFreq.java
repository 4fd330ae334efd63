/*
 * Single shared descriptor for a 2-byte unsigned amplifier switching frequency in kHz. The
 * constructor is private, so `desc` is the only instance. After the base setup it sets a lower
 * limit of 1 and then validates the descriptor with checkInit().
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

//==========================================================================================
/**
 * Amplifier Switching Frequency. (FREQ)
 * <p>
 * Amplifier switching frequency.
 */

public final
class FD_AmpSwitchingFreq extends ByteFieldDesc
{
	//==================================
	// constants

	private static final Units   FREQ_UNITS = U_kHz.get();
	/**
	 * The minimum of 1 excludes a zero frequency; no upper limit is set here.
	 */
	private static final int     MIN_FREQ   = 1;

	//==================================
	// public constants
	
	public static final String  NAME = "Amplifier Switching Frequency";
	public static final String  MNEMONIC = "FREQ";
	public static final int     LENGTH = 2;
	
	/**
	 * With the kHz unit name, this reads "Amplifier Switching Frequency, in [<unit name>]".
	 */
	public static final String  DESCRIPTION =
		"Amplifier Switching Frequency" + 
		", in [" + FREQ_UNITS.getName() + "]";
		
	public static final FD_AmpSwitchingFreq desc = new FD_AmpSwitchingFreq ();

	//==================================
	// private constructors
	
	private FD_AmpSwitchingFreq () 
		{ super (NAME, 
				 FREQ_UNITS, 
				 InternalType.I_TYPE_UINT, 
				 LENGTH, 
				 MNEMONIC, 
			 	 DESCRIPTION);
		  // Widened to double before being passed to setMinVal.
		  double minFreq = MIN_FREQ;
		  setMinVal(minFreq);

		  // Runs after the limit is set, so the validation sees the complete descriptor.
		  checkInit ();
		}

} // class FD_AmpSwitchingFreq
