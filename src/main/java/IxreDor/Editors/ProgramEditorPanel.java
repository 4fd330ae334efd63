/*
 * Hosts the editor for one program (or one preface's program), with a header row holding a program
 * number label, an operation-code combo, an operation-option combo and a design-error button. The
 * centre area swaps between a splash panel and a per-operation editor. Choosing an operation code
 * updates the selection fields and calls switchToSelectedOpcode, which lazily builds and caches a
 * working program and editor for that code, rebuilds the option combo and lays out the centre.
 * Because editors, programs and prefaces are cached per descriptor index until cleanup, switching
 * codes back and forth keeps earlier edits. setProgram must run before setLegalDPs, and check,
 * accept and processChanges then push the current combo option into the editor before validating
 * or storing into the accepted program.
 */
package IxreDor.Editors;

import General.AbstractStation;
import General.DebugParam;
import General.EventEnabledPanel;
import General.MessageWindow;
import General.Search;
import General.Util;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.FD_AbstractOperationCode;
import IxreDor.Data.Program.FD_OperationCode;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Also acts as the ProgramEditorListener of its editors, which report design errors and warnings
 * back through setErrorMessage and setWarningMessage.
 */
public class ProgramEditorPanel<S extends AbstractStation>
extends EventEnabledPanel
implements ProgramEditorListener
{
    //***************
    //**  Params  ***
    //***************
    
           private static final FD_AbstractOperationCode OPCODE_DESC=
                  FD_OperationCode.desc;
    /**
     * Sizes the three parallel caches below, so each descriptor index has one slot in each.
     */
    private static final int NUMBER_OF_OPCODES= (int)OPCODE_DESC.getNumberOfValues();

    /**
     * The empty program's code and its descriptor index form the selection before any setProgram
     * call.
     */
    private static int emptyProgOperationCode= AppSpecificForge.getEmptyProgram().getOperationCode();
    private static int emptyProgOperationIndex= OPCODE_DESC.getIndexByIntValue(emptyProgOperationCode);
        
    //**********************
    //**  Private fields  **
    //**********************

    private IxreDor_ControlPar<S> cp;
    private ProgramsPanel programsPanel;
    private Window parentWindow;
    private JPanel pnlSplash;

    /**
     * Enabling only sets this flag, which takes effect at the next editor creation; disabling also
     * greys out the panel at once.
     */
    private boolean editEnabled=true;

    /**
     * Editors cached per descriptor index; a slot is filled lazily by switchToSelectedOpcode and
     * emptied by cleanup.
     */
    private ProgramEditor[] editors= new ProgramEditor[NUMBER_OF_OPCODES];

    /**
     * Working copies edited in place of acceptedProgram, indexed like editors.
     */
    private AbstractProgram[] programs= new AbstractProgram[NUMBER_OF_OPCODES];

    /**
     * Cloned prefaces, filled only in preface mode and only at the accepted program's own index.
     */
    private UniPreface[] prefaces= new UniPreface[NUMBER_OF_OPCODES];

    /**
     * External operation-code value, as opposed to opCodeSelectionIndex, which is its position in
     * the opcode descriptor.
     */
    private int opCodeSelection=emptyProgOperationCode;   //<-- external value

    private int opCodeSelectionIndex=emptyProgOperationIndex;

    /**
     * Maps each operation combo row to a descriptor index, since built-in and hidden operations
     * get no row.
     */
    private int[] cbOpCodeIndexes;

    private FD_AbstractOpOption opOptionDesc;
    private UniPreface preface;
     
    /**
     * The object handed to setProgram; accept writes into it through put, and getProgram returns
     * this same reference.
     */
    private AbstractProgram acceptedProgram;

    /**
     * Kept so the error button can show the latest error or warning text on demand.
     */
    private String lastCheckResultMsg;
    private boolean isWarningMsg;

    /**
     * True while setProgram selects a combo row itself, so the listener does not start a second
     * switch.
     */
    private boolean internalCall_cbOperationCode;

    /**
     * True while the option combo is refilled, so the removals and additions do not push options
     * into the editor.
     */
    private boolean internalCall_cbOpOption;

    private JPanel pnlNorth = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private JPanel pnlProgramNumberOperationCode = new JPanel();
    private JPanel pnlOperationCode = new JPanel();
    private BorderLayout borderLayoutOperationCode = new BorderLayout();
    private Border borderlblOperationCode = BorderFactory.createEmptyBorder();
    private JLabel lblOperationCode = new JLabel();
    private JComboBox<String> cbOperationCode = new JComboBox<String>();
    private JPanel pnlProgramNumber = new JPanel();
    private BorderLayout borderLayoutProgramNumber = new BorderLayout();
    private Border borderProgramNumber = BorderFactory.createEmptyBorder(0, 6, 0, 0);
    private JLabel lblProgramNumber = new JLabel();
    private BorderLayout borderLayout = new BorderLayout();
    private JComboBox<String> cbOpOption = new JComboBox<String>();
    private JButton btnError = new JButton();
    /**
     * Code of the program passed to setProgram; isObjectInEditorChanged compares the current
     * selection against it.
     */
    private int originalOperationCode= -1;

    //**************************************
    //**  Public methods                  **
    //**************************************
    
    public ProgramEditorPanel(
        IxreDor_ControlPar<S> cp,
        JPanel pnlSplash,
        ProgramsPanel programsPanel
    )
    {
        this.cp= cp;
        this.programsPanel= programsPanel;
        this.pnlSplash= pnlSplash;

        // The combo must exist and be laid out before requestFocus, which targets it.
        guiInit();
        requestFocus();
    }
    
    /**
     * Set parent window. It is passed to the program editors and used
     * for message windows.
     */
    public void setParentWindow(Window window){
        parentWindow= window;
    }

    public void setEditEnabled(boolean value){
        editEnabled= value;
        // Only the disabling case is handled here.
        if (!editEnabled){
            Draw.setEnabled(
                this,
                editEnabled);
            // The editor factory may return null, so the slot is checked first.
            if (editors[opCodeSelectionIndex]!=null){
                editors[opCodeSelectionIndex].setReadonly(true);
            }
        }
    }

    public void requestFocus(){
        cbOperationCode.requestFocus();
    }

    private void guiInit(
    )
    {
        Insets btnInsets = new Insets(0, 1, 0, 1);
        int cbHeight=22;
        
        lblOperationCode.setBorder(borderlblOperationCode);
        lblOperationCode.setText("   Operation:");
        
        // Two passes over the same condition: the first counts rows to size cbOpCodeIndexes, the
        // second fills the combo and the map. With five names where indexes 1 and 3 are built-in
        // or hidden, the combo gets three rows and the map becomes {0, 2, 4}.
        int qtyOfVisibleOpCodes=0;
        boolean[] operationIsVisible= IxreDor.Const.
            getOperationVisibleToOperator();
        for (int i=0; i<OPCODE_DESC.getNames().length; i++){
            if (!AllProcSteps.getOpBuiltIn(i)
                &&
                operationIsVisible[i]
            ){
                qtyOfVisibleOpCodes++;
            }
        }
        cbOpCodeIndexes= new int[qtyOfVisibleOpCodes];
        int k=0;
        for (int i=0; i<OPCODE_DESC.getNames().length; i++){
            if (!AllProcSteps.getOpBuiltIn(i)
                &&
                operationIsVisible[i]
            ){
                cbOperationCode.addItem(OPCODE_DESC.getNames()[i]);
                cbOpCodeIndexes[k++]= i;
            }
        }
        cbOperationCode.setPreferredSize(new Dimension(140, cbHeight));

        // The combo listeners only forward to the private handlers further down.
        cbOperationCode.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cbOperationCode_actionPerformed(e);
                }
            }
        );

        cbOpOption.setPreferredSize(new Dimension(200, cbHeight));
        cbOpOption.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    cbOpOption_actionPerformed(e);
                }
            }
        );

        btnError.setText("View Design Error");
        // Hidden until setErrorMessage receives a non-null message.
        btnError.setVisible(false);
        btnError.setMargin(btnInsets);
        btnError.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnError_actionPerformed(e);
            }
        });

        pnlOperationCode.add(lblOperationCode);
        pnlOperationCode.add(cbOperationCode);
        pnlOperationCode.add(cbOpOption);
        pnlOperationCode.add(btnError);

        // Left empty until setProgramNumberLabel, which isProgramNumberLabelSet tests for.
        lblProgramNumber.setFont(new Font("Arial Black", 0, 22));
        lblProgramNumber.setBorder(borderProgramNumber);
        pnlProgramNumber.setLayout(borderLayoutProgramNumber);
        pnlProgramNumber.add(lblProgramNumber, BorderLayout.NORTH);
        
        pnlProgramNumberOperationCode.setLayout(borderLayoutOperationCode);
        pnlProgramNumberOperationCode.add(pnlProgramNumber, BorderLayout.WEST);
        pnlProgramNumberOperationCode.add(pnlOperationCode, BorderLayout.CENTER);
        
        pnlNorth.add(pnlProgramNumberOperationCode);
        
        setLayout(borderLayout);
        // pnlNorth becomes component 0, so setPanel can treat index 1 as the current centre
        // content.
        add(pnlNorth, BorderLayout.NORTH);
    }

    /**
     * Fixes the operation code: if value is true, the operation code
     * selection is disabled.
     */
    public void setFixedOperationCodeEnabled(boolean value){
        // Selection is also disabled by setProgram in preface mode, regardless of this call.
        cbOperationCode.setEnabled(!value);
    }

    protected void paintComponent(Graphics g)
    {
        // Rendering hints are set before the superclass paints, so the background painting uses
        // them too.
        Util.setQualityRendering(g);
        super.paintComponent(g);
    }
    
    /**
     * Ignored by this panel.
     */
    public void setModified(boolean modified){
    }
    
    /**
     * Sets the program design error message in the display.
     * Used by the listenning program editor. 
     * @param errMsg Error message. If null, the message button is hidden.
     */
    public void setErrorMessage(String errMsg){
        // A null message hides the button.
        setErrorMessage(errMsg, false);
    }

    /**
     * Sets the program warning message in the display.
     * Used by the listenning program editor. 
     * @param warningMsg Warning message. If null, the message button is hidden.
     */
    public void setWarningMessage(String warningMsg){
        setErrorMessage(warningMsg, true);
    }

    /**
     * Sets the program design error or warning message in the display.
     * Used by the listenning program editor. 
     * @param errMsg Error or warning message.
     * If null, the message button is hidden.
     */
    public void setErrorMessage(String errMsg, boolean warning){
        // The warning flag is kept only for non-null messages; showWinMsg later reads it to choose
        // the window title.
        lastCheckResultMsg= errMsg;
        if (lastCheckResultMsg!=null){
            isWarningMsg= warning;

            if (!isWarningMsg){
                btnError.setForeground(Const.ALERT_OP_FGCOLOR);
                btnError.setBackground(Const.ALERT_OP_BGCOLOR);
                btnError.setText("View Design Error");
            } else {
                btnError.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
                btnError.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
                btnError.setText("View Warning");
            }

            btnError.setVisible(true);
        } else {
            // Clearing resets the flag, so the next message is an error unless marked as a
            // warning.
            isWarningMsg= false;
            btnError.setForeground(getForeground());
            btnError.setVisible(false);
        }
    }

    /**
     * Any window that is not a Frame is cast to Dialog, so the parent must be one of the two.
     */
    private void showWinMsg(
        Window window,
        String msg,
        int durationInSec
    )
    {
        String title= "Error";
        if (isWarningMsg){
            title= "Warning";
        }
        if (window instanceof Frame){
            new MessageWindow((Frame)window, title, true, msg, durationInSec).
            setVisible(true);
        } else {
            new MessageWindow((Dialog)window, title, true, msg, durationInSec).
            setVisible(true);
        }
    }

    /**
     * Sets new program to be edited. All editors are cleared and the
     * editor for the new program is created.
     * @param newProgram Program to be edited.
     */
    public void setProgram(
        AbstractProgram newProgram
    )
    {
        setProgram(newProgram, null);
    }

    /**
     * Sets new preface to be edited. All editors are cleared and the
     * editor for the new preface is created.
     * @param preface Preface to be edited.
     */
    public void setProgram(
        UniPreface preface
    )
    {
        setProgram(preface.getProgram(), preface);
    }

    /**
     * Shared path of both public setProgram overloads. Preface mode freezes the number and
     * operation header because the program belongs to that preface.
     */
    private void setProgram(
        AbstractProgram newProgram,
        UniPreface preface
    )
    {
        if (preface!=null){
            // The passed program and the preface's program must share an operation code.
            if (newProgram.getOperationCode()!=
                preface.getProgram().getOperationCode()
            ){
                throw new IllegalArgumentException(
                    "newProgram is incompatible with preface");
            }
            Draw.setEnabled(pnlProgramNumberOperationCode, false);
            // The error button stays usable even though its panel was just disabled.
            btnError.setEnabled(true);
        } else {
            Draw.setEnabled(pnlProgramNumberOperationCode, editEnabled);
        }
        acceptedProgram= newProgram;
        this.preface= preface;

        // The caches from the previous program are discarded first, so no editor or working copy
        // carries over.
        cleanup();
        setErrorMessage(null);

        originalOperationCode= newProgram.getOperationCode();

        opCodeSelection= originalOperationCode;
        // Descriptor index of the accepted code, used as the slot in every cache.
        opCodeSelectionIndex= OPCODE_DESC.getIndexByExtValue(opCodeSelection);
        opOptionDesc= AppSpecificForge.getOperationOptionDesc(
            opCodeSelection);

        // The guard flag wraps setSelectedIndex so the combo listener ignores this programmatic
        // change.
        internalCall_cbOperationCode= true;
        // The combo row is found by looking up the descriptor index in cbOpCodeIndexes.
        cbOperationCode.setSelectedIndex(
            Search.scan(cbOpCodeIndexes, opCodeSelectionIndex));
        internalCall_cbOperationCode= false;

        switchToSelectedOpcode();
    }
    
    /**
     * Notifies program editor about which DPs can be used in the program.
     * @param legalDPs List of DPs available for choice in program editor.
     * Can be null.
     */
    public void setLegalDPs(
        int[] legalDPs
    )
    {
        // Precondition: setProgram must have run, because the editor slot is chosen by its
        // selection.
        if (acceptedProgram==null){
            throw new RuntimeException(
                "method setLegalDPs() can be called only after method setProgram()");
        }
        if (editors[opCodeSelectionIndex]!=null){
            editors[opCodeSelectionIndex].setLegalDPs(legalDPs);
        }
    }
    
    /**
     * Call this method immediately before setting out of use to free the
     * resources.
     */
    public void cleanup(){
        // Walks every slot, releasing each editor through its own cleanup before dropping the
        // reference.
        for (int i=0; i<NUMBER_OF_OPCODES; i++) {
            if (editors[i]!=null){
                editors[i].cleanup();
                editors[i]=null;
            }
            programs[i]= null;
            prefaces[i]= null;
        }
    }
    
    /**
     * Runs after the selection fields have been set. Only an empty slot gets a new program and
     * editor, so returning to a code already visited reuses its edited copy.
     */
    private void switchToSelectedOpcode(){
        if (programs[opCodeSelectionIndex]==null){
            // For any code other than the accepted one, the control parameters supply a default
            // program. The accepted code gets a clone, so edits do not touch acceptedProgram until
            // accept.
            if (opCodeSelection!=acceptedProgram.getOperationCode()){
                programs[opCodeSelectionIndex]=cp.
                    getClnCP().getDefaultProgram(opCodeSelection); 
            } else {
                programs[opCodeSelectionIndex]= (IxreDor.Data.AbstractProgram)
                            acceptedProgram.clone();
                if (preface!=null){
                    prefaces[opCodeSelectionIndex]=
                        (UniPreface)preface.clone();
                }
            }
            // The factory may return null; the centre then shows only the splash, when applicable.
            createEditor();
            if (editors[opCodeSelectionIndex]!=null){
                // In preface mode the editor receives the cloned preface instead of the bare
                // program.
                if (preface==null){
                    editors[opCodeSelectionIndex].
                        setProgram(programs[opCodeSelectionIndex]);
                } else {
                    editors[opCodeSelectionIndex].
                        setPreface(prefaces[opCodeSelectionIndex]);
                }
                if (!editEnabled){
                    Draw.setEnabled(editors[opCodeSelectionIndex], editEnabled);
                    editors[opCodeSelectionIndex].setReadonly(true);
                } else {
                    editors[opCodeSelectionIndex].setReadonly(false);
                }
            }
        }
        // Rename is allowed only for a non-empty operation code, and only when the commands panel
        // exists.
        if (programsPanel!=null && programsPanel.getCommandPanel()!=null){
            programsPanel.getCommandPanel().
                setRenameEnabled(opCodeSelection!=Const.EMPTY_OPERATION_CODE);
        }
        // Rebuilt on every switch, because each operation code has its own option descriptor or
        // none.
        createOptionCombobox();
        if (opOptionDesc!=null){
            int index= opOptionDesc.getIndexByExtValue(
                programs[opCodeSelectionIndex].getOperationOption());
            // An option value missing from the descriptor yields an index outside the combo, and
            // then nothing is selected or pushed.
            if (index>=0 && index<cbOpOption.getItemCount()){
                cbOpOption.setSelectedIndex(index);
                editors[opCodeSelectionIndex].setOperationOption(
                    programs[opCodeSelectionIndex].getOperationOption());
            }
        }
        setPanel();
    }

    private void createEditor(
    )
    {
        editors[opCodeSelectionIndex]= AppSpecificForge.getProgramEditor(
            opCodeSelection,
            this,
            parentWindow
        );
    }

    private void createOptionCombobox(
    )
    {
        internalCall_cbOpOption=true;
        cbOpOption.removeAllItems();
        if (opOptionDesc!=null){
            Util.initComboBox(cbOpOption, opOptionDesc.getNames());
            cbOpOption.setVisible(true);
        } else {
            cbOpOption.setVisible(false);
        }
        internalCall_cbOpOption=false;
    }

    private void setPanel(
    )
    {
        // Component 0 is pnlNorth, so index 1 is the centre content shown for the previous
        // selection.
        if (getComponentCount()>1) {
            remove(1);
        }
        // Empty and built-in operations show the splash panel.
        if (opCodeSelection==emptyProgOperationCode
            ||
            AllProcSteps.getOpBuiltIn(opCodeSelection)
        ){
            add(pnlSplash, BorderLayout.CENTER);
        }
        if (editors[opCodeSelectionIndex]!=null){
            add(editors[opCodeSelectionIndex], BorderLayout.CENTER);
        }
        // Layout is redone after the centre changes, and program characteristics are computed only
        // once the editor is in place.
        validate();
        repaint();
        if (editors[opCodeSelectionIndex]!=null){
            editors[opCodeSelectionIndex].calculateProgramChars();
        }
    }

    /**
     * Checks the program being edited for validity.
     * @return Description of the invalidated characteristic.
     * Returns null if the program is parameterizing a valid operation.
     */
    public String check(){
        // With no editor there is nothing to check, and the program counts as valid.
        if (editors[opCodeSelectionIndex]==null) return null;
        // The combo's current option is pushed first, so the check sees the user's latest choice.
        if (
            opOptionDesc!=null
        ){
            editors[opCodeSelectionIndex].
                setOperationOption((int)opOptionDesc.
                    getExtValueByIndex(cbOpOption.getSelectedIndex()));
        }
        return editors[opCodeSelectionIndex].check();
    }

    /**
     * Stores the program being edited into the accepted program and
     * estimates its times.
     */
    public void accept(){
        // Same option push as in check, then the editor commits its state before its program is
        // handed to put.
        if (editors[opCodeSelectionIndex]!=null){
            if (
                opOptionDesc!=null
            ){
                editors[opCodeSelectionIndex].
                    setOperationOption((int)opOptionDesc.
                        getExtValueByIndex(cbOpOption.getSelectedIndex()));
            }
            editors[opCodeSelectionIndex].accept();
            acceptedProgram.put(editors[opCodeSelectionIndex].getProgram());
        } else {
            // Without an editor the cached working program (default or clone) is stored unchanged.
            acceptedProgram.put(programs[opCodeSelectionIndex]);
        }
        // Times are estimated on the accepted object after every accept.
        acceptedProgram.estimateTimes();
    }

    /**
     * Returns newly created and edited program (if anything was changed
     * in the program or its operation code) or previously entered program,
     * if nothing was changed.
     */
    public AbstractProgram getProgram(){
        return acceptedProgram;
    }

    /**
     * Checks the edited program and accepts it. If the check fails,
     * the user is asked whether to ignore the errors.
     * @return True if program was confirmed, false if editing the program
     * should be continued.
     */
    public boolean processChanges(){
        // A check with no message accepts at once.
        String errMsg= check();
        if (errMsg!=null){
            Object[] options= { "Ignore", "Continue editing program" };
            int n= JOptionPane.showOptionDialog(this,
            "Edited program did not pass the validity check:\r\n"
            + errMsg,
            "Errors in the current program detected",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]
            );
            // The returned value is the index of the chosen option, so "Continue editing program"
            // (index 1) equals NO_OPTION and keeps editing. "Ignore" (index 0) or closing the
            // dialog (-1) falls through to accept.
            if (n==JOptionPane.NO_OPTION){
                return false;
            }
        }
        accept();
        return true;
    }

    public boolean isObjectInEditorChanged(){
        // A different operation code counts as a change even if its editor reports none.
        if (opCodeSelection!=originalOperationCode){
            return true;
        }
        if (editors[opCodeSelectionIndex]==null){
            return false;
        }
        return editors[opCodeSelectionIndex].isObjectInEditorChanged();
    }

    public boolean isProgramNumberLabelSet(){
        if (lblProgramNumber.getText().length()>0){
            return true;
        }
        return false;
    }

    public void setProgramNumberLabel(int i){
        // Padding spaces in the three-wide number become zeros, so 7 is shown as PROGRAM #007.
        lblProgramNumber.setText("PROGRAM #"+
            Formatter.format("%3d", i).replace(' ', '0'));
    }

    //******************************
    //**  Action event handlers  ***
    //******************************
    
    private void cbOperationCode_actionPerformed(ActionEvent e){
        // Only user selections proceed; the combo row is turned into a descriptor index and then
        // into the external code.
        if (!internalCall_cbOperationCode){
            opCodeSelectionIndex= cbOpCodeIndexes[cbOperationCode.
                getSelectedIndex()];
            opCodeSelection= (int)OPCODE_DESC.
                getExtValueByIndex(opCodeSelectionIndex);
            opOptionDesc= AppSpecificForge.getOperationOptionDesc(
                opCodeSelection);
            switchToSelectedOpcode();
        }
    }

    private void cbOpOption_actionPerformed(ActionEvent e) {
        if (internalCall_cbOpOption) {
            return; //to prevent multiple calls while editing combo choices
        }
        // getSelectedIndex returns -1 while the combo is empty, which is skipped here.
        if (opOptionDesc!=null && cbOpOption.getSelectedIndex()>=0) {
            editors[opCodeSelectionIndex].
                setOperationOption((int)opOptionDesc.
                    getExtValueByIndex(cbOpOption.getSelectedIndex()));
        }
    }

    private void btnError_actionPerformed(ActionEvent e)
    {
        // Shows the text last passed to setErrorMessage, titled by its warning flag.
        showWinMsg(parentWindow, lastCheckResultMsg, -1);
    }    
    
    public void calculateProgramChars()
    {
        if (editors[opCodeSelectionIndex]!=null){
            editors[opCodeSelectionIndex].calculateProgramChars();
        }
    }

    //***************
    //**  GC msg  ***
    //***************

    protected void finalize() throws Throwable
    {
        // The exact-name comparison limits the debug message to this class, not its subclasses.
        if (DebugParam.debug && getClass().getName().equals(ProgramEditorPanel.class.getName())){
            General.Util.showMsg(getClass().getName()+" --> GC");
        }
        super.finalize();
    }
}
