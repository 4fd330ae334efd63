/*
 * A start-offset long field bound to the shared FD_FreqGroupStartOffset descriptor.
 */
package IxreDor.Data.ScData.Group;

public class F_FreqGroupStartOffset extends F_GroupStartOffset
{
public F_FreqGroupStartOffset() { super(FD_FreqGroupStartOffset.desc); }
} // class F_FreqGroupStartOffset
