/*
 * Reads at most length bytes of a file, starting offset bytes in. The constructor skips to the
 * offset, and the single-byte read counts bytes and reports end of stream once the count reaches
 * length. The array reads are built on that method, so the same cap covers them.
 */
package General;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PartOfFileInputStream extends FileInputStream
{
    private final long length;
    private long bytesRead = 0;

    public PartOfFileInputStream(File file, long offset, long length) throws IOException
    {
        this(file.getPath(), offset, length);
    }

    public PartOfFileInputStream(String fileName, long offset, long length) throws IOException
    {
        super(fileName);

        this.length = length;

        skip(offset);
    }

    public int read() throws IOException
    {
        int byteRead = -1;

        if (bytesRead < length)
        {
            byteRead = super.read();
            if (byteRead != -1)
                bytesRead++;
        }

        return byteRead;
    }

    public int available() throws IOException
    {
        // Reports the remaining allowance, not what the file actually still holds.
        return (int)(length - bytesRead);
    }

    public int read(byte[] bytes) throws IOException
    {
        return read(bytes, 0, bytes.length);
    }

    public int read(byte[] bytes, int off, int length) throws IOException
    {
        int totalBytes = 0;

        // Goes byte by byte through read() so the length cap applies; it returns -1 only if not
        // even one byte could be read.
        for(int i=0; i<length; i++)
        {
            int currentByte = read();
            if (currentByte != -1)
            {
                bytes[off + i] = (byte)currentByte;
                totalBytes++;
            }
            else
            {
                if (totalBytes == 0)
                    totalBytes = -1;
                break;
            }
        }

        return totalBytes;
    }
}
