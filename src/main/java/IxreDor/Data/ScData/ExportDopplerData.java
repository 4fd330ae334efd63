/*
 * Scans a measurement file for strong Doppler lines and writes them to a text table named after
 * the input file. export() opens the reader and output writer, then starts a background
 * science-data processor that uses this object as both producer and consumer. The processor pulls
 * raw records through getAbstractData() and returns processed DopplerFreqData through
 * putAbstractData(). The first processed record fixes the array dimensions and writes the header,
 * and every record adds its strong cells to an in-memory list. A null record calls exportFinish(),
 * which writes the list, closes both files and clears the busy flag so export() can run again.
 */
package IxreDor.Data.ScData;

import General.Distribution;
import General.ExtMath;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_s;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.CalcMpa;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.MpaCalcResult;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.Polarizations;

import edu.zenvero.ssl.utils.Formatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports strong dopplers and phases for given range and frequency
 */
public class ExportDopplerData implements DataProducer, DataConsumer
{
	public static final IxreDor_ControlPar  cp = Const.getCP();
	public static final int   OP_SOUNDING = Const.getOpCodeSounding();

	private static final String PROCESS_NAME="ExportDataProcessor_";
	/**
	 * Shared by all instances so each processor thread gets a distinct name suffix; only read and
	 * advanced under the class lock in getNextProcessorNumber().
	 */
	private static int nextProcessorNumber=0;
	
	/** Minimal unit: strong doppler 
	 */
	private static class Doppler
	{
		private final TimeScale time;
		private final double freq_kHz;
		private final Polarizations polarization;
		private final double range_km;
		private final double[] phase_deg;
		private final double dopplerLine_Hz;
		private final int dopplerLine;
		private final double mpa_dB;
		private final double amplitude_dB;
		
		Doppler(TimeScale time, double freq_kHz, Polarizations polarization,double range_km,double [] phase_deg,
				double dopplerLine_Hz, int dopplerLine, double mpa_dB, double amplitude_dB)
		{
			this.time=time;
			this.freq_kHz=freq_kHz;
			this.polarization=polarization;
			this.range_km=range_km;
			this.phase_deg=phase_deg;
			this.dopplerLine_Hz=dopplerLine_Hz;
			this.dopplerLine=dopplerLine;
			this.mpa_dB=mpa_dB;
			this.amplitude_dB=amplitude_dB;
		}
		
		public TimeScale getTime() {return time;}
		public double getFreq_kHz() {return freq_kHz;}
		public Polarizations getPolarization() {return polarization;}
		public double getRange_km() {return range_km;}
		public double [] getPhase_deg() {return phase_deg;}
		public double getDopplerLine_Hz() {return dopplerLine_Hz;}
		public int getDopplerLine() {return dopplerLine;}
		public double getMPA_dB() {return mpa_dB;}
		public double getAmplitude_dB() {return amplitude_dB;}
	}

	private synchronized static int getNextProcessorNumber()
	{
		return nextProcessorNumber++;
	}
	
	private boolean exportWriterInit=false;
	/**
	 * True from processor start until exportFinish(); export() refuses to start while it is set.
	 */
	private boolean exportIsWorking;
	
	private String filename;
	private UMSReader fr;
	/**
	 * Once set, getAbstractData() stops reading and exportFinish() skips writing the collected
	 * rows.
	 */
	private String errMsg=null;
	private String outputFilename;
	
	private UniPreface preface;
	private AbstractProgram program;
	private OpSpec_AbstractGeneralReception operation;
	private double dopplerResolution_Hz;
	private DopplerFreqData dopplerData;
	
	private double threshold_dB;
	private int numberOfPolarizations;
	private int numberOfRanges;
	private int numberOfAntennas;
	private int numberOfDopplers;
	private List<Doppler> dopplers;
	
	private BufferedWriter bw;
	
	public ExportDopplerData(double threshold_dB)
	{
		this.threshold_dB=threshold_dB;
	}
    
    
    /**
     * The method runs export process. The <code>dataProcessing</code> applies to export data process
     * 
	 * @param filename input file to export  
	 * @param dataProcessing parameters of data processing to apply 
     */
    public synchronized void export(String filename, DataProcessing dataProcessing)
    {
    	if( filename==null )
    		throw new IllegalArgumentException( "filename is null" );
    	if( dataProcessing==null )
    		throw new IllegalArgumentException( "dataProcessing is null" );
    	this.filename=filename;
    	if( exportIsWorking )
    	{
    		Util.showError( "Attempt to run export on "+getClass().getName()+
       				" instance while previous export is in progress" );
    		return;
    	}
    	
    	initContent();
    	this.fr=null;
    	this.bw=null;
    	this.exportWriterInit=false;
    	this.errMsg=null;
    	this.dopplers=new ArrayList<Doppler>();
    	
   		if( !exportReaderInit() )
   		{
   			exportFinish();
   			return;
   		}
   		
   		startProcessor( dataProcessing );
    }

    protected void initContent()
    {
    }
    
	/**
	 * Needs fr already open. Doppler resolution is the inverse of the coherent integration time,
	 * so a 10 s CIT gives 0.1 Hz per line. The processor gets a clone of the offline global
	 * parameters, so changes made for this run stay out of the shared settings.
	 */
	private boolean startProcessor( DataProcessing dataProcessing )
	{
		UniPreface preface=fr.getPreface().getUniPreface();
		AbstractProgram program=preface.getProgram();
		operation=(OpSpec_AbstractGeneralReception)program.getOperation();
		operation.estimateTimes();
		dopplerResolution_Hz=1/operation.getCIT(U_s.get());
		ScienceDataProcessor processor=
			AppSpecificForge.getScienceDataProcessor(program.getOperationCode(),this,this);
		processor.setName(PROCESS_NAME+getNextProcessorNumber());
		processor.setPriority(2);
		GenGlobalProcessingParameters globalParams=
			(GenGlobalProcessingParameters)cp.getClnCP().getOfflineGlobalProcessingParameters().clone();
		preface.setGlobalParamsForOffline(globalParams);
	    MeasWriterParams writerParams=cp.getClnCP().getMeasWriterParams();
		MessageForDataProcessor msg=
	    	new MessageForDataProcessor(fr.getProgram(),dataProcessing,
	    			preface.getAppliedProcSteps(),
	    			false,globalParams,writerParams,true);
		processor.setDataProcessing(msg);
		processor.setDataProductCallerForcibleRule(2);

		processor.acceptNewDataProcessing();
		// Set before start() so a record returned on the processor thread sees the export as
		// running.
		exportIsWorking=true;
		processor.start();
		return true;
	}
	
	@Override
	public Object getAbstractData() throws InterruptedException
	{
		// Once an error is recorded, no further records are read from the file.
		if( errMsg!=null )
			return null;
		
		return fr.readNext();
	}

	/**
	 * Called by the processor thread for each processed record and once with null at the end.
	 */
	@Override
	public boolean putAbstractData(Object data, boolean processingChanged) throws InterruptedException
	{
		try
		{
			if( data!=null )
			{
				dopplerData=(DopplerFreqData)data;
				if( !exportWriterInit )
				{
					// Runs only for the first record, whose dimensions are then used for all later
					// records.
					exportWriterInit();
					exportWriterInit=true;

					errMsg=printHeader();
					if( errMsg!=null )
						return true;
				}
				extractStrongDopplers();
			}
			else
			{
				exportFinish();	
			}
		}
		catch( Exception e )
		{
			// Any failure is recorded before exportFinish() so the rows are not written, then
			// rethrown as InterruptedException for the processor thread.
			errMsg=e.toString();
			exportFinish();
			Util.printThreadStackTrace( e );
			throw new InterruptedException( e.getMessage() );
		}
		
		return true;
	}
	
	private boolean exportReaderInit()
	{
		{
			errMsg=openFile(filename);
			if( errMsg!=null )
				return false;
		}
		
 		errMsg=createWriter();
 		if( errMsg!=null )
			return false;
		
		return true;	
	}
	
	private void exportWriterInit()
	{
		numberOfPolarizations=dopplerData.getNumberOfPolarizations();
		numberOfAntennas=dopplerData.getNumberOfAntennas();
		numberOfRanges=dopplerData.getNumberOfRanges();
		numberOfDopplers=dopplerData.getNumberOfDopplers();
		// Replaces the list made in export(); the capacity of 1000 only reduces regrowth.
		dopplers=new ArrayList<Doppler>(1000);
	}

	/**
	 * Runs once per export, either on the null end record, on an exception, or when opening fails.
	 * The rows are written only if no error was recorded. errMsg is cleared at the end so the next
	 * export starts clean.
	 */
	private synchronized void exportFinish()
	{
		if( errMsg==null )
			errMsg=printDopplerData();
		
		if( errMsg!=null )
			Util.showError( errMsg );
		
		if( fr!=null )
		{
			fr.close();
			fr=null;
		}
		
		if( bw!=null )
		{
			try
			{
				bw.close();
			}
			catch( IOException e )
			{
				Util.showError( e.toString() );
			}
			bw=null;
		}

		if( errMsg==null )
			Util.showMsg( "Exported strong dopplers of data measurement: "+this.outputFilename );
		errMsg=null;
		exportIsWorking=false;
	}
	
	/**
	 * Record time is the record start time plus its offset in milliseconds. Each record gets a new
	 * CalcMpa, so the MPA is estimated per polarization and range from that record's data alone.
	 */
	private void extractStrongDopplers()
	{
		CalcMpa calclMpa=new CalcMpa(93,-80,30);
		TimeScale time=new TimeScale(dopplerData.getStartTime().getTimeInMilliSeconds()+
				dopplerData.getTimeOffset_ms());
		double freq_kHz=dopplerData.getAppliedFreq(U_kHz.get());
		for( int polInd=0; polInd<numberOfPolarizations; polInd++ )
		{
			Polarizations polarization=dopplerData.getPolarization();
			// With two polarizations, index 0 is O and index 1 is X; otherwise the record's own
			// polarization is used.
			if( numberOfPolarizations==2 )
			{
				if( polInd==0 )
					polarization=Polarizations.POL_O;
				else
					polarization=Polarizations.POL_X;
			}
		
			for( int rangeInd=0; rangeInd<numberOfRanges; rangeInd++ )
			{
				MpaCalcResult mpaCalcResult=calclMpa.runAmpPhase(dopplerData.amp_ph[polInd][rangeInd]);
				double range_km=((FreqGroupHeader)dopplerData.getGroupHeader()).getRangeByIndex(rangeInd,U_km.get());
				// Ranges whose MPA estimate is not accepted produce no rows.
				if( mpaCalcResult.isDataAccepted() )
				{
					double mpa=mpaCalcResult.getMpa_dB();

					// amp_ph interleaves amplitude and phase per Doppler line, so k=2*dopInd holds
					// the amplitude and k+1 holds the phase.
					for( int dopInd=0, k=0; dopInd<numberOfDopplers; dopInd++,k+=2 )
					{
						double amplitude_dB=0;
						for( int antInd=0; antInd<numberOfAntennas; antInd++ )
						{
							double amp_dB=ExtMath.linToDb(dopplerData.amp_ph[polInd][rangeInd][antInd][k]);
							amplitude_dB+=amp_dB;
						}
						// The average is taken in dB across antennas, not in linear power.
						amplitude_dB/=numberOfAntennas;
						
						// For example, an MPA of 20 dB and a threshold_dB of 6 keep only cells
						// whose average is at least 26 dB.
						if( amplitude_dB>=mpa+threshold_dB )
						{
							double [] phase_deg=new double[numberOfAntennas];
							for( int antInd=0; antInd<numberOfAntennas; antInd++ )
								phase_deg[antInd]=dopplerData.amp_ph[polInd][rangeInd][antInd][k+1];
							// Centres the line grid on zero: with 8 lines, dopInd 0 gives -3.5
							// resolution steps and dopInd 7 gives +3.5.
							double doppler_Hz=(dopInd+1-numberOfDopplers/2-0.5)*dopplerResolution_Hz;
							// Doppler numbers: -k, ..., -2, -1, +1, +2, .., +k
							int doppler_ln=dopInd-numberOfDopplers/2;
							// Skips zero, so with 8 lines dopInd 0..3 become -4..-1 and dopInd
							// 4..7 become +1..+4.
							if( doppler_ln>=0 )
								doppler_ln++;
							Doppler doppler=new Doppler(time,freq_kHz,polarization,range_km,phase_deg,doppler_Hz,doppler_ln,
									mpa,amplitude_dB);
							dopplers.add(doppler);
						}							
					}
				}
			}
		}
	}
	
	private String printHeader()
	{
		String errMsg=null;
		
		// The time column width is the length of a current-time timestamp, which fixes the column
		// alignment between header and rows.
		int timeColWidth=new TimeScale().toTimestamp().length();
		try
		{
			bw.write(";Station "+preface.getStation().getUrsi()+"\n");
			bw.write(";Start Time "+dopplerData.getStartTime().toTimestamp()+"\n");
			bw.write(";Processing parameter theshold_db is "+threshold_dB+"\n");
			bw.write(";Note: measured phases are given in degrees, they are >= 0 and < 360\n");
			bw.write(";\n");
			bw.write(";\n");

			// The leading ';' marks header lines; row timestamps are padded to timeColWidth+1 to
			// match.
			bw.write(";"+Formatter.padLeft( "Time",timeColWidth ) );
			bw.write(Formatter.padLeft( "Freq_kHz",9));
			bw.write(Formatter.padLeft( "Pol",4));
			bw.write(Formatter.padLeft( "Range_km",9));
			for( int i=0; i<numberOfAntennas; i++ )
				bw.write(Formatter.padLeft( "Phase"+(i+1),7));        		
			bw.write(Formatter.padLeft( "Dop_Hz",7));
			bw.write(Formatter.padLeft( "Dop_ln",7));
			bw.write(Formatter.padLeft( "MPA_dB",7));
			// The SNR column is printed as amplitude minus MPA in dB.
			bw.write(Formatter.padLeft( "SNR_dB",7));
			bw.write(Formatter.padLeft( "Amp_dB",7));
			bw.write("\n");
		}
		catch( IOException e )
		{
			errMsg=e.toString();
		}
		
		return errMsg;		
	}
	
	private String printDopplerData()
	{
		String errMsg=null;

		int timeColWidth=new TimeScale().toTimestamp().length();
		try
		{
			for( Doppler doppler: dopplers )
			{
				bw.write(Formatter.padLeft(doppler.getTime().toTimestamp(),timeColWidth+1));
				bw.write(Formatter.format("%9d", (int)doppler.getFreq_kHz()));
				bw.write(Formatter.padLeft(doppler.getPolarization().toString(),4));
				bw.write(Formatter.format("%9.1f",doppler.getRange_km()));
				for( int i=0; i<numberOfAntennas; i++ )
	        		bw.write(Formatter.format("%7.1f",doppler.getPhase_deg()[i]));        		
				bw.write(Formatter.format("%7.2f",doppler.getDopplerLine_Hz()));
				bw.write(Formatter.format("%7d",doppler.getDopplerLine()));
				bw.write(Formatter.format("%7.1f",doppler.getMPA_dB()));
				bw.write(Formatter.format("%7.1f",doppler.getAmplitude_dB()-doppler.getMPA_dB()));
				bw.write(Formatter.format("%7.1f",doppler.getAmplitude_dB()));
				bw.write("\n");
				
			}
			
			// Written when the run found no rows, so an empty result is shown in the file rather
			// than a header alone.
			if( dopplers.size()==0 )
				bw.write(";No dopplers were found for given threshold_dB, "+threshold_dB+"\n");
		}
		catch( IOException e )
		{
			errMsg=e.toString();
		}
		
		return errMsg;
	}
	
	/**
	 * Leaves fr open even when the checks fail; exportFinish() closes it. Accepts only
	 * general-reception operations whose preface marks the data as Doppler data.
	 */
	private String openFile(String filename)
	{
		String errMsg=null;

    	try
		{
    		fr=new UMSReader(filename);
			preface=fr.getPreface().getUniPreface();
			program=fr.getProgram();
			if( !(program.getOperation() instanceof OpSpec_AbstractGeneralReception) )
				errMsg="ExportDopplerData.openFile(): illegal class of operation "+program.getOperation().getClass().getName();
			else
			{
				if( !preface.isDopplerData() )
					errMsg="ExportDopplerData.openFile(): not Time Domain data";
			}
		}
		catch( IOException e )
		{
			errMsg="ExportDoppplerData.openFile(): "+e.toString();
		}
		catch( IllegalDataFieldException e )
		{
			errMsg="ExportDopplerData.openFile(): "+e.toString();
		}
		
		return errMsg;
	}

	private String createWriter()
	{
		String errMsg=null;
		// The output goes to the input's base name plus a fixed suffix, for example "rec.ums"
		// becomes "rec_strongDopplers.txt".
		outputFilename=FileRW.getFileNameOnly(filename)+"_strongDopplers.txt";
       	// The class lock keeps the delete of an existing file and the creation of the new writer
       	// together when several instances export at once.
       	synchronized( ExportDopplerData.class )
       	{
       		File file=new File(outputFilename);
       		if( file.exists() )
       			if( !file.delete() )
       				return "Can not delete file "+outputFilename;
    		try
    		{
    			bw=new BufferedWriter(new FileWriter(outputFilename),20000);
    		} 	   
       		catch( IOException e )
    		{
       			errMsg=e.toString();
    		}
    		return errMsg;
       	}
	}
		
	@SuppressWarnings("unused")
	private double getSinalEnergy( double [][] data, int antNumber )
	{
		double [] magData=new double[numberOfRanges];
		int qty=2*numberOfRanges;
		int k=0;
		for( int i=0; i<qty; i+=2 )
			magData[k++]=ExtMath.linToDb(data[antNumber][i]);				
		double mostProbableAmp_dB=getMostProbableAmp(magData);
		double threshold=20;
		double signalEnergy=0; 
		for( int i=0; i<numberOfRanges; i++ )
		{
			if( magData[i]>mostProbableAmp_dB+threshold )
				signalEnergy+=magData[i];
		}
		return ExtMath.dbToLin(signalEnergy);
	}
	
	/**
	 * Returns the mode that Distribution computes for the given dB values.
	 */
	private double getMostProbableAmp( double [] data )
	{
		Distribution distribution=new Distribution();
		distribution.calculate(data);
		return distribution.mode;
	}
}
