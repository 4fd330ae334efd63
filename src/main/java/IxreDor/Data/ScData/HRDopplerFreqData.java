package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;

/**
 * Height-reduced doppler data in untransformed (in frequency domain) sections.
 */

public final class HRDopplerFreqData extends DopplerFreqData {

  /** Constructor for parsing. */
  public HRDopplerFreqData(AbstractScPreface preface)
    throws IllegalDataFieldException {
    // Validation runs inside the super call, because nothing may come before super in a
    // constructor.
    super(checkPreface(preface));
  }


  /** Constructor for parsing. */
  public HRDopplerFreqData(ReceptionDataGroupHeader groupHeader)
    throws IllegalDataFieldException {
    // The group header is checked through its preface, so the same type rule applies to both
    // paths.
    super(checkGroupHeader(groupHeader));
  }


  /** Constructor for filling with data extracted from buffer. */
  public HRDopplerFreqData(AbstractScPreface preface, byte[] dataBuffer, int offset)
    throws IllegalDataFieldException {
    super(checkPreface(preface),dataBuffer,offset);
  }


  /** Constructor for filling with data extracted from buffer. */
  public HRDopplerFreqData(ReceptionDataGroupHeader groupHeader, byte[] dataBuffer, int offset)
    throws IllegalDataFieldException {
    super(checkGroupHeader(groupHeader),dataBuffer,offset);
  }



  /** Constructor for filling with data to be generated. */
  public HRDopplerFreqData(ReceptionDataGroupHeader groupHeader, double[][][][] amp_ph)
    throws IllegalDataFieldException {
    // setData is called only after the superclass is built on a validated header.
    super(checkGroupHeader(groupHeader));
    setData(amp_ph);
  }


  /** Total number of heightReduced heights in measurement. */
  public int getNumberOfReducedHeights() {
    // Each range here is a reduced height, so both counts are the same.
    return getNumberOfRanges();
  }


  /** Total number of ranges in measurement. */
  @Override
  public int getNumberOfRanges() {
    // Read from the preface rather than stored, so it always follows the current preface.
    return preface.getUniPreface().getNumberOfRanges();
  }


  // ======================== Auxiliary ========================


  /** Generates exception if preface signals about mismatch. */
  private static AbstractScPreface checkPreface(AbstractScPreface preface) {
    if (preface == null)
      throw new IllegalArgumentException("preface is null");
    // Data of another kind causes an unchecked exception, not IllegalDataFieldException.
    if (!preface.getUniPreface().isHRDopplerData())
      throw new RuntimeException("preface does not correspond to height-reduced doppler data");
    return preface;
  }


  /** Generates exception if groupHeader signals about mismatch. */
  private static ReceptionDataGroupHeader checkGroupHeader(ReceptionDataGroupHeader groupHeader) {
    if (groupHeader == null)
      throw new IllegalArgumentException("groupHeader is null");
    // The preface returned is ignored; only the side effect of checking is needed.
    checkPreface(groupHeader.getPreface());
    return groupHeader;
  }


} // end of HRDopplerFreqData class
