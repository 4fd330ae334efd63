/*
 * Reads a profile back from text: after three header lines it counts the data lines, rewinds,
 * skips the header again and parses the first and eighth columns as height and frequency into the
 * given profile.
 */
package CyvaVo;

import General.FC;
import General.FileRW;

import java.io.IOException;

public class Edp2PlusFile extends Edp2File {

	public boolean readOneRecord(FileRW fin, FullProfile polanProfile) throws IOException {
		String line;
		String[] tokens;
		int len = 0;

		fin.readLine();
		fin.readLine();
		fin.readLine();
		while(fin.readLine() != null)  len++;
		if(len == 0)   return false;
		fin.seek(0);
		
		fin.readLine();
		fin.readLine();
		fin.readLine();
		double[] heights = new double[len];
		double[] freqs   = new double[len];
		for(int i = 0;  i < len;  i++){
			line = fin.readLine().trim();
			// Splitting on runs of whitespace after trimming makes column widths irrelevant.
			tokens = line.split("\\s\\s*");
			heights[i] = FC.StringToDouble(tokens[0]);
			freqs[i]   = FC.StringToDouble(tokens[7]);
		}
		polanProfile.set(len, heights, freqs, -1, -1, -1, -1, -1, -1);
		return true;
	}
}
