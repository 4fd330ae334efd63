/*
 * Models the header of a data group whose data is grouped by frequency: the superclass holds the
 * group number, group start offset and reception fields, and this class adds, only when the
 * operation stores MPA, one flat array field of polarizations × ranges MPA values. Every
 * constructor first passes the preface through checkPreface. Value constructors carry the MPA
 * matrix through the objects deque: push adds a FieldsToSet wrapper only when MPA is stored, and
 * setFields pops one element under the same condition after super.setFields returns. getMpaValue
 * unflattens the stored array per polarization, and calcMpa builds MpaCalcResult objects from it
 * once and then reuses them.
 */
package IxreDor.Data.ScData.Group;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.ArrayOfProFields;
import IxreDor.Data.MpaCalcResult;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;

import java.util.Deque;

public class FreqGroupHeader extends ReceptionDataGroupHeader
{
  /* Constants */
  public static final String MNEMONIC = "FREQ_GROUP_HEADER"; //$NON-NLS-1$
  public static final String NAME = "Frequency Group Header"; //$NON-NLS-1$
  /**
   * Key under which addFields registers the MPA array and by which getMpaValue and putMpaValues
   * look it up again.
   */
  private static final String MPA_VALUES_MNEM = "MPA_VALUES"; //$NON-NLS-1$

  public FreqGroupHeader(AbstractScPreface preface, byte[] data)
      throws IllegalDataFieldException
  {
    this(preface, data, 0);
  }

  public FreqGroupHeader(AbstractScPreface preface, byte[] data,
                         int offset)
      throws IllegalDataFieldException
  {
    // checkPreface runs as an argument expression, so a null preface, or one whose data is not
    // grouped by frequency, is rejected before the superclass constructor runs.
    super(MNEMONIC, NAME, checkPreface(preface), 
    	  new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
    	  data, offset);
  }

  /**
   * mpa_dB is not passed to the superclass directly; it travels wrapped in the objects deque, and
   * is added to it only when the operation stores MPA.
   */
  public FreqGroupHeader(AbstractScPreface preface, long groupNumber, 
                         long groupStartOffset, 
                         int freqOffset, boolean restFreqFlag, 
                         int saturation, int[][] mpa_dB,
                         Deque<Object> objects)
  {
    // push is evaluated before the super call, so the deque already holds the MPA wrapper (when
    // MPA is stored) by the time the superclass receives it.
    super(MNEMONIC, NAME, checkPreface(preface),
          new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
          groupNumber, groupStartOffset, freqOffset, restFreqFlag, saturation, 
          push(objects,new FieldsToSet(mpa_dB), preface));
  }
  /* Version with attenuation */
  public FreqGroupHeader(AbstractScPreface preface, long groupNumber, 
                         long groupStartOffset, int freqOffset, 
                         boolean restFreqFlag, int attenuation, int saturation, 
                         int[][] mpa_dB, Deque<Object> objects)
  {
    super(MNEMONIC, NAME, checkPreface(preface),
          new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
          groupNumber, groupStartOffset, freqOffset, restFreqFlag, attenuation, saturation,
          push(objects,new FieldsToSet(mpa_dB), preface));
  }

  public FreqGroupHeader(AbstractScPreface preface)
  {
    super(MNEMONIC, NAME, checkPreface(preface),
          new F_FreqGroupNumber(), new F_FreqGroupStartOffset());
  }

  /**
   * The protected constructors let subclasses supply their own mnemonic and name while keeping the
   * same group fields, the preface check and the MPA handling.
   */
  protected FreqGroupHeader(String mnemonic, String name,
                         AbstractScPreface preface, 
                         byte[] data)
      throws IllegalDataFieldException
  {
    // The preface is checked here and again by the constructor this one delegates to.
    this(mnemonic, name, checkPreface(preface), data, 0);
  }

  protected FreqGroupHeader(String mnemonic, String name,
                         AbstractScPreface preface, 
                         byte[] data, int offset)
      throws IllegalDataFieldException
  {
    super(mnemonic, name, checkPreface(preface), 
    	  new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
    	  data,offset);
  }

  protected FreqGroupHeader(String mnemonic, String name,
                         AbstractScPreface preface, long groupNumber, 
                         long groupStartOffset, 
                         int freqOffset, boolean restFreqFlag, 
                         int saturation, int[][] mpa_dB,
                         Deque<Object> objects)
  {
    super(mnemonic, name, checkPreface(preface),
          new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
          groupNumber, groupStartOffset, freqOffset, restFreqFlag, saturation, 
          push(objects,new FieldsToSet(mpa_dB), preface));
  }
  /* Version with attenuation */
  protected FreqGroupHeader(String mnemonic, String name,
                         AbstractScPreface preface, long groupNumber, 
                         long groupStartOffset, int freqOffset, 
                         boolean restFreqFlag, int attenuation, 
                         int saturation, int[][] mpa_dB,
                         Deque<Object> objects)
  {
    super(mnemonic, name, checkPreface(preface),
          new F_FreqGroupNumber(), new F_FreqGroupStartOffset(),
          groupNumber, groupStartOffset, freqOffset, restFreqFlag, attenuation, saturation,
          push(objects,new FieldsToSet(mpa_dB), preface));
  }

  protected FreqGroupHeader(String mnemonic, String name,
                            AbstractScPreface preface)
  {
    super(mnemonic, name, checkPreface(preface),
          new F_FreqGroupNumber(), new F_FreqGroupStartOffset());
  }

  /**
   * The MPA array is added after the superclass fields and only when MPA is stored. The cast
   * assumes the preface's operation is a general reception operation; any other operation type
   * raises ClassCastException.
   */
  protected void addFields()
  {
    super.addFields();
    if (isMpaStored())
    {
      final OpSpec_AbstractGeneralReception operation =(OpSpec_AbstractGeneralReception)
                      preface.getUniPreface().getOperation();
      // One value per polarization and range: for example, 2 polarizations and 5 ranges give an
      // array of 10 elements.
      final int mpaLen = operation.getNumberOfPolarizations()*
               preface.getUniPreface().getNumberOfRanges();
      add(new ArrayOfProFields<F_mpa>(MPA_VALUES_MNEM,
                                      "MPA for ranges", new F_mpa(), mpaLen));
    }
  }

  protected void setFields(Deque<Object> objects)
  {
    super.setFields(objects);
    if (isMpaStored())
    {
      // This pop pairs with the conditional push done in the value constructors. If MPA is stored
      // but nothing was pushed, Deque.pop throws NoSuchElementException.
      final FieldsToSet fieldsToSet = (FieldsToSet)objects.pop();
      putMpaValues(fieldsToSet.mpa);
    }
  }

  /**
   * Throws when MPA is not stored. Otherwise returns a new matrix on each call, so changing it
   * does not alter the stored field.
   */
  public int[][] getMpaValue()
  {
    if (!isMpaStored())
      throw new RuntimeException("MPA values are not stored in Frequency Group Header for given measurement"); //$NON-NLS-1$
    final OpSpec_AbstractGeneralReception operation =(OpSpec_AbstractGeneralReception)
                                    preface.getUniPreface().getOperation();
    final int numberOfPolarizations = operation.getNumberOfPolarizations();
    final int numberOfRanges=preface.getUniPreface().getNumberOfRanges();
    final ArrayOfProFields<F_mpa> profields = 
            (ArrayOfProFields<F_mpa>)getProField(MPA_VALUES_MNEM);
    final int[] oneDimMPA = profields.intValues();
    final int[][] mpa = new int[numberOfPolarizations][numberOfRanges];
    int i,offset;
    // Row i is copied from flat offset i × numberOfRanges: with 3 ranges, polarization 1 takes
    // flat elements 3, 4 and 5.
    for(i=0,offset=0; i<numberOfPolarizations; i++,offset+=numberOfRanges)
      System.arraycopy(oneDimMPA, offset, mpa[i], 0, numberOfRanges);
    return mpa;
  }

  /**
   * Indices are not range-checked here, so an out-of-range index raises
   * ArrayIndexOutOfBoundsException.
   */
  public MpaCalcResult calcMpa(int polIndex, int rangeIndex)
  {
    ensureMpaCalculated();
    return mpaCalcResults[polIndex][rangeIndex];
  }

  public MpaCalcResult[] calcMpa(int polIndex)
  {
    ensureMpaCalculated();
    return mpaCalcResults[polIndex];
  }

  /**
   * Returns the cached matrix itself rather than a copy, so changes made by the caller show up in
   * later calcMpa results.
   */
  public MpaCalcResult[][] calcMpa()
  {
    ensureMpaCalculated();
    return mpaCalcResults;
  }

  /**
   * Lock that guards the one-time build of mpaCalcResults.
   */
  private transient Object syncMpaCalc = new Object();
  /**
   * Stays null until the first calcMpa call, then holds one result per polarization and range.
   */
  private transient MpaCalcResult[][] mpaCalcResults;

  /**
   * Uses double-checked locking. The first test skips the lock once results exist, and the second
   * test keeps a thread that waited on the lock from rebuilding them. The field is assigned only
   * after the whole matrix is filled.
   */
  private void ensureMpaCalculated()
  {
    if (mpaCalcResults != null)
      return;
    synchronized(syncMpaCalc)
    {
      if (mpaCalcResults != null)
        return;
      final int[][] mpa = getMpaValue();
      final int numberOfPolarizations = mpa.length;
      // The range count is read from row 0, so at least one polarization is required.
      final int numberOfRanges = mpa[0].length;
      final MpaCalcResult[][] mpaRes =
                  new MpaCalcResult[numberOfPolarizations][numberOfRanges];
      for(int i=0; i<numberOfPolarizations; i++)
        for(int j=0; j<numberOfRanges; j++)
          mpaRes[i][j] = new MpaCalcResult(FD_mpa.isAccepedDataValue(mpa[i][j]),
                                           mpa[i][j]);
      mpaCalcResults = mpaRes;
    }
  }

  /**
   * The flag is read from the operation on every call and is not cached.
   */
  public boolean isMpaStored()
  {
    final OpSpec_AbstractGeneralReception operation =(OpSpec_AbstractGeneralReception)
                                    preface.getUniPreface().getOperation();
    return operation.isMpaStored();
  }

  public void putMpaValues(int[][] mpa)
  {
    final OpSpec_AbstractGeneralReception operation =(OpSpec_AbstractGeneralReception)
                                    preface.getUniPreface().getOperation();
    final int numberOfPolarizations = operation.getNumberOfPolarizations();
    final int numberOfRanges=preface.getUniPreface().getNumberOfRanges();

    // A null or empty matrix is ignored when MPA is not stored. When MPA is stored, it is replaced
    // by a zero-filled matrix of the full shape, which is then validated like any other input.
    if (mpa==null || mpa.length==0)
    {
      if (!isMpaStored())
        return;
      mpa=new int[numberOfPolarizations][numberOfRanges];
    }
    // Invalid input stops the method before anything is written to the field.
    final String errMsg = checkMPAisOK(preface, mpa);
    if (errMsg != null)
      throw new RuntimeException(errMsg);

    if (isMpaStored())
    {
      final int[] oneDimMPA;
      // With several polarizations the rows are joined into one flat array, for example 2×3
      // becomes 6 values in row order. With one polarization, row 0 is passed unchanged.
      if (numberOfPolarizations>1)
      {
        oneDimMPA=new int[numberOfPolarizations*numberOfRanges];
        int i,offset;
        for(i=0,offset=0; i<numberOfPolarizations;i++,offset+=numberOfRanges)
          System.arraycopy(mpa[i], 0, oneDimMPA, offset, numberOfRanges);
      }else
        oneDimMPA=mpa[0];
      final ArrayOfProFields<F_mpa> profields = 
                         (ArrayOfProFields<F_mpa>)getProField(MPA_VALUES_MNEM);
      profields.put(oneDimMPA);
    }
    return;
  }

    /**
     * Returns null when mpa fits the operation, otherwise an error message. When MPA is stored,
     * the shape must be exactly polarizations × ranges and every value must pass
     * FD_mpa.isLegalValue, whose bounds the message quotes. When MPA is not stored,
     * null or empty is accepted and anything else is an error.
     */
    private static String checkMPAisOK(AbstractScPreface preface, int[][] mpa)
    {
        final OpSpec_AbstractGeneralReception operation =(OpSpec_AbstractGeneralReception)preface.getUniPreface().getOperation();
        final int numberOfPolarizations = operation.getNumberOfPolarizations();
        final int numberOfRanges=preface.getUniPreface().getNumberOfRanges();
        final String MPA_IS_STORED = "MPA stored and "; //$NON-NLS-1$
        final String MPA_IS_NOT_STORED = "MPA is not stored and "; //$NON-NLS-1$

        if (operation.isMpaStored())
        {
            if (mpa==null || mpa.length!=numberOfPolarizations)
                return MPA_IS_STORED + "mpa == null || mpa.length != numberOfPolarizations"; //$NON-NLS-1$
            for(int i=0; i<numberOfPolarizations; i++)
            {
                if (mpa[i]==null)
                    return MPA_IS_STORED + "mpa[" + i + "] == null"; //$NON-NLS-1$ //$NON-NLS-2$
                if (mpa[i].length != numberOfRanges)
                    return MPA_IS_STORED + "mpa[" + i + "].length != numberOfRangesToOutput, " + //$NON-NLS-1$ //$NON-NLS-2$
                            mpa[i].length + " != " + numberOfRanges; //$NON-NLS-1$
                // Returns the message for the first illegal value found, scanning by polarization
                // and then by range.
                for(int j=0; j<numberOfRanges; j++)
                    if (!FD_mpa.isLegalValue(mpa[i][j]))
                        return MPA_IS_STORED+"mpa["+i+"]["+j+"] is "+mpa[i][j]+ //$NON-NLS-1$ //$NON-NLS-2$
                                ", but has to be >= "+FD_mpa.MIN_VALUE_DB+" and <= "+FD_mpa.MAX_VALUE_DB+ //$NON-NLS-1$ //$NON-NLS-2$
                                " or "+FD_mpa.NOT_ACCEPTED_VALUE; //$NON-NLS-1$
            }
        }
        else if (mpa!=null && mpa.length>0)
            return MPA_IS_NOT_STORED + "mpa == null && mpa.length > 0"; //$NON-NLS-1$

        return null;
    }

    /**
     * Wrapper that lets the MPA matrix travel through the Deque<Object> of constructor arguments
     * and be recovered in setFields by a cast.
     */
    private static class FieldsToSet
    {
        final int[][] mpa;

        FieldsToSet(int[][]mpa)
        {
            this.mpa=mpa;
        }
    }

    /**
     * Returns the preface it was given so it can be used inline inside super(...) argument lists.
     */
    private static AbstractScPreface checkPreface(AbstractScPreface preface)
    {
        if (preface == null)
            throw new IllegalArgumentException("preface is null"); //$NON-NLS-1$
        if (!preface.getUniPreface().isFrequencyGroupData())
            throw new IllegalArgumentException("preface does not correspond to data groupped by frequency"); //$NON-NLS-1$
        return preface;
    }

    /**
     * Adds the element only when MPA is stored, matching the conditional pop in setFields. Returns
     * the same deque so it can be used inline as a constructor argument.
     */
    private static Deque<Object> push(Deque<Object> objects, 
            Object object, AbstractScPreface preface)
    {
        final OpSpec_AbstractGeneralReception operation =(OpSpec_AbstractGeneralReception)
                                        preface.getUniPreface().getOperation();
        if (operation.isMpaStored())
        	objects.push(object);
        return objects;
    }
}
