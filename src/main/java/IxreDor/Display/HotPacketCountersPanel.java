/*
 * Shows a column of packet and error counters in a Swing panel, where each counter can be
 * re-zeroed by clicking its value. Other code raises the absolute counts through the
 * HotPacketCountersInterface methods; each count has a paired zero base, and the value shown is
 * the count minus its zero base. A background thread posts a redraw to the event dispatch thread
 * once a second, and the button handlers interrupt its sleep to get a redraw at once. The redraw
 * rewrites a value only when its count or zero base changed, and it recolours the error,
 * bad-packet and unknown-packet rows when their shown value leaves zero or returns to it.
 */
package IxreDor.Display;

import IxreDor.Const;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Holds two parallel sets of longs, absolute counts and zero bases. Each counter has a label row
 * in pnlLabels and a value button in pnlValues.
 */
public class HotPacketCountersPanel extends JPanel implements HotPacketCountersInterface {

    /**
     * Tooltip text is this prefix, then the zero base, then START_COUNT_AGAIN_TOOLTIP. For a zero
     * base of 12 that gives "\"zero value\" = 12. Push to start count over again".
     */
    private final static String ZERO_VAL_TOOLTIP_PREF = "\"zero value\" = ";
    private final static String START_COUNT_AGAIN_TOOLTIP = ". Push to start count over again";
    /**
     * Background of a show-absolute button while its counter has a nonzero zero base, which is
     * when the button is enabled.
     */
    private final static Color BTN_SHOW_ABS_VAL_ENABLE_COLOR  = new Color(245, 157, 253);
    /**
     * Background of a show-absolute button while its zero base is 0, which is when the button is
     * disabled.
     */
    private final static Color BTN_SHOW_ABS_VAL_DISABLE_COLOR = new Color(153, 180, 221);
    private final static Color ERR_COUNTER_ALERT_COLOR = Color.red;
    /**
     * Also used for the unknown-packets row, which has no alert colour of its own.
     */
    private final static Color BAD_PKT_COUNTER_ALERT_COLOR  = new Color(197, 110, 73);
    /**
     * Not final and not static, because the value is only known once the panel exists; jbInit
     * copies it from this panel's foreground.
     */
    private Color ERR_COUNTER_NORMAL_COLOR;
    private Color BAD_PKT_COUNTER_NORMAL_COLOR;
    
    /**
     * Absolute counts since the panel was created. Only the inc methods change them, and the panel
     * never lowers them; re-zeroing moves the matching zero base instead.
     */
    private long cmdOutCounter = 0;
    private long pmOutCounter = 0;
    private long sciCounter = 0;
    private long hkCounter = 0;
    private long errCounter = 0;
    private long badPktCounter = 0;
    private long unknownPktCounter = 0;
    private long badPreambleBytesCounter = 0;
    /**
     * Count value captured when the user last clicked that counter's value, and subtracted before
     * display. 0 means the absolute count is shown.
     */
    private long cmdOutZeroBase = 0;
    private long pmOutZeroBase = 0;
    private long sciZeroBase = 0;
    private long hkZeroBase = 0;
    private long errZeroBase = 0;
    private long badPktZeroBase = 0;
    private long unknownPktZeroBase = 0;
    /**
     * Thread that schedules the redraws; created and started by the constructor.
     */
    private RefreshDisplay refresher;
    private GridBagLayout gridBagLayout = new GridBagLayout();
    /**
     * Zero rows with one column lets the column grow to any number of rows. Row i of the labels
     * panel lines up with row i of the values panel only while both get their children in the same
     * order.
     */
    private GridLayout gridLayoutLabels = new GridLayout(0, 1);
    private GridLayout gridLayoutValues = new GridLayout(0, 1);
    /**
     * Three pixels of padding on every side of both columns.
     */
    private Border emptyBorder = BorderFactory.createEmptyBorder(3, 3, 3, 3);
    private JPanel pnlValues = new JPanel();
    private JPanel pnlLabels = new JPanel();

    /**
     * Left half of a counter row: the small show-absolute button followed by the name label,
     * packed flush left with no gaps.
     */
    private JPanel pnlLeftCmdOutCounter = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private JButton btnShowAbsCmdOutCounter  =  new JButton(" ");
    private JLabel lblCmdOutCounter = new JLabel();
    /**
     * Borderless value button in the right column; clicking it re-zeroes the counter.
     */
    private JButton btnCmdOutCounter = new JButton();
    
    private JPanel pnlLeftPmOutCounter = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private JButton btnShowAbsPmOutCounter  =  new JButton(" ");
    private JLabel lblPmOutCounter = new JLabel();
    private JButton btnPmOutCounter = new JButton();
    
    private JPanel pnlLeftSciCounter = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private JButton btnShowAbsSciCounter  =  new JButton(" ");
    private JLabel lblSciCounter = new JLabel();
    private JButton btnSciCounter = new JButton();
    
    private JPanel pnlLeftHkCounter = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private JButton btnShowAbsHkCounter  =  new JButton(" ");
    private JLabel lblHkCounter = new JLabel();
    private JButton btnHkCounter = new JButton();

    private JPanel pnlLeftErrCounter  = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private JButton btnShowAbsErrCounter  =  new JButton(" ");
    private JLabel lblErrCounter = new JLabel();
    private JButton btnErrCounter = new JButton();

    // "Bad packets" counter
    private JPanel pnlLeftBadPktCounter  = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private JButton btnShowAbsBadPktCounter  =  new JButton(" ");
    private JLabel lblBadPktCounter = new JLabel();
    private JButton btnBadPktCounter = new JButton();
    
    // "Unknown packets" counter, shown only after the first unknown packet
    private JPanel pnlLeftUnknownPktCounter  = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    private JButton btnShowAbsUnknownPktCounter = new JButton(" ");
    private JLabel lblUnknownPktCounter = new JLabel();
    private JButton btnUnknownPktCounter = new JButton();

    /**
     * Builds all widgets first, then passes this panel to the object returned by
     * Const.getCP().getClnCP(), and starts the refresher last, once every button it writes to
     * exists.
     */
    public HotPacketCountersPanel() {
        jbInit();
	Const.getCP().getClnCP().setHotPacketCountersPanel(this);
        refresher = new RefreshDisplay();
        refresher.start();
    }

    private void jbInit() {
        // Starts disabled and in the disable colour because every zero base starts at 0. Font size
        // 3 and zero margins keep the button a small square beside the label.
        btnShowAbsCmdOutCounter.setEnabled(false);
        btnShowAbsCmdOutCounter.setFont(new java.awt.Font("Dialog", 0, 3));
        btnShowAbsCmdOutCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsCmdOutCounter.setMargin(new Insets(0, 0, 0, 0));
        btnShowAbsCmdOutCounter.setToolTipText("Push to show absolute values of \"CMD out\" counter");
        // Each handler forwards to a private method, so the per-counter logic sits in named
        // methods further down.
        btnShowAbsCmdOutCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowAbsCmdOutCounter_actionPerformed(e);
            }
        });        
        lblCmdOutCounter.setText(" CMD out:");
        lblCmdOutCounter.setFont(new java.awt.Font("Dialog", 1, 11));
        pnlLeftCmdOutCounter.add(btnShowAbsCmdOutCounter);
        pnlLeftCmdOutCounter.add(lblCmdOutCounter);

        // No border, so the value looks like plain text but still takes clicks.
        btnCmdOutCounter.setBorder(null);
        btnCmdOutCounter.setText("0");
        // A click stores the current count as the new zero base; see
        // btnCmdOutCounter_actionPerformed.
        btnCmdOutCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnCmdOutCounter_actionPerformed(e);
            }
        });        

        btnShowAbsPmOutCounter.setEnabled(false);
        btnShowAbsPmOutCounter.setFont(new java.awt.Font("Dialog", 0, 3));
        btnShowAbsPmOutCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsPmOutCounter.setMargin(new Insets(0, 0, 0, 0));
        btnShowAbsPmOutCounter.setToolTipText("Push to show absolute values of \"PM out\" counter");
        btnShowAbsPmOutCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowAbsPmOutCounter_actionPerformed(e);
            }
        });        
        
        lblPmOutCounter.setText(" PM out:");
        lblPmOutCounter.setFont(new java.awt.Font("Dialog", 1, 11));
        
        btnPmOutCounter.setBorder(null);
        btnPmOutCounter.setText("0");
        btnPmOutCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnPmOutCounter_actionPerformed(e);
            }
        });        
        
        pnlLeftPmOutCounter.add(btnShowAbsPmOutCounter);
        pnlLeftPmOutCounter.add(lblPmOutCounter);

        btnShowAbsSciCounter.setEnabled(false);
        btnShowAbsSciCounter.setFont(new java.awt.Font("Dialog", 0, 3));
        btnShowAbsSciCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsSciCounter.setMargin(new Insets(0, 0, 0, 0));
        btnShowAbsSciCounter.setToolTipText("Push to show absolute values of \"SCI in\" counter");
        btnShowAbsSciCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowAbsSciCounter_actionPerformed(e);
            }
        });        
                
        lblSciCounter.setText(" SCI in:");
        lblSciCounter.setFont(new java.awt.Font("Dialog", 1, 11));

        btnSciCounter.setBorder(null);
        btnSciCounter.setText("0");
        btnSciCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSciCounter_actionPerformed(e);
            }
        });        
                
        pnlLeftSciCounter.add(btnShowAbsSciCounter);
        pnlLeftSciCounter.add(lblSciCounter);

        btnShowAbsHkCounter.setEnabled(false);
        btnShowAbsHkCounter.setFont(new java.awt.Font("Dialog", 0, 3));
        btnShowAbsHkCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsHkCounter.setMargin(new Insets(0, 0, 0, 0));
        btnShowAbsHkCounter.setToolTipText("Push to show absolute values of \"HK in\" counter");
        btnShowAbsHkCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowAbsHkCounter_actionPerformed(e);
            }
        });        
                
        lblHkCounter.setText(" HK in:");
        lblHkCounter.setFont(new java.awt.Font("Dialog", 1, 11));

        btnHkCounter.setBorder(null);
        // This placeholder does not last: the first redraw replaces it with the real value,
        // because the cached previous values start at -1.
        btnHkCounter.setText("9999999");
        btnHkCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnHkCounter_actionPerformed(e);
            }
        });        
        
        pnlLeftHkCounter.add(btnShowAbsHkCounter);
        pnlLeftHkCounter.add(lblHkCounter);

        btnShowAbsErrCounter.setEnabled(false);
        btnShowAbsErrCounter.setFont(new java.awt.Font("Dialog", 0, 3));
        btnShowAbsErrCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsErrCounter.setMargin(new Insets(0, 0, 0, 0));
        btnShowAbsErrCounter.setToolTipText("Push to show absolute values of \"FSW errors\" counter");
        btnShowAbsErrCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowAbsErrCounter_actionPerformed(e);
            }
        });                

        lblErrCounter.setText(" FSW Errs:");
        lblErrCounter.setFont(new java.awt.Font("Dialog", 1, 11));

        btnErrCounter.setBorder(null);
        btnErrCounter.setText("0");
        btnErrCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnErrCounter_actionPerformed(e);
            }
        });        

        pnlLeftErrCounter.add(btnShowAbsErrCounter);
        pnlLeftErrCounter.add(lblErrCounter);

        btnShowAbsBadPktCounter.setEnabled(false);
        btnShowAbsBadPktCounter.setFont(new java.awt.Font("Dialog", 0, 3));
        btnShowAbsBadPktCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsBadPktCounter.setMargin(new Insets(0, 0, 0, 0));
        btnShowAbsBadPktCounter.setToolTipText("Push to show absolute values of \"Bad Packets\" counter");
        btnShowAbsBadPktCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowAbsBadPktCounter_actionPerformed(e);
            }
        });                

        lblBadPktCounter.setText(" Bad Pckts:");
        lblBadPktCounter.setFont(new java.awt.Font("Dialog", 1, 11));

        btnBadPktCounter.setBorder(null);
        btnBadPktCounter.setText("0");
        btnBadPktCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBadPktCounter_actionPerformed(e);
            }
        });        

        pnlLeftBadPktCounter.add(btnShowAbsBadPktCounter);
        pnlLeftBadPktCounter.add(lblBadPktCounter);
        
        btnShowAbsUnknownPktCounter.setEnabled(false);
        btnShowAbsUnknownPktCounter.setFont(new java.awt.Font("Dialog", 0, 3));
        btnShowAbsUnknownPktCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsUnknownPktCounter.setMargin(new Insets(0, 0, 0, 0));
        btnShowAbsUnknownPktCounter.setToolTipText("Push to show absolute values of \"Unknown Packets\" counter");
        btnShowAbsUnknownPktCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnShowAbsUnknownPktCounter_actionPerformed(e);
            }
        });                

        lblUnknownPktCounter.setText(" Unk Pckts:");
        lblUnknownPktCounter.setFont(new java.awt.Font("Dialog", 1, 11));

        btnUnknownPktCounter.setBorder(null);
        btnUnknownPktCounter.setText("0");
        btnUnknownPktCounter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnUnknownPktCounter_actionPerformed(e);
            }
        });        

        pnlLeftUnknownPktCounter.add(btnShowAbsUnknownPktCounter);
        pnlLeftUnknownPktCounter.add(lblUnknownPktCounter);

        // The label and value columns use separate GridLayouts; GridBagLayout places them side by
        // side below.
        pnlLabels.setLayout(gridLayoutLabels);
        pnlLabels.setBorder(emptyBorder);
        pnlValues.setLayout(gridLayoutValues);
        pnlValues.setBorder(emptyBorder);

        // These six rows must stay in the same order as the six value buttons added below, or
        // labels and values would pair up wrongly.
        pnlLabels.add(pnlLeftCmdOutCounter);
        pnlLabels.add(pnlLeftPmOutCounter);
        pnlLabels.add(pnlLeftSciCounter);
        pnlLabels.add(pnlLeftHkCounter);
        pnlLabels.add(pnlLeftErrCounter);
        // The unknown-packets row is left out here; incUnknownPktCounter appends it to both
        // columns when the first unknown packet is counted.
        pnlLabels.add(pnlLeftBadPktCounter);
        
        pnlValues.add(btnCmdOutCounter);
        pnlValues.add(btnPmOutCounter);
        pnlValues.add(btnSciCounter);
        pnlValues.add(btnHkCounter);
        pnlValues.add(btnErrCounter);
        pnlValues.add(btnBadPktCounter);
        
        setBorder(BorderFactory.createLoweredBevelBorder());
        setLayout(gridBagLayout);
        // Column 0 gets 40% of any extra width and column 1 gets 60%. Both fill their cell, and
        // the values column also gets 8 pixels of internal horizontal padding.
        add(pnlLabels, new GridBagConstraints(0, 0, 1, 1, .4, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(pnlValues, new GridBagConstraints(1, 0, 1, 1, .6, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 8, 0));

        // "save" regular foreground color in order to return to it after alerting counter
	// goes back to normal
        ERR_COUNTER_NORMAL_COLOR = this.getForeground();
	BAD_PKT_COUNTER_NORMAL_COLOR  = this.getForeground();

	// Called once after layout, so every tooltip starts by showing a zero base of 0.
	setCountersToolTipText();
    }

    //HotPacketCountersInterface implementation
    public void incCommandCounter() {
        // Only raises the absolute count. The button text catches up on the next redraw, within
        // about a second.
        ++cmdOutCounter;
    }

    public void incPmCounter() {
        ++pmOutCounter;
    }

    public void incSciencePacketCounter() {
        ++sciCounter;
    }

    public void incHkPacketCounter() {
        ++hkCounter;
    }

    public void incErrPacketCounter() {
        ++errCounter;
    }

    public void incBadPktCounter() {
	++badPktCounter;
    }

    public void incUnknownPktCounter() {
	// The check runs before the increment, so the row is added only on the 0 to 1 step, and only
	// once. It lands as the last row in both columns, which keeps them aligned.
	if (unknownPktCounter == 0) {
	    pnlLabels.add(pnlLeftUnknownPktCounter);
	    pnlValues.add(btnUnknownPktCounter);
	}
	++unknownPktCounter;
    }

    public void incBadPreambleBytesCounter(long value) {
	badPreambleBytesCounter += value;
    }
                
    /**
     * Puts the zero base back to 0 so the full count is shown again. The button then disables
     * itself, because there is no longer an offset to remove.
     */
    private void btnShowAbsCmdOutCounter_actionPerformed(ActionEvent e) {
        cmdOutZeroBase = 0;
        refresh();
        // The tooltip is rebuilt here because the zero base just changed; the redraw thread never
        // touches tooltips.
        btnCmdOutCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + cmdOutZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnShowAbsCmdOutCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsCmdOutCounter.setEnabled(false);
    }

    /**
     * Same steps as the CMD out handler, for the PM out counter.
     */
    private void btnShowAbsPmOutCounter_actionPerformed(ActionEvent e) {
        pmOutZeroBase = 0;
        refresh();
        btnPmOutCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + pmOutZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnShowAbsPmOutCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsPmOutCounter.setEnabled(false);
    }

    /**
     * Same steps as the CMD out handler, for the SCI in counter.
     */
    private void btnShowAbsSciCounter_actionPerformed(ActionEvent e) {
        sciZeroBase = 0;
        refresh();
        btnSciCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + sciZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnShowAbsSciCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsSciCounter.setEnabled(false);
    }        

    /**
     * Same steps as the CMD out handler, for the HK in counter.
     */
    private void btnShowAbsHkCounter_actionPerformed(ActionEvent e) {
        hkZeroBase = 0;
        refresh();
        btnHkCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + hkZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnShowAbsHkCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsHkCounter.setEnabled(false);
    }        

    /**
     * Same steps as the CMD out handler, for the error counter. The red colour goes away on the
     * next redraw only if the shown value drops from above zero to zero, and here it rises
     * instead.
     */
    private void btnShowAbsErrCounter_actionPerformed(ActionEvent e) {
        errZeroBase = 0;
        refresh();
        btnErrCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + errZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnShowAbsErrCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsErrCounter.setEnabled(false);
    }        

    /**
     * Same steps as the CMD out handler, for the bad-packet counter.
     */
    private void btnShowAbsBadPktCounter_actionPerformed(ActionEvent e) {
        badPktZeroBase = 0;
        refresh();
        btnBadPktCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + badPktZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnShowAbsBadPktCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsBadPktCounter.setEnabled(false);
    }        

    /**
     * Same steps as the CMD out handler, for the unknown-packet counter.
     */
    private void btnShowAbsUnknownPktCounter_actionPerformed(ActionEvent e) {
        unknownPktZeroBase = 0;
        refresh();
        btnUnknownPktCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + unknownPktZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnShowAbsUnknownPktCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        btnShowAbsUnknownPktCounter.setEnabled(false);
    }        

    /**
     * Sets all seven tooltips, the unknown-packet one included, even though that button is not on
     * screen until its first count.
     */
    private void setCountersToolTipText() {
        btnCmdOutCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + cmdOutZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnPmOutCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + pmOutZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnSciCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + sciZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnHkCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + hkZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnErrCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + errZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnBadPktCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + badPktZeroBase + START_COUNT_AGAIN_TOOLTIP);
        btnUnknownPktCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + unknownPktZeroBase + START_COUNT_AGAIN_TOOLTIP);
    }

    /**
     * Makes the current count the new zero point. For example, a count of 57 becomes the zero
     * base, so the button shows 0, three more commands later it shows 3, and the tooltip reads "=
     * 57".
     */
    private void btnCmdOutCounter_actionPerformed(ActionEvent e) {
        cmdOutZeroBase = cmdOutCounter;
        refresh();
        btnCmdOutCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + cmdOutZeroBase + START_COUNT_AGAIN_TOOLTIP);
        // Runs after the base is stored, because the enabling check reads the new base. Clicking
        // while the count is still 0 leaves the base at 0, so the show-absolute button stays off.
        setBtnShowAbsCmdOutCounterEnabling();
    }

    /**
     * Re-zeroes the PM out counter exactly as btnCmdOutCounter_actionPerformed does for CMD out.
     */
    private void btnPmOutCounter_actionPerformed(ActionEvent e) {
        pmOutZeroBase = pmOutCounter;
        refresh();
        btnPmOutCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + pmOutZeroBase + START_COUNT_AGAIN_TOOLTIP);
        setBtnShowAbsPmOutCounterEnabling();
    }

    /**
     * Re-zeroes the SCI in counter exactly as btnCmdOutCounter_actionPerformed does for CMD out.
     */
    private void btnSciCounter_actionPerformed(ActionEvent e) {
        sciZeroBase = sciCounter;
        refresh();
        btnSciCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + sciZeroBase + START_COUNT_AGAIN_TOOLTIP);
        setBtnShowAbsSciCounterEnabling();
    }

    /**
     * Re-zeroes the HK in counter exactly as btnCmdOutCounter_actionPerformed does for CMD out.
     */
    private void btnHkCounter_actionPerformed(ActionEvent e) {
        hkZeroBase = hkCounter;
        refresh();
        btnHkCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + hkZeroBase + START_COUNT_AGAIN_TOOLTIP);
        setBtnShowAbsHkCounterEnabling();
    }

    /**
     * Re-zeroes the error counter. If the shown value was above zero, the next redraw sees it
     * reach zero and restores the normal colours.
     */
    private void btnErrCounter_actionPerformed(ActionEvent e) {
        errZeroBase = errCounter;
        refresh();
        btnErrCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + errZeroBase + START_COUNT_AGAIN_TOOLTIP);
        setBtnShowAbsErrCounterEnabling();
    }

    /**
     * Re-zeroes the bad-packet counter. Its colour returns to normal on the next redraw in the
     * same way as the error counter's.
     */
    private void btnBadPktCounter_actionPerformed(ActionEvent e) {
        badPktZeroBase = badPktCounter;
        refresh();
        btnBadPktCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + badPktZeroBase + START_COUNT_AGAIN_TOOLTIP);
        setBtnShowAbsBadPktCounterEnabling();
    }

    /**
     * Re-zeroes the unknown-packet counter. Its colour returns to normal on the next redraw in the
     * same way as the error counter's.
     */
    private void btnUnknownPktCounter_actionPerformed(ActionEvent e) {
        unknownPktZeroBase = unknownPktCounter;
        refresh();
        btnUnknownPktCounter.setToolTipText(ZERO_VAL_TOOLTIP_PREF + unknownPktZeroBase + START_COUNT_AGAIN_TOOLTIP);
        setBtnShowAbsUnknownPktCounterEnabling();
    }

    // wakes the refresher thread so the display is updated at once
    private void refresh() {
        // Interrupting makes the refresher's sleep(1000) throw InterruptedException, so its loop
        // posts a redraw at once. If the thread is not sleeping at that moment, the interrupt flag
        // stays set, and the next sleep throws straight away.
        refresher.interrupt();
    }

    /**
     * Enabled state and colour depend only on whether the zero base is nonzero. That is why a
     * click at count 0 does not enable the button.
     */
    private void setBtnShowAbsCmdOutCounterEnabling() {
        if (cmdOutZeroBase != 0) {
	    btnShowAbsCmdOutCounter.setEnabled(true);
            btnShowAbsCmdOutCounter.setBackground(BTN_SHOW_ABS_VAL_ENABLE_COLOR);
        } else {
            btnShowAbsCmdOutCounter.setEnabled(false);
            btnShowAbsCmdOutCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        }
    }

    /**
     * Same rule for the PM out show-absolute button.
     */
    private void setBtnShowAbsPmOutCounterEnabling() {
        if (pmOutZeroBase != 0) {
            btnShowAbsPmOutCounter.setEnabled(true);
            btnShowAbsPmOutCounter.setBackground(BTN_SHOW_ABS_VAL_ENABLE_COLOR);
        } else {
            btnShowAbsPmOutCounter.setEnabled(false);
            btnShowAbsPmOutCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        }
    }

    /**
     * Same rule for the SCI in show-absolute button.
     */
    private void setBtnShowAbsSciCounterEnabling() {
        if (sciZeroBase != 0) {
            btnShowAbsSciCounter.setEnabled(true);
            btnShowAbsSciCounter.setBackground(BTN_SHOW_ABS_VAL_ENABLE_COLOR);
        } else {
            btnShowAbsSciCounter.setEnabled(false);
            btnShowAbsSciCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        }
    }

    /**
     * Same rule for the HK in show-absolute button.
     */
    private void setBtnShowAbsHkCounterEnabling() {
        if (hkZeroBase != 0) {
            btnShowAbsHkCounter.setEnabled(true);
            btnShowAbsHkCounter.setBackground(BTN_SHOW_ABS_VAL_ENABLE_COLOR);
        } else {
            btnShowAbsHkCounter.setEnabled(false);
            btnShowAbsHkCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        }
    }

    /**
     * Same rule for the error show-absolute button.
     */
    private void setBtnShowAbsErrCounterEnabling() {
        if (errZeroBase != 0) {
            btnShowAbsErrCounter.setEnabled(true);
            btnShowAbsErrCounter.setBackground(BTN_SHOW_ABS_VAL_ENABLE_COLOR);
        } else {
            btnShowAbsErrCounter.setEnabled(false);
            btnShowAbsErrCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        }
    }

    /**
     * Same rule for the bad-packet show-absolute button.
     */
    private void setBtnShowAbsBadPktCounterEnabling() {
        if (badPktZeroBase != 0) {
            btnShowAbsBadPktCounter.setEnabled(true);
            btnShowAbsBadPktCounter.setBackground(BTN_SHOW_ABS_VAL_ENABLE_COLOR);
        } else {
            btnShowAbsBadPktCounter.setEnabled(false);
            btnShowAbsBadPktCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        }
    }

    /**
     * Same rule for the unknown-packet show-absolute button.
     */
    private void setBtnShowAbsUnknownPktCounterEnabling() {
        if (unknownPktZeroBase != 0) {
            btnShowAbsUnknownPktCounter.setEnabled(true);
            btnShowAbsUnknownPktCounter.setBackground(BTN_SHOW_ABS_VAL_ENABLE_COLOR);
        } else {
            btnShowAbsUnknownPktCounter.setEnabled(false);
            btnShowAbsUnknownPktCounter.setBackground(BTN_SHOW_ABS_VAL_DISABLE_COLOR);
        }
    }

    /**
     * The prev fields hold the count and zero base as they were at the last write to each button.
     * Starting them at -1, a value the counts and bases do not start at, forces every button to be
     * written on the first redraw.
     */
    private class RefreshDisplay extends Thread {
	private long prevCmdOutCounter           = -1;
	private long prevPmOutCounter            = -1;
	private long prevSciCounter              = -1;
	private long prevHkCounter               = -1;
	private long prevErrCounter              = -1;
	private long prevBadPktCounter           = -1;
	private long prevUnknownPktCounter       = -1;
	private long prevCmdOutZeroBase          = -1;
	private long prevPmOutZeroBase           = -1;
	private long prevSciZeroBase             = -1;
	private long prevHkZeroBase              = -1;
	private long prevErrZeroBase             = -1;
	private long prevBadPktZeroBase          = -1;
	private long prevUnknownPktZeroBase      = -1;

	/**
	 * Names the thread "RefrCounters", which helps pick it out in thread dumps.
	 */
	RefreshDisplay() {
       	    super("RefrCounters");
	}

	/**
	 * Each pass posts one redraw and then sleeps a second. An interrupt from the panel's refresh()
	 * only cuts the sleep short; the catch swallows it and the loop goes on, so the loop has no
	 * exit.
	 */
	public void run() {
	    for (;;) {
		try {
		    // The widgets are touched only on the event dispatch thread, through invokeLater; this
		    // thread itself only schedules the work.
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    // This call resolves to RefreshDisplay.refresh, the closest enclosing class with a
			    // method of that name, not to the panel's refresh() that sends the interrupt.
			    refresh();
			}
		    });
		    sleep(1000);
		} catch (InterruptedException e) {
		}
	    }
	}
	
	/**
	 * Runs on the event dispatch thread. It reads the counts and bases once per counter and
	 * compares them with the cached values, so unchanged buttons are not rewritten.
	 */
	private void refresh() {
    	    // Either a new count or a new zero base changes the shown value, so a change in either
    	    // one triggers the write.
    	    if (prevCmdOutCounter != cmdOutCounter || prevCmdOutZeroBase != cmdOutZeroBase) { 
		btnCmdOutCounter.setText("" + (cmdOutCounter - cmdOutZeroBase));
		prevCmdOutCounter = cmdOutCounter; 
		prevCmdOutZeroBase = cmdOutZeroBase; 
	    }

	    if (prevPmOutCounter != pmOutCounter || prevPmOutZeroBase != pmOutZeroBase) {
		btnPmOutCounter.setText("" + (pmOutCounter - pmOutZeroBase));
		prevPmOutCounter = pmOutCounter; 
		prevPmOutZeroBase = pmOutZeroBase; 
    	    }

	    if (prevSciCounter != sciCounter || prevSciZeroBase != sciZeroBase) { 
		btnSciCounter.setText("" + (sciCounter - sciZeroBase));
		prevSciCounter = sciCounter; 
		prevSciZeroBase = sciZeroBase; 
    	    }

	    // Also covers the first pass, where the -1 cache replaces the "9999999" placeholder with
	    // the real value.
	    if (prevHkCounter != hkCounter || prevHkZeroBase != hkZeroBase) { 
		btnHkCounter.setText("" + (hkCounter - hkZeroBase));
		prevHkCounter = hkCounter; 
		prevHkZeroBase = hkZeroBase; 
    	    }
	    
    	    // Same write as the rows above, plus alert colouring based on the shown value before
    	    // and after this change.
    	    if (prevErrCounter != errCounter || prevErrZeroBase != errZeroBase) { 
		btnErrCounter.setText("" + (errCounter - errZeroBase));

                //alert error counter about error occurrence 
                if (errCounter - errZeroBase > 0) {
                    if (prevErrCounter == prevErrZeroBase) {
                        lblErrCounter.setForeground(ERR_COUNTER_ALERT_COLOR);
                        btnErrCounter.setForeground(ERR_COUNTER_ALERT_COLOR);
                    }
                } else   { 
                    //return label color to normal if relative error counter
                    //was reset from some positive value to zero.
                    //Resetting by a user is the only way to return 
                    //colour of error counter label to the normal
                    if (prevErrCounter > prevErrZeroBase) {
                        lblErrCounter.setForeground(ERR_COUNTER_NORMAL_COLOR);
                        btnErrCounter.setForeground(ERR_COUNTER_NORMAL_COLOR);
                    }
                }

		// The cache is updated only after the colour decision, because that decision needs the
		// values from before this change.
		prevErrCounter = errCounter; 
		prevErrZeroBase = errZeroBase; 
    	    }

    	    // Mirrors the error-row logic, with the bad-packet colours.
    	    if (prevBadPktCounter != badPktCounter || prevBadPktZeroBase != badPktZeroBase) { 
		btnBadPktCounter.setText("" + (badPktCounter - badPktZeroBase));

                //alert bad packets counter about error occurrence 
                if (badPktCounter - badPktZeroBase > 0) {
                    if (prevBadPktCounter == prevBadPktZeroBase) {
                        lblBadPktCounter.setForeground(BAD_PKT_COUNTER_ALERT_COLOR);
                        btnBadPktCounter.setForeground(BAD_PKT_COUNTER_ALERT_COLOR);
                    }
                } else   { 
                    //return label color to normal if relative bad packet counter
                    //was reset from some positive value to zero.
                    //Resetting by a user is the only way to return 
                    //color of bad packet counter label to the normal
                    if (prevBadPktCounter > prevBadPktZeroBase) {
                        lblBadPktCounter.setForeground(BAD_PKT_COUNTER_NORMAL_COLOR);
                        btnBadPktCounter.setForeground(BAD_PKT_COUNTER_NORMAL_COLOR);
                    }
                }

		// Updated after the colour checks for the same reason as the error row's cache.
		prevBadPktCounter = badPktCounter; 
		prevBadPktZeroBase = badPktZeroBase; 
    	    }

    	    // Mirrors the bad-packet logic for the unknown-packet row. On the first pass this
    	    // writes "0" even though the row is not yet added to the panel.
    	    if (prevUnknownPktCounter != unknownPktCounter || prevUnknownPktZeroBase != unknownPktZeroBase) { 
		btnUnknownPktCounter.setText("" + (unknownPktCounter - unknownPktZeroBase));

                //alert unknown packets counter about error occurrence 
                if (unknownPktCounter - unknownPktZeroBase > 0) {
                    if (prevUnknownPktCounter == prevUnknownPktZeroBase) {
                        lblUnknownPktCounter.setForeground(BAD_PKT_COUNTER_ALERT_COLOR);
                        btnUnknownPktCounter.setForeground(BAD_PKT_COUNTER_ALERT_COLOR);
                    }
                } else   { 
                    //return label color to normal if relative unknown packet counter
                    //was reset from some positive value to zero.
                    //Resetting by a user is the only way to return 
                    //color of unknown packet counter label to the normal
                    if (prevUnknownPktCounter > prevUnknownPktZeroBase) {
                        lblUnknownPktCounter.setForeground(BAD_PKT_COUNTER_NORMAL_COLOR);
                        btnUnknownPktCounter.setForeground(BAD_PKT_COUNTER_NORMAL_COLOR);
                    }
                }

		// Updated after the colour checks so the next comparison starts from what was just drawn.
		prevUnknownPktCounter = unknownPktCounter; 
		prevUnknownPktZeroBase = unknownPktZeroBase; 
    	    }
	}
    }
}
