package IxreDor.Editors;

import General.ApplicationProperties;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.OperationDPs;

/**
 * This class represents a set of mutually independant options
 *  each of which does correspond to some branch of the chosen
 *   data operation's Data Processing.<BR>
 *
**/
public class DataVisualizingChooserOptions
{
  private int operationCode; //  the operation's code
  private String operationMnemonic;
  private String operationName;
    // DP decomposition
  private OperationDPs operationDPs;
  private int numberOfBranches;
  private int[] dpIndexesOfBranches;
  private String[] dpNamesOfBranches;
  private String[] dpMnemsOfBranches;
  private int[][] dpStepsOfBranches;
    // current values of options
  private int[] operatorIdents; // identifiers of Data Processing's steps chosen
                                 //    for visualization, one per branch
  private boolean showEarliest;  //  Flag to show data from the earliest step

  private String prefix = "";
  
  /**
   * Constructor.<BR>
  **/
  public DataVisualizingChooserOptions(int operationCode)
  { this("", operationCode);
  }
  /**
   * Constructor.<BR>
   * @param prefix - prefix of this options.
   * @param operationCode - operation's code, 0 <= operationCode < Const.getNumberOfOperations().
   * @throws IllegalArgumentException - operationCode is not legal or
   *     the operation does not produce any data.
  **/
  public DataVisualizingChooserOptions(String prefix, int operationCode)
  {
    // The code is checked before it indexes the operation name and mnemonic arrays.
    if( operationCode < 0 || operationCode >= Const.getNumberOfOperations() )
    {
      throw new IllegalArgumentException("Operation code "+operationCode+" is illegal");
    }
    this.prefix = prefix;
    this.operationCode = operationCode;
    // Only operations that produce data have branches to visualize; others are rejected.
    if( !AllProcSteps.getOpProduceData(operationCode) )
      throw new IllegalArgumentException(Const.getOperationNames()[operationCode]+" does not produce any data");
    operationMnemonic = Const.getOperationMnems()[operationCode];
    operationName = Const.getOperationNames()[operationCode];
      // decompose Data Processing
    operationDPs = AllProcSteps.getOperationDPs(operationCode);
    dpIndexesOfBranches = operationDPs.getDPIndexesOfGreatest();
    dpNamesOfBranches = operationDPs.getDPNamesOfGreatest();
    dpMnemsOfBranches = operationDPs.getDPMnemsOfGreatest();
    dpStepsOfBranches = operationDPs.getDPStepsOfGreatest();
    // There is one branch per greatest DP; every per-branch array below has this length.
    numberOfBranches = dpIndexesOfBranches.length;
    operationDPs.getLegalStepIdents();
    setDefaults();
    return;
  }

  public int getOperationCode()
  { return operationCode;
  }

  public String getOperationMnemonic()
  { return operationMnemonic;
  }

  public String getOperationName()
  { return operationName;
  }

  public int getNumberOfBranches()
  { return numberOfBranches;
  }

  public int getDPIndexOfBranch(int brNo)
  { return dpIndexesOfBranches[brNo];
  }

  public String getDPMnemOfBranch(int brNo)
  { return dpMnemsOfBranches[brNo];
  }

  public String getDPNameOfBranch(int brNo)
  { return dpNamesOfBranches[brNo];
  }

  public int[] getDPStepsOfBranch(int brNo)
  { return dpStepsOfBranches[brNo];
  }
  /**
   * Returns the prefix of this options.<BR>
  **/
  public String getPrefix()
  {
    return prefix;
  }

  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }
  /**
   * Sets Data Processing's operators for all of the branches:<BR>
   * - to the last not optional step of the smallest DP of the branch;<BR>
   * - clears the "show earliest" flag.<BR>
  **/
  public void setDefaults()
  { operatorIdents = new int[numberOfBranches];
    for( int brIx=0; brIx<numberOfBranches; brIx++ )
    { int dpChainIx = operationDPs.getDPIndexOfSmallest(dpIndexesOfBranches[brIx]);
      operatorIdents[brIx] = operationDPs.getLastNotOptionalStepIdent(dpChainIx);
    }
    showEarliest = false;
  }

  public void get(ApplicationProperties acp)
  {
    // get() does not read the "ShowEarliest" key that put() writes, so that flag is not restored
    // from properties.
    for( int brIx=0; brIx<numberOfBranches; brIx++ )
    {
      // Key example: mnemonic "OP" and branch mnemonic "B1" give
      // "OP_B1_StepIdentForVisualization".
      String key = operationMnemonic+"_"+dpMnemsOfBranches[brIx]+
                   "_StepIdentForVisualization";
      // The current value is the fallback when the key is absent. An illegal stored step is only
      // warned about and the current value kept.
      int stepIdent = acp.get(key, operatorIdents[brIx]);
      
      if( isIdentLegal(stepIdent, brIx) ) // legality test
        operatorIdents[brIx] = stepIdent;
      else
        Util.showWarn("DataVisualizationChooserOptions.get(): Data Processing Step "+
                      stepIdent+" is illegal for "+operationName);
    }
  }

  public void put(ApplicationProperties acp)
  {
  
    String key = operationMnemonic+"_ShowEarliest";
    acp.put(key, showEarliest);
    for( int brIx=0; brIx<numberOfBranches; brIx++ )
    {
      key = operationMnemonic+"_"+dpMnemsOfBranches[brIx]+
            "_StepIdentForVisualization";
      acp.put(key, operatorIdents[brIx]);
    }
  }
  /**
   * Copies prefix, "show earliest" flag and step identifiers of the param options.<BR>
   * @throws IllegalArgumentException - operation code of the param options does not equal
   *    to this.operationCode.
  **/
  public void set(DataVisualizingChooserOptions options)
  { if( options.getOperationCode() != operationCode )
    { throw new IllegalArgumentException("options has different Op Code, "+options.getOperationCode()+
                                         ", should be "+operationCode);
    }
    prefix = options.prefix;
    showEarliest = options.showEarliest;
    // Values are copied element by element, so this object keeps its own array; both objects have
    // the same branch count since the operation code matches.
    for( int brIx=0; brIx<numberOfBranches; brIx++ )
    { operatorIdents[brIx] = options.operatorIdents[brIx];
    }
  }

  public Object clone()
  { DataVisualizingChooserOptions options = new DataVisualizingChooserOptions(operationCode);
    options.set(this);
    return options;
  }

  public boolean equals(Object obj)
  { boolean res = false;
    if( obj != null && obj instanceof DataVisualizingChooserOptions )
    { DataVisualizingChooserOptions options = (DataVisualizingChooserOptions)obj;
      res = operationCode == options.operationCode &&
            showEarliest == options.showEarliest;
      // Differing operation codes return at once, so the loop compares arrays of equal length
      // only.
      if( !res ) return res;
      for( int brIx=0; brIx<numberOfBranches; brIx++ )
      {
        if( operatorIdents[brIx] != options.operatorIdents[brIx] ) return false;
      }
    }
    return res;
  }

  public int[] getStepIdentsForVisualization()
  { return operatorIdents;
  }
  /**
   *
   * @param values - array of DP step identifiers, one per branch.<BR>
   *        values.length should be equal to numberOfBranches.<BR>
   * @throws IllegalArgumentException - values is null.<BR>
   * @throws IllegalArgumentException - legth of values does not equal to {@link #numberOfBranches}.<BR>
   * @throws RuntimeException - an element of values is not from a set of
   *     operationDPs.getDPStepsOfGreatest().<BR>
  **/
  public void setStepIdenstForVisualization(int[] values)
  { if( values == null )
    { throw new IllegalArgumentException("array values is null");
    }
    if( values.length != numberOfBranches )
    { throw new IllegalArgumentException("Length of array values, "+values.length+
                                         ", is not equal to number of branches, "+numberOfBranches);
    }
    for( int brIx=0; brIx<numberOfBranches; brIx++ )
    { checkIdent(values[brIx], brIx);
    }
  
   // The caller's array is kept, not copied, so later changes to it change these options.
   operatorIdents = values;
  }

  public int getStepIdentForVisualization(int brNo)
  { return operatorIdents[brNo];
  }
  /**
   *
   * @param value - DP step identifier of the branch brNo.<BR>
   * @throws RuntimeException - value is not from a set of
   *     operationDPs.getDPStepsOfGreatest()[brNo].<BR>
  **/
  public void setStepIdentForVisualization(int brNo, int value)
  { checkIdent(value, brNo);
    operatorIdents[brNo] = value;
  }

  public boolean getShowEarliestEnabled()
  { return showEarliest;
  }

  public void setShowEarliestEnabled(boolean showEarliest)
  { this.showEarliest = showEarliest;
  }
  /**
   * @throws RuntimeException if stepIdent is not from a set of
   *     operationDPs.getDPStepsOfGreatest()[dpChainIndex].<BR>
  **/
  private void checkIdent(int stepIdent, int dpChainIndex)
  {
    if( !isIdentLegal(stepIdent, dpChainIndex) )
      throw new RuntimeException("Data Processing Step "+stepIdent+" is illegal for branch "+
                                 dpNamesOfBranches[dpChainIndex]+" of operation "+operationName);
  }

  private boolean isIdentLegal(int stepIdent, int brNo)
  {
    // A step is legal only if it appears in the branch's step list.
    if( Search.scan(dpStepsOfBranches[brNo], stepIdent) >= 0 )
      return true;
    else
      return false;
  }
}
