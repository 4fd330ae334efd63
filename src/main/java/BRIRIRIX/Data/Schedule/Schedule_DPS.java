/*
 * Validates a DPS schedule's entries against the programs they name, using three independent
 * checks that return null when nothing is wrong. Each check walks the entries in order, skips
 * program number 0, converts the number with AllPrograms.numberToIndex, fetches that program's
 * operation and branches on its OpSpec type. Gain-table use is tracked across entries, and a
 * program using the existing gain table is reported only when no entry has one that creates it.
 * The oblique check reads transmitter stations from the shared ts field.
 */
package BRIRIRIX.Data.Schedule;

import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.Program.OpSpec_ChannelEq;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.TxStations;

import General.IllegalDataFieldException;
import General.Quantities.U_km;
import General.Search;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;

import java.util.Vector;

//---------------------------------------------
public class Schedule_DPS extends Schedule {
	/**
	 * Shared transmitter-station source, used only by checkForObliqueInconsistensies, which takes
	 * a fresh snapshot from it for each synced sounding it inspects.
	 */
	private TxStations ts = TxStations.getTransmitterStations();
//=============================================
public Schedule_DPS() {
}

//=============================================
public Schedule_DPS(byte[] data, int offset) throws IllegalDataFieldException {
	super(data, offset);
}

//=============================================
public Schedule_DPS(int durationInMillisec, ScheduleEntry[] entries) throws IllegalDataFieldException {
	super(durationInMillisec, entries);
}

//=============================================
public String checkWarning(AllPrograms allPrograms) {
	// Schedule-level warnings from the superclass take precedence and are returned as they are,
	// without the program checks below or the schedule name appended.
	String warnMsg = super.checkWarning(allPrograms);
	if(warnMsg != null) return warnMsg;

	boolean createGain = false;
	boolean useExistingGain = false;
	int progNumberWithExistingGain = 0;

	int totEntries = this.getNumberOfEntries();
	for(int i=0; i<totEntries; i++) {
		int progNumber = this.getProgNumber(i);
		// An entry with program number 0 names no program and is skipped by every check in this
		// class.
		if(progNumber == 0) continue;

		AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
		AbstractProgram operation = (AbstractProgram)program.getOperation();
		if(operation == null) continue;

		FD_AbstractOpOption optionDesc = 	AppSpecificForge.getOperationOptionDesc(operation.getOperationCode());
		// Operations whose option the descriptor marks as engineering are left out of the
		// gain-table rule.
		if(optionDesc.isEngineering(operation.getOperationOption())) continue;

		if(operation instanceof OpSpec_Sounding) {
			int autoGainControl = ((OpSpec_Sounding)operation).getAutoGainControl();
			// Value 1 means this program creates the gain table; 2 means it relies on an existing
			// one, and only the first such program number is kept for the message.
			if(autoGainControl == 1) {
				createGain = true;
			}
			else if(autoGainControl == 2) {
				if(!useExistingGain) progNumberWithExistingGain = progNumber;
				useExistingGain = true;
			}
		}

		// Once any program creates the gain table the warning cannot arise, so the rest of the
		// schedule is not scanned.
		if(createGain) break;
	}//--- end for i
	if(!createGain && useExistingGain) {
		warnMsg = "Program "+progNumberWithExistingGain+" uses existing gain table"+"\n"+
				  "but no program exists that creates gain table";
	}

	if(warnMsg != null) {
		// The schedule name goes on its own line so the message identifies which schedule raised
		// it.
		warnMsg += "\n"+getName();
	}
	return warnMsg;
}
//=============================================
public String[] checkForUnattendedMode(AllPrograms allPrograms) {
	// Collects unattended-mode violations; the result is null when there are none, otherwise an
	// array in the order they were found.
	Vector<String> vErrMsg = new Vector<String>();
	String[] errMsgs = null;
	int totEntries = this.getNumberOfEntries();
	boolean createGain = false;
	Vector<Integer> vProgsNumberWithExistingGain = new Vector<Integer>();

	for(int i=0; i<totEntries; i++) {
		int progNumber =  this.getProgNumber(i);
		if(progNumber == 0) continue;

		AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
		AbstractProgram operation = (AbstractProgram)program.getOperation();
		// A null operation fails every instanceof test below and is passed over without a message.
		if(operation instanceof OpSpec_Sounding) {
			OpSpec_Sounding opSounding = (OpSpec_Sounding)operation;
			if(opSounding.isMeasurement()==false) {
				String msg = "Program #"+progNumber+" does not have Measurement option";
				vErrMsg.add(msg);
				// A sounding without Measurement, or with a start range other than 80 km, ends the
				// scan here, so later entries get no per-program checks; the gain-table check
				// below still runs on what was collected so far.
				break;
			}
			// Start range is compared in km with a tolerance of 0.00001: 80.000005 passes, while
			// 80.00002 differs by 0.00002 and fails.
			if(Math.abs(opSounding.getStartRange(U_km.get()) - 80) > 0.00001) {
				String msg = "Program #"+progNumber+" does not have Start Range equal to 80 km";
				vErrMsg.add(msg);
				break;
			}

			int autoGainControl = opSounding.getAutoGainControl();
			if(autoGainControl == 1) {
				createGain = true;
			}
			else if(autoGainControl == 2) {
				Integer wProgNumber = Integer.valueOf(progNumber);
				// The code treats a negative scan result as absent, so a program scheduled in
				// several entries is named only once.
				if(Search.scan(vProgsNumberWithExistingGain, wProgNumber) < 0) {
					vProgsNumberWithExistingGain.add(wProgNumber);
				}
			}
		}
		//----------------------------------
		else if(operation instanceof OpSpec_ChannelEq) {
			OpSpec_ChannelEq opChannelEq = (OpSpec_ChannelEq)operation;
			// Unlike sounding failures, failures for these other operation types are recorded
			// without breaking, and one channel-eq program can produce both of its messages.
			if(opChannelEq.isInternalLoopback()==false) {
				String msg = "Program #"+progNumber+" does not have Internal Loopback option";
				vErrMsg.add(msg);
			}
			if(Math.abs(opChannelEq.getStartRange(U_km.get()) - 0.) > 0.00001) {
				String msg = "Program #"+progNumber+" does not have Start Range equal to 0 km";
				vErrMsg.add(msg);
			}
		}
		//----------------------------------
		else if(operation instanceof OpSpec_TrackerCal) {
			OpSpec_TrackerCal opTrackerCal = (OpSpec_TrackerCal)operation;
			if(opTrackerCal.isInternalLoopback()==false) {
				String msg = "Program #"+progNumber+" does not have Internal Loopback option";
				vErrMsg.add(msg);
			}
		}
		//----------------------------------
		else if(operation instanceof OpSpec_BuiltInTest) {
			OpSpec_BuiltInTest opBuiltInTest = (OpSpec_BuiltInTest)operation;
			if(opBuiltInTest.isMeasurement()==false) {
				String msg = "Program #"+progNumber+" does not have Measurement option";
				vErrMsg.add(msg);
			}
		}
	}
	if(!createGain && vProgsNumberWithExistingGain.size() > 0) {
		String msg;
		if(vProgsNumberWithExistingGain.size() == 1) {
				msg = "Program "+ vProgsNumberWithExistingGain.get(0)+" uses Existing Gain Table"+"\n"+
					  "but no program exists that creates Gain Table";
		}
		else {
			// Builds a comma list with "and" before the last number: [3, 5, 7] gives "Programs 3,
			// 5, and 7", and [3, 5] gives "Programs 3, and 5".
			msg = "Programs "+vProgsNumberWithExistingGain.get(0);
			for(int i=1; i<vProgsNumberWithExistingGain.size(); i++) {
				if(i < vProgsNumberWithExistingGain.size()-1) {
					msg += ", "+vProgsNumberWithExistingGain.get(i);
				}
				else {
					msg += ", and "+vProgsNumberWithExistingGain.get(i);
				}
			}
			msg += " use Existing Gain Table\n"+
				   "but no program exists in the same schedule that creates Gain Table";
		}
		vErrMsg.add(msg);
	}

	if(vErrMsg.size() != 0) {
		errMsgs = new String[vErrMsg.size()];
		vErrMsg.copyInto(errMsgs);
	}
	return errMsgs;
}

//=============================================
public String checkForObliqueInconsistensies(AllPrograms allPrograms) {
	// Returns the first problem found, prefixed with its program number, or null; only measurement
	// soundings synced to a remote transmitter are examined.
	String errMsg = null;

	int totEntries = this.getNumberOfEntries();
	for(int i=0; i<totEntries; i++) {
		int progNumber =  this.getProgNumber(i);
		if(progNumber == 0) continue;

		AbstractProgram program = allPrograms.getProgram(AllPrograms.numberToIndex(progNumber));
		AbstractProgram operation = (AbstractProgram)program.getOperation();
		if(operation instanceof OpSpec_Sounding) {
			OpSpec_Sounding opSounding = (OpSpec_Sounding)operation;
			if(opSounding.isMeasurement()==false) continue;
			if(opSounding.isSyncedToRemoteTransmitter() == false) continue;

			// One snapshot per entry feeds both the state query and the model-consistency check.
			TxStations.Snapshot snapshot = ts.getSnapshot();
			int state = opSounding.getRemoteTransmitterState(snapshot);
			// A nonzero state is used directly as an index into TxStations.UDD_STATES for the
			// text; the model check runs only when the state is 0.
			if(state != 0) {//---- oblique station state nonzero
				errMsg = TxStations.UDD_STATES[state];
			}
			else if(opSounding.isTxModelConsistentWithTxStation(snapshot) == false) {
				errMsg = "Transmitter model field is not consistent with transmitter station fields";
			}
			if(errMsg != null) {
				errMsg = "Program # "+progNumber+" "+errMsg;
				// Stops at the first failing program, so at most one error is reported.
				break;
			}
		}
	}//--- end for i
	return errMsg;
}

};//--- end of class definition

//---------------------------------------------
