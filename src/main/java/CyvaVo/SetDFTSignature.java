package CyvaVo;

import General.InputStreamOperator;

import java.io.IOException;
import java.io.InputStream;

/**
   Modifies Digisonde Files Transfer protocol (DFT) file on the fly 
   to change the signature of the digisonde to URSI
   Usage:
<ol>
   <li> Create with:
     <ul>
        <li>
SetDFTSignature stMod = new SetDFTSignature();
        <li>
SetDFTSignature stMod = new SetDFTSignature(inputStream);
     </ul>
   <li> OR: Set the input stream to use with:
     <ul>
        <li>
SetDFTSignature stMod = new SetDFTSignature();
        <li>
stMod.setInputStream(inputStream);
     </ul>
   <li> Read the modified DFT with
     <ul>
        <li>
stMod.read();
     </ul>
</ol>
   The first four bytes of each 4096 byte block carry the new signature.
 */
public class SetDFTSignature extends InputStreamOperator
{
  /**
   * These count bytes returned by read since the stream was set. setInputStream resets them but
   * not signature.
   */
  private int nextBlock;
  private int nextPosInBlock;
  private byte signature;

  public SetDFTSignature()
  {
    super();
    nextBlock = 0;
    nextPosInBlock = 0;
    signature = 1;
  }

  public SetDFTSignature(InputStream in)
  {
    super(in);
    nextBlock = 0;
    nextPosInBlock = 0;
    signature = 1;
  }

  @Override
  public void setInputStream(InputStream in)
  {
    super.setInputStream(in);
    nextBlock = 0;
    nextPosInBlock = 0;
  }

  /**
   * Byte 0 of every 4096-byte block becomes the signature: 1 in the first block and 10 after it.
   * Bytes 1 to 3 keep their upper seven bits and take bits 1 to 3 of the signature as their lowest
   * bit. With signature 10, those low bits are 1, 0, 1.
   */
  @Override
  public int read() throws IOException
  {
    int result = super.read();
    if (result == -1)
    {
      return result; // eof stream
    }
    if (nextPosInBlock < 0 || nextPosInBlock > 3 )
    {
      // no special processing beyond the first four bytes of a block
    }
    else
    {
      // This applies from the second block on.
      if (nextBlock == 1) signature = 10;

      if (nextPosInBlock == 0)
      {
        // change modulation signature to the one we want
        result = signature;
      }
      else if (nextPosInBlock == 1)
      {
        // lowest bit carries the matching bit of the signature
        result = result & 0xfe | ((signature >> nextPosInBlock) & 1);
      }
      else if (nextPosInBlock == 2)
      {
        // lowest bit carries the matching bit of the signature
        result = result & 0xfe | ((signature >> nextPosInBlock) & 1);
      }
      else
      {
        // lowest bit carries the matching bit of the signature
        result = result & 0xfe | ((signature >> nextPosInBlock) & 1);
      }
    }
    nextPosInBlock++;
    if (nextPosInBlock == 4096)
    {
      nextPosInBlock = 0;
      nextBlock++;
    }
    return result;
  }
}
