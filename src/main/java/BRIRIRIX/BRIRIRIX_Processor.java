/*
 * Runs the instrument-side session. The constructor initialises BRIRIRIX state and, in instrument
 * online mode, loads the system program schedule and starts obsolete-campaign removal. It then
 * starts a CommandExecutor that shares a bounded queue with putToCommandQueue and auto.
 * startConnect either starts unattended mode or connects. After a connection, uploadSpecific
 * pushes global parameters, tracker calibration, the autodrift message and amplifier switching
 * frequencies. rebootESC steps through standby, boot payload, diag, disconnect and reconnect. A
 * disconnect resets BRIRIRIX state, and every connection change refreshes the frame title.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.PayloadAmpSwFreqs;
import BRIRIRIX.Comm.PayloadAutodriftMsg;
import BRIRIRIX.Comm.PayloadTrkCal;
import BRIRIRIX.Data.AutodriftMessage;
import BRIRIRIX.Data.HkData.TrkCalDataV1;
import BRIRIRIX.Data.HkData.TrkCalMeasurementV1;

import General.MSQueue;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.UnattendedModeEvent;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Processor;
import IxreDor.constants.ConnectStatus;

import java.io.File;

/////////////////////////////////////////////////////////////////////////
public class BRIRIRIX_Processor extends Processor {
	
/**
 * Interval handed to startRemoveObsoleteCampaigns, but only when the constructor runs in
 * instrument online mode.
 */
private static final int INTERVAL_MIN_BETWEEN_REMOVING_OBSOLETE_CAMPAIGNS  = 60;	
	
private BRIRIRIX_Util util;
/**
 * Bounded queue with a capacity of 100 that putToCommandQueue posts to; commandExecutor is built
 * on this same instance.
 */
private MSQueue commandQueue = new MSQueue(100);
/**
 * Built during field initialisation, so it exists before the constructor body runs, but it only
 * starts at the end of the constructor.
 */
private CommandExecutor commandExecutor = new CommandExecutor(commandQueue, "CmdExecutor");

////////////////////////////////////////////////////////////////////////
public BRIRIRIX_Processor(BRIRIRIX_ControlPar cp) {
	super(cp);
	
	// The cast requires the control parameters to supply a BRIRIRIX_Util; any other type throws
	// ClassCastException here.
	util =(BRIRIRIX_Util) cp.getUtil();
		
	// BRIRIRIX state is initialised before any online setup that may depend on it.
	cp.getBRIRIRIX().init();
	//////////////////////////////
	if(cp.isInstrumentOnlineMode() ) {
		loadSystemProgsched();
		startRemoveObsoleteCampaigns(INTERVAL_MIN_BETWEEN_REMOVING_OBSOLETE_CAMPAIGNS);
	}
	// Started last, so queued commands are only processed after state init and the online setup
	// have finished.
	commandExecutor.start();

} // BRIRIRIX_Processor

////////////////////////////////////////////////////////////////////////
public void startConnect() {
	// Outside instrument online mode this method does nothing.
	if(cp.isInstrumentOnlineMode()) {	
	
		if(cp.getUnattendedModeEnabled()) {
			boolean result = false;
			
			try {
				// If interrupted, result stays false and takes the same failure path as a refused
				// start.
				result = startUnattendedMode();
			} catch(InterruptedException e) {
				Util.showError("startUnattendedMode() was interrupted");
			} // try
				
			// On failure, unattended mode is switched off and persisted so the next start does not
			// retry it, and listeners get a false event.
			if(! result) {
				cp.setUnattendedModeEnabled(false);
				cp.saveProperties();
				fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
			}
		} else if(cp.isConsoleMode() ||
				  connOptions.getConnectStatus() !=  ConnectStatus.DISCONNECTED)
		{
			// A plain connect happens only in console mode or when the stored connect status is
			// anything but DISCONNECTED.
			connect();
		}
	} // if isInstrumentOnlineMode
} // startConnect


////////////////////////////////////////////////////////////////////////
public void uploadSpecific() {
	// Everything below is sent only while connected; sendGlobalParam(true) skips the repeated
	// connection check for that reason.
	if(cp.getCommControl().isConnected()) {
	// send GLOBAL param
		sendGlobalParam(true);

		// Tracker calibration is sent only when the digital transceiver is enabled.
		if(Const.getCP().getDigitalTransceiverEnabled()) {
			sendTrackerCalData();
		} // if
		
		AutodriftMessage autodriftMessage = 
		    ((BRIRIRIX_ControlPar) cp).getAutodriftMessage();
		
		// The autodrift message is optional; when it is null nothing is sent for it.
		if(autodriftMessage != null) {
			util.send(
				new PayloadAutodriftMsg(autodriftMessage), 
				false, 0
			);
		} // if autodriftMessage != null
		
		//read sensors and send
		cp.readSensorsDesc();
		
		// read amp. switching freqs.
		((BRIRIRIX_ControlPar) cp).readAmpSwitchingFreqs();
		// The frequencies are re-read just before sending, so the payload reflects the current
		// configuration.
		util.send(new PayloadAmpSwFreqs(((BRIRIRIX_ControlPar) cp).getAmpSwFreqs()), false, 0);
	}
} // uploadSpecific

////////////////////////////////////////////////////////////////////////
public void rebootESC() {
	Payload payload = AppSpecificForge.getPayloadBootEmbedded();
	int state = cp.getESCState(); 
	
	// A reboot requires a connection, unattended mode off, and an ESC state other than 3.
	if(	cp.getCommControl().isConnected() &&
		(! cp.getUnattendedModeEnabled() &&
		(state != 3))
	) {

		// If the standby command cannot be sent, the reboot is abandoned before any boot payload
		// goes out.
		if(! cp.getUtil().sendStateStandby()) { return; }
		
		try {
			// A false return means the framer queue refused the payload; the reboot stops there.
			// An interrupt is ignored and the sequence continues.
			if(! cp.getCommControl().post(payload)) {
				Util.showError("Framer queue is full!"); 
				return;
			} // if
			
		} catch(InterruptedException e) {} // try	
		
		cp.getUtil().sendStateDiag();
		
		try {
			// Waits 3 s after diag, disconnects, waits 1 s, then reconnects; an interrupt only
			// shortens a wait.
			Thread.sleep(3000);
		} catch(InterruptedException e) {} //try
		
		disconnect();
		
		try {
			Thread.sleep(1000);
		} catch(InterruptedException e) {} // try
		
		connect();		
	} // if cp.getCommControl().isConnected()() 
		
} // rebootESC 

////////////////////////////////////////////////////////////////////////
public void sendGlobalParam() {
	// The public overload always checks the connection first.
	sendGlobalParam(false);
} // sendGlobalParam

////////////////////////////////////////////////////////////////////////
private void sendGlobalParam(boolean noConnectChecking) {
	// With noConnectChecking true, the payload is sent even if the connection is not checked.
	if(noConnectChecking || cp.getCommControl().isConnected()) {
		util.send(util.getGlobalParamPayload(), false, 0);
	}
} // sendGlobalParam

////////////////////////////////////////////////////////////////////////
private void sendTrackerCalData() {
	 // The relative name resolves against the process working directory.
	 File file = new File("trackers.dat");
	
	  if(! file.isFile()) {
		Util.showError("trackers.dat file does not exist");
	  } else {
		TrkCalMeasurementV1 TrkCalMeas = new TrkCalMeasurementV1();
		// read returns null on success and an error message otherwise; only the success case sends
		// the payload.
		String errMsg = TrkCalMeas.read("trackers.dat");
		
		if(errMsg == null) {
			util.send(
					new PayloadTrkCal((TrkCalDataV1) TrkCalMeas.getHKData().getBranch()), 
					false, 0
			);				
			
		} else {
			Util.showError("BRIRIRIX_Processor.sendTrackerCalData(): " + errMsg);
		} // if errMsg == null 
	  }	 // if(! file.isFile())
	
} // sendTrackerCalData

////////////////////////////////////////////////////////////////////////
private class Auto_Thread extends Thread {

	////////////////////////////////////////////////////////////////////////
	private Auto_Thread() {
		super("AutoStart");
	} // Auto_Thread

	////////////////////////////////////////////////////////////////////////
	public void run() {
		// ok stays false on interrupt, so the else branch disables and persists unattended mode
		// again.
		boolean ok = false;

		try {
			waitUntilIdle();
			// The flag is enabled and saved before the start attempt and is rolled back below if
			// the attempt fails.
			cp.setUnattendedModeEnabled(true);
			cp.saveProperties();
			ok = startUnattendedMode();
			
		} catch(InterruptedException e){
			Util.showWarn("Auto_Thread was interrupted");
		} // try

		if(ok) {
			// The event source is this thread object, not the processor.
			fireUnattendedModeEvent(new UnattendedModeEvent(this, true));
		} else {
			cp.setUnattendedModeEnabled(false);
			cp.saveProperties();
			fireUnattendedModeEvent(new UnattendedModeEvent(this, false));
		}
	} // run

} // Auto_Thread

///////////////////////////////////////////////////////////////////////
public boolean auto() {

	// The thread is handed to the command queue rather than started here; the return value says
	// whether the post was accepted.
	return putToCommandQueue(new Auto_Thread());
} // auto

///////////////////////////////////////////////////////////////////////
public boolean commandQueueExists() {
	return true;
} // commandQueueExists

///////////////////////////////////////////////////////////////////////
public boolean putToCommandQueue(Runnable command) {
	try {
		// A false result is reported as a full queue and returned; an interrupt returns false
		// without a message.
		boolean result = commandQueue.post(command, 1);

		if (!result) {
			Util.showError(
					"BRIRIRIX_Processor.putCommandQueue(): command queue is full");
		}

		return result;
	} catch (InterruptedException e) {
		return false;
	}
} // putToCommandQueue

///////////////////////////////////////////////////////////////////////
public void newConnectionStateAction(ConnectStatus connectStatus) {
	// On disconnect, BRIRIRIX state is reset so stale values are not carried into the next session.
	if(connectStatus == ConnectStatus.DISCONNECTED) {
		((BRIRIRIX_ControlPar) cp).getBRIRIRIX().init();
	} // if
			
			
	// mainFrame can be null, so the title refresh is skipped then; the cast requires a
	// BRIRIRIX_Frame.
	if (cp.mainFrame != null) {
		((BRIRIRIX_Frame) cp.mainFrame).setTitle();
	}
} // newConnectionStateAction

} // BRIRIRIX_Processor
