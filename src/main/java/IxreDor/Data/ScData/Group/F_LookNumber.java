/*
 * A group-number long field bound to the shared FD_LookNumber descriptor.
 */
package IxreDor.Data.ScData.Group;

public class F_LookNumber extends F_GroupNumber
{
public F_LookNumber() { super(FD_LookNumber.desc); }
} // class F_LookNumber
