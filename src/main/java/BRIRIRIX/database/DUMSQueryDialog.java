package BRIRIRIX.database;

import BRIRIRIX.constants.TxMode;

import General.ApplicationProperties;
import General.Util;
import General.WarningMsg;

import Graph.Draw;

import IxreDor.database.UMSConnect;
import IxreDor.database.UMSQueryDialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Query dialog that adds a tx mode and a tx station condition to the base UMS query options. The
 * "any" flags take precedence over the chosen mode and station, and all four values persist
 * through the application properties.
 */
public class DUMSQueryDialog extends UMSQueryDialog {
	private boolean anyTxMode = true;
	private TxMode  txMode;
	private int     txModeId;
	private String  txModeName = "";

	private boolean anyTxStation = true;
	private String  txStationUrsiCode = "";

	/**
	 * Creates the dialog.
	 * @param umsConnect - the management system connection.
	 * @param owner - the frame parent.
	 * @param title - the dialog title.
	 */
	public DUMSQueryDialog(UMSConnect umsConnect, Frame owner, String title) {
		super(umsConnect, owner, title);
	}

	private JPanel pnlTxMode;
	private JCheckBox ckbAnyTxMode;
	private JLabel lblAnyTxMode;
	private JLabel lblTxMode;
	private JComboBox<String> cbTxMode;
	private JPanel pnlTxStation;
	private JCheckBox ckbAnyTxStation;
	private JLabel lblAnyTxStation;
	private JLabel lblTxStation;
	private JComboBox<String> cbTxStation;

	/**
	 * GUI initialization.
	 */
	@Override
	protected void guiInit() {
		super.guiInit();

		lblAnyTxMode = new JLabel("Any");
		ckbAnyTxMode = new JCheckBox();
		ckbAnyTxMode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				ckbAnyTxMode_actionPerformed(ev);
			}
		});
		lblTxMode = new JLabel("Tx Mode ");
		lblTxMode.setAlignmentY(Component.CENTER_ALIGNMENT);
		cbTxMode = new JComboBox<>();
		cbTxMode.addItem("any tx station");
		cbTxMode.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				cbTxMode_actionPerformed(ev);
			}
		});
		pnlTxMode = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pnlTxMode.setBackground(RBG_BG_COLOR);
		pnlTxMode.setBorder(new LineBorder(RBG_BRD_COLOR, 1));
		pnlTxMode.add(ckbAnyTxMode);
		pnlTxMode.add(lblAnyTxMode);
		pnlTxMode.add(lblTxMode);
		pnlTxMode.add(cbTxMode);

		lblAnyTxStation = new JLabel("Any");
		ckbAnyTxStation = new JCheckBox();
		ckbAnyTxStation.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				ckbAnyTxStation_actionPerformed(ev);
			}
		});
		lblTxStation = new JLabel("Tx Station ");
		lblTxStation.setAlignmentY(Component.CENTER_ALIGNMENT);
		cbTxStation = new JComboBox<>();
		cbTxStation.addItem("any tx station");
		cbTxStation.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				cbTxStation_actionPerformed(ev);
			}
		});
		pnlTxStation = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pnlTxStation.setBackground(RBG_BG_COLOR);
		pnlTxStation.setBorder(new LineBorder(RBG_BRD_COLOR, 1));
		pnlTxStation.add(ckbAnyTxStation);
		pnlTxStation.add(lblAnyTxStation);
		pnlTxStation.add(lblTxStation);
		pnlTxStation.add(cbTxStation);

		pnlOptionsCenter.add(pnlTxMode, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
		pnlOptionsCenter.add(pnlTxStation, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
	}

	private transient boolean cbTxModeSetup;
	private transient boolean cbTxStationsSetup;

	/**
	 * Displays or hides this component depending on the value of parameter {@code isVisible}.
	 * @param isVisible - the visibility flag.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		if (isVisible)
		{
			// Guard flag so that the combo box action events fired by removeAllItems and addItem
			// are ignored. Without it, each addItem would overwrite txMode, txModeName and
			// txModeId before the saved selection is restored.
			cbTxModeSetup = true;
			cbTxMode.removeAllItems();
			cbTxMode.addItem(TxMode.TX_ENABLED_VERTICAL.toString());
			cbTxMode.addItem(TxMode.TX_ENABLED_SYNCED_TO_REMOTE_DIGI.toString());
			cbTxMode.addItem(TxMode.TX_DSABLED_SYNCED_TO_REMOTE_DIGI.toString());
			cbTxMode.addItem(TxMode.TX_DISABLED_CW_LISTEN.toString());
			cbTxModeSetup = false;
			// A stored id that TxMode.get does not resolve is reset to 0, so an unknown id read
			// from the properties ends up as "no mode selected" instead of a dangling name.
			if (txModeId > 0)
			{
				txMode = TxMode.get(txModeId);
				if (txMode == null)
				{
					txModeName = "";
					txModeId = 0;
				}
				else
					txModeName = txMode.toString();
			}
			else
			{
				txMode = null;
				txModeName = "";
			}
			if (txModeId > 0)
				cbTxMode.setSelectedItem(txModeName);
			else
				cbTxMode.setSelectedItem(null);

			ckbAnyTxMode.setSelected(anyTxMode);
			// Called directly with a null event to bring the label, the combo box visibility and
			// the station panel enabling in line with the restored flag. This needs the txMode
			// resolved just above.
			ckbAnyTxMode_actionPerformed(null);

			try (Statement stmt = connect.createStatement()) {
				stationUniqueCodes = connect.getStationUniqueCodeList(stmt);
				// Same guard as for the mode combo box. Repopulating would otherwise overwrite
				// txStationUrsiCode with the first added code, losing the saved station.
				cbTxStationsSetup = true;
				cbTxStation.removeAllItems();
				for (String stUniqueCode : stationUniqueCodes)
					cbTxStation.addItem(stUniqueCode);
				cbTxStationsSetup = false;
				if (txStationUrsiCode.length() > 0)
				{
					// Codes from the properties are upper-cased when loaded. A saved code that is
					// no longer in the database list leaves the combo box with no selection.
					int index = stationUniqueCodes.indexOf(txStationUrsiCode);
					if (index >= 0)
						cbTxStation.setSelectedIndex(index);
					else
						cbTxStation.setSelectedIndex(-1);
				}
				else
					cbTxStation.setSelectedIndex(-1);
				ckbAnyTxStation.setSelected(anyTxStation);
				ckbAnyTxStation_actionPerformed(null);
			} catch (SQLException e) {
				Util.printThreadStackTrace(e);
			}
		}
		super.setVisible(isVisible);
	}

	/**
	 * Loads the dialog variables from the application properties file.
	 * @param p - the application properties data object.
	 */
	@Override
	public void loadFromProperties(ApplicationProperties p) {
		super.loadFromProperties(p);
		txModeId = p.get("TxMode", txModeId);
		anyTxMode = p.get("AnyTxMode", anyTxMode);
		// Upper-cased so that it matches the station codes and the upper-case set stored in the
		// filter.
		txStationUrsiCode = p.get("TxStationUrsiCode", txStationUrsiCode).toUpperCase();
		anyTxStation = p.get("AnyTxStation", anyTxStation);
	}

	/**
	 * Saves the dialog variables to the application properties file.
	 * @param p - the application properties data object.
	 */
	@Override
	public void saveToProperties(ApplicationProperties p) {
		super.saveToProperties(p);
		p.put("AnyTxMode", anyTxMode);
		p.put("TxMode", txModeId);
		p.put("AnyTxStation", anyTxStation);
		p.put("TxStationUrsiCode", txStationUrsiCode);
	}

	/**
	 * Creates an empty {@code UMSQueryFilter} which later
	 * will be used for building the UMS SQL query.
	 * The method creates and assigns the variable {@code umsQueryFilter}
	 * with the object of a class inherited from {@code UMSQueryFilter}.
	 */
	@Override
	protected void createEmptyUMSQueryFilter() {
		umsQueryFilter = new DUMSQueryFilter();
	}

	/**
	 * Builds the UMS query filter. The method must add its filters to the query object
	 * {@code umsQueryFilter} stored in the field of the base class.
	 * @return the method returns {@code false} if the filter could not be built.
	 */
	@Override
	protected boolean buildQueryFilter() {
		if (!super.buildQueryFilter())
			return false;
		DUMSQueryFilter dumsQueryFilter = (DUMSQueryFilter)umsQueryFilter;
		// A selected mode is applied only when "any" is off. A null mode with "any" off is treated
		// as any mode.
		if (anyTxMode || txMode == null)
			dumsQueryFilter.setTxMode(null);
		else
			dumsQueryFilter.setTxMode(txMode);
		String selItem = (String)cbTxStation.getSelectedItem();
		// The station condition applies when any mode is accepted, no mode is chosen, or the
		// chosen mode does not transmit. In every other case the station filter is cleared, which
		// matches the station panel being disabled in the UI.
		if (anyTxMode || txMode == null || txMode.isTxEnabled() == false)
		{
			if (anyTxStation)
				dumsQueryFilter.setTxUrsiCodes(null);
			else
			{
				// The check looks at the combo box selection, but the filter is given
				// txStationUrsiCode. These agree because the selection handler copies every
				// selection into that field.
				if (selItem == null || selItem.isEmpty())
				{
					new WarningMsg("Tx Station does not specified");
					return false;
				}
				dumsQueryFilter.setTxUrsiCode(txStationUrsiCode);
			}
		}
		else
			dumsQueryFilter.setTxUrsiCodes(null);
		return true;
	}

	/**
	 * Called when the component {@code ckbAnyTxMode} was pressed.
	 * @param ev - the event data.
	 */
	private void ckbAnyTxMode_actionPerformed(ActionEvent ev) {
		anyTxMode = ckbAnyTxMode.isSelected();
		if (anyTxMode)
		{
			ckbAnyTxMode.setToolTipText(null);
			lblAnyTxMode.setVisible(true);
			cbTxMode.setVisible(false);
			Draw.setEnabled(pnlTxStation, true);
		}
		else
		{
			ckbAnyTxMode.setToolTipText("Check to accept any tx mode");
			lblAnyTxMode.setVisible(false);
			cbTxMode.setVisible(true);
			// The station panel stays enabled when no mode is selected, and is disabled only when
			// the selected mode transmits.
			Draw.setEnabled(pnlTxStation, txMode == null || txMode.isTxEnabled() == false);
		}
		pack();
	}

	/**
	 * Called when the component {@code cbTxMode} was pressed.
	 * @param ev - the event data.
	 */
	private void cbTxMode_actionPerformed(ActionEvent ev) {
		// Ignores the events caused by repopulating the list in setVisible.
		if (cbTxModeSetup)
			return;
		int index = cbTxMode.getSelectedIndex();
		if (index >= 0)
		{
			txModeName = cbTxMode.getItemAt(index);
			// The combo box items are TxMode.toString() values. valueOf needs them to equal the
			// enum constant names, otherwise it throws IllegalArgumentException.
			txMode = TxMode.valueOf(txModeName);
			txModeId = txMode.getId();
			Draw.setEnabled(pnlTxStation, txMode.isTxEnabled() == false);
		}
		else
		{
			txMode = null;
			txModeName = "";
			txModeId = 0;
			Draw.setEnabled(pnlTxStation, true);
		}
	}

	/**
	 * Called when the component {@code ckbAnyTxStation} was pressed.
	 * @param ev - the event data.
	 */
	private void ckbAnyTxStation_actionPerformed(ActionEvent ev) {
		anyTxStation = ckbAnyTxStation.isSelected();
		if (anyTxStation)
		{
			ckbAnyTxStation.setToolTipText(null);
			lblAnyTxStation.setVisible(true);
			cbTxStation.setVisible(false);
		}
		else
		{
			ckbAnyTxStation.setToolTipText("Check to accept any tx station");
			lblAnyTxStation.setVisible(false);
			cbTxStation.setVisible(true);
		}
		pack();
	}

	/**
	 * Called when the component {@code cbTxStation} was pressed.
	 * @param ev - the event data.
	 */
	private void cbTxStation_actionPerformed(ActionEvent ev) {
		if (cbTxStationsSetup)
			return;
		int index = cbTxStation.getSelectedIndex();
		// Clearing the selection (index -1) keeps the previous code rather than emptying it.
		if (index >= 0)
			txStationUrsiCode = cbTxStation.getItemAt(index);
	}
}
