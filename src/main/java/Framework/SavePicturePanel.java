/*
 * A Swing panel for editing a SavePictureOptions object: picture width and height, a fixed-size
 * flag, the image format, X and Y scale, keep ratio and render quality. The order of use is
 * guiInit, then addComponents, then setFields. setFields copies the options into the widgets and
 * clones a snapshot into prevOptions. accept writes the widgets back into the same options object
 * and sets changed by comparing it with that snapshot. The isChanged* methods compare single
 * fields in the same way. Numeric fields store their value when they gain focus and check it with
 * Formatter on Enter or when they lose focus.
 */
package Framework;

import General.EventEnabledPanel;
import General.PosIntegerField;
import General.RealField;
import General.SaveImage;

import Graph.Draw;

import edu.zenvero.ssl.utils.Formatter;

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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Generic framework for settings picture options and save settings
 *
 */
public class SavePicturePanel extends EventEnabledPanel {

    /**
     * addComponents treats any value other than LAYOUT_HORIZONTAL as the vertical grid layout.
     */
    public static final int LAYOUT_HORIZONTAL = 0;
    public static final int LAYOUT_VERTICAL = 1;
    /**
     * Digit pool from which the fill text and the maximum scale text are cut with substring, so
     * any length asked for must not exceed this string's length.
     */
    private static final String NINES = "9999999999999999999";
    private static final int MAX_PICTURE_PIXELS = 9999;
    /**
     * 9999 has four digits, so this is 4; it becomes the column count of the width and height
     * fields.
     */
    private static final int MAX_PICTURE_PIXELS_DIGITS_QTY = String.valueOf(MAX_PICTURE_PIXELS).length();
    /**
     * The first four characters of NINES, giving "9999", the same text as MAX_PICTURE_PIXELS.
     */
    private static final String maxPicturePixelsStrFillValue = NINES.substring(0, MAX_PICTURE_PIXELS_DIGITS_QTY);

    /**
     * Scale range passed to every Formatter check of the scale fields.
     */
    private static final double MIN_SCALE = 0.01;
    private static final double MAX_SCALE = 50d;
    private static final int MAX_SCALE_LENGTH = 5;
    /**
     * With a length of 5 and 2 decimals, the maximum text built below has 5 - 2 - 1 = 2 integer
     * nines, a point and 2 decimal nines, giving "99.99", which is handed to both RealFields.
     */
    private static final int MAX_SCALE_DECIMALS = 2;
    // Integer digits = total length minus decimals minus the decimal point
    private static final String maxScaleStrValue = (new StringBuilder(NINES.substring(0, MAX_SCALE_LENGTH - MAX_SCALE_DECIMALS - 1))).append(".").append(NINES.substring(0, MAX_SCALE_DECIMALS)).toString();

    /**
     * options is the object that accept writes into, and prevOptions is a clone taken in
     * setFields. Both stay null until setFields runs, so accept, reset and the isChanged* methods
     * need options from the constructor or from setFields first.
     */
    protected SavePictureOptions options = null;
    protected SavePictureOptions prevOptions = null;
    /**
     * Set only in accept and cleared again by setFields.
     */
    protected boolean changed = false;
    protected int layout = LAYOUT_VERTICAL;

    /**
     * The width and height read when each field gains focus, passed to Formatter as the previous
     * value; -1 until the first focus gain.
     */
    private int prevPictureWidth = -1;
    private int prevPictureHeight = -1;
    /**
     * Start at 1.0 because setFields passes them to the scale checks before any scale field has
     * had focus.
     */
    private double prevXScale = 1d;
    private double prevYScale = 1d;
    // Border
    private Border border = BorderFactory
	    .createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), "Save Picture Options",
		    TitledBorder.CENTER, TitledBorder.TOP);
    // Components
    protected FlowLayout flowLayout = new FlowLayout();
    /**
     * Two rows of four cells, filled in the vertical order: the first row holds Width, XScale,
     * KeepRatio and Format, and the second holds Height, YScale, Quality and UseFixSize.
     */
    protected GridLayout gridLayout = new GridLayout(2, 4);
    // Width
    private JLabel lblWidth = new JLabel();
    private PosIntegerField tfWidth = new PosIntegerField();
    private FlowLayout pnlWidthFlowLayout = new FlowLayout(FlowLayout.TRAILING, 4, 0);
    protected JPanel pnlWidth = new JPanel();
    // Height
    private JLabel lblHeight = new JLabel();
    private PosIntegerField tfHeight = new PosIntegerField();
    private FlowLayout pnlHeightFlowLayout = new FlowLayout(FlowLayout.TRAILING, 4, 0);
    protected JPanel pnlHeight = new JPanel();
    // UseFixSize
    private JLabel lblUseFixSize = new JLabel();
    protected JCheckBox ckbUseFixSize = new JCheckBox();
    private FlowLayout pnlUseFixSizeFlowLayout = new FlowLayout(FlowLayout.TRAILING, 4, 0);
    protected JPanel pnlUseFixSize = new JPanel();
    // Format
    private JLabel lblFormat = new JLabel();
    /**
     * The combo holds every SaveImage.Format constant, so the selected item is cast back to that
     * type in accept.
     */
    private JComboBox<SaveImage.Format> cbFormat = new JComboBox<SaveImage.Format>(SaveImage.Format.values());
    private FlowLayout pnlFormatFlowLayout = new FlowLayout(FlowLayout.TRAILING, 4, 0);
    protected JPanel pnlFormat = new JPanel();
    // XScale
    private JLabel lblXScale = new JLabel("XScale", JLabel.RIGHT);
    private RealField tfXScale = new RealField(maxScaleStrValue, MAX_SCALE_LENGTH);
    private FlowLayout pnlXScaleFlowLayout = new FlowLayout(FlowLayout.TRAILING, 4, 0);
    /**
     * Unlike the width, height, fixed-size and format panels, the scale, ratio and quality panels
     * get their layout here rather than in guiInit.
     */
    protected JPanel pnlXScale = new JPanel(pnlXScaleFlowLayout);
    // YScale
    private JLabel lblYScale = new JLabel("YScale", JLabel.RIGHT);
    private RealField tfYScale = new RealField(maxScaleStrValue, MAX_SCALE_LENGTH);
    private FlowLayout pnlYScaleFlowLayout = new FlowLayout(FlowLayout.TRAILING, 4, 0);
    protected JPanel pnlYScale = new JPanel(pnlYScaleFlowLayout);
    // KeepRatio
    private JLabel lblKeepRatio = new JLabel("Keep ratio", JLabel.RIGHT);
    private JCheckBox ckbKeepRatio = new JCheckBox();
    private FlowLayout pnlKeepRatioFlowLayout = new FlowLayout(FlowLayout.TRAILING, 4, 0);
    protected JPanel pnlKeepRatio = new JPanel(pnlKeepRatioFlowLayout);
    // Presentation (render) quality
    private JLabel lblPresentationQuality = new JLabel("Quality", JLabel.RIGHT);
    /**
     * No action listener is added to this checkbox; its state is read only in accept.
     */
    private JCheckBox ckbPresentationQuality = new JCheckBox();
    private FlowLayout pnlPresentationQualityFlowLayout = new FlowLayout(FlowLayout.TRAILING, 4, 0);
    protected JPanel pnlPresentationQuality = new JPanel(pnlPresentationQualityFlowLayout);

    /**
     * Constructor
     */
    public SavePicturePanel() {
	// Without options the widgets keep their guiInit defaults until setFields is called.
	this(null);
    }

    /**
     * Constructor
     * 
     * @param options
     */
    public SavePicturePanel(SavePictureOptions options) {
	init(options);
    }

    /**
     * Set values from options object to GUI
     * 
     * @param options
     */
    public void setFields(SavePictureOptions options) {
	this.options = options;
	// The options argument must be non-null. The snapshot is the baseline for changed and for
	// every isChanged* method.
	prevOptions = (SavePictureOptions) options.clone();
	changed = false;
	// Enabling comes before setText because setText selects the text only in enabled fields.
	tfWidth.setEnabled(options.getUseFixedPictureSizeForOutputEnable());
	tfHeight.setEnabled(options.getUseFixedPictureSizeForOutputEnable());
	setText(tfWidth, "" + options.getPictureWidth());
	setText(tfHeight, "" + options.getPictureHeight());
	ckbUseFixSize.setSelected(options.getUseFixedPictureSizeForOutputEnable());
	cbFormat.setSelectedItem(options.getPictureFormat());
	// If no item ends up selected (index -1), PNG is selected instead.
	if (cbFormat.getSelectedIndex() == -1) {
	    cbFormat.setSelectedItem(SaveImage.Format.PNG);
	}
	// Called with null so the enabled state of the width and height labels and fields follows the
	// checkbox just set.
	ckbUseFixSize_actionPerformed(null);
	// The scale is formatted to at most 5 characters with 2 decimals, for example 1.5 becomes
	// "1.50", and then checked against the range using prevXScale.
	setText(tfXScale, Formatter.format(Formatter.getFFormat(MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS), options.getXScale()));
	Formatter.checkNumericFieldValue(tfXScale, MIN_SCALE, MAX_SCALE, prevXScale, MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS);
	setText(tfYScale, Formatter.format(Formatter.getFFormat(MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS), options.getYScale()));
	Formatter.checkNumericFieldValue(tfYScale, MIN_SCALE, MAX_SCALE, prevYScale, MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS);
	ckbKeepRatio.setSelected(options.getKeepRatioEnable());
	ckbPresentationQuality.setSelected(options.getPresentationQualityEnable());
	// These run last because keep ratio reads both scale fields already filled above, and the
	// format handler needs the combo selection.
	ckbKeepRatio_actionPerformed(null);
	cbFormat_actionPerformed(null);
    }

    /**
     * Initialize dialog
     */
    protected boolean init(SavePictureOptions options) {
	// Always true; nothing in init sets it to false.
	boolean result = true;
	guiInit();
	addComponents();
	if (options != null) {
	    setFields(options);
	}
	tfWidth.requestFocus();
	return result;
    }

    /**
     * GUI init
     */
    protected void guiInit() {
	// Width
	lblWidth.setText("Width");
	lblWidth.setHorizontalAlignment(SwingConstants.RIGHT);
	lblWidth.setLabelFor(tfWidth);
	// The field starts out holding "9999". tfWidth_focusGained parses this text with
	// Integer.parseInt, so it has to stay an integer.
	tfWidth.setColumns(MAX_PICTURE_PIXELS_DIGITS_QTY);
	tfWidth.setText("" + MAX_PICTURE_PIXELS); // Trick
	tfWidth.setText(maxPicturePixelsStrFillValue);
	tfWidth.setHorizontalAlignment(SwingConstants.RIGHT);
	tfWidth.setToolTipText("Set width of picture in pixels");
	// Gaining focus records the current width, and losing focus checks the field against that
	// recorded value.
	tfWidth.addFocusListener(new FocusListener() {

	    @Override
	    public void focusGained(FocusEvent e) {
		tfWidth_focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		tfWidth_focusLost(e);
	    }
	});

	// Enter checks the width and then fires the inherited generateExternal_actionPerformed.
	tfWidth.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		tfWidth_actionPerformed(e);
	    }
	});
	pnlWidth.setLayout(pnlWidthFlowLayout);
	pnlWidth.add(lblWidth);
	pnlWidth.add(tfWidth);
	// Height
	lblHeight.setText("Height");
	lblHeight.setHorizontalAlignment(SwingConstants.RIGHT);
	lblHeight.setLabelFor(tfHeight);
	tfHeight.setColumns(MAX_PICTURE_PIXELS_DIGITS_QTY);
	tfHeight.setText("" + MAX_PICTURE_PIXELS);
	tfHeight.setText(maxPicturePixelsStrFillValue);
	tfHeight.setHorizontalAlignment(SwingConstants.RIGHT);
	tfHeight.setToolTipText("Set height of picture in pixels");
	// Same focus and Enter wiring as the width field, using the height's own stored previous
	// value.
	tfHeight.addFocusListener(new FocusListener() {

	    @Override
	    public void focusGained(FocusEvent e) {
		tfHeight_focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		tfHeight_focusLost(e);
	    }
	});
	tfHeight.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		tfHeight_actionPerformed(e);
	    }
	});
	pnlHeight.setLayout(pnlHeightFlowLayout);
	pnlHeight.add(lblHeight);
	pnlHeight.add(tfHeight);
	// UseFixSize
	lblUseFixSize.setText("Use fixed sizes");
	ckbUseFixSize.setToolTipText("Check it if you want to use your own width and height");
	ckbUseFixSize.addFocusListener(new FocusListener() {

	    @Override
	    public void focusGained(FocusEvent e) {
		SavePicturePanel.this.focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		SavePicturePanel.this.focusLost(e);
	    }
	});
	// Ticking or unticking enables or disables the width and height labels and fields together.
	ckbUseFixSize.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		ckbUseFixSize_actionPerformed(e);
	    }
	});
	pnlUseFixSize.setLayout(pnlUseFixSizeFlowLayout);
	pnlUseFixSize.add(lblUseFixSize);
	pnlUseFixSize.add(ckbUseFixSize);
	// Format
	lblFormat.setText("Format");
	lblFormat.setHorizontalAlignment(SwingConstants.RIGHT);
	lblFormat.setLabelFor(cbFormat);
	// Fixed preferred size of 60 by 20 pixels for the combo.
	cbFormat.setPreferredSize(new Dimension(60, 20));
	cbFormat.setToolTipText("Choose format for picture");
	cbFormat.addFocusListener(new FocusListener() {

	    @Override
	    public void focusGained(FocusEvent e) {
		SavePicturePanel.this.focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		SavePicturePanel.this.focusLost(e);
	    }
	});
	cbFormat.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		cbFormat_actionPerformed(e);
	    }
	});
	pnlFormat.setLayout(pnlFormatFlowLayout);
	pnlFormat.add(lblFormat);
	pnlFormat.add(cbFormat);
	// XScale
	tfXScale.setHorizontalAlignment(JTextField.RIGHT);
	tfXScale.setToolTipText("Set Scale to resize or change resolution");
	lblXScale.setLabelFor(tfXScale);
	// Gaining focus records the current scale text as a double; losing focus checks it and, with
	// keep ratio on, copies it into the Y field.
	tfXScale.addFocusListener(new FocusListener() {

	    @Override
	    public void focusGained(FocusEvent e) {
		tfXScale_focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		tfXScale_focusLost(e);
	    }
	});
	tfXScale.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		tfXScale_actionPerformed(e);
	    }
	});
	pnlXScale.add(lblXScale);
	pnlXScale.add(tfXScale);
	// YScale
	tfYScale.setHorizontalAlignment(JTextField.RIGHT);
	tfYScale.setToolTipText("Set Scale to resize or change resolution");
	lblYScale.setLabelFor(tfYScale);
	tfYScale.addFocusListener(new FocusListener() {

	    @Override
	    public void focusGained(FocusEvent e) {
		tfYScale_focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		tfYScale_focusLost(e);
	    }
	});
	// Mirrors the X wiring, copying Y into X when keep ratio is on.
	tfYScale.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		tfYScale_actionPerformed(e);
	    }
	});
	pnlYScale.add(lblYScale);
	pnlYScale.add(tfYScale);
	// KeepRatio
	ckbKeepRatio.setToolTipText("Uncheck if you \"don't want keep ratio\"");
	ckbKeepRatio.addFocusListener(new FocusListener() {

	    @Override
	    public void focusGained(FocusEvent e) {
		SavePicturePanel.this.focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		SavePicturePanel.this.focusLost(e);
	    }
	});
	// Ticking keep ratio lowers the larger scale to the smaller one; unticking changes nothing.
	ckbKeepRatio.addActionListener(new java.awt.event.ActionListener() {

	    @Override
	    public void actionPerformed(ActionEvent e) {
		ckbKeepRatio_actionPerformed(e);
	    }
	});
	pnlKeepRatio.add(lblKeepRatio);
	pnlKeepRatio.add(ckbKeepRatio);
	// Presentation quality
	ckbPresentationQuality.setToolTipText("Check for quality rendering");
	// This checkbox only forwards focus events to the shared handlers.
	ckbPresentationQuality.addFocusListener(new FocusListener() {

	    @Override
	    public void focusGained(FocusEvent e) {
		SavePicturePanel.this.focusGained(e);
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		SavePicturePanel.this.focusLost(e);
	    }
	});
	pnlPresentationQuality.add(lblPresentationQuality);
	pnlPresentationQuality.add(ckbPresentationQuality);
	// This
	setToolTipText("Here you set various parameters/options for saving picture onto file");
	setBorder(border);
    }

    protected void addComponents() {
	// The horizontal flow places the panels in reading order, while the vertical grid interleaves
	// them so width and height share a column, as do the two scales.
	if (layout == LAYOUT_HORIZONTAL) {
	    setLayout(flowLayout);
	    add(pnlWidth, null);
	    add(pnlHeight, null);
	    add(pnlXScale, null);
	    add(pnlYScale, null);
	    add(pnlKeepRatio, null);
	    add(pnlPresentationQuality, null);
	    add(pnlFormat, null);
	    add(pnlUseFixSize, null);
	} else { // LAYOUT_VERTICAL
	    setLayout(gridLayout);
	    add(pnlWidth, null);
	    add(pnlXScale, null);
	    add(pnlKeepRatio, null);
	    add(pnlFormat, null);
	    add(pnlHeight, null);
	    add(pnlYScale, null);
	    add(pnlPresentationQuality, null);
	    add(pnlUseFixSize, null);
	}
    }

    /**
     * Rebuilds only when the type differs: all children are removed and then re-added with the new
     * layout manager.
     */
    public void setLayoutType(int type) {
	if (type != layout) {
	    removeAll();
	    layout = type;
	    addComponents();
	}
    }

    /**
     * Width and height are trimmed before Integer.parseInt, while the scales go to
     * Double.parseDouble as they are; text that does not parse throws NumberFormatException.
     * Afterwards options.equals against the snapshot decides changed.
     */
    public void accept() {
	options.setPictureWidth(Integer.parseInt(tfWidth.getText().trim()));
	options.setPictureHeight(Integer.parseInt(tfHeight.getText().trim()));
	options.setUseFixedPictureSizeForOutputEnable(ckbUseFixSize.isSelected());
	options.setPictureFormat((SaveImage.Format) cbFormat.getSelectedItem());
	options.setXScale(Double.parseDouble(tfXScale.getText()));
	options.setYScale(Double.parseDouble(tfYScale.getText()));
	options.setKeepRatioEnable(ckbKeepRatio.isSelected());
	options.setPresentationQualityEnable(ckbPresentationQuality.isSelected());
	// Changed
	changed = !options.equals(prevOptions);
    }

    /**
     * Reloads the widgets from options. After accept this shows the accepted values, and because
     * setFields takes a new snapshot, changed is reset to false.
     */
    public void reset() {
	setFields(options);
    }

    public boolean isChanged() {
	return changed;
    }

    public SavePictureOptions getOptions() {
	return options;
    }

    /**
     * Compares only the width field of the current options and the snapshot.
     */
    public boolean isChangedWidth() {
	/*
	 * Attention. We don't use direct equals method because width/height
	 * values may not be really used if use use fixed size for output sets
	 * to false.
	 */
	if (options.getPictureWidth() != prevOptions.getPictureWidth()) {
	    return true;
	} else {
	    return false;
	}
    }

    public boolean isChangedHeight() {
	/*
	 * Attention. We don't use direct equals method because width/height
	 * values may not be really used if use use fixed size for output sets
	 * to false.
	 */
	if (options.getPictureHeight() != prevOptions.getPictureHeight()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * XOR is true exactly when one flag is set and the other is not.
     */
    public boolean isChangedUseFixedSizeForOutput() {
	return options.getUseFixedPictureSizeForOutputEnable() ^ prevOptions.getUseFixedPictureSizeForOutputEnable();
    }

    /**
     * A null format in the current options would throw here.
     */
    public boolean isChangedFormat() {
	return !options.getPictureFormat().equals(prevOptions.getPictureFormat());
    }

    /**
     * No control in this panel edits the path and accept leaves it untouched, so this reports only
     * a path set on options by some other code.
     */
    public boolean isChangedPath() {
	return !options.getPicturePath().equals(prevOptions.getPicturePath());
    }

    @Override
    public void requestFocus() {
	tfWidth.requestFocus();
    }

    /**
     * Placing the caret at the end and then moving it to 0 selects the whole text, so typing
     * replaces it; disabled fields are not given a selection.
     */
    protected void setText(JTextField tf, String text) {
	tf.setText(text);
	if (tf.isEnabled()) {
	    tf.setCaretPosition(text.length());
	    tf.moveCaretPosition(0);
	}
    }

    /**
     * The scale fields go through this overridable hook, while the width and height fields call
     * generateExternal_actionPerformed directly.
     */
    protected void common_actionPerformed(ActionEvent e) {
	generateExternal_actionPerformed(e);
    }

    /**
     * Shared handler for the checkboxes and the combo; isFocused and runFocusMonitor are inherited
     * from EventEnabledPanel.
     */
    protected void focusGained(FocusEvent e) {
	runFocusMonitor();
	isFocused = true;
    }

    protected void focusLost(FocusEvent e) {
	isFocused = false;
    }

    private void tfWidth_actionPerformed(ActionEvent e) {
	// Checked against the range 1 to 9999, with the value captured at focus gain passed as the
	// previous value.
	Formatter.checkNumericFieldValue(tfWidth, 1, MAX_PICTURE_PIXELS, prevPictureWidth);
	generateExternal_actionPerformed(e);
    }

    private void tfWidth_focusLost(FocusEvent e) {
	Formatter.checkNumericFieldValue(tfWidth, 1, MAX_PICTURE_PIXELS, prevPictureWidth);
	isFocused = false;
    }

    private void tfHeight_actionPerformed(ActionEvent e) {
	Formatter.checkNumericFieldValue(tfHeight, 1, MAX_PICTURE_PIXELS, prevPictureHeight);
	generateExternal_actionPerformed(e);
    }

    private void tfHeight_focusLost(FocusEvent e) {
	Formatter.checkNumericFieldValue(tfHeight, 1, MAX_PICTURE_PIXELS, prevPictureHeight);
	isFocused = false;
    }

    /**
     * The event is never read, which is why setFields can call this with null.
     */
    protected void ckbUseFixSize_actionPerformed(ActionEvent e) {
	lblWidth.setEnabled(ckbUseFixSize.isSelected());
	tfWidth.setEnabled(ckbUseFixSize.isSelected());
	lblHeight.setEnabled(ckbUseFixSize.isSelected());
	tfHeight.setEnabled(ckbUseFixSize.isSelected());
    }

    private void tfWidth_focusGained(FocusEvent e) {
	// The field text must parse as an integer here, or Integer.parseInt throws.
	prevPictureWidth = Integer.parseInt(tfWidth.getText().trim());
	isFocused = true;
	runFocusMonitor();
    }

    private void tfHeight_focusGained(FocusEvent e) {
	prevPictureHeight = Integer.parseInt(tfHeight.getText().trim());
	isFocused = true;
	runFocusMonitor();
    }

    private void tfXScale_actionPerformed(ActionEvent e) {
	// Entered text is checked against MIN_SCALE to MAX_SCALE, as in setFields. The returned value
	// becomes the fallback used on the next bad entry.
	prevXScale = Formatter.checkNumericFieldValue(tfXScale, MIN_SCALE, MAX_SCALE, prevXScale, MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS);
	// With keep ratio on, Y takes X's text after the check, so both fields show the same value.
	if (ckbKeepRatio.isSelected()) {
	    tfYScale.setText(tfXScale.getText());
	}
	common_actionPerformed(e);
    }

    private void tfXScale_focusGained(FocusEvent e) {
	// The scale text is parsed without any check, so it must already hold a valid number.
	prevXScale = Double.parseDouble(tfXScale.getText());
	focusGained(e);
    }

    private void tfXScale_focusLost(FocusEvent e) {
	// Same check and copy as pressing Enter, but followed by the shared focus-lost handler instead
	// of an action event.
	prevXScale = Formatter.checkNumericFieldValue(tfXScale, MIN_SCALE, MAX_SCALE, prevXScale, MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS);
	if (ckbKeepRatio.isSelected()) {
	    tfYScale.setText(tfXScale.getText());
	}
	focusLost(e);
    }

    private void tfYScale_actionPerformed(ActionEvent e) {
	// Mirror of the X handler, with X copied from Y when keep ratio is on.
	prevYScale = Formatter.checkNumericFieldValue(tfYScale, MIN_SCALE, MAX_SCALE, prevYScale, MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS);
	if (ckbKeepRatio.isSelected()) {
	    tfXScale.setText(tfYScale.getText());
	}
	common_actionPerformed(e);
    }

    private void tfYScale_focusGained(FocusEvent e) {
	prevYScale = Double.parseDouble(tfYScale.getText());
	focusGained(e);
    }

    private void tfYScale_focusLost(FocusEvent e) {
	prevYScale = Formatter.checkNumericFieldValue(tfYScale, MIN_SCALE, MAX_SCALE, prevYScale, MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS);
	if (ckbKeepRatio.isSelected()) {
	    tfXScale.setText(tfYScale.getText());
	}
	focusLost(e);
    }

    /**
     * Runs on a checkbox click and from setFields. For example, X "2.00" and Y "3.50" set Y to
     * "2.00"; equal values match neither branch and nothing changes.
     */
    private void ckbKeepRatio_actionPerformed(ActionEvent e) {
	if (ckbKeepRatio.isSelected()) {
	    // Keep ratio makes both scales equal to the smaller one. The new value is taken from the
	    // field text, so the field shows what was just typed.
	    if (Double.parseDouble(tfXScale.getText()) < Double.parseDouble(tfYScale.getText())) {
		setText(tfYScale, Formatter.format(Formatter.getFFormat(MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS), Double.parseDouble(tfXScale.getText())));
		Formatter.checkNumericFieldValue(tfYScale, MIN_SCALE, MAX_SCALE, prevYScale, MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS);
	    } else if (Double.parseDouble(tfYScale.getText()) < Double.parseDouble(tfXScale.getText())) {
		setText(tfXScale, Formatter.format(Formatter.getFFormat(MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS), Double.parseDouble(tfYScale.getText())));
		Formatter.checkNumericFieldValue(tfXScale, MIN_SCALE, MAX_SCALE, prevYScale, MAX_SCALE_LENGTH, MAX_SCALE_DECIMALS);
	    }
	}
    }

    private void cbFormat_actionPerformed(ActionEvent e) {
	// Choosing EPS passes false to Draw.setEnabled for both scale panels and disables the
	// keep-ratio checkbox, and any other format passes true.
	boolean eps = (cbFormat.getSelectedItem() == SaveImage.Format.EPS);
	Draw.setEnabled(pnlXScale, !eps);
	Draw.setEnabled(pnlYScale, !eps);
	ckbKeepRatio.setEnabled(!eps);
    }
}
