/*
 * Shows the housekeeping header: timestamp and operating state, the DESC version string, and the
 * top scheduler entry with its time. Until the first setData call only a large centered no-data
 * message is visible; jbInit fills the labels with sample text so their sizes are set. setData
 * writes the labels directly and, the first time only, queues setPanelLayout on the event thread,
 * which replaces the message with the three titled sub-panels stacked vertically in a grid bag
 * layout.
 */
package BRIRIRIX.Display;

import General.FC;

import IxreDor.Const;
import IxreDor.Data.HkData.HKHeaderIx;
import IxreDor.Display.HKHeaderPanelIx;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Header of Housekeeping Data Image: current state, version numbers, and
 * the top Scheduler Schedule entry.
 */
public class HKHeaderPanel
extends JPanel
implements HKHeaderPanelIx
{
	/**
	 * Background of the state label in DIAGNOSTIC state.
	 */
	private static final Color DIAGNOSTIC_COLOR= new Color(54, 168, 252);

	private JLabel lblNoDataMessage= new JLabel("Data has not been ever set");
    /**
     * One etched border is reused inside all three titled borders.
     */
    private Border etchedBorder= BorderFactory.createEtchedBorder(EtchedBorder.RAISED, Color.white,new Color(165, 163, 151));
    private BorderLayout borderLayout= new BorderLayout();
    /**
     * Replaces borderLayout for the whole panel once data has been set.
     */
    private GridBagLayout gridBagLayout= new GridBagLayout();
    
    private Border borderCurrentState= new TitledBorder(etchedBorder," Current State ");
    private GridBagLayout gridBagLayoutCurrentState= new GridBagLayout();
    private JPanel pnlCurrentState= new JPanel();
    private JLabel lblSystemClockTag= new JLabel();
    private JLabel lblSystemClock= new JLabel();
    private Border lineBorder= BorderFactory.createLineBorder(Color.BLACK);
    private Border emptyBorder= BorderFactory.createEmptyBorder(2,5,4,5);
    /**
     * Black line outside with 2, 5, 4, 5 pixels of padding inside, framing the state label.
     */
    private Border borderState= BorderFactory.createCompoundBorder(lineBorder, emptyBorder);
    private JLabel lblState= new JLabel("",SwingConstants.CENTER);

    private Border borderVersion= new TitledBorder(etchedBorder," Versions ");
    private GridBagLayout gridBagLayoutVersion= new GridBagLayout();
    private JPanel pnlVersions= new JPanel();
    private JLabel lblDESCtag= new JLabel();
    private JLabel lblDESC= new JLabel();

    private Border borderScheduler= new TitledBorder(etchedBorder," Scheduler ");
    private GridBagLayout gridBagLayoutScheduler= new GridBagLayout();
    private JPanel pnlScheduler= new JPanel();
    private JLabel lblTopSSTtag= new JLabel();
    private JLabel lblTopSSTschedule= new JLabel();
    private JLabel lblAt= new JLabel();
    private JLabel lblTopSSTtime= new JLabel();
    
	private transient boolean dataWasSet= false;

	/**
	 * Public constructor: call a private initialization routine.
	 */
    public HKHeaderPanel() {
        jbInit();
    }
    
    private void jbInit() {
        lblSystemClockTag.setText("Timestamp:");

        lblSystemClock.setFont(new java.awt.Font("Tahoma", 1, 13));
        // Sample text only, overwritten by setData.
        lblSystemClock.setText("2000.01.02 03:04:05.006");

        lblState.setBorder(borderState);
        // Needed for the backgrounds chosen in setData to be painted, since a JLabel is
        // transparent by default.
        lblState.setOpaque(true);
        lblState.setText("DIAGNOSTIC");
        
        pnlCurrentState.setLayout(gridBagLayoutCurrentState);
        pnlCurrentState.setBorder(borderCurrentState);
        // Row 0 holds the tag at the left and the clock spanning two columns; row 1 holds the
        // state label spanning all three.
        pnlCurrentState.add(lblSystemClockTag,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlCurrentState.add(lblSystemClock,  new GridBagConstraints(1, 0, 2, 1, 0.1, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlCurrentState.add(lblState,  new GridBagConstraints(0, 1, 3, 1, 0.1, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));

        lblDESCtag.setText("DESC");

        lblDESC.setBackground(Color.white);
        lblDESC.setFont(new java.awt.Font("Tahoma", 1, 11));
        lblDESC.setHorizontalTextPosition(SwingConstants.CENTER);
        lblDESC.setText("001");

        pnlVersions.setLayout(gridBagLayoutVersion);
        pnlVersions.setBorder(borderVersion);
        pnlVersions.add(lblDESCtag,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlVersions.add(lblDESC,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        lblTopSSTtag.setText("Top SST:");

        lblTopSSTschedule.setFont(new java.awt.Font("Tahoma", 1, 11));
        lblTopSSTschedule.setText("002");

        lblAt.setText("@");

        lblTopSSTtime.setFont(new java.awt.Font("Tahoma", 1, 11));
        lblTopSSTtime.setText("2000.01.02 03:04:05.006");

        pnlScheduler.setLayout(gridBagLayoutScheduler);
        pnlScheduler.setBorder(borderScheduler);
        pnlScheduler.add(lblTopSSTtag,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // Weights 0.2, 0.1 and 0.1 share any extra width among the schedule number, the "@" and
        // the time.
        pnlScheduler.add(lblTopSSTschedule,  new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlScheduler.add(lblAt,  new GridBagConstraints(2, 0, 1, 1, 0.1, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 0, 0));
        pnlScheduler.add(lblTopSSTtime,  new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        lblNoDataMessage.setFont(new java.awt.Font("Courier", 1, 30));
        lblNoDataMessage.setHorizontalAlignment(SwingConstants.CENTER);
        setLayout(borderLayout);
        add(lblNoDataMessage, BorderLayout.CENTER);
    }
    
    /**
     * Set a "no data" message
     * @param text message to set
     */
    public void setNoDataMessage(String text) {
    	lblNoDataMessage.setText(text);
    }
    
    /**
     * Removes the no-data label and switches to the grid bag layout before adding, because the
     * GridBagConstraints passed below are only understood by GridBagLayout.
     */
    private void setPanelLayout() {
    	removeAll();
    	setLayout(gridBagLayout);
    	add(pnlCurrentState,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    	add(pnlVersions,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    	add(pnlScheduler,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    	revalidate();
    	repaint();
    }
    
    /**
     * Set data to display
     * @param data data to display
     */
    public void setData(HKHeaderIx data) {
    	lblDESC.setText(data.getESCVer());
		// Any state code other than the three known ones shows UNKNOWN on white.
		switch(data.getOpState()) {
		case Const.OP_STATE_CODE_STANDBY:
	    	lblState.setText("STANDBY");
	    	lblState.setBackground(Color.lightGray);
			break;
		case Const.OP_STATE_CODE_DIAGNOSTIC:
	    	lblState.setText("DIAGNOSTIC");
	    	lblState.setBackground(DIAGNOSTIC_COLOR);
			break;
		case Const.OP_STATE_CODE_SCHEDULED:
	    	lblState.setText("AUTOMATIC");
	    	lblState.setBackground(Const.CLR_COMFORT_GREEN);
			break;
		default:
	    	lblState.setText("UNKNOWN");
	    	lblState.setBackground(Color.white);
			break;
		}
		lblSystemClock.setText(data.getTime().toTimestamp());
		// A top schedule value of zero or less is shown as an empty SST queue; a positive one is
		// formatted to width 3 with '0' as fill.
		if (data.getTopSched() > 0) {
			lblTopSSTschedule.setText(FC.IntegerToString(data.getTopSched(), 3, '0'));
			lblTopSSTtime.setText(data.getTopSSTTime().toTimestamp());
		} else {
			lblTopSSTschedule.setText("---");
			lblTopSSTtime.setText("SST Queue is empty");
		}
		// dataWasSet is set on the calling thread right after queuing, so later calls skip the
		// layout swap even if the queued task has not run yet.
		if (!dataWasSet) {
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	setPanelLayout();
                }
            });
			dataWasSet= true;
		}
    }

	/**
	 * Not used.
	 * @param e not used
	 */
	public void keyTyped(KeyEvent e) {}
	
	/**
	 * Not used.
	 * @param e not used
	 */
	public void keyPressed(KeyEvent e) {}
	
	/**
	 * Not used.
	 * @param e not used
	 */
	public void keyReleased(KeyEvent e) {}
}
