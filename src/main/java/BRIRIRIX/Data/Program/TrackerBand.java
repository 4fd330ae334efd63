/*
 * Describes one tracker band as a FieldStruct holding a start frequency, a frequency step and a
 * band-select command byte, keyed TRACKER_BAND. An instance can be built empty, decoded from bytes
 * at an offset, or set from values and then checked. setFields runs before any data is placed, and
 * calcOffset runs last.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.Data.HkData.F_SelBandCmd;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

public class TrackerBand
extends FieldStruct {
  public static final String MNEMONIC = "TRACKER_BAND";
  public static final String NAME = "Tracker Band";

  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

  public static final String errConsistencies[] = {
  };

  /**
   * Control rejecting. Returns "null" if passed,
   * otherwise returns an error message.
   *
   * @return null - correct, errMsg - an error message
   */
  @Override
  public String check() {
    String errMsg = null;

    // Adds no checks of its own, so the result is whatever super.check() returns.
    errMsg = super.check();
    if (errMsg != null)
      return errMsg;

    return null;
  }

  /**
   * Shared instance behind getMinLength and getMaxLength, built once when the class loads.
   */
  private static TrackerBand tb
      = new TrackerBand();

  public TrackerBand() {
    super(MNEMONIC, NAME);

    setFields();

    calcOffset();
  }

  public TrackerBand(byte data[])
      throws IllegalDataFieldException {
    this(data, 0);
  }

  public TrackerBand(byte data[], int offset)
      throws IllegalDataFieldException {
    super(MNEMONIC, NAME);

    setFields();

    extract(data, offset);
    calcOffset();
  }

  public TrackerBand(int startFreq_kHz,
      int stepFreq_kHz,
      byte selBandCmd) {
    super(MNEMONIC, NAME);

    setFields();

    putStartFreq_kHz(startFreq_kHz);
    putStepFreq_kHz(stepFreq_kHz);
    putSelBandCmd(selBandCmd);

    // A failing check aborts construction with an IllegalArgumentException before calcOffset runs.
    String errMsg = check();
    if (errMsg != null)
      throw new IllegalArgumentException(errMsg);

    calcOffset();
  }

  private void setFields() {
    add(new F_TrackerBandStart());
    add(new F_TrackerBandStep());
    add(new F_SelBandCmd());
  }

  public static int getMinLength() {
    return tb.getMinWholeBytesLength();
  }

  public static int getMaxLength() {
    return tb.getMaxWholeBytesLength();
  }

  public int getStartFreq_kHz() {
    return (int)longValue("START_FREQ");
  }

  public int getStepFreq_kHz() {
    return (int)longValue("STEP_FREQ");
  }

  public byte getSelBandCmd() {
    return (byte)longValue("HW_CMD");
  }

  public void putStartFreq_kHz(int value) {
    put("START_FREQ", value);
  }

  public void putStepFreq_kHz(int value) {
    put("STEP_FREQ", value);
  }

  public void putSelBandCmd(byte value) {
    // Masking stores the byte as unsigned: (byte)0x90, which is -112, goes in as 144, and
    // getSelBandCmd casts it back to -112.
    put("HW_CMD", value & 0xFF);
  }
}
