package CyvaVo;

import General.InputStreamOperator;

import java.io.IOException;
import java.io.InputStream;

/**
   Modifies Digisonde A-scope data transfer (SKY) file to look like the result
   of a different digisonde mode on the fly
   Input is an SKY input stream
   Output is a similar SKY input stream
   Usage:
<ol>
   <li> Create with:
     <ul>
        <li>
SetSKYSignature ssign = new SetSKYSignature();
        <li>
SetSKYSignature ssign = new SetSKYSignature(inputStream);
     </ul>
   <li> OR: Set the input stream to use with:
     <ul>
<li>
     SetSKYSignature ssign = new SetSKYSignature();
<li>
ssign.setInputStream(inputStream);
     </ul>
   <li> Read the modified SKY data with
     <ul>
<li>
ssign.read();
     </ul>
</ol>
*/
public class SetSKYSignature extends InputStreamOperator
{
  /**
   * Up to three bytes at the start of each line are held back so the first one can be replaced
   * before it is returned.
   */
  private boolean startOfLine = true;
  private int nextBlock = 0;
  private byte signature = 'D';

  // Number of characters buffered at the start of each line
  private static final int BUF_LEN = 3;
  private static final byte LF = 10; //0xA
  private int posInBuffer = -1;
  private int bytesInBuffer = 0;
  private byte[] buffer = new byte[BUF_LEN];
  private boolean eofStream = false;

  public SetSKYSignature()
  {
    super();
  }

  public SetSKYSignature(InputStream in)
  {
    super(in);
  }

  @Override
  public void setInputStream(InputStream in)
  {
    super.setInputStream(in);
    eofStream = false;
    startOfLine = true;
    nextBlock = 0;
    signature = 'D';
    bytesInBuffer = 0;
  }

  /**
     Caller must check for EOF with read() == -1
   */
  @Override
  public int read() throws IOException
  {
    // Buffered bytes are returned first. A new line is read ahead only when startOfLine was set by
    // a line feed or by the start of the stream.
    int result = -1; // Matches super.read(), returned on EOF

    if (bytesInBuffer > 0)
    {
      if (posInBuffer < bytesInBuffer)
      {
        // A line feed as the last buffered byte means the line was short, so the next read begins
        // a new line.
        if (posInBuffer == bytesInBuffer - 1)
        {
          if (buffer[posInBuffer] == LF)
          {
            startOfLine = true;
          }
        }
        return buffer[posInBuffer++] & 0xFF;
      }
      else
      {
        bytesInBuffer = 0;
      }
    }

    if (eofStream)
    {
      return -1;
    }

    if (startOfLine)
    {
      startOfLine = false;
      // Read the first chars of the line
      for (int i = 0; i < BUF_LEN; i++)
      {
        result = super.read(); // buffer the output
        buffer[bytesInBuffer++] = (byte)result;
        if (result == -1)
        {
          eofStream = true;
          // The -1 from end of stream is not kept as data.
          bytesInBuffer--;
          break;
        }
        if (result == LF) break;  // stop at the end of the line
      }

      posInBuffer = 0;
      if (eofStream)
      {
        if (bytesInBuffer == 0)
          return -1;
        else
          return buffer[posInBuffer++] & 0xFF;
      }
      if (result == LF)
      {
        // For a line holding only a line feed, the byte is returned here, so the next read starts
        // a new line.
        if (bytesInBuffer == 1)
        {
          startOfLine = true;
        }

        return buffer[posInBuffer++] & 0xFF;
      }

      // what we read was at the start, try to process it
      if (isBlockHeaderLine())
      {
        // This is reached only when three bytes were read without a line feed or end of stream, so
        // buffer[1] and buffer[2] are valid.
        setSignature();
        nextBlock++;
      }
      return buffer[posInBuffer++] & 0xFF;
    }
    else // if (!startOfLine)
    {
      result = super.read();
      if (result == -1)
      {
        eofStream = true;
        return result; // eof stream
      }
      if (result == LF)
      {
        startOfLine = true;
      }
      return result;
    }
  }

  /*
    The first line, and any line with a space as its second character
    and a non-space as its third, starts a block.
   */
  private boolean isBlockHeaderLine()
  {
    // The first line counts as a header whatever it holds.
    if (nextBlock == 0) return true;
    if (buffer[1] == ' ' && buffer[2] != ' ') return true;
    return false;
  }

  /*
    Modify first character to signature
  */
  private void setSignature()
  {
    // The first header gets 'D' and every later header a space.
    if (nextBlock == 1) signature = ' ';
    buffer[0] = signature;
  }
}
