package BRIRIRIX.Data.ScData.Preface;

import BRIRIRIX.Control.CommonGlobalProcessingParamNames;
import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.HkData.F_TxCardVersion;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.Time.Timestamp;

import CyvaVo.BadUddException;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.StationLocation;
import CyvaVo.SystemSpecs;
import CyvaVo.SystemSpecsHist;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.Observation;
import General.Quantities.U_deg;
import General.Quantities.U_m;
import General.Quantities.U_ms;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ArrayOfBytes;
import IxreDor.Data.FA_AppliedProcSteps;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.F_NumberOfAppliedProcSteps;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.GlobalParams;
import IxreDor.Data.ProField;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.Data.ScData.FD_MeasRuntime;
import IxreDor.Data.ScData.F_MeasRuntime;
import IxreDor.Data.ScData.Preface.F_ESCProcSteps;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.ScienceDataOperator;
import IxreDor.Data.Upgradeable;
import IxreDor.UnitsConverter;
import IxreDor.constants.Polarizations;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *<p> Preface of data blocks </p>
 **/

public class Preface extends UniPreface {

//  Global static fields:
    /**
     * Mnemonic of this structure.
     */
    public final static String MNEMONIC =                                 "PRF";      // constant string

    /**
     * Name of this structure.
     */
    public final static String NAME =                 "Preface of Data Header";


    public final static int LAST_VERSION = BRIRIRIX_Constants.PREFACE_VERSIONS[BRIRIRIX_Constants.PREFACE_VERSIONS.length - 1];

    /**
     * If true, global processing parameters are maintained in Preface along with observation parameters.
     */
    private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

    public final static int NUMBER_OF_CONSISTENCY_ERRORS = 0;

    public final static String[] errConsistencies = new String[ NUMBER_OF_CONSISTENCY_ERRORS ];

    /** Client Preface. It is necessary for getMinLength()/getMaxLength() - see below. */
    private static Preface prf = new Preface();


// Transient fields

    /**
     * Twin frequency offset code calculated from OpSpec params and Chip Freq.
     */
    private transient int selectedTwinFreqsCode;


    /**
     * Twin frequency offset, in Hz, calculated from OpSpec params and Chip Freq.
     */
    private transient int twinFreqOffset_Hz;


    /**
     * Number of Pulses Per Code Integration calculated from OpSpec params (sum over all codes).
     */
    private transient int numberOfPulsesPerCIT;

    /**
     * The creator.
     * @param      fake       fake indicator.
     * @param    startTime    start measurement time.
     * @param schedNumber     identifier of schedule applied.
     * @param  progNumber     program number.
     * @param      program    sounding program.
     * @param appliedSteps    array of all applied data processing steps only (see PsCode)
     *                        except those ended with "_ESC" or "_SV_CHIP" step.
     * @param numberOfStepsAppInESC
     *                        number of applied data processing steps that ended with "_ESC".
     * @param      gp         global processing parameters.
     * @exception IllegalArgumentException
     */
    public Preface( boolean fake, TimeScale startTime, int schedNumber, int progNumber, AbstractProgram program, int[] appliedSteps, int numberOfStepsAppInESC,
                    GenGlobalProcessingParameters gp)
    {
      // The order of the following steps matters. Fields must exist before the puts, and the
      // applied steps must be stored before setProcessingParams reads them.
      super( MNEMONIC, NAME, fake, startTime, schedNumber, progNumber, program );

      if( gp == null ) throw new IllegalArgumentException("gp is null");

      // A fake preface gets version "0" and skips the DESC lookup through the control parameters.
      if( fake )  putDESCVersionStr( "0" );
      else        putDESCVersionStr( ((BRIRIRIX_ControlPar) Const.<Station>getCP()).getBRIRIRIX().getDESCVersion() );

      putBRIRIRIXVersionStr( Const.getApplicationVersion() );

      // Tx card version as in params
      putTxCardRevisionCode(((GlobalProcessingParameters) Const.getCP().getGlobalProcessingParameters()).getTxRevision());

      putAppliedProcSteps( appliedSteps );
      putNumberOfDESCProcSteps( numberOfStepsAppInESC );

      if( MAINTAIN_PROC_PARAMS_IN_PREFACE )  setProcessingParams( gp );

      // Only real prefaces are range-checked. Fake ones may hold placeholder values.
      if( !fake ) {
        String err = check();
        if( err != null ) throw new IllegalArgumentException( err );
      } //if( !fake )

      // Byte offsets are recomputed after all fields are filled, because variable-length fields
      // change them.
      calcOffset();
    }

    /**
     * Creates a preface with default field values; Tx revision is taken from global processing parameters.
     */
    public Preface() {
        super( MNEMONIC, NAME );
        setFields();
        // Zero runtime and zero DESC steps are the defaults until a program is put.
        putRuntime( (long) 0 );
        putNumberOfDESCProcSteps( 0 );
        putDESCVersionStr( ((BRIRIRIX_ControlPar) Const.<Station>getCP()).getBRIRIRIX().getDESCVersion() );
        putBRIRIRIXVersionStr( Const.getApplicationVersion() );
        putTxCardRevisionCode(((GlobalProcessingParameters) Const.getCP().getGlobalProcessingParameters()).getTxRevision());
        calcOffset();
    }


    /**
     * Fills station-related parameters from the station set in control parameters,
     * or with fake values for a fake preface.
     * @param startTime measurement start time.
     */
    public void putStationRelatedPar( TimeScale startTime ) {
      Station station = ((BRIRIRIX_ControlPar) Const.<Station>getCP()).getStation();
      if( station != null )  fillStationRelatedPar( station, startTime );
      else {
        if( !fake )   throw new NullPointerException( Const.getStationIsNotSetMsg() );
        fillFakeStationRelatedPar();
      } //if( station != null )
      stationFromPreface = null;
    }

    /**
     * Includes fields of Preface into the bufBlockHeader array of fields.
     */
    protected void setFields() {
        // SCIENCE RUN DATA BLOCK HEADER:
        add( new F_SID() );                     // Station ID
        add( new Timestamp() );                 // START Time
        add( new F_MeasRuntime() );             // Measurement Estimated RunTime

        // STATION LOCATION PARAMETERS:
        // 1. Latitude
        add( new F_Latitude() );

        // 2. Longitude
        add( new F_Longitude() );

        // 3. URSI station abbreviation
        add( new FS_URSI() );

        // 4. Station name
        add( new FS_StationName() );

        // 5. Antenna configuration.
        add( new AntConf() );

        // 6. Equipment;
        add( new FS_Equipment() );

        // 7. DESC Version
        add( new F_DESCVersion() );

        // 8. BRIRIRIX Version
        add( new F_BRIRIRIXVersion() );

        // 8a. TX card version
        add( new F_TxCardVersion() );

        // 9. Schedule number
        add( new F_ScheduleNumber() );
        // 10. Program number
        add( new F_ProgramNumber() );
        // 11. Number of Applied Data Processing Steps
        add( new F_NumberOfAppliedProcSteps() );
        // 12. Applied Data Processing Steps
        add( new FA_AppliedProcSteps() );
        // 13. Number of Applied Data Processing Steps in DESC
        add( new F_ESCProcSteps() );
        // 14. Program
        add( new SEVProgram() );
        // The fields added above come first, so they form the short preface up to and including
        // the program.
        addFields();

        // APS is a variable-length array whose element count is held in NAPS, so
        // putAppliedProcSteps has to keep the two consistent.
        setArrayType("APS", "NAPS");
    }

    /**
     * Converts Version 1 of data structure representation ({@link PrefaceV1})
     * to the last one.
     * @param      previousData  previous version of data.
     * @return     upgraded data.
     * @exception IllegalArgumentException  if previousData is wrong or not consistent (too simple check).
     */
    public Upgradeable upgradeFromPreviousVersion( Upgradeable previousData )
    {
      // Check input structure
      if( previousData == null )
        throw new IllegalArgumentException("previousData == null");
      // An exact class match is required; subclasses of PrefaceV1 are rejected.
      if( previousData.getClass() != PrefaceV1.class )
        throw new IllegalArgumentException(
         "previousData has to be instance of " + PrefaceV1.class.getName() +
         ", but is " + previousData.getClass().getName()
        );

      // Set a new structure up
      put( "TX_VERSION", TxCardVersion.VER_REV_C2.getCode() );

      FieldStruct pref = (FieldStruct)previousData;
      ProField[] proFields = pref.getProFields();
      int size = pref.getSize();
      for( int i=0; i < size; i++ ){
        ProField proField = proFields[i];
        if( !proField.getMnemonic().equals( "TX_VERSION" ) )
          put( proField.getMnemonic(), proField.get() );
      }
      String err = check();
      if( err != null ) throw new IllegalArgumentException( err );
      calcOffset();

      return( this );
    }

    /**
     * Deep copy.
     */
    public Preface clone() {
      // Cloning a fake preface is refused.
      if( fake )  throw new RuntimeException("attempt to clone faked preface");
      return (Preface) super.clone();
    }

    /**
     * Shallow copy, except ARR_STEP_PARAMS, APS, NAPS
     */
    public UniPreface shallowClone() {
      // These three fields are deep-copied and the rest are shared, so changing them on a clone
      // does not affect the original.
      return (UniPreface) shallowClone( new String[] {"NAPS", "APS", "ARR_STEP_PARAMS"} );
    }


    /**
     * Packs short Preface (up to Program field) to given <code>byte</code> array.
     * @param bytes     <code>byte</code> destination array.
     * @param byteOffset offset in <code>bytes</code> at which short Preface will start.
     * @exception IllegalDataFieldException
     */
    public void packShortPreface( byte[] bytes, int byteOffset ) throws IllegalDataFieldException {
      // Packing stops at the Program field, including it, with no bit offset.
      packNotBeyondOf( SEVProgram.class, true, bytes, byteOffset, 0 );
    }

    /**
     * Extracts short Preface (up to Program field) from given <code>byte</code> array.
     * @param  bytes     <code>byte</code> source array.
     * @param  byteOffset offset in <code>bytes</code> at which short Preface starts.
     * @return error message string or null on successful operation.
     * @exception IllegalDataFieldException
     */
    public String extractShortPreface( byte[] bytes, int byteOffset ) throws IllegalDataFieldException {
      String err = extractNotBeyondOf( SEVProgram.class, true, bytes, byteOffset, 0 );
      if( err != null )  return err;
      return null;
    }

    /**
     * Returns number of bits per ESC sample for DPS4-S/D Digisondes.
     *
     * @return number of bits per ESC sample.
     */
    public int getNumberOfBitsPerESCSample()
    {
      int bitsPerESCSample;

      DigisondeModel digisondeModel = DigisondeModel.get( getEquipment().trim() );
      // DPS-4D uses 16-bit ESC samples. DPS-4S and any unrecognised or unknown equipment use 12
      // bits.
      if( digisondeModel == DigisondeModel.DPS_4S ) bitsPerESCSample = 12;
      else if( digisondeModel == DigisondeModel.DPS_4D ) bitsPerESCSample = 16;
      else bitsPerESCSample = 12;

      return bitsPerESCSample;
    }

    //Time elapsed before trying to read station again after absence of .udd file, sec.
    private static final int NUMBER_OF_SECS_BETWEEN_CHECK_UDD = 60;

    /**
     * Reads station description from the UDD file, or takes it from the preface
     * if the UDD file cannot be read.
     * @return AbstractStation object.
     */

    // failures of UDD reading are remembered to prevent repetitive read attempts
    private static boolean uddDirNotFound = false;
    private static TimeScale lastTimeUDDDirNotFound;
    private static List<Integer> badSIDs = new ArrayList<>();
    private static List<TimeScale> lastTimeUDDNotFound = new ArrayList<>();
    private static final Object syncReadStation = new Object();

    public AbstractStation getStation() {
      int sid = getSID();
      // Fake prefaces and SID 0 never touch the UDD file. They use the station built from the
      // preface fields.
      if( fake || sid == 0 )  return getStationFromPreface();

      boolean tryToReadUDD = true;
      int badSidIndex = -1;
      TimeScale now = new TimeScale();
      Station st = null;

      // All UDD-failure bookkeeping is static and shared between prefaces. The lists badSIDs and
      // lastTimeUDDNotFound are parallel and must be changed together under this lock.
      synchronized(syncReadStation) {
        if( uddDirNotFound ) {
          // After a missing-directory failure, all rereads are suppressed for
          // NUMBER_OF_SECS_BETWEEN_CHECK_UDD seconds, and the preface station is used instead.
          if( now.diffWholeIn( 13, lastTimeUDDDirNotFound ) < NUMBER_OF_SECS_BETWEEN_CHECK_UDD )
            tryToReadUDD = false;
        } else {
          if( badSIDs != null  ) {
            badSidIndex = badSIDs.indexOf( sid ); 
            // The two lists share indexes, so the retry time for a SID is read at the same index
            // the SID was found at.
            if( badSidIndex >= 0 && now.diffWholeIn(13, lastTimeUDDNotFound.get(badSidIndex)) < NUMBER_OF_SECS_BETWEEN_CHECK_UDD ) 
              tryToReadUDD = false;   // .udd file absent
          }
        }

        if( tryToReadUDD ) {
          try {
            st = Station.getStationFromUDD( sid );
            if( uddDirNotFound ) {
              // if .udd file is readed successfully UDD dir contents is OK
              uddDirNotFound = false;
            } else {
              // A successful read of a SID that previously failed removes its entries from both
              // lists at the same index.
              if( badSidIndex >= 0 ) {
                badSIDs.remove(badSidIndex);
                lastTimeUDDNotFound.remove(badSidIndex);
              }   
            }  
          } catch( BadUddException e )  {
            String errS = e.toString();
            boolean notFoundPath = (errS.indexOf( CANNOT_FIND_PATH ) >= 0); // cannot find the path specified
            if( notFoundPath ) {
              // Only the first missing-directory failure records a time and warns. The per-SID
              // lists are cleared because directory absence supersedes per-file failures.
              if( !uddDirNotFound )	{
                uddDirNotFound =  true;
                lastTimeUDDDirNotFound = now;
                badSIDs.clear();//clear list
                lastTimeUDDNotFound.clear();
	            Util.showWarn( errS );
	            Util.showWarn( "Can not find UDD-dir, - take station from preface" );
              }
	        } else if( badSidIndex < 0 ) {
              boolean notFoundFile = (errS.indexOf( CANNOT_FIND_FILE ) >= 0); // cannot find the file specified
              badSIDs.add(sid);
              lastTimeUDDNotFound.add(now);
              Util.showWarn( errS );
              Util.showWarn( (notFoundFile?"Can not find UDD-file, - t":"T") + "ake station from preface" );
            } else {
              lastTimeUDDNotFound.set(badSidIndex, now);
            }
          }
        }
      }
      if( st != null )  return st;
      else  return getStationFromPreface();
    }

    private static final String CANNOT_FIND_PATH = "cannot find the path specified";
    private static final String CANNOT_FIND_FILE = "cannot find the file specified";


    /**
     * Prepares Station - a class containing all the necessary information about measurement place.
     * @return Station object.
     */
    private transient Station stationFromPreface;
    public Station getStationFromPreface() {
      // The station built from preface fields is cached. putStationRelatedPar clears the cache
      // whenever those fields are refilled.
      if( stationFromPreface != null )  return stationFromPreface;

      StationLocation location = new StationLocation(
        getURSI(),getStationName(),getLatitude( U_deg.get() ),getLongitude( U_deg.get() )
      );

      AntConf antConf = getAntConf();
      int numberOfAntennas = antConf.getNumberOfAntennas();
      double[][] antCoords = antConf.getAntCoords( U_m.get() );
      double[] antX = new double[numberOfAntennas];
      double[] antY = new double[numberOfAntennas];
      double[] antZ = new double[numberOfAntennas];
      // Only the first numberOfAntennas coordinate rows are copied, as x, y and z per antenna.
      for( int i = 0; i< numberOfAntennas; i++ ){
        antX[i] = antCoords[i][0];
        antY[i] = antCoords[i][1];
        antZ[i] = antCoords[i][2];
      }

      SystemSpecs systemSpecs = new SystemSpecs(
        getModelCode(),
        antConf.getLayout(), antConf.getDeviation(U_deg.get()),
        antConf.getMaxDistance( U_m.get() ), antConf.getXAxisDeclination_deg(),
        antX, antY, antZ,
        3, 1
      );

      // A single-entry history whose validity starts at this preface's start time.
      SystemSpecsHist systemHist = 
        new SystemSpecsHist(
          new SystemSpecs[] {
            systemSpecs
          },
          new TimeScale[] {
            getStartTime()
          }
        );

      stationFromPreface = new Station( getSID(), location, systemHist, null );
      return stationFromPreface;
    }


    /**
     * Always throws, because there are no previous versions of the structure.
     * @param previousUniPreface not used.
     * @return  never returns.
     */
     public UniPreface upgradeFromPreviousVersion( UniPreface previousUniPreface ){
       throw new RuntimeException("illegal call: this is the first version of Preface");
     }

     /**
      * Extracts part of Preface that does not go beyond of Program from given <code>byte</code> array.
      * @param  bytes      <code>byte</code> array.
      * @param  byteOffset offset in <code>bytes</code>.
      * @param  bitOffset  offset in byte.
      * @return error message string or null on successful operation.
      * @exception IllegalDataFieldException
      */
     public String extractNotBeyondOfProgram( byte[] bytes, int byteOffset, int bitOffset ) throws IllegalDataFieldException {
       return extractNotBeyondOf( SEVProgram.class, true, bytes, byteOffset, bitOffset );
     }

    /**
     * Returns Rx card revision number.
     * @return Rx revision number.
     */
     public int getRxRevision() {
       String strRev = null;
       if( !isShortenedPreface() ) {
         strRev = ((GlobalParams) getProField( "GLOBAL_PARAMS" ) ).getParam( "RxRevision" );
       }
         
       if( strRev != null )
         return Integer.parseInt( strRev.trim() );
       // Revision 2 is returned when the preface is shortened or RxRevision is not present in the
       // global parameters.
       return 2;
     }


   /**
     * Returns 'true' if data processing step was not applied to the data for the given parameter.
     * @param paramName parameter name.
     * @param procStepIdent  data processing step identifier in DESC.
     * @return 'true' if data processing step was not applied to the data.
     */
    protected boolean isNotApplied(String paramName, int procStepIdent) {
      // Only step identifier 5 can report a parameter as not applied. Every other step always
      // counts as applied.
      if( procStepIdent != 5 )  return false;
      ProField op = getOperation();
      if( ! (op instanceof OpSpec_Sounding) )  return false;

      // format related Ionosphere parameters are not applied to data
      // if all antennas are enabled
      if (((OpSpec_Sounding)op).isAllAntennasEnabled() &&
          CommonGlobalProcessingParamNames.isFormatRelatedIonoParameter( paramName ))
        return true;
      return false;
    }    // isNotApplied


/* Statics: */
    /**
     * Gets the minimal possible length of the structure in bytes.
     * @return minimal length.
     */
    public static int  getMinLength() {  return( prf.getMinRoundUpBytesLength() ); }

    /**
     * Gets the maximal possible length of the structure in bytes.
     * @return maximal length.
     */
    public static int  getMaxLength() {  return( prf.getMaxRoundUpBytesLength() ); }


// non-Static methods:

    /**
     * Calculates maximal possible byte length of Preface up to Program field.
     * @return maximal length in bytes.
     */
    public int  getMaxLengthNotBeyondOfProgram() {  return( getMaxLengthNotBeyondOf( SEVProgram.class, true ) ); }

    /**
     * Gets the Station Identifier (SID).
     * @return station ID.
     */
    public int getSID() { return((int) longValue( "SID" )); }

    /**
     * Gets the start measurement time.
     */
    public TimeScale getStartTime() {
      return( ((Timestamp) getProField( "TS" )).getTimeScale() );
    }


    /**
     * Returns estimated measurement runtime, in field units.
     * @return estimated measurement runtime, in field units.
     */
    public long getRuntime() { return longValue( "M_RUNTIME" ); }

    /**
     * Returns estimated measurement runtime.
     * @param units  units in which estimated measurement runtime is returned.
     * @return estimated measurement runtime, in 'units'.
     */
    public double getRuntime( Units units ) { return( FD_MeasRuntime.desc.getExtUnits().qy(  getRuntime() ).get( units) ); }

    /**
     * Returns station latitude in field units.
     * @return station latitude in field units.
     */
    public int getLatitude() { return((int) longValue( "LAT" )); }

    /**
     * Returns station latitude in given units.
     * @param units  units in which station latitude is returned.
     * @return station latitude in given units.
     */
    public double getLatitude( Units units ) {
      // The stored integer is in fractions of a degree, and dividing by UNITS_PER_DEGREE converts
      // it to degrees before the unit conversion.
      return( U_deg.get().qy(
       ((double) getLatitude()) / FD_Latitude.UNITS_PER_DEGREE
      ).get( units ));
    }

    /**
     * Returns station longitude in field units.
     * @return station longitude in field units.
     */
    public int getLongitude() { return((int) longValue( "LON" )); }

    /**
     * Returns station longitude in given units.
     * @param units  units in which station longitude is returned.
     * @return station longitude in given units.
     */
    public double getLongitude( Units units ) {
      return( U_deg.get().qy( ((double) getLongitude() ) / FD_Longitude.UNITS_PER_DEGREE ).get( units ));
    }

    /**
     * Reads URSI station abbreviation from the corresponding field.
     * @return URSI station abbreviation.
     */
    public String getURSI() { return(((ArrayOfBytes) getProField( "URSI" )).strValue()); }

    /**
     * Getting station name.
     * @return station name.
     */
    public String getStationName() { return(((ArrayOfBytes) getProField( "STN" )).strValue()); }

    /**
     * Returns antenna configuration structure.
     * @return antenna configuration structure.
     */
    public AntConf getAntConf() { return( (AntConf) getProField( "ANT_CONF" ) ); }

    /**
     * Getting text with Equipment description.
     * @return equipment description.
     */
    public String getEquipment() { return(((ArrayOfBytes) getProField( "EQUIP" )).strValue()); }

    /**
     * Returns 'true' if the equipment is DPS-4D.
     * @return 'true' for DPS-4D equipment.
     */
    public boolean getDigitalEnabled() {
      if( DigisondeModel.get( getEquipment().trim() ) == DigisondeModel.DPS_4D )
       return( true );
      return false;
    }

    /**
     * Returns Digisonde model code.
     * @return Digisonde model code.
     */
    public int getModelCode() {
      DigisondeModel model = DigisondeModel.get( getEquipment().trim() );
      return( model != null? model.getCode() : DigisondeModel.UNKNOWN.getCode() );
    }

    /**
     * Returns DESC Version field.
     */
    public F_AppVersion getDESCVersion() {
      return( (F_AppVersion) getProField( "DESC_VER" ) );
    }

    /**
     * Returns DESC Version string.
     */
    public String getDESCVersionStr() {
      return( getDESCVersion().getVersion() );
    }

    /**
     * Returns BRIRIRIX Version field.
     */
    public F_AppVersion getBRIRIRIXVersion() {
      return( (F_AppVersion) getProField( "BRIRIRIX_VER" ) );
    }

    /**
     * Returns TX Card version.
     * NOTE: it is the same as getTxCardVersionNumber() but return _value_
     * instead of code.
     */
    public TxCardVersion  getTxCardVersion() {
      return( TxCardVersion.get( Math.abs( getTxCardVersionNumber() ) ) );
    }

    /**
     * Returns TX Card version code.
     * NOTE: it is the same as getTxCardVersion() but return _code_ instead of value.
     */
    public int getTxCardVersionNumber() {
       // An original version of 0 means the object was created here rather than read in, so it is
       // treated as the latest layout.
       int ver = getOriginalVersion();
       if(ver == 0)//if the object has just been created
           ver = LAST_VERSION;

       int v = (int)longValue("TX_VERSION");
       // Prefaces newer than the first version store the Tx revision directly in TX_VERSION.
       if(ver > BRIRIRIX_Constants.PREFACE_VERSIONS[0]) {
            // it is the second version of Preface or later
            return v;//returns actual revision number from preface
        }
        // it is the first version of Preface
        if( !isShortenedPreface() ) {
          // attempt to get a version from global parameters
          String s = ((GlobalParams) getProField( "GLOBAL_PARAMS" ))
            .getParam( "TxRevision" );

          if( s != null ) {
            s = s.trim();
            // A value of "B" is mapped to code 1 rather than parsed.
            if( s.equals("B") ) return 1; // 1 stands instead of value B = 0xB
            try {
              return Integer.parseInt( s );
            } catch( NumberFormatException ex ) {
              Util.showWarn( "GlobalPar: Tx revision contains non-digits value: "+ex );
              // and will return v
            }
          } // if
        } // if
        // A negated code tells callers the revision was not found in the preface or in the global
        // parameters. getTxCardVersion strips the sign with Math.abs.
        return -v; //negative value indicates that the version was NOT found in the Preface nor Global Parameters
    } // getTxCardVersionNumber()


    /**
     * Returns BRIRIRIX Version string.
     */
    public String getBRIRIRIXVersionStr() {
      return( getBRIRIRIXVersion().getVersion() );
    }

    /**
     * Gets number of applied data processing steps
     * (steps only that in DESC have not ended with
     * "_ESC" or "_SV_CHIP").
     */
    public int getNumberOfAppliedProcSteps() {return((int) longValue( "NAPS" )); }

    /**
     * Returns the codes for data processing steps that
     * have been applied to the raw data.
     * (steps only that in DESC have not ended with
     * "_ESC" or "_SV_CHIP").
     */
    public int[] getAppliedProcSteps() { return(intValues( "APS" )); }

    /**
     * Gets index of the last data processing step that was applied to the data
     * regardless either it was applied locally or by processing server.
     */
    public int getIndexOfProcStepAppliedSoFar() {
      DataProcessing dt = getProgram().getAllDataProcessing();
      int[] steps = getAppliedProcSteps();
      // The raw preprocessing step is prepended to the applied steps because the program's
      // processing list starts with it.
      int[] stepsWPS = new int[ steps.length+1 ]; // steps with Preprocessing step
      stepsWPS[0] = Const.getPsCodeRaw();
      System.arraycopy( steps,0, stepsWPS,1, steps.length );

      // If the stored steps are a prefix of the program's processing, the index of the last one is
      // returned, counting the raw step as 0. Otherwise -1 is returned.
      if( dt.startsWith( stepsWPS, false ) )  return( stepsWPS.length-1 );
      return( -1 );
    } // getIndexOfProcStepAppliedSoFar()

    /**
     * Gets number of data processing steps per original DESC
     * implementation that have been applied to raw data.
     * @return number of ESC data processing steps.
     */
    public int getNumberOfDESCProcSteps() {
      return getNumberOfESCProcSteps();
    }

    /**
     * Gets number of data processing steps per original DESC
     * implementation that have been applied to raw data.
     * @return number of ESC data processing steps.
     */
    public int getNumberOfESCProcSteps() {return((int) longValue( "NP_ESC" )); }

    /**
     * Returns esc_ver field.
     */
    public F_AppVersion getESCVersion() {
      return getDESCVersion();
    }

    /**
     * Returns esc_ver string.
     */
    public String getESCVersionStr() {
      return getDESCVersionStr();
    }

    /**
     * Returns cart_ver field.
     */
    public F_AppVersion getCARTVersion() {
      return getBRIRIRIXVersion();
    }

    /**
     * Returns cart_ver string.
     */
    public String getCARTVersionStr() {
      return getBRIRIRIXVersionStr();
    }

    /**
     * Sets program, estimates its times and puts its duration as the measurement runtime.
     * @param program sounding program.
     * @exception IllegalArgumentException
     */
    public void putProgram( AbstractProgram program ) {
      super.putProgram( program );
      // Times must be estimated before getDuration returns a meaningful runtime.
      program.estimateTimes();
      putRuntime( program.getDuration( U_ms.get() ), U_ms.get() );
    }

    /**
     * Fills in a value of the station ID.
     * @param  value  station ID.
     */
    public void putSID( int value ) { put( "SID", value ); }

    /**
     * Fills in start time.
     * @param time  start time of the program operation.
     */
    public void putStartTime( TimeScale time ) {
      Timestamp tm;
      try {
        tm = new Timestamp( time );
        // On the first start time, the station fields are filled using that time, so the antenna
        // system valid at that moment is chosen.
        if( !getProField( "SID" ).isValueSet() )  putStationRelatedPar( time );
      } catch( IllegalDataFieldException e ) {
        // If the time cannot be converted, an error is shown and TS is left unchanged.
        Util.showError( "Preface.putStartTime: "+e.toString() );
        return;
      } //try
      put( "TS", tm );
    }

    /**
     * Puts estimated measurement runtime.
     * @param runtime  estimated measurement runtime, in field units.
     */
    public void putRuntime( long runtime ) {
      put( "M_RUNTIME", runtime );
    }

    /**
     * Puts estimated measurement runtime.
     * @param runtime  estimated measurement runtime, in 'units'.
     * @param units    units in which estimated measurement runtime is given.
     */
    public void putRuntime( double runtime, Units units ) {
      // The value is truncated toward zero to a whole field unit after conversion.
      putRuntime( (long) (units.qy( runtime ).get( FD_MeasRuntime.desc.getExtUnits() )) );
    }

    /**
     * Puts latitude of the place, in field units.
     * @param value latitude, in field units.
     */
    public void putLatitude( int value ) { put( "LAT", value ); }

    /**
     * Puts latitude of the place.
     * @param value latitude.
     * @param units units in which latitude is given.
     */
    public void putLatitude( double value, Units units ) { put( "LAT", (int) (FD_Latitude.UNITS_PER_DEGREE * units.qy(value).get(U_deg.get()) ) ); }

    /**
     * Puts longitude of the place, in field units.
     * @param value longitude.
     */
    public void putLongitude( int value ) { put( "LON", value ); }

    /**
     * Puts longitude of the place.
     * @param value longitude.
     * @param units units in which longitude is given.
     */
    public void putLongitude( double value, Units units ) {
      put( "LON", (int) (FD_Longitude.UNITS_PER_DEGREE * units.qy(value).get(U_deg.get()) ));
    }

    /**
     * Putting station URSI code.
     * @param  value  URSI station code.
     */
    public void putURSI( String value ) {
      ((ArrayOfBytes) getProField( "URSI" )).put( value );
    }

    /**
     * Putting Station name.
     * @param value station name.
     */
    public void putStationName( String value ) {
      ((ArrayOfBytes) getProField( "STN" )).put( value );
    }

    /**
     * Sets Antenna configuration field.
     * @param value Antenna configuration field.
     */
    public void putAntConf( AntConf value ) {
      getProField( "ANT_CONF" ).put( value );
    }

    /**
     * Putting equipment description.
     * @param value text with equipment description.
     */
    public void putEquipment( String value ) {
      ((ArrayOfBytes) getProField( "EQUIP" )).put( value );
    }

    /**
     * Puts DESC version.
     * @param object F_DESCVersion object or number.
     */
    public void putDESCVersion( Object object ) { put( "DESC_VER", object ); }

    /**
     * Puts DESC version string.
     * @param strValue DESC version string.
     */
    public void putDESCVersionStr( String strValue ) {
      ((F_DESCVersion) getProField( "DESC_VER" )).putVersion( strValue );
    }

    /**
     * Puts BRIRIRIX version.
     * @param object F_BRIRIRIXVersion object or number.
     */
    public void putBRIRIRIXVersion( Object object ) { put( "BRIRIRIX_VER", object ); }

    /**
     * Puts BRIRIRIX version string.
     * @param strValue BRIRIRIX version string.
     */
    public void putBRIRIRIXVersionStr( String strValue ) {
      ((F_BRIRIRIXVersion) getProField( "BRIRIRIX_VER" )).putVersion( strValue );
    }

    /**
     * Puts Tx Revision.
     */
    public void putTxCardVersion( TxCardVersion txCardVersion) {
        putTxCardRevisionCode(txCardVersion.getCode());
    }
    
    /**
     * Puts Tx card version code.
     */
    private void putTxCardRevisionCode(int revisionCode) {
        put("TX_VERSION", revisionCode );
    }


    /**
     * Puts array of applied processing steps.
     * @param steps     array of codes of applied data processing steps
     *                  (see PsCode for details).
     */
    public void putAppliedProcSteps( int[] steps ) {
      super.putAppliedProcSteps( steps );
      // NAPS is written before APS so that the array length matches the count field.
      put( "NAPS",steps.length );
      put( "APS", steps );
    }

    /**
     * Puts number of data processing steps per original DESC
     * that have been applied to the data.
     * @param    n    number of applied steps per original DESC.
     */
    public void putNumberOfDESCProcSteps( int n ) {
      putNumberOfESCProcSteps( n );
    }

    /**
     * Puts number of data processing steps per original DESC
     * that have been applied to the data.
     * @param    n    number of applied steps per original DESC.
     */
    public void putNumberOfESCProcSteps( int n ) { put( "NP_ESC", n ); }

    /**
     * Validates each field.
     * Validates each numerical field of this data structure
     * to check if its value lays in valid range of values.
     * @return  null if all numeric values lay in valid range, otherwise
     *          returns error message string with the list of indexes of
     *          erroneous values.
     */
    public String check() {
      String s = super.check();

      return( s );
    }


    /**
     * Gets number of groups (frequencies by polarizations).
     */
    public long getNumberOfGroups() {
      if( isAvgOverTimeData() ) {
        OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();
        // Averaged-over-time data has one group per frequency and polarization pair; for example,
        // 10 frequencies and 2 polarizations give 20 groups.
        return( op.getTotalNumberOfFreqs() * op.getNumberOfPolarizations() );
      }
      return( super.getNumberOfGroups() );
    }


    /**
     * Gets frequency of a group.
     * @param groupNumber number of a group.
     */
    public double getFrequencyByGroupNo_Hz( long groupNumber ) {
      checkForReceptionOperation();
      OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();

      if( isAvgOverTimeData() ) {
        int numberOfPolarizations = op.getNumberOfPolarizations();
        // Averaged-over-time groups are ordered frequency-major with polarizations innermost. For
        // example, with 2 polarizations, group 5 is frequency 2.
        int freqNum = ((int) groupNumber)/numberOfPolarizations;
        return( op.getFrequencyHzByFreqNo( freqNum ) );
      }

      int iFreqsCode = getSelectedTwinFreqsCode();
      // Code 0 means single-frequency data, so the default mapping applies.
      if( iFreqsCode == 0 )   return super.getFrequencyByGroupNo_Hz( groupNumber );

      long lookNumber = groupNumber;
      double freq_Hz;

      if( isTimeDomainData() ) {  // Time Domain data

        int[] aps = getAppliedProcSteps();
        // When complementary-code summation has been applied, one group covers all codes. The
        // group index is scaled by the number of codes to get back to a look index; for example,
        // with 2 codes, group 5 becomes look 10.
        if( Search.scan( aps, Const.getPsCodeSumComplementary() ) >= 0 ) {

          // NOTE: it seems that Time Domain data does not store codes separately
          // (that is by PulseLengthPerCIT or by InterPulsePeriodPerCIT)

          lookNumber = op.getNumberOfCodes() * groupNumber;
        } // if

        // Code 2 is twin (1 + offset) mode, which shifts the frequency down by the offset. Code 1
        // is twin (2 + offset) mode, which shifts it up.
        if( iFreqsCode == 2 ) {     // twin frequency (1 + offset) mode
          freq_Hz = op.getFrequencyHzByLookNo( lookNumber ) - twinFreqOffset_Hz;

        } else if( iFreqsCode == 1 ) { // twin frequency (2 + offset) mode
          freq_Hz = op.getFrequencyHzByLookNo( lookNumber ) + twinFreqOffset_Hz;

        } else {                    // three frequencies (1 + offs, 2, 2 - offs) mode
          // frequencies change every "numberOfPulsesPerCIT" pulses

          long k = lookNumber / numberOfPulsesPerCIT;

          // Three-frequency mode: the looks cycle through three frequencies in blocks of
          // numberOfPulsesPerCIT. Each group of three blocks is folded back onto one block of the
          // operation's own look sequence, so the program frequency is looked up once per triple.
          // For example, with 4 pulses per CIT, look 13 gives k=3 and a folded look of (13/12)*4 +
          // 13%4 = 5.
          lookNumber = (lookNumber / (3 * numberOfPulsesPerCIT)) * numberOfPulsesPerCIT +
                        (lookNumber % numberOfPulsesPerCIT);

          freq_Hz = op.getFrequencyHzByLookNo( lookNumber );

          // Within each triple of blocks, block 0 is shifted down by the offset, block 2 is
          // shifted up, and block 1 keeps the program frequency.
          if( k % 3 == 0 )     freq_Hz -= twinFreqOffset_Hz;
          else if( k % 3 == 2) freq_Hz += twinFreqOffset_Hz;
          // k%3 == 1 - unmodified frequency
        } // 3 frequencies or twin frequency (2 + offset)

      } else if( isDopplerData() ) {
        if( iFreqsCode == 3 ) {      // three frequencies (1 + offs, 2, 2 - offs) mode
          // In Doppler three-frequency data, three consecutive groups share one program frequency
          // number. Group remainder 0 is shifted down by the offset, remainder 2 is shifted up,
          // and remainder 1 is left unshifted.
          freq_Hz = op.getFrequencyHzByFreqNo( ((int) groupNumber)/3 );
          if( groupNumber % 3 == 0 ) {
            freq_Hz -= twinFreqOffset_Hz;
          } else if( groupNumber % 3 == 2) {
            freq_Hz += twinFreqOffset_Hz;
          }

        } else if( iFreqsCode == 2 ) { // twin frequency (1 + offset) mode
          freq_Hz = op.getFrequencyHzByFreqNo( (int) groupNumber ) - twinFreqOffset_Hz;

        } else {                    // twin frequency (2 + offset) mode
          freq_Hz = op.getFrequencyHzByFreqNo( (int) groupNumber ) + twinFreqOffset_Hz;
        }

      } else if( isIonogramData() ){   // Ionogram data

        if( !op.getIonoPGHModeEnabled() ) {
          if( iFreqsCode == 3 ) {      // three frequencies (1 + offs, 2, 2 - offs) mode
            freq_Hz = op.getFrequencyHzByFreqNo( ((int) groupNumber)/3 );
            if( groupNumber % 3 == 0 ) {
              freq_Hz -= twinFreqOffset_Hz;
            } else if( groupNumber % 3 == 2) {
              freq_Hz += twinFreqOffset_Hz;
            }

          } else if( iFreqsCode == 2 ) { // twin frequency (1 + offset) mode
            freq_Hz = op.getFrequencyHzByFreqNo( (int) groupNumber ) - twinFreqOffset_Hz;

          } else {                    // twin frequency (2 + offset) mode
            freq_Hz = op.getFrequencyHzByFreqNo( (int) groupNumber ) + twinFreqOffset_Hz;
          }


        } else {  // iono_PGH_mode is ON

          long tmpGroupNo;

          if( iFreqsCode == 3 ) {      // three frequencies (1 + offs, 2, 2 - offs) mode in Ionosonde
            // In PGH mode, each program frequency step spans getNumberOfFineSteps() entries. The
            // base group is therefore scaled to the first fine step; for example, with 4 fine
            // steps, group 7 gives (7/3)*4 = 8.
            tmpGroupNo = (groupNumber/3) * op.getNumberOfFineSteps();

            freq_Hz = op.getFrequencyHzByFreqNo( (int) tmpGroupNo );
            if( groupNumber % 3 == 0 ) {
              freq_Hz -= twinFreqOffset_Hz;
            } else if( groupNumber % 3 == 2) {
              freq_Hz += twinFreqOffset_Hz;
            }
          } else {
            tmpGroupNo = groupNumber * op.getNumberOfFineSteps();

            if( iFreqsCode == 2 ) { // twin frequency (1 + offset) mode
              freq_Hz = op.getFrequencyHzByFreqNo( (int) tmpGroupNo ) - twinFreqOffset_Hz;
            } else {                    // twin frequency (2 + offset) mode
              freq_Hz = op.getFrequencyHzByFreqNo( (int) tmpGroupNo ) + twinFreqOffset_Hz;
            }
          }

        } // iono_PGH_mode ON or not?

      } else { // it nor TD, nor Iono, nor Doppler
        throw new RuntimeException("Not Time Domain, Dopler or Ionogram Data");
      }

      return freq_Hz;
    } // getFrequencyByGroupNo_Hz()


    /**
     * Gets polarization of a group.
     * @param groupNumber number of a group.
     */
    public Polarizations getPolarizationByGroupNo( long groupNumber ) {
      checkForReceptionOperation();
      OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();
      if( isAvgOverTimeData() ) {
        Polarizations pol = op.getPolarizations();
        if( pol == null )                    return( null );
        else if( pol != Polarizations.POL_OX ) return( pol );
        // With O/X reception, the group remainder selects the polarization: an even group is O and
        // an odd group is X when there are two polarizations.
        int polNo = (int)(groupNumber % op.getNumberOfPolarizations());
        if( polNo == 0 ) return( Polarizations.POL_O );
        return( Polarizations.POL_X );
      }

      int iFreqsCode = getSelectedTwinFreqsCode();
      if( iFreqsCode == 0 ) return super.getPolarizationByGroupNo( groupNumber );

      long lookNumber = groupNumber;

      if( isTimeDomainData() ) {

        int[] aps = getAppliedProcSteps();
        if( Search.scan( aps, Const.getPsCodeSumComplementary() ) >= 0 ) {

          // NOTE: it seems that Time Domain data does not store codes separately
          // (that is by PulseLengthPerCIT or by InterPulsePeriodPerCIT)

          lookNumber = op.getNumberOfCodes() * groupNumber;
        } // if


        if( iFreqsCode == 2 ) {     // twin frequency (1 + offset) mode
          return( op.getPolarizationByLookNo( lookNumber ));

        } else if( iFreqsCode == 1 ) { // twin frequency (2 + offset) mode
          return( op.getPolarizationByLookNo( lookNumber ));

        } else {                    // three frequencies (1 + offs, 2, 2 - offs) mode
          // frequencies change every "numberOfPulsesPerCIT" pulses

          lookNumber = (lookNumber / (3 * numberOfPulsesPerCIT)) * numberOfPulsesPerCIT + (lookNumber % numberOfPulsesPerCIT);

          return( op.getPolarizationByLookNo( lookNumber ));

        } // 3 frequencies or twin frequency (2 + offset)

      } else if( isDopplerData() ) {
        return super.getPolarizationByGroupNo( groupNumber );

      } else {  // not Time Domain, nor Doppler
        return super.getPolarizationByGroupNo( groupNumber );
      } // if

    } // getPolarizationByGroupNo()


    /**
     * Gets number of code steps.
     */
    public int getNumberOfCodes() {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) return(1);
      else {
        return( super.getNumberOfCodes() );
      }
    }

    /**
     * Gets number of fine steps.
     */
    public int getNumberOfFineSteps() {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) {
        OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();
        // With a linear fine step, fine steps stay separate groups. Otherwise they are treated as
        // integration repetitions instead.
        if( op.getLinFineFreqStep() > 0 )  return( op.getNumberOfFineSteps() );
        else                               return( 1 );
      } else {
        return( super.getNumberOfFineSteps() );
      } //if( isAvgOverTimeData() )
    } //getNumberOfFineSteps()

    /**
     * Gets number of integration repetitions.
     */
    public int getNumberOfIntegReps() {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) {
        OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();
        if( op.getLinFineFreqStep() > 0 ) return(1);
        else                            return( op.getNumberOfFineSteps() );
      } else {
        return( super.getNumberOfIntegReps() );
      } //if( isAvgOverTimeData() )
    } //getNumberOfIntegReps()

    /**
     * Gets start range (in distance units).
     */
    public int getStartRange() {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) return(0);
      else {
        return( super.getStartRange() );
      } // if
    }

    /**
     * Gets start range (in given units).
     */
    public double getStartRange( Units units ) {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) return(0);
      else {
        return( super.getStartRange( units ) );
      } // if
    }

    /**
     * Gets end range (in distance units).
     */
    public int getEndRange() {
      checkForReceptionOperation();
      OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();
      if( isAvgOverTimeData() ) {
        // The last range is the step times the count minus one, starting from range 0.
        return( getRangeStep() * (op.getNumberOfIntegReps()-1) );
      } else {
        return( super.getEndRange() );
      } //if( isAvgOverTimeData() )
    } //getEndRange()

    /**
     * Gets end range (in given units).
     */
    public double getEndRange( Units units ) {
      checkForReceptionOperation();
      OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();
      if( isAvgOverTimeData() ) {
        return( getRangeStep( units ) * (op.getNumberOfIntegReps()-1) );
      } else {
        return( super.getEndRange( units ) );
      } //if( isAvgOverTimeData() )
    } //getEndRange()


    /**
     * Gets range (in distance units) by range index.
     * @param  rangeNumber  range index.
     * @return Range by range index.
     */
    public int getRangeByIndex( int rangeNumber ) {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) {
        return( getStartRange() + getRangeStep()*rangeNumber );
      } else {
        return( super.getRangeByIndex( rangeNumber ) );
      } //if( isAvgOverTimeData() )
    } //getRangeByIndex()

    /**
     * Gets range (in given units) by range index.
     * @param  rangeNumber  range index.
     * @return Range by range index.
     */
    public double getRangeByIndex( int rangeNumber, Units units ) {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) {
        return( getStartRange( units ) + getRangeStep( units )*rangeNumber );
      } else {
        return( super.getRangeByIndex( rangeNumber, units ) );
      } //if( isAvgOverTimeData() )
    } //getRangeByIndex()


    /**
     * Gets the range index of the virtual echo by the range with some error correction.
     * @param range range to get the virtual echo for, in distance units.
     * @return range index.
     */
    public int getIndexByRange( double range ) {

      checkForReceptionOperation();

      if( isAvgOverTimeData() ) {
        int first = getStartRange();
        int last = getEndRange();
        // The epsilon absorbs floating-point error so that an exact multiple of the step is not
        // truncated down one index. Out-of-interval ranges are clamped to the first or last index.
        final double eps = 1e-07;
        if (range >= first && range <= last)
          return (int) ((range - first + eps) / getRangeStep());
        else
          return (range < first) ? 0 : (int) ((last - first + eps) / getRangeStep());
      } else {
        return( super.getIndexByRange( range ) );
      } //if( isAvgOverTimeData() )
    } //getIndexByRange()


    /**
     * Gets the range index of the virtual echo by the range.
     * @param range range to get the virtual echo for, in given units.
     * @param units units of given range.
     * @return range index.
     */
    public int getIndexByRange( double range, Units units ) {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) {
        return( getIndexByRange( range, units, false ) );
      } else {
        return( super.getIndexByRange( range, units ) );
      } //if( isAvgOverTimeData() )
    } //getIndexByRange()


    /**
     * Gets the range index of the virtual echo by the range with some error correction.
     * @param  range  range to get the virtual echo for, in given units.
     * @param  units  units of given range.
     * @param unsafe  if true, the index is not limited to the range interval.
     * @return range index.
     */
    public int getIndexByRange( double range, Units units, boolean unsafe ) {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) {
        final double eps = UnitsConverter.convert(1e-07, DIST_UNITS, units);
        double first = getStartRange( units );
        double last = getEndRange( units );
        if( !unsafe )
          if (range >= first && range <= last)
            return (int) ((range - first + eps) / getRangeStep( units ));
          else
            return (range < first) ? 0 : (int) ((last - first + eps) / getRangeStep( units ));
        else
          if( range >= first )
            return( (int)((range-first+eps)/getRangeStep(units)) );
          // In unsafe mode, ranges below the start produce negative indexes by flooring rather
          // than truncation toward zero.
          return ((int) Math.floor((range - first) / getRangeStep(units)));
      } else {
        return( super.getIndexByRange( range, units, unsafe ) );
      } //if( isAvgOverTimeData() )
    } //getIndexByRange()


    /**
     * Gets step in range.
     * @return Range step, in distance units.
     */
    public int getRangeStep() {
      checkForReceptionOperation();
      OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();

      if( isAvgOverTimeData() ) {
        if( !op.getFineStepMultiplexingEnabled() ) {
          // Without fine-step multiplexing, the range step is IPP. With multiplexing, it is
          // multiplied by the fine step count.
          return( op.getInterPulsePeriod() );
        } else {
          return( op.getInterPulsePeriod() * op.getNumberOfFineSteps() );
        } // if
      } else {
        return( super.getRangeStep() );
      } // if
    } // getRangeStep()

    /**
     * Gets step in range.
     * @return Range step, in given units.
     */
    public double getRangeStep( Units units ) {
      checkForReceptionOperation();
      OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();

      if( isAvgOverTimeData() ) {
        if( !op.getFineStepMultiplexingEnabled() ) {
          return( op.getInterPulsePeriod( units ) );
        } else {
          return( op.getInterPulsePeriod( units ) * op.getNumberOfFineSteps() );
        } // if
      } else {
        return( super.getRangeStep( units ) );
      } // if
    } // getRangeStep()


    /**
     * Gets number of ranges.
     */
    public int getNumberOfRanges() {
      checkForReceptionOperation();
      OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();

      if( isAvgOverTimeData() ) {
        return( op.getNumberOfIntegReps() );
       } else {
         return( super.getNumberOfRanges() );
       } //if( isAvgOverTimeData() )
    } //getNumberOfRanges()


    /**
     * Returns CIT period; for averaged over time data it is range step multiplied
     * by number of ranges.
     * @return CIT period, in microseconds.
     */
    public long getCIT_us() {
      checkForReceptionOperation();
      if( isAvgOverTimeData() ) {
        // The step is truncated to whole microseconds before it is multiplied by the number of
        // ranges.
        return( (long) getRangeStep( U_us.get() ) * getNumberOfRanges() );
      } else {
        return( super.getCIT_us() );
      } // if
    } // getCIT_us()

    /**
     * Gets a text file extension for the data.
     * @return a text file extension.
     */
    public String getFileExtension() {
      if( isAvgOverTimeData() ) {
        return("tav");
      } else {
        return( super.getFileExtension() );
      }
    }

    /**
     * Returns 'true' if the data is Time Domain data.
     */
    public boolean isTimeDomainData() {
      if( !(getOperation() instanceof OpSpec_AbstractGeneralReception) ) return( false );

      // Averaged-over-time data is never reported as time-domain data, even though it comes from a
      // reception operation.
      if( isAvgOverTimeData() )  return( false );
      return( super.isTimeDomainData() );

    }

    /**
     * Returns 'true' if the data is Averaged Over Time data.
     */
    public boolean isAvgOverTimeData() {
      return( isAvgOverTimeApplied() );
    }

    /**
     * Returns code of the twin frequency mode according of applied data
     * processing step.
     * @return code of the twin frequency mode:
     * 0 - single frequencies; 
     * 1 - twin frequency (2 + offs) mode; 
     * 2 - twin frequency (1 + offs) mode; 
     * 3 - three frequencies (1 + offs, 2, 2 - offs) mode.
     */
    public int getSelectedTwinFreqsCode() {
      // Lazily fills the transient twin-frequency fields on first use. They are not serialized, so
      // a deserialized preface recomputes them here.
      if( !oneTimeCalculationPerPrefaceDone )  oneTimeCalculationPerPreface();

      return( selectedTwinFreqsCode );
    }


    /**
     * This is the method that calculates transient fields that do not depend on
     * run time - see super.oneTimeCalculationPerPreface().
     */
    protected synchronized void oneTimeCalculationPerPreface() {
      // A second check inside the synchronized method prevents two threads from both recomputing
      // the fields.
      if( oneTimeCalculationPerPrefaceDone )  return;
      super.oneTimeCalculationPerPreface();

      OpSpec_AbstractGeneralReception op = (OpSpec_AbstractGeneralReception) getOperation();
      selectedTwinFreqsCode = 0;

      // true if operation is Sounding and processing step 9 was applied
      if( (op instanceof OpSpec_Sounding) &&
          (Search.scan( getAppliedProcSteps(), 9 ) >= 0) )
      {
        // The twin-frequency code is taken only for Sounding operations that have processing step
        // 9 applied. Otherwise the code stays 0, meaning single-frequency data.
        selectedTwinFreqsCode = ((OpSpec_Sounding) op).getFreqsSelectedCode();
      }

      twinFreqOffset_Hz = 0;
      if( selectedTwinFreqsCode != 0 ) {
        double chipFreq = op.getWaveform().getChipFreq_Hz();
        // The offset is half the chip frequency, rounded to whole Hz. For example, a 66,667 Hz
        // chip gives 33,334 Hz.
        twinFreqOffset_Hz = (int)Math.round( chipFreq / 2 );
      }

      numberOfPulsesPerCIT = op.getNumberOfPulsesPerCIT();

      // Set this one at the very end, after all transient fields are calculated
      oneTimeCalculationPerPrefaceDone = true;
    }


    /**
     * Sets processing parameters.
     * @param gp  processing parameters. MUST have non-null values for all applied processing steps.
     */
    private void setProcessingParams( GenGlobalProcessingParameters gp ) {
      int[] aps = getAppliedProcSteps();
      // With no applied steps, no processing parameters are stored, not even the raw-step
      // parameters.
      if( aps.length <= 0 )  return;
      AbstractProgram program = getProgram();

      ProcessingParams procParams = getUniPreface().getProcessingParams();

      try {
        // Raw preprocessing parameters are stored first, followed by parameters for each applied
        // step in order.
        procParams.addStepParams( Const.getPsCodeRaw(), gp.getPreprocessingParameters() );

        for( int i=0; i < aps.length; i++ ) {

          ScienceDataOperator prevSDO = AppSpecificForge.getScienceDataOperator( aps[i], program, gp );
          procParams.addStepParams( aps[i], prevSDO.getParameters() );
        } //for( int i=0; i < aps.length; i++ )
      } catch( IllegalDataFieldException e ) { throw( new RuntimeException( e.toString() ) ); }

    }


    private void fillStationRelatedPar(Station station, TimeScale startTime) {
      SystemSpecs ss = station.getSys( startTime );

      putSID( station.getSID() );
      putLatitude( station.getLatitude(), U_deg.get() );
      putLongitude( station.getLongitude(), U_deg.get() );
      putURSI( station.getUrsi() );
      putStationName( station.getName() );

      AntConf antConf = (AntConf) getProField( "ANT_CONF" );
      antConf.putLayout( ss.getLayout() );
      antConf.putDeviation( ss.getDevN(), U_deg.get() );
      antConf.putMaxDistance( ss.getMaxDist(), U_m.get() );
      antConf.putXAxisDeclination( ss.getXAxisDeclination(), U_deg.get() );
      // Exactly four antennas are copied, so a station system with fewer than four antenna entries
      // fails here.
      antConf.putAntCoords( new double[][] { {ss.getAntX()[0],ss.getAntY()[0],ss.getAntZ()[0]}, {ss.getAntX()[1],ss.getAntY()[1],ss.getAntZ()[1]}, {ss.getAntX()[2],ss.getAntY()[2],ss.getAntZ()[2]}, {ss.getAntX()[3],ss.getAntY()[3],ss.getAntZ()[3]}}, U_m.get() );
      putEquipment( ss.getModelName() );

    } //fillStationRelatedPar()


    /**
     * Fills in fake station related parameters.
     */
    private void fillFakeStationRelatedPar() {
      putSID( 0 );
      putLatitude( 0.0, U_deg.get() );
      putLongitude( 0.0, U_deg.get() );
      putURSI( "Fake" );
      putStationName( "Fake" );
      // The fake antenna layout is filled here and then written again below with the same values.
      fillFakeAntennaConf();
      AntConf antConf = (AntConf) getProField( "ANT_CONF" );
      antConf.putLayout( 0 );
      antConf.putDeviation( 0.0, U_deg.get() );
      antConf.putMaxDistance( 60.0, U_m.get() );
      antConf.putXAxisDeclination( 0.0, U_deg.get() );
      // A fake four-antenna layout: one antenna at the centre and three about 34.6 m from it.
      antConf.putAntCoords( new double[][] { {0.0,0.0,0.0}, {0.0,34.64,0.0}, {30.0,-17.32,0.0}, {-30.0,-17.32,0.0}}, U_m.get() );
      putEquipment( "DPS-4D" );
    }//fillFakeStationRelatedPar()

    private void fillFakeAntennaConf() {
      AntConf antConf = (AntConf) getProField( "ANT_CONF" );
      antConf.putLayout( 0 );
      antConf.putDeviation( 0.0, U_deg.get() );
      antConf.putMaxDistance( 60.0, U_m.get() );
      antConf.putXAxisDeclination( 0.0, U_deg.get() );
      antConf.putAntCoords( new double[][] { {0.0,0.0,0.0}, {0.0,34.64,0.0}, {30.0,-17.32,0.0}, {-30.0,-17.32,0.0}}, U_m.get() );
    } //fillFakeAntennaConf()

    private void checkForReceptionOperation() {
      if( !(getOperation() instanceof OpSpec_AbstractGeneralReception) )
        throw new RuntimeException("Not Reception/Sounding");
    }

    @Override
    public AbstractStation getStationById(int ssid) throws IOException {
        try {
            return Station.getStationFromUDD(ssid);
        } catch(BadUddException e) {
            throw new IOException(e);
        }
    }

    @Override
    public double[] getAzimuthRestriction() {
        Station txStation = null;
        try {
            txStation = (Station)getTxStation();
        } catch( IOException ex ) {
            Util.printThreadStackTrace(ex);
        }
        Station rxStation = (Station)getStation();
        // No restriction is returned when there is no separate transmitter station, including when
        // the transmitter lookup failed.
        if(txStation == null || txStation.equals(rxStation))
            return null;//do not restrict azimuth for the same station

        Observation side_look = new Observation( rxStation, getStartTime(), txStation.getAsRFTransmitter() );
        double az_st = side_look.getStationBearing_CWnorm_deg();

        CommonGlobalProcessingParameters sp = (CommonGlobalProcessingParameters)getGlobalProcessingParameters();
        int azimuth_delta = sp.getAzimuthDelta_deg();
        
        // The first element is the bearing to the transmitter in degrees clockwise from north, and
        // the second is the allowed deviation in degrees.
        return new double[]{ az_st, azimuth_delta };
    }

    @Override
    public int getMinInPhaseAmplitude_perc() {
        CommonGlobalProcessingParameters params =
                (CommonGlobalProcessingParameters)getGlobalProcessingParameters();
        return params.getMinInPhaseAmplitude_perc();
    }


}  //class Preface
