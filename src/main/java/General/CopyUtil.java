package General;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class CopyUtil {
	private static final int BUFFER_SIZE = 40000;

	/**
	 * @param inputFilePath full name of an input file 
     * @param outputFilePath full name of an output file
     * @param offset from which to start reading from the file
     * @param length how many bytes necessary to read from the file
	 */
    public static void copyPartOfFile(String inputFilePath, long offset, long length, String outputFilePath) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        byte buffer[] = new byte[BUFFER_SIZE];
        int numOfBytesRead = -1;
        try {
            inputStream = new BufferedInputStream(new PartOfFileInputStream(inputFilePath, offset, length), BUFFER_SIZE);
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFilePath), BUFFER_SIZE);
            while ((numOfBytesRead = inputStream.read(buffer)) != C.EOF) {
            	if (numOfBytesRead == 0)
            		continue;
            	outputStream.write(buffer, 0, numOfBytesRead);
            }
        }
        catch (IOException ex) {
            // Failures are only printed, so the caller gets no signal and the output file may be
            // missing or partial.
            System.out.println(ex.toString());
        }
        finally {
        	// Each stream is closed in its own try, so a failure closing one still lets the other
        	// close.
        	if (inputStream != null) {
            	try {
            		inputStream.close();
            	} catch (IOException e) {
            		Util.printThreadStackTrace(e);
            	}
        	}
        	if (outputStream != null) {
            	try {
            		// Closing flushes the last buffered bytes; an error here is logged, not
            		// thrown.
            		outputStream.close();
            	} catch (IOException e) {
            		Util.printThreadStackTrace(e);
            	}
            }
        }
    }
	/**
	 * read textual file into Vector that elements are
	 * Strings containing content of lines in the file
	 * @param fileName name of the file
	 * @return Vector instance that contains String representations of the file lines
	 */
	public static Vector<String> fileToStringVector(String fileName) {
		// Starts with room for 200 lines and grows by 500 at a time.
		Vector<String> lines = new Vector<String>(200, 500);
		BufferedReader br = null;
		String line = null;
		try {
			br = new BufferedReader(new FileReader(fileName));
			// An empty file gives an empty Vector. A missing or unreadable file prints the error
			// and returns the lines read so far, possibly none.
			while (br.ready()) {
                                line = br.readLine();
                                if (line == null) {
                                    break;
                                }
                                lines.addElement(line);
                        }

		} catch (IOException e) {
			System.out.println(e.toString());
		} finally {			
			if (br != null) {
                            try {
				br.close();
			} catch (IOException e) {
				Util.printThreadStackTrace(e);
			}
			}
		}
		return lines;
	}

	/**
	 * writes lines from Vector v which elements are String objects
	 * into File with name filePathName
	 * @param v -Vector of String objects containing content of lines in the file
	 * @param filePathName -name of the file whose content is to be overwritten
	 */	
	public static void stringVectorToFile(Vector<String> v, String filePathName) {
		// destroy the file
		new File(filePathName).delete();
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(filePathName));
			// Every line, including the last, is followed by the platform line separator. An empty
			// Vector leaves an empty file.
			for (int i = 0; i < v.size(); i++) {
				bw.write(v.elementAt(i) +
						System.getProperty("line.separator"));
			}
		} catch (IOException e) {
			System.out.println(e.toString());
			throw new RuntimeException(e);
		} finally {
                    if (bw != null) {
                        try {
                            // Close errors, which include flushing the final buffered text, are
                            // reported to the caller.
                            bw.close();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        bw = null;
                    }
                }
	}
}
