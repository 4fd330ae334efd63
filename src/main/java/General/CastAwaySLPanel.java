/*
 * Swing panel that edits a CastAwaySLOptions object through a range text field and two checkboxes,
 * 'keep' and 'high'. setFields loads the options, keeps a clone in prevOptions as a snapshot and
 * fills the controls. accept writes the controls back into the same options object and records
 * whether it now differs from that snapshot. setEnablings holds the checkbox pair to the rows of
 * keep_high; it runs on load, on enabling and after each checkbox click. Range edits are checked
 * on Enter or focus loss, and are passed to listeners as a "SET" ActionEvent whose modifiers field
 * names the control; checkbox clicks are passed on only when that is switched on.
 */
package General;

import Graph.Draw;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class CastAwaySLPanel extends EventEnabledPanel
{
	// Constants for use with setLayoutType()
	public static final int LAYOUT_HORIZONTAL = 0;
	public static final int LAYOUT_VERTICAL = 1;
	// Max number of digits in range value.
	private static final int MAX_RANGE_DIGITS_QTY = FC.IntegerToString(8192).length();
	/**
	 * A run of that many nines, put into the field during guiInit; it stays there until setFields
	 * replaces it.
	 */
	private static final String maxRangeStrFillValue = "9999999999".substring(0, MAX_RANGE_DIGITS_QTY);
	// Constants for use with getActionEvent().getModifiers() (actionPerformed).
	static final int CTRL_RANGE = 0;
	static final int CTRL_KEEP = 1;
	static final int CTRL_HIGH = 2;
	// Constants for use with label
	private static final String SHORT_RANGE_LABEL = "range, in SL";
	private static final String FULL_RANGE_LABEL = "range, in spectral lines";
	/**
	 * Edited in place: accept writes into the same object that setFields received, so the caller
	 * sees the change.
	 */
	private CastAwaySLOptions options = null;
	/**
	 * Snapshot taken at setFields; accept and the isChanged* methods compare against it, not
	 * against the previous accept.
	 */
	private CastAwaySLOptions prevOptions = null;
	private boolean changed = false;
	private int layout = LAYOUT_HORIZONTAL;
	private boolean shortLabel = true;
	/**
	 * When false, checkbox clicks only correct the checkbox states and no event goes out; the
	 * range field always sends one.
	 */
	private boolean generateActionPerformedOnAllControls = false;
	private Border border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), "Spectral lines filter", TitledBorder.CENTER, TitledBorder.TOP);
	private FlowLayout flowLayout = new FlowLayout();
	private GridLayout gridLayout = new GridLayout(2, 1);
	private JLabel lblRange = new JLabel(FULL_RANGE_LABEL);
	private JTextField tfRange = new JTextField();
	private JCheckBox ckbKeep = new JCheckBox("keep", true);
	private JCheckBox ckbHigh = new JCheckBox("high spectral lines", true);
	// Allowed combinations of Keep x High (0 - false, 1 - true).
	private int[][] keep_high = {{0,0}, {0,1}, {1,0}, {1,1}};
	/**
	 * Last range shown in the field. checkNewRange restores it when the text is not digits and
	 * passes it to getCorrectedRange. It stays -1 until setFields or a focus gain sets it.
	 */
	private int previousRange = -1;
	public CastAwaySLPanel() {
		this(null);
	}
	public CastAwaySLPanel(CastAwaySLOptions options) {
		this(options, null);
	}
	/**
	 * The table is set before init, so the first setEnablings run inside setFields already uses
	 * it.
	 */
	public CastAwaySLPanel(CastAwaySLOptions options, int[][] keep_high) {
		if (keep_high != null)
			setKeepHigh(keep_high);
		init(options);
	}
	/**
	 * Each row is {keep, high} as 0 or 1. Setting the table does not re-run setEnablings, so the
	 * checkboxes follow it only after the next setFields, setEnable(true) or click.
	 */
	public void setKeepHigh(int[][] keep_high) {
		this.keep_high = keep_high;
	}
	/**
	 * options must not be null, and it must be set before accept or the isChanged* methods are
	 * called, because those read options and prevOptions directly.
	 */
	public void setFields(CastAwaySLOptions options) {
		this.options = options;
		prevOptions = (CastAwaySLOptions)options.clone();
		actionEvent = null;
		previousRange = options.getRange();
		changed = false;
		// Selects the whole text, so the first key typed replaces the old range.
		setText(tfRange, FC.IntegerToString(options.getRange()));
		ckbKeep.setSelected(options.getKeepEnable());
		ckbHigh.setSelected(options.getHighEnable());
		setEnablings();
	}
    public void setEnable(boolean flag) {
        Draw.setEnabled(this, flag);
        // Required to set Enable state for ckbKeep and ckbHigh
        if (flag)
            setEnablings();
    }
	// Corrects checkbox states to an allowed Keep x High combination and sets enabling of the checkboxes.
	// Checkbox can be changed if status of other checkbox is possible.
	private void setEnablings() {
		int keep = ckbKeep.isSelected() ? 1 : 0;
		int high = ckbHigh.isSelected() ? 1 : 0;
		// Count allowed combinations having current 'Keep' and current 'High' values
		int keepQty = getKeepQty(keep);
		int highQty = getHighQty(high);
		// Example: keep_high = {{1,0},{1,1}} with keep unchecked gives keepQty 0, so keep flips to
		// 1; (1, high) exists, so high stays as it is.
		if (keepQty == 0) {
			// Some restrictions on 'High'
			keep = 1 - keep;
			if (existKeepHigh(keep, high) == false)
				high = 1 - high;					
		} else if (highQty == 0) {
			// Some restrictions on 'Keep'
			high = 1 - high;
			if (existKeepHigh(keep, high) == false)
				keep = 1 - keep;					
		} else if (existKeepHigh(keep, high) == false) {
			// Some restrictions on 'Keep' and/or 'High'
			if (existKeepHigh(0, 1 - high) && existKeepHigh(1, 1 - high)) {
				// Changing 'High'
				high = 1 - high;
			} else if (existKeepHigh(1 - keep, 0) && existKeepHigh(1 - keep, 1)) {
				// Changing 'Keep'
				keep = 1 - keep;
			} else if (existKeepHigh(keep, 1 - high)) {
				// Changing 'High'
				high = 1 - high;
			} else if (existKeepHigh(1 - keep, high)) {
				// Changing 'Keep'
				keep = 1 - keep;					
			} else {
				// Changing 'Keep' and 'High';
				keep = 1 - keep;
				high = 1 - high;					
			}
		}
		ckbKeep.setSelected(keep == 1);
		ckbHigh.setSelected(high == 1);
		// A checkbox is enabled only if toggling it alone leads to an allowed row. With
		// {{0,0},{1,1}} neither toggle works, so the last branch leaves keep enabled, and a keep
		// click then moves both boxes through the correction above.
		if (existKeepHigh(1 - keep, high)) {
			ckbKeep.setEnabled(true);
			ckbHigh.setEnabled(existKeepHigh(keep, 1 - high));
		} else if (existKeepHigh(keep, 1 - high)) {
			ckbKeep.setEnabled(false);
			ckbHigh.setEnabled(true);
		} else {
			ckbKeep.setEnabled(true);
			ckbHigh.setEnabled(false);
		}
	}
	private int getKeepQty(int keep) {
		int qty = 0;
		for (int i = 0; i < keep_high.length; i++)
			if (keep_high[i][0] == keep)
				++qty;
		return qty;
	}
	private int getHighQty(int high) {
		int qty = 0;
		for (int i = 0; i < keep_high.length; i++)
			if (keep_high[i][1] == high)
				++qty;
		return qty;
	}
	private boolean existKeepHigh(int keep, int high) {
		boolean exist = false;
		for (int i = 0; i < keep_high.length; i++)
			if (keep_high[i][0] == keep && keep_high[i][1] == high) {
				exist = true;
				break;
			}
		return exist;
	}
	private void init(CastAwaySLOptions options) {
		// Controls must exist before setFields fills them.
		guiInit();
		if (options != null)
			setFields(options);
	}// end of init()
	private void guiInit() {
		setLayout(flowLayout);
		setBorder(border);
		setLabel();
		// Only the height of 18 takes effect: with non-zero columns, JTextField replaces the
		// preferred width with columns times its column width.
		tfRange.setPreferredSize(new Dimension(0, 18));
		tfRange.setColumns(2);
		// Next 2 lines necessary to set width independent from FontStyle
		tfRange.setColumns(MAX_RANGE_DIGITS_QTY);
		tfRange.setText("10");
		tfRange.setText(maxRangeStrFillValue);
		tfRange.setHorizontalAlignment(SwingConstants.RIGHT);
		tfRange.setToolTipText("Set range as number of spectral lines and push <enter>");
		// Focus gain records the range to fall back on; focus loss checks the typed value.
		tfRange.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				tfRange_focusLost(e);
			}
			public void focusGained(FocusEvent e) {
				tfRange_focusGained(e);
			}					
		});
		// JTextField fires this on Enter.
		tfRange.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tfRange_actionPerformed(e);
			}
		});
		ckbKeep.setToolTipText("Check if you want to keep spectral lines");
		// Both checkboxes share the same focus handlers, which only track whether the panel has
		// focus.
		ckbKeep.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				common_focusLost(e);
			}
			public void focusGained(FocusEvent e) {
				common_focusGained(e);
			}
		});
		ckbKeep.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ckbKeep_actionPerformed(e);
			}
		});
		ckbHigh.setToolTipText("Check if you want to cast away/keep high spectral lines");
		ckbHigh.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				common_focusLost(e);
			}
			public void focusGained(FocusEvent e) {
				common_focusGained(e);
			}
		});
		ckbHigh.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ckbHigh_actionPerformed(e);
			}
		});
		this.setToolTipText("Here you set various options/parameters for Cast Away Spectral Lines options");
		// The same order as the horizontal branch of setLayout().
		add(tfRange);
		add(lblRange);
		add(ckbKeep);
		add(ckbHigh);
	}// end of guiInit()
	/**
	 * Parses the field text as it stands, without calling checkNewRange, so the field must already
	 * hold a checked value.
	 */
	public void accept() {
		options.setRange(FC.StringToInteger(tfRange.getText()));
		options.setKeepEnable(ckbKeep.isSelected());
		options.setHighEnable(ckbHigh.isSelected());
		changed = !options.equals(prevOptions);
	}
	// TRUE if options accepted last time differ from the previously set ones.
	public boolean isChanged() {
		return changed;
	}
	public CastAwaySLOptions getOptions() {
		return options;
	}
	// Range value was changed
	public boolean isChangedRange() {
		// Compares with the snapshot from the last setFields, so an edit followed by a revert
		// shows as unchanged.
		if (options.getRange() != prevOptions.getRange())
			return true;
		else
			return false;
	}
	// 'High' option was changed
	public boolean isChangedHigh() {
		return options.getHighEnable() ^ prevOptions.getHighEnable();
	}
	public void setShortLabelEnable(boolean value) {
		// The label is rewritten only when the flag actually changes.
		if (value != shortLabel) {
			shortLabel = value;
			setLabel();
		}
	}
	private void setLabel() {
		if (shortLabel)
			lblRange.setText(SHORT_RANGE_LABEL);
		else
			lblRange.setText(FULL_RANGE_LABEL);
	}
	public void setLayoutType(int layout) {
		// Unknown values and the current layout are ignored.
		if (layout != this.layout && (layout == LAYOUT_HORIZONTAL || layout == LAYOUT_VERTICAL)) {
			this.layout = layout;
			setLayout();
		}
	}
	private void setLayout() {
		// Detaches all four controls and adds them again under the new layout manager.
		removeAll();
		if (this.layout == LAYOUT_HORIZONTAL) {
			setLayout(flowLayout);
			add(tfRange);
			add(lblRange);
			add(ckbKeep);
			add(ckbHigh);
		} else { // LAYOUT_VERTICAL
			// GridLayout(2, 1) given three components works out two columns, so the range row and
			// keep share the first row and high sits below them.
			setLayout(gridLayout);
			JPanel panel = new JPanel();
			panel.setBorder(null);
			FlowLayout flow = new FlowLayout(); 
			panel.setLayout(flow);
			panel.add(lblRange);
			panel.add(tfRange);
			add(panel);
			add(ckbKeep);
			add(ckbHigh);
		}
	}
	protected void generateExternal_actionPerformed(ActionEvent e) {
		String command = "SET";
		int modifier = -1;
		// Any other source leaves the modifier at -1.
		if (e.getSource() == tfRange)
			modifier = CTRL_RANGE;
		else if (e.getSource() == ckbKeep)
			modifier = CTRL_KEEP;
		else if (e.getSource() == ckbHigh)
			modifier = CTRL_HIGH;
		// Stored in the inherited actionEvent field before fireActionPerformed is called.
		actionEvent = new ActionEvent(this,
			ActionEvent.ACTION_PERFORMED,
			command,
			modifier);
		// Fire actionPerformed to foster User Action
		fireActionPerformed();
	}
	// By default only 'Range' control generate actionPerformed() after direct user interaction
	// If user change states of checkboxes - ctrls just change appearance.
	public void setGenerateActionPerformedOnAllControlsEnable(boolean flag) {
		generateActionPerformedOnAllControls = flag;
	}
    public void requestFocus() {
    	tfRange.requestFocus();
    }
    private void setText(JTextField tf, String text) {
    	tf.setText(text);
    	// Caret at the end, then moved to 0, which selects the whole text.
    	tf.setCaretPosition(text.length());
    	tf.moveCaretPosition(0);
    }
	private void tfRange_actionPerformed(ActionEvent e) {
		// The check runs first, so listeners see the corrected text.
		checkNewRange();
		generateExternal_actionPerformed(e);
	}
	private void tfRange_focusGained(FocusEvent e) {
		// Taken as editing starts, as the fallback value for checkNewRange.
		previousRange = FC.StringToInteger(tfRange.getText());
		common_focusGained();
	}
	private void tfRange_focusLost(FocusEvent e) {
		checkNewRange();
		common_focusLost();
	}// end of tfRange_focusLost()
	private void checkNewRange() {
		int val = previousRange;
		boolean reset = false;
		// Three outcomes: legal digits stay; an illegal number is replaced by
		// getCorrectedRange(val, previousRange); text that is not digits falls back to
		// previousRange. Example: previousRange 5 and text "ab" put "5" back. If isOnlyDigits
		// accepts empty text, the field is reset to 0.
		if (StrUtil.isOnlyDigits(tfRange.getText())) {
			if (tfRange.getText().length() > 0) {
				val = FC.StringToInteger(tfRange.getText());
				reset = !CastAwaySLOptions.isLegalRange(val);
				if (reset)
					val = CastAwaySLOptions.getCorrectedRange(val, previousRange);
			} else {
				reset = true;
				val = 0;
			}
		} else {
			reset = true;
		}
		if (reset)
			tfRange.setText(val + "");
		// Read back from the field, so the next fallback is whatever is shown now.
		previousRange = FC.StringToInteger(tfRange.getText());
	}// end of checkNewRange()
	private void ckbKeep_actionPerformed(ActionEvent e) {
		// Clicking one box can change or lock the other box.
		setEnablings();
		if (generateActionPerformedOnAllControls)
			generateExternal_actionPerformed(e);
	}
	private void ckbHigh_actionPerformed(ActionEvent e) {
		setEnablings();
		if (generateActionPerformedOnAllControls)
			generateExternal_actionPerformed(e);
	}
	/**
	 * Overloads without an event, used by the range field's own focus handlers.
	 */
	private void common_focusGained() {
		common_focusGained(null);
	}
	private void common_focusLost() {
		common_focusLost(null);
	}
	private void common_focusGained(FocusEvent e) {
		isFocused = true;
		runFocusMonitor();
	}
	private void common_focusLost(FocusEvent e) {
		isFocused = false;
	}
}// end of General.CastAwaySLPanel class
