package CyvaVo;

import General.IllegalDataFieldException;

import java.io.IOException;

/**
 * DFT header is drift preface with block ID. <br>
 * Has method which fills data from byte array. 
 */
public class DFTEntryHeader extends DriftPreface {
  /**
   * The preface starts right after the one-byte block identifier.
   */
  private static final int PREFACE_OFFSET = 1;

  /**
   * Constructs a new empty DFTEntryHeader object. 
   */
  public DFTEntryHeader() {
  }

  /**
   * Constructs a new DFTEntryHeader object filled by given array. 
   * @param  headerBytes array - header of digital sounding.
   * @throws IOException
   * @throws IllegalDataFieldException
   * @throws BadUddException
   */
  public DFTEntryHeader(byte[] headerBytes) 
   throws IOException, IllegalDataFieldException, BadUddException
  {
    fill(headerBytes);
  }

  /**
   * Fills fields of the object by given array. 
   * First checks sinature (BlockID), and then fills itself 
   * from the preface bytes.
   * @param  headerBytes array - header of digital sounding.
   * @throws IOException
   * @throws IllegalDataFieldException
   * @throws BadUddException
   */  
  public void fill(byte[] headerBytes) throws IOException, IllegalDataFieldException, BadUddException 
  {
    String errMes = null;

    // check BloclID
    errMes = checkHeaderSignature(headerBytes);

    if (errMes == null ) 
     { // fill preface
      byte[] preface = new byte[ 57 ];
      
      for(int i = 0; i < 57; i++) 
       { preface[i] = headerBytes[PREFACE_OFFSET + i];
         // Every preface byte must lie in 0..15; the first byte outside that range stops filling
         // and throws.
         if ((preface[i] < 0) || (preface[i] > 15))
          { throw new IllegalDataFieldException("preface bytes should be >= " + 
                                                0 + 
                                                " and <= " + 
                                                15, 
                                                "header preface", 
                                                PREFACE_OFFSET + i, 
                                                1); 
          }
       }
      // Preface parsing is reached only after the block identifier check passes; a bad identifier
      // is thrown as IOException instead.
      fill( preface, PREFACE_OFFSET );
     }
    
    
    if(errMes!= null) 
      throw new IOException(errMes);
  }

  /**
   * True when the first byte is a valid block identifier; the rest of the array is not checked.
   */
  public static boolean isHeaderArray(byte[] array) {
    boolean yesItIs = false;
    
    if (checkHeaderSignature(array) == null) {
      yesItIs = true;
    }
  
    return yesItIs;
  }

  private static String checkHeaderSignature(byte[] array) {
    String errMes = null;
    
    // check BloclID
    if((array[0] != 1) && (array[0] != 10)) 
     errMes = "bad block identifier (off " + 0 + ", len " + 1 + ")" + " should be " + 1 + " or " + 10;
    
    return errMes;
  }
  
}
