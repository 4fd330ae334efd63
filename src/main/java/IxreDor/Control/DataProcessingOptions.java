/*
 * Holds the chosen DataProcessing for one operation that produces data, and stores it in two
 * properties whose keys are built from the prefix and the operation mnemonic. The DPName_ key
 * holds the processing name, and the DPOptional_ key holds the enabled optional steps as a list of
 * mnemonics separated by ", ". The constructor checks the operation code and starts from a default
 * processing. get reads both properties, using the current values as defaults, and put writes
 * them. equals compares only the DataProcessing.
 */
package IxreDor.Control;

import General.ApplicationProperties;
import General.Search;
import General.StrUtil;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.OperationDPs;

public class DataProcessingOptions {

    private int operationCode;
    private String operationMnemonic;
    private String operationName;
    private DataProcessing dataProcessing;

    private String prefix = "";

    public DataProcessingOptions(int operationCode) {
        this("", operationCode);
    }

    public DataProcessingOptions(String prefix, int operationCode) {
        // Valid codes run from 0 to getNumberOfOperations() - 1.
        if (operationCode < 0 || operationCode >= Const.getNumberOfOperations()) {
            throw new IllegalArgumentException("operation code " + operationCode + " is illegal");
        }
        this.operationCode = operationCode;
        operationMnemonic = Const.getOperationMnems()[operationCode];
        operationName = Const.getOperationNames()[operationCode];
        // This check runs after operationName is looked up, so the error message can include the
        // name.
        if (!AllProcSteps.getOpProduceData(operationCode)) {
            throw new IllegalArgumentException(operationName + " does not produce any data");
        }
        this.prefix = prefix;
        setDefaults();
    }

    public int getOperationCode() {
        return operationCode;
    }

    public String getOperationMnemonic() {
        return operationMnemonic;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setDefaults() {
        dataProcessing = DataProcessing.getOneOfTheGreatestDataProcessing(operationCode, false);
    }

    public void get(ApplicationProperties properties) {
        OperationDPs opDPs = AllProcSteps.getOperationDPs(dataProcessing.getOperationCode());
        String[] optionalMnems = opDPs.getOptionalStepMnems();
        // With prefix "P." and mnemonic "OP", the key is "P.DPName_OP"; the current processing
        // name is the default when the key is missing.
        String strValue = properties.get(prefix+"DPName_"+AllProcSteps.getOpMnem(dataProcessing.getOperationCode()),
                                         opDPs.getNameByDPIndex(dataProcessing.getDPIndex()));
        // The name is matched without regard to case, and an unknown name falls back to index 0.
        int index = Search.scanStrIgnoreCase(opDPs.getNames(), strValue);
        if (index < 0) {
            index = 0;
        }
        dataProcessing.putDPIndex(index);

        strValue = properties.get(prefix+"DPOptional_"+AllProcSteps.getOpMnem(dataProcessing.getOperationCode()),
                                  buildUnchainedStrValue(dataProcessing));
        // Every switch starts as false, so only the mnemonics listed in the property are turned
        // on, and unknown mnemonics are ignored.
        boolean[] bValues = new boolean[optionalMnems.length];
        // Splits on ", ", the same separator that buildUnchainedStrValue writes.
        String[] mnems = StrUtil.listToArray(strValue, ", ", true);
        for (int i = 0; i < mnems.length; i++) {
            index = Search.scanStrIgnoreCase(optionalMnems, mnems[i]);
            if (index >= 0) {
                bValues[index] = true;
            }
        }
        dataProcessing.putOptionalProcStepSwitches(bValues);
    }

    public void put(ApplicationProperties properties) {
        OperationDPs opDPs = AllProcSteps.getOperationDPs(dataProcessing.getOperationCode());
        properties.put(prefix+"DPName_"+AllProcSteps.getOpMnem(dataProcessing.getOperationCode()),
                       opDPs.getNameByDPIndex(dataProcessing.getDPIndex()));

        properties.put(prefix+"DPOptional_"+AllProcSteps.getOpMnem(dataProcessing.getOperationCode()),
                       buildUnchainedStrValue(dataProcessing));
    }

    public void set(DataProcessingOptions options) {
        prefix = options.prefix;
        // Copies values into the existing DataProcessing rather than sharing it; the operation
        // code is not copied, so both objects are expected to be for the same operation.
        dataProcessing.putDPIndex(options.dataProcessing.getDPIndex());
        dataProcessing.putOptionalProcStepSwitches(options.dataProcessing.getOptionalProcStepSwitches());
    }

    public Object clone() {
        // Builds a new object with default values, then set copies over the prefix, processing
        // index and switches.
        DataProcessingOptions options = new DataProcessingOptions(operationCode);
        options.set(this);
        return options;
    }

    /**
     * Ignores the prefix, so two objects that differ only in prefix are equal.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null  &&  obj instanceof DataProcessingOptions) {
            DataProcessingOptions options = (DataProcessingOptions)obj;
            result = dataProcessing.equals(options.dataProcessing);
        }
        return result;
    }

    public DataProcessing getDataProcessing() {
        return dataProcessing;
    }

    public void setDataProcessing(DataProcessing dp) {
        // Only a processing with the same operation code is accepted, and the object passed in is
        // stored by reference.
        checkDataProcessingSimilarity(dataProcessing, dp);
        dataProcessing = dp;
    }

    /**
     * With switches {true, false, true} and mnemonics {A, B, C}, this returns "A, C"; when no
     * switch is on, it returns "".
     */
    public static String buildUnchainedStrValue(DataProcessing dp) {
        OperationDPs opDPs = AllProcSteps.getOperationDPs(dp.getOperationCode());
        String optionalStrValue = "";
        boolean[] optionalBooleanValues = dp.getOptionalProcStepSwitches();
        String[] mnems = opDPs.getOptionalStepMnems();
        for (int i = 0; i < optionalBooleanValues.length; i++) {
            if (optionalBooleanValues[i]) {
                if (optionalStrValue.length() == 0) {
                    optionalStrValue = mnems[i];
                } else {
                    optionalStrValue += ", "+mnems[i];
                }
            }
        }
        return optionalStrValue;
    }

    private static void checkDataProcessingSimilarity(DataProcessing dp1, DataProcessing dp2) {
        if (dp1.getOperationCode() != dp2.getOperationCode()) {
            throw new IllegalArgumentException("Data Processing have different operation codes");
        }
    }

}
