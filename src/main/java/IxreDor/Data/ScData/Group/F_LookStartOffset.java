/*
 * A start-offset long field bound to the shared FD_LookStartOffset descriptor.
 */
package IxreDor.Data.ScData.Group;

public class F_LookStartOffset extends F_GroupStartOffset
{
public F_LookStartOffset() { super(FD_LookStartOffset.desc); }
} // class F_LookStartOffset
