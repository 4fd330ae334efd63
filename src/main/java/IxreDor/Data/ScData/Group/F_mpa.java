/*
 * An integer field bound to FD_mpa, whose legal set is -80..93 plus 127.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_mpa extends IntegerField
{
public F_mpa() { super(FD_mpa.desc); }
} // class F_mpa
