/*
 * Specialises the shared utilities for BRIRIRIX. Two switches turn CART and ESC packet type codes
 * into display names, and two more rewrap a generic Payload, with its bytes and length, in the
 * matching typed class and mark it as incoming. File names are the lowercase URSI code, an
 * underscore, a UT time in a chosen pattern and an optional extension. The rest supplies the
 * BRIRIRIX ion data format, extractor and packer, the global parameter payload, Rx gain tooltip
 * text and the transmit mode of a program. The constructor keeps the control parameters with their
 * BRIRIRIX type for the payload and global-parameter methods.
 */
package BRIRIRIX;

import BRIRIRIX.Comm.PayloadAddSST;
import BRIRIRIX.Comm.PayloadAlive;
import BRIRIRIX.Comm.PayloadAmpSwFreqs;
import BRIRIRIX.Comm.PayloadAutodriftMsg;
import BRIRIRIX.Comm.PayloadBootEmbeddedSoftware;
import BRIRIRIX.Comm.PayloadBusReply;
import BRIRIRIX.Comm.PayloadCleanRestFreqList;
import BRIRIRIX.Comm.PayloadCmdBus;
import BRIRIRIX.Comm.PayloadDESCConfig;
import BRIRIRIX.Comm.PayloadErr;
import BRIRIRIX.Comm.PayloadEventMessage;
import BRIRIRIX.Comm.PayloadFlushSSTQueue;
import BRIRIRIX.Comm.PayloadGlobalParam;
import BRIRIRIX.Comm.PayloadLoadProg;
import BRIRIRIX.Comm.PayloadLoadRestFreqList;
import BRIRIRIX.Comm.PayloadLoadSchedule;
import BRIRIRIX.Comm.PayloadPCICmd;
import BRIRIRIX.Comm.PayloadPCIReply;
import BRIRIRIX.Comm.PayloadPM;
import BRIRIRIX.Comm.PayloadProgSchedCountdown;
import BRIRIRIX.Comm.PayloadRequestConf;
import BRIRIRIX.Comm.PayloadStartProg;
import BRIRIRIX.Comm.PayloadStartSchedule;
import BRIRIRIX.Comm.PayloadStateDiag;
import BRIRIRIX.Comm.PayloadStateOper;
import BRIRIRIX.Comm.PayloadStateStandby;
import BRIRIRIX.Comm.PayloadStop;
import BRIRIRIX.Comm.PayloadTrkCal;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.ScData.IonoDataExtractor;
import BRIRIRIX.Data.ScData.IonoDataPacker;
import BRIRIRIX.Data.ScData.Preface.Preface;
import BRIRIRIX.constants.IonoDataBinFormat;
import BRIRIRIX.constants.TxMode;

import General.TimeScale;

import IxreDor.AllProcSteps;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.ScData.IonoDataBinFormatIx;
import IxreDor.Data.ScData.IonoDataExtractorIx;
import IxreDor.Data.ScData.IonoDataPackerIx;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_Util;

/**
 * BRIRIRIX flavour of the shared utilities: maps BRIRIRIX and ESC packet type codes to names and payload
 * classes, builds data file names from the station URSI code, and supplies BRIRIRIX ion data format,
 * extractor and packer.
 */
public class BRIRIRIX_Util extends IxreDor_Util {

	/**
	 * Same object as the control parameters handed to the superclass, kept with its BRIRIRIX type so
	 * BRIRIRIX-only getters need no cast.
	 */
	BRIRIRIX_ControlPar briririxCP;
	
	static {
		// Runs once when the class is loaded, assigning a 10,000,000-byte array to the inherited
		// static field before any instance exists.
		RESERVED_SPACE = new byte[10_000_000];
	}
	
	/**
	 * The same object goes both to the superclass and to briririxCP, so the two views of the
	 * control parameters cannot drift apart.
	 */
	public BRIRIRIX_Util(final BRIRIRIX_ControlPar controlPar) {
		super(controlPar);
		this.briririxCP = controlPar;
	}
	
	
	
	
    @Override
    public String getCARTPacketName(final int type) {

        // Returned only for codes that match no case; every matched code returns straight from its
        // case.
        String packetName = "UNKNOWN";

        
        // Java rejects duplicate case labels, so the BRIRIRIX data constants and the payload TYPE
        // codes used here must all be distinct for this to compile.
        switch (type) {
        
	        case PayloadAlive.TYPE:
	            return "ALIVE";
	            
	        case BRIRIRIX_Constants.CEQ_DATA:
	            return "CEQ_DATA";
	            
	        case BRIRIRIX_Constants.S_DATA:
	            return "S_DATA";
	            
	        case BRIRIRIX_Constants.BIT_DATA:
	            return "BIT_DATA";
	            
	        case BRIRIRIX_Constants.TRK_CAL_DATA:
	            return "TRK_CAL_DATA";
	            
	        case PayloadPCIReply.TYPE:
	            return "PCI_REPLY";
	            
	        case PayloadBusReply.TYPE:
	            return "BUS_REPLY";
	            
	        case PayloadProgSchedCountdown.TYPE:
	            return "PROGSCHED_COUNTDOWN";
	            
	        case PayloadEventMessage.TYPE:
	            return "EVENT_MSG";
	            
	        case PayloadErr.TYPE:
	            return "ERR";
	            
	        case PayloadDESCConfig.TYPE:
	            return "DESC_CONF";
	            
        
        
        }

        return packetName;
        
    }


    
    
    @Override
    public String getESCPacketName(final int type) {

        String packetName = "UNKNOWN";

        
        switch (type) {
	        case PayloadStateOper.TYPE:
	            return "STATE_OPER";
            
	        case PayloadStateStandby.TYPE:
	            return "STATE_STANDBY";
	            
	        case PayloadStateDiag.TYPE:
	            return "STATE_DIAG";
	            
	        case PayloadBootEmbeddedSoftware.TYPE:
	            return "REBOOT_DESC";
	            
	        case PayloadLoadProg.TYPE:
	            return "PROG_UPLOAD";
	            
	        case PayloadLoadSchedule.TYPE:
	            return "SCHD_UPLOAD";
	            
	        case PayloadStartSchedule.TYPE:
	            return "START_SCHEDULE";
	            
	        case PayloadStartProg.TYPE:
	            return "START_PROG";
	            
	        case PayloadAddSST.TYPE:
	            return "ADD_SST";
	            
	        case PayloadFlushSSTQueue.TYPE:
	            return "SST_FLUSH";
	            
	        case PayloadPCICmd.TYPE:
	            return "PCI_CMD";
	            
	        case PayloadLoadRestFreqList.TYPE:
	            return "LOAD_RFL";
	            
	        case PayloadCleanRestFreqList.TYPE:
	            return "RFIL_FLUSH";
	            
	        case PayloadPM.TYPE:
	            return "PM";
	            
	        case PayloadStop.TYPE:
	            return "STOP";
	            
	        case PayloadRequestConf.TYPE:
	            return "REQUEST_CONF";
	            
	        case PayloadCmdBus.TYPE:
	            return "CMD_BUS";
	            
	        case PayloadGlobalParam.TYPE:
	            return "GLOBAL_PARAM";
	            
	        case PayloadAmpSwFreqs.TYPE:
	            return "HALF_OCTAVE_FILTER";
	            
	        case PayloadAutodriftMsg.TYPE:
	            return "AUTO_DRIFT_MSG";
	            
	        case PayloadErr.TYPE:
	            return "ERR";
	            
	        // The ESC track calibration code gets the same name as the CART TRK_CAL_DATA packet,
	        // so a name alone does not tell which channel a packet came from.
	        case PayloadTrkCal.TYPE:
	            return "TRK_CAL_DATA";
        
        }

        return packetName;
        
    }

    //-----------------------------------------------------------------------------------
    
    
    @Override
    protected Payload createCARTContentAwarePayload(final Payload payload) {

        final int type = payload.getType();

        // Stays null for any code no case matches, and the caller then receives null.
        Payload contentPayload = null;
        

        switch (type) {

	        case PayloadAlive.TYPE:
	            contentPayload = new PayloadAlive(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadEventMessage.TYPE:
	            contentPayload = new PayloadEventMessage(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadErr.TYPE:
	            contentPayload = new PayloadErr(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadProgSchedCountdown.TYPE:
	            contentPayload = new PayloadProgSchedCountdown(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadDESCConfig.TYPE:
	            contentPayload = new PayloadDESCConfig(payload.getData(), payload.getLength());
	            break;
	            
	            
	        // data-producing packets: BIT_DATA, TRK_CAL_DATA, S_DATA, CEQ_DATA
	        case BRIRIRIX_Constants.BIT_DATA:
	        case BRIRIRIX_Constants.TRK_CAL_DATA:
	        case BRIRIRIX_Constants.S_DATA:
	        case BRIRIRIX_Constants.CEQ_DATA:

	        	// Data packets are not constructed here: the comm control hands out a payload
	        	// object chosen by the op code that AllProcSteps maps from the data type, and
	        	// setPayload then loads this packet's type, length and bytes into it, with false
	        	// as the last flag.
	        	contentPayload = briririxCP.getCommControl().getDataProduciblePayloads(
	        			AllProcSteps.getOpCodeByDataType( type));
        	    contentPayload.setPayload(
	                type,
	                payload.getLength(),
	                payload.getData(),
	                false);

	            break;
	            
	        case PayloadBusReply.TYPE:
	            contentPayload = new PayloadBusReply(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadPCIReply.TYPE:
	            contentPayload = new PayloadPCIReply(payload.getData(), payload.getLength());
	            break;
	            

        }

        
        // Every typed payload built here is marked as not outgoing; the null check skips unmatched
        // codes.
        if (contentPayload != null) contentPayload.setOut(false);
        
        return contentPayload;
        
        
    }



    @Override
    protected Payload createESCContentAwarePayload(final Payload payload) {

        final int type = payload.getType();

        Payload contentPayload = null;

        // Each case rebuilds the payload in its command class from the same bytes and length;
        // there is no data-producing branch on the ESC side.
        switch (type) {
	        case PayloadStateOper.TYPE:
	            contentPayload = new PayloadStateOper(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadStateStandby.TYPE:
	            contentPayload = new PayloadStateStandby(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadStateDiag.TYPE:
	            contentPayload = new PayloadStateDiag(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadBootEmbeddedSoftware.TYPE:
	            contentPayload = new PayloadBootEmbeddedSoftware(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadLoadProg.TYPE:
	            contentPayload = new PayloadLoadProg(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadLoadSchedule.TYPE:
	            contentPayload = new PayloadLoadSchedule(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadStartSchedule.TYPE:
	            contentPayload = new PayloadStartSchedule(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadStartProg.TYPE:
	            contentPayload = new PayloadStartProg(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadAddSST.TYPE:
	            contentPayload = new PayloadAddSST(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadFlushSSTQueue.TYPE:
	            contentPayload = new PayloadFlushSSTQueue(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadPCICmd.TYPE:
	            contentPayload = new PayloadPCICmd(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadLoadRestFreqList.TYPE:
	            contentPayload = new PayloadLoadRestFreqList(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadCleanRestFreqList.TYPE:
	            contentPayload = new PayloadCleanRestFreqList(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadPM.TYPE:
	            contentPayload = new PayloadPM(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadStop.TYPE:
	            contentPayload = new PayloadStop(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadRequestConf.TYPE:
	            contentPayload = new PayloadRequestConf(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadCmdBus.TYPE:
	            contentPayload = new PayloadCmdBus(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadGlobalParam.TYPE:
	            contentPayload = new PayloadGlobalParam(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadAmpSwFreqs.TYPE:
	            contentPayload = new PayloadAmpSwFreqs(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadAutodriftMsg.TYPE:
	            contentPayload = new PayloadAutodriftMsg(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadErr.TYPE:
	            contentPayload = new PayloadErr(payload.getData(), payload.getLength());
	            break;
	            
	        case PayloadTrkCal.TYPE:
	            contentPayload = new PayloadTrkCal(payload.getData(), payload.getLength());
	            break;

        }

        
        // As on the CART side, only a built payload is marked incoming, and an unmatched code
        // returns null.
        if (contentPayload != null) contentPayload.setOut(false);
 
        
        
        return contentPayload;

    }


    //-----------------------------------------------------------------------------------
    //
    //                    File naming
    //
    //-----------------------------------------------------------------------------------

    
    @Override
    public String standardIndividualDataFileNameWithoutExt( final AbstractScPreface preface) {
        // The cast holds only when the preface carries a BRIRIRIX Preface. The name is the lowercase
        // URSI code, "_", then the start time in UT with the individual pattern, with no
        // extension.
        final Preface pref = (Preface) preface.getUniPreface();
        return preface.getStation().getUrsi().toLowerCase() + "_" +
        		pref.getStartTime().toFormatUT(Const.getDateFormatIndividualPattern());
    }
    
    
    
    @Override
    public String standardIndividualDataFileName(final TimeScale startTime, final String ext) {

        // The prefix comes from standardDataFileNamePrefix, while the without-extension variant
        // takes the station from the preface instead.
        return standardDataFileName( startTime, ext,
                Const.getDateFormatIndividualPattern());
    }
    
    
    @Override
    public String standardOneDayDataFileName(final TimeScale time, final String ext) {

        return standardDataFileName( time, ext,
                Const.getDateFormatOneDayPattern());
    }
    
    @Override
    public String standardDataFileName(final TimeScale time, final String ext, final String dateFormat) {

    	String e = ext;
    	
    	// A null extension becomes empty, so the name ends right after the time; ext is appended
    	// verbatim, so a caller wanting ".txt" must pass the dot, giving prefix, "_", formatted UT
    	// time, ".txt".
    	if (e == null) e = "";
    	
        return standardDataFileNamePrefix() + "_" +
        		time.toFormatUT(dateFormat) +
        			e;
    }
    
    
    @Override
    public String standardDataFileNamePrefix() {
        // Prefix comes from the global control parameters, not from briririxCP, so both must refer to
        // the same station for names to agree.
        return Const.getCP().getStation().getUrsi().toLowerCase();
    }



    //------------------------------------------------------------------------------------
    
    
	@Override
	public IonoDataBinFormatIx getIonoDataBinFormat(final int binFormat) {
		// Lookup is by format code in the BRIRIRIX format table; what an unknown code yields is
		// decided there.
		return IonoDataBinFormat.get(binFormat);
	}

	
	
	
	
	@Override
	public IonoDataExtractorIx getIonoDataExtractor() {
		// A new extractor is returned on each call, so callers never share one instance; the
		// packer below works the same way.
		return new IonoDataExtractor();
	}
	
	@Override
	public IonoDataPackerIx getIonoDataPacker() {
		return new IonoDataPacker();
	}
	
	
	//---------------------------------------------------------------
	
	public PayloadGlobalParam getGlobalParamPayload() {
		// The cast holds only when the control parameters hold the BRIRIRIX
		// GlobalProcessingParameters; their DESC parameters become the body of a new payload.
		final GlobalProcessingParameters gpp = 
				(GlobalProcessingParameters) briririxCP.getGlobalProcessingParameters();
		return new PayloadGlobalParam( gpp.getDESCParameters());
	}
	
	
	
	
	//---------------------------------------------------------------------
	
	//   ToolTip text for tool tip of Rx gain GUI FD
	
	
	public static String getRxGainTooltips(final int rxGainIx, final UniPreface pref, final boolean desc_oper) {
		
		// An index of -1 yields no tooltip at all rather than text.
		if (rxGainIx == -1) return null;
		
		// The index is turned into the external gain value of the Rx gain descriptor and truncated
		// to int before the dB lookup.
		final int g = (int) FD_RxGain.desc.getExtValueByIndex( rxGainIx);
		
		final int nonProgrammablePartGain_dB = Const.getCP().getNonProgrammablePartRxGain_dB( pref);
		
		// The empty start value is replaced in both branches below.
		String s = "";
		
		// The detailed text appears only in DESC operation with a non-zero fixed gain; for example
		// a programmable 20 dB and a non-programmable 10 dB give a total of 30 dB in the text.
		if (desc_oper && (nonProgrammablePartGain_dB != 0)) {
			s = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>";
			
			final int programmablePartGain_dB = FD_RxGain.getGain_dB( g, true);
			
			final int g_total = programmablePartGain_dB + nonProgrammablePartGain_dB;
			
			s += "<BR><BR>" + "Total gain, <B>" + g_total + "</B>dB, is sum of two gains:<BR>" + 
			     "gain produced by <I>programmable</I> part of Rx amplifier, <B>" +
			     programmablePartGain_dB + 
			     "</B>dB<BR>" + "and,<BR>" +
			     "gain produced by <I>non-programmable</I> part of Rx amplifier, <B>" +
			     nonProgrammablePartGain_dB + 
			     "</B>dB" + "</HTML>";
			
		} else s = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>";
		
		return s;
	}
	
	
	
	//--------------------------------------------------------------------------------
	
	
	public static TxMode getTxMode(final AbstractProgram program) {
		
		// operation code 1 is sounding
		if (program.getOperationCode() == BRIRIRIX_Constants.OP_CODE_SOUNDING) {
			// The cast holds only when a program with the sounding op code is an OpSpec_Sounding.
			final OpSpec_Sounding opSpec = (OpSpec_Sounding) program; 
			if (opSpec.isRadioSilent()) {
				// Sync to a remote transmitter is checked before listen mode, so a silent program
				// with both flags counts as synced; silent with neither flag gives
				// UNKNOWN_COMBINATION.
				if (opSpec.isSyncedToRemoteTransmitter()) return TxMode.TX_DSABLED_SYNCED_TO_REMOTE_DIGI;
				else if (opSpec.isListen2EmissionsOperation()) return TxMode.TX_DISABLED_CW_LISTEN;
				else return TxMode.UNKNOWN_COMBINATION;
			} else {
				// With transmission enabled only the sync flag matters; otherwise the mode is
				// vertical.
				if (opSpec.isSyncedToRemoteTransmitter()) return TxMode.TX_ENABLED_SYNCED_TO_REMOTE_DIGI;
				else return TxMode.TX_ENABLED_VERTICAL;
			}
		} else return TxMode.NOT_SOUNDING_OPER;
	}
	
	
}
