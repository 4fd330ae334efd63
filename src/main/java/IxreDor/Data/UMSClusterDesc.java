/*
 * Describes, for one operation code, the entry types a UMSCluster may hold. Every table passed to
 * the parent or kept here (char idents, parent indexes, extensions, names, final processing steps)
 * comes from Const.getCP() lookups for that code, and the entry type count is the number of char
 * idents. Entry type indexes are shared across all these tables.
 */
package IxreDor.Data;

import General.ClusteredRecordDesc;
import General.Search;

import IxreDor.AllProcSteps;
import IxreDor.Const;

public class UMSClusterDesc extends ClusteredRecordDesc {
    public static final int DATA_TYPE_RAW = 0;
    private int opCode;
    private String[] names;
    private int[][] finalProcSteps;
    
    public UMSClusterDesc(int opCode){
        super(AllProcSteps.getOpMnem(opCode),  //mnem
              Const.getCP().getCharIdentsForProducts(opCode).length,  // qtyOfEntryTypes
              _getGroupedDataFileExtensions(opCode),    // groupedDataFileExtensions[mixed],
              Const.getCP().getAllFileExtensions(),  // allDataFileExtensions[mixed],
              _getClasses(Const.getCP().getCharIdentsForProducts(opCode).length),  // classes[mixed]
              _getShortNames(opCode),  // short names
              Const.getCP().getCharIdentsForProducts(opCode),  // char idents
              Const.getCP().getParentIndexesForProducts(opCode)  // parent indexes
             );
        this.opCode = opCode;
        names = Const.getCP().getNamesForProducts(opCode);
        finalProcSteps = Const.getCP().getFinalStepsForProducts(opCode);
    }

    public String getName(int entryType) {
        return names[entryType];
    }

    public int[] getFinalProcSteps(int entryType) {
        return finalProcSteps[entryType];
    }
    
    /**
     * Searches the entry types in order; the first type whose final step list contains the ident
     * wins, and an ident found in none of them throws.
     */
    public int getEntryType(int finalProcStepIdent){
        for(int i=0; i<qtyOfEntryTypes; i++){
            int foundIndex = Search.scan(finalProcSteps[i], finalProcStepIdent);
            if(foundIndex >= 0) return i;
        }
        throw new IllegalArgumentException("finalProcStepIdent not found for OpCode=" + opCode);
    }
    
    /*
      One char for the raw entry plus two chars for every other entry type.
    */
    public int getLengthOfSignStr(){
		// For four entry types this gives 1+2*3 = 7, the same length getSignStr builds.
		return qtyOfEntryTypes == 1 ? 1 : 1 + 2 * (qtyOfEntryTypes - 1);
    }
    
    private static String[][] _getGroupedDataFileExtensions(int opCode){
        String[] mixedFileExts = Const.getCP().getAllMixedFileExtensions();
        String[] genGrouppedFileExt = Const.getCP().getGroupedFileExtensions(opCode);
        // each group: its own extension followed by all mixed extensions
        String[][] groupedFileExt = new String[genGrouppedFileExt.length][];
        // With two group extensions and three mixed ones, this yields two rows of length 4.
        for(int i=0; i<groupedFileExt.length; i++){
            groupedFileExt[i] = new String[1 + mixedFileExts.length];
            groupedFileExt[i][0] = genGrouppedFileExt[i];
            for(int j=0; j<mixedFileExts.length; j++){
                groupedFileExt[i][1+j] = mixedFileExts[j];
            }
        }
        return groupedFileExt;
    }
    
    private static Class<?>[] _getClasses(int length){
        Class<?>[] classes = new Class<?>[length];
        // Every entry type is stored as UMSEntry, matching the cluster's element type.
        for(int i=0; i<length; i++) classes[i] = UMSEntry.class;
        return classes;
    }
    
    private static String[] _getShortNames(int opCode){
        String[] genGrouppedFileExt = Const.getCP().getGroupedFileExtensions(opCode);
        String[] shortNames = new String[genGrouppedFileExt.length];
        // Short names keep the group extension order, upper-cased, so short name i matches group
        // row i.
        for(int i=0; i<shortNames.length; i++) shortNames[i] = genGrouppedFileExt[i].toUpperCase();
        return shortNames;
    }
}
