/*
 * An integer field bound to FD_RestFreqFlag, whose codes 0 and 1 read as "no" and "yes".
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.IntegerField;

public class F_RestFreqFlag extends IntegerField 
{
public F_RestFreqFlag() { super(FD_RestFreqFlag.desc); }
} // class F_RestFreqFlag
