/*
 * Builds the top strip of a control window: a quick-command panel always sits on the west, and
 * only when the control parameters report instrument-online mode are a centre strip and a command
 * panel on the east added. The centre strip holds two toggle buttons, one for saving product data
 * and one for raw data. Each click flips a mode held in the shared control-parameter object, then
 * redraws both buttons from that object's current selections. A listener on the general options
 * re-applies the interface setting on every change, hiding the strip when the development
 * interface is off.
 */
package BRIRIRIX.Control;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_ControlPar;

import CyvaVo.Station;

import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class UpperToolPanel extends JPanel{
	public CommandPanel<Station> commandPanel;
	public QuickCommandPanel quickCommandPanel;
	private BorderLayout borderLayout = new BorderLayout();
	private JFrame frame = null;
	private BRIRIRIX_ControlPar cp = null;

	private Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(156,156,158));
	private JPanel pnlDataProduction = new JPanel();
	private JLabel lblProducts = new JLabel();
	private JButton btnProducts = new JButton();
	private JLabel lblRawData = new JLabel();
	private JButton btnRawData = new JButton();

	/**
	 * constructor.
	 *
	 * @param frame JFrame
	 * @param cp ControlPars - controlling parameters
	 */
	public UpperToolPanel(JFrame frame, BRIRIRIX_ControlPar cp) {
		this.frame = frame;
		this.cp = cp;
		// Both sub-panels are created before guiInit because guiInit places them in the layout.
		commandPanel = new CommandPanel<Station>(cp);
		quickCommandPanel = new QuickCommandPanel(frame, cp);
		// guiInit must run before setInterface, since setInterface refreshes and hides the strip
		// that guiInit fills.
		guiInit();
		setInterface();

		// Every later interface change re-runs setInterface, so the strip's visibility and the
		// forced default mode follow the option at runtime.
		cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener(
			new InterfaceChangedListener(){
				public void interfaceChanged(InterfaceChangedEvent e){
					setInterface();
				}
			}
		);
	}

	private void guiInit(){
		Insets btnInsets = new Insets(0,1,0,1);
		lblProducts.setText("Save Product Data:");

		btnProducts.setFocusPainted(false);
		btnProducts.setMargin(btnInsets);
		// Left empty here; refreshControls at the end of guiInit supplies the real text.
		btnProducts.setText("");
		btnProducts.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				btnProducts_actionPerformed(e);
			}
		});

		JLabel lblPad = new JLabel();
		// Empty label whose 15-pixel left border acts as the gap between the product pair and the
		// raw-data pair.
		lblPad.setBorder(new EmptyBorder(0,15,0,0));

		lblRawData.setText("Save Raw Data:");

		btnRawData.setFocusPainted(false);
		btnRawData.setMargin(btnInsets);
		btnRawData.setText("");
		btnRawData.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				btnRawData_actionPerformed(e);
			}
		});

		pnlDataProduction.setBorder(border);
		pnlDataProduction.setLayout(new FlowLayout(FlowLayout.CENTER));
		pnlDataProduction.add(lblProducts);
		pnlDataProduction.add(btnProducts);
		pnlDataProduction.add(lblPad);
		pnlDataProduction.add(lblRawData);
		pnlDataProduction.add(btnRawData);

		this.setLayout(borderLayout);
		this.add(quickCommandPanel, BorderLayout.WEST);
		// In offline mode the data strip and command panel are never added, so only the
		// quick-command panel shows.
		if(cp.isInstrumentOnlineMode()){
			this.add(pnlDataProduction, BorderLayout.CENTER);
			this.add(commandPanel, BorderLayout.EAST);
		}
		refreshControls();
	} // end of guiInit()

	private void btnRawData_actionPerformed(ActionEvent e) {
		// The flip comes before the refresh so that the button shows the new mode rather than the
		// old one.
		cp.flipRawDataProductionMode();
		refreshControls();
	}

	private void btnProducts_actionPerformed(ActionEvent e) {
		cp.flipDataProductsGenerationMode();
		refreshControls();
	}

	/**
	 * Each selection code from cp is used as an index into parallel name, colour and tooltip
	 * arrays, so all four arrays must cover every code cp can return; a code past an array's end
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private void refreshControls(){
		int option = cp.getRawDataProduction();
		btnRawData.setText(IxreDor_ControlPar.RAW_DATA_OPTION_NAMES[option]);
		btnRawData.setForeground(ClnBRIRIRIX_ControlPar.RAW_DATA_OPTION_FG_COLORS[option]);
		btnRawData.setBackground(ClnBRIRIRIX_ControlPar.RAW_DATA_OPTION_BG_COLORS[option]);
		btnRawData.setToolTipText(ClnBRIRIRIX_ControlPar.RAW_DATA_OPTION_TOOLTIPS[option]);

		option = cp.getDataProductsSelection();
		btnProducts.setText(IxreDor_ControlPar.DATA_PRODUCTS_NAMES[option]);
		btnProducts.setForeground(ClnBRIRIRIX_ControlPar.DATA_PRODUCTS_FG_COLORS[option]);
		btnProducts.setBackground(ClnBRIRIRIX_ControlPar.DATA_PRODUCTS_BG_COLORS[option]);
		btnProducts.setToolTipText(ClnBRIRIRIX_ControlPar.DATA_PRODUCTS_TOOLTIPS[option]);
	}


	private void setInterface(){
		// With the development interface off, the default file-production mode is forced and the
		// buttons are refreshed before the strip is hidden, so the hidden buttons still match cp.
		if(!cp.getClnCP().getDevelopmentInterfaceEnabled()){
			cp.setFilesProductionDefaultMode();
			refreshControls();
			pnlDataProduction.setVisible(false);
		}else
			pnlDataProduction.setVisible(true);
	}




}
