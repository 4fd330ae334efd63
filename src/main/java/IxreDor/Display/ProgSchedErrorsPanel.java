/*
 * Builds a Swing panel that shows the result of checking programs and schedules. At the top is a
 * three-row header with the total error count and one count per category, each in dark green when
 * zero and red otherwise. Below it is a tabbed pane with one read-only text area per category
 * holding that category's report. Construction builds the layout (init, then jbInit, then addTabs)
 * and then fills it through setFields, which can be called again later with a new result. The
 * category order in tabNames, tabComponents and the err slots of setFields must stay the same,
 * because the same index links a count, a report and a tab. keyPressed moves between tabs with
 * Ctrl+Q and Ctrl+Shift+Q or with unmodified left and right arrows.
 */
package IxreDor.Display;

import General.EventEnabledPanel;
import General.Util;

import IxreDor.Data.ErrorsInProgSched;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/****************************************************************
 * Panel showing the errors found in programs and schedules,
 * with error counts on top and one tab per error type.
 */
public class ProgSchedErrorsPanel extends EventEnabledPanel {

    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////

    private static final Color NO_ERROR_COLOR = new Color(0, 150, 0);
    /**
     * Used for any count label whose value is above zero and for the title of any tab whose
     * category has errors.
     */
    private static final Color ERROR_COLOR = Color.RED;

    /**
     * These positions match the order of tabNames and tabComponents and the err slots filled in
     * setFields, so reordering tabs means changing all of them together.
     */
    private static final int TAB_INDEX_PROGRAM              = 0;
    private static final int TAB_INDEX_SCHEDULE             = 1;
    private static final int TAB_INDEX_SST                  = 2;
    private static final int TAB_INDEX_SCHED_NULL_REFS      = 3;
    private static final int TAB_INDEX_SST_NULL_REFS        = 4;
    private static final int TAB_INDEX_SST_NULL_RULES       = 5;
    private static final int TAB_INDEX_SST_NULL_CAMPAIGNS   = 6;
    private static final int TAB_INDEX_LIST                 = 7;

    /**
     * Fixed captions only; each number is shown in a separate value label beside its caption, so
     * setFields never rewrites these texts.
     */
    private static final String LBL_TOT_NUMBER_OF_ERRORS = "Total number of errors encountered: ";
    private static final String LBL_NUMBER_OF_PROGRAM_ERRORS = "Program errors: ";
    private static final String LBL_NUMBER_OF_SCHEDULE_ERRORS = "Schedule errors: ";
    private static final String LBL_NUMBER_OF_SST_ERRORS = "SST errors: ";
    private static final String LBL_NUMBER_OF_NULLS_REFS_IN_SCHEDULE = "Null reference in Schedules: ";
    private static final String LBL_NUMBER_OF_NULLS_REFS_IN_SST = "Null reference in SST: ";
    private static final String LBL_NUMBER_OF_NULLS_REFS_IN_RULES = "Null reference in Rules: ";
    private static final String LBL_NUMBER_OF_NULLS_REFS_IN_CAMPAIGNS = "Null reference in Campaigns: ";
    private static final String LBL_NUMBER_OF_LIST_ERRORS = "Lists errors: ";


    ////////////////////////////////////////////////////////////////
    // Members
    ////////////////////////////////////////////////////////////////

    private ErrorsInProgSched errors;

    private BorderLayout borderLayout = new BorderLayout(5, 5);
    /**
     * Zero columns with three rows makes the grid derive its column count from the number of
     * children; the three rows added in jbInit give one column, one row each.
     */
    private GridLayout gridLayoutStatistics = new GridLayout(3,0,5,5);
    private JPanel pnlStatistics = new JPanel(gridLayoutStatistics);


    private JTabbedPane tpErrors = new JTabbedPane();

    /**
     * One text area per category; setFields fills each with that category's report, and jbInit
     * makes them read-only.
     */
    private JTextArea taProgramErrors = new JTextArea();
    private JTextArea taScheduleErrors = new JTextArea();
    private JTextArea taSSTErrors = new JTextArea();
    private JTextArea taScheduleNullRefs = new JTextArea();
    private JTextArea taSSTNullRefs = new JTextArea();
    private JTextArea taRuleNullRefs = new JTextArea();
    private JTextArea taCampaignNullRefs = new JTextArea();
    private JTextArea taListErrors = new JTextArea();

    /**
     * Each text area is added at CENTER of its own panel so it fills the panel; the panel, not the
     * text area, is what the scroll pane below wraps.
     */
    private JPanel pnlProgramErrors = new JPanel(new BorderLayout(5,5));
    private JPanel pnlScheduleErrors = new JPanel(new BorderLayout(5,5));
    private JPanel pnlSSTErrors = new JPanel(new BorderLayout(5,5));
    private JPanel pnlScheduleNullRefs = new JPanel(new BorderLayout(5,5));
    private JPanel pnlSSTNullRefs = new JPanel(new BorderLayout(5,5));
    private JPanel pnlRuleNullRefs = new JPanel(new BorderLayout(5,5));
    private JPanel pnlCampaignNullRefs = new JPanel(new BorderLayout(5,5));
    private JPanel pnlListErrors = new JPanel(new BorderLayout(5,5));

    /**
     * The scroll panes, not the inner panels, are the components placed in the tabs, so long
     * reports scroll inside their tab.
     */
    private JScrollPane spProgramErrors = new JScrollPane(pnlProgramErrors);
    private JScrollPane spScheduleErrors = new JScrollPane(pnlScheduleErrors);
    private JScrollPane spSSTErrors = new JScrollPane(pnlSSTErrors);
    private JScrollPane spScheduleNullRefs = new JScrollPane(pnlScheduleNullRefs);
    private JScrollPane spSSTNullRefs = new JScrollPane(pnlSSTNullRefs);
    private JScrollPane spRuleNullRefs = new JScrollPane(pnlRuleNullRefs);
    private JScrollPane spCampaignNullRefs = new JScrollPane(pnlCampaignNullRefs);
    private JScrollPane spListErrors = new JScrollPane(pnlListErrors);

    /**
     * Parallel to tabNames: addTabs pairs element i of both arrays to build tab i, so both must
     * keep the same length and order.
     */
    private Component[] tabComponents =
        new Component[] {spProgramErrors, spScheduleErrors, spSSTErrors, spScheduleNullRefs,
                         spSSTNullRefs, spRuleNullRefs, spCampaignNullRefs, spListErrors};

    /**
     * Titles are padded with spaces on both sides to widen the tab headers.
     */
    private String[] tabNames =
        new String[] {" PROGRAMS ", " SCHEDULES ", " SST ", " SCHED NULL REFS ",
                      " SST NULL REFS ", " RULE NULL REFS ", " CAMPAIGN NULL REFS ", " LIST "};

    /**
     * Value labels start at "0", and the constructor that takes no result leaves them that way
     * until setFields is called.
     */
    private JPanel pnlStatisticsTotal = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblTotalNumberOfErrorsLabel = new JLabel(LBL_TOT_NUMBER_OF_ERRORS);
    private JLabel lblTotalNumberOfErrorsValue = new JLabel("0");

    /**
     * The 20-pixel horizontal gap separates the category groups in a row, while each group uses 5
     * pixels between its caption and value.
     */
    private JPanel pnlStatisticsErrorTypes = new JPanel(new FlowLayout(FlowLayout.CENTER,20, 5));
    private JPanel pnlNumberOfProgramErrors = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblNumberOfProgramErrorsLabel = new JLabel(LBL_NUMBER_OF_PROGRAM_ERRORS);
    private JLabel lblNumberOfProgramErrorsValue = new JLabel("0");
    private JPanel pnlNumberOfScheduleErrors = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblNumberOfScheduleErrorsLabel = new JLabel(LBL_NUMBER_OF_SCHEDULE_ERRORS);
    private JLabel lblNumberOfScheduleErrorsValue = new JLabel("0");
    private JPanel pnlNumberOfSSTErrors = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblNumberOfSSTErrorsLabel = new JLabel(LBL_NUMBER_OF_SST_ERRORS);
    private JLabel lblNumberOfSSTErrorsValue = new JLabel("0");

    /**
     * This row uses no vertical gap, unlike the other two rows.
     */
    private JPanel pnlStatisticsNullRefs = new JPanel(new FlowLayout(FlowLayout.CENTER,20, 0));
    private JPanel pnlNumberOfNullRefsInSchedule = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblNumberOfNullRefsInScheduleLabel = new JLabel(LBL_NUMBER_OF_NULLS_REFS_IN_SCHEDULE);
    private JLabel lblNumberOfNullRefsInScheduleValue = new JLabel("0");
    private JPanel pnlNumberOfNullRefsInSST = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblNumberOfNullRefsInSSTLabel = new JLabel(LBL_NUMBER_OF_NULLS_REFS_IN_SST);
    private JLabel lblNumberOfNullRefsInSSTValue = new JLabel("0");
    private JPanel pnlNumberOfNullRefsInRules = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblNumberOfNullRefsInRulesLabel = new JLabel(LBL_NUMBER_OF_NULLS_REFS_IN_RULES);
    private JLabel lblNumberOfNullRefsInRulesValue = new JLabel("0");
    private JPanel pnlNumberOfNullRefsInCampaigns = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblNumberOfNullRefsInCampaignsLabel = new JLabel(LBL_NUMBER_OF_NULLS_REFS_IN_CAMPAIGNS);
    private JLabel lblNumberOfNullRefsInCampaignsValue = new JLabel("0");

    /**
     * The list-error count is placed in the same row as the null-reference counts, which jbInit
     * sets up.
     */
    private JPanel pnlNumberOfListErrors = new JPanel(new FlowLayout(FlowLayout.CENTER,5, 5));
    private JLabel lblNumberOfListErrorsLabel = new JLabel(LBL_NUMBER_OF_LIST_ERRORS);
    private JLabel lblNumberOfListErrorsValue = new JLabel("0");

    ////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////

    public ProgSchedErrorsPanel (){
        // Passing null makes init build the layout without calling setFields, so every count stays
        // "0" and every report area stays empty.
        this (null);
    }

    public ProgSchedErrorsPanel (ErrorsInProgSched errors){
        init(errors);
    }

    /**
     * Dereferences errors and each category object without checks, so a null result or a null
     * category throws NullPointerException. The method can be called repeatedly, because every
     * label, text area and tab title is set again on each call.
     */
    public void setFields (ErrorsInProgSched errors){

        this.errors = errors;

        // Sized from tabNames (eight entries) so that slot i holds the count for tab i and the
        // coloring loop below can index the tab pane directly.
        int err[] = new int[tabNames.length];

        // The total comes from the result's own count, not from adding up the eight category
        // counts computed below.
        lblTotalNumberOfErrorsValue.setText(""+errors.getNumberOfErrors());
        if (errors.getNumberOfErrors() == 0)
            lblTotalNumberOfErrorsValue.setForeground(NO_ERROR_COLOR);
        else
            lblTotalNumberOfErrorsValue.setForeground(ERROR_COLOR);

        // Statistics Panel
        err[0]=errors.getProgErrors().getNumberOfErrors();
        // Example: three program errors show "3" in red, and zero shows "0" in dark green.
        lblNumberOfProgramErrorsValue.setText(""+err[0]);
        if (err[0] == 0) lblNumberOfProgramErrorsValue.setForeground(NO_ERROR_COLOR);
        else lblNumberOfProgramErrorsValue.setForeground(ERROR_COLOR);

        err[1]=errors.getSchedErrors().getNumberOfErrors();
        lblNumberOfScheduleErrorsValue.setText(""+err[1]);
        if (err[1] == 0) lblNumberOfScheduleErrorsValue.setForeground(NO_ERROR_COLOR);
        else lblNumberOfScheduleErrorsValue.setForeground(ERROR_COLOR);

        err[2]=errors.getSSTErrors().getNumberOfErrors();
        lblNumberOfSSTErrorsValue.setText(""+err[2]);
        if (err[2] == 0) lblNumberOfSSTErrorsValue.setForeground(NO_ERROR_COLOR);
        else lblNumberOfSSTErrorsValue.setForeground(ERROR_COLOR);

        err[3]=errors.getSchedNullRefs().getNumberOfErrors();
        lblNumberOfNullRefsInScheduleValue.setText(""+err[3]);
        if (err[3] == 0) lblNumberOfNullRefsInScheduleValue.setForeground(NO_ERROR_COLOR);
        else lblNumberOfNullRefsInScheduleValue.setForeground(ERROR_COLOR);

        err[4]=errors.getSSTNullRefs().getNumberOfErrors();
        lblNumberOfNullRefsInSSTValue.setText(""+err[4]);
        if (err[4] == 0) lblNumberOfNullRefsInSSTValue.setForeground(NO_ERROR_COLOR);
        else lblNumberOfNullRefsInSSTValue.setForeground(ERROR_COLOR);

        err[5]=errors.getRuleNullRefs().getNumberOfErrors();
        lblNumberOfNullRefsInRulesValue.setText(""+err[5]);
        if (err[5] == 0) lblNumberOfNullRefsInRulesValue.setForeground(NO_ERROR_COLOR);
        else lblNumberOfNullRefsInRulesValue.setForeground(ERROR_COLOR);

        err[6]=errors.getCampaignNullRefs().getNumberOfErrors();
        lblNumberOfNullRefsInCampaignsValue.setText(""+err[6]);
        if (err[6] == 0) lblNumberOfNullRefsInCampaignsValue.setForeground(NO_ERROR_COLOR);
        else lblNumberOfNullRefsInCampaignsValue.setForeground(ERROR_COLOR);

        err[7]=errors.getListErrors().getNumberOfErrors();
        lblNumberOfListErrorsValue.setText(""+err[7]);
        if (err[7] == 0) lblNumberOfListErrorsValue.setForeground(NO_ERROR_COLOR);
        else lblNumberOfListErrorsValue.setForeground(ERROR_COLOR);

        // Error Panels
        taProgramErrors.setText(errors.getProgErrors().getReport());
        taScheduleErrors.setText(errors.getSchedErrors().getReport());
        taSSTErrors.setText(errors.getSSTErrors().getReport());
        taScheduleNullRefs.setText(errors.getSchedNullRefs().getReport());
        taSSTNullRefs.setText(errors.getSSTNullRefs().getReport());
        taRuleNullRefs.setText(errors.getRuleNullRefs().getReport());
        taCampaignNullRefs.setText(errors.getCampaignNullRefs().getReport());
        taListErrors.setText(errors.getListErrors().getReport());

        // Color each tab title depending on whether there are
        // errors of this type or not

        for (int i=0; i<tabNames.length; i++){
            // Zero-count tabs are set back to the panel's own foreground rather than left alone,
            // so a tab that was red from an earlier call goes back to normal once its errors are
            // gone.
            if (err[i] == 0) tpErrors.setForegroundAt(i, getForeground());
            else tpErrors.setForegroundAt(i, ERROR_COLOR);
        }

        // When the total is zero the current tab selection is kept; this check uses the total, not
        // the category counts.
        if (errors.getNumberOfErrors()==0) return;

        // Select the last tab that contains an error
        for (int i=0; i<tabNames.length; i++)
            if (err[i]>0) {
                // The loop does not stop at the first match, so each later tab with errors
                // replaces the earlier choice. For err = {2,0,0,0,3,0,0,0}, index 0 is selected
                // first and then index 4 (" SST NULL REFS ").
                tpErrors.setSelectedIndex(i);
            }
    }

    ////////////////////////////////////////////////////////////////
    // Initialize
    ////////////////////////////////////////////////////////////////

    private boolean init(ErrorsInProgSched errors){

        boolean result = true;

        // Must run before setFields, which calls setForegroundAt and setSelectedIndex on the tab
        // pane; those throw IndexOutOfBoundsException until addTabs has created the tabs.
        jbInit();

        if (errors != null) setFields(errors);

        // Focus is requested for the panel itself, because jbInit makes the tab pane and the text
        // areas non-focusable.
        requestFocus();

        return result;
    }

    /**
     * Puts the label pairs into their row panels and the rows into the three-row grid, places each
     * text area in its tab panel, creates the tabs, and then places the grid at the top and the
     * tabs in the center of this panel.
     */
    private void jbInit(){

        //////////////////////////
        // Statistics Panel
        //////////////////////////

        // Total Errors Panel
        pnlStatisticsTotal.add(lblTotalNumberOfErrorsLabel);
        pnlStatisticsTotal.add(lblTotalNumberOfErrorsValue);

        // Error Types Panel
        pnlNumberOfProgramErrors.add(lblNumberOfProgramErrorsLabel);
        pnlNumberOfProgramErrors.add(lblNumberOfProgramErrorsValue);
        pnlNumberOfScheduleErrors.add(lblNumberOfScheduleErrorsLabel);
        pnlNumberOfScheduleErrors.add(lblNumberOfScheduleErrorsValue);
        pnlNumberOfSSTErrors.add(lblNumberOfSSTErrorsLabel);
        pnlNumberOfSSTErrors.add(lblNumberOfSSTErrorsValue);
        pnlStatisticsErrorTypes.add(pnlNumberOfProgramErrors);
        pnlStatisticsErrorTypes.add(pnlNumberOfScheduleErrors);
        pnlStatisticsErrorTypes.add(pnlNumberOfSSTErrors);

        // NullRefs Panel
        pnlNumberOfNullRefsInSchedule.add(lblNumberOfNullRefsInScheduleLabel);
        pnlNumberOfNullRefsInSchedule.add(lblNumberOfNullRefsInScheduleValue);
        pnlNumberOfNullRefsInSST.add(lblNumberOfNullRefsInSSTLabel);
        pnlNumberOfNullRefsInSST.add(lblNumberOfNullRefsInSSTValue);
        pnlNumberOfNullRefsInRules.add(lblNumberOfNullRefsInRulesLabel);
        pnlNumberOfNullRefsInRules.add(lblNumberOfNullRefsInRulesValue);
        pnlNumberOfNullRefsInCampaigns.add(lblNumberOfNullRefsInCampaignsLabel);
        pnlNumberOfNullRefsInCampaigns.add(lblNumberOfNullRefsInCampaignsValue);
        pnlNumberOfListErrors.add(lblNumberOfListErrorsLabel);
        pnlNumberOfListErrors.add(lblNumberOfListErrorsValue);
        pnlStatisticsNullRefs.add(pnlNumberOfNullRefsInSchedule);
        pnlStatisticsNullRefs.add(pnlNumberOfNullRefsInSST);
        pnlStatisticsNullRefs.add(pnlNumberOfNullRefsInRules);
        pnlStatisticsNullRefs.add(pnlNumberOfNullRefsInCampaigns);
        pnlStatisticsNullRefs.add(pnlNumberOfListErrors);

        // The order of these calls sets the grid rows from top to bottom: total, then program,
        // schedule and SST counts, then null references and lists.
        pnlStatistics.add(pnlStatisticsTotal);
        pnlStatistics.add(pnlStatisticsErrorTypes);
        pnlStatistics.add(pnlStatisticsNullRefs);

        //////////////////////////
        // Error Panel
        //////////////////////////

        // TabbedPane
        tpErrors.setFocusable(false);

        // Panels
        taProgramErrors.setEditable(false);
        // The text areas cannot take keyboard focus, so key presses stay with the panel instead of
        // moving a caret in the report text.
        taProgramErrors.setFocusable(false);
        taScheduleErrors.setEditable(false);
        taScheduleErrors.setFocusable(false);
        taSSTErrors.setEditable(false);
        taSSTErrors.setFocusable(false);
        taScheduleNullRefs.setEditable(false);
        taScheduleNullRefs.setFocusable(false);
        taSSTNullRefs.setEditable(false);
        taSSTNullRefs.setFocusable(false);
        taRuleNullRefs.setEditable(false);
        taRuleNullRefs.setFocusable(false);
        taCampaignNullRefs.setEditable(false);
        taCampaignNullRefs.setFocusable(false);
        taListErrors.setEditable(false);
        taListErrors.setFocusable(false);
        pnlProgramErrors.add(taProgramErrors, BorderLayout.CENTER);
        pnlScheduleErrors.add(taScheduleErrors, BorderLayout.CENTER);
        pnlSSTErrors.add(taSSTErrors, BorderLayout.CENTER);
        pnlScheduleNullRefs.add(taScheduleNullRefs, BorderLayout.CENTER);
        pnlSSTNullRefs.add(taSSTNullRefs, BorderLayout.CENTER);
        pnlRuleNullRefs.add(taRuleNullRefs, BorderLayout.CENTER);
        pnlCampaignNullRefs.add(taCampaignNullRefs, BorderLayout.CENTER);
        pnlListErrors.add(taListErrors, BorderLayout.CENTER);

        // Tabs are created only after every tab panel has its text area, and their creation order
        // sets the indices that setFields and the TAB_INDEX constants rely on.
        addTabs();

        ///////////////////////////////
        // Main Frame Panel
        ///////////////////////////////
        setLayout(borderLayout);
        // The statistics grid takes its preferred height at the top, and the tab pane gets all the
        // space that is left.
        add(pnlStatistics, BorderLayout.NORTH);
        add(tpErrors, BorderLayout.CENTER);
    }

    ////////////////////////////////////////////////////////////////
    // Miscellaneous
    ////////////////////////////////////////////////////////////////

    private void addTabs(){
        // Adds a tab for each name, using the component at the same index; a tabComponents array
        // shorter than tabNames would throw ArrayIndexOutOfBoundsException here.
        for (int i=0; i<tabNames.length;i++)
        tpErrors.addTab(tabNames[i], tabComponents[i]);
    }

    ////////////////////////////////////////////////////////////////
    // Event Processing
    ////////////////////////////////////////////////////////////////

    @Override
    public void keyPressed(KeyEvent e) {

        int keyCode = e.getKeyCode();
        // The extended modifier mask is compared for exact equality, so any extra modifier held
        // (for example Alt) keeps every branch below from matching.
        int modifiers = e.getModifiersEx();

        // Q works only with Ctrl (next tab) or Ctrl+Shift (previous tab); Q with any other
        // modifiers does nothing and does not reach the arrow-key branch.
        if (keyCode == KeyEvent.VK_Q){
            if (modifiers == (InputEvent.CTRL_DOWN_MASK)){
                // The event is consumed before the tab moves, so later handlers that check
                // isConsumed will ignore it.
                e.consume();
                Util.moveToNextTab(tpErrors);
            }
            else if (modifiers == (InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)){
                e.consume();
                Util.moveToPrevTab(tpErrors);
            }
        }
        else if (modifiers == 0){
            // Both the main arrow keys and the keypad arrow codes are accepted, and only when no
            // modifier is held.
            if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_KP_RIGHT){
                e.consume();
                Util.moveToNextTab(tpErrors);
            }
            else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_KP_LEFT){
                // Left arrow moves back one tab through the shared Util helper, the same call the
                // Ctrl+Shift+Q branch uses.
                e.consume();
                Util.moveToPrevTab(tpErrors);
            }
        }
    }

}
