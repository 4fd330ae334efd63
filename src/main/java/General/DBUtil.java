/*
 * Binds text or binary data to a PreparedStatement parameter and runs the update, compresses data
 * into a single zip entry before storing it, reads such compressed data back into a file, and
 * formats SQLException details and SQL IN operands. File-based writers open a
 * PartOfFileInputStream over the requested offset and length, optionally hand it to an
 * InputStreamOperator that then becomes the source, and pass the result to the stream-based
 * writers. Every binary path ends in writeBlobFromInputStream(int, InputStream, PreparedStatement,
 * int), which binds the stream with its declared length and calls executeUpdate. The compressing
 * and staging writers first copy the data into a temporary file or an in-memory buffer so that its
 * exact byte count is known before binding. No state is shared between calls.
 */
package General;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class DBUtil {

    /**
     * Threshold compared with the uncompressed slice length: longer slices are compressed into a
     * temporary file instead of memory.
     */
    private final static int MAX_STREAM_ARRAY_SIZE = 2000000; // 2M aprox
    /**
     * Initial capacity only; ByteArrayOutputStream grows past it as data arrives.
     */
    private final static int DEFAULT_BUFFER_SIZE = 200000; // 200K

    /**
     * These two mode codes are used only inside writeCompressedBlobFromFile to choose the useFile
     * flag.
     */
    private final static short USE_FILE_FOR_BLOB = 1;
    private final static short USE_BYTE_ARRAY_FOR_BLOB = 2;


    /**
     * Follows the getNextException chain, adding message, error code and SQL state for each link;
     * a null argument yields an empty string.
     */
    public static String getAllSQLExceptions(SQLException e) {
        String text = "";

        while (e != null) {
            text += e.getMessage() + "\n";
            text += "Error Code: " + e.getErrorCode() + "\n";
            text += "SQL State: " + e.getSQLState() + "\n";
            e = e.getNextException();
        }
        return text;
    }

    public static void showSQLError(SQLException e) {
        showSQLError(e, null);
    }

    /**
     * A null or empty message means only the exception details are shown; unlike
     * getAllSQLExceptions, chained exceptions are not included.
     */
    public static void showSQLError(SQLException e, String message) {

        if (message != null && !message.equals("")) {
            message += "\n";
        } else {
            message = "";
        }

        message += e.getMessage() + "\n" +
                "Error Code: " + e.getErrorCode() + "\n" +
                "SQL State: " + e.getSQLState();

        Util.showError(message);
    }

    /**
     * Reads length bytes from offset, decodes them with charset and binds them as a string; the
     * slice stream is closed even when the update fails.
     */
    public static int writeTextFromFile(int dbFieldNumber, String filePath, long offset, int length, PreparedStatement pstmt, Charset charset) throws SQLException, IOException {
        InputStream inputStream = null;
        try {
            inputStream = new PartOfFileInputStream(filePath, offset, length);
            return writeTextFromInputStream(dbFieldNumber, inputStream, pstmt, length, charset);
        }
        finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Reads the whole stream into memory before binding, and closes it before returning, so
     * callers cannot read it afterwards.
     */
    public static int writeTextFromInputStream(int dbFieldNumber, InputStream inputStream, PreparedStatement pstmt, int length, Charset charset) throws SQLException, IOException {

        try {
            String text = Util.streamToString(inputStream, charset);
            pstmt.setString(dbFieldNumber, text);

            int updated = pstmt.executeUpdate();
            inputStream.close();
            return updated;
        }
        finally {
            inputStream.close();
        }
    }

    public static int writeBlobFromFileUsingOperator(InputStreamOperator oper, int dbFieldNumber, String fileName, long offset, int length, PreparedStatement pstmt) throws SQLException, IOException {
        return writeBlobFromFile(oper, dbFieldNumber, fileName, offset, length, pstmt);
    }
    public static int writeBlobFromFile(int dbFieldNumber, String fileName, long offset, int length, PreparedStatement pstmt) throws SQLException, IOException {
        return writeBlobFromFile(null, dbFieldNumber, fileName, offset, length, pstmt);
    }
    /**
     * When an operator is given it wraps the slice stream and is bound in its place, so the
     * operator's output is stored while the declared length stays the slice length.
     */
    private static int writeBlobFromFile(InputStreamOperator oper, int dbFieldNumber, String fileName, long offset, int length, PreparedStatement pstmt) throws SQLException, IOException {
        InputStream inputStream = null;
        try {
            inputStream = new PartOfFileInputStream(fileName, offset, length);
            if (oper != null) {
               oper.setInputStream(inputStream);
               inputStream = oper;
            }
            return writeBlobFromInputStream(dbFieldNumber, inputStream, pstmt, length);
        }
        finally {
            if (inputStream != null) {
               try {
                  inputStream.close();
               }
               catch (IOException e) {
                  // Close failures are printed, not thrown, so they do not replace the update
                  // count or an exception already in flight.
                  Util.printThreadStackTrace(e);
               }
            }
        }
    }

    public static int writeCompressedBlobFromFileUsingOperator(InputStreamOperator oper, int dbFieldNumber, String fileName, long offset, int length, PreparedStatement pstmt, String dir) throws SQLException, IOException {
        return writeCompressedBlobFromFile(oper, dbFieldNumber, fileName, offset, length, pstmt, dir);
    }
    public static int writeCompressedBlobFromFile(int dbFieldNumber, String fileName, long offset, int length, PreparedStatement pstmt, String dir) throws SQLException, IOException {
        return writeCompressedBlobFromFile(null, dbFieldNumber, fileName, offset, length, pstmt, dir);
    }
    private static int writeCompressedBlobFromFile(InputStreamOperator oper, int dbFieldNumber, String fileName, long offset, int length, PreparedStatement pstmt, String dir) throws SQLException, IOException {
        InputStream inputStream = null;
        try {
            inputStream = new PartOfFileInputStream(fileName, offset, length);
            if (oper != null) {
               oper.setInputStream(inputStream);
               inputStream = oper;
            }
            int mode;
            // For example, a length of 3000000 stages the compressed data in a file under dir,
            // while 500000 keeps it in memory.
            if (length > MAX_STREAM_ARRAY_SIZE) {
               mode = USE_FILE_FOR_BLOB;
            } else {
               mode = USE_BYTE_ARRAY_FOR_BLOB;
            }
            return writeCompressedBlobFromStream(dbFieldNumber, inputStream, pstmt, (mode == USE_FILE_FOR_BLOB) ? true : false, dir);
        }
        finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
    /**
     * Compresses input at level 9 into one zip entry, measures the compressed bytes, then binds
     * them with that size and runs the update.
     */
    public static int writeCompressedBlobFromStream(int dbFieldNumber, InputStream input, PreparedStatement pstmt, boolean useFile, String dir) throws SQLException, IOException {

        int result = -1;
        String tempFile = null;

        InputStream inputStream = null;
        OutputStream outputStream = null;
        ZipOutputStream zOutputStream = null;

        try {
            // compress input into temporary file or memory buffer
            if (useFile) {
                tempFile = UniqueFile.create(dir);
                outputStream = new FileOutputStream(tempFile);
            } else {
                outputStream = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
            }
            zOutputStream = new ZipOutputStream(outputStream);
            zOutputStream.setLevel(9);
            // getInputStreamFromCompressedBlob reads only the first entry, so stored data must
            // hold exactly this one entry.
            zOutputStream.putNextEntry(new ZipEntry("didb"));
            Util.iStream2oStream(input, zOutputStream);
            zOutputStream.closeEntry();
            // Closing finishes the zip and writes its trailing directory, so the size measured
            // below covers the complete archive; closing a ByteArrayOutputStream has no effect, so
            // toByteArray still works afterwards.
            zOutputStream.close();
            int size;

            if (useFile) {
                inputStream = new FileInputStream(tempFile);
                // The byte count is narrowed to int because the JDBC binding takes an int length,
                // so the compressed file must stay within int range.
                size = (int)(new File(tempFile)).length();
            } else {
                inputStream = new ByteArrayInputStream(((ByteArrayOutputStream)outputStream).toByteArray());
                size = ((ByteArrayOutputStream)outputStream).size();
            }
            outputStream.close();
            // Cleared so the finally block does not close it a second time.
            outputStream = null;
            result = writeBlobFromInputStream(dbFieldNumber, inputStream, pstmt, size);
        }
        finally {
            
            if (inputStream != null) {
                try { inputStream.close(); }
                catch (IOException e) {
                    Util.printThreadStackTrace(e);
                }
            }
            // On success this is already closed; the call matters when an exception occurs before
            // the zip was finished.
            if (zOutputStream != null) {
                try { zOutputStream.close(); }
                catch (IOException e) {
                    Util.printThreadStackTrace(e);
                }

            }
            if (outputStream != null) {
                try { outputStream.close(); }
                catch (IOException e) {
                    Util.printThreadStackTrace(e);
                }
            }
            // The temporary file is deleted only after the update and after every stream on it has
            // been closed.
            if (useFile && tempFile != null) {
                File f = new File(tempFile);
                f.delete();
            }
            
        }

        return result;
    }
    /**
     * Same staging as the compressed variant but copies the bytes unchanged, so an input of
     * unknown length can be bound with its exact size.
     */
    public static int writeBlobFromInputStream(int dbFieldNumber, InputStream input, PreparedStatement pstmt, boolean useFile, String dir) throws SQLException, IOException {

        int result = -1;
        String tempFile = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        
        try {
            // copy input into temporary file or memory buffer
            if (useFile) {
                tempFile = UniqueFile.create(dir);
                outputStream = new FileOutputStream(tempFile);
            } else {
                outputStream = new ByteArrayOutputStream(DEFAULT_BUFFER_SIZE);
            }
            Util.iStream2oStream(input, outputStream);
            int size;

            if (useFile) {
                // The file must be closed so that buffered bytes reach disk before it is reopened
                // and its length is read.
                outputStream.close();
                inputStream = new FileInputStream(tempFile);
                size = (int)(new File(tempFile)).length();
            } else {
                inputStream = new ByteArrayInputStream(((ByteArrayOutputStream)outputStream).toByteArray());
                size = ((ByteArrayOutputStream)outputStream).size();
            }
            result = writeBlobFromInputStream(dbFieldNumber, inputStream, pstmt, size);
        }

        finally {
            if (inputStream != null) {
                try { inputStream.close(); }
                catch (IOException e) {
                    Util.printThreadStackTrace(e);
                }
            }
            if (outputStream != null) {
                try { outputStream.close(); }
                catch (IOException e) {
                    Util.printThreadStackTrace(e);
                }
            }
            if (useFile && tempFile != null) {
                File f = new File(tempFile);
                f.delete();
            }
            
        }

        return result;
    }
    public static int writeBlobFromInputStream(int dbFieldNumber, InputStream inputStream, PreparedStatement pstmt, int length) throws SQLException, IOException {
        // The length must equal the number of bytes the stream supplies, which is why the other
        // writers measure their staged data first.
        pstmt.setBinaryStream(dbFieldNumber, inputStream, length);
        return pstmt.executeUpdate();
    }

    /**
     * Replaces any existing file at filePath with the stream's bytes and returns filePath, or null
     * without touching the file when the stream is null; the input stream is always closed here.
     */
    public static String streamToFile(InputStream inputStream, String filePath) throws IOException {

        File file = new File(filePath);
        if (inputStream != null) {
            OutputStream outputStream = null;
            try {
                file.delete();
                outputStream = new FileOutputStream(file);
                Util.iStream2oStream(inputStream, outputStream);
            }
            finally {
                
                try {
                    // A failure while closing the input does not affect the written file, so it is
                    // ignored.
                    inputStream.close();
                } catch (IOException e) {
                    // ignore this exception 
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    }
                    catch (IOException e) {
                        Util.printThreadStackTrace(e);
                    }
                }
                
            }
        } else {
           filePath = null;
        }
        return filePath;

    }

    /**
     * Decompresses the first zip entry of a stored blob straight into the given file.
     */
    public static String getFileFromCompressedBlob(String filePath, InputStream inputStream) throws IOException{
        return streamToFile(getInputStreamFromCompressedBlob(inputStream), filePath);
    }

    /**
     * Positions the stream at the first entry, so reads return that entry's decompressed bytes;
     * closing the returned stream is left to the caller.
     */
    public static InputStream getInputStreamFromCompressedBlob(InputStream inputStream) throws IOException {        
        ZipInputStream zInputStream = new ZipInputStream(inputStream);
        zInputStream.getNextEntry();
        return zInputStream;
    }
    
    /**
     * Transfroms collection of elements into string line
     * suitable as operand to SQL IN clause.
     * Duplicates are skipped; String and TimeScale elements are
     * enclosed in single quotes.
     * @param collection non-empty collection without nulls
     * @return string line like: =20003 or IN (20003,3344,10124,...)
     *
     */
    public static String asInList( Collection<?> collection ) {
        // The prefix depends on the collection size, not the number of distinct values: [5, 7, 5]
        // gives "IN (5,7)", [42] gives "=42", and [5, 5] gives "IN (5)".
        if( collection == null || collection.size() == 0 )
            throw new IllegalArgumentException( "given collection is null or empty, " + collection );
        Iterator<?> iter = collection.iterator();
        java.util.Set<Object> set = new HashSet<Object>();
        StringBuilder strB = new StringBuilder( 128 ).append( collection.size() == 1 ? "=" : "IN (" );
        boolean quoted = false;
        for( boolean first = true; iter.hasNext(); ) {
            Object object = iter.next();
            if( object == null )
                throw new IllegalArgumentException( "given collection contains nulls, " + collection );
            if( set.add( object ) ) {
                if( ! first )
                    strB.append( ',' );
                else
                {
                    // Whether values are quoted is decided by the first element alone and then
                    // applied to every later one.
                    quoted = object instanceof String || object instanceof TimeScale;
                    first = false;
                }
                if( quoted )
                    strB.append( "'" );
                // quotes inside a quoted value are doubled
                strB.append( quoted ? object.toString().replace( "'", "''" ) : object.toString() );
                if( quoted )
                    strB.append( "'" );
            }
        }

        if( collection.size() > 1 )
            strB.append( ")" );
        return strB.toString();
    }

    

}
