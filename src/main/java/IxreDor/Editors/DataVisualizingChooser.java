package IxreDor.Editors;

import General.EventEnabledPanel;
import General.Search;

import IxreDor.AllProcSteps;
import IxreDor.Const;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
    DataVisualizingChooser is panel
          that implement choice of 
          Processing Steps applied for visualization data
          (for choosing proc. step for visualization)
*/
public class DataVisualizingChooser extends EventEnabledPanel {
  
  /**
      special colors and tooltips for presenting Proc. Steps
  */
  // turned on and applied in ESC
  private static final Color BG_COLOR_PROC_STEP_APPLIED_IN_ESC = 
                             Const.UNATTENDED_OP_BGCOLOR;
  private static final Color FG_COLOR_PROC_STEP_APPLIED_IN_ESC = 
                             Color.BLUE;

  // turned on and applied in software
  private static final Color BG_COLOR_PROC_STEP_APPLIED_IN_SW = 
                             Const.ATTENTION_OP_BGCOLOR;
  private static final Color FG_COLOR_PROC_STEP_APPLIED_IN_SW = 
                             Color.BLUE;
  
  // turned off
  private static final Color BG_COLOR_PROC_STEP_TURNED_OFF =
                             Color.LIGHT_GRAY;
  private static final Color FG_COLOR_PROC_STEP_TURNED_OFF = 
                             Color.GRAY;

  // turned on, but not applied, as not need
  private static final Color BG_COLOR_PROC_STEP_NOT_INCLUDED =
                             Color.GRAY;
  private static final Color FG_COLOR_PROC_STEP_NOT_INCLUDED =
                             Color.LIGHT_GRAY;

  // can use data after this proc. step but is not applied
  // due to fact that it is too late (but can require some expenses,
  // or can help user find parameters of process)
  private static final Color BG_COLOR_PROC_STEP_AVAILABLE_TO_LOOK_AT = 
          new Color(213, 234, 240);
  private static final Color FG_COLOR_PROC_STEP_AVAILABLE_TO_LOOK_AT =
          Color.GRAY;
  
  // data after this proc. step is applied
  // 1) a step applied in ESC:
  private static final Color FG_COLOR_PROC_STEP_YOU_ARE_LOOKING_AT_ESC =
          Color.BLUE;
  // 2) a step applied in software:
  private static final Color FG_COLOR_PROC_STEP_YOU_ARE_LOOKING_AT_SW = 
                             Color.BLUE;
  
  private static final String TOOLTIP_PROC_STEP_APPLIED_IN_ESC =
      "<HTML>Applied in hardware or <B>"+
      Const.getEmbeddedApplicationName()+
      "</B></HTML>";
  private static final String TOOLTIP_PROC_STEP_APPLIED_IN_SW =
      "<HTML>Applied in <B>"+Const.getApplicationName()+"</B></HTML>";
  private static final String TOOLTIP_PROC_STEP_TURNED_OFF =
      "<HTML>Inactive, as turned off in <I>Program</I></HTML>";
  private static final String TOOLTIP_PROC_STEP_NOT_INCLUDED =
      "<HTML>Inactive, as not included by <B>"+Const.getApplicationName()+
      "</B> at runtime<BR>"+
      "It found this <i>Processing Step</I> unnecessary because either:"+
            "&nbsp;&nbsp;&nbsp;"+
          "<UL>"+
            "<LI>"+"<I>Program</I> parameters indicate this"+"&nbsp;&nbsp;&nbsp;"+"</LI>"+
            "<LI>"+"Specific environmental conditions that existed&nbsp;&nbsp;&nbsp;"+
              "<BR>"+"at the moment this particular measurement start&nbsp;&nbsp;&nbsp;"+
            "</LI>"+
          "</UL>"+
      "</HTML>";
  private static final String TOOLTIP_PROC_STEP_AVAILABLE_TO_LOOK_AT =
      "<HTML>You can look at this <I>Processing Step</I>:<BR>"+
      "choose it and press OK"+
      "</HTML>";
  private static final String TOOLTIP_PROC_STEP_NOT_REACHABLE =
      "<HTML>Inactive, as not reachable by <I>Program</I></HTML>";
  private static final String TOOLTIP_YOU_ARE_LOOKING_AT_THIS_STEP =
      "<B>You are looking at the data exactly<BR>"+
      "after this <I>Processing Step</I></B>";

  // other tooltips
  private static final String TOOLTIP_MAIN =
      "<HTML>The content of <I>Hot Display</I> and colors/tooltips of"+
      " <I>Processing Steps</I> depends on:"+
      "&nbsp;&nbsp;&nbsp;"+
          "<UL>"+
            "<LI>Chosen <I>Processing Step</I> you want to look at"+"&nbsp;&nbsp;&nbsp;"+"</LI>"+
            "<LI>Running, or recently run, <I>Program</I>, after you chose"+
            " this <I>Processing Step</I>"+"&nbsp;&nbsp;&nbsp;"+"</LI>"+
          "</UL>"+
      "<STRONG>Important</STRONG>:<BR>blue foreground used for <I>Processing Steps</I>"+
      " that work"+"&nbsp;&nbsp;&nbsp;"+"<BR>for chosen hot display and currently run"+
      " <I>Program</I>"+"&nbsp;&nbsp;&nbsp;"+"</HTML>";
  //===========================================================

  private DataVisualizingChooserOptions options, prevOptions; // used options
  private boolean changed = false;// flag, that options was changed after last Accept
                                  //        from prevOptions

  private int numberOfBranches;   // number of branches in Data Processing
  private int[] unusedSteps;      // no-op steps
  
  private int[] numberOfProcSteps;// number of procedure steps
  private int selectedBranch = 0; // index of selected branch

  private int[] procStepIndexesSelected;// indexes of selected steps for branches


  private BorderLayout borderLayout = new BorderLayout();
  private JTabbedPane tpBranches = new JTabbedPane();

  private Border[] borderBranches;
  private GridLayout[] gridLayoutBranches;
  private JPanel[] pnlBranchContainers;
  private JPanel[] pnlBranches;
  private JRadioButton[][] rbProcSteps;

  private Border borderAlternativeStep =
      BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.RAISED), "Alternative step if chosen step is inactive in current program", TitledBorder.CENTER, TitledBorder.ABOVE_TOP);
  private GridLayout gridLayoutAlternativeStep = new GridLayout(2,1);
  private JPanel pnlAlternativeStep = new JPanel();
  private JRadioButton rbShowEarliestStep = new JRadioButton();
  private JRadioButton rbShowLatestStep = new JRadioButton();

  public DataVisualizingChooser(DataVisualizingChooserOptions options, 
                                int[] unusedSteps) 
  {
    super();
    if(options == null) throw new IllegalArgumentException("options is null");
    this.options = options;
    options.getOperationCode();
    this.unusedSteps = unusedSteps;
    options.getOperationName();
    numberOfBranches = options.getNumberOfBranches();
    jbInit();
    setFields(options);
  }
  public void setFields(DataVisualizingChooserOptions options) {
    this.options = options;
    // The clone is the baseline that accept() compares against to set the changed flag.
    prevOptions = (DataVisualizingChooserOptions)options.clone();
    changed = false;
    int[] stepsSelected = options.getStepIdentsForVisualization();
    for(int i=0; i<numberOfBranches; i++) {
      if(i==0) {
        // Search.scan presumably gives the position of the step ident within the branch;
        // selectProcStep then marks only that button. If the ident is absent, no button is
        // selected, and a later accept() or isFieldsChanged() would index with that result.
        procStepIndexesSelected[0] = Search.scan(options.getDPStepsOfBranch(0),
                                                 stepsSelected[0]);
      } else {
        procStepIndexesSelected[i] = 
            Search.scan(options.getDPStepsOfBranch(i),
                        stepsSelected[i]);
      }
      selectProcStep(i, procStepIndexesSelected[i]);
    }
    // This also fires generateExternal_actionPerformed, so every setFields() or reset() notifies
    // listeners.
    selectShowAlternativeStep(options.getShowEarliestEnabled());
  }
  
  /**
      Gets field state from this Panel to the object of
      DataVisualizingChooserOptions got by earlier call of
      setFields(DataVisualizingChooserOptions)
  */
  public void accept() {
    for(int i=0; i<numberOfBranches; i++) {
      if(i==0) {
        int index = procStepIndexesSelected[0];
        options.setStepIdentForVisualization(0, 
                   options.getDPStepsOfBranch(0)[index]);
      } else {
        options.setStepIdentForVisualization(i, 
                   options.getDPStepsOfBranch(i)[procStepIndexesSelected[i]]);
      }
    }
    options.setShowEarliestEnabled(rbShowEarliestStep.isSelected());
    // changed reflects only a difference from the snapshot taken at the last setFields(), not from
    // the previous accept().
    changed = !options.equals(prevOptions);
  }
  
  /**
      Resets state of this panel to the instance, got by setFields
  */
  public void reset() {
    setFields(options);
  }
  
  /**
      Get isChanged contition - true, if and only if options were
      changed after previous call of accept() operation.
  */
  public boolean isChanged() {
    return changed;
  }

  /**
      getDataVisualizingChooserOptions returns reference to 
      assigned options object.
      Note, that this object
         may not synchronize with the last changes in this Panel and
         may not correspond to isChanged condition.
         This function provides possibility to remove object of class 
         forciby. If you want to remove this object correctly,
         it is necessary to compare object with object 
         obtained by earlier getDataVisualizingChooserOptions,
         call reset() and remove object accuringly to the 
         results of comparison.
  */
  public DataVisualizingChooserOptions getDataVisualizingChooserOptions() {
    return options;
  }
  
  /**
      Get fields changing content - true, if and only if options were
      changed in the GUI but not approoved in this DataVisualizingChooser
      by call of accept()
  */
  public boolean isFieldsChanged() {
    for(int i=0; i<numberOfBranches; i++) {
      if(options.getStepIdentForVisualization(i) != 
           options.getDPStepsOfBranch(i)[procStepIndexesSelected[i]]) 
      {
        return true;
      }
    }
    // XOR is true when the stored flag and the radio button disagree.
    return (options.getShowEarliestEnabled() ^ rbShowEarliestStep.isSelected());
  }
  
  /**
      Component initialisation
  */
  private void jbInit() {
    // Every per-branch array is sized from numberOfBranches read in the constructor. The options
    // later passed to setFields() must have at least that many branches.
    procStepIndexesSelected = new int[numberOfBranches];
    numberOfProcSteps = new int[numberOfBranches];
    borderBranches = new Border[numberOfBranches];
    gridLayoutBranches = new GridLayout[numberOfBranches];
    pnlBranchContainers = new JPanel[numberOfBranches];
    pnlBranches = new JPanel[numberOfBranches];
    rbProcSteps = new JRadioButton[numberOfBranches][];
    for(int i=0; i<numberOfBranches; i++) {
      int[] stepIdents = options.getDPStepsOfBranch(i);
      numberOfProcSteps[i] = stepIdents.length;
      borderBranches[i] = 
        BorderFactory.createTitledBorder(
          new EtchedBorder(EtchedBorder.RAISED),
          "All steps of "+options.getDPNameOfBranch(i),
          TitledBorder.CENTER,
          TitledBorder.ABOVE_TOP);
      pnlBranchContainers[i] = new JPanel(new BorderLayout());
      gridLayoutBranches[i] = new GridLayout(0, 1, 0, 0);
      pnlBranches[i] = new JPanel(gridLayoutBranches[i]);
      pnlBranches[i].setBorder(borderBranches[i]);
      pnlBranches[i].setToolTipText(TOOLTIP_MAIN);
      rbProcSteps[i] = new JRadioButton[stepIdents.length];
      for(int j=0; j<stepIdents.length; j++) {
        rbProcSteps[i][j] = new JRadioButton(AllProcSteps.getPsName(stepIdents[j]));
        // Buttons for unused steps are still created so that index j keeps matching the branch's
        // step list. They are just never added to the panel or given a listener, so keyboard
        // stepping through chooseNext/choosePrevious can still land on them.
        if(!isUnused(stepIdents[j])) {
          pnlBranches[i].add(rbProcSteps[i][j], null);

          // add Listener
          rbProcSteps[i][j].addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                rb_actionPerformed(e);
              }
            }
          );
        }
      }

      // Index 0 is always styled as hardware output. This needs every branch to have at least one
      // step.
      rbProcSteps[i][0].setBackground(Const.UNATTENDED_OP_BGCOLOR);
      rbProcSteps[i][0].setForeground(Const.UNATTENDED_OP_FGCOLOR);

      pnlBranchContainers[i].add(pnlBranches[i], BorderLayout.NORTH);
    }

    rbShowLatestStep.setText("show the closest active previous step");
    rbShowLatestStep.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          selectShowAlternativeStep(false);
        }
    });

    rbShowEarliestStep.setText("show the closest active next step");
    rbShowEarliestStep.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          selectShowAlternativeStep(true);
        }
    });

    pnlAlternativeStep.setBorder(borderAlternativeStep);
    pnlAlternativeStep.setLayout(gridLayoutAlternativeStep);
    pnlAlternativeStep.add(rbShowLatestStep);
    pnlAlternativeStep.add(rbShowEarliestStep);
    // The alternative-step choice is built and kept in sync but stays hidden.
    pnlAlternativeStep.setVisible(false);

    // Tabs are used only for more than one branch. With a single branch its container is added
    // directly and tpBranches stays empty.
    if(numberOfBranches>1) {
      // add tabbedpanel for branches
      tpBranches = new JTabbedPane();
      for(int i=0; i<numberOfBranches; i++) {
        tpBranches.addTab(" "+options.getDPMnemOfBranch(i)+" ", 
                          null, 
                          pnlBranchContainers[i], 
                          "All steps for branch "+options.getDPNameOfBranch(i));
      }
      // The tab change listener is added only later in jbInit, so this call does not run
      // focusOnChosen.
      selectBranch(0);
    }
    this.setLayout(borderLayout);
    if(numberOfBranches>1) {
      this.add(tpBranches, BorderLayout.CENTER);
    } else {
      this.add(pnlBranchContainers[0], BorderLayout.CENTER);
    }
    this.add(pnlAlternativeStep, BorderLayout.SOUTH);
    // add Listeners
    tpBranches.addChangeListener(
      new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          selectedBranch = tpBranches.getSelectedIndex();
          // Focus is deferred until the tab switch has finished, so the chosen button of the newly
          // visible branch can take it.
          SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
                focusOnChosen();
              }
            });
            
        }
      });
  }

  public void focusOnChosen() {
    rbProcSteps[selectedBranch][procStepIndexesSelected[selectedBranch]].
              requestFocus();
  }
  public void chooseNext() {
    int index = procStepIndexesSelected[selectedBranch];
    // Stepping wraps around. For example, with 4 steps, index 3 goes to 0 in chooseNext, and 0
    // goes to 3 in choosePrevious.
    if(index < rbProcSteps[selectedBranch].length-1) {
      index++;
    } else {
      index = 0;
    }
    procStepIndexesSelected[selectedBranch] = index;
    selectProcStep(selectedBranch, index);
    rbProcSteps[selectedBranch][index].requestFocus();
    
    // A null event tells listeners that the selection changed from code rather than from a click.
    generateExternal_actionPerformed(null);
  }

  public void choosePrevious() {
    int index = procStepIndexesSelected[selectedBranch];
    if(index > 0) {
      index--;
    } else {
      index = rbProcSteps[selectedBranch].length - 1;
    }
    procStepIndexesSelected[selectedBranch] = index;
    selectProcStep(selectedBranch, index);
    rbProcSteps[selectedBranch][index].requestFocus();
    generateExternal_actionPerformed(null);
  }
  public void moveToNextTab() {
    if(numberOfBranches>1) {
      int index = selectedBranch;
      if(index < numberOfBranches-1) {
        index++;
      } else {
        index = 0;
      }
      selectBranch(index);
    }
  }
  public void moveToPrevTab() {
    if(numberOfBranches>1) {
      int index = selectedBranch;
      if(index > 0) {
        index--;
      } else {
        index = numberOfBranches-1;
      }
      selectBranch(index);
    }
  }
  public void selectBranch(int branchIndex) {
    if((branchIndex<0)||(branchIndex>=numberOfBranches)) {
      throw new IllegalArgumentException("branchIndex is illegal, "+branchIndex);
    }
    // With one branch, selectedBranch stays at 0 and there is no tab to switch.
    if(numberOfBranches>1) {
      tpBranches.setSelectedIndex(branchIndex);
      selectedBranch = branchIndex;
    }
  }
  
  /**
      Visualy displays, which Processing Steps 
         0) can not be choosed for given state of program
            and choosenSteps;
         1) can be applied in ESC
         2) can be applied in software after ESC;
         3) turned on, but not applied in ESC or software
            independence on processing.
         
         Note that really applied steps determined for given moment of
         program execution (before running any Steps), and does not matter,
         was one or another Step previously applied during
         processing of current or previous data or not. Note also
         that the first and last state of the processing 
         (before processing any Steps and after processing all 
         required Steps) must be so defined, that allow synthesize
         any other steps.
  */
  public void showAppliedProcSteps(int branchIndex,
                                   int[] appliedSteps, 
                                   int numberOfAppliedInESC, 
                                   int[] allProgSteps)
  {
    // appliedSteps and allProgSteps must be non-null, since both are read without a check.
    if((branchIndex<0)||(branchIndex>=numberOfBranches)) {
      throw new IllegalArgumentException("branchIndex is illegal, "+branchIndex);
    }
    // presentation of step 0;
    if(appliedSteps.length>0) {
      rbProcSteps[branchIndex][0].setForeground(FG_COLOR_PROC_STEP_APPLIED_IN_ESC);
      rbProcSteps[branchIndex][0].setToolTipText("Produced by hardware");
    } else { // appliedSteps.length == 0
      rbProcSteps[branchIndex][0].setForeground(FG_COLOR_PROC_STEP_YOU_ARE_LOOKING_AT_ESC);
      rbProcSteps[branchIndex][0].setToolTipText(
          "<HTML>"+TOOLTIP_YOU_ARE_LOOKING_AT_THIS_STEP+
          "<BR>"+
          "Produced by hardware"+"</HTML>");
    }
    // presentation of other steps
    int[] allSteps = options.getDPStepsOfBranch(branchIndex);
    int ind = Search.scan(allSteps, 
                          options.getStepIdentForVisualization(branchIndex));
    int indAppl = 0;
    int indProg = 0;                    
    // Step 0 is styled separately above, so the walk starts at index 1. indAppl and indProg
    // advance only on a match, which assumes appliedSteps and allProgSteps list their idents in
    // the same order as allSteps.
    for(int i=1; i<allSteps.length; i++) {
      int step = allSteps[i];
      Color bgColor;
      Color fgColor;
      String tooltip;
      // While applied steps remain, a step that is not the next applied one is checked against the
      // program's step list. Once all applied steps are consumed, only the program's list decides
      // the look.
      if(indAppl<appliedSteps.length) {
        if(step==appliedSteps[indAppl]) {
          // The first numberOfAppliedInESC entries of appliedSteps count as done in ESC, and the
          // rest as done in software. For example, with 3 applied steps and numberOfAppliedInESC =
          // 1, entry 0 is ESC and entries 1 and 2 are software.
          if(indAppl<numberOfAppliedInESC) {
            bgColor = BG_COLOR_PROC_STEP_APPLIED_IN_ESC;
            // Only the last applied step gets the "you are looking at" tooltip, because the
            // displayed data is the output of the final applied step.
            if(indAppl < appliedSteps.length-1) {
              fgColor = FG_COLOR_PROC_STEP_APPLIED_IN_ESC;
              tooltip = TOOLTIP_PROC_STEP_APPLIED_IN_ESC;
            } else {
              fgColor = FG_COLOR_PROC_STEP_YOU_ARE_LOOKING_AT_ESC;
              tooltip = 
                "<HTML>"+TOOLTIP_YOU_ARE_LOOKING_AT_THIS_STEP+
                "<BR>"+TOOLTIP_PROC_STEP_APPLIED_IN_ESC+"</HTML>";
            }
          } else {
            bgColor = BG_COLOR_PROC_STEP_APPLIED_IN_SW;
            if(indAppl < appliedSteps.length-1) {
              fgColor = FG_COLOR_PROC_STEP_APPLIED_IN_SW;
              tooltip = TOOLTIP_PROC_STEP_APPLIED_IN_SW;
            } else {
              fgColor = FG_COLOR_PROC_STEP_YOU_ARE_LOOKING_AT_SW;
              tooltip = 
                "<HTML>"+TOOLTIP_YOU_ARE_LOOKING_AT_THIS_STEP+
                "<BR>"+TOOLTIP_PROC_STEP_APPLIED_IN_SW+"</HTML>";
            }
          }
          indAppl++;
          // An applied step is also a program step, so both cursors move together to keep the two
          // lists aligned.
          indProg++;
        } else {
          // Here indProg is never past the end of allProgSteps, provided every applied step also
          // appears in allProgSteps in order. Otherwise this index can overflow.
          if(step != allProgSteps[indProg]) {// Turned off
            bgColor = BG_COLOR_PROC_STEP_TURNED_OFF;
            fgColor = FG_COLOR_PROC_STEP_TURNED_OFF;
            tooltip = TOOLTIP_PROC_STEP_TURNED_OFF;
          } else { // Turned on, but not applied
            bgColor = BG_COLOR_PROC_STEP_NOT_INCLUDED;
            fgColor = FG_COLOR_PROC_STEP_NOT_INCLUDED;
            tooltip = TOOLTIP_PROC_STEP_NOT_INCLUDED;
            // A step that is turned on but not applied still consumes its entry in allProgSteps.
            indProg++;
          }
        }
      } else  // indAppl == appliedSteps.length => use flags, used in program
      { 
        if(indProg < allProgSteps.length) {
          if(step == allProgSteps[indProg]) {
            // all other stages are turned in program
            if(i>ind) {// other proc. steps allows produce data, used in hot display
              bgColor = BG_COLOR_PROC_STEP_AVAILABLE_TO_LOOK_AT;
              fgColor = FG_COLOR_PROC_STEP_AVAILABLE_TO_LOOK_AT;
              tooltip = TOOLTIP_PROC_STEP_AVAILABLE_TO_LOOK_AT;
            } else {// other proc. steps are turned on in program,
                    // but not used, since hot display does not require
                    // so averaged data
              bgColor = BG_COLOR_PROC_STEP_NOT_INCLUDED;
              fgColor = FG_COLOR_PROC_STEP_NOT_INCLUDED;
              tooltip = TOOLTIP_PROC_STEP_NOT_INCLUDED;
            }
            indProg++;
          } else { // Turned off
            bgColor = BG_COLOR_PROC_STEP_TURNED_OFF;
            fgColor = FG_COLOR_PROC_STEP_TURNED_OFF;
            tooltip = TOOLTIP_PROC_STEP_TURNED_OFF;
          }
        } else {
          // other steps are not reached in running program
          bgColor = getBackground();
          fgColor = getForeground();
          tooltip = TOOLTIP_PROC_STEP_NOT_REACHABLE;
        }
      }
      rbProcSteps[branchIndex][i].setBackground(bgColor);
      rbProcSteps[branchIndex][i].setForeground(fgColor);
      rbProcSteps[branchIndex][i].setToolTipText(tooltip);
    }
  }
      

  //=============================================================
  // listeners
  private void rb_actionPerformed(ActionEvent e) {
    JRadioButton rbSelected = (JRadioButton)e.getSource();
    procStepIndexesSelected[selectedBranch] = 
       Search.scan(rbProcSteps[selectedBranch], rbSelected);
    selectProcStep(selectedBranch, procStepIndexesSelected[selectedBranch]);
    generateExternal_actionPerformed(null);
  }
    
  private void selectProcStep(int branch, int procStepIndex) {
    for(int i=0; i<numberOfProcSteps[branch]; i++) {
      // Radio buttons are not in a ButtonGroup, so exclusivity is enforced here by hand.
      rbProcSteps[branch][i].setSelected(i == procStepIndex);
    }
  }

  private void selectShowAlternativeStep(boolean showEarliest) {
    // The two options are kept mutually exclusive by hand, and every change notifies listeners.
    rbShowLatestStep.setSelected(!showEarliest);
    rbShowEarliestStep.setSelected(showEarliest);
    generateExternal_actionPerformed(null);
  }
  private boolean isUnused(int stepIdent) {
    // A null unusedSteps means no step is hidden.
    if((unusedSteps != null)&&(Search.scan(unusedSteps, stepIdent) >= 0)) {
      return true;
    }
    return false;
  }
}
