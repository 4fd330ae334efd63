/*
 * Edits CacheOptions.maxSize_Gb through one positive-integer text field. setFields binds an
 * options object, keeps a clone as a snapshot for change detection, and fills the field. accept
 * checks the field against 1..99999 and writes the result into the bound object, and reset refills
 * the field from it. prevMaxSize_Gb is passed to each checkNumericFieldValue call and replaced by
 * its result. Focus changes and Enter on the field also update it, and Enter is forwarded as the
 * panel's own action event.
 */
package IxreDor.Control;

import General.EventEnabledPanel;
import General.PosIntegerField;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CacheOptionsPanel extends EventEnabledPanel {

    /**
     * Upper limit for the field; its five digits also set the field width to 5 columns.
     */
    private static final int MAX_MAX_SIZE_GB =  99999;

    private CacheOptions options;
    /**
     * Snapshot cloned in setFields; accept and isChangedMaxSize compare options against it.
     */
    private CacheOptions prevOptions;
    private boolean changed;

    /**
     * Last checked field value; it starts at 10, the same as the CacheOptions default.
     */
    private int prevMaxSize_Gb = 10;

    private GridLayout gridLayout = new GridLayout(0, 1);
    private JPanel pnlMaxSize_Gb = new JPanel();
    private JLabel lblMaxSize_Gb = new JLabel();
    private PosIntegerField tfMaxSize_Gb = new PosIntegerField();


    public CacheOptionsPanel() {
        this(null);
    }

    public CacheOptionsPanel(CacheOptions option) {
        init(option);
    }

    /**
     * The clone is taken before any accept, because accept changes option in place. Once filled,
     * the field is checked against 1..99999, but the returned value is not stored here.
     */
    public void setFields(CacheOptions option) {
        this.options = option;
        prevOptions = (CacheOptions)option.clone();
        changed = false;

        setText(tfMaxSize_Gb, "" + option.getMaxSize_Gb());
        Formatter.checkNumericFieldValue(tfMaxSize_Gb, 1, MAX_MAX_SIZE_GB, prevMaxSize_Gb);
    }

    private void init(CacheOptions option) {
        guiInit();
        if(option != null) setFields(option);
        requestFocus();
    }

    private void guiInit() {
        lblMaxSize_Gb.setText("Max Chache Size, Gb ");
        lblMaxSize_Gb.setLabelFor(tfMaxSize_Gb);
        // The field shows the maximum until setFields replaces the text.
        tfMaxSize_Gb.setText(""+MAX_MAX_SIZE_GB);
        tfMaxSize_Gb.setColumns((""+MAX_MAX_SIZE_GB).length());
        tfMaxSize_Gb.setHorizontalAlignment(SwingConstants.RIGHT);
        tfMaxSize_Gb.setToolTipText("Maximum size of disk cache, in gigabytes");
        tfMaxSize_Gb.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) { tfMaxSize_focusGained(e); }
            public void focusLost(FocusEvent e) { tfMaxSize_focusLost(e); }
        });
        tfMaxSize_Gb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { tfMaxSize_actionPerformed(e); }
        });

        pnlMaxSize_Gb.setToolTipText("Queue size for Parser/Framer, has effect after reconnecting");
        pnlMaxSize_Gb.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnlMaxSize_Gb.add(lblMaxSize_Gb);
        pnlMaxSize_Gb.add(tfMaxSize_Gb);

        setLayout(gridLayout);
        add(pnlMaxSize_Gb);
    }

    public void accept() {
        // Needs setFields to have been called first. The field value is checked against the
        // limits before it is stored.
        prevMaxSize_Gb = Formatter.checkNumericFieldValue(tfMaxSize_Gb, 1, MAX_MAX_SIZE_GB, prevMaxSize_Gb);
        options.setMaxSize_Gb(prevMaxSize_Gb);
        // changed is measured against the setFields snapshot, not the previous accept. Example:
        // with a snapshot of 10, accepting 20 gives true, and accepting 10 afterwards gives false
        // again.
        changed = !options.equals(prevOptions);
    }

    /**
     * Rebinds the same object, which also retakes the snapshot and clears changed. After an
     * accept, the field therefore shows the accepted value, not the value first given.
     */
    public void reset() {
        setFields(options);
    }

    public boolean isChanged() {
        return changed;
    }

    public CacheOptions getOptions() {
        return options;
    }

    /**
     * Covers every accept since the last setFields or reset, because the snapshot is only retaken
     * there.
     */
    public boolean isChangedMaxSize() {
        if(options.getMaxSize_Gb() != prevOptions.getMaxSize_Gb()) return true;
        return false;
    }

    // sets the text and, if the field is enabled, selects all of it
    private void setText(JTextField textField, String text) {
        textField.setText(text);
        if(textField.isEnabled()) {
            textField.setCaretPosition(text.length());
            textField.moveCaretPosition(0);
        }
    }

    ///////////////////////////////////
    ///
    ///  event handlers
    ///
    ///////////////////////////////////

    private void common_actionPerformed(ActionEvent e) {
        // Passes the event to EventEnabledPanel.generateExternal_actionPerformed;
        // CacheOptionsDialog registers its listener through addActionListener.
        generateExternal_actionPerformed(e);
    }

    private void common_focusGained(FocusEvent e) {
        runFocusMonitor();
        isFocused = true;
    }

    private void common_focusLost(FocusEvent e) {
        isFocused = false;
    }

    private void tfMaxSize_actionPerformed(ActionEvent e) {
        prevMaxSize_Gb = Formatter.checkNumericFieldValue(tfMaxSize_Gb, 1, MAX_MAX_SIZE_GB, prevMaxSize_Gb);
        common_actionPerformed(e);
    }

    private void tfMaxSize_focusGained(FocusEvent e) {
        // The text is read without checking; Integer.parseInt throws NumberFormatException if the
        // field is empty or not a number when focus arrives.
        prevMaxSize_Gb = Integer.parseInt(tfMaxSize_Gb.getText().trim());
        common_focusGained(e);
    }

    private void tfMaxSize_focusLost(FocusEvent e) {
        // Leaving the field checks it and keeps the result, but the options object is untouched
        // until accept.
        prevMaxSize_Gb = Formatter.checkNumericFieldValue(tfMaxSize_Gb, 1, MAX_MAX_SIZE_GB, prevMaxSize_Gb);
        common_focusLost(e);
    }

}
