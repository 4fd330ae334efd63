/*
 * Modal dialog titled Tuning that lets the user switch on thresholding, edge extraction, trace
 * recognition and trace classification, and pick an algorithm for each. jbInit builds nested
 * bordered panels and wires each control to a small adapter class that calls back into a handler
 * here. It then fills the edge-extractor list and sets which controls are enabled. The checkboxes
 * and the edge-extractor list rerun setEnablings; OK sets ok and hides the dialog, while Cancel
 * only hides it. ok and the selection controls have package access.
 */
package ARTIST;

import CyvaVo.Thresholder;

import Graph.Draw;

import Recognizer.Recognizer_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class SelectAlgorithms extends JDialog {

	/**
	 * Becomes true only through the OK handler; Cancel or closing the window leaves it as it was.
	 */
	boolean ok = false;
	private Thresholder thresholder;
	private EdgeExtractor edgeExtractor;
	private Recognizer_2 recognizer;
	private Border emptyBorder = BorderFactory.createEmptyBorder(5, 2, 5, 2);
	private Border insetBorder = BorderFactory.createLineBorder(new Color(204, 204, 204), 4);

	private Border lineBorder = BorderFactory.createLineBorder(new Color(180, 180, 190), 2);
	private Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();
	private Border loweredBevelBorder = BorderFactory.createLoweredBevelBorder();
	private Border titledBorderThresholder = BorderFactory.createTitledBorder(loweredBevelBorder,  " Thresholder ");
	private Border titledBorderEdgeExtractorRecognizer = BorderFactory.createTitledBorder(raisedBevelBorder,  " Edge Extractor & Trace Recognizer");
	private Border titledBorderEdgeExtractor = BorderFactory.createTitledBorder(loweredBevelBorder,  " Edge Extractor ");
	private Border titledBorderTraceRecognizer = BorderFactory.createTitledBorder(loweredBevelBorder,  " Trace Recognizer ");
	private Border titledBorderTraceClassificator = BorderFactory.createTitledBorder(loweredBevelBorder,  " Trace Classificator ");
	
	private BorderLayout borderLayout1 = new BorderLayout();
	private BorderLayout borderLayoutOptions = new BorderLayout();
	private GridLayout gridLayoutThresholderOptions = new GridLayout();
	private BorderLayout borderLayoutEdgeExtractorRecognizerOptions = new BorderLayout();
	private GridLayout gridLayoutEdgeExtractorOptions = new GridLayout();
	private GridLayout gridLayoutTraceRecognizerOptions = new GridLayout();
	private GridLayout gridLayoutTraceClassificatorOptions = new GridLayout();
	private JPanel pnlOptions = new JPanel();
	private JPanel pnlButtons = new JPanel();
	private JPanel pnlThresholderOptions = new JPanel();
	private JPanel pnlEdgeExtractorRecognizerOptions = new JPanel();
	private JPanel pnlEdgeExtractorOptions = new JPanel();
	private JPanel pnlTraceRecognizerOptions = new JPanel();
	private JPanel pnlTraceClassificatorOptions = new JPanel();
	private JButton btnOK = new JButton();
	private JButton btnCancel = new JButton();
	/**
	 * These selection controls have package access, so other classes in ARTIST can read the user's
	 * choices directly.
	 */
	JCheckBox ckbApplyThreshold = new JCheckBox();
	JComboBox cbChooseThresholder = new JComboBox();
	JCheckBox ckbApplyEdgeExtractor = new JCheckBox();
	JComboBox cbChooseEdgeExtractor = new JComboBox();
	JCheckBox ckbAddSteepEdges = new JCheckBox();
	JCheckBox ckbApplyTraceRecognizer = new JCheckBox();
	JComboBox cbChooseTraceRecognizer = new JComboBox();
	JCheckBox ckbRepeatWithSteepEdges = new JCheckBox();
	JCheckBox ckbApplyTraceClassificator = new JCheckBox();
	JComboBox cbChooseTraceClassificator = new JComboBox();


	/**
	 * Builds the same dialog with no owner frame, passing null to super and to
	 * Draw.centerPosition.
	 */
	public SelectAlgorithms(Thresholder thresholder, EdgeExtractor edgeExtractor, Recognizer_2 recognizer) {
	    this(thresholder, edgeExtractor, recognizer, null);
	  }

	public SelectAlgorithms(Thresholder thresholder, EdgeExtractor edgeExtractor, Recognizer_2 recognizer, Frame frame) {

		// Modal, so setVisible(true) blocks the caller until OK or Cancel hides the dialog.
		super(frame, "Tuning", true);

		// An exception while building, packing or centering is printed rather than thrown, so
		// construction still returns normally.
		try {
			this.thresholder = thresholder;
			this.edgeExtractor = edgeExtractor;
			this.recognizer = recognizer;
			jbInit();
			pack();
			Draw.centerPosition(this, frame);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * True only while setEdgeExtractorChoices refills the list, so the list's own action events
	 * during the refill do not reach setEnablings.
	 */
	private boolean internalAction_ChooseEdgeExtractor = false;

	void jbInit() throws Exception {
		this.getContentPane().setLayout( borderLayout1 );
		pnlOptions.setLayout( borderLayoutOptions );
		pnlOptions.setBorder( insetBorder );
		pnlEdgeExtractorRecognizerOptions.setLayout(borderLayoutEdgeExtractorRecognizerOptions);
		pnlThresholderOptions.setBorder( titledBorderThresholder );
		pnlEdgeExtractorRecognizerOptions.setBorder( titledBorderEdgeExtractorRecognizer );
		pnlEdgeExtractorOptions.setBorder( titledBorderEdgeExtractor );
		pnlTraceRecognizerOptions.setBorder( titledBorderTraceRecognizer );
		pnlTraceClassificatorOptions.setBorder( titledBorderTraceClassificator );
		pnlThresholderOptions.setLayout( gridLayoutThresholderOptions );
		pnlTraceRecognizerOptions.setLayout( gridLayoutTraceRecognizerOptions);
		pnlEdgeExtractorOptions.setLayout( gridLayoutEdgeExtractorOptions);
		pnlTraceClassificatorOptions.setLayout( gridLayoutTraceClassificatorOptions);

		borderLayoutOptions.setHgap(5);
		borderLayoutOptions.setVgap(5);
		// Grid row counts match the components added to each panel: two for a checkbox and a list,
		// and three for the edge-extractor panel with its steep-edges checkbox.
		gridLayoutThresholderOptions.setRows(2);
		gridLayoutThresholderOptions.setColumns(1);
		gridLayoutThresholderOptions.setHgap(5);
		gridLayoutThresholderOptions.setVgap(5);
		

		gridLayoutEdgeExtractorOptions.setRows(3);
		gridLayoutEdgeExtractorOptions.setColumns(1);
		gridLayoutEdgeExtractorOptions.setHgap(5);
		gridLayoutEdgeExtractorOptions.setVgap(5);

		gridLayoutTraceRecognizerOptions.setRows(2);
		gridLayoutTraceRecognizerOptions.setColumns(1);
		gridLayoutTraceRecognizerOptions.setHgap(5);
		gridLayoutTraceRecognizerOptions.setVgap(5);

		gridLayoutTraceClassificatorOptions.setRows(2);
		gridLayoutTraceClassificatorOptions.setColumns(1);
		gridLayoutTraceClassificatorOptions.setHgap(5);
		gridLayoutTraceClassificatorOptions.setVgap(5);

		ckbApplyThreshold.setText( "Apply Thresholding Algorithm" );
		ckbApplyThreshold.addActionListener( new SelectAlgorithms_ckbApplyThreshold_actionAdapter(this));

		ckbApplyEdgeExtractor.setText("Apply Edge Extracting Algorithm");
		ckbApplyEdgeExtractor.addActionListener(new SelectAlgorithms_ckbApplyEdgeExtractor_actionAdapter(this));
		cbChooseEdgeExtractor.addActionListener(new SelectAlgorithms_cbChooseEdgeExtractor_actionAdapter(this));
		ckbAddSteepEdges.setText("Add steep edges");

		ckbApplyTraceRecognizer.setText( "Apply Trace Recognizing Algorithm" );
		ckbApplyTraceRecognizer.addActionListener( new SelectAlgorithms_ckbApplyRecognizer_actionAdapter(this) );
		ckbRepeatWithSteepEdges.setText("Repeat with steep edges and then combine");

		ckbApplyTraceClassificator.setText( "Apply Trace Classification Algorithm" );
		ckbApplyTraceClassificator.addActionListener(
				new SelectAlgorithms_ckbApplyTraceClassificator_actionAdapter(this) );

		btnOK.setText("OK");
		btnOK.addActionListener( new SelectAlgorithms_btnOK_actionAdapter(this) );

		btnCancel.setText("Cancel");
		btnCancel.addActionListener(
				new SelectAlgorithms_btnCancel_actionAdapter(this) );

		pnlThresholderOptions.add( ckbApplyThreshold, null );
		pnlThresholderOptions.add( cbChooseThresholder, null );

		pnlEdgeExtractorOptions.add(ckbApplyEdgeExtractor, null);
		pnlEdgeExtractorOptions.add(cbChooseEdgeExtractor, null);
		pnlEdgeExtractorOptions.add(ckbAddSteepEdges, null);

		pnlTraceRecognizerOptions.add( ckbApplyTraceRecognizer, null );
		pnlTraceRecognizerOptions.add(cbChooseTraceRecognizer, null);
		pnlTraceClassificatorOptions.add( ckbApplyTraceClassificator, null );
		pnlTraceClassificatorOptions.add(cbChooseTraceClassificator, null);
		// The edge-extractor and recognizer panels share one titled frame, with the
		// repeat-with-steep-edges checkbox below both.
		pnlEdgeExtractorRecognizerOptions.add( pnlEdgeExtractorOptions, BorderLayout.NORTH );
		pnlEdgeExtractorRecognizerOptions.add( pnlTraceRecognizerOptions, BorderLayout.CENTER );
		pnlEdgeExtractorRecognizerOptions.add( ckbRepeatWithSteepEdges, BorderLayout.SOUTH );
		pnlOptions.add( pnlThresholderOptions, BorderLayout.NORTH );
		pnlOptions.add( pnlEdgeExtractorRecognizerOptions, BorderLayout.CENTER );
		pnlOptions.add( pnlTraceClassificatorOptions, BorderLayout.SOUTH );

		pnlButtons.add( btnOK, null );
		pnlButtons.add(btnCancel, null );

		this.getContentPane().add( pnlOptions, BorderLayout.CENTER );
		this.getContentPane().add( pnlButtons, BorderLayout.SOUTH );

		// The list must be filled before setEnablings runs, because setEnablings reads the list's
		// selected item.
		setEdgeExtractorChoices();

		setEnablings();
	}

	/**
	 * removeAllItems and addItem can fire action events while the selection is null or shifting.
	 * The guard flag stops cbChooseEdgeExtractor_actionPerformed from calling setEnablings, and so
	 * from casting a null selection, during the refill.
	 */
	void setEdgeExtractorChoices() {
		internalAction_ChooseEdgeExtractor = true;
		cbChooseEdgeExtractor.removeAllItems();
		for (int i = 0; i < EdgeExtractor.edgeExtractors.length; i++) {
			cbChooseEdgeExtractor.addItem( EdgeExtractor.edgeExtractors[i] );
		}
		internalAction_ChooseEdgeExtractor = false;
	}

	void setEnablings() {
		cbChooseThresholder.setEnabled( ckbApplyThreshold.isSelected() );
		cbChooseEdgeExtractor.setEnabled( ckbApplyEdgeExtractor.isSelected() );
		// Steep edges can be added only when edge extraction is on and the chosen extractor is not
		// "Keep all". The selected item is cast to String and compared, so the list needs a
		// non-null selection here.
		ckbAddSteepEdges.setEnabled(
			ckbApplyEdgeExtractor.isSelected()
				&& !((String) cbChooseEdgeExtractor.getSelectedItem()).equals(
					"Keep all"));
		cbChooseTraceRecognizer.setEnabled(ckbApplyTraceRecognizer.isSelected());

	}

	void btnOK_actionPerformed(ActionEvent e) {
		ok = true;
		// Hiding ends the modal wait in whatever code called setVisible(true).
		setVisible( false );
	}

	void btnCancel_actionPerformed(ActionEvent e) {
		// Leaves ok unchanged, so it stays false unless OK was pressed earlier on this same
		// instance.
		setVisible( false );
	}

	void ckbApplyThreshold_actionPerformed(ActionEvent e) {
		setEnablings();
	}

	void ckbApplyRecognizer_actionPerformed(ActionEvent e) {
		setEnablings();
	}

	void ckbApplyTraceClassificator_actionPerformed(ActionEvent e) {
		setEnablings();
	}

	void ckbApplyEdgeExtractor_actionPerformed(ActionEvent e) {
		setEnablings();
	}

	void cbChooseEdgeExtractor_actionPerformed(ActionEvent e) {
		// Skipped while the list is being refilled; selections made by the user update which
		// controls are enabled.
		if (!internalAction_ChooseEdgeExtractor) {
			setEnablings();
		}
	}

}
