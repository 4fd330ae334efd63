package IxreDor.Data.ScData.Group;

import General.ESCConfigConst;
import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;

import java.util.Deque;

/** 
* <p> In IxreDor AMUR/SRC the case of the reception operation. </p>
*
*
*/
public class ReceptionDataGroupHeader extends GeneralDataGroupHeader {

/**
 * Both flags are read from Const once, when the class loads, so the field layout and the allowed
 * constructors are fixed for the whole run.
 */
private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();
/**
 * This offset joins the stored program attenuation and the external attenuation: put adds its
 * negation and get adds it back.
 */
private static final int ZERO_CODE_RECEIVER_GAIN_DB = Const.getZeroCodeReceiverGain_dB();

// Receiver used on SC
private static ESCConfigConst.Card RECEIVER = Const.getCP().getReceiverCard();

//=====================================================
// C O N S T R U C T O R S ================================ C O N S T R U C T O R S =====
//=====================================================
/**
* Constructor for data extraction.
* @param preface       the {@link AbstractScPreface} object describing the preface before this data group header
* @param fldGroupNumber the {@link F_GroupNumber} object used for input data extraction
* @param fldGroupStartOffset the {@link F_GroupStartOffset} object used for input data extraction
* @param data          data bytes array
* @param offset        offset in data bytes array
* @throws IllegalDataFieldException if the extracting is not successful
*/
public ReceptionDataGroupHeader(
                              String            mnemonic, 
                              String            name, 
                              AbstractScPreface preface,
                              F_GroupNumber fldGroupNumber, 
                              F_GroupStartOffset fldGroupStartOffset, 
                              byte[]                    data, 
                              int                     offset
                                   ) throws IllegalDataFieldException {
  // Field order matters here: the preface must be set before addFields, because addFields asks the
  // preface whether the operation is listen-to-emissions.
  super(mnemonic, name, fldGroupNumber, fldGroupStartOffset);
  checkPreface(preface);

  // creating inner data structures
  this.preface = preface;
  // Fields have to exist before extract can fill them from the data bytes.
  addFields();

  // filling of all field with data values
  String errMsg = extract(data, offset);
  if (errMsg != null) throw new IllegalDataFieldException(errMsg);
  // The offset depends on the field layout, so it is worked out only after all fields are added.
  calcOffset();  // calculate groupOffset
  }
//-----------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Constructor for creation for interactive services.
* @param  preface       the {@link AbstractScPreface} object describing the preface before this data group header
* @param  fldGroupNumber the {@link F_GroupNumber} object used for input data extraction
* @param  fldGroupStartOffset the {@link F_GroupStartOffset} object used for input data extraction
* @param  groupNumber      group Number.<br>It should be LEGAL group number
* @param  groupStartOffset group Offset
* @param  freqOffset   00H for autofausing mode
* @param  restFreqFlag true / false     flag of restricted frequencies range
* @param  saturation   saturation value to be set
* @param objects The stack (Deque) object containing the values for the configuration of the group header fields (in specific order)
* @throws IllegalArgumentException in a case of illegal group header configuration data 
*                                  (<i>objects</i> stack is null, or ...)
*/     
public ReceptionDataGroupHeader(
                              String            mnemonic, 
                              String            name, 
                              AbstractScPreface preface,
                              F_GroupNumber fldGroupNumber, 
                              F_GroupStartOffset fldGroupStartOffset, 
                              long                groupNumber, 
                              long                groupStartOffset,
                                                
                              int              freqOffset, 
                              boolean          restFreqFlag,
                              int              saturation,
                              Deque<Object>           objects
                                   ) {
  // This constructor is only legal when autogain is off; the one that takes attenuation_dB is the
  // one for autogain on.
  super(mnemonic, name, fldGroupNumber, fldGroupStartOffset, groupNumber, groupStartOffset);
  checkPreface(preface);
        
  // creating inner data structures
  this.preface = preface;

  // autogain technique disabled
  if (AUTOGAIN_TECHNIQUE_ENABLED) throw new RuntimeException("illegal constructor for AUTOGAIN_TECHNIQUE_ENABLED == true");
  // The check is done before addFields, so a wrong-mode call fails before any fields are created.
  addFields();
  
  // The null attenuation makes setFields skip the attenuation field, which is not in the layout
  // when autogain is off. The scale factor always starts at 1.0.
  objects.push(new FieldsToSet(freqOffset, restFreqFlag, 1.0, null, saturation));        
  // setFields pops the record just pushed, so the caller's deque ends up with the same contents it
  // had before.
  setFields(objects);
  
  //  checking the validity
  String errMsg = check();
  // check() returns null when the header is valid; any message becomes an
  // IllegalArgumentException.
  if (errMsg != null) throw new IllegalArgumentException(errMsg);
        
  calcOffset(); // calculate groupOffset          
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Constructor for creation for interactive services.
* @param  preface       the {@link AbstractScPreface} object describing the preface before this data group header
* @param  fldGroupNumber the {@link F_GroupNumber} object used for input data extraction
* @param  fldGroupStartOffset the {@link F_GroupStartOffset} object used for input data extraction
* @param  groupNumber    group Number.<br>It should be LEGAL group number
* @param  groupStartOffset group Offset
* @param  freqOffset   00H for autofausing mode
* @param  restFreqFlag true / false     flag of restricted frequencies range
* @param  attenuation_dB   attenuation (Tx/Rx) of this data group related to 'autogain'
* @param  saturation   saturation value to be set
* @param objects The stack (Deque) object containing the values for the configuration of the group header fields (in specific order)
* @throws IllegalArgumentException in a case of illegal group header configuration data 
*                                  (<i>objects</i> stack is null, or ...)
*/     
public ReceptionDataGroupHeader(
                              String            mnemonic, 
                              String            name, 
                              AbstractScPreface preface,
                              F_GroupNumber fldGroupNumber, 
                              F_GroupStartOffset fldGroupStartOffset, 
                              long                groupNumber, 
                              long                groupStartOffset,
                                                
                              int              freqOffset, 
                              boolean          restFreqFlag,
                              int              attenuation_dB,
                              int              saturation,
                              Deque<Object>           objects
                                   ) {
  // This constructor is for autogain on; the attenuation field exists only in that mode.
  super(mnemonic, name, fldGroupNumber, fldGroupStartOffset, groupNumber, groupStartOffset);
  checkPreface(preface);
        
  // creating inner data structures
  this.preface = preface;

  // autogain technique enabled
  if (!AUTOGAIN_TECHNIQUE_ENABLED) throw new RuntimeException("illegal constructor for AUTOGAIN_TECHNIQUE_ENABLED == false");
  addFields();

  // attenuation_dB is boxed and set through putAttenuation_dB, which rejects negative values.
  objects.push(new FieldsToSet(freqOffset, restFreqFlag, 1.0, attenuation_dB, saturation));
  setFields(objects);
  
  //  checking the validity
  String errMsg = check();
  if (errMsg != null) throw new IllegalArgumentException(errMsg);

  calcOffset(); // calculate groupOffset          
  }
//---------------------------------------------------------
  

//---------------------------------------------------------
//=========================================================
/**
* Constructor for creation in automatic SC processing.
* @param  preface       the {@link AbstractScPreface} object describing the preface before this data group header
* @param  fldGroupNumber the {@link F_GroupNumber} object used for input data extraction
* @param  fldGroupStartOffset the {@link F_GroupStartOffset} object used for input data extraction
*/
public ReceptionDataGroupHeader(
                              String            mnemonic, 
                              String            name, 
                              AbstractScPreface preface,
                              F_GroupNumber fldGroupNumber, 
                              F_GroupStartOffset fldGroupStartOffset
                                   ) {
  // This constructor leaves the fields unfilled; getDataGroupHeader later fills the header it gets
  // from the preface with extract.
  super(mnemonic, name, fldGroupNumber, fldGroupStartOffset);
  checkPreface(preface);

  // creating inner data structures
  this.preface = preface;
  addFields();  
  calcOffset();  // calculate groupOffset
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Adding of own specific header fields to its end. 
*/
protected void addFields() {
  // The order of these add calls is the order of the fields in the header, so extract and pack
  // depend on it.
  add(new F_FreqOffset());                //00H for autofausing mode
  // Listen-to-emissions headers have no RFF field. The RFF getter and setter check the same
  // condition.
  if (!isListen2Emissions()) add(new F_RestFreqFlag());   // flag of restricted frequencies range wasn't for listen2emissions
  add(new F_ScaleFactor());               // scale factor
  // This field appears only when autogain is on, so its presence changes the header length.
  if (AUTOGAIN_TECHNIQUE_ENABLED)    add(new F_DataGroupAbsProgAttenuation_dB());
  add(new F_Saturation());                // saturation
  }        
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Sets all specific Group Header Fields.
* @param objects The stack (Deque) object containing the values for the configuration of the group header fields (in specific order)
*/     
protected void setFields(Deque<Object> objects) {
  // The top of the deque must be a FieldsToSet, or the cast fails with ClassCastException. The pop
  // also removes it from the deque.
  FieldsToSet fieldsToSet = (FieldsToSet) objects.pop();      
  putFreqOffset(fieldsToSet.freqOffset.intValue());
  // The flag is skipped here for the same reason addFields left the field out.
  if (!isListen2Emissions()) putRestrictedFreqFlag(fieldsToSet.restFreqFlag.booleanValue());
  putScaleFactor(fieldsToSet.scaleFactor);                                        // scale factor
  // A null attenuation means the field is not set at all.
  if (fieldsToSet.attenuation_dB != null) putAttenuation_dB(fieldsToSet.attenuation_dB.intValue());
  putSaturation(fieldsToSet.saturation.intValue());
  }
//---------------------------------------------------------
  

//---------------------------------------------------------
//=========================================================
/**
* Return whether the <i>station-listen-to</i> operation is set for the program created this group
*/
public boolean isListen2Emissions() {
  // checkPreface has already made sure this cast succeeds for every constructor.
  return ((AbstractReceptionProgram)preface.getProgram().getOperation()).isListen2EmissionsOperation();
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
private int getProgAbsAttenuation_dB() {
  // With autogain off the field does not exist, so 0 is returned and no lookup is made.
  if (AUTOGAIN_TECHNIQUE_ENABLED) return (int) longValue(FD_DataGroupAbsProgAttenuation_dB.MNEMONIC);
  return 0;
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Returns receiver attenuation_dB {dB}... attenuation (Tx/Rx) of this data group related to 'autogain'.
* If !AUTOGAIN_TECHNIQUE_ENABLED, than 0 is returned.
* @see Const#getAutogainTechniqueEnabled()
* @see Const#getZeroCodeReceiverGain_dB()
* @return attenuation_dB {dB}... attenuation (Tx/Rx) of this data group related to 'autogain'
*/
public int getRxAttenuation_dB() {
  // This reverses putAttenuation_dB. For example, with an offset of 10, putting 25 stores 15, and
  // 10 + 15 gives back 25.
  if (AUTOGAIN_TECHNIQUE_ENABLED) return ZERO_CODE_RECEIVER_GAIN_DB + getProgAbsAttenuation_dB();
  return 0;
  }
//---------------------------------------------------------

    
//---------------------------------------------------------
//=========================================================
/**
* Returns receiver gain_dB {dB}... received signal amplification.
* @param withoutNonProgrammablePart boolean flag indicating whether the non-programmable part of the receiver channel gain is excluded from the estimation
* @return receiver gain_dB {dB}... received signal amplification
*/
public  int getRxGain_dB(boolean withoutNonProgrammablePart) { 
  // The withoutNonProgrammablePart argument is not read. The result is the gain of the last
  // receiver version minus the stored attenuation.
  if (AUTOGAIN_TECHNIQUE_ENABLED)
    return RECEIVER.getNonProgrammablePartGain_dB(RECEIVER.getLastVersion()) - getProgAbsAttenuation_dB();
  else
    throw new RuntimeException("illegal call");
  }
//---------------------------------------------------------
  
  
//---------------------------------------------------------
//=========================================================	
/** 
* Gets the saturation related to the current Data Group.
* @return the saturation related to the current Data Group
*/
public int getSaturation() {
  return (int) longValue("SAT");
  }
//---------------------------------------------------------
        

//---------------------------------------------------------
//=========================================================	
/**
* Returns whether this data have a saturation.
* @return  <i>true</i> if this data have a saturation; <i>false</i> otherwise
*/
public boolean isSaturated() {
  // Only the exact value 0x8000 counts as saturated; any other value, even a larger one, returns
  // false.
  if ((int) longValue("SAT") == 0x8000) return true;
  return false;
  }
//---------------------------------------------------------
  
  
//---------------------------------------------------------
//=========================================================
/**
* Returns work frequency offset.
* @return work frequency offset
*/
public int getFreqOffset() {
  return (int) longValue("F_OFF");
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Converts work frequency offset to physical units.
* @param units physical unit.<br><i>units.getType()</i> should be (physical) {@link Type#FREQUENCY} of physical quantity
* @return work frequency offset, expressed in <i>units</i> unit
*/
public double getFreqOffset(Units units) {
  // The stored offset is an integer in the field's external units and is converted to the units
  // asked for.
  return FD_FreqOffset.desc.getExtUnits().qy(getFreqOffset()).get(units);
  }
//---------------------------------------------------------
        

//---------------------------------------------------------
//=========================================================
/**
* Get restricted frequency flag.
* @return  TRUE if a restricted (reduced) frequency range is used; FALSE otherwise
*/
public boolean getRestrictedFreqFlag() {
  // Listen-to-emissions headers have no RFF field, so false is returned there. Otherwise any
  // nonzero stored value means true.
  if (!isListen2Emissions()) return (longValue("RFF")!=0);
  return false;
  }
//--------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Gets the scale factor related to the current Data Group.
* @return the scale factor related to the current Data Group
*/
public double getScaleFactor() {
  return doubleValue("SCALE_FACTOR");
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Sets the work frequency offset.
* @param freqOffs   work frequency offset
*/
public void putFreqOffset(int freqOffs) {
  put("F_OFF", freqOffs);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Sets the work frequency offset.
* @param freqOffs   work frequency offset
* @param units      physical unit.<br><i>units.getType()</i> should be (physical) {@link Type#FREQUENCY} of physical quantity
*/
public void putFreqOffset(double freqOffs, Units units) {
  // The cast truncates toward zero, so fractional parts in the field's units are lost.
  putFreqOffset((int)units.qy(freqOffs).get(FD_FreqOffset.desc.getExtUnits()));
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================  
/**
* Forms the restricted frequency range flag.
* @param flag   restricted frequency range flag
*/     
public void putRestrictedFreqFlag(int flag) {
  // Writing RFF to a listen-to-emissions header throws, because that field does not exist.
  if (!isListen2Emissions()) put("RFF", flag);
  else throw new RuntimeException("illegal call");
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================  
/**
* Forms the restricted frequency range flag.
* @param flag   restricted frequency range flag
*/     
public void putRestrictedFreqFlag(boolean flag) {
  putRestrictedFreqFlag(flag ? 1 : 0);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Sets the scale factor related to the current Data Group.
* @param scaleFactor the scale factor related to the current Data Group
*/
@Override
public void putScaleFactor(double scaleFactor) {
  put("SCALE_FACTOR", scaleFactor);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Sets attenuation_dB {dB}... attenuation (Tx/Rx) of this data group related to 'autogain'.
* If !AUTOGAIN_TECHNIQUE_ENABLED, than nothing to do.
* @param attenuation_dB attenuation_dB {dB}... attenuation (Tx/Rx) of this data group related to 'autogain'
* @see IxreDor.Const#getAutogainTechniqueEnabled()
*/
public void putAttenuation_dB(int attenuation_dB) {
  if (AUTOGAIN_TECHNIQUE_ENABLED) {
    // Only non-negative attenuation is accepted. With autogain off the value is ignored without
    // checking.
    if (attenuation_dB < 0) throw new IllegalArgumentException("attenuation_dB < 0");
    // What is stored is attenuation minus the offset, so the stored value can be negative.
    putProgAbsAttenuation_dB(-ZERO_CODE_RECEIVER_GAIN_DB + attenuation_dB);
    }
  }
//---------------------------------------------------------

    
//---------------------------------------------------------
//=========================================================
private void putProgAbsAttenuation_dB(int absAttenuation_dB) {
  if (AUTOGAIN_TECHNIQUE_ENABLED) put(FD_DataGroupAbsProgAttenuation_dB.MNEMONIC, absAttenuation_dB);
  }
//---------------------------------------------------------
        

//---------------------------------------------------------
//=========================================================
/**
* Sets the saturation related to the current Data Group.
* @param saturation the saturation related to the current Data Group
*/
public void putSaturation(int saturation) {
  put("SAT", saturation);
  }
//---------------------------------------------------------
  

//---------------------------------------------------------
//=========================================================
@Override
public String check() {
  // This adds no checks of its own; it just passes on the result of the parent's check.
  String errMsg = super.check();
  if (errMsg != null) return errMsg;

  return null;
  }
//---------------------------------------------------------

    
//---------------------------------------------------------
//=========================================================
/**
 * Extracts the reception data group header from SC data.
 * @param  preface       the {@link AbstractScPreface} object describing the preface before the data group header
 * @param data      byte array containing binary SC service data
 * @param offset subscript of the first element of <i>data</i> for the extraction
 * @return extracted <i>reception</i> data group header
 * @throws IllegalDataFieldException if formation of data fields for the extraction is not successful
 */
public static ReceptionDataGroupHeader getDataGroupHeader(AbstractScPreface preface, byte[] data, int offset) throws IllegalDataFieldException {
  if (preface == null) throw new IllegalArgumentException("preface is null");
  // The preface must produce a ReceptionDataGroupHeader here, or the cast throws.
  ReceptionDataGroupHeader dgh = (ReceptionDataGroupHeader) preface.createEmptyDataGroupHeader();
  String errMsg = dgh.extract(data, offset);
  // An extract failure comes back as a message and is turned into an exception here.
  if (errMsg != null) throw new IllegalDataFieldException(errMsg);
  return dgh;
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
private static void checkPreface(AbstractScPreface preface) {
  if (preface == null) throw new IllegalArgumentException("preface is null");
  // Every accessor that casts the operation to AbstractReceptionProgram relies on this check.
  if (!(preface.getProgram().getOperation() instanceof AbstractReceptionProgram))
    throw new IllegalArgumentException("preface is not an instance of AbstractReceptionProgram");
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
    
// Features related to the coordinates characterizing the group measurement areas

//---------------------------------------------------------
//=========================================================
/**
* Gets the lower boundary of the start range related to all measurements into the group.
* If range axis is <i>path</i> then the method returns the same result as a value returned by method invocation {@link #getStartPath(Units)}.
* @param units unit in which the range is wanted.<br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @return the lower boundary of the start range related to all measurements into the group wanted unit
*/
public double getStartRange(Units units) {
  return (preface.getUniPreface()).getStartRange(units);
  }
//---------------------------------------------------------

    
//---------------------------------------------------------
//=========================================================
/**
* Gets the lower boundary of the start path related to all measurements into the group.
* @param units unit in which the path is wanted. <br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @return the lower boundary of the start path related to all measurements into the group wanted unit
*/
public double getStartPath(Units units) {
  double range = getStartRange(units);
  double delay = getProgramStartDelayDist(units);
  // Example: a range of 100 and a delay of 20 give a path of 2*100 + 20 = 220 in the same units.
  return 2 * range + delay;                          // path = 2*range + delay
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Gets the upper boundary of the end range related to all measurements into the group.  
* If range axis is <i>path</i> then the method returns the same result as a value returned by method invocation {@link #getEndPath(Units)}.
* @param units unit in which the range is wanted.<br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @return the upper boundary of the end range related to all measurements into the group in wanted unit
*/
public double getEndRange(Units units) {
  return (preface.getUniPreface()).getEndRange(units);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Gets the upper boundary of the end path related to all measurements into the group.
* @param units unit in which the path is wanted. <br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @return the upper boundary of the end path related to all measurements into the group wanted unit
*/
public double getEndPath(Units units) {
  double range = getEndRange(units);  
  double delay = getProgramStartDelayDist(units);
  return 2 * range + delay;                          // path = 2*range + delay
  }
//---------------------------------------------------------

 
//---------------------------------------------------------
//=========================================================
/**
* Gets the measured range related to the given index in the range-axe.
* @param index index in the range-axe
* @param units unit in which the range is wanted. <br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @return the measured range related to <i>index</i> in wanted unit
*/
public double getRangeByIndex(int index, Units units) {
  return (preface.getUniPreface()).getRangeByIndex(index, units);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Gets the measured path related to the given index in the range-axe.
* @param index index in the range-axe
* @param units unit in which the path is wanted. <br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @return the measured path related to <i>index</i> in wanted unit
*/
public double getPathByIndex(int index, Units units) {
  return (preface.getUniPreface()).getPathByIndex(index, units);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Gets the index of the measured gate related to <i>range</i>. 
* If data group preface include range-axis type {@link AbstractPreface#RANGE} then the result is returned by using
* the rule: return an index for that methods mainly return the range nearest to <i>range</i> value.
* Else the operation <i>station-calibration</i> is set for the program created this group, then two
* versions of this method behave differently:
* <ul>
*   <li> as <i>(unsafe==true)</i>      then IllegalArgumentException is thrown if <i>range</i> has a negative range value;
*   <li> as <i>(unsafe==false)</i>     then the index corresponding to 0 is returned if <i>range</i> has a negative range value.
* </ul>
* @param range   the range wanted related to the gate
* @param units   unit in which the <i>range</i> is given.<br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @return the index of the measured gate related to <i>range</i>
* @throws IllegalArgumentException 
*         in a case when: <br><i>(unsafe==true)</i> and  the operation <i>station-calibration</i> is set for the program created this group and range is negative
*/
public int getIndexByRange(double range, Units units) {
  return getIndexByRange(range, units, false);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Gets the index of the measured gate related to <i>range</i>. 
* If data group preface include range-axis type {@link AbstractPreface#RANGE} then the result is returned by using
* the rule: return an index for that methods mainly return the range nearest to <i>range</i> value.
* Else the operation <i>station-calibration</i> is set for the program created this group, then two
* versions of this method behave differently:
* <ul>
*   <li> as <i>(unsafe==true)</i>      then IllegalArgumentException is thrown if <i>range</i> has a negative range value;
*   <li> as <i>(unsafe==false)</i>     then the index corresponding to 0 is returned if <i>range</i> has a negative range value.
* </ul>
* @param range   the range wanted related to the gate
* @param units   unit in which the <i>range</i> is given.<br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @param unsafe  as <i>false</i> for allowing a negative range value in the cases of 0 return by the method
* @return the index of the measured gate related to <i>range</i>
* @throws IllegalArgumentException 
*         in a case when: <br><i>(unsafe==true)</i> and  the operation <i>station-calibration</i> is set for the program created this group and range is negative
*/
public int getIndexByRange(double range, Units units, boolean unsafe) { 
  return (preface.getUniPreface()).getIndexByRange(range, units, unsafe); 
  }
//---------------------------------------------------------
    

//---------------------------------------------------------
//=========================================================
/**
* Gets the index of the measured gate related to <i>path</i>. 
* @param path   the path wanted related to the gate
* @param units   unit in which the <i>path</i> is given.<br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @return the index of the measured gate related to <i>path</i>
* @throws IllegalArgumentException 
*         in a case when: the operation <i>station-calibration</i> is not set for the program created this group and path is negative
*/
public int getIndexByPath(double path, Units units) {
  return getIndexByPath(path, units, false);
  }
//---------------------------------------------------------
      
  
//---------------------------------------------------------
//=========================================================
/**
* Gets the index of the measured gate related to <i>path</i>. 
* If the operation <i>station-calibration</i> is set for the program created this group, then two
* versions of this method behave differently:
* <ul>
*   <li> as <i>(unsafe==true)</i>      then IllegalArgumentException is thrown if <i>path</i> has a negative path value;
*   <li> as <i>(unsafe==false)</i>     then the index corresponding to 0 is returned if <i>path</i> has a negative path value.
* </ul>
* @param path   the path wanted related to the gate
* @param units   unit in which the <i>path</i> is given.<br><i>units.getType()</i> should be (physical) {@link Type#LENGTH} of physical quantity
* @param unsafe  as <i>false</i> for allowing a negative path coordinate value in the cases of 0 return by the method
* @return the index of the measured gate related to <i>path</i>
* @throws IllegalArgumentException 
*         in a case when: <br><i>(unsafe==true)</i> and the operation <i>station-calibration</i> is not set for the program created this group and path is negative
*/
public int getIndexByPath(double path, Units units, boolean unsafe) {  
  return (preface.getUniPreface()).getIndexByPath(path, units, unsafe);
  }
//---------------------------------------------------------


//---------------------------------------------------------
//=========================================================
/**
* Gets total <i>program-start</i> delay distance the measured gate related to.
* @param units unit in which the total <i>program-start</i> delay is wanted. <br><i>units.getType()</i> 
*              should be (physical) {@link Type#LENGTH} of physical quantity
* @return total <i>program-start</i> delay distance the measured gate related to, in wanted unit
*/
public double getProgramStartDelayDist(Units units) { 
  return (preface.getUniPreface()).getProgramStartDelayDist(units);
  }
//---------------------------------------------------------


//-------------------------------------------------------------------------------------------------------------------
//===================================================================================================================
/**
* Internal class for storing characteristics of newly creating data group header.
*/
private static class FieldsToSet {
  /**
   * These are boxed types so that null can mean absent. Only attenuation_dB is treated as
   * optional; a null in any other field throws when setFields unboxes it.
   */
  final Integer freqOffset;
  final Boolean restFreqFlag;
  final Double  scaleFactor;
  final Integer attenuation_dB;
  final Integer saturation;
    
  FieldsToSet(
              Integer freqOffset,
              Boolean restFreqFlag,
              Double  scaleFactor,
              Integer attenuation_dB,
              Integer saturation
             ) {
    this.freqOffset = freqOffset;
    this.restFreqFlag = restFreqFlag;
    this.scaleFactor = scaleFactor;
    this.attenuation_dB = attenuation_dB;
    this.saturation = saturation;
    }
  }
//-------------------------------------------------------------------------------------------------------------------
    
//===================================================================================================================

}
