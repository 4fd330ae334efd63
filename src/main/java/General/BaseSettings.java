/*
 * Reads a settings text file one parameter at a time. getNextParameterText skips lines until one
 * starts with '*' and has at least four characters, parses the three characters after '*' as the
 * parameter code, and keeps the text between '<' and '>' without its outer spaces as the current
 * value. The parse methods convert only that current value, so each call refers to the parameter
 * most recently read. At end of file, or after a read or format error, the file is closed and the
 * reference dropped.
 */
package General;

import java.io.IOException;

/**
 * This is a class to get aux data from text storages
 * piece by piece.
 * A parameter line begins with '*' followed by a 3 digit
 * parameter code; the parameter value is placed between
 * the '<' and '>' symbols of the same line. Lines not starting
 * with '*' or shorter than 4 symbols are skipped.
 * A typical parameter line:
 * *200 < 1 TC >
 * */

public class BaseSettings{
	private String strValue;						/* value text of the current parameter*/
	private int parCode;
	private String filename;
	private FileRW file;
	private String line;
	/**
	 * Counts every line read, skipped ones included, so after a successful read it is the 1-based
	 * number of the parameter line.
	 */
	private int lineNumber=0;				/*the line counter of a data file*/

	public BaseSettings(String fileFullFilename) throws IOException{
		if(fileFullFilename==null){
			throw new IllegalArgumentException("filename is null");
		}
		filename=fileFullFilename; 
		file=new FileRW(fileFullFilename,"r");
	}

	/**
	 * The given FileRW is closed by close() and at end of file.
	 */
	public BaseSettings(FileRW file){
		if(file==null){
			throw new IllegalArgumentException("file is null");
		}
		this.file=file; 
		filename=file.getFullFileName();
	}

	/**
	 * Returns the parameter code, or 0 at end of file; a line whose code is "000" also returns 0.
	 */
	public int getNextParameterText() throws IOException{
		int pos1,pos2;
		boolean error=false;
		try{
			while(true){
				try{
					line=file.readLine();
				}
				catch(IOException ex){
					error=true;
					throw new IOException("File error reading "+filename+"\n"
							+ex);
				}
				if(line==null){
					try{
						file.close();
					}
					catch(IOException ex){
						ex.toString();
					}
					file=null;
					return 0;
				}
				lineNumber++;
				if(line.length()>=4 && line.charAt(0)=='*'){
					break;
				}
			}
			try{
				parCode=Integer.parseInt(line.substring(1,4));
			}
			catch(NumberFormatException ex){
				error=true;
				throw new IOException("Bad parameter line in\t"+filename+":"+
						"\n"+line);
			}		
			try{
				// For "*200 < 1 TC >", '<' is at 5, so pos1 moves past the space at 6 and stops at
				// 7; '>' is at 12, so pos2 moves back from 11 to 10, giving "1 TC".
				for(pos1=line.indexOf('<')+1; line.charAt(pos1)==' ';pos1++);
				// A missing '>' makes pos2 -2, so charAt throws and the catch below reports a bad
				// format; "< >" leaves pos2 below pos1, giving an empty value.
				for(pos2=line.indexOf('>',pos1)-1; line.charAt(pos2)==' ';pos2--);
				if(pos2>=pos1){ 
					strValue=line.substring(pos1,pos2+1);
				}
				else{
					strValue="";
				}
			}
			catch(Exception ex){
				error=true;
				throw new IOException(
						"Bad format of parameter in "+filename+":"+"\n"+line);
			}
		}
		finally{
			// On a normal return the file stays open for the next call; end of file has already
			// closed it above.
			if(error){
				if(file!=null){
					try{
						file.close();
					}
					catch(IOException ex){
						System.out.println(ex.toString());
					}
					file=null;
				}
			}
		}
		return parCode;
	}
	public String getLine(){
		return line;
	}
	public String getString(){
		return strValue;
	}
	public int parseInteger() throws IOException{
		try{
			return Integer.parseInt(strValue);
		}
		catch(NumberFormatException ex){
			throw new IOException("Bad integer format of parameter "+
					parCode+" in UDD file "+filename);
		}
	}
	public int[] parseIntArray() throws IOException{
		int[] values=null;
		String[] strArr=StrUtil.listToArray(strValue," ,",true);
		values=new int[strArr.length];
		for(int i=0;i<values.length;i++){
			try{
				values[i]=Integer.valueOf(strArr[i]);
			}
			catch(NumberFormatException ex){
				throw new IOException("Bad integer format of parameter "+
						parCode+" in UDD file "+filename);
			}
		}
		return values;
	}
	public int[][] parseIntPairsArray() throws IOException{
		int[][] values=null;
		String[] strArr=StrUtil.listToArray(strValue," ,",true);
		values=new int[strArr.length][2];
		for(int i=0;i<values.length;i++){
			// Splits at the first dash, so "3-7" gives {3,7}, while "-3-7" leaves an empty first
			// half and fails as a bad integer.
			int dashPos=strArr[i].indexOf('-');
			if(dashPos<0){
				throw new IOException("Bad integer format of parameter "+
						parCode+" in UDD file "+filename+"\n"+
						"No dash sign inside of pair");
			}
			try{
				values[i][0]=Integer.valueOf(strArr[i].substring(0,dashPos));
				values[i][1]=Integer.valueOf(strArr[i].substring(dashPos+1));
			}
			catch(NumberFormatException ex){
				throw new IOException("Bad integer format of parameter "+
						parCode+" in UDD file "+filename);
			}
		}
		return values;
	}

	public double parseDouble() throws IOException{
		Double d;
		try{
			d=Double.valueOf(strValue);
		}
		catch(NumberFormatException ex){
			throw new IOException("Bad double format of parameter "+
					parCode+" in UDD file "+filename);
		}
		return d;
	}
	public double[] parseDoubleArray() throws IOException{
		double[] values=null;
		String[] strArr=StrUtil.listToArray(strValue," ,",true);
		values=new double[strArr.length];
		for(int i=0;i<values.length;i++){
			try{
				values[i]=Double.valueOf(strArr[i]);
			}
			catch(NumberFormatException ex){
				throw new IOException("Bad double format of parameter "+
						parCode+" in UDD file "+filename);
			}
		}
		return values;
	}
	@Override
	public void finalize() throws Throwable{
		close();
	}
	public int getLineNumber(){
		return lineNumber;
	}
	public int getParCode(){
		return parCode;
	}
	/**
	 * Setting file to null lets close run more than once without closing the file twice.
	 */
	public void close(){
		if(file!=null){
			try{
				file.close();
			}
			catch(IOException ex){
			} 
			file=null;
		}
	}
}
