/*
 * Describes an amplifier switching frequency table as a FieldStruct with a count field "SIZE"
 * followed by an array of frequencies in kHz. Each constructor calls setFields() before filling
 * values and calcOffset() last. An instance can start empty, be parsed from bytes at an offset, or
 * be built from an int array. The int-array constructor goes through putFreqs() and then check(),
 * which adds a rule that frequencies strictly increase.
 */
package BRIRIRIX.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

//==========================================================================================
/**
 * Amplifier Switching Frequencies Array. (ASF)
 *
 */

public class AmpSwitchingFreqs
	   extends 	 FieldStruct
{
	public static
	final int MAX_NUMBER_OF_STEPS = 2048;
	
	//==================================
	// public constants
	
	public static final String  NAME = "Amplifier Switching Frequencies Array";
	public static final String  MNEMONIC = "AMP_SW_FREQS_ARR";
	
	// consistency
	
	public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;	 
	public static final String[] errConsistencies = new String[]
		{ 
		};


	/**
	 * This shared empty prototype exists only to answer getMinLength() and getMaxLength() without
	 * the caller building an instance.
	 */
	private static AmpSwitchingFreqs asf = new AmpSwitchingFreqs();

	public AmpSwitchingFreqs ()
		{ super (MNEMONIC, NAME); setFields(); calcOffset (); }
	
	public AmpSwitchingFreqs (byte[] input)
		throws IllegalDataFieldException
		{ this (input, 0); }
	
	public AmpSwitchingFreqs (byte[] input, int offset)
		throws IllegalDataFieldException
		{ super (MNEMONIC, NAME); setFields(); extract (input, offset); calcOffset (); }

	public AmpSwitchingFreqs (int[] freq_kHz)
		{ super (MNEMONIC, NAME); setFields(); 
		  putFreqs (freq_kHz);
		  // Invalid tables are rejected at construction; for example, {100, 200, 150} fails with
		  // indexes 1 and 2.
		  String errMsg = check (); if (errMsg != null) throw new IllegalArgumentException(errMsg);
		  calcOffset ();
		}
	
	//==================================
	// private methods
	
	private void setFields ()
	{
		add (new F_NumberOfAmpSwitchingFreqs ());
		add (new FA_AmpSwitchingFreqs ());
		
		// Binds the array field to the "SIZE" count field by mnemonic, so the array's length is
		// tied to that count.
		setArrayType (FA_AmpSwitchingFreqs.MNEMONIC, "SIZE"); 
	}
	
	//==================================
	// public methods
	
	public static int getMinLength () { return asf.getMinWholeBytesLength(); }
	public static int getMaxLength () { return asf.getMaxWholeBytesLength(); }

	public int getNumberOfFreqs ()
		{ return (int)longValue ("SIZE"); }
		
	public int[] getFreqs () 
	{ 
		FA_AmpSwitchingFreqs array = (FA_AmpSwitchingFreqs)getProField (FA_AmpSwitchingFreqs.MNEMONIC);
		return array.intValues ();
	}		
	public int getFreq (int indexOfFreq) 
	{ 
		int numberOfFreqs = getNumberOfFreqs();
		
		// Valid indexes are 0 to SIZE-1; with SIZE 3, index 3 throws.
		if ((indexOfFreq < 0) || (indexOfFreq >= numberOfFreqs))
		  {
		  	throw new IllegalArgumentException ("illegal index of freq, " + indexOfFreq);
		  }

		FA_AmpSwitchingFreqs array = (FA_AmpSwitchingFreqs)getProField (FA_AmpSwitchingFreqs.MNEMONIC);
		return array.intValue (indexOfFreq);
	}		

	public void putFreqs (int[] freqs_kHz) 
	{ 
		int size = 0;
	
		if (freqs_kHz != null)
		{
			size = freqs_kHz.length;  // freqs_kHz == null is allowed to 
									  // provide the way to delete freq step table
		}
		
		// prepare and fill the input array
		
		FA_AmpSwitchingFreqs array = new FA_AmpSwitchingFreqs ();
		
		// A fresh array field is built each time, so the new values replace the whole previous
		// table instead of merging with it.
		array.setArraySize (size);
			
		for (int i = 0; i < size; i++)
			{
			  int freq_kHz = freqs_kHz[i];
			
			  array.put (i, freq_kHz);
		    }			
		array.setValueSet (); // not necessary, if no one calls 'array.put(idx)' futher
				
		// Writing both the count and the array keeps "SIZE" equal to the array length, including 0
		// when the input is null.
		put ("SIZE", size);
		put (FA_AmpSwitchingFreqs.MNEMONIC, array);
	}
	
	@Override
	public String check ()
	{
		String errMsg = super.check ();
		
		if (errMsg == null)
		{
			// additional checking
			
			int[] freqs = getFreqs ();
			int   qtyOfFreqs = freqs.length;

			// Only neighbouring pairs are compared, so an empty or one-element table always
			// passes. For {100, 100}, the duplication message names indexes 0 and 1. The loop
			// stops at the first bad pair.
			for (int i = 0; i < qtyOfFreqs-1 ; i++)
				{
					if   (freqs[i] < freqs[i+1]) continue;
					
					if   (freqs[i] > freqs[i+1])
						 errMsg = "Frequencies are not in increased order, indexes " + i + " and " + (i+1);
						 
					else errMsg = "Duplication of Frequencies, indexes " + i + " and " + (i+1);
					
					break;
			    }
			    
			// Appends the structure name on a new line, so the caller can tell which structure
			// failed.
			if (errMsg != null) errMsg += "\n" + getName();
		}
		
		return errMsg;
	}
} // class AmpSwitchingFreqs
