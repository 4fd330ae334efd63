/*
 * Holds the client-side BRIRIRIX control parameters. It supplies display colours and tooltips for
 * the data-product and raw-data options and owns the central panel, the database connect and query
 * dialogs, and the offline global parameters dialog. get loads the superclass properties and then
 * the offline parameters. put and saveProjectOptions write the connect dialog, query dialog and
 * offline parameters before delegating to the superclass. GUI updates are posted to the Swing
 * event thread only once frameInstalled is set. connectToDatabase builds a DUMSConnect, registers
 * it and binds the query dialog, and disconnectDatabase reverses this.
 */
package BRIRIRIX;

import BRIRIRIX.Control.OfflineGlobalProcessingParameters;
import BRIRIRIX.Control.OfflineGlobalProcessingParametersDialog;
import BRIRIRIX.Control.OfflineGlobalProcessingParametersPanel;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.database.DUMSConnect;
import BRIRIRIX.database.DUMSQueryDialog;

import CyvaVo.Station;

import General.ApplicationProperties;
import General.DBUtil;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.ClnGeneralOptions;
import IxreDor.Control.SrvGeneralOptions;
import IxreDor.Data.HkData.HKHeaderInfo;
import IxreDor.Data.UMSData;
import IxreDor.Display.HotHousekeepingDataPanel;
import IxreDor.Display.InfoFrame;
import IxreDor.database.UMSConnect;
import IxreDor.database.UMSConnectDialog;
import IxreDor.database.UMSQueryDialog;

import edu.zenvero.ssl.db.constants.DatabaseURL;
import edu.zenvero.ssl.db.fb.DBConnect;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

/////////////////////////////////////////////////////////////////////////
public class ClnBRIRIRIX_ControlPar extends ClnIxreDor_ControlPar<Station> {

	/**
	 * These foreground colours, DATA_PRODUCTS_BG_COLORS and DATA_PRODUCTS_TOOLTIPS are parallel
	 * arrays indexed alike: entry 0 is the no-products alert and entry 1 is save-all. Keep their
	 * lengths equal.
	 */
	public static final Color[] DATA_PRODUCTS_FG_COLORS = {
		Const.ALERT_OP_FGCOLOR, 
		Const.UNATTENDED_OP_FGCOLOR
	};
	
	public static final Color[] DATA_PRODUCTS_BG_COLORS = {
		Const.ALERT_OP_BGCOLOR, 
		Const.UNATTENDED_OP_BGCOLOR
	};
	
	public static final String[] DATA_PRODUCTS_TOOLTIPS = {
		"<HTML>" +
			"<b>Attention!</b> No products will be saved." +
			"<br>" +
			"Double Check, please." +
		"</HTML>", 
		
		"All products will be saved"
	};
	
	/**
	 * This array is parallel to RAW_DATA_OPTION_BG_COLORS and RAW_DATA_OPTION_TOOLTIPS: index 0
	 * means no raw data, 1 all programs, 2 per-program choice.
	 */
	public static final Color[] RAW_DATA_OPTION_FG_COLORS = {
		Const.ATTENTION_OP_FGCOLOR,
		Const.ALERT_OP_FGCOLOR, 
		Const.UNATTENDED_OP_FGCOLOR
	};	
	
	public static final Color[] RAW_DATA_OPTION_BG_COLORS = {
		Const.ATTENTION_OP_BGCOLOR,
		Const.ALERT_OP_BGCOLOR, 
		Const.UNATTENDED_OP_BGCOLOR
	};
	
	public static final String[] RAW_DATA_OPTION_TOOLTIPS = {
		"<HTML>" +
			"No raw data will be saved." +
			"<br>" +
			"Program's option <i>Save Raw Data</i> will be ignored" +
		"</HTML>",
		
		"<HTML>" +
			"Raw data for ALL programs will be saved." +
			"<br>" +
			"High volume data has to be expected" +
		"</HTML>",
		
		"Raw data will be saved only for Programs that specify it"
	};


/**
 * Assigned only through setCentralPanel. dockHotHkDataPanel, getHotHkDataPanel and the Swing
 * runnables dereference it without a null check, so it must be set before they run.
 */
private CentralPanel centralPanel;

/**
 * Null until the first successful Firebird connection in connectToDatabase creates it; later
 * connections only rebind it.
 */
private UMSQueryDialog queryDialog;

/**
 * Final but possibly null; the constructor decides once, based on the environment.
 */
private final UMSConnectDialog connectDialog; 

/**
 * Set on the connect dialog as its default URL when the dialog is created.
 */
private final String defaultDatabaseURL = 
	DatabaseURL.D2D.getURL(); 

/**
 * Font passed to the connect dialog.
 */
private final Font listFont = new Font("Courier", Font.BOLD, 14);

/**
 * The current connection; it is disconnected and replaced on each call to connectToDatabase.
 */
private DUMSConnect umsConnect;

/**
 * Created lazily on the first call to editOfflineGlobalProcessingParams and then reused, together
 * with its panel.
 */
private transient OfflineGlobalProcessingParametersDialog offlineParametersDialog;
private transient OfflineGlobalProcessingParametersPanel pnlOfflineGlobalProcessingParameters;	



////////////////////////////////////////////////////////////////////////
public ClnBRIRIRIX_ControlPar(BRIRIRIX_ControlPar cp, String[] args) {	
	super(cp, args);

	// The connect dialog exists only for online environments that use advanced browsing or the
	// instrument (which stores its measurements). Every other path keeps it null, so every user of
	// connectDialog has to check for null.
	if(cp.isOfflineEnv() || !(isAdvancedBrowsingInUse() || cp.isOnlineEnv() && cp.isInstrumentOnlineMode())){
		connectDialog = null;
	} else {
		connectDialog = new UMSConnectDialog(
			(Frame)null, listFont
		);
	
		// Restores the previously saved dialog settings from the inherited properties before the
		// default URL is applied.
		connectDialog.loadFromProperties(properties);
		
		connectDialog.setDefaultURL(defaultDatabaseURL);
		
	} // if cp.isOfflineEnv()
		
	// Set only after connectDialog has its final value.
	constructorFinished = true;
} // ClnBRIRIRIX_ControlPar 

////////////////////////////////////////////////////////////////////////
public CentralPanel getCentralPanel() {
	return centralPanel;
} // getCentralPanel 

////////////////////////////////////////////////////////////////////////
public void setCentralPanel(CentralPanel value) {
	centralPanel = value;
} // setCentralPanel 

////////////////////////////////////////////////////////////////////////
	public void get(ApplicationProperties properties) {
		// The superclass properties load first, then the offline global processing parameters.
		super.get(properties);
		getProjectSpecificOptions(properties);
	} // get

	private void getProjectSpecificOptions(ApplicationProperties properties) {
		offlineGlobalProcessingParameters.get(properties);
	}

	////////////////////////////////////////////////////////////////////////
	public void saveProjectOptions() {
		// In an offline environment without a separate engine ini file, nothing is saved, neither
		// project options nor superclass options.
		if (cp.isOfflineEnv() && ! cp.isSeparateIniFileForBriririxEngine()) {
			return;
		}
		
		// Project-specific values are written before the superclass save runs.
		saveProjectSpecificOptions(properties);
		
		super.saveProjectOptions();
	} // saveProjectOptions 

	
////////////////////////////////////////////////////////////////////////
	public void put(ApplicationProperties props) {
		
		// put writes the same project-specific values as saveProjectOptions, then delegates to the
		// superclass.
		saveProjectSpecificOptions(props);
		super.put(props); 
		
	} // put

	////////////////////////////////////////////////////////////////////////
	private void saveProjectSpecificOptions(ApplicationProperties props) {
		
		// Both dialogs can legitimately be null: connectDialog by construction, queryDialog until
		// the first connection.
		if (connectDialog != null) {
			connectDialog.saveToProperties(props);
		}
		
		if (queryDialog != null) {
			queryDialog.saveToProperties(props);
		}
		
		offlineGlobalProcessingParameters.put(props);
	}

////////////////////////////////////////////////////////////////////////
public void setHKParams(final HKHeaderInfo hkInfo) {
	// The cast requires the header inside hkInfo to be a BRIRIRIX HKHeader.
	final HKHeader hk = (HKHeader) hkInfo.getHKHeader();
	// Copies infoFrame at call time; the runnable uses this value even if the field changes before
	// it runs.
	final InfoFrame fnlInfoFrame = infoFrame;
	
	
	// When no frame is installed, the whole update is dropped, including addHKHeader.
	if(frameInstalled) {	
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				centralPanel.hotHkDataPanel.setOpState(
					hk.getOpState()
				);
				
				if(fnlInfoFrame != null) {
					fnlInfoFrame.getInfoPanel().setESCVersion(
						hk.getESCVer()
					);
					
					fnlInfoFrame.getInfoPanel().setOpState(
						hk.getOpState()
					);
				} // if fnlInfoFrame != null
				
				// Recorded on the event thread after the panels have been updated.
				addHKHeader(hkInfo);
			} // run
		});
	} // if frameInstalled	
} // setHKParams

////////////////////////////////////////////////////////////////////////
public void dockHotHkDataPanel(){
	centralPanel.dockHotHkDataPanel();
} // dockHotHkDataPanel

////////////////////////////////////////////////////////////////////////
public HotHousekeepingDataPanel getHotHkDataPanel() {
	return centralPanel.hotHkDataPanel;
} // getHotHkDataPanel

////////////////////////////////////////////////////////////////////////
public void setActiveOperation(final int operationCode) {
		
	if(frameInstalled) {		
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					centralPanel.setActiveOperation(operationCode);
				} // run
			}
		); // SwingUtilities.invokeLater
	} 	// if frameInstalled		
} // setActiveOperation

////////////////////////////////////////////////////////////////////////
public void setActiveProgschedVisible(){
				
	// A reference comparison: if the active panels are already the visible ones, nothing is
	// posted. The check runs on the calling thread.
	if(frameInstalled && (visibleProgschedPanels != activeProgschedPanels)) {

		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					// The superclass call updates visibleProgschedPanels first, so the tab
					// replacement below uses the new set.
					ClnBRIRIRIX_ControlPar.super.setActiveProgschedVisible();
					
					centralPanel.repclaceProgschedTab(
						visibleProgschedPanels
					);

					centralPanel.selectProgschedTab();
				} // run
			}
		); // SwingUtilities.invokeLater		
	} 	// if frameInstalled		
} // setActiveProgschedVisible

////////////////////////////////////////////////////////////////////////
public void setEditedProgschedVisible() {

	if(	frameInstalled && 
		(visibleProgschedPanels != editedProgschedPanels)
	) {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					// Same sequence as for the active schedule, but switches the visible panels to
					// the edited set.
					ClnBRIRIRIX_ControlPar.super.setEditedProgschedVisible();
					
					centralPanel.repclaceProgschedTab(
						visibleProgschedPanels
					);

					centralPanel.selectProgschedTab();
				} // run
			}
		); // SwingUtilities.invokeLater
	}	
} // setEditedProgschedVisible
	
////////////////////////////////////////////////////////////////////////
public String getStandbyStateName() {
	ClnGeneralOptions options =  getClnGeneralOptions();
	
	// Without the development interface, the standby and diagnostic getters all show "Manual" in
	// hazardous colours.
	if(options.getDevelopmentInterfaceEnabled()) {
		return super.getStandbyStateName();
	}
		
	return "Manual";
} // getStandbyStateName

////////////////////////////////////////////////////////////////////////
public Color getStandbyStateBG(){
	ClnGeneralOptions options =  getClnGeneralOptions();
	
	if(options.getDevelopmentInterfaceEnabled()){
		return super.getStandbyStateBG();
	} 
		
	return Const.HAZARDOUS_OP_BGCOLOR;
} // getStandbyStateBG

////////////////////////////////////////////////////////////////////////
public Color getStandbyStateFG(){
	ClnGeneralOptions options =  getClnGeneralOptions();
	
	if(options.getDevelopmentInterfaceEnabled()){
		return super.getStandbyStateFG();
	} 
		
	return Const.HAZARDOUS_OP_FGCOLOR;
} // getStandbyStateFG

////////////////////////////////////////////////////////////////////////
public String getDiagnosticStateName() {
	ClnGeneralOptions options =  getClnGeneralOptions();
	
	if(options.getDevelopmentInterfaceEnabled()){
		return super.getDiagnosticStateName();
	}
		
	return "Manual";
} // getDiagnosticStateName

////////////////////////////////////////////////////////////////////////
public Color getDiagnosticStateBG(){
	ClnGeneralOptions options =  getClnGeneralOptions();
	
	if(options.getDevelopmentInterfaceEnabled()){
		return super.getDiagnosticStateBG();
	}
		
	return Const.HAZARDOUS_OP_BGCOLOR;
} // getDiagnosticStateBG

////////////////////////////////////////////////////////////////////////
public Color getDiagnosticStateFG(){
	ClnGeneralOptions options =  getClnGeneralOptions();
	
	if(options.getDevelopmentInterfaceEnabled()){
		return super.getDiagnosticStateFG();
	}
		
	return Const.HAZARDOUS_OP_FGCOLOR;
} // getDiagnosticStateFG

////////////////////////////////////////////////////////////////////////
public String getOperationalStateName() {
	SrvGeneralOptions  srvOptions = cp.getSrvGeneralOptions();
	ClnGeneralOptions  clnOptions = getClnGeneralOptions();
	
	// With the development interface on and unattended mode on, the name is "Automatic" if auto
	// SST addition is enabled, else "Sched-Ops". With it off, the name is "Automatic" or "Manual".
	if(clnOptions.getDevelopmentInterfaceEnabled()){
		if(cp.getUnattendedModeEnabled()){
			if(srvOptions.getAutoSSTAdditionEnabled()){
				return "Automatic"; 
			} else {
				return "Sched-Ops";
			}
		} else {
			return super.getOperationalStateName();
		} // if cp.getUnattendedModeEnabled()
	} else {
			if(cp.getUnattendedModeEnabled()) {
				return "Automatic";
			} 
			
			return "Manual";			
	} // if(clnOptions.getDevelopmentInterfaceEnabled() 	
} // getOperationalStateName

////////////////////////////////////////////////////////////////////////
public void editOfflineGlobalProcessingParams(Frame frame) {
	
	// The dialog and panel are built once, with the first caller's frame as owner; later calls
	// reuse them.
	if (offlineParametersDialog == null) {  
		pnlOfflineGlobalProcessingParameters = new OfflineGlobalProcessingParametersPanel();
		offlineParametersDialog = new OfflineGlobalProcessingParametersDialog(
			frame,
			pnlOfflineGlobalProcessingParameters,
			"OFF-Line Global Parameters"
		);
	}
	// Fields are refreshed from the current parameters on every call; the cast requires the
	// BRIRIRIX parameter type.
	offlineParametersDialog.setFields((OfflineGlobalProcessingParameters) offlineGlobalProcessingParameters) ; 
	offlineParametersDialog.setVisible(true);
} // editOfflineGlobalProcessingParams

////////////////////////////////////////////////////////////////////////
public UMSConnectDialog getConnectDialog() {
	return connectDialog;
} // getConnectDialog

////////////////////////////////////////////////////////////////////////
public UMSQueryDialog getQueryDialog() {
	return queryDialog;
} // getQueryDialog 

////////////////////////////////////////////////////////////////////////
public void disconnectDatabase() {
	DBConnect dbConnect = cp.getDbConnect();

	// Only acts when a connection is set. It then relies on queryDialog existing, which
	// connectToDatabase ensures when it sets one.
	if(dbConnect != null) {
		dbConnect.close();
		cp.setDbConnect(null);
		queryDialog.setConnect(null);
		
		UMSData<Station> umsData = getUmsFilesDataManager().getUMSData();
		
		// UMS data is reset only when it came from the database; file-based data is kept.
		if(umsData.isDatabase()) {
			umsData.initDataAndFireEvent();
		} // if
	} // if
} // disconnectDatabase

////////////////////////////////////////////////////////////////////////
public UMSConnect connectToDatabase(Frame frame) {
	// Visibility is captured up front and decides whether the status message goes into the title.
	boolean visible = frame.isVisible();
	
	// Without a dialog or a chosen connection, the method skips straight to clearing the title and
	// returns null.
	if(connectDialog != null && connectDialog.isConnectionChosen()) {
		String statusMes =  "Connecting to " + connectDialog.getURL() + "..."; 
		
		try {
			// Any previous connection is closed and dropped first, so umsConnect stays null if the
			// new attempt fails.
			if(umsConnect != null && umsConnect.isConnected()) {
				umsConnect.disconnect();
			}
			
			umsConnect = null;
			
			// Only Firebird JDBC URLs are handled; any other URL is reported as an unknown driver
			// and the method returns null.
			if(connectDialog.getURL().startsWith("jdbc:firebirdsql://")) {
				// The static application name and version are set before the connection is
				// constructed.
				UMSConnect.appName = cp.getAppName(); 
				UMSConnect.appVersion = cp.getAppVersion(); 
				
				if(visible) {
					frame.setTitle(statusMes);
				} // if
			
				Util.showMsg(statusMes);
				
				umsConnect = new DUMSConnect(
					connectDialog.getUser(), 
					connectDialog.getPassword(),
					connectDialog.getURL(),
                                        // TODO should get as parameter...
					"COMMON"
				);
				
				cp.setDbConnect(umsConnect);
				// getConnectionInfo returns an empty string outside offline analysis mode, so this
				// message can be blank.
				Util.showMsg(getConnectionInfo());
				
				// The first connection creates the query dialog and loads its saved settings;
				// later connections only rebind it.
				if(queryDialog == null) {
					queryDialog = new DUMSQueryDialog(umsConnect, frame, "Query dialog");
					queryDialog.loadFromProperties(properties);
				} else {
					queryDialog.setConnect(umsConnect);
				} // if

				// Success returns here, so the title keeps the "Connecting to ..." text set above.
				return umsConnect;
				
			} else {
					Util.showError("unknown driver: " + connectDialog.getURL());	
			} // if
			
		} catch(SQLException ex) {
			// A failed connection is reported and then falls through to the title reset and a null
			// return.
			DBUtil.showSQLError(ex, "Can not connect to a database " + connectDialog.getURL());
			Util.printThreadStackTrace(ex);
		} // try
	} // if

	// Reached on every failure path and when no connection was chosen.
	frame.setTitle(null);
	return null;
} // connectToDatabase 

///////////////////////////////////////////////////////////////////////
public String getConnectionInfo() {
	String info = "";
	
	// Information is produced only outside instrument online mode, in offline data analysis mode,
	// with a chosen connection.
	if(		(! cp.isInstrumentOnlineMode())
		&& 	cp.isOfflineDataAnalysisMode()
            && connectDialog != null && connectDialog.isConnectionChosen()    
	) {
		
		// The online/unavailable wording depends on cp's connection flag, not on umsConnect.
		if(cp.isConnected()) {
			info = "database " + connectDialog.getAlias() + " is on-line"; 
		} else {
			info = "database " + connectDialog.getAlias() + " is unavailable";
		}
	} // if

	return info;
} // getConnectionInfo 


} // ClnBRIRIRIX_ControlPar
