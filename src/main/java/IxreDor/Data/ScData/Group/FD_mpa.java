/*
 * Describes a one-byte signed field for MPA in dB whose legal values form an explicit set: every
 * whole number from -80 to 93, plus the value 127. Static helpers tell an accepted reading apart
 * from 127 and from illegal input.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_mpa extends ByteFieldDesc
{
         public static final String NAME        = "MPA in dB";
         public static final String MNEMONIC    = "MPA_DB";
         public static final int    LENGTH      = 1;
         public static final String DESCRIPTION = "MPA in dB";
public static final int MIN_VALUE_DB            = -80;
public static final int MAX_VALUE_DB            = 93;
public static final int NOT_ACCEPTED_VALUE      = 127;
//--------------------------------------------------------------------------------------

private static int [] legalValues =
new int   [MAX_VALUE_DB  - MIN_VALUE_DB          + 1 +      // acceptable values
           1                                                // not accepted values
          ];


/**
 * Fills the table in order: k runs from 0 to 173 while i runs from -80 to 93, so legalValues[0] is
 * -80 and legalValues[173] is 93. The last slot, index 174 of 175, gets 127.
 */
static
{

   for ( int i = MIN_VALUE_DB, k=0; i <= MAX_VALUE_DB; i++, k++ )
   {
    legalValues[k] = i;
   }
   legalValues [ legalValues.length - 1 ] = NOT_ACCEPTED_VALUE;
}

// created after legalValues is filled
public static final FD_mpa desc = new FD_mpa();

//======================================================================================

private FD_mpa()
{
super(NAME,
U_number.get(),
InternalType.I_TYPE_INT,
LENGTH, 
MNEMONIC,
DESCRIPTION);
         // Limits the field to the table's 175 values; for example, -81 and 100 are outside it.
         setSet(legalValues);
   checkInit();
}

/**
 * Returns true for a reading in -80..93 and false for 127, and throws IllegalArgumentException for
 * anything else, such as 100.
 */
public static boolean isAccepedDataValue(int mpa_dB)
{
if      ( mpa_dB >= MIN_VALUE_DB && mpa_dB <= MAX_VALUE_DB ) return true;
else if ( mpa_dB == NOT_ACCEPTED_VALUE ) return false;
else throw new IllegalArgumentException("illegal mpa_dB value, "+mpa_dB);
}

/**
 * Applies the same test as isAccepedDataValue but never throws: it returns true for -80..93 or 127
 * and false otherwise, so it can screen a value first.
 */
public static boolean isLegalValue(int mpa_dB)
{
if ( ( mpa_dB >= MIN_VALUE_DB && mpa_dB <= MAX_VALUE_DB ) ||
     ( mpa_dB == NOT_ACCEPTED_VALUE )
   )
   return true;
else return false;
}
} // class FD_mpa
