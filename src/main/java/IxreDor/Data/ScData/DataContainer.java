/*
 * Converts between a packed bit stream and per-bin field values, while subclasses supply the
 * storage through get, put and isPresent. The constructor precomputes each field's bit width and
 * scale factors from the fields descriptor. extract and pack then walk the bins in order, and
 * within each bin the fields in descriptor order, so one bin's fields sit next to each other in
 * the stream. Both methods advance a byte offset and a 0-7 bit offset together.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Data.Bits;
import IxreDor.constants.InternalType;

import java.util.ArrayList;
import java.util.List;

public abstract class DataContainer<F extends DatabinField> {
  protected int numberOfBins;
  protected int numberOfFields;
  
  protected DatabinFieldsDesc<F> fieldsDesc;
  /**
   * These arrays run parallel and are indexed like the descriptor; allDatabinFields maps each
   * index back to the key that get and put take.
   */
  private int[] sizes;
  private int[] maxCodedValues;
  private boolean[] isScaledMax;
  private double[] maxValues;
  private double[] unpackFactors;
  private double[] packFactors;
  private List<F> allDatabinFields;

  public DataContainer(DatabinFieldsDesc<F> fieldsDesc, int numberOfBins) {
    if (fieldsDesc == null) {
      throw new IllegalArgumentException("fieldsDesc == null");
    }
    if (numberOfBins < 1) {
      throw new IllegalArgumentException("numberOfBins < 1");
    }
    this.fieldsDesc = fieldsDesc;
    this.numberOfBins = numberOfBins;
    this.numberOfFields = fieldsDesc.getNumberOfFieldDescs();
    
    sizes = new int[numberOfFields];
    maxCodedValues = new int[numberOfFields];
    isScaledMax = new boolean[numberOfFields];
    maxValues = new double[numberOfFields];
    unpackFactors = new double[numberOfFields];
    packFactors = new double[numberOfFields];

    allDatabinFields = new ArrayList<F>(numberOfFields);
    for (int i = 0; i < numberOfFields; i++) {
      DatabinFieldDesc<F> fieldDesc = fieldsDesc.getDatabinFieldDesc(i);
      sizes[i] = fieldDesc.getSize_bits();
      // The largest coded value is 2^(bits-1)-1, e.g. 127 for 8 bits; with a max of 12.7 the
      // unpack factor is 0.1 and the pack factor is 10.
      maxCodedValues[i] = (1 << (sizes[i]-1)) - 1;
      isScaledMax[i] = fieldDesc.isAutoScaledMax();
      if (!isScaledMax[i]) {
        maxValues[i] = fieldDesc.getMaxVal();
        unpackFactors[i] = maxValues[i]/(double)maxCodedValues[i];
      } else {
        // Auto-scaled fields keep their raw codes unscaled, and extract skips the max clamp for
        // them.
        unpackFactors[i] = 1;
      }
      packFactors[i] = 1/unpackFactors[i];
      allDatabinFields.add(fieldDesc.getDatabinField());
    }
  }

  public int getNumberOfBins() {
    return numberOfBins;
  }

  public abstract void destroy();
  
  public abstract double get(F databinField, int indexBin);
  public abstract void	put	(F databinField, double newValue, int indexBin);
  public abstract boolean isPresent	(F databinField);
  
  public void extract(byte[] inData, int inByteOffset, int inBitOffset) throws IllegalDataFieldException {
    for (int i = 0; i < numberOfBins; i++) {
      for (int k = 0; k < sizes.length; k++) {
        double value = Bits.extractInt(InternalType.I_TYPE_INT ,inData, inByteOffset, inBitOffset, sizes[k])*unpackFactors[k];
        if (!isScaledMax[k] && value > maxValues[k]) {
          value = maxValues[k];
        }
        this.put(allDatabinFields.get(k), value, i);
        inBitOffset += sizes[k];
        // Carries whole bytes out of the bit offset: bit 5 plus a 12-bit field gives 17, so the
        // byte offset rises by 2 and the bit offset becomes 1.
        while (inBitOffset > 7) {
          inBitOffset -= 8;
          inByteOffset++;
        }  
      }  
    }  
  }  

  public void pack(byte[] outData, int outByteOffset, int outBitOffset) throws IllegalDataFieldException {
    for (int i = 0; i < numberOfBins; i++) {
      for (int k = 0; k < sizes.length; k++) {
        // Rounds to nearest, e.g. 5.04 times factor 10 gives 50, then clamps to the coded maximum
        // so the value fits its width.
        int value = (int)Math.rint(this.get(allDatabinFields.get(k), i)*packFactors[k]);
        if (value > maxCodedValues[k]) {
          value = maxCodedValues[k];
        }
        Bits.packInt(InternalType.I_TYPE_INT ,value, outData, outByteOffset, outBitOffset, sizes[k]);
        outBitOffset += sizes[k];
        while (outBitOffset > 7) {
          outBitOffset -= 8;
          outByteOffset++;
        }  
      }  
    }  
  }  

  

}
