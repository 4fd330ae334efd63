/*
 * Loads clients' request files into the database, one client at a time. run stores the shared
 * parameters and walks every client. For each one, loadClientRequests purges the temp directory,
 * copies the client's new request files there, loads them in sorted name order and then moves them
 * to the client's input directory. Each file is read line by line through RequestLine, written
 * with Request in the current ADD, REM or REANALYZE mode, and then committed or rolled back as a
 * whole. A receipt that echoes any rejected file is emailed to the client when an address is
 * present.
 */
package DalveMex;

import CyvaVo.Location;

import General.ControlPar;
import General.DateMaskStringFilter;
import General.Dir;
import General.EMail;
import General.FiledescFilter;
import General.Filer;
import General.MaskBuilder;
import General.Sort;
import General.TimeScale;
import General.Util;
import General.constants.FileFilterType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.mail.MessagingException;

public class LoadRequest{
  /**
   * ADD is the mode at the start of every file; a keyword line switches the mode for all following
   * lines until the next keyword line.
   */
  private static final int MODE_ADD = 0;
  private static final int MODE_REM = 1;

  private static final int MODE_REANALYZE = 2;

  /**
   * Set only by run; every other method reads it, so they must run inside run.
   */
  private DalveMex_ControlPar cp;

  /**
   * An exception from any client ends the loop for the clients after it; it is reported here and
   * not rethrown, so only closing the statement can throw.
   */
  void run(DalveMex_ControlPar cp) throws SQLException{
  	this.cp = cp;
  	Statement statement = null;

  	try{
  		statement = cp.db.createStatement();

  		Clients clients = new Clients();
  		clients.fill(statement);

  		for (int i=0; i< clients.size(); i++){
  			loadClientRequests(statement, clients.get(i));
  		}
  	}catch(Exception e){
  		Util.showError("Load request error:");
  		Util.printThreadStackTrace(e);
  	}finally{
  		// Closed on every path, including after an error.
  		if (statement != null) statement.close();
  	}
  }

  /**
   * Copies new request files of the client, loads them to the database and moves them to the client input directory.
   */
  private void loadClientRequests(Statement statement, Client client) throws SQLException{
  	// Cutoff for the file filter: a stored date of T ms gives T+1 ms, and no stored date gives 1
  	// ms.
  	TimeScale last;
  	if (client.getLastReqFileDate() == null){
  		last = new TimeScale(0L);
  	}else{
  		last = new TimeScale(client.getLastReqFileDate().getTimeInMilliSeconds());
  	}
  	// Without the extra millisecond, the last loaded file would match again and be reloaded.
  	last.add(Calendar.MILLISECOND, 1);  // set 1 ms later to avoid double processing

  	// clean up temporary local storage
  	ControlPar.checkLocalDir(cp.getTempDir());
  	// Leftovers from the previous client or a failed run would otherwise be loaded and moved under
  	// this client.
  	Dir.purgeLocalDir(cp.getTempDir());

  	// Matches names made of a 14-digit timestamp and a REQ or req extension.
  	DateMaskStringFilter dateMaskStringFilter = new DateMaskStringFilter(MaskBuilder.dateByMask("yyyyMMddHHmmss.[REQ,req]"), last);

  	FiledescFilter filter = new FiledescFilter(dateMaskStringFilter, FileFilterType.TYPE_FILE);

  	// When nothing was copied, no loading or moving happens; the next call purges the temp
  	// directory.
  	if (copyRequestsToLocal(client, filter)){
  		loadRequestsToDatabaseFromLocal(client, filter);

  		// all requests of a single client are processed, move them to other storage locations
  		Filer.moveAll(cp.getTempDir(), cp.checkLocalInputDir(client), filter);
  	}
  }

  /**
   * @returns true if copying was performed
   */
  private boolean copyRequestsToLocal(Client client, FiledescFilter filter) {
    boolean result = false;
    
    Dir clientDir = new Dir(client.getGetPath(), filter);
    Dir localDir = new Dir(cp.getTempDir());
    // Credentials must be set on the source before the Filer connects.
    clientDir.setUser(client.getGetUserName(), client.getGetPassword());

    Filer filer = new Filer(clientDir, localDir);
    // Returns false without copying if the connection fails.
    if (filer.connect()){
      result = filer.copyFiles();
      filer.disconnect();
    }
    
    return result;
  }

  /**
   * Loads requests to database from local storage.
   * Request files are assumed to be in local storage and in the current working directory.
   * The order of files is important!
   */
  private void loadRequestsToDatabaseFromLocal(Client client, FilenameFilter filter) 
    throws SQLException
  {
  	boolean sendReceipt = true;
  	
  	// check for no files
  	String[] list = (new File(cp.getTempDir())).list(filter);
  	// A null list means the directory could not be read; with no files, no receipt is built or
  	// sent.
  	if ((list == null) || (list.length == 0)) return;  	

  	Receipt receipt = new Receipt();
  	
  	// The extension is stripped so that sorting uses only the timestamp part, then restored so the
  	// names match the files on disk. The sorted order decides which accepted file ends up in
  	// lastLoadedFileName.
  	DalveMex_Util.stripReqFilesExtension(list);
  	Sort.qsort(list);
  	DalveMex_Util.appendReqFilesExtension(list);

  	int fileAccepted = 0;
  	int fileDenied = 0;
  	String lastLoadedFileName = null;

  	Util.showMsg("Start of loading requests for " + client.getShortName());
  	Util.showMsg("Number of request files: " + list.length);
  	
  	boolean wasError = false;
  	for (int i=0; i< list.length; i++){
  		File file = new File(cp.getTempDir(), list[i]);
  		
  		List<String> errors; // list of errors returned by loadRequestFile()
  		// loadRequestFile commits or rolls back each file separately, so a rejected file does not
  		// undo files accepted before it.
  		if ((errors = loadRequestFile(client, file, DalveMex_Util.reqFileNameToDate(list[i]))).size() == 0){
  			fileAccepted++;
  			lastLoadedFileName = list[i];
  			
  			// Blank lines separate a block of rejected-file content from the entries around it in
  			// the receipt.
  			if (wasError) receipt.add("");
  			receipt.add("!!!OK: Request file is accepted - " + list[i]);
  			wasError = false;
  		}else{
  			fileDenied++;
  			
  			if (i > 0) receipt.add("");
  			receipt.add("***ER: Request file is rejected - " + list[i]);
  			receipt.add("Content of this file:");
  			receipt.add(errors);
  			
  			wasError = true;
  		}
  	}

  	// The stored date moves forward only when at least one file was accepted. It is taken from the
  	// latest accepted file in sorted order.
  	if (lastLoadedFileName != null){
  		TimeScale last = DalveMex_Util.reqFileNameToDate(lastLoadedFileName);
  		Statement statement = cp.db.createStatement();
  		client.setLastReqFileDate(statement, last);
  		statement.close();
  		cp.db.commit();
  	}

  	Util.showMsg("Number of accepted request files: " + fileAccepted);
  	Util.showMsg("Number of denied request files: " + fileDenied);
  	Util.showMsg("End of loading requests for " + client.getShortName());

  	String receiptText = "Dear " + client.getContactPerson() + ",\n" +
  	    "this is automatically generated receipt on your data request. "+
  	    "Please do not reply.\n\n" +
  	    receipt.getAsString() + "\n\n" +
  	    "Thank you,\n" +
  	    "DalveMex Data Availability Monitor\n" +
  	    "Example Data Center\n";
  	// An address of three characters or fewer is treated as absent, and no mail is sent.
  	if ((client.geteMail() != null) && (client.geteMail().length() > 3)){
  		/* send via eMail */
  		EMail eMail = new EMail(cp.getAutoResponseSMTP(),
  		    cp.getAutoResponseFrom(),
  				cp.getAutoResponseEMail(),
  				cp.getAutoResponsePassword(),
  				false
    	);

  		eMail.setCC(new String[] {cp.getAdminEMail(), cp.getPIEMail()});
  		try{
  			eMail.post(receiptText, client.geteMail(), "Receipt");
  		}catch(MessagingException e){
  			Util.showError(e.toString());
  			Util.printThreadStackTrace(e);
  		}
  	}
  }

  private void putReceiptToDir(Client client, String text){
  	TimeScale tm = new TimeScale();
  	// The file name is the current time string plus the receipt extension.
  	String fileName = tm.getTimeString() + DalveMexConstants.RECEIPTREQFILE_EXT;
  	
  	cp.putStrToClientDirs(text, fileName, client);
  }

  /**
   * Loads request from the file to the database.
   *
   * @return empty list if successfully loaded; otherwise the file content with error messages
   */
  private List<String> loadRequestFile(Client client, File file, TimeScale reqTimestamp) throws SQLException{
  	boolean fileReadError = false;
  	boolean sqlError = false;
  	boolean syntaxError = false;
  	int mode = MODE_ADD;

  	Util.showMsg("  Loading request file " + file.getPath());
  	BufferedReader br = null;
  	Statement statement = cp.db.createStatement();
  	// Commits any pending work first, so the rollback at the end undoes only this file's changes.
  	cp.db.commit();

  	// Every line read is echoed here, with error messages after it; the list is emptied on
  	// success.
  	List<String> errors = new ArrayList<String>(500);

  	try{
  		br = new BufferedReader(new FileReader(file));
  		String line;

  		while ((line=br.readLine()) != null){
  			// Uppercasing makes keywords and location codes case-insensitive.
  			line = line.trim().toUpperCase();
  			errors.add(line); // file content is echoed together with the errors

  			if (line.equals(""))
  				continue;
  			else if (line.equals("ADD")){
  				mode = MODE_ADD;
  				continue;
  			}else if (line.equals("REANALYZE")){
  				mode = MODE_REANALYZE;
  				continue;
  			}else if (line.equals("REM")){
  				mode = MODE_REM;
  				continue;
  			}

  			// analyze line
  			RequestLine requestLine = new RequestLine(line);
  			int locationID = -1;
  			// If a date failed to parse, countErrors is above zero and the loop continues here. As
  			// a result, startTime and endTime are never null in the checks below.
  			if (requestLine.countErrors > 0){
  				errors.addAll(requestLine.errorMsg);
  				Util.showError("syntax error(s) were detected in file " + file.getPath());
  				syntaxError = true;
  				continue;
  			}

  			// check URSI code
  			locationID = Location.seekLocationIdent(statement, requestLine.ursi);
  			if (locationID < 0){
  				String str = "URSI code " + requestLine.ursi + " is unknown";
  				errors.add(str);
  				Util.showError(str);
  				// syntaxError is never reset. After the first bad line, later lines are still
  				// checked but none is written, and the whole file is rolled back.
  				syntaxError = true;
  			}

  			// check time interval
  			if (requestLine.startTime.after(requestLine.endTime)){
  				String str = "start time should be less than end time";
  				errors.add(str);
  				Util.showError(str);
  				syntaxError = true;
  			}

  			// check time interval
  			if (requestLine.endTime.getTimeInMilliSeconds() - requestLine.startTime.getTimeInMilliSeconds() >= 24L*60L*60L*1000L){
  				String str = "requested interval should be less than 1 day";
  				errors.add(str);
  				Util.showError(str);
  				syntaxError = true;
  			}

  			if (syntaxError)
  				continue;

  			// if here then, locationID and requestLine.startTime and requestLine.endTime are ok
  			if (mode == MODE_ADD){
  				Request.insertUnique(
  				    statement,client.getIdent(),locationID, requestLine.startTime, requestLine.endTime,
  				    reqTimestamp, client.getSysInstrID());
  			}else if (mode == MODE_REANALYZE){
  				Request.insertUpdateForReAnalyze(statement,
  				    client.getIdent(),
  				    locationID, 
  				    requestLine.startTime, requestLine.endTime,
  				    reqTimestamp, client.getSysInstrID());
  			}else{
  				// Any mode other than ADD or REANALYZE is REM.
  				Request.delete(statement,client.getIdent(),locationID,
  				    requestLine.startTime, requestLine.endTime);
  			}
  		}
  	}catch (IOException e){
  		fileReadError = true;
  		Util.showError(e.toString());
  	}catch (SQLException e){
  		sqlError = true;
  		Util.showError(e.toString());
  	}finally{
  		if (br != null) 
  			try{br.close();}catch(IOException ex){Util.printThreadStackTrace(ex);}
  		statement.close();
  	}
  	// Any kind of error rolls back everything this file wrote.
  	if ((!fileReadError) && (!sqlError) && (!syntaxError)){
  		errors.clear();
  		cp.db.commit();
  	}else{
  		Util.showError("file " + file.getPath() + " denied due to previous error(s)");
  		cp.db.rollback();
  	}
  	return errors;
  }

  /**
   * a line in the request file
   */
  private static class RequestLine{
  	String ursi;
  	String startDate;
  	String endDate;
  	int countItems;
  	int countErrors;
  	List<String> errorMsg = new ArrayList<String>();

  	// parsed dates, null if not given or not parsed
  	TimeScale startTime;
  	TimeScale endTime;

  	/**
  	 * line in the request file contains: URSI code, start date, end date	 */
  	public RequestLine(String line){
  		StringTokenizer tok = new StringTokenizer(line, ",");
  		if (tok.hasMoreElements()){
  			ursi = tok.nextToken().trim();
  			// currentToken is raised only here, so it is 1 for every error once a code was read,
  			// and 0 when the line had no tokens.
  			currentToken++;
  			countItems++;
  		}

  		if (tok.hasMoreElements()){
  			// check first date
  			startDate = tok.nextToken().trim();
  			startTime = null;
  			try{
  				startTime = new TimeScale(startDate, "yyyy.MM.dd HH:mm:ss");
  			}catch(ParseException e){
  				addError("Error in start date - " + startDate);
  			}
  			// countItems counts tokens that are present, even when a date failed to parse.
  			countItems++;
  		}

  		if (tok.hasMoreElements()){
  			// check second date
  			endDate = tok.nextToken().trim();
  			endTime = null;
  			try{
  				endTime = new TimeScale(endDate, "yyyy.MM.dd HH:mm:ss");
  			}catch(ParseException e){
  				addError("Error in end date - " + endDate);
  			}
  			countItems++;
  		}

  		// For example, a code followed by one date gives countItems 2 and reports too few items.
  		// The check for extra tokens runs only when all three items are present.
  		if (countItems < 3){
  			addError("insufficient number of items given");
  		}else{
  			// check for trailing tokens
  			if (tok.hasMoreElements()){
  				addError("excessive tokens at the end");
  			}
  		}
  	}

  	private int currentToken;

  	/**
  	 * Each error raises countErrors, gets the token-position prefix and is shown at once.
  	 */
  	private void addError(String error){
  		countErrors++;
  		errorMsg.add("at token " + currentToken + " - " + error);
  		Util.showError(errorMsg.get(errorMsg.size() - 1));
  	}
  }
}
