package General;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Util to count lines and entries in text files
 */
public final class CountUtil {

	// lines filtering inside an entry
	public final static int KEYLOC_NOKEY = 0, KEYLOC_START = 1, KEYLOC_END = 2, KEYLOC_ANY = 3;

	// entries filtering inside a file
	public final static int PICKUP_ALL = 0, PICKUP_AFTER = 1, PICKUP_KEY = 2;

	/**
	 * counts all lines in file
	 * @param fileName name of file in which lines are to be counted
	 * @return quantity of lines in the file
	 */
	public static int countLinesInFile (String fileName) {
		// A null key turns off key filtering, so every line is counted.
		return countLinesInFile (fileName, null);
	}

	/**
	 * counts all lines in file which contains given key at any location
	 * @param fileName name of file in which lines are to be counted
	 * @param key String that should be inside a line to make this line countable 
	 * @return quantity of lines in the file
	 */
	public static int countLinesInFile (String fileName, String key) {
		return countLinesInFile (fileName, key, KEYLOC_ANY);
	}

	/**
	 * counts all lines in file which contains given key at given location
	 * @param fileName name of file in which lines are to be counted
	 * @param key String that should be inside a line to make this line countable 
	 * @param keyLocation whether to search key at the beginning of a line or at the end or at any location in the line
	 * @return quantity of lines in the file
	 */
	public static int countLinesInFile (String fileName, String key, int keyLocation) {
		return countLinesInFile (fileName, key, keyLocation, PICKUP_KEY);
	}

	/**
	 * counts all lines in file which belong by given rule to a group which obtains its status
	 * by the fact that the group`s head (the first line in the group) satisfies
	 * the given filtering conditions
	 * @param fileName name of file in which lines are to be counted
	 * @param key String that should be inside a line to make this line countable 
	 * @param keyLocation whether to search key at the beginning of a line or at the end or at any location in the line
	 * @param condition divides the file's lines by 3 kinds: before the first appearence of key,
	 * key itself, and after the key
	 * @return quantity of lines in the file
	 */
	public static int countLinesInFile (String fileName, String key, int keyLocation, int condition) {
		// One line per entry turns entry counting into line counting.
		return countEntriesInFile (fileName, key, keyLocation, condition, 1);
	}

	/**
	 * counts all entries in file which belong by given rule to a group which obtains its status
	 * by the fact that the entry`s head (the first line in the entry) satisfies
	 * the given filtering conditions
	 * @param fileName name of file in which entries are to be counted
	 * @param key String that should be inside an entry to make this entry countable 
	 * @param keyLocation whether to search key at the beginning of an entry or at the end or at any location in the entry
	 * @param condition divides the file's entries by 3 kinds: before the first appearence of key,
	 * key itself, and after the key
	 * @param qtyOfLinesInEntry how many lines each entry contains
	 * @return quantity of entries in the file
	 */
	public static int countEntriesInFile (
		String fileName, String key, int keyLocation, int condition, int qtyOfLinesInEntry
	) {
		int countLines = 0;
		boolean keyLineFound = false;
		BufferedReader br = null;
		String line = null;
		// The three rules make "no key" and "pick up all" imply each other. isThisKeyLine is
		// therefore never asked to search for a null or empty key.
		if (key == null || key.equals("")) {
			keyLocation = KEYLOC_NOKEY;
		}
		if (keyLocation == KEYLOC_NOKEY)
			condition = PICKUP_ALL;
		if (condition == PICKUP_ALL)
			keyLocation = KEYLOC_NOKEY;
		
		try {
			br = new BufferedReader(new FileReader(fileName));
			while (br.ready()) {
				line = br.readLine();
				// Every line read starts an entry and the next qtyOfLinesInEntry - 1 lines are its
				// body. With 10 lines and 3 per entry, entries start at lines 1, 4, 7 and 10,
				// giving 4; a trailing partial entry still counts.
				if (condition == PICKUP_ALL) {
					++countLines;
					skipLines (br, qtyOfLinesInEntry - 1);
					continue;				
				}
				// The key line itself is not counted. Lines up to and including it are tested one
				// by one, and every entry after it is counted.
				if (condition == PICKUP_AFTER) {
					if (keyLineFound) {
						++countLines;
						skipLines (br, qtyOfLinesInEntry - 1);
						continue;
					}
					keyLineFound = isThisKeyLine (line, key, keyLocation);
					continue;
				}
				// Only lines matching the key start an entry; other lines are passed over singly.
				// An unknown condition value reads the whole file and counts nothing.
				if (condition == PICKUP_KEY) {
					if (isThisKeyLine (line, key, keyLocation)) {
						++countLines;
						skipLines (br, qtyOfLinesInEntry - 1);
						continue;				
					}
				}
			}
			br.close();
			br = null;
			
		} catch (IOException e) {
			// A missing file or read error prints the trace and returns the count reached so far.
			Util.printThreadStackTrace(e);
		} finally {			
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Util.printThreadStackTrace(e);
				}
			}
		}
		return countLines;
	}
	/**
	 * counts all entries in files in given directory whose names satisfy
	 * given filtering conditions. See comments to 
	 * @see countEntriesInFile method.
	 */
	public static int countEntriesInFiles (
		String dirPath, String[] fileList, String prefixInName, String suffixInName,
		String key, int keyLocation, int condition, int qtyOfLinesInEntry
	) {
		int totEntries = 0;
		String fileName;
		File f;
		for (int nf = 0; nf < fileList.length; ++nf) {
			fileName = fileList[nf];
			// prefixInName and suffixInName must not be null; "" accepts any name. Names in
			// fileList are taken relative to dirPath.
			if (fileName.startsWith(prefixInName) && fileName.endsWith(suffixInName)) {
				f = new File(dirPath, fileName);
				totEntries += countEntriesInFile (
					f.getPath(), key, keyLocation, condition, qtyOfLinesInEntry
				);
			}
		}
		return totEntries;
	}
	
	// skips n lines and returns the rest of n
	private static int skipLines (BufferedReader br, int n) throws IOException {
		// Stops early at end of input and returns how many lines were left unskipped; n <= 0 reads
		// nothing.
		while (br.ready() && n > 0) {
			br.readLine();
			--n;
		}
		return n;
	}
	// looks whether the key occurs in line
	private static boolean isThisKeyLine (String line, String key, int keyLocation) {
		boolean keyIsPresent = false;
		// An unknown keyLocation never matches.
		switch (keyLocation) {
		case KEYLOC_NOKEY:
			keyIsPresent = true;
			break;
		case KEYLOC_START:
			if (line.startsWith(key))
				keyIsPresent = true;
			break;
		case KEYLOC_END:
			if (line.endsWith(key))
				keyIsPresent = true;
			break;
		case KEYLOC_ANY:
			if (line.indexOf(key) >= 0)
				keyIsPresent = true;
			break;
		}
		return keyIsPresent;
	}
}
