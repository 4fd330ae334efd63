/*
 * A group-number long field bound to the shared FD_FreqGroupNumber descriptor.
 */
package IxreDor.Data.ScData.Group;

public class F_FreqGroupNumber extends F_GroupNumber
{
public F_FreqGroupNumber() { super(FD_FreqGroupNumber.desc); }
} // class F_FreqGroupNumber
