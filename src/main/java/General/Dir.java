/*
 * Provides directory operations (listing, deleting, renaming, making directories and copying files
 * to streams or local files) over either a local directory via java.io.File or a remote FTP
 * directory via FtpClientProtocol, chosen by parsedAddr.isFTP. A caller builds a Dir from an
 * address, optionally sets user and path, calls connect, then readDir or single-file operations;
 * for a local path connect only marks the object connected. readDir caches the filtered, sorted
 * listing in fileDesc, and setPath or a successful directory change drops that cache. Most methods
 * report failure by returning false and storing a message in the public error field, while FTP
 * listing retries through tryReconnectReadOperation and reconnect after connection-type errors.
 */
package General;

import FTP.FtpClientProtocol;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Vector;

public class Dir {
  /**
   * These four codes are the values tryReconnectReadOperation returns: 0 the caller may retry, 1
   * reconnecting failed, 2 reconnected but the attempt limit is reached, 3 the exception was not a
   * connection error.
   */
  public static final int ERROR_TYPE_NO            = 0;
  public static final int ERROR_TYPE_PERM_CONN     = 1;
  public static final int ERROR_TYPE_PERIODIC_CONN = 2;
  public static final int ERROR_TYPE_OTHER         = 3;

  /**
   * Whether the server supports resumed transfers; reset to not-checked on each new FTP connection
   * and decided from the first non-connection error seen during a read with a positive restart
   * position.
   */
  static final int RESTART_NOT_CHECKED        = 0;
  static final int RESTART_NOT_IMPLEMENTED    = 1;
  static final int RESTART_IMPLEMENTED        = 2;

  /**
   * Defaults copied into the per-instance fields below; the connection timeout is in seconds,
   * since reconnect sleeps 1000 times it in milliseconds before each try.
   */
  private static final int MAX_CONNECTION_ATTEMPTS = 10;
  private static final int CONNECTION_TIMEOUT = 5;
  private static final int MAX_LIST_ATTEMPTS = 10;

  private static final int MAX_READ_ATTEMPTS_WITH_RERSTART = 50;
  private static final int MAX_WRITE_ATTEMPTS_WITH_RERSTART = 50;
  private static final int MAX_READ_ATTEMPTS = 10;
  private static final int MAX_WRITE_ATTEMPTS = 10;

  /**
   * Holds host, path, credentials and the FTP flag; its isFTP, not the public isFTP field, decides
   * the local or FTP branch in the methods.
   */
  protected ParsedFTPAddr parsedAddr;
  /**
   * Optional entry filter; null accepts every entry. It is always handed a FileDesc whose name has
   * been uppercased.
   */
  protected FiledescFilter filter;

  public boolean isFTP = false;

  private FtpClientProtocol ftp;

  /**
   * Set by a successful connect (at once for local paths) and cleared by disconnect; connect
   * returns early while it is set.
   */
  private boolean connected = false;

  private String dirSeparator = File.separator;

  /**
   * True while fileDesc holds the listing for the current path; setPath, a successful directory
   * change and the start of readDir clear it.
   */
  private boolean readDir = false;

  /**
   * Cached listing of the current directory, filtered and sorted; readDir sets it to an empty
   * array before reading, so a failed read leaves it empty rather than stale.
   */
  FileDesc[] fileDesc;

  int restart = RESTART_NOT_CHECKED;

  private int maxConnectionAttempts = MAX_CONNECTION_ATTEMPTS;
  private int connectionTimeout = CONNECTION_TIMEOUT;
  private int maxListAttempts = MAX_LIST_ATTEMPTS;
  private int maxReadAttemptsWithRestart = MAX_READ_ATTEMPTS_WITH_RERSTART;
  private int maxWriteAttemptsWithRestart = MAX_WRITE_ATTEMPTS_WITH_RERSTART;
  private int maxReadAttempts = MAX_READ_ATTEMPTS;
  private int maxWriteAttempts = MAX_WRITE_ATTEMPTS;

  /**
   * Message of the most recent failure; only failure paths assign it and no method here resets it,
   * so it can still hold an old message after later successes.
   */
  public String error=null;

  public Dir(){
    parsedAddr = new ParsedFTPAddr();//local
  }
  public Dir(String fullAddress){
    this(fullAddress,null);
  }
  public Dir(String fullAddress, FiledescFilter filter){
    parsedAddr = ParsedFTPAddr.create(fullAddress);
    // isFTP is copied only here. setFTPAddress later sets parsedAddr.isFTP but not this field.
    isFTP = parsedAddr.isFTP; // parsedAddr.isFTP may be changed later
    this.filter = filter;

    // FTP paths are joined with "/" whatever separator the local platform uses.
    if(!isFTP) dirSeparator = File.separator;
    else dirSeparator = "/";
  }

  public void setUser(String userName,String userPass) {
    parsedAddr.userName = userName;
    parsedAddr.userPass = userPass;
  }
  
  public void setFTPAddress(String ftpAddress) {
    // Closes any open FTP session first, so the next connect opens a session to the new server
    // instead of returning early on the old connected flag.
    disconnect();

    parsedAddr.ftpAddress = ftpAddress;
    // Clears a parse failure of the original address so connect will not reject the new one.
    parsedAddr.badFTPAddressSpecification = false;
    parsedAddr.isFTP = true;
  }

  public boolean setPath(String path) {
    boolean result = true;

    parsedAddr.path = path;
    // Drops the cached listing; on an unconnected FTP Dir the new path is applied later by
    // connect, and on a local Dir it is only stored.
    readDir = false;
    fileDesc = null;

    // Changes the remote working directory at once; if the server refuses, this returns false with
    // error set, while parsedAddr.path keeps the new value.
    if(connected && parsedAddr.isFTP){
      result = changeWorkingDirectory(parsedAddr.path);
    }

    return result;
  }
  /* file name in fileDesc.name have a valid original form
     (for example, 1-SCI.FILE not 1-sci.file)
  */
  public void setFilter(FiledescFilter filter){this.filter = filter;}
  public FiledescFilter getFilter(){return filter;}

  // Parameters adjustment for reconnection andconcurrent attempts
  public void setMaxConnectionAttempts(int maxConnectionAttempts) {
    this.maxConnectionAttempts = maxConnectionAttempts;
  }
  public void setConnectionTimeout(int connectionTimeout) {
    this.connectionTimeout = connectionTimeout;
  }
  public void setMaxListAttempts(int maxListAttempts) {
    this.maxListAttempts = maxListAttempts;
  }
  public void setMaxReadAttemptsWithRestart(int maxReadAttemptsWithRestart) {
    this.maxReadAttemptsWithRestart = maxReadAttemptsWithRestart;
  }
  public void setMaxWriteAttemptsWithRestart(int maxWriteAttemptsWithRestart) {
    this.maxWriteAttemptsWithRestart = maxWriteAttemptsWithRestart;
  }
  public void setMaxReadAttempts(int maxReadAttempts) {
    this.maxReadAttempts = maxReadAttempts;
  }
  public void setMaxWriteAttempts(int maxWriteAttempts) {
    this.maxWriteAttempts = maxWriteAttempts;
  }
  public FileDesc[] getFileDesc() {return fileDesc;}
  
  public ParsedFTPAddr getParsedAddr() {return parsedAddr;}

  public boolean connect() {
    return connect(System.err);
  }

  public boolean connect(OutputStream os) {
    //if for not-FPT return true;
    if( !parsedAddr.isFTP ) {
      connected = true;
      restart = RESTART_NOT_IMPLEMENTED;
    }

    if(connected) return true;
    // A fresh FTP session must rediscover whether the server supports resumed transfers.
    restart = RESTART_NOT_CHECKED;

    if( parsedAddr.badFTPAddressSpecification ){
      error = new StringBuilder().append("Badly formatted ftp address: ").append(parsedAddr.address).toString();
      return false;
    }

    // Anonymous login by default; a non-blank user name drops the default password, so a password
    // is sent only when userPass is given, and without one only ftp.user is called.
    String user = "anonymous";
    String pass = "anonymous@anonymous";
    if(parsedAddr.userName!=null && !parsedAddr.userName.trim().equals("")){
      user = parsedAddr.userName;
      pass = null;
    }
    if(parsedAddr.userPass!=null && !parsedAddr.userPass.equals("")){
      pass = parsedAddr.userPass;
    }

    // Autoflushing writer so the protocol trace reaches os (System.err by default) as it is
    // written.
    PrintWriter trace = new PrintWriter(new OutputStreamWriter(os),true);

    // Every failing step breaks out of this block, leaving connected false, which is then
    // returned.
    connecting : {

      // Connect to ftp
      try {
        ftp = new FtpClientProtocol(parsedAddr.ftpAddress,trace);
        ftp.setTimeout(50000);
      }catch(IOException e){
        error = new StringBuilder().append("Cannot connect to server: ").append(parsedAddr.ftpAddress).append("\n").append(e.toString()).toString();
        break connecting;
      }

      ftp.setDataConnectionActiveServer();

      // Login
      try {
        ftp.user(user);
        if(pass != null) ftp.password(pass);
        if ( ! ftp.isLoggedIn() ) break connecting;
        ftp.setRepresentationTypeImage();
      }catch(IOException e){
        error = new StringBuilder().append("User/password illegal for ftp: ").append(parsedAddr.ftpAddress).append("\n").append(e.toString()).toString();
        break connecting;
      }

      // A blank path leaves the server in the login directory; otherwise a refused directory
      // change fails the whole connect. This also puts a reconnected session back into the same
      // directory.
      if(parsedAddr.path==null || parsedAddr.path.trim().length()==0) {
        // there are no further work for ftp
      }else{
        if (!changeWorkingDirectory(parsedAddr.path)) break connecting;
      }
      connected = true;
    } // connecting end

    return connected;
  }

  /*
   * A reconnect is necessary and it can return false if fails.
   */
  boolean reconnect()
  {
    return(reconnect(this.maxConnectionAttempts));
  }

  /*
   * A reconnect is necessary and it can return false if fails.
   */
  boolean reconnect(int maxConnectionAttempt)
  {
    return(reconnect(maxConnectionAttempts, connectionTimeout));
  }

  /*
   * A reconnect is necessary and it can return false if fails.
   */
  boolean reconnect(int maxConnectionAttempts, int connectionTimeout)
  {
    boolean connected = false;

    // The loop uses <=, so it makes up to maxConnectionAttempts + 1 tries (11 with the default
    // 10), each preceded by a sleep of connectionTimeout seconds (5 by default), including the
    // first.
    for (int connectionAttempt = 0; connectionAttempt <= maxConnectionAttempts; connectionAttempt++)
    {
      try
      {
        Thread.sleep(1000 * connectionTimeout);
      }
      catch (Exception e)
      {
        // ignore
      }
      // Each try closes the old session and runs connect again from scratch.
      if (connectOnceMore())
      {
        connected = true;
        break;
      }
    }
    return(connected);
  }


  /**
   * @return -
    0    - ok
    1    - error - no connection
    2    - reached maximum repetitions
    3    - not a connection error
   */
  int tryReconnectReadOperation(Exception e, int attempt, int restartPos) {
    return tryReconnectReadOperation(e, attempt, restartPos, false);
  }

  /**
   * Used for listings: restartPos is forced to -1 and restart detection is skipped.
   */
  int tryReconnectReadOperationWithoutRestart(Exception e, int attempt) {
    return tryReconnectReadOperation(e, attempt, -1, true);
  }

  /**
   * @return -
    0    - ok
    1    - error - no connection
    2    - reached maximum repetitions
    3    - not a connection error
   */
  private int tryReconnectReadOperation(Exception e, int attempt, int restartPos, boolean forceNoRestart) {
    int result = 0;
    int maxAttempts = MAX_READ_ATTEMPTS;

    if (forceNoRestart) {
      restartPos = -1;
    } else {
      // Servers known to resume transfers get 50 attempts instead of 10; with forceNoRestart the
      // limit stays 10.
      if (restart == RESTART_IMPLEMENTED) maxAttempts = MAX_READ_ATTEMPTS_WITH_RERSTART;
    }

    // Check if the restart is implemented
    if ( attempt < maxAttempts && !forceNoRestart && restart==RESTART_NOT_CHECKED && restartPos>0 ) {
      if ( !connectionError( e.toString() ) ) {
        if(thisCommandIsNotImplemented( e.toString() )) restart = RESTART_NOT_IMPLEMENTED;
        else                                            restart = RESTART_IMPLEMENTED;
      }
    }

    // Example: attempt 3 with restart implemented (limit 50), "Connection reset by peer" and a
    // successful reconnect gives ERROR_TYPE_NO, so the caller retries; the same at attempt 10 with
    // limit 10 gives ERROR_TYPE_PERIODIC_CONN, and a failed reconnect gives ERROR_TYPE_PERM_CONN
    // at any attempt.
    if( connectionError( e.toString() ) ){
      // connection break
      if( reconnect() ) {
        if (attempt < maxAttempts)  result = ERROR_TYPE_NO;
        else                        result = ERROR_TYPE_PERIODIC_CONN;
      } else {
        result = ERROR_TYPE_PERM_CONN;
      }
    } else result = ERROR_TYPE_OTHER;

    return result;
  }

  /**
   * @return if new connection is successful
   */
  private boolean connectOnceMore() {
    // disconnect closes the session only while connected is set; connect then opens a new
    // FtpClientProtocol and restores the working directory.
    disconnect();
    return connect();
  }

  static boolean connectionError(String errorStr){
    final String connectReset = "CONNECTION RESET BY PEER";
    final String readTimeOut = "READ TIMED OUT";
    final String reachedMaxAttempt = "REACHED MAXIMUM ATTEMPTS";

    // Case-insensitive substring match, e.g. "java.net.SocketTimeoutException: Read timed out"
    // counts as a connection error.
    errorStr=errorStr.toUpperCase();
    if(     errorStr.indexOf(connectReset) < 0 &&
            errorStr.indexOf(readTimeOut)  < 0 &&
            errorStr.indexOf(reachedMaxAttempt) < 0 ) return false;
    return true;
  }

  static boolean thisCommandIsNotImplemented(String errorStr){
    final String notImpl = "COMMAND NOT IMPLEMENTED";
    final String unknown = "COMMAND UNKNOWN";

    // Same substring test for the server replies that mark a command as unsupported.
    errorStr=errorStr.toUpperCase();
    if(     errorStr.indexOf(notImpl) < 0 &&
            errorStr.indexOf(unknown)  < 0 ) return false;
    return true;
  }


  public boolean delete() {
    boolean result = true;

    // Reads the directory on demand; if that fails the loop is skipped and false is returned.
    if(!readDir) result = readDir();
    if(readDir ){
      for(int i=0;i<fileDesc.length;i++){
        // The call comes before && so every entry is attempted even after an earlier failure;
        // directories go through deleteDir, which on a local path fails for a non-empty directory.
        result = delete(fileDesc[i]) && result;
      }
    } // if readDir
    return result;
  }
  

  public boolean deleteFiles() {
    boolean result = true;

    if(!readDir) result = readDir();
    if(readDir ){
      for(int i=0;i<fileDesc.length;i++){
        // Subdirectories are left in place; only plain files are deleted.
        if(fileDesc[i].isDirectory) continue;
        result = deleteFile(fileDesc[i].name) && result;
      }
    } // if readDir
    return result;
  }
  
  public boolean deleteAll() {
    boolean result = true;

    if(!readDir) result = readDir();
    if(readDir ){
    boolean pResult;
      for(int i=0;i<fileDesc.length;i++){
        pResult = true;
        if(fileDesc[i].isDirectory) {
          // An empty FTP path is the login directory; its full name is read from the server, so
          // that the child's path is built from it and the server can be moved back to it.
          if(parsedAddr.isFTP && (parsedAddr.path==null || parsedAddr.path.trim().length()==0)){
            try{
              parsedAddr.path = ftp.printWorkingDirectory();
            } catch(IOException e){
              error = e.toString();
              return false;
            }
          }
          // The recursive call overwrites parsedAddr.path, fileDesc and readDir, so the parent's
          // values are saved here and restored after it returns.
          String path = parsedAddr.path;
          FileDesc[] desc = fileDesc;
          // On a connected FTP Dir setPath also moves the server into the child directory; the
          // child's contents are deleted depth-first before the child itself.
          pResult = setPath(parsedAddr.path+dirSeparator+fileDesc[i].name);
          if(pResult) pResult = readDir();
          if(pResult) pResult = deleteAll();
          parsedAddr.path = path;
          fileDesc = desc;
          // Moves the server back to the parent; changeWorkingDirectory clears readDir, so it is
          // set true again because the restored fileDesc is still the parent's listing.
          if(changeWorkingDirectory(path)){
            parsedAddr.path = path;
            fileDesc = desc;
            readDir = true;
          }
          else result = false;
        }
        // A child directory is removed only when entering, listing and emptying it all succeeded.
        if(pResult) result = delete(fileDesc[i]) && result;
      } // for fileDesc
    } // if readDir
    return result;
  }

  public boolean delete(FileDesc fileDesc) {
    boolean result = false;
    if( !fileDesc.isDirectory ) result = deleteFile(fileDesc.name);
    else                        result = deleteDir (fileDesc.name);
    return result;
  }

  /**
   * Adds a session check to the static version; success clears readDir so the next readDir lists
   * the new directory.
   */
  private boolean changeWorkingDirectory(String path){
    boolean result = true;

    if(ftp == null){
        error = new StringBuilder().append("Error during changing working directory on FTP: ").append(path).append("\n").
           append("You should connect to FTP server before to start operations").toString();
        return false;
    }

    String errorMes = changeWorkingDirectory(path,ftp);
    if(errorMes==null){
      readDir = false;
    }else {
      error = new StringBuilder().append("Error during changing working directory on FTP: ").append(path).append("\n").
        append(errorMes).toString();
      result = false;
    }
    return result;
  }

  public static String changeWorkingDirectory(String path, FtpClientProtocol ftp){
    if(ftp==null) throw new IllegalArgumentException("*ftp* is null");
    String errorMes = null;
    // A blank path sends no command and counts as success; otherwise null means the server
    // accepted the change and a string holds the exception text.
    if(path==null || path.trim().length()==0) return errorMes;

    try{
      ftp.changeWorkingDirectory(path);
    } catch(IOException e){
      errorMes = e.toString();
    }
    return errorMes;
  }

  public void disconnect() {
    // On a failed close the message goes to error but the object is still marked disconnected, so
    // a later connect opens a new session.
    if(connected){
      if(parsedAddr.isFTP) {
        try{
          ftp.close();
        } catch( IOException e){
          error = new StringBuilder().append("Error during closing FTP: ").append(parsedAddr.ftpAddress).append("\n").
                 append(e.toString()).toString();
        }
      }
      connected = false;
    } // if connected
  } // method


  /**
   * Draws a list of files/directories in path directory.
   */
  public boolean readDir() {
    readDir = false;

    Vector<FileDesc> allDesc = null;

    fileDesc = new FileDesc[0];

    if(!parsedAddr.isFTP){
      // It is a local directory
      String[] fileNames = null;
      File localDir = new File(parsedAddr.path);
      // list returns null when the path is not a readable directory, reported as an error below;
      // an empty directory gives an empty array and a successful, empty listing.
      fileNames = localDir.list();
      allDesc = new Vector<>(10,20);

      if(fileNames != null){
        // Names are sorted before descriptors are built; sortFileDesc sorts the filtered
        // descriptors again by name afterwards.
        if(fileNames.length>1) Sort.qsort(fileNames);

        for(int i=0;i<fileNames.length;i++){
          File file = new File(parsedAddr.path,fileNames[i]);

          FileDesc desc = FileDesc.create(file);

          String exactName = desc.name;
          // The filter sees an uppercased name; the exact case is restored before the entry is
          // kept, so fileDesc names match the disk.
          desc.name = desc.name.toUpperCase(); // filter uses upper case
          if( filter==null || filter.accept(desc)==true ){
            desc.name = exactName;
            allDesc.add(desc);
          }
        } // for

        readDir     = true;
        fileDesc    = new FileDesc[allDesc.size()];
        allDesc.copyInto(fileDesc);
        sortFileDesc();
      }else{
        error = new StringBuilder().append("Can't find directory ").append(parsedAddr.path).toString();
      }

    } else {
      readDir = createFTPDirList();
    } // if method
    return readDir;
  } //readDir

  private void sortFileDesc() {
    if(fileDesc == null || fileDesc.length<=1 ) return;

    // Builds a name array parallel to fileDesc; Sort is built from it and doSortObjArray returns
    // the descriptors as an Object array, copied back into a FileDesc array.
    String [] fileNames = new String [fileDesc.length];
    for(int i=0;i<fileDesc.length;i++) fileNames[i] = fileDesc[i].name;
    Sort sort = new Sort(fileNames);
    Object obj [] = sort.doSortObjArray(fileDesc);
    fileDesc = new FileDesc[obj.length];
    for(int i=0;i<obj.length;i++) fileDesc[i] = (FileDesc) obj[i];
  }


  private boolean createFTPDirList() {
    if(ftp == null){
      error = "You need to connect to FTP server before start file-operations";
      return false;
    }

    FtpClientProtocol.DirectoryListingEnumeration enumeration;
    String line;
    boolean result = false;

    Vector<FileDesc> allDesc = null;

    int attempt = 0;
    boolean noMoreAttempts = false;
    Exception ex = null;
    while(!noMoreAttempts){
      // Each pass starts a fresh vector so entries from a broken attempt are not mixed into the
      // retry.
      allDesc = new Vector<>(10,20);
      listing : {
        try {
          enumeration = ftp.createDirectoryListingEnumeration();
        }catch(IOException e){
          error = new StringBuilder().append("Error during start of reading working directory on FTP: ").append(parsedAddr.ftpAddress).append("\n").
                  append(e.toString()).toString();
          ex = e;
          break listing;
        }

        try{
          while(enumeration.hasMoreElements()){
            line = enumeration.nextElement();

            FileDesc desc = FileDesc.create(line);
            // Listing lines that FileDesc.create cannot turn into an entry come back as null and
            // are skipped.
            if(desc == null) continue;
            String exactName = desc.name;
            desc.name = desc.name.toUpperCase();
            if( filter==null || filter.accept(desc)==true ){
              desc.name = exactName;
              allDesc.add(desc);
            }
          } // while
          noMoreAttempts = true;
          result = true;
        }catch(Exception e){
          error = new StringBuilder().append("Error during reading working directory on FTP: ").append(parsedAddr.ftpAddress).append("\n").
                  append(e.toString()).toString();
          ex = e;
          allDesc = null;
        }
      } // listing end
      if(!noMoreAttempts){
        // ex is set whenever this is reached, since both failure paths assign it.
        String tmpErrorStr = ex.getMessage();
        // The replacement message makes the retry logic reconnect instead of stopping with
        // ERROR_TYPE_OTHER.
        if (tmpErrorStr != null && tmpErrorStr.startsWith("Bad length of line.")) {
          System.out.println(error);
          // treat a broken listing line as a lost connection
          ex = new Exception("CONNECTION RESET BY PEER");
        }
        // With the read limit of 10, attempts 0 to 9 retry after a successful reconnect and
        // attempt 10 stops, so a listing runs at most 11 times; a non-connection error stops at
        // once. Reconnect replaces ftp and restores the working directory, so the next pass lists
        // the same directory.
        int errorType = tryReconnectReadOperationWithoutRestart(ex, attempt);
        if (errorType != ERROR_TYPE_NO) {
          noMoreAttempts = true;
        }
        attempt++;
      }
    }
    // On failure fileDesc stays the empty array readDir set.
    if(result){
      fileDesc = new FileDesc[allDesc.size()];
      allDesc.copyInto(fileDesc);
      sortFileDesc();
    }
    return result;
  }

  public boolean readToStream(String filename, OutputStream out){
    boolean result = false;

    // The caller keeps ownership of out; neither branch closes it.
    if(parsedAddr.isFTP) result = copyFromFTPToStream(filename, out);
    else      result = copyFromLocalToStream(filename, out);

    return result;
  }

  public boolean copyFromFTPToStream(String filename, OutputStream out) {
    boolean result = false;
    try{
      // Downloads the whole file from the server's working directory; an IOException or
      // interruption is stored in error and gives false.
      downLoadFile(ftp,filename,out);
      result = true;
    } catch(IOException e){
      error = e.toString();
    } catch(InterruptedException e){
      error = e.toString();
    }
    return result;
  }
  
  public boolean copyFromLocalToStream(String filename, OutputStream out) {
    boolean result = false;

    File inFile = new File(parsedAddr.path,filename);
    BufferedInputStream bi = null;
    try{
      bi = new BufferedInputStream(new FileInputStream(inFile),4096);
      Filer.copyFromStreamToStream(bi,out);
      result = true;
    } catch(IOException e){
      error = e.toString();
    }finally{
      // Only the input is closed here; out is left open for the caller.
      if(bi != null) try{bi.close();}catch(IOException e){Util.printThreadStackTrace(e);}
    }
    return result;
  }
  
  public void downLoadFile(String targetDir, String filename) throws IOException, InterruptedException {
    downLoadFile(targetDir, filename, filename);
  }

  public void downLoadFile(String targetDir, String sourceFilename, String targetFilename) throws IOException, InterruptedException {
    downLoadFile(targetDir, sourceFilename, targetFilename, -1);
  }

  void downLoadFile(String targetDir, String sourceFilename, String targetFilename, int restartPos) throws IOException, InterruptedException {
    downLoadFile(ftp,targetDir,sourceFilename,targetFilename,restartPos);
  }

  private static void downLoadFile(FtpClientProtocol ftp, String targetDir, String sourceFilename,
                                   String targetFilename, int restartPos) throws IOException, InterruptedException {
    File file = new File(targetDir,targetFilename);
    FileOutputStream out = null;

    try{
      // Append mode when resuming: restartPos 1024 keeps the bytes already on disk and the server
      // sends from offset 1024; -1 or 0 truncates the local file first.
      out = new FileOutputStream(file.getPath(),restartPos>0);
      downLoadFile(ftp,sourceFilename,out,restartPos);
    } finally {
      // The file is closed even if the transfer throws; close errors are only printed, so the
      // transfer's own exception is the one propagated.
      if(out != null) try{out.close();}catch(IOException e){Util.printThreadStackTrace(e);}
    }
  }

  void upLoadFile(String path, String filename) throws IOException, InterruptedException {
    upLoadFile(path, filename, filename);
  }

  void upLoadFile(String path, String sourceFilename, String targetFilename) throws IOException, InterruptedException {
    uploadFile(ftp,path,sourceFilename,targetFilename);
  }

  private static void uploadFile(FtpClientProtocol ftp, String path, String sourceFilename, String targetFilename) throws IOException, InterruptedException {
    FileInputStream in = null;
    try{
      in = new FileInputStream(new File(path,sourceFilename));
      upLoadFile(ftp,targetFilename,in);
    } finally {
      if(in != null) try{in.close();}catch(IOException e){Util.printThreadStackTrace(e);}
    }
  }

  // ftp
  private static void downLoadFile(FtpClientProtocol ftp, String filename, OutputStream out)
    throws IOException, InterruptedException
  {
    downLoadFile(ftp, filename, out, -1);
  }

  // ftp
  private static void downLoadFile(FtpClientProtocol ftp, String fileName, OutputStream out, int startPos)
    throws IOException, InterruptedException
  {
    // Exactly -1 selects a plain download; any other value, including 0, asks the server to resume
    // from that byte offset.
    if (startPos == -1)
    {
      ftp.download(out,fileName);
    }
    else
    {
      ftp.downloadRestart(out,fileName,startPos);
    } // ifelse
  } // downLoadFile

  // ftp
  private static void upLoadFile(FtpClientProtocol ftp, String filename, InputStream in)
    throws IOException, InterruptedException
  {
    ftp.upload(in, filename);
  } // upLoadFile


  /////////////////////////////////////////////////////////////////////////////
  //TO OPERATE WITH ONE FILE!
  /////////////////////////////////////////////////////////////////////////////

  public boolean rename(String oldFileName, String newFileName){
    boolean result = true;
    if(!parsedAddr.isFTP){
      File oldFile = new File(parsedAddr.path,oldFileName);
      File newFile = new File(parsedAddr.path,newFileName);
      // Any existing file with the new name is removed first, since File.renameTo may not replace
      // an existing target; the delete's result is ignored and the target is gone even if the
      // rename then fails.
      newFile.delete();
      result = oldFile.renameTo(newFile);
    } else {
      try{
        // FTP failures are stored in error and also printed to standard output.
        result = renameFTPFile(ftp,oldFileName,newFileName);
      } catch(IOException e){
        error = e.toString();
        System.out.println(error);
        result = false;
      }
    }
    return result;
  }


  public boolean deleteFile(String fileName){
    boolean result = true;

    if(!parsedAddr.isFTP){
      // File.delete also removes an empty directory of this name.
      result = new File(parsedAddr.path,fileName).delete();
    } else {
      try{
        // A false reply from the server or an exception makes this return false.
        result = deleteFTPFile(ftp,fileName);
      } catch(IOException e){
        error = e.toString();
        System.out.println(error);
        result = false;
      }
    }
    return result;
  }


  public boolean deleteDir(String dirName){
    boolean result = true;

    if(!parsedAddr.isFTP){
      // File.delete removes a local directory only when it is empty.
      result = new File(parsedAddr.path,dirName).delete();
    } else {
      try{
        result = deleteFTPDir(ftp,dirName);
      } catch(IOException e){
        error = e.toString();
        System.out.println(error);
        result = false;
      }
    }
    return result;
  }

  public boolean makeDir(String dirName){
    boolean result = true;
    if(!parsedAddr.isFTP){
      // mkdir creates one level only, so it fails if the parent is missing or the directory
      // already exists.
      result = new File(parsedAddr.path,dirName).mkdir();
    } else {
      try{
        result = makeFTPDir(ftp,dirName);
      } catch(IOException e){
        error = e.toString();
        System.out.println(error);
        result = false;
      }
    }
    return result;
  }

  // ftp
  static boolean renameFTPFile(FtpClientProtocol ftp, String oldFilename, String newFilename)
    throws IOException
  {
    return ftp.rename(oldFilename, newFilename);
  } // renameFTPFile

  // ftp
  static boolean deleteFTPFile(FtpClientProtocol ftp, String filename)
    throws IOException
  {
    return ftp.deleteFile(filename);
  } // deleteFTPFile


  // ftp
  static boolean deleteFTPDir(FtpClientProtocol ftp, String dirName)
    throws IOException
  {
    return ftp.deleteDir(dirName);
  } // deleteFTPDir

  // ftp
  static boolean makeFTPDir(FtpClientProtocol ftp, String dirName)
    throws IOException
  {
    return ftp.makeDir(dirName);
  } // makeFTPDir


  public boolean putStrToLocalDir(String text, String fileName){
    return putStrToLocalDir(text, fileName, parsedAddr.path);
  }

  public static boolean putStrToLocalDir(String text, String fileName, String path){
    boolean result = false;

    File f=new File(path,fileName);
    // An existing file is deleted before writing; if it cannot be deleted the method returns false
    // without writing.
    if(f.exists() && !f.delete()) return result;

    fileName = f.getPath();

    FileRW file = null;
    try{
      file = new FileRW(fileName,"rw");
      file.write(text);
      file.close();
      result = true;
    }catch (IOException e){
      Util.printThreadStackTrace(e);
      result = false;
    }finally{
      try{if(file!=null) file.close();}catch(IOException e){Util.printThreadStackTrace(e);}
    }
    return result;
  }

  public static void purgeLocalDir(String path) {
    // Non-recursive, and the result is discarded.
    purgeLocalDir(path, false);
  }

  public static boolean purgeLocalDir(String path, boolean recursive){
    boolean result = true;

    File dirFile = new File(path);
    // A missing path or a non-directory gives false; list can still return null on an IO error,
    // checked next.
    if( ! dirFile.isDirectory() ) return false;
    String list[] = dirFile.list();

    if(list==null) return false; // this is not directory

    for(int i=0;i<list.length;i++){
      File file=new File(path,list[i]);
      // Files are deleted; with recursive set, subdirectories are emptied but never removed
      // themselves, otherwise they are left alone.
      if( file.isFile() ) {
        result = file.delete() && result;
        file = null;
      }
      else if( file.isDirectory() && recursive ) result = purgeLocalDir(file.getPath(), recursive) && result;
    }
    return result;
  }

  public static boolean deleteFiles(String dir){
    boolean result = true;

    String [] fileNames = new File(dir).list();
    if(fileNames==null) return false;

    for(int i=0;i<fileNames.length;i++) {
      File file = new File(dir,fileNames[i]);
      // Only regular files are deleted; subdirectories and their contents remain.
      if(!file.isFile())  continue;
      if(!file.delete())  result = false;
    }

    return result;
  } // method


  public static boolean deleteDirectory(String dir){
    // Check if this is a directory
    if(!(new File(dir).isDirectory())) return false;

    // Removes the directory itself after its contents.
    return deleteAll(dir, true);
  } // method

  public static boolean deleteAllFromDirectrory(String dir){
    // Check if this is a directory
    if(!(new File(dir).isDirectory())) return false;

    // Empties the directory but keeps it.
    return deleteAll(dir, false);
  } // method


  public static boolean deleteAll(String dir, boolean internal){
    boolean result = true;

    String [] fileNames = new File(dir).list();
    if(fileNames==null) return false;
    File file;
    for(int i=0;i<fileNames.length;i++){
      file = new File(dir,fileNames[i]);
      // Symbolic links to directories are not followed: the link itself is deleted, so nothing
      // outside dir is removed through it.
      if(file.isDirectory() && !Files.isSymbolicLink(file.toPath())){
        result = deleteAll(file.getAbsolutePath(), true) && result;
      }else{
        if(file.isFile() || Files.isSymbolicLink(file.toPath())) result = file.delete() && result;
      }
    }
    // The directory is deleted only when internal is set and every child was removed; recursive
    // calls always pass true, so emptied subdirectories go too.
    if(result && internal) result = (new File(dir)).delete();
    return result;
  }// deleteAll

} // Dir
