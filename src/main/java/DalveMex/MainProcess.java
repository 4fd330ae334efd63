package DalveMex;

import CyvaVo.didb.DIDBConnect;

import General.FirebirdUtil;
import General.Util;

import java.io.File;
import java.sql.SQLException;

/**
 * Runs the processing steps selected by cp.mode on a worker thread and closes the database
 * connection at the end.
 */
public class MainProcess implements Runnable {
  private DalveMex_ControlPar cp;
  private MainFrame mainFrame;
  
  public MainProcess(DalveMex_ControlPar cp, MainFrame mainFrame){
  	this.cp = cp;
  	this.mainFrame = mainFrame;
  }
  
  @Override
  public void run(){
  	startMainProcess();
  }
  
  private void startMainProcess(){
  	boolean ok = false;
  	// mainFrame may be null, and then no menu state is touched.
  	if (mainFrame != null) mainFrame.startMainProcessCleanUp();
  	
  	try {
  		cp.db = connectToDIDB(cp);
  	
			Util.showMsgAsIs("..........................................................\n", false);
			Util.showMsg(cp.databaseURL);
			Util.showMsg("Start of DIDB Request Processor");
			Util.showMsg("DalveMex 1.2.15");

			if (cp.db == null){
				Util.showError("Can't connect to database " + cp.databaseURL);
			}else if (!isDirectory(cp.getInputDir())){
				Util.showError("  ***ERROR - data input " + cp.getInputDir() + " is not directory");
			}else if (!canRead(cp.getInputDir())){
				Util.showError("  ***ERROR - whether media is not inserted or\n             apllication doesn't have permission\n             for reading data input from "+
						cp.getInputDir());
			}else{
				Util.showMsg("  Data input directory - " + cp.getInputDir());
				Util.showMsg("  Data output directory - " + cp.getOutputDir());

				// load request files from all clients
				if ((!cp.stopDemandFromUser) && 
				    ((cp.mode == DalveMexConstants.MODE_FULL) || 
				     (cp.mode == DalveMexConstants.MODE_LOAD_REQUEST)))
				{
					Util.showMsg("Load request started");
					new LoadRequest().run(cp);
				}
				
				// flag dates that fall into requested interval
				if ((!cp.stopDemandFromUser) && 
				    ((cp.mode == DalveMexConstants.MODE_FULL) || 
				     (cp.mode == DalveMexConstants.MODE_FLAG_REQUEST))  )
				{
					Util.showMsg("Flag request started");
					new FlagRequest().run(cp);
				}
				
				// flag acquired
				if ((!cp.stopDemandFromUser) &&
				    ((cp.mode == DalveMexConstants.MODE_FULL) || 
				     (cp.mode == DalveMexConstants.MODE_FLAG_ACQUIRED)))
				{
					Util.showMsg("Flag acquired started");
					new FlagAcquired().run(cp);
				}				
				
				// flag validated
				if ((!cp.stopDemandFromUser) &&
				    ((cp.mode == DalveMexConstants.MODE_FULL) || 
				     (cp.mode == DalveMexConstants.MODE_FLAG_VALIDATED)))
				{
					Util.showMsg("Flag validated started");
					new FlagValidated().run(cp);
				}
				
				// recreate all reports
				if ((!cp.stopDemandFromUser) &&
				    (cp.mode == DalveMexConstants.MODE_RECREATE_REPORT))
				{
					Util.showMsg("Recreate all reports started");
					new RecreateReport().run(cp);
				}
			}
			
			// ok stays false when an exception escapes or connecting failed; directory errors
			// still count as success for the exit code.
			ok = (cp.db != null);
  	}catch (Exception e){
  		Util.printThreadStackTrace(e);
  	}finally{
  		// When connecting failed, db is null and nothing is reported here.
  		if (cp.db != null){
  			if (cp.db.isConnected()){
  				cp.db.close();
	    		if (!cp.stopDemandFromUser)
	    			Util.showMsg("End of DIDB Request Processing");
	    		else{
	    			// The stop flag is reset only here, so that the next run is not stopped
	    			// straight away.
	    			cp.stopDemandFromUser = false;
	    			Util.showWarn("+++warning: DIDB Request Processing was interrupted by the user");
	    		}
  			}else{
  				Util.showError("Can't connect to database " + cp.databaseURL);
  			}
  		}
  	}
  	
  	if (mainFrame != null) mainFrame.finishMainProcessCleanUp();
  	
  	/* exit */
  	if (cp.isBatchMode()){
  		// In batch mode the exit code is 0 on success and 1 when an exception occurred or
  		// connecting failed.
  		System.exit((ok) ? 0 : 1);
  	}
  }

  /**
   * Connects to DIDB via JDBC
   */
  public static DIDBConnect connectToDIDB(DalveMex_ControlPar cp) {
  	// Returns null when the URL is rejected, when connecting throws, or when the connection is not
  	// open afterwards.
  	DIDBConnect db = null;
  	
  	try{
  		String url = FirebirdUtil.removeBackSlashesAndCheck(cp.databaseURL);
  		if (url != null){
  			cp.databaseURL = url;
  			
  			db = new DIDBConnect(
  					cp.user,
  					cp.password,
  					DIDBConnect.ROLE_COMMON,
  					DIDBConnect.JAYBIRD_DRIVER,
  					DIDBConnect.addSQLRole(cp.databaseURL, DIDBConnect.ROLE_COMMON));
  		}else{
  			Util.showError("illegal protocol scheme in database url " + cp.databaseURL);
  		}
  	}catch (SQLException e){
  		Util.printThreadStackTrace(e);
  		return null;
  	}
  	
  	// When the URL was rejected, db is still null here and null is returned.
  	if (db != null && db.isConnected()){
  		db.appName = "DalveMex";
  		db.appVersion = "1.2.15";
  	}else{
  		db = null;
  	}
  	
  	return db;
  }
  
  void printStatistics(){
  }
    
  //--------------------------------------------------------------------------
  /**
   * Checks whether filename is directory
   */
  private boolean isDirectory(String fileName){
  	return (new File(fileName)).isDirectory();
  }
  
  /**
   * Checks whether filename is file
   */
  private boolean isFile(String filename){
  	return (new File(filename)).isFile();
  }
  
  /**
   * Checks whether filename exists and is either file or directory
   */
  private boolean isFileOrDirectory(String filename){
  	File file = new File(filename);
  	if (!file.isFile() && !file.isDirectory()) return false;
  	
  	return true;
  }
  
  /**
   * Checks whether filename is readable
   */
  private boolean canRead(String filename){
  	return (new File(filename)).canRead();
  }

}
