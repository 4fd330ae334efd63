/*
 * A long field bound to FD_FrequencyHz, whose four unsigned bytes exceed the int range.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.LongField;

public class F_FrequencyHz extends LongField 
{
public F_FrequencyHz() { super(FD_FrequencyHz.desc); }
} // class F_FrequencyHz
