/*
 * Builds a Swing panel for choosing how far along the mandatory step chain of one operation's
 * branch a DataProcessing goes, and which optional steps it switches on. The constructor checks
 * the branch's largest DataProcessing, gets step idents, names and positions from OperationDPs,
 * and lays out a radio button row for each mandatory step, with check box rows for optional steps
 * placed after their mandatory step. setDataProcessing must come before accept, reset or
 * setProcStepsAppliedSoFar, because they read dataProc. The handlers share notOptionalProcStep and
 * notOptionalProcStepApplied, which bound the enabled rows, and accept writes the choices back
 * into dataProc.
 */
package IxreDor.Editors;

import General.EventEnabledPanel;
import General.Search;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.OperationDPs;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <p>Represents a data processing editor for given operation</p>
 */

public class DataProcessingEditor extends EventEnabledPanel
{
//---------------------------------------------------------------
//   Private members
//---------------------------------------------------------------

    private DataProcessing dpOfLargestBranch;

    /**
     * Null until setDataProcessing; prevDataProc is the snapshot that accept compares against to
     * set changed.
     */
    private DataProcessing         dataProc             = null;
    private DataProcessing         prevDataProc         = null;
    private boolean                changed              = false;
    private boolean                readOnly             = false;
    /**
     * While false, setIcons returns at once and buttons keep their default look.
     */
    private boolean                customizedIcons      = false;
    private int                    operationCode;
    private String                 operationName;
    private OperationDPs           operationDPs;
    private int[]                  operationIdents;
    /**
     * Index in operationIdents of the last step offered; steps beyond it get no row.
     */
    private int                    indexOfMaxProcStep;
    private int                    numberOfNotOptionalProcSteps;
    private int                    numberOfOptionalProcSteps;
    private String[]               notOptionalProcStepNames;
    private String[]               optionalProcStepNames;
    /**
     * For each optional step, the index of the mandatory step whose row it follows and from which
     * it can be enabled.
     */
    private int[]                  optionalProcStepPositions;
    /**
     * Index of the last selected mandatory step; rows 0 through this index are shown selected.
     */
    private int                    notOptionalProcStep;
    /**
     * Index of the last mandatory step already applied; radio buttons below it are locked.
     */
    private int                    notOptionalProcStepApplied;
    /**
     * Idents of the optional steps in the run that ends at the last applied step, collected
     * backwards.
     */
    private int[]                  optionalStepsAtTheEndApplied;

    private GridLayout        gridLayout = new GridLayout();
    private JRadioButton[]    rbNotOptionalProcSteps;
    private JLabel[]          lblNotOptionalProcSteps;
    private JPanel[]          pnlNotOptionalProcSteps;
    private JCheckBox[]       ckbOptionalProcSteps;
    private JLabel[]          lblOptionalProcSteps;
    private JPanel[]          pnlOptionalProcSteps;


//---------------------------------------------------------------
//   Public methods
//---------------------------------------------------------------

    /**
     * Constructor. Initializes subdata processings list by creating
     * check box components for given data processing
     * @param dpOfLargestBranch (DataProcessing) data processing to be edited
     */
    public DataProcessingEditor (
            DataProcessing dpOfLargestBranch,
            int            maxProcStepIdent,
            boolean        readOnly ) 
    {
        super();
        // Checked before any dereference, since every later lookup goes through this object.
        if (dpOfLargestBranch == null) {
            throw new IllegalArgumentException("dpOfLargestBranch is null");
        }
        this.dpOfLargestBranch = dpOfLargestBranch;

        this.operationCode = dpOfLargestBranch.getOperationCode();
        this.readOnly      = readOnly;

        // operationCode is used directly as an index into the names array.
        this.operationName = Const.getOperationNames()[operationCode];
        this.operationDPs  = AllProcSteps.getOperationDPs(operationCode);

        // Only the greatest DataProcessing of a branch is accepted, because setDataProcessing
        // later requires each edited one to be a prefix of it.
        if (!operationDPs.isGreatestInBranch(dpOfLargestBranch.getDPIndex())) {
            throw new IllegalArgumentException(
                "DataProcessing *dpOfLargestBranch*, "
               + dpOfLargestBranch.getName()
               + ", is not the largest in its branch, "
               + operationDPs.getNameByDPIndex(
                     operationDPs.getDPIndexOfGreatest(
                         dpOfLargestBranch.getDPIndex()))
            );            
        }

        operationIdents  = operationDPs.getStepIdentsByDPIndex(dpOfLargestBranch.getDPIndex());
        // -1 means offer every step of the branch; for idents {2, 5, 7} the limit becomes 7.
        if (maxProcStepIdent == -1) {
            maxProcStepIdent = operationIdents[operationIdents.length - 1];
        }
        // Search.scan yields the position of the ident, or -1 when it is not in the branch, which
        // is rejected below.
        indexOfMaxProcStep = Search.scan(operationIdents, maxProcStepIdent);
        if (indexOfMaxProcStep == -1) {
            throw new IllegalArgumentException("*maxProStepIdent* is not appropreate for " + operationName);
        }

        // These counts and names cover only steps up to indexOfMaxProcStep, so the rows stop
        // there.
        numberOfNotOptionalProcSteps = operationDPs.getNumberOfNotOptionalSteps(
               dpOfLargestBranch.getDPIndex(), indexOfMaxProcStep);
        numberOfOptionalProcSteps    = operationDPs.getNumberOfOptionalSteps(
               dpOfLargestBranch.getDPIndex(), indexOfMaxProcStep);
        notOptionalProcStepNames     = operationDPs.getNamesOfNotOptionalSteps(
               dpOfLargestBranch.getDPIndex(), indexOfMaxProcStep);
        // The names cover all optional steps of the operation and are read by index only up to
        // numberOfOptionalProcSteps.
        optionalProcStepNames        = operationDPs.getOptionalStepNames();
        optionalProcStepPositions    = new int[numberOfOptionalProcSteps];
        for (int i=0; i<numberOfOptionalProcSteps; i++) {
            optionalProcStepPositions[i] =
                    operationDPs.getPositionOfOptionalStep(
                    dpOfLargestBranch.getDPIndex(), i);
        }
        // guiInit needs the counts, names and positions computed above, so it must run after them.
        guiInit();
        // Matches guiInit, which leaves only row 0 selected.
        notOptionalProcStep = 0;
        // Stays empty until setProcStepsAppliedSoFar, so setUnchainedEnablings finds no applied
        // optional step.
        optionalStepsAtTheEndApplied = new int[0];
        if (readOnly) {
            // A read-only editor is switched off as a whole through Draw.setEnabled.
            Draw.setEnabled(this, false);
        }
    }


    /**
     * Switches the editor to edit mode and enables its components
     */
    public void setEditMode()
    {
        readOnly = false;
        Draw.setEnabled(this, true);
        // Rows before the last applied step stay locked, and a label is lit only inside the
        // selected range; with applied 1 and selected 3, row 0 is locked, rows 1 to 3 are lit and
        // row 4 is enabled but dim.
        for (int i=0; i<numberOfNotOptionalProcSteps; i++) {
            boolean locked = i < notOptionalProcStepApplied;
            rbNotOptionalProcSteps[i].setEnabled(!locked);
            lblNotOptionalProcSteps[i].setEnabled(!locked && i <= notOptionalProcStep);
        }
        setUnchainedEnablings();
    }


    /**
     * Sets data processing to be edited by the editor
     * @param dataProc (DataProcessing) data processing to be edited
     */
    public void setDataProcessing( DataProcessing dataProc )
    {
        // dataProc must be a prefix of the branch, so every index taken from it fits the row
        // arrays.
        if (!dpOfLargestBranch.startsWith(dataProc, true)) {
            throw new IllegalArgumentException(
                "Data Processing *dataProc*, "
               + dataProc.getName()
               + ", is not a subset of "
               + dpOfLargestBranch.getName()
            );
        }

        this.dataProc          = dataProc;
        // The clone is kept so accept can tell whether the user's edits differ from this starting
        // state.
        this.prevDataProc      = (DataProcessing)dataProc.clone();
        changed                = false;

        // Count of mandatory steps minus one gives the index of the last one; three mandatory
        // steps select rows 0 to 2.
        int newNotOptionalProcStep = this.operationDPs
            .getNumberOfNotOptionalSteps(dataProc.getDPIndex()) - 1;
        // selectNotOptionalProcSteps compares against the old notOptionalProcStep, so the field is
        // updated only afterwards.
        selectNotOptionalProcSteps(newNotOptionalProcStep);
        this.notOptionalProcStep = newNotOptionalProcStep;

        // Clears any earlier lock; setProcStepsAppliedSoFar must be called after this method to
        // lock rows again.
        this.notOptionalProcStepApplied = 0;

        boolean[] optionalProcStepsFlags = dataProc.getOptionalProcStepSwitches();
        // The switch array is read by index for each optional row, so it must be at least that
        // long.
        for (int i=0; i<this.numberOfOptionalProcSteps; i++) {
            ckbOptionalProcSteps[i].setSelected(optionalProcStepsFlags[i]);
        }
        if (!readOnly) setUnchainedEnablings();
    }


    /**
     * Takes into account the steps already applied, so that they
     * can no longer be changed
     */
    public void setProcStepsAppliedSoFar( int[] procStepsAppliedSoFar )
    {
        // Makes the sequence start with the raw code, so it always has a last element; {} becomes
        // {raw} and {5, 8} becomes {raw, 5, 8}.
        if (procStepsAppliedSoFar.length == 0 || procStepsAppliedSoFar[0] != Const.getPsCodeRaw() ) {
            int[] tmp = new int[procStepsAppliedSoFar.length + 1];

            tmp[0] = Const.getPsCodeRaw();
            System.arraycopy(procStepsAppliedSoFar, 0, tmp, 1, procStepsAppliedSoFar.length);

            procStepsAppliedSoFar = tmp;
        }

        // Reads dataProc, so setDataProcessing must have been called first.
        int[] allSteps              = this.operationDPs.getStepIdentsByDPIndex(this.dataProc.getDPIndex());
        int[] allStepsToBeApplied   = this.dataProc.getOperatorIdents();

        // Only the last applied step decides what is locked.
        int lastAppliedStepIdent         = procStepsAppliedSoFar[procStepsAppliedSoFar.length - 1];
        int globalIndexOfLast            = Search.scan(allSteps, lastAppliedStepIdent);
        assert globalIndexOfLast >= 0;
        // Counting mandatory steps up to the global index of that step, minus one, gives the index
        // of the last applied mandatory row.
        this.notOptionalProcStepApplied  = this.operationDPs
            .getNumberOfNotOptionalSteps(this.dataProc.getDPIndex(),globalIndexOfLast) - 1;

        // Position of the last applied step in dataProc's own sequence; at -1 both loops below
        // stop at once.
        int indexOfLastAppliedInTobeAppliedSequence = Search.scan(
                allStepsToBeApplied, lastAppliedStepIdent);
        int qtyOfOptionalStepsAtTheEndApplied;
        qtyOfOptionalStepsAtTheEndApplied = 0;
        // Walks backwards from the last applied step while steps are optional; for a sequence A,
        // o1, o2 with o2 applied last, the count is 2.
        for (int i = indexOfLastAppliedInTobeAppliedSequence; i >= 0
                && this.operationDPs.isOptionalStep(allStepsToBeApplied[i]); i--) {
            qtyOfOptionalStepsAtTheEndApplied++;
        }
        // A first pass sizes the array and a second fills it, in reverse order of application.
        this.optionalStepsAtTheEndApplied = new int[qtyOfOptionalStepsAtTheEndApplied];
        qtyOfOptionalStepsAtTheEndApplied = 0;
        for (int i = indexOfLastAppliedInTobeAppliedSequence; i >= 0
                && this.operationDPs.isOptionalStep(allStepsToBeApplied[i]); i--) {
            this.optionalStepsAtTheEndApplied[qtyOfOptionalStepsAtTheEndApplied++]
                    = allStepsToBeApplied[i];
        }

        if (!readOnly) {
            // Locks rows strictly before the last applied one; that row itself stays clickable.
            for (int i=0; i<this.notOptionalProcStepApplied; i++) {
                this.rbNotOptionalProcSteps[i].setEnabled(false);
                this.lblNotOptionalProcSteps[i].setEnabled(false);
            }
            setUnchainedEnablings();
        }
        
    }


    /**
     * Sets new state of check boxes made by user
     */
    public void accept()
    {
        // The new DP index is found from the branch and the ident of the selected mandatory step.
        this.dataProc.putDPIndex(
            operationDPs.getDPIndex(
                dpOfLargestBranch.getDPIndex(),
                dpOfLargestBranch.getNotOptionalOperatorIdents()[notOptionalProcStep]
            )
        );

        // Sized for every optional step of the operation; entries past the shown rows stay false.
        boolean[] optionalProcStepsFlags = new boolean[operationDPs.getNumberOfOptionalSteps()];
        for (int i=0; i<numberOfOptionalProcSteps; i++) {
            optionalProcStepsFlags[i] = ckbOptionalProcSteps[i].isSelected();
        }
        dataProc.putOptionalProcStepSwitches(optionalProcStepsFlags);
        // Compared with the snapshot, so turning an option on and back off leaves changed false.
        changed = !dataProc.equals(prevDataProc);
    }


    /**
     * Resets state of check boxes
     */
    public void reset()
    {
        // Rereads dataProc, which accept may have already modified, takes a new snapshot, clears
        // changed and drops the applied-step lock.
        setDataProcessing(dataProc);
    }


    /**
     * Determines whether any changes were made to dataProcessing
     */
    public boolean isChanged()
    {
        return changed;
    }


    /**
     * @return (DataProcessing) data processing used for the panel
     */
    public DataProcessing getDataProcessing()
    {
        return dataProc;
    }


//---------------------------------------------------------------
//   Private methods
//---------------------------------------------------------------

    /**
     * @param button (AbstractButton) button ic which new images are to be draw
     * @param unchained (boolean) flag specifying whether the icons should be for unchained step
     * Sets icons for given button according to whether it is chained or not.
     */
    private void setIcons( AbstractButton button, boolean unchained )
    {
        // With customized icons off, buttons keep their default look and border.
        if (!customizedIcons) return;

        String subdir;
        // Optional steps use the gold set and mandatory steps the blue set.
        if (unchained) 
            subdir = "GoldProcs";
        else
            subdir = "BlueProcs";
        ImageIcon icon                = new ImageIcon( DataProcessingEditor.class
                .getResource("/IxreDor/Images/"+subdir+"/procBtnDefault.png"));
        ImageIcon selectedIcon        = new ImageIcon( DataProcessingEditor.class
                .getResource("/IxreDor/Images/"+subdir+"/procBtnSelected.png"));
        ImageIcon pressedIcon         = new ImageIcon( DataProcessingEditor.class
                .getResource("/IxreDor/Images/"+subdir+"/procBtnPressed.png"));
        ImageIcon rolloverIcon        = new ImageIcon( DataProcessingEditor.class
                .getResource("/IxreDor/Images/"+subdir+"/procBtnRollover.png"));
        ImageIcon rolloverSelectedIcon= new ImageIcon( DataProcessingEditor.class
                .getResource("/IxreDor/Images/"+subdir+"/procBtnRolloverSelected.png"));
        ImageIcon disabledIcon        = new ImageIcon( DataProcessingEditor.class
                .getResource("/IxreDor/Images/"+subdir+"/procBtnDisabled.png"));
        ImageIcon disabledSelectedIcon= new ImageIcon( DataProcessingEditor.class
                .getResource("/IxreDor/Images/"+subdir+"/procBtnDisabledSelected.png"));

        button.setIcon(icon);
	button.setSelectedIcon(selectedIcon);
	button.setPressedIcon(pressedIcon);
	button.setRolloverIcon(rolloverIcon);
	button.setRolloverSelectedIcon(rolloverSelectedIcon);
	button.setDisabledIcon(disabledIcon);
	button.setDisabledSelectedIcon(disabledSelectedIcon);
	// An empty border leaves only the icon drawn.
	button.setBorder(BorderFactory.createEmptyBorder());
    }


    /**
     * Handles selection of a not optional step
     */
    private void rb_actionPerformed(ActionEvent e)
    {
	JRadioButton rbSelected = (JRadioButton)e.getSource();
        // The clicked button's index in the array becomes the new last selected mandatory step.
        int newChainedProcStep = Search.scan(rbNotOptionalProcSteps, rbSelected);
        // Runs before the field is updated, because it compares against the previous selection.
        selectNotOptionalProcSteps(newChainedProcStep);
        notOptionalProcStep = newChainedProcStep;
        setUnchainedEnablings();
    }


    /**
     * Enables the label of an optional step according to its check box
     */
    private void ckbOptionalProcSteps_actionPerformed(ActionEvent e)
    {
	JCheckBox ckbSelected = (JCheckBox)e.getSource();
        int index = Search.scan(ckbOptionalProcSteps, ckbSelected);
	// The label follows only the check state here; setUnchainedEnablings may later override it.
	lblOptionalProcSteps[index].setEnabled(ckbSelected.isSelected());
    }


    /**
     * Selects not optional steps from 0-th up to new not optional proc step specified by argument
     */
    private void selectNotOptionalProcSteps( int newNotOptionalProcStep )
    {
        // The radio buttons belong to no ButtonGroup, so each keeps its own state and rows are
        // selected or cleared explicitly.
        if (notOptionalProcStep < newNotOptionalProcStep) {
            // Enabling steps 
            for (int i=(notOptionalProcStep+1); i<=newNotOptionalProcStep; i++) {
                rbNotOptionalProcSteps[i].setSelected(true);
                if (!readOnly) lblNotOptionalProcSteps[i].setEnabled(true);
            }
        } else {
            // Disabling steps
            rbNotOptionalProcSteps[newNotOptionalProcStep].setSelected(true);
            if (!readOnly) lblNotOptionalProcSteps[newNotOptionalProcStep].setEnabled(true);
            for (int i=(newNotOptionalProcStep+1); i<=notOptionalProcStep; i++) {
                rbNotOptionalProcSteps[i].setSelected(false);
                if (!readOnly) lblNotOptionalProcSteps[i].setEnabled(false);
            }
        }
    }

    /**
     * Enables optional steps lying between the last applied and the
     * selected not optional steps, unless they are already applied
     */
    private void setUnchainedEnablings()
    {
        boolean enabled;
        for (int i = 0; i < numberOfOptionalProcSteps; i++) {
            // && binds tighter than ||: enabled when the position lies after the applied row and
            // within the selection, or sits at the applied row without being among the applied
            // trailing optional steps; with applied 1 and selected 3, positions 2 and 3 are
            // enabled and 4 is not.
            if (    ( optionalProcStepPositions[i] >   this.notOptionalProcStepApplied )
                 && ( optionalProcStepPositions[i] <=  this.notOptionalProcStep )
                 || ( optionalProcStepPositions[i] ==  this.notOptionalProcStepApplied
                    && Search.scan( this.optionalStepsAtTheEndApplied,
                       this.operationDPs.getOptionalStepIdent(i)) < 0 )
                ) {
                enabled = true;
            } else {
                enabled = false;                   
            }
            ckbOptionalProcSteps[i].setEnabled(enabled);
            lblOptionalProcSteps[i].setEnabled(enabled);
        }
    }


    /**
     * Constructs GUI
     */
    private void guiInit()
    {
        // Optional rows start unchecked with dim labels until setDataProcessing and
        // setUnchainedEnablings update them.
        ckbOptionalProcSteps = new JCheckBox[numberOfOptionalProcSteps];
        lblOptionalProcSteps = new JLabel[numberOfOptionalProcSteps];
        pnlOptionalProcSteps = new JPanel[numberOfOptionalProcSteps];
        for( int i=0; i<numberOfOptionalProcSteps; i++ ) {
            ckbOptionalProcSteps[i] = new JCheckBox();
	    setIcons(ckbOptionalProcSteps[i], true);
            lblOptionalProcSteps[i] = new JLabel(" "+optionalProcStepNames[i]);
            lblOptionalProcSteps[i].setLabelFor(ckbOptionalProcSteps[i]);
            ckbOptionalProcSteps[i].setSelected(false);
	    lblOptionalProcSteps[i].setEnabled(false);
            pnlOptionalProcSteps[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            pnlOptionalProcSteps[i].setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            pnlOptionalProcSteps[i].add(ckbOptionalProcSteps[i]);
            pnlOptionalProcSteps[i].add(lblOptionalProcSteps[i]);
            ckbOptionalProcSteps[i].addActionListener( new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    ckbOptionalProcSteps_actionPerformed(e);
                }
            } );
        }

        rbNotOptionalProcSteps = new JRadioButton[numberOfNotOptionalProcSteps];
        lblNotOptionalProcSteps = new JLabel[numberOfNotOptionalProcSteps];
        pnlNotOptionalProcSteps = new JPanel[numberOfNotOptionalProcSteps];
        for( int i=0; i<numberOfNotOptionalProcSteps; i++ ) {
            rbNotOptionalProcSteps[i] = new JRadioButton();
	    setIcons(rbNotOptionalProcSteps[i], false);
            lblNotOptionalProcSteps[i] = new JLabel(" "+notOptionalProcStepNames[i]);
            lblNotOptionalProcSteps[i].setLabelFor(rbNotOptionalProcSteps[i]);
            // Row 0 starts selected, matching notOptionalProcStep set to 0 by the constructor.
            if (i>0) {
	        rbNotOptionalProcSteps[i].setSelected(false);
                lblNotOptionalProcSteps[i].setEnabled(false);
            } else {
	        rbNotOptionalProcSteps[i].setSelected(true);
                lblNotOptionalProcSteps[i].setEnabled(true);
            }
            pnlNotOptionalProcSteps[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            pnlNotOptionalProcSteps[i].setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            pnlNotOptionalProcSteps[i].add(rbNotOptionalProcSteps[i]);
            pnlNotOptionalProcSteps[i].add(lblNotOptionalProcSteps[i]);
            rbNotOptionalProcSteps[i].addActionListener( new ActionListener(){
                public void actionPerformed(ActionEvent e){
		    rb_actionPerformed(e);
                }
            } );
        }

        // One grid row per panel; the total must be positive, since GridLayout rejects zero rows
        // with zero columns.
        gridLayout.setRows(numberOfNotOptionalProcSteps + numberOfOptionalProcSteps);
	gridLayout.setHgap(0);
	gridLayout.setVgap(0);
        setLayout(gridLayout);

        // Each optional panel follows the mandatory row with its position; a position outside 0 to
        // numberOfNotOptionalProcSteps - 1 gets no panel.
        for (int i=0; i<numberOfNotOptionalProcSteps; i++) {
            add(pnlNotOptionalProcSteps[i]);
            for (int j=0; j<numberOfOptionalProcSteps; j++) {
                if (optionalProcStepPositions[j] == i) add(pnlOptionalProcSteps[j]);
            }
        }
    }


}
