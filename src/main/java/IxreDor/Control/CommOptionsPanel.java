/*
 * A Swing panel that edits a CommOptions object. guiInit builds the labelled rows, and setFields
 * copies an options object into the widgets and keeps a clone of it as the baseline. Each numeric
 * field keeps a prev... fallback value, taken from the field text when it gains focus and checked
 * again through Formatter.checkNumericFieldValue on Enter, on focus loss and in accept. accept
 * writes the widget values back into the same options object and compares it with the clone;
 * isChanged and the isChanged... methods then report what differs. setFields must run before
 * accept, reset or any isChanged... call, because those use options and prevOptions.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.PosIntegerField;

import Graph.Draw;

import IxreDor.Const;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CommOptionsPanel extends EventEnabledPanel {

  /**
   * All-nines string; its first n characters give the widest n-digit value for each field's
   * starting text. Every limit below must have at most 19 digits, or substring throws.
   */
  private static final String NINES                     = "9999999999999999999";
	private static final int    MAX_QUEUE_SIZE            = 1000;
	/**
	 * MAX_QUEUE_SIZE 1000 has 4 digits, so the field gets 4 columns and starts with the text
	 * "9999" until setFields replaces it.
	 */
	private static final int    MAX_QUEUE_SIZE_DIGITS_QTY = String.valueOf(MAX_QUEUE_SIZE).length();
	private static final String maxQueueSizeStrValue      = NINES.substring(0, MAX_QUEUE_SIZE_DIGITS_QTY);

	/**
	 * 1000000 has 7 digits, giving 7 columns and the starting text "9999999".
	 */
	private static final int    MAX_POST_QUEUE_WAIT            = 1000000;
	private static final int    MAX_POST_QUEUE_WAIT_DIGITS_QTY = String.valueOf(MAX_POST_QUEUE_WAIT).length();
	private static final String maxPostQueueWaitStrValue       = NINES.substring(0, MAX_POST_QUEUE_WAIT_DIGITS_QTY);

	/*  MonthToSeconds = 60 * 60 * 24 * 30 = 2592000 sec */
	private static final int    MAX_SEND_PM_INTERVAL            = 60 * 60 * 24 * 30;
	/**
	 * 60*60*24*30 = 2592000 has 7 digits, so the interval field also gets 7 columns and "9999999".
	 */
	private static final int    MAX_SEND_PM_INTERVAL_DIGITS_QTY = String.valueOf(MAX_SEND_PM_INTERVAL).length();
	private static final String maxSendPeriodicMessageIntervalStrValue = NINES.substring(0,  MAX_SEND_PM_INTERVAL_DIGITS_QTY);

	/**
	 * Unlike the other numeric fields, whose lower bound is 1, this timeout accepts 0; 99999 has 5
	 * digits, so its all-nines text "99999" equals the maximum exactly.
	 */
	private static final int MIN_UPLOAD_SST_TIMEOUT_MS            = 0;
	private static final int MAX_UPLOAD_SST_TIMEOUT_MS            = 99999;
	private static final int MAX_UPLOAD_SST_TIMEOUT_MS_DIGITS_QTY = String.valueOf(MAX_UPLOAD_SST_TIMEOUT_MS).length();
	private static final String maxUploadSSTTimeoutStrValue       = NINES.substring(0, MAX_UPLOAD_SST_TIMEOUT_MS_DIGITS_QTY);

	/**
	 * The object edited in place: accept writes into it and getOptions returns it, so callers see
	 * accepted values without a copy step.
	 */
	private CommOptions options;
	/**
	 * Clone taken in setFields before any edit; it is the baseline for changed and for every
	 * isChanged... method.
	 */
	private CommOptions prevOptions;
	/**
	 * Set false by setFields and recomputed only by accept, so edits that have not been accepted
	 * never show here.
	 */
	private boolean     changed;
	/**
	 * The prev... values are per-field fallbacks passed to Formatter.checkNumericFieldValue. These
	 * starting numbers apply only until a focus gain, Enter, focus loss or accept replaces them.
	 */
	private int         prevQueueSize                   = 10;
	private int         prevPostQueueWait               = 100;
	private int         prevSendPeriodicMessageInterval = 60;
	private int         prevUploadSSTTimeout_ms         = MIN_UPLOAD_SST_TIMEOUT_MS;

	private GridLayout gridLayout;

	private JPanel     pnlUseBasicParser = new JPanel();
	private JLabel     lblUseBasicParser = new JLabel();
	private JCheckBox  ckbUseBasicParser = new JCheckBox();

	private JPanel         pnlQueueSize      = new JPanel();
	private JLabel         lblQueueSize      = new JLabel();
	private PosIntegerField tfQueueSize      = new PosIntegerField();
	private JPanel         pnlPostQueueWait  = new JPanel();
	private JLabel         lblPostQueueWait  = new JLabel();
	private PosIntegerField tfPostQueueWait  = new PosIntegerField();

	private JPanel      pnlSendPeriodicMessage                 = new JPanel();
	private JLabel      lblSendPeriodicMessage                 = new JLabel();
	private JCheckBox   ckbSendPeriodicMessage                 = new JCheckBox();
	private JPanel      pnlSendPeriodicMessageInterval         = new JPanel();
	private JLabel      lblSendPeriodicMessageInterval         = new JLabel();
	private PosIntegerField tfSendPeriodicMessageInterval      = new PosIntegerField();

	private JPanel          pnlUploadSSTTimeout_ms             = new JPanel();
	private JLabel          lblUploadSSTTimeout_ms             = new JLabel();
	private PosIntegerField tfUploadSSTTimeout_ms              = new PosIntegerField();

	private JPanel     pnlUseLocalTime = new JPanel();
	private JLabel     lblUseLocalTime = new JLabel();
	private JCheckBox ckbUseLocalTime  = new JCheckBox();

	public CommOptionsPanel() {
		this(null);
	}

	public CommOptionsPanel(CommOptions options) {
		init(options);
	}

	/**
	 * Loads every widget from options. Each numeric text is checked right after it is set, but
	 * that result is not stored, so the prev... fallbacks stay as they were. The basic-parser and
	 * local-time boxes are always cleared rather than read from options.
	 */
	public void setFields(CommOptions options) {
		this.options  = options;
		// Cloned before any widget edit, so a later accept compares against exactly the values
		// loaded here.
		prevOptions = (CommOptions) options.clone();	  

		changed = false;
		ckbUseBasicParser.setSelected(false);

		setText(tfQueueSize, String.valueOf(options.getQueueSize()));
		Formatter.checkNumericFieldValue(tfQueueSize, 1, MAX_QUEUE_SIZE, prevQueueSize);

		setText(tfPostQueueWait, String.valueOf(options.getPostQueueWait()));
		Formatter.checkNumericFieldValue(tfPostQueueWait, 1, MAX_POST_QUEUE_WAIT, prevPostQueueWait);

		ckbSendPeriodicMessage.setSelected(options.getSendPeriodicMessageEnable());
		setText(tfSendPeriodicMessageInterval, String.valueOf(options.getSendPeriodicMessageInterval()));
		Formatter.checkNumericFieldValue(tfSendPeriodicMessageInterval, 1, MAX_SEND_PM_INTERVAL, prevSendPeriodicMessageInterval);

		setText(tfUploadSSTTimeout_ms, String.valueOf(options.getUploadSSTimeout_ms()));
		Formatter.checkNumericFieldValue(tfUploadSSTTimeout_ms, MIN_UPLOAD_SST_TIMEOUT_MS, MAX_UPLOAD_SST_TIMEOUT_MS, prevUploadSSTTimeout_ms);

		ckbUseLocalTime.setSelected(false);

		// setEnablings runs second, so for the interval row the development-interface flag, not
		// the checkbox, decides the final enabled state here.
		setSendPeriodicMessageEnablings();
		setEnablings();
	}

	/**
	 * guiInit must come first so the widgets exist. With null options the fields keep their
	 * all-nines starting text until setFields is called.
	 */
	private void init(CommOptions options) {
		guiInit();

		if (options != null) setFields(options);

		requestFocus();
	}

	private void guiInit() {

		// The basic-parser row is disabled so the user cannot toggle it; setFields clears it and
		// accept stores it as it is.
		lblUseBasicParser.setEnabled(false);
		ckbUseBasicParser.setEnabled(false);
		lblUseBasicParser.setText("Use Basic Parser ");
		lblUseBasicParser.setLabelFor(ckbUseBasicParser);
		ckbUseBasicParser.setSelected(false);
		ckbUseBasicParser.addFocusListener(
				new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						common_focusGained(e);
					}
					@Override
					public void focusLost(FocusEvent e) {
						common_focusLost(e);
					}
				});
		pnlUseBasicParser.setToolTipText("Check if you want to use Basic Parser");
		pnlUseBasicParser.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlUseBasicParser.add(lblUseBasicParser);
		pnlUseBasicParser.add(ckbUseBasicParser);

		lblQueueSize.setText("Queue size ");
		lblQueueSize.setLabelFor(tfQueueSize);
		// The starting text has as many characters as the column count, so the field is sized for
		// its widest allowed value.
		tfQueueSize.setText(maxQueueSizeStrValue);
		tfQueueSize.setColumns(MAX_QUEUE_SIZE_DIGITS_QTY);
		tfQueueSize.setHorizontalAlignment(SwingConstants.RIGHT);
		tfQueueSize.setToolTipText("Queue size for Parser/Framer, has effect after reconnecting");
		// Focus gain records the current text as the fallback, and focus loss checks the text
		// against 1..MAX_QUEUE_SIZE using that fallback.
		tfQueueSize.addFocusListener(
				new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						tfQueueSize_focusGained(e);
					}
					@Override
					public void focusLost(FocusEvent e) {
						tfQueueSize_focusLost(e);
					}
				});
		// Enter checks the value, then forwards the event through common_actionPerformed.
		tfQueueSize.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						tfQueueSize_actionPerformed(e);
					}
				});
		pnlQueueSize.setToolTipText("Queue size for Parser/Framer, has effect after reconnecting");
		pnlQueueSize.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlQueueSize.add(lblQueueSize);
		pnlQueueSize.add(tfQueueSize);

		lblPostQueueWait.setText("Post Queue Wait (in ms) ");
		lblPostQueueWait.setLabelFor(tfPostQueueWait);
		tfPostQueueWait.setText(maxPostQueueWaitStrValue);
		tfPostQueueWait.setColumns(MAX_POST_QUEUE_WAIT_DIGITS_QTY);
		tfPostQueueWait.setHorizontalAlignment(SwingConstants.RIGHT);
		tfPostQueueWait.setToolTipText("Slice wait period on post operation for Parser/Framer, has effect after reconnecting");
		tfPostQueueWait.addFocusListener(
				new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						tfPostQueueWait_focusGained(e);
					}
					@Override
					public void focusLost(FocusEvent e) {
						tfPostQueueWait_focusLost(e);
					}
				});
		tfPostQueueWait.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						tfPostQueueWait_actionPerformed(e);
					}
				});
		pnlPostQueueWait.setToolTipText("Enter post queue wait in millisec");
		pnlPostQueueWait.setToolTipText("Slice wait period on post operation for Parser/Framer, has effect after reconnecting");
		// This row is right-aligned, unlike the left-aligned rows around it.
		pnlPostQueueWait.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlPostQueueWait.add(lblPostQueueWait, null);
		pnlPostQueueWait.add(tfPostQueueWait, null);

		lblSendPeriodicMessage.setText("Send Periodic Message ");
		lblSendPeriodicMessage.setLabelFor(ckbSendPeriodicMessage);
		ckbSendPeriodicMessage.setSelected(false);
		ckbSendPeriodicMessage.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						ckbSendPeriodicMessage_actionPerformed(e);
					}
				});
		ckbSendPeriodicMessage.addFocusListener(
				new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						common_focusGained(e);
					}
					@Override
					public void focusLost(FocusEvent e) {
						common_focusLost(e);
					}
				});
		pnlSendPeriodicMessage.setToolTipText("Check if you want to send Periodic Message");
		pnlSendPeriodicMessage.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlSendPeriodicMessage.add(lblSendPeriodicMessage, null);
		pnlSendPeriodicMessage.add(ckbSendPeriodicMessage, null);

		lblSendPeriodicMessageInterval.setText("Set interval, in sec ");
		lblSendPeriodicMessageInterval.setLabelFor(tfSendPeriodicMessageInterval);
		tfSendPeriodicMessageInterval.setText(maxSendPeriodicMessageIntervalStrValue);
		tfSendPeriodicMessageInterval.setColumns(MAX_SEND_PM_INTERVAL_DIGITS_QTY);
		tfSendPeriodicMessageInterval.setHorizontalAlignment(SwingConstants.RIGHT);
		tfSendPeriodicMessageInterval.setToolTipText("Number of seconds between successive Periodic Messages");
		tfSendPeriodicMessageInterval.addFocusListener(
				new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						tfSendPeriodicMessageInterval_focusGained(e);
					}
					@Override
					public void focusLost(FocusEvent e) {
						tfSendPeriodicMessageInterval_focusLost(e);
					}
				});
		tfSendPeriodicMessageInterval.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						tfSendPeriodicMessageInterval_actionPerformed(e);
					}
				});
		pnlSendPeriodicMessageInterval.setToolTipText("Number of seconds between successive Periodic Messages");
		pnlSendPeriodicMessageInterval.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlSendPeriodicMessageInterval.add(lblSendPeriodicMessageInterval);
		pnlSendPeriodicMessageInterval.add(tfSendPeriodicMessageInterval);

		// The wording of both the tooltip and the label depends on Const.getBulkSSTUploadPossible,
		// so it is fixed when the panel is built.
		String str = "Timeout, in ms, between two successive " + (Const.getBulkSSTUploadPossible() ? "bulk" : "individual") +
				" SST-uploads in command 'Upload All SSTs'";
		lblUploadSSTTimeout_ms.setText((Const.getBulkSSTUploadPossible() ? "'Bulk Upload " : "'Upload ") + "SSTs' timeout, ms ");
		lblUploadSSTTimeout_ms.setLabelFor(tfUploadSSTTimeout_ms);
		tfUploadSSTTimeout_ms.setText(maxUploadSSTTimeoutStrValue);
		tfUploadSSTTimeout_ms.setColumns(MAX_UPLOAD_SST_TIMEOUT_MS_DIGITS_QTY);
		tfUploadSSTTimeout_ms.setHorizontalAlignment(SwingConstants.RIGHT);
		tfUploadSSTTimeout_ms.setToolTipText(str);
		tfUploadSSTTimeout_ms.addFocusListener(
				new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						tfUploadSSTTimeout_ms_focusGained(e);
					}
					@Override
					public void focusLost(FocusEvent e) {
						tfUploadSSTTimeout_ms_focusLost(e);
					}
				});
		tfUploadSSTTimeout_ms.addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						tfUploadSSTTimeout_ms_actionPerformed(e);
					}
				});
		pnlUploadSSTTimeout_ms.setToolTipText(str);
		pnlUploadSSTTimeout_ms.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlUploadSSTTimeout_ms.add(lblUploadSSTTimeout_ms);
		pnlUploadSSTTimeout_ms.add(tfUploadSSTTimeout_ms);

		lblUseLocalTime.setEnabled(false);
		ckbUseLocalTime.setEnabled(false);
		lblUseLocalTime.setText("Use Local Time ");
		lblUseLocalTime.setLabelFor(ckbUseLocalTime);
		ckbUseLocalTime.setSelected(false);
		ckbUseLocalTime.addFocusListener(
				new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {
						common_focusGained(e);
					}
					@Override
					public void focusLost(FocusEvent e) {
						common_focusLost(e);
					}
				});
		pnlUseLocalTime.setToolTipText("Check if you want to use 'Local Time' instead of 'Universal Time'");
		pnlUseLocalTime.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlUseLocalTime.add(lblUseLocalTime);
		pnlUseLocalTime.add(ckbUseLocalTime);

		// The grid has room for each visible panel: 3x2 holds the five panels when the timeout row
		// is shown, and 2x2 holds four without it. Cells fill row by row: queue size | periodic
		// message, post wait | interval, then timeout.
		if (Const.getUploadSSTTimeoutPossible()) {
			pnlUploadSSTTimeout_ms.setVisible(true);

			gridLayout = new GridLayout(3, 2);
		} else {
			pnlUploadSSTTimeout_ms.setVisible(false);

			gridLayout = new GridLayout(2, 2);
		}
		setLayout(gridLayout);
		add(pnlQueueSize);
		add(pnlSendPeriodicMessage);
		add(pnlPostQueueWait);
		add(pnlSendPeriodicMessageInterval);
		if (Const.getUploadSSTTimeoutPossible()) {
			add(pnlUploadSSTTimeout_ms);
		}
		// At construction the checkbox is unchecked, so the interval row is first disabled, after
		// which setEnablings applies the development-interface flag.
		setSendPeriodicMessageEnablings();
		setEnablings();
	}
	/**
	 * The interval row is enabled only while the periodic-message box is checked; Draw.setEnabled
	 * gets the panel and that state.
	 */
	private void setSendPeriodicMessageEnablings() {
		Draw.setEnabled(pnlSendPeriodicMessageInterval, ckbSendPeriodicMessage.isSelected());
	}

	/**
	 * Each field value is checked against its limits, falling back to the prev... value, before it
	 * is stored.
	 */
	public void accept() {
		// Each numeric result is stored both as the new fallback and in options, so a later focus
		// loss or Enter falls back to the accepted value.
		options.setBasicParserEnable(ckbUseBasicParser.isSelected());
		prevQueueSize = Formatter.checkNumericFieldValue(tfQueueSize, 1, MAX_QUEUE_SIZE, prevQueueSize);
		options.setQueueSize(prevQueueSize);
		prevPostQueueWait = Formatter.checkNumericFieldValue(tfPostQueueWait, 1, MAX_POST_QUEUE_WAIT, prevPostQueueWait);
		options.setPostQueueWait(prevPostQueueWait);
		options.setSendPeriodicMessageEnable(ckbSendPeriodicMessage.isSelected());
		prevSendPeriodicMessageInterval = Formatter.checkNumericFieldValue(tfSendPeriodicMessageInterval, 1, MAX_SEND_PM_INTERVAL, prevSendPeriodicMessageInterval);
		options.setSendPeriodicMessageInterval(prevSendPeriodicMessageInterval);
		// setUploadSSTTimeout updates prevUploadSSTTimeout_ms, which the next line then stores;
		// the two calls must stay in this order.
		setUploadSSTTimeout();
		options.setUploadSSTimeout_ms(prevUploadSSTTimeout_ms);
		options.setUseLocalTimeEnable(ckbUseLocalTime.isSelected());
		// changed depends on CommOptions.equals comparing the edited object with the clone taken
		// in setFields.
		changed = !options.equals(prevOptions);
	}

	/**
	 * options already holds any accepted values, so this discards only edits made since the last
	 * accept. It also takes a fresh clone and clears changed, so the isChanged... methods then
	 * compare against the reset state.
	 */
	public void reset() {
		setFields(options);
	}

	public boolean isChanged() {
		return changed;
	}

	public CommOptions getOptions() {
		return options;
	}

	public boolean isChangedUseBasicParser() {
		// XOR is true only when the two booleans differ, e.g. true ^ false.
		return options.getBasicParserEnable() ^ prevOptions.getBasicParserEnable();
	}

	public boolean isChangedQueueSize() {
		if (options.getQueueSize() != prevOptions.getQueueSize()) return true;
		return false;
	}

	public boolean isChangedPostQueueWait() {
		if (options.getPostQueueWait() != prevOptions.getPostQueueWait()) return true;
		return false;
	}

	public boolean isChangedSendPeriodicMessage() {
		return options.getSendPeriodicMessageEnable() ^ prevOptions.getSendPeriodicMessageEnable();
	}

	public boolean isChangedSendPeriodicMessageInterval() {
		if (options.getSendPeriodicMessageInterval() != prevOptions.getSendPeriodicMessageInterval())
			return true;
		return false;
	}

	public boolean isChangedUploadSSTTimeout_ms() {
		if (options.getUploadSSTimeout_ms() != prevOptions.getUploadSSTimeout_ms())
			return true;
		return false;
	}

	public boolean isChangedUseLocalTime() {
		return options.getUseLocalTimeEnable() ^ prevOptions.getUseLocalTimeEnable();
	}

	/**
	 * Focus goes to the basic-parser checkbox rather than to the panel itself.
	 */
	@Override
	public void requestFocus() {
		ckbUseBasicParser.requestFocus();
	}

	/**
	 * On an enabled field, putting the caret at the end and then moving it to 0 selects the whole
	 * text, so typing replaces it. A disabled field only gets the text.
	 */
	private void setText(JTextField tf, String text) {
		tf.setText(text);

		if (tf.isEnabled()) {
			tf.setCaretPosition(text.length());
			tf.moveCaretPosition(0);
		}
	}

	/**
	 * Numeric fields reach the inherited generateExternal_actionPerformed through this method
	 * after their own check on Enter.
	 */
	private void common_actionPerformed(ActionEvent e) {
		generateExternal_actionPerformed(e);
	}

	/**
	 * Calls the inherited runFocusMonitor before marking the panel focused; focus loss only clears
	 * the flag.
	 */
	private void common_focusGained(FocusEvent e) {
		runFocusMonitor();
		isFocused = true;
	}

	private void common_focusLost(FocusEvent e) {
		isFocused = false;
	}

	/**
	 * Toggling the checkbox updates only the interval row's enabled state; setEnablings is not run
	 * again.
	 */
	private void ckbSendPeriodicMessage_actionPerformed(ActionEvent e) {
		setSendPeriodicMessageEnablings();
	}

	private void tfQueueSize_actionPerformed(ActionEvent e) {
		prevQueueSize = Formatter.checkNumericFieldValue(tfQueueSize, 1, MAX_QUEUE_SIZE, prevQueueSize);
		common_actionPerformed(e);
	}

	/**
	 * Integer.parseInt throws NumberFormatException on text that is not an integer after trimming,
	 * so this relies on the field holding digits when focus arrives.
	 */
	private void tfQueueSize_focusGained(FocusEvent e) {
		prevQueueSize = Integer.parseInt(tfQueueSize.getText().trim());
		common_focusGained(e);
	}

	/**
	 * Text outside 1..1000, e.g. 5000, falls back to the value captured at focus gain; either way
	 * the result becomes the new fallback.
	 */
	private void tfQueueSize_focusLost(FocusEvent e) {
		prevQueueSize = Formatter.checkNumericFieldValue(tfQueueSize, 1, MAX_QUEUE_SIZE, prevQueueSize);
		common_focusLost(e);
	}

	private void tfPostQueueWait_actionPerformed(ActionEvent e) {
		prevPostQueueWait = Formatter.checkNumericFieldValue(tfPostQueueWait, 1, MAX_POST_QUEUE_WAIT, prevPostQueueWait);
		common_actionPerformed(e);
	}

	/**
	 * Captures the current wait as the fallback that a later out-of-range entry reverts to.
	 */
	private void tfPostQueueWait_focusGained(FocusEvent e) {
		prevPostQueueWait = Integer.parseInt(tfPostQueueWait.getText().trim());
		common_focusGained(e);
	}

	/**
	 * Checks the text against 1..MAX_POST_QUEUE_WAIT before the panel is marked unfocused.
	 */
	private void tfPostQueueWait_focusLost(FocusEvent e) {
		prevPostQueueWait = Formatter.checkNumericFieldValue(tfPostQueueWait, 1, MAX_POST_QUEUE_WAIT, prevPostQueueWait);
		common_focusLost(e);
	}

	private void tfSendPeriodicMessageInterval_actionPerformed(ActionEvent e) {
		prevSendPeriodicMessageInterval = Formatter.checkNumericFieldValue(tfSendPeriodicMessageInterval, 1, MAX_SEND_PM_INTERVAL, prevSendPeriodicMessageInterval);
		common_actionPerformed(e);
	}

	/**
	 * Same capture as the other numeric fields; the interval is in seconds, bounded by
	 * MAX_SEND_PM_INTERVAL.
	 */
	private void tfSendPeriodicMessageInterval_focusGained(FocusEvent e) {
		prevSendPeriodicMessageInterval = Integer.parseInt(tfSendPeriodicMessageInterval.getText().trim());
		common_focusGained(e);
	}

	/**
	 * A value above 2592000, e.g. 3000000, falls back to the interval captured at focus gain.
	 */
	private void tfSendPeriodicMessageInterval_focusLost(FocusEvent e) {
		prevSendPeriodicMessageInterval = Formatter.checkNumericFieldValue(tfSendPeriodicMessageInterval, 1, MAX_SEND_PM_INTERVAL, prevSendPeriodicMessageInterval);
		common_focusLost(e);
	}

	/**
	 * Shares the range check with focus loss and accept through setUploadSSTTimeout.
	 */
	private void tfUploadSSTTimeout_ms_actionPerformed(ActionEvent e) {
		setUploadSSTTimeout();
		common_actionPerformed(e);
	}

	private void tfUploadSSTTimeout_ms_focusGained(FocusEvent e) {
		prevUploadSSTTimeout_ms = Integer.parseInt(tfUploadSSTTimeout_ms.getText().trim());
		common_focusGained(e);
	}

	private void tfUploadSSTTimeout_ms_focusLost(FocusEvent e) {
		setUploadSSTTimeout();
		common_focusLost(e);
	}

	/**
	 * Range 0..99999 ms. The returned value replaces the fallback, so each caller only needs to
	 * read prevUploadSSTTimeout_ms afterwards.
	 */
	private void setUploadSSTTimeout () {
		prevUploadSSTTimeout_ms = Formatter.checkNumericFieldValue(tfUploadSSTTimeout_ms, MIN_UPLOAD_SST_TIMEOUT_MS, MAX_UPLOAD_SST_TIMEOUT_MS, prevUploadSSTTimeout_ms);
	}

	/**
	 * Enables or disables four rows together from the client development-interface flag. The
	 * timeout row is not touched here, so it stays enabled whenever it is shown.
	 */
	private void setEnablings() {
		boolean developmentInterface = Const.getCP().getClnCP().getDevelopmentInterfaceEnabled();
		Draw.setEnabled(pnlQueueSize, developmentInterface);    
		Draw.setEnabled(pnlSendPeriodicMessage, developmentInterface);  
		Draw.setEnabled(pnlPostQueueWait, developmentInterface);      
		Draw.setEnabled(pnlSendPeriodicMessageInterval, developmentInterface);
	}
}
