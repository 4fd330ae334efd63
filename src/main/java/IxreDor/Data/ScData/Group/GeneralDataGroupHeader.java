/*
 * Base for group headers that hold a group number and a group start offset in milliseconds as
 * fields of a FieldStruct. The field objects are supplied by the subclass, and reads and writes go
 * through their mnemonics. Each constructor adds both fields before any value is put, then calls
 * calcOffset. The header also keeps a reference to the preface the group belongs to.
 */
package IxreDor.Data.ScData.Group;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.FieldStruct;

public abstract class GeneralDataGroupHeader extends FieldStruct
{
  /**
   * No consistency errors are defined, so errConsistencies is an empty array.
   */
  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

  public static final String [] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];

  protected AbstractScPreface preface;

  private F_GroupNumber fldGroupNumber;
  private F_GroupStartOffset fldGroupStartOffset;

  public transient boolean checksumError = false;

  public GeneralDataGroupHeader(String mnemonic, String name,
                                F_GroupNumber fldGroupNumber,
                                F_GroupStartOffset fldGroupStartOffset,
                                long groupNumber, long groupStartOffset)
  {
    super(mnemonic, name);
    if(fldGroupNumber == null) throw new IllegalArgumentException("fldGroupNumber is null");
    this.fldGroupNumber = fldGroupNumber;
    if(fldGroupStartOffset == null) throw new IllegalArgumentException("fldGroupStartOffset is null");
    this.fldGroupStartOffset = fldGroupStartOffset;

    // The fields must be added before the put calls below, because values are looked up by
    // mnemonic.
    setFields();

    putGroupNumber(groupNumber);
    putStartOffset_ms(groupStartOffset);

    calcOffset();
  }

  public GeneralDataGroupHeader(String mnemonic, String name,
                                F_GroupNumber fldGroupNumber,
                                F_GroupStartOffset fldGroupStartOffset
                                )
  {
    super(mnemonic, name);
    if(fldGroupNumber == null) throw new IllegalArgumentException("fldGroupNumber is null");
    this.fldGroupNumber = fldGroupNumber;
    if(fldGroupStartOffset == null) throw new IllegalArgumentException("fldGroupStartOffset is null");
    this.fldGroupStartOffset = fldGroupStartOffset;

    setFields();
    calcOffset();
  }

  private void setFields()
  {
    add(fldGroupNumber);
    add(fldGroupStartOffset);
  }

  @Override
  public GeneralDataGroupHeader clone()
  {
    final Object object=super.clone();
    GeneralDataGroupHeader groupHeader=(GeneralDataGroupHeader)object;
    // The preface must be set before cloning. The copy gets its own shallow clone of the preface.
    groupHeader.preface=(AbstractScPreface)preface.shallowClone();
    return groupHeader;
  }

  /**
   * Does nothing here. GeneralDataGroup.pack always calls it, so subclasses that store a scale
   * factor override it.
   */
  public void putScaleFactor(double v)
  {
  }

  public AbstractScPreface getPreface()
  {
    return preface;
  }

  public void setPreface(AbstractScPreface preface)
  {
    this.preface=preface;
  }

  public long getGroupNumber()
  {
    return longValue(fldGroupNumber.getMnemonic());
  }

  public long getStartOffset_ms()
  {
    return longValue(fldGroupStartOffset.getMnemonic());
  }

  public void putGroupNumber(long v)
  {
    put(fldGroupNumber.getMnemonic(), v);
  }

  public void putStartOffset_ms(long offset)
  {
    put(fldGroupStartOffset.getMnemonic(), offset);
  }

  /**
   * No header-specific checks are added; the superclass result is returned as is.
   */
  public String check()
  {
    final String errMsg=super.check();
    if (errMsg!=null)
      return errMsg;
    return null;
  }

}
