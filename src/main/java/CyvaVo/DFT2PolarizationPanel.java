/*
 * Panel for editing the 2-polarization display options: a "show both" checkbox, an interlace-group
 * combo and an O/X polarization choice. setFields (or the options constructor) loads an options
 * object into the controls and keeps a cloned snapshot of it. accept writes the control states
 * back into that same object, re-snapshots the prior values and records whether anything differed,
 * which isChanged and the isChanged* methods then report. Control handlers keep the enablings and
 * the O/X exclusivity consistent and, only when enabled by
 * setGenerateActionPerformedOnAllControlsEnable, fire a "SET" ActionEvent whose modifiers name the
 * control that changed.
 */
package CyvaVo;

import General.EventEnabledPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DFT2PolarizationPanel extends EventEnabledPanel
{
	// CONSTANTS FOR actionEvent.getModifiers() field.
	public static final int SHOW_BOTH = 0;
	public static final int INTERLACE_GROUP = 1;
	/**
	 * Both radio buttons map to this one code, so listeners cannot tell O from X by modifier alone
	 * and must read getOptions after accept.
	 */
	public static final int POLARIZATION = 2;

	/**
	 * The object being edited; accept writes into it directly and getOptions returns this same
	 * reference.
	 */
	private DFT2PolarizationOptions options;
	/**
	 * Snapshot taken in setFields and at the start of accept; the isChanged* methods compare
	 * options against it.
	 */
	private DFT2PolarizationOptions prevOptions;
	private boolean changed;

	/**
	 * False by default, so control changes only adjust enablings and radio exclusivity and fire no
	 * external event.
	 */
	private boolean generateActionPerformedOnAllControls;

	// If true, uses vertical layout. Otherwise - horizontal layout.
	private boolean useVerticalLayout = true;


	/***************************************************
	 * GUI stuff
	 ***************************************************/
	private Border border = BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(Color.GRAY), "2-polarization options",
					TitledBorder.CENTER, TitledBorder.TOP);

	private FlowLayout flowLayout1 = new FlowLayout();
	private FlowLayout flowLayout2 = new FlowLayout();
	private FlowLayout flowLayout3 = new FlowLayout();

	// layout for vertical UI
	private GridLayout gridLayout = new GridLayout(3, 1);

	// layout for horizontal UI
	private FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER, 3, 5);

	private JCheckBox ckbShowBoth = new JCheckBox("show both ", true);
	private JLabel lblAlternate = new JLabel("alternate");
	private JPanel pnlShowBoth = new JPanel();
	private JLabel lblEvery = new JLabel("   every ");
	/**
	 * Holds the lowercased DFT_ITEMS in array order, so the selected index equals the interlace
	 * group stored by accept.
	 */
	private JComboBox<String> cbAlternationPeriod = new JComboBox<String>();
	private JPanel pnlAlternationPeriod = new JPanel();
	/**
	 * The two radio buttons are not in a ButtonGroup; the action handlers below keep exactly one
	 * of them selected.
	 */
	private JRadioButton rbShowOnlyO = new JRadioButton("only O", true);
	private JRadioButton rbShowOnlyX = new JRadioButton("only X", true);
	private JPanel pnlShowOnly = new JPanel();
	/***************************************************/


	public DFT2PolarizationPanel()
	{
		// With no options the controls keep their defaults until setFields is called.
		this(null);
	}

	public DFT2PolarizationPanel(DFT2PolarizationOptions options)
	{
		super();
		init(options);
	}


	public void setUseVerticalLayout()
	{
		useVerticalLayout = true;
		layoutComponents();
	}

	public void setUseHorizontalLayout()
	{
		useVerticalLayout = false;
		layoutComponents();
	}


	public void setFields(DFT2PolarizationOptions options)
	{
		this.options = options;
		prevOptions = (DFT2PolarizationOptions) options.clone();
		changed = false;
		// Clears the inherited pending event so nothing from before the load is reported.
		actionEvent = null;

		ckbShowBoth.setSelected(options.getShowBothEnable());
		// The group value indexes DFT_ITEMS, e.g. group 2 selects the third item; a value outside
		// the array throws ArrayIndexOutOfBoundsException.
		cbAlternationPeriod.setSelectedItem(
			DX_Constants.DFT_ITEMS[options.getInterlaceGroup()].toLowerCase() );
		// Polarization 0 means O; any other value selects X.
		if (options.getPolarization() == 0){
			rbShowOnlyO.setSelected(true);
			rbShowOnlyX.setSelected(false);
		} else {
			rbShowOnlyO.setSelected(false);
			rbShowOnlyX.setSelected(true);
		}
		setEnablings();
	}

	private void init(DFT2PolarizationOptions options)
	{
		// The combo is filled first so setFields can find the item it selects by text.
		initInterlaceGroupCombo();
		guiInit();
		if (options != null)
			setFields(options);
	}

	private void initInterlaceGroupCombo()
	{
		for (int i = 0; i < DX_Constants.DFT_ITEMS.length; i++)
		{
			cbAlternationPeriod.addItem(DX_Constants.DFT_ITEMS[i].toLowerCase());
		}
	}

	private void guiInit()
	{
		this.setBorder(border);

		ckbShowBoth.setToolTipText("Check if you need to see both polarization");
		ckbShowBoth.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ckbShowBoth_actionPerformed(e);
			}
		});
		ckbShowBoth.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				common_focusLost(e);
			}

			public void focusGained(FocusEvent e)
			{
				common_focusGained(e);
			}
		});
		Border showBothBorder = BorderFactory.createEmptyBorder();
		flowLayout1.setVgap(0);
		pnlShowBoth.setBorder(showBothBorder);
		pnlShowBoth.setLayout(flowLayout1);
		pnlShowBoth.add(ckbShowBoth);
		pnlShowBoth.add(lblAlternate);

		cbAlternationPeriod.setToolTipText("Choose interlace group here");
		cbAlternationPeriod.setPreferredSize(new Dimension(65, 20));
		cbAlternationPeriod.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cbInterlaceGroup_actionPerformed(e);
			}
		});
		cbAlternationPeriod.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				common_focusLost(e);
			}

			public void focusGained(FocusEvent e)
			{
				common_focusGained(e);
			}
		});
		Border alternationPeriodBorder = BorderFactory.createEmptyBorder();
		flowLayout2.setVgap(0);
		pnlAlternationPeriod.setBorder(alternationPeriodBorder);
		pnlAlternationPeriod.setLayout(flowLayout2);
		pnlAlternationPeriod.add(lblEvery, null);
		pnlAlternationPeriod.add(cbAlternationPeriod, null);

		rbShowOnlyO.setToolTipText("Check to show only O-polarization");
		rbShowOnlyO.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				rbShowOnlyO_actionPerformed(e);
			}
		});
		rbShowOnlyO.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				common_focusLost(e);
			}

			public void focusGained(FocusEvent e)
			{
				common_focusGained(e);
			}
		});

		rbShowOnlyX.setToolTipText("Check to show only X-polarization");
		rbShowOnlyX.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				rbShowOnlyX_actionPerformed(e);
			}
		});
		rbShowOnlyX.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				common_focusLost(e);
			}

			public void focusGained(FocusEvent e)
			{
				common_focusGained(e);
			}
		});

		Border showOnlyBorder = BorderFactory.createEmptyBorder();
		flowLayout3.setVgap(0);
		pnlShowOnly.setBorder(showOnlyBorder);
		pnlShowOnly.setLayout(flowLayout3);
		pnlShowOnly.add(rbShowOnlyO, null);
		pnlShowOnly.add(rbShowOnlyX, null);

		setToolTipText("Here you set various parameters for 2-polarization mode");

		gridLayout.setHgap(0);
		gridLayout.setVgap(0);

		// Enablings are applied once to match the checkbox's initial checked state: combo enabled,
		// radios disabled.
		layoutComponents();
		setEnablings();
	}

	private void layoutComponents()
	{
		// Vertical uses a 3x1 grid with one subpanel per row; horizontal puts all three in one
		// flow row, so the "every" label is hidden and merged into "alternate every".
		if (useVerticalLayout)
		{
			this.setLayout(gridLayout);
			lblAlternate.setText("alternate");
			lblEvery.setVisible(true);
		}
		else
		{
			this.setLayout(flowLayout);
			lblAlternate.setText("alternate every");
			lblEvery.setVisible(false);
		}

		// Swing removes a component already in this container before adding it again, so repeated
		// calls keep exactly these three children.
		this.add(pnlShowBoth);
		this.add(pnlAlternationPeriod);
		this.add(pnlShowOnly);
	}

	public void accept()
	{
		// Snapshot comes before the writes so changed compares the stored values against the ones
		// taken from the controls.
		prevOptions = (DFT2PolarizationOptions) options.clone();

		options.setShowBothEnable(ckbShowBoth.isSelected());
		options.setInterlaceGroup(cbAlternationPeriod.getSelectedIndex());
		if (rbShowOnlyO.isSelected())
			options.setPolarization(0);
		else
			options.setPolarization(1);

		// Depends on DFT2PolarizationOptions.equals; if nothing differs, changed is false even
		// when accept ran.
		changed = !options.equals(prevOptions);
	}


	public boolean isChanged()
	{
		return changed;
	}

	public DFT2PolarizationOptions getOptions()
	{
		return options;
	}


	public boolean isChangedShowBoth()
	{
		// XOR is true only when the old and new flags differ.
		return options.getShowBothEnable() ^ prevOptions.getShowBothEnable();

	}

	public boolean isChangedInterlaceGroup()
	{
		if (options.getInterlaceGroup() != prevOptions.getInterlaceGroup())
			return true;
		return false;
	}

	public boolean isChangedPolarization()
	{
		if (options.getPolarization() != prevOptions.getPolarization())
			return true;
		return false;
	}


	@Override
	protected void generateExternal_actionPerformed(ActionEvent e)
	{
		String command = "SET";
		// Stays -1 if the source is none of the four controls.
		int modifier = -1;

		if (e.getSource() == ckbShowBoth)
		{
			modifier = SHOW_BOTH;
		}
		else
		if (e.getSource() == cbAlternationPeriod)
		{
			modifier = INTERLACE_GROUP;
		}
		else
		if (e.getSource() == rbShowOnlyO
			 || e.getSource() == rbShowOnlyX)
		{
			modifier = POLARIZATION;
		}

		// Example: clicking "only X" with external events enabled yields source this, command
		// "SET" and modifiers 2.
		actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command, modifier);
		fireActionPerformed();
	}

	public void setGenerateActionPerformedOnAllControlsEnable(boolean flag)
	{
		generateActionPerformedOnAllControls = flag;
	}

	@Override
	public void requestFocus()
	{
		// Focus requests go to the first control rather than the panel itself.
		ckbShowBoth.requestFocus();
	}


	/**
	 * Checked "show both" enables the alternation label and combo and disables both radios;
	 * unchecked does the reverse.
	 */
	private void setEnablings()
	{
		boolean flag = ckbShowBoth.isSelected();
		lblAlternate.setEnabled(flag);
		lblEvery.setEnabled(flag);
		cbAlternationPeriod.setEnabled(flag);
		rbShowOnlyO.setEnabled(!flag);
		rbShowOnlyX.setEnabled(!flag);
	}


	/**
	 * Enablings update on every toggle, even when no external event is fired.
	 */
	private void ckbShowBoth_actionPerformed(ActionEvent e)
	{
		setEnablings();
		if (generateActionPerformedOnAllControls)
			generateExternal_actionPerformed(e);
	}

	private void cbInterlaceGroup_actionPerformed(ActionEvent e)
	{
		if (generateActionPerformedOnAllControls)
			generateExternal_actionPerformed(e);
	}

	/**
	 * Without a ButtonGroup a click on the selected button deselects it; the else branch reselects
	 * it and fires no event.
	 */
	private void rbShowOnlyO_actionPerformed(ActionEvent e)
	{
		// keep exactly one polarization selected
		if (rbShowOnlyO.isSelected()){
			rbShowOnlyX.setSelected(false);
			if (generateActionPerformedOnAllControls)
				generateExternal_actionPerformed(e);
		}
		else
			rbShowOnlyO.setSelected(true);
	}

	/**
	 * Mirrors the O handler with the roles of the two buttons swapped.
	 */
	private void rbShowOnlyX_actionPerformed(ActionEvent e)
	{
		// keep exactly one polarization selected
		if (rbShowOnlyX.isSelected()){
			rbShowOnlyO.setSelected(false);
			if (generateActionPerformedOnAllControls)
				generateExternal_actionPerformed(e);
		}
		else
			rbShowOnlyX.setSelected(true);
	}

	/**
	 * Shared by all four controls; marks the inherited focus flag and starts the inherited focus
	 * monitor.
	 */
	private void common_focusGained(FocusEvent e)
	{
		isFocused = true;
		runFocusMonitor();
	}

	/**
	 * Only clears the flag; no monitor call is made on focus loss.
	 */
	private void common_focusLost(FocusEvent e)
	{
		isFocused = false;
	}

}
