package General;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileRW extends RandomAccessFile implements Closeable
{
    private String filePathName;
    private File file;
    private String fileName;
    public String filePath;

    public static final int BIG_ENDIAN    = 1;
    public static final int LITTLE_ENDIAN = 2;
    private byte[] buffer;
    private int endian;

    public FileRW(String inPathName) throws IOException
    {
        this(inPathName, "rw");
    }

    /** Erweiterung der java.io.RandomAccessFile-Klasse.
     *  Einzelheiten siehe java.io.RandomAccessFile.
     */
    public FileRW(String inPathName, String mode) throws IOException
    {
        super(inPathName, mode);

        init(inPathName);
    }//FileRW()
    
    private void init(String inPathName)
    {
        filePathName = inPathName;
        file         = new File(filePathName);
        fileName     = file.getName();
        filePath     = file.getParent();

        if(filePath == null)
        {
            filePath = ".";
        }

        buffer = new byte[8];
        endian = BIG_ENDIAN;
    }//init

    public int  getEndian()    {return endian;}
    public void setEndian(int in)    {endian = in;}

    public String getFileName()    {return fileName;}
    public String getPathName()    {return filePath;}
    public String getFullFileName()    {return filePathName;}

    /** Prueft, ob noch ungelesene Zeichen vorliegen.
       @return true wenn noch ungelesene Zeichen vorliegen
       @throws IOException
     */
    public boolean ready() throws IOException
    {
        if((length() - getFilePointer()) > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }//ready

    public void newLine() throws IOException
    {
        writeBytes("\r\n");
    }//newLine

    /** Schreibt String in Textdatei.
       @param s String mit Text
       @throws IOException writeBytes
     */
    public void write(String s) throws IOException
    {
        writeBytes(s);
    }//write

    /**
     * Kann je nach big oder little endian einen Wert lesen
     * @return gelesener Wert
     * @throws IOException 
     */
    public short readShortE()   throws IOException
    {
        if(endian == BIG_ENDIAN) return readShort();

        readFully(buffer, 0, 2);
        // Little endian puts the low byte first. Bytes 0x34 0x12 give 0x1234.
        return (short)(((buffer[1] & 0xFF) << 8) |
                        (buffer[0] & 0xFF));
    }

    /**
     * Kann je nach big oder little endian einen Wert lesen
     * @return gelesener Wert
     * @throws IOException 
     */
    public int readIntE()   throws IOException
    {
        if(endian == BIG_ENDIAN) return readInt();

        readFully(buffer, 0, 4);
        // The top byte is left unmasked, so its sign supplies the sign of the int.
        return (buffer[3] << 24) |
               (buffer[2] & 255) << 16 | 
               (buffer[1] & 255) << 8 | 
               (buffer[0] & 255);
    }

    /** Kopiert den Inhalt einer Datei in die aktuelle.
     *  Vorsicht: es wird zuerst eine zweite Datei geoffnet!
     * 
     * @param fileName Name der Quelldatei
     * @throws IOException
     */
    public void copyFromFile(String fileName) throws IOException
    {
        byte []b = new byte[32000];
        FileRW in = null;

        try
        {
            in = new FileRW(fileName, "r");

            // ready() compares length to position, so copying ends at the current file size. This
            // read loop relies on it.
            while(in.ready())
            {
                int len = in.read(b);

                write(b, 0, len);
            }
        }
        finally
        {
            if(in != null)  {in.close();}
        }
    }//copyFromFile

    public void copyToFile(String filename) throws IOException
    {
        byte []b = new byte[32000];
        FileRW to = null;
        //SpeicherPos sichern
        long savedPos = getFilePointer();

        try
        {
            (new File(filename)).delete();

            to = new FileRW(filename, "rw");

            while(ready())
            {
                int len = read(b);

                to.write(b, 0, len);
            }
        }
        finally
        {
            if(to != null)  {to.close();}
            seek(savedPos);
        }
    }//copyToFile

    public void copyFromStream(InputStream is) throws IOException
    {
        byte []b = new byte[32000];

        // The copy runs until read() reports the end of the stream.
        int len;

        while((len = is.read(b)) != C.EOF)
        {
            write(b, 0, len);
        }
    }//copyFromStream

    public final String smartReadLine() throws IOException
    {
        StringBuffer input = new StringBuffer(200);
        int c;

        while(((c = read()) != C.EOF) && (c != '\r') && (c != '\n'))
        {
            input.append((char)c);
        }

        /*
         The line end of a text file is determined by the sequence of
         characters present. In the dominant environments, it is:
         0D 0A    CRLF    Dos, Microsoft Windows
         0A       LF      Unix, Linux, BSD, Mac OS 10
         0D       CR      Macintosh OS up to version 9
        */

        //Verhindert, dass sich nach CR+LF zwei Zeilenenden auftun!
        if(c == '\r')
        {
            long offset = getFilePointer();
            int nextByte;

            // A CR followed by LF is consumed as one line end. A lone CR rewinds, so the next byte
            // belongs to the next line.
            if(((nextByte =  read()) != C.EOF) && (nextByte != '\n'))
            {
                //Zuruecksetzen wenn es nicht das Fileende ist und das
                //naechste Byte kein Zeilenende ist: es handelt sich also nicht
                //um CR+LF, sondern nur um ein CR.
                seek(offset);
            }
        }
        else if(c == C.EOF)
        {
            // Null comes only when the end is hit with no characters read. A last line without a
            // line end is still returned.
            if(input.length() == 0)
            {
                return null;
            }
        }

        return input.toString();
    }//smartReadLine

    /** Liest die Dateiendung aus einem Dateinamen.
     */
    public static String getExt(String fileName)
    {
        String ext = "";
        int pos;

        // A trailing dot gives an empty extension, and so does a name with no dot.
        if((pos = fileName.lastIndexOf('.')) >= 0)
        {
            if(pos < (fileName.length() -1))
            {
                ext = fileName.substring(pos + 1);
            }
        }

        return ext;
    }//getExt

    /** Liest den Dateinamen ohne Extension aus einem Dateinamen.
     */
    public static String getNameButExt(String fileName)
    {
        int pos;

        if((pos = fileName.lastIndexOf('.')) >= 0)
        {
            fileName = fileName.substring(0, pos);
        }

        return fileName;
    }//getNameButExt

    /** Dateinamen aus einem vollstaendigen Pfad liefern.
     */
    public static String getFileName(String fullFileName)
    {
        return (new File(fullFileName)).getName();
    }//getFileName

    /** Dateinamen ohne Endung liefern.
     */
    public String getFileNameOnly()
    {
        return getNameButExt(fileName);
    }//getFileNameOnly

    /** Dateinamen ohne Endung aus einem vollstaendigen Pfad liefern.
     */
    public static String getFileNameOnly(String fullFileName)
    {
        return getNameButExt((new File(fullFileName)).getName());
    }//getFileNameOnly

    /** Verzeichnis-Namen aus einem vollstaendigen Pfad liefern.
     */
    public static String getPath(String fullFileName)
    {
        String parent = (new File(fullFileName)).getParent();

        if(parent == null) {return ".";}

        return parent;
    }//getPath

    /** Laenge eines Files ermitteln.
     */
    public static long getLength(String fileName)
    {
        if(fileName == null) throw new IllegalArgumentException("fileName == null");

        return get_Length(null, fileName);
    }//getLength

    /** Laenge eines Files ermitteln.
     */
    public static long getLength(String path, String fileName)
    {
        if((path == null) && (fileName == null))  throw new IllegalArgumentException("path == null and fileName == null");

        return get_Length(path, fileName);
    }//getLength

    /** Laenge eines Files ermitteln.
     */
    private static long get_Length(String path, String fileName)
    {
        File file;

        if (fileName == null)
        {
            file = new File(path);
        }
        else
        {
            file = new File(path, fileName);
        }
        
        if(file.isFile())
        {
            return file.length();
        }
        
        return -1;
    }//get_Length

    public static boolean deleteFile(String fileName)
    {
        if(fileName == null)  throw new IllegalArgumentException("fileName == null");

        return delete_File(null, fileName);
    }

    public static boolean deleteFile(String path, String fileName)
    {
        if((path == null) && (fileName == null))  throw new IllegalArgumentException("path == null and fileName == null");
        
        return delete_File(path, fileName);
    }//deleteFile

    /** Loescht eine Datei.
     */
    private static boolean delete_File(String path, String fileName)
    {
        File file;

        if(fileName != null)
        {
            file = new File(path, fileName);
        }
        else
        {
            file = new File(path);
        }
        
        return file.delete();
    }//delete_File

    public static void fileCopy(String from, String to) throws IOException
    {
        File target = new File(to);

        if(target.exists())
        {
            if(!target.isFile())
            {
                throw new IOException(to + " is not a file ");
            }

            if(!target.delete())
            {
                throw new IOException("Cannot delete file " + to);
            }
        }

        FileRW out = null;

        try
        {
            out = new FileRW(to, "rw");
            out.copyFromFile(from);
        }
        finally
        {
            if(out != null)    out.close();
        }
    }//fileCopy

    public static void safeFileCopy(String from, String to) throws IOException
    {
        File source = new File(from);

        if(source.exists())
        {
            if(!source.isFile())
            {
                throw new IOException(from + " is not a file");
            }
        }
        
        File target = new File(to);

        if(target.exists())
        {
            if(!target.isFile())
            {
                throw new IOException(to + " is not a file");
            }
        }

        if(target.equals(source))
        {
            throw new IOException("Try to copy file onto itself, " + from);
        }

        // The copy goes to a ".tmp" sibling first and replaces the target only after it succeeds.
        // A failed copy therefore leaves the old target in place.
        String filePathNamePart = to + ".tmp";
        File tmpTarget = new File(filePathNamePart);

        if(tmpTarget.exists())
        {
            if(!tmpTarget.delete())
            {
                throw new IOException("Cannot delete file " + filePathNamePart);
            }
        }

        FileRW out = null;
        boolean ok = false;

        try
        {
            out = new FileRW(filePathNamePart, "rw");
            out.copyFromFile(from);
            ok = true;
        }
        finally
        {
            if(out != null)
            {
                try {out.close();} catch(IOException ex) {;}
                // A partial temporary file is removed when the copy failed.
                if(!ok) {tmpTarget.delete();}
            }
        }

        File tmpFile = new File(filePathNamePart);

        if(target.exists())
        {
            if(!target.delete())
            {
                throw new IOException("Cannot delete file " + to);
            }
        }

        // Renaming happens after the old target is deleted. If the rename fails, neither the old
        // nor the new file is under the target name.
        if(!tmpFile.renameTo(target))
        {
            throw new IOException("Cannot rename file " + filePathNamePart + " to " + to);
        }
    }//safeFileCopy

}//FileRW
