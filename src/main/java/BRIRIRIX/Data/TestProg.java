/*
 * Builds default instrument programs for several operation codes and keeps a small table of
 * test-pattern programs. Each public factory creates an SEVProgram, takes its branch as an
 * AbstractProgram and passes it to one private setter. The setter fills a positional Object array,
 * puts it into the branch through ProField, runs check(), and runs calcOffset() only if the check
 * passes. Frequencies are written in kHz and converted to the coarse or fine units that Const
 * reports before they are stored. The test-pattern table starts empty and must be filled through
 * setTestPatternProg before getTestPatternProg can return a copy.
 */
package BRIRIRIX.Data;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FA_TrackerBand;
import BRIRIRIX.Data.Program.FD_AntennaOption;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.TrackerBand;
import BRIRIRIX.constants.WaveForm;

import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.Units;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

import java.io.File;

public class TestProg
{
//===================================== private ==================================================
    
       private static final int toFreqCoarseUnits(double value, Units sourceUnits)
      { return (int)sourceUnits.qy(value).get(freqCoarseUnits); }
      
       /**
        * Same conversion as the coarse helper, but into the fine frequency unit; it is used only
        * for fine step sizes.
        */
       private static final int toFreqFineUnits(double value, Units sourceUnits)
      { return (int)sourceUnits.qy(value).get(freqFineUnits); }

//===================================== public ===================================================

      public static final Units freqCoarseUnits = Const.getFreqCoarseUnits();
      /**
       * Both unit fields are read once at class load; the helpers above depend on them and run
       * only at call time, after these initializers have finished.
       */
      public static final Units freqFineUnits = Const.getFreqFineUnits();

      /**
       * The file is built from a bare name, so it resolves against the working directory of the
       * running process.
       */
      public static final String TEST_PROG_FILENAME = "testprogs_d.dat";
      public static final File TEST_PROG_FILE = new File(TEST_PROG_FILENAME);
  
      /**
       * Index of the single test-pattern slot; while NUMBER_OF_TEST_PROGS is 1 it is the only
       * value the range checks accept.
       */
      public static final int SHORT_PATTERN = 0;

      public static final int NUMBER_OF_TEST_PROGS = 1;
    
      // positions of the optional processing steps 1 and 7 among the sounding optional steps
      private static final int RFIM_POS = 
                           Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 1);

      /**
       * Both indexes are used directly to set entries of the optional step switch array, so each
       * must fall inside the array that AllProcSteps sizes for step code 1.
       */
      private static final int CEQ_APPL_POS = 
                           Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 7);

      /**
       * Each slot holds whatever setTestPatternProg last stored and is null until then.
       */
      private static AbstractProgram[] programs = new AbstractProgram[NUMBER_OF_TEST_PROGS];
       
      /**
       * Empty hook; the static block below calls it once when the class is loaded.
       */
      public static void init()
       { }

      static
       { init(); }

      /**
       * Returns a program whose branch is left unfilled, with operation code 0 put and no check or
       * offset calculation run.
       */
      public static SEVProgram getEmptyProg()
       {
         SEVProgram prog = new SEVProgram();
         prog.putOperationCode(0);
         return prog;
       }

      /**
       * Dispatches on the operation code to the matching setter, and the no-op code leaves the
       * branch untouched. An unknown code throws IllegalArgumentException, which is not caught
       * here. A failed data check is reported through Util.showError and yields null, so callers
       * must handle a null result.
       */
      public static SEVProgram getBuiltInDefaultProg(int opCode)
       {
         SEVProgram prog = new SEVProgram();
         try
         {
           switch (opCode)
           {  
              case BRIRIRIX_Constants.OP_CODE_NO_OP:
                   break;
              case BRIRIRIX_Constants.OP_CODE_SOUNDING:
                   // The branch is filled in place, so the SEVProgram returned below carries the
                   // data written through the cast reference.
                   setSDefaultProgParam((AbstractProgram)prog.getBranch());
                   break;
              case BRIRIRIX_Constants.OP_CODE_BIT:
                   setBITDefaultProgParam((AbstractProgram)prog.getBranch());
                   break;
              case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ:
                   setCEQDefaultProgParam((AbstractProgram)prog.getBranch());
                   break;
              case BRIRIRIX_Constants.OP_CODE_TRACKER_CAL:
                   setTrackerCalDefaultProgParam((AbstractProgram)prog.getBranch());
                   break;
              default: throw new IllegalArgumentException
                                   ("TestProg.getDefaultProg: illegal opCode, "+opCode);
           }                     
           // Reached only after the setter returned without exception, so a program whose check
           // failed never gets its operation code.
           prog.putOperationCode(opCode);
         }
         catch (IllegalDataFieldException e)
          {
            Util.showError("TestProg.getDefaultProg: "+e.toString());
            // Drops the partly filled program so the caller cannot use one that failed check().
            prog = null;
          }
         return prog;
       }

      /**
       * Unlike getBuiltInDefaultProg, no operation code is put. A failed check is rethrown as an
       * unchecked RuntimeException that carries only the message, not the original exception as
       * its cause.
       */
      public static SEVProgram getAVHGHTDefaultProgram()
       {
           SEVProgram prog = new SEVProgram();

           try
            {
              setAVHGHTDefaultProgParam((AbstractProgram)prog.getBranch());
            }
           catch (IllegalDataFieldException e)
            { throw new RuntimeException(e.getMessage()); }

           return prog;
       }

      /**
       * Valid types run from 0 to NUMBER_OF_TEST_PROGS - 1, which is only 0 here. The result is
       * the stored program's clone(), not the stored instance. If the slot was never filled it
       * holds null, and the clone call then throws NullPointerException.
       */
      public static AbstractProgram getTestPatternProg(int type)
       {
         if ((type < 0) || (type >= NUMBER_OF_TEST_PROGS))
            throw new IllegalArgumentException
              ("*type* should be "+SHORT_PATTERN+" but is "+type);
         return (AbstractProgram)programs[type].clone();
       }
       
      /**
       * Stores the given reference itself, so later changes to prg_p appear in every clone taken
       * afterwards.
       */
      public static void setTestPatternProg(AbstractProgram prg_p, int type)
       {
         if ((type < 0) || (type >= NUMBER_OF_TEST_PROGS))
            throw new IllegalArgumentException
              ("*type* should be "+SHORT_PATTERN+" but is "+type);
         TestProg.programs[type] = prg_p;
       }
       
//------------------------------- test program representations -------------------------

      private static void setSDefaultProgParam(AbstractProgram prog)
              throws IllegalDataFieldException
       {
        //set default program params
         DataProcessing adp;
         DataProcessing edp; 
         int procStepCode;
         int dpIndex;
         // Sounding default: the switch array is sized for step code 1, and every switch is false
         // except the two at RFIM_POS and CEQ_APPL_POS.
         boolean optProcSteps[] = 
             new boolean[AllProcSteps.getNumberOfOptionalProcSteps(1)];

         optProcSteps[RFIM_POS] = true;
         optProcSteps[CEQ_APPL_POS] = true;

         // This code sizes the switch array, goes into both processing descriptors and is the
         // outer type code put into the program, so all three must change together.
         procStepCode = 1;
         dpIndex = 4;
         int opOption = 3;
         // Both descriptors get the same step code, DP index and switch array, and the array is
         // passed by reference to both.
         adp = new AllDataProcessing(procStepCode, dpIndex, optProcSteps);
                                     
         edp = new ESCDataProcessing(procStepCode, dpIndex, optProcSteps);
         
         int file_format = 2;
         int bin_format_selection = 0;
         
         // The 500 kHz and 1500 kHz limits are converted to coarse units, and a limit that is not
         // a whole number of coarse units is truncated.
         int lowerFreqLimit_1 = toFreqCoarseUnits(500,  U_kHz.get()); 
         int upperFreqLimit_1 = toFreqCoarseUnits(1500, U_kHz.get());
                 
         int fixedFreq   = toFreqCoarseUnits(2000, U_kHz.get()); 
         
         int fixedFreqRep = 4;

         int freqSteppingLaw = CoarseFreqLaw.COARSE_LINEAR.getId();
             
         int UserFreqListSize = 0;
       
         int coarseStepSize   = toFreqCoarseUnits(50, U_kHz.get());        
         // The fine step uses the fine unit, while every other frequency in this setter uses the
         // coarse unit.
         int fineStepSize     = toFreqFineUnits(5, U_kHz.get());
         int fineStepNumber      = 2;
         int fineStepMultiplexing    = 1;
         
         int multipleFreqMethod   = 0;

         int wf_id = WaveForm.WF_16_CHIP_COMPL.getId();

         int interPulsePhase = 0;
         int transmitterMode = 1;
         int antennaSelection = FD_AntennaOption.ALL_ENABLED;
         int polarization = Polarizations.POL_O.getId();
         int numberOfIntegratedRepetitions = 32;
         int interPulsePeriod    = 1;         
         int range_min = 0;       
         int range_max = 511;       
         int range_step = 2;      
         int constAttenuation = 0;           
         int initAttenuation  = 3;         
         int gainControl = 0;
         int autoDrift = 0;

         boolean saveRawData = false;
         boolean dont_saveProduct = false;
         boolean makeIonosphereReduction = false;
         boolean pghMode = false;
         int freqSelectedCode = 0;
         // All three inputs are constants set above, so the outcome is fixed. dpIndex is 4 and
         // fineStepNumber is 2, but the last test compares the converted fine-unit value, not the
         // 5 kHz given, so pghMode becomes true only if 5 kHz converts to exactly 5 fine units.
         if ((dpIndex == 4) && (fineStepNumber == 2) && (fineStepSize == 5))
         { 
            pghMode = true;
         } 
            
         int heightMajorDimension = 400;
         int heightMinorDimension = 60;
         int numberOfHeightzonesToOutput = 0;
         int dopplerLinesToOutput_mHz = 0;

         int[] pSequence_4_order = { 0, 2, 1, 3 }; 

         int samplingStartDelay = 0;

         int transmitterStation = FD_TxStationModel.DEFAULT_MODEL.getCode();
         // Six transmitter identifiers, each set to 32 as a boxed Integer.
         Integer[] transmitterID = new Integer[6];
         for (int i = 0; i < transmitterID.length; i++)
        { transmitterID[i] = new Integer(32); }

         // No user frequency list is given, which agrees with UserFreqListSize 0 above.
         double[] freqList_kHz = null;
         
         // The elements carry no names, so their order alone defines the layout given to put();
         // inserting or moving one shifts every later field. Booleans go in as Integer 1 or 0.
         Object[] sub_sub_dataArray = new Object[] 
                               {
                                 
                                 new Integer(opOption),

                                 adp,     
                                 edp,
                                 new Integer(file_format),   
                                 new Integer(bin_format_selection),
                                 new Integer(lowerFreqLimit_1), 
                                 new Integer(upperFreqLimit_1), 
                                 new Integer(fixedFreq), 
                                 new Integer(fixedFreqRep), 
                                 new Integer(freqSteppingLaw),
                                 new Integer(UserFreqListSize),
                                 new Integer(coarseStepSize), 
                                 new Integer(fineStepSize), 
                                 new Integer(fineStepNumber), 
                                 new Integer(fineStepMultiplexing), 
                                 new Integer(multipleFreqMethod),
                                 
                                 new Integer(wf_id), 
                                 new Integer(interPulsePhase), 
                                 new Integer(transmitterMode),
                                 new Integer(antennaSelection),              
                                 new Integer(polarization),           
                                 new Integer(numberOfIntegratedRepetitions),
                                 new Integer(interPulsePeriod),                       
                                 new Integer(range_min),              
                                 new Integer(range_max),            
                                 new Integer(range_step),      
                             	 
                                 new Integer(constAttenuation), 
                                 new Integer(initAttenuation),  
                                 new Integer(gainControl),      
                                 new Integer(autoDrift), 
                                 
                                 new Integer(saveRawData ? 1 : 0), 
                                 new Integer(dont_saveProduct ? 1 : 0),           
         	                 new Integer(makeIonosphereReduction ? 1 : 0),
                                 new Integer(pghMode ? 1 : 0),
                                 new Integer(freqSelectedCode),
         				 
                                 new Integer(heightMajorDimension),  
                                 new Integer(heightMinorDimension),         
                                 new Integer(numberOfHeightzonesToOutput),
                                 new Integer(dopplerLinesToOutput_mHz),
                                 
                                 pSequence_4_order,
                                 
                                 new Integer(samplingStartDelay),

                                 new Integer(transmitterStation),
                                 transmitterID,
                                 freqList_kHz
                              };
         
         ((ProField)prog).put(new Object[]{ new Integer(procStepCode), sub_sub_dataArray });

         // check() yields null when the data is accepted and an error text otherwise; the text
         // becomes the exception message and calcOffset is skipped.
         String msg;
         if ((msg = ((ProField)prog).check()) != null)
            throw new IllegalDataFieldException(msg); 

         ((ProField)prog).calcOffset();
       } 

      private static void setAVHGHTDefaultProgParam(AbstractProgram prog)
              throws IllegalDataFieldException
       {
        //set default program params
         DataProcessing adp;
         DataProcessing edp; 
         int procStepCode;
         int dpIndex;
         // Variant of the sounding default: the RFIM switch is off, the CEQ switch is on and the
         // DP index is 5 instead of 4.
         boolean optProcSteps[] = 
             new boolean[AllProcSteps.getNumberOfOptionalProcSteps(1)];

         optProcSteps[RFIM_POS] = false;
         optProcSteps[CEQ_APPL_POS] = true;

         procStepCode = 1;
         dpIndex = 5;
         int opOption = 3;
         adp = new AllDataProcessing(procStepCode, dpIndex, optProcSteps);
         
         edp = new ESCDataProcessing(procStepCode, dpIndex, optProcSteps);
         
         int file_format = 0;
         int bin_format_selection = 0;
         
         int lowerFreqLimit_1 = toFreqCoarseUnits(500,  U_kHz.get());
         int upperFreqLimit_1 = toFreqCoarseUnits(1000, U_kHz.get());
                 
         int fixedFreq   = toFreqCoarseUnits(2000, U_kHz.get());
         
         int fixedFreqRep = 1;

         // Fixed coarse law with a 1 kHz coarse step; because the conversion truncates, that step
         // becomes 0 if one coarse unit is larger than 1 kHz.
         int freqSteppingLaw = CoarseFreqLaw.COARSE_FIXED.getId();
             
         int UserFreqListSize = 0;
       
         int coarseStepSize   = toFreqCoarseUnits(1, U_kHz.get());
         int fineStepSize     = toFreqFineUnits(50, U_kHz.get());
         int fineStepNumber      = 4;
         int fineStepMultiplexing    = 1;
         
         int multipleFreqMethod   = 0;

         int wf_id = WaveForm.WF_67_USEC_SHORT_PULSE.getId();
         int interPulsePhase = 0;
         int transmitterMode = 0;
         int antennaSelection = FD_AntennaOption.ALL_ENABLED;
         int polarization = Polarizations.POL_O.getId();
         // 2048 integrated repetitions and a range up to 1023, against 32 and 511 in the sounding
         // default.
         int numberOfIntegratedRepetitions = 2048;
         int interPulsePeriod    = 2;         
         int range_min = 0;       
         int range_max = 1023;       
         int range_step = 2;
         int constAttenuation = 0;
         int initAttenuation  = 3;
         int gainControl = 0;
         int autoDrift = 0;

         boolean saveRawData = false;
         boolean dont_saveProduct = false;
         boolean makeIonosphereReduction = false;
         boolean pghMode = false;
            // pghMode stays false; unlike the sounding setter, no condition here can set it.
            int freqSelectedCode = 0;
            
         int heightMajorDimension = 400;
         int heightMinorDimension = 60;
         int numberOfHeightzonesToOutput = 0;
         int dopplerLinesToOutput_mHz = 0;

         int[] pSequence_4_order = { 0, 2, 1, 3 }; 

         int samplingStartDelay = 0;

         int transmitterStation = FD_TxStationModel.DEFAULT_MODEL.getCode();

         Integer[] transmitterID = new Integer[6];
         for (int i = 0; i < transmitterID.length; i++)
         { transmitterID[i] = new Integer(32); }

         double[] freqList_kHz = null;
         
         // Same field order as the sounding array. dopplerLinesToOutput_mHz is passed as a bare
         // int and autoboxed to Integer, so its element type matches the other entries.
         Object[] sub_sub_dataArray = new Object[]{ new Integer(opOption),
                               adp,edp, 
                                   new Integer(file_format), new Integer(bin_format_selection),
                                   new Integer(lowerFreqLimit_1), new Integer(upperFreqLimit_1), new Integer(fixedFreq), new Integer(fixedFreqRep), 
                                   new Integer(freqSteppingLaw),
                                   new Integer(UserFreqListSize),
                                   new Integer(coarseStepSize), new Integer(fineStepSize), new Integer(fineStepNumber), new Integer(fineStepMultiplexing), 
                                   new Integer(multipleFreqMethod),
                                 
                                   new Integer(wf_id), new Integer(interPulsePhase), 
                                   new Integer(transmitterMode),
                                   new Integer(antennaSelection),new Integer(polarization),new Integer(numberOfIntegratedRepetitions),new Integer(interPulsePeriod), 
                                   new Integer(range_min),new Integer(range_max),new Integer(range_step), 
                             	 
                                   new Integer(constAttenuation), new Integer(initAttenuation), 
                                   new Integer(gainControl), 
                                   new Integer(autoDrift), 
                                 
                                   new Integer(saveRawData ? 1 : 0), 
                                   new Integer(dont_saveProduct ? 1 : 0),
         				             new Integer(makeIonosphereReduction ? 1 : 0),
                           new Integer(pghMode ? 1 : 0),
                           new Integer(freqSelectedCode),
         				 
                                   new Integer(heightMajorDimension), new Integer(heightMinorDimension), 
                                   new Integer(numberOfHeightzonesToOutput),
                                   dopplerLinesToOutput_mHz,
                                 
                                   pSequence_4_order,
                                 
                                   new Integer(samplingStartDelay),
                                   new Integer(transmitterStation),
                                   transmitterID,
                                   freqList_kHz
                              };
         
         ((ProField)prog).put(new Object[]{ new Integer(procStepCode), sub_sub_dataArray });

         // Same validate-then-offset sequence as the sounding setter.
         String msg;
         if ((msg = ((ProField)prog).check()) != null)
            throw new IllegalDataFieldException(msg); 

         ((ProField)prog).calcOffset();
       } 

      /**
       * Default for the OP_CODE_CHANNEL_EQ case: type code 3, all eight optional step switches
       * left false, and a shorter positional layout of frequency range, waveform, polarisation,
       * integration, range, attenuation and pulse-order fields.
       */
      private static void setCEQDefaultProgParam(AbstractProgram prog)
              throws IllegalDataFieldException
       {
        //set default program params
         int programTypeCode = 3;
         int opOption = 1;
     
         boolean[] procStepSwitches = new boolean[8];

         DataProcessing adp =
           new AllDataProcessing(programTypeCode, 4, procStepSwitches);
           
         // The second descriptor copies the DP index and switches from the first, so both agree
         // even if the literal 4 above changes.
         DataProcessing edp =
           new ESCDataProcessing(programTypeCode, adp.getDPIndex(), adp.getOptionalProcStepSwitches());

         int freqMin = toFreqCoarseUnits(500, U_kHz.get());
         // 500 kHz to 22000 kHz in 50 kHz steps, each truncated to coarse units.
         int freqMax = toFreqCoarseUnits(22000, U_kHz.get());
         int freqStep = toFreqCoarseUnits(50, U_kHz.get());
         int wfId = WaveForm.WF_16_CHIP_COMPL.getId();
         int iphSwitch = 0;
         int polarization = Polarizations.POL_O.getId();
         int coherIntegrations=2;
         int interPulsePeriod = 1;
         int rangeMin = 0;
         int rangeMax = 511;
         int rangeStep = 2;
         int constantAttenuation = 0;
         int initialAttenuation = 3;
         int gainControl = 0;

         // The pulse order comes from FD_PulseOrderingCode's default for the argument false, not
         // from a literal as in the sounding setters.
         int[] pSequence = FD_PulseOrderingCode.getDefault(false);

         Object[] dataArray = new Object[]{ new Integer(opOption),
                               adp,edp, 
                                   new Integer(freqMin), new Integer(freqMax), new Integer(freqStep), 
                                   new Integer(wfId), new Integer(iphSwitch), new Integer(polarization), new Integer(coherIntegrations), new Integer(interPulsePeriod), 
                                   new Integer(rangeMin),new Integer(rangeMax),new Integer(rangeStep), 
                             	 
                                   new Integer(constantAttenuation), new Integer(initialAttenuation),  new Integer(gainControl),
                                   pSequence
                              };
         
         
         ((ProField)prog).put(new Object[]{ new Integer(programTypeCode), dataArray });

         String msg;
         if ((msg = ((ProField)prog).check()) != null)
            throw new IllegalDataFieldException(msg);  
         ((ProField)prog).calcOffset();
       }

      /**
       * Default for the OP_CODE_BIT case: type code 2, with only an operation option and a single
       * 3000 kHz frequency.
       */
      private static void setBITDefaultProgParam(AbstractProgram prog)
          throws IllegalDataFieldException
       {
        //set default program params
         int programTypeCode = 2;
         int opOption = 0;
         int frequency = toFreqCoarseUnits(3000, U_kHz.get());

         Object[] dataArray = new Object[] { new Integer(opOption), new Integer(frequency) };
   
         ((ProField)prog).put(new Object[]{ new Integer(programTypeCode), dataArray });

         String msg;
         if ((msg = ((ProField)prog).check()) != null)
            throw new IllegalDataFieldException(msg);   
         ((ProField)prog).calcOffset();
       }
       
      /**
       * Default for the OP_CODE_TRACKER_CAL case: type code 4, both attenuations zero, and a band
       * table.
       */
      private static void setTrackerCalDefaultProgParam(AbstractProgram prog)
              throws IllegalDataFieldException
       {
         //set default program params
         int programTypeCode = 4;
         int operationCode = 1;
         int constantAttenuation = 0;
         int rxAttenuation = 0;

         // Seven bands, with the first constructor value rising from 100 to 32000 down the table.
         TrackerBand[] a_band = new TrackerBand[] 
                             {
                               new TrackerBand(100,   0,  (byte)-8/*0xf8*/),
                               new TrackerBand(500,   5,  (byte)-7/*0xf9*/),
                               new TrackerBand(1200,  10, (byte)-6/*0xfa*/),
                               new TrackerBand(2920,  25, (byte)-5/*0xfb*/),
                               new TrackerBand(7020,  50, (byte)-4/*0xfc*/),
                               new TrackerBand(15670, 100,(byte)-3/*0xfd*/),
                               new TrackerBand(32000, 0,  (byte)-2/*0xfe*/) 
                             };

         // Derived from the table, so 7; it is stored beside the bands so that the count and the
         // contents cannot disagree.
         int numberOfbands = a_band.length;

         FA_TrackerBand faBands = new FA_TrackerBand();
         // The size is set before put so that the field can hold all seven bands.
         faBands.setArraySize(a_band.length);
         faBands.put(a_band);

         // The band count and the band field sit in a nested array, one level below the other
         // fields.
         Object[] dataArray = new Object[]
                             { new Integer(operationCode), 
                               new Integer(constantAttenuation),
                               new Integer(rxAttenuation),
                               new Object[] {  new Integer(numberOfbands), faBands }
                             };
         
         ((ProField)prog).put(new Object[]{ new Integer(programTypeCode), dataArray });
         

         String msg;
         if ((msg = ((ProField)prog).check()) != null)
            throw new IllegalDataFieldException(msg);
         ((ProField)prog).calcOffset();
       }
}
