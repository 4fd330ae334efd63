/*
 * Edits a RequestOptions object through a request-order combo box, a consolidation checkbox with a
 * maximum-group-size field, and a one-station checkbox with a station code field. setFields copies
 * an options object into the widgets and keeps a clone as a snapshot. accept writes the widgets
 * back into that same object and marks it changed when it no longer equals the snapshot, and reset
 * reloads the widgets from the object. Each checkbox enables its text field, and the group-size
 * field is checked against 1 to MAX_GROUP_SIZE_OF_REQUESTS on Enter and on focus loss, with the
 * last checked value as the fallback.
 */
package PeltaTo;

import General.EventEnabledPanel;
import General.PosIntegerField;
import General.Util;

import PeltaTo.constants.OrderRequests;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Request options for PeltaTo application.
 *
 */
public class RequestOptionsPanel extends EventEnabledPanel {
  
  /**
   * Upper bound for the group-size check; the lower bound is 1.
   */
  private static final int          MAX_GROUP_SIZE_OF_REQUESTS  =  1000;

  /**
   * The caller's object, which accept modifies in place rather than replacing.
   */
  private RequestOptions            options;
  /**
   * Clone taken in setFields, so it still holds the loaded values after accept has edited options.
   */
  private RequestOptions            prevOptions;
  private boolean                   changed;
  /**
   * Fallback handed to the group-size check: captured when the field gains focus and replaced with
   * whatever each check returns.
   */
  private int                       prevMaxGroupSizeOfRequests;

  private GridLayout                gridLayout;
  private JPanel                    pnlOrderRequests                = new JPanel();
  private JLabel                    lblOrderRequests                = new JLabel();
  private JComboBox<String>         cbOrderRequests                 = new JComboBox<String>();
  private JPanel                    pnlSelectOneStationForRequests  = new JPanel();
  private JCheckBox                 ckbSelectOneStationForRequests  = new JCheckBox();
  private JTextField                tfUrsiCodeForRequests           = new JTextField();
  private JPanel                    pnlConsolidateRequests          = new JPanel();
  private JCheckBox                 ckbConsolidateRequests          = new JCheckBox();
  private JLabel                    lblMaxGroupSizeOfRequests       = new JLabel();
  private PosIntegerField           tfMaxGroupSizeOfRequests        = new PosIntegerField();

  public RequestOptionsPanel() {
    this(null);
  }

  /**
   * With a null argument the widgets keep their defaults until setFields is called.
   */
  public RequestOptionsPanel(RequestOptions options) {
    init(options);
  }
  
  public void setFields(RequestOptions options) {
    this.options = options;
    prevOptions = (RequestOptions)options.clone();
    changed = false;
    // The combo box holds enum constant names, so selection goes by name() here and back through
    // OrderRequests.get in accept.
    cbOrderRequests.setSelectedItem(options.getOrderRequests().name());
    ckbSelectOneStationForRequests.setSelected(options.isSelectOneStationForRequests());
    tfUrsiCodeForRequests.setText(options.getUrsiCodeForRequests());
    ckbConsolidateRequests.setSelected(options.isConsolidateRequests());
    tfMaxGroupSizeOfRequests.setText(options.getMaxGroupSizeOfRequests() + "");
    // setSelected on a checkbox does not fire its ActionListener, so the dependent fields are
    // enabled or disabled explicitly here.
    setEnablings();
  }

  private void init(RequestOptions options) {
    guiInit();
    if (options != null)
      setFields(options);
    requestFocus();
  }
  
  private void guiInit() {
    String tip = "<html>default is order by <b>TIME</b> but often <b>order by STATION</b> is more suitable<br>" +
        "Additionaly, <b>order by STATION</b> works faster with <i>consolidation</i> mode</html>";
    lblOrderRequests.setText("Order requests by ");
    lblOrderRequests.setToolTipText(tip);
    cbOrderRequests.setToolTipText(tip);
    // Filled with OrderRequests names, matching the name-based lookups in setFields and accept.
    Util.initComboBox(cbOrderRequests, OrderRequests.getNames());
    pnlOrderRequests.add(lblOrderRequests);
    pnlOrderRequests.add(cbOrderRequests);
    
    tip = "<html>default is <b>ON</b> which makes your work more ergomical</html>";
    lblMaxGroupSizeOfRequests.setText("requests");
    tfMaxGroupSizeOfRequests.setToolTipText(tip);
    ckbConsolidateRequests.setToolTipText(tip);
    ckbConsolidateRequests.setText("Consolidate requests into groups of no more than ");
    tfMaxGroupSizeOfRequests.setToolTipText("<html>value around 50 is probably reasonable enough<br>but you can adjust</html>");
    tfMaxGroupSizeOfRequests.setColumns(3);
    // Toggling consolidation enables or disables the group-size field.
    ckbConsolidateRequests.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        tfMaxGroupSizeOfRequests.setEnabled(ckbConsolidateRequests.isSelected());
      }
    });
    tfMaxGroupSizeOfRequests.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        tfMaxGroupSizeOfRequests_focusGained(e);
      }
      public void focusLost(FocusEvent e) {
        tfMaxGroupSizeOfRequests_focusLost(e);
      }
    });
    tfMaxGroupSizeOfRequests.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        tfMaxGroupSizeOfRequests_actionPerformed(e);
      }
    });
    // Starts disabled, because the checkbox is not yet selected.
    tfMaxGroupSizeOfRequests.setEnabled(ckbConsolidateRequests.isSelected());
    pnlConsolidateRequests.add(ckbConsolidateRequests);
    pnlConsolidateRequests.add(tfMaxGroupSizeOfRequests);
    pnlConsolidateRequests.add(lblMaxGroupSizeOfRequests);
    
    ckbSelectOneStationForRequests.setText("Select one station for requests");
    ckbSelectOneStationForRequests.setToolTipText("sometimes you need to finish some of stations first");
    tfUrsiCodeForRequests.setColumns(5);
    tfUrsiCodeForRequests.setToolTipText("type URSI code of station you want to concentrate on");
    pnlSelectOneStationForRequests.add(ckbSelectOneStationForRequests);
    pnlSelectOneStationForRequests.add(tfUrsiCodeForRequests);
    ckbSelectOneStationForRequests.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        tfUrsiCodeForRequests.setEnabled(ckbSelectOneStationForRequests.isSelected());
      }
    });
    tfUrsiCodeForRequests.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        common_focusGained(e);
      }
      public void focusLost(FocusEvent e) {
        common_focusLost(e);
      }
    });
    tfUrsiCodeForRequests.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        common_actionPerformed(e);
      }
    });
    tfUrsiCodeForRequests.setEnabled(ckbSelectOneStationForRequests.isSelected());
    
    // Zero rows with one column stacks the three sub-panels vertically, one per row.
    gridLayout = new GridLayout(0, 1);
    setLayout(gridLayout);
    add(pnlOrderRequests);
    add(pnlConsolidateRequests);
    add(pnlSelectOneStationForRequests);
    setEnablings();
  }
  
  public void accept() {
    options.setOrderRequests(OrderRequests.get((String)cbOrderRequests.getSelectedItem()));
    options.setConsolidateRequests(ckbConsolidateRequests.isSelected());
    // The group-size text must parse as an int here, or parseInt throws NumberFormatException.
    options.setMaxGroupSizeOfRequests(Integer.parseInt(tfMaxGroupSizeOfRequests.getText()));
    options.setSelectOneStationForRequests(ckbSelectOneStationForRequests.isSelected());
    // The station code is stored with surrounding whitespace removed.
    options.setUrsiCodeForRequests(tfUrsiCodeForRequests.getText().trim());
    // Compared after the write, so reopening and accepting without edits gives false.
    changed = !options.equals(prevOptions);
  }

  public void reset() {
    // Reloads from options, which still holds the pre-edit values when accept has not run; it also
    // takes a fresh snapshot and clears changed.
    setFields(options);
  }
  
  public boolean isChanged() {
    return changed;
  }
  
  public RequestOptions getOptions() {
    return options;
  }
  
  public void requestFocus() {
    cbOrderRequests.requestFocus();
  }
  
  private void common_actionPerformed(ActionEvent e) {
    // Passes the event to the inherited generateExternal_actionPerformed, which the dialog reaches
    // through the action listener it adds to this panel.
    generateExternal_actionPerformed(e);
  }

  private void common_focusGained(FocusEvent e) {
    // Starts the inherited focus monitor before marking the panel focused.
    runFocusMonitor();
    isFocused = true;
  }

  private void common_focusLost(FocusEvent e) {
    isFocused = false;
  }

  private void tfMaxGroupSizeOfRequests_actionPerformed(ActionEvent e) {
    // Enter validates the value before the event is forwarded, so the forwarded action sees the
    // checked value.
    prevMaxGroupSizeOfRequests = Formatter.checkNumericFieldValue(tfMaxGroupSizeOfRequests, 1, MAX_GROUP_SIZE_OF_REQUESTS, prevMaxGroupSizeOfRequests);
    common_actionPerformed(e);
  }

  private void tfMaxGroupSizeOfRequests_focusGained(FocusEvent e) {
    // Records the value present on entry as the fallback; the text must parse as an int or
    // parseInt throws NumberFormatException.
    prevMaxGroupSizeOfRequests = Integer.parseInt(tfMaxGroupSizeOfRequests.getText().trim());
    common_focusGained(e);
  }

  private void tfMaxGroupSizeOfRequests_focusLost(FocusEvent e) {
    // Checks the range 1 to 1000 when focus leaves; for example, after entering the field showing
    // 50, the check receives 50 as the value to fall back on.
    prevMaxGroupSizeOfRequests = Formatter.checkNumericFieldValue(tfMaxGroupSizeOfRequests, 1, MAX_GROUP_SIZE_OF_REQUESTS, prevMaxGroupSizeOfRequests);
    common_focusLost(e);
  }

  private void setEnablings() {
    // Each text field is enabled only while its checkbox is selected.
    tfMaxGroupSizeOfRequests.setEnabled(ckbConsolidateRequests.isSelected());
    tfUrsiCodeForRequests.setEnabled(ckbSelectOneStationForRequests.isSelected());
  }

}
