/*
 * Keeps static lookup tables of operation parameters, indexed by operation code, and of
 * processing-step parameters, indexed by step index. Each setter checks that its array is non-null
 * and has the length given by Const, then stores it. Each getter checks the code or index first
 * and then reads the table. The query methods scan the flag tables to list matching operation
 * codes, counting first to size the result. Every field starts null, so the matching setter must
 * run before any getter or query that reads it; only the CEQ and optional-steps getters tolerate
 * an unset table.
 */
package IxreDor;

import General.Search;

public
class AllProcSteps
{
   /**
    * Both counts are read once when the class initializes; every setter length check and
    * checkIndex compare against these cached values.
    */
   private static final int NUMBER_OF_OPERATIONS = Const.getNumberOfOperations();
   private static final int NUMBER_OF_ALL_PROC_STEPS = Const.getNumberOfAllProcessSteps();
   /**
    * Prebuilt suffix for length-mismatch messages; with ten operations a bad opNames array of
    * length 9 yields "length of opNames is 9, but must be 10".
    */
   private static final String MUST_BE_NUMBER_OF_OPERATIONS = new StringBuilder(", but must be ").append(NUMBER_OF_OPERATIONS).toString();
   private static final String MUST_BE_NUMBER_OF_ALL_PROC_STEPS = new StringBuilder(", but must be ").append(NUMBER_OF_ALL_PROC_STEPS).toString();

   // Arrays of parameters for operations:

   private static String [] opNames;                      
   /**
    * These per-operation tables are all indexed by the same operation code, so entry i in each
    * describes operation i.
    */
   private static String [] opDescs;                      
   private static String [] opMnems;                      
   private static boolean [] opUnderDebugging;            
   private static boolean [] opProduceData;               
   private static boolean [] opHousekeepingData;          
   private static boolean [] opBuiltIn;                   
   private static boolean [] opUniqueDataProcessingStepSequence;  
   /**
    * Also searched by value in getOpCodeByDataType, not only read by operation code.
    */
   private static int [] opPacketTypes;                   
   private static String [] opPacketNames;                
   private static int [] opPacketMinSizes;                
   private static int [] opPacketMaxSizes;                
   private static boolean [] opCEQDataPossible;           
   /**
    * One row per operation; rows are not validated and may be null or of any length.
    */
   private static int [][] opNotProgramControllableOptionalSteps;  

   // Array of processing step parameters:

   private static String [] pNames;          
   private static String [] pDescs;          
   private static String [] pMnems;          
   /**
    * Indexed by processing-step index, like pNames, pDescs and pMnems, and validated against
    * NUMBER_OF_ALL_PROC_STEPS rather than the operation count.
    */
   private static boolean [] groupDisplayable; 

   // Array of operation's data processing steps:
   private static OperationDPs [] operationDPs;

   /**
    * Like every setter here, it rejects null or a wrong length with IllegalArgumentException and
    * keeps a reference to the caller's array. Later changes to that array are therefore visible
    * through the getters.
    */
   public static void setOpNames(String opNames[])
{
   if (opNames == null) throw new IllegalArgumentException ("opNames is null");
   // opNames.length also bounds the loops in the count and list queries, so this table must be set
   // before any of them runs.
   if (opNames.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opNames is ").append(opNames.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opNames = opNames;
     }

   public static void setOpDescs(String opDescs[])
{
   if (opDescs == null) throw new IllegalArgumentException ("opDescs is null");
   if (opDescs.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opDescs is ").append(opDescs.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opDescs = opDescs;
     }

   public static void setOpMnems(String opMnems[])
{
   if (opMnems == null) throw new IllegalArgumentException ("opMnems is null");
   if (opMnems.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opMnems is ").append(opMnems.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opMnems = opMnems;
     }

   public static void setOpUnderDebugging(boolean opUnderDebugging[])
{
   if (opUnderDebugging == null) throw new IllegalArgumentException ("opUnderDebugging is null");
   if (opUnderDebugging.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opUnderDebugging is ").append(opUnderDebugging.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opUnderDebugging = opUnderDebugging;
     }

   /**
    * Stores into opProduceData, which drives getNumberOfDataProducingOperations and
    * getDataProducingOperations.
    */
   public static void setOpDataProduce(boolean opProduceData[])
{
   if (opProduceData == null) throw new IllegalArgumentException ("opProduceData is null");
   if (opProduceData.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opProduceData is ").append(opProduceData.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opProduceData = opProduceData;
     }

   public static void setOpHousekeepingData(boolean opHousekeepingData[])
{
   if (opHousekeepingData == null) throw new IllegalArgumentException ("opHousekeepingData is null");
   if (opHousekeepingData.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opHousekeepingData is ").append(opHousekeepingData.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opHousekeepingData = opHousekeepingData;
     }

   public static void setOpBuiltIn(boolean opBuiltIn[])
{
   if (opBuiltIn == null) throw new IllegalArgumentException ("opBuiltIn is null");
   if (opBuiltIn.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opBuiltIn is ").append(opBuiltIn.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opBuiltIn = opBuiltIn;
     }

   public static void setOpUniqueDataProcessingStepSequence(boolean opUniqueDataProcessingStepSequence[])
{
   if (opUniqueDataProcessingStepSequence == null) throw new IllegalArgumentException ("opUniqueDataProcessingStepSequence is null");
   if (opUniqueDataProcessingStepSequence.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opUniqueDataProcessingStepSequence is ").append(opUniqueDataProcessingStepSequence.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opUniqueDataProcessingStepSequence = opUniqueDataProcessingStepSequence;
     }

   public static void setOpPacketTypes(int opPacketTypes[])
{
   if (opPacketTypes == null) throw new IllegalArgumentException ("opPacketTypes is null");
   if (opPacketTypes.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opPacketTypes is ").append(opPacketTypes.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opPacketTypes = opPacketTypes;
     }

   public static void setOpPacketNames(String opPacketNames[])
{
   if (opPacketNames == null) throw new IllegalArgumentException ("opPacketNames is null");
   if (opPacketNames.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opPacketNames is ").append(opPacketNames.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opPacketNames = opPacketNames;
     }

   public static void setOpPacketMinSizes(int opPacketMinSizes[])
{
   if (opPacketMinSizes == null) throw new IllegalArgumentException ("opPacketMinSizes is null");
   if (opPacketMinSizes.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opPacketMinSizes is ").append(opPacketMinSizes.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opPacketMinSizes = opPacketMinSizes;
     }

   public static void setOpPacketMaxSizes(int opPacketMaxSizes[])
{
   if (opPacketMaxSizes == null) throw new IllegalArgumentException ("opPacketMaxSizes is null");
   if (opPacketMaxSizes.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opPacketMaxSizes is ").append(opPacketMaxSizes.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opPacketMaxSizes = opPacketMaxSizes;
     }

   public static void setOpCEQDataPossible(boolean opCEQDataPossible[])
{
   if (opCEQDataPossible == null) throw new IllegalArgumentException ("opCEQDataPossible is null");
   if (opCEQDataPossible.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opCEQDataPossible is ").append(opCEQDataPossible.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opCEQDataPossible = opCEQDataPossible;
     }

   /**
    * Only the outer length is checked; the inner arrays are kept as given.
    */
   public static void setOpNotProgramControllableOptionalSteps(int opNotProgramControllableOptionalSteps[][])
{
   if (opNotProgramControllableOptionalSteps == null) throw new IllegalArgumentException ("opNotProgramControllableOptionalSteps is null");
   if (opNotProgramControllableOptionalSteps.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of opNotProgramControllableOptionalSteps is ").append(opNotProgramControllableOptionalSteps.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.opNotProgramControllableOptionalSteps = opNotProgramControllableOptionalSteps;
     }

   /**
    * Only the array length is checked; individual entries may still be null.
    */
   public static void setOperationDPs(OperationDPs operationDPs[])
{
   if (operationDPs == null) throw new IllegalArgumentException ("operationDPs is null");
   if (operationDPs.length != NUMBER_OF_OPERATIONS)
     throw new IllegalArgumentException (new StringBuilder("length of operationDPs is ").append(operationDPs.length).append(MUST_BE_NUMBER_OF_OPERATIONS).toString());
     AllProcSteps.operationDPs = operationDPs;
     }

   public static void setProcStepNames(String pNames[])
{
   if (pNames == null) throw new IllegalArgumentException ("pNames is null");
   if (pNames.length != NUMBER_OF_ALL_PROC_STEPS)
     throw new IllegalArgumentException (new StringBuilder("length of pNames is ").append(pNames.length).append(MUST_BE_NUMBER_OF_ALL_PROC_STEPS).toString());
     AllProcSteps.pNames = pNames;
     }

   public static void setProcStepDescs(String pDescs[])
{
   if (pDescs == null) throw new IllegalArgumentException ("pDescs is null");
   if (pDescs.length != NUMBER_OF_ALL_PROC_STEPS)
     throw new IllegalArgumentException (new StringBuilder("length of pDescs is ").append(pDescs.length).append(MUST_BE_NUMBER_OF_ALL_PROC_STEPS).toString());
     AllProcSteps.pDescs = pDescs;
     }

   public static void setProcStepMnems(String pMnems[])
{
   if (pMnems == null) throw new IllegalArgumentException ("pMnems is null");
   if (pMnems.length != NUMBER_OF_ALL_PROC_STEPS)
     throw new IllegalArgumentException (new StringBuilder("length of pMnems is ").append(pMnems.length).append(MUST_BE_NUMBER_OF_ALL_PROC_STEPS).toString());
     AllProcSteps.pMnems = pMnems;
     }

   /**
    * Fills groupDisplayable, which getPsGroupDisplayable reads by step index.
    */
   public static void setGroupDisplayable(boolean flags[])
{
   if (flags == null) throw new IllegalArgumentException ("flags is null");
   if (flags.length != NUMBER_OF_ALL_PROC_STEPS)
     throw new IllegalArgumentException (new StringBuilder("length of flags is ").append(flags.length).append(MUST_BE_NUMBER_OF_ALL_PROC_STEPS).toString());
     groupDisplayable = flags;
   }

   /**
    * Loops to opNames.length and indexes opProduceData, so both tables must already be set.
    */
   public static int getNumberOfDataProducingOperations()
   {
   int qty = 0;
   for (int i = 0; i < opNames.length; i++)
   if (opProduceData[i])
     qty++;
   return qty;
   }

   /**
    * Two passes: count to size the array, then fill it with codes in ascending order. For example,
    * opProduceData {false, true, true} gives {1, 2}.
    */
   public static int[] getDataProducingOperations()
{
   int[] dataOperations = new int [getNumberOfDataProducingOperations()];
   int k = 0;
   for (int i = 0; i < opNames.length; i++)
   if (opProduceData[i])
     dataOperations[k++] = i;
   return dataOperations;
   }

   /**
    * Starts at 1, so operation 0 is never counted whatever its flags; a code counts only when it
    * is neither under debugging nor built in.
    */
   public static int getNumberOfNormalOperations()
   {
   int qty = 0;
   for (int i = 1; i < opNames.length; i++) // skip operation 0
   if (!opUnderDebugging[i] && !opBuiltIn[i])
     qty++;
   return qty;
   }

   /**
    * The fill predicate must stay identical to the one in getNumberOfNormalOperations, or the
    * array will overflow or be left with unfilled zeros. For example, opUnderDebugging {x, false,
    * true, false} and opBuiltIn {x, false, false, true} give {1}.
    */
   public static int[] getNormalOperations()
{
   int[] dataOperations = new int [getNumberOfNormalOperations()];
   int k = 0;
   for (int i = 1; i < opNames.length; i++) // skip operation 0
   if (!opUnderDebugging[i] && !opBuiltIn[i])
     dataOperations[k++] = i;
   return dataOperations;
   }

   public static int getNumberOfHousekeepingOperations()
   {
   int qty = 0;
   for (int i = 0; i < opNames.length; i++)
   if (opHousekeepingData[i])
     qty++;
   return qty;
   }

   /**
    * Same count-then-fill approach as getDataProducingOperations, driven by opHousekeepingData.
    */
   public static int[] getHousekeepingOperations()
{
   int qty = getNumberOfHousekeepingOperations();
   int[] hkOperations = new int [qty];
   int k = 0;
   for (int i = 0; i < opNames.length; i++)
   if (opHousekeepingData[i])
     hkOperations[k++] = i;
   return hkOperations;
   }

   /**
    * checkOpCode throws IllegalArgumentException for a code outside 0 to count-1, so an
    * out-of-range code never reaches the array as an ArrayIndexOutOfBoundsException.
    */
   public static String getOpName(int opCode)
{
   checkOpCode(opCode);
   return opNames[opCode];
   }

   public static String getOpDesc(int opCode)
{
   checkOpCode(opCode);
   return opDescs[opCode];
   }

   public static String getOpMnem(int opCode)
{
   checkOpCode(opCode);
   return opMnems[opCode];
   }

   public static boolean getOpProduceData(int opCode)
{
   checkOpCode(opCode);
   return opProduceData[opCode];
   }

   public static boolean getOpHousekeepingData(int opCode)
{
   checkOpCode(opCode);
   return opHousekeepingData[opCode];
   }

   public static boolean getOpBuiltIn(int opCode)
{
   checkOpCode(opCode);
   return opBuiltIn[opCode];
   }

   public static boolean getOpUniqueDataProcessingStepSequence(int opCode)
{
   checkOpCode(opCode);
   return opUniqueDataProcessingStepSequence[opCode];
   }

   public static int getOpPacketType(int opCode)
{
   checkOpCode(opCode);
   return opPacketTypes[opCode];
   }

   public static String getOpPacketName(int opCode)
{
   checkOpCode(opCode);
   return opPacketNames[opCode];
   }

   public static int getOpPacketMinSize(int opCode)
{
   checkOpCode(opCode);
   return opPacketMinSizes[opCode];
   }

   public static int getOpPacketMaxSize(int opCode)
{
   checkOpCode(opCode);
   return opPacketMaxSizes[opCode];
   }

   /**
    * Returns false instead of failing when setOpCEQDataPossible has never been called.
    */
   public static boolean getOpCEQDataPossible(int opCode)
{
   checkOpCode(opCode);
   return opCEQDataPossible == null ? false : opCEQDataPossible[opCode];
   }

   /**
    * Returns null when the table is unset; otherwise it returns the stored row itself, which may
    * also be null.
    */
   public static int[] getOpNotProgramControllableOptionalSteps(int opCode)
{
   checkOpCode(opCode);
   return opNotProgramControllableOptionalSteps == null ? null :
   opNotProgramControllableOptionalSteps[opCode];
   }

   public static OperationDPs getOperationDPs(int opCode)
{
   checkOpCode(opCode);
   return operationDPs[opCode];
   }

   /**
    * The operation code is validated inside getOperationDPs before the stored OperationDPs is
    * asked for its optional step count.
    */
   public static int getNumberOfOptionalProcSteps(int opCode)
{
   return getOperationDPs(opCode).getNumberOfOptionalSteps();
   }

   /**
    * Step getters use checkIndex, whose bound is the cached step count rather than the operation
    * count.
    */
   public static String getPsName(int index)
{
   checkIndex(index);
   return pNames[index];
   }

   public static String getPsDesc(int index)
{
   checkIndex(index);
   return pDescs[index];
   }

   public static String getPsMnem(int index)
{
   checkIndex(index);
   return pMnems[index];
   }

   public static boolean getPsGroupDisplayable(int index)
{
   checkIndex(index);
   return groupDisplayable[index];
   }

   /**
    * Data types of zero or below map straight to -1 without a search; any other value goes to
    * Search.scan over opPacketTypes, and its result is returned unchanged.
    */
   public static int getOpCodeByDataType(int dataType)
   {
   if (dataType <= 0)
     return -1;
   return Search.scan(opPacketTypes, dataType);
   }

   /**
    * The upper bound is re-read from Const on each call, while the message reports the cached
    * NUMBER_OF_OPERATIONS. With ten operations, codes 0 to 9 pass and 10 throws.
    */
   private static void checkOpCode(int opCode)
   {
   if (opCode < 0 || opCode >= Const.getNumberOfOperations())
   throw new IllegalArgumentException(
   new StringBuilder("illegal operation code, ").append(opCode)
   .append(", must be >= 0 and < ").append(NUMBER_OF_OPERATIONS).toString());
   }

   /**
    * Valid indices run from 0 to NUMBER_OF_ALL_PROC_STEPS-1; -1 or the count itself throws.
    */
   private static void checkIndex(int index)
   {
   if (index < 0 || index >= NUMBER_OF_ALL_PROC_STEPS)
   throw new IllegalArgumentException(
   new StringBuilder("illegal process step index, ").append(index)
   .append(", but must be >= 0 and < ").append(NUMBER_OF_ALL_PROC_STEPS).toString());
   }
}
