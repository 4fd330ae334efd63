package General;

import Graph.Draw;
import Graph.UIDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Represents panel with start and end date which
 * can be set by user and be obtained as TimeScale.
 * DatePanel is used to represent each date value.
 *
 */
public class DateRangePanel extends JPanel implements FocusMonitoredObject {
    /**
     * Value used to set horizontal layout.
     */
    public static final int HORIZONTAL_LAYOUT = 0;
    /**
     * Value used to set vertical layout.
     */
    public static final int VERTICAL_LAYOUT = 1;

    // Title border of the panel
    private static final Border TITLE_BORDER = BorderFactory.createTitledBorder(
        " Time Interval, UT ");

    private String txtFrom = "from";
    private String txtTo = "to";
    private int layout = HORIZONTAL_LAYOUT;
    private boolean useLabels = true;
    private boolean useHours;

    private FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER, 0, 0);
    private JLabel lblFrom = new JLabel();
    private JLabel lblTo = new JLabel();

    private DatePanel pnlStart;
    private DatePanel pnlEnd;

    private BorderLayout borderLayout =
	new BorderLayout(0, 0);
    private FlowLayout flowLayoutUpper = new FlowLayout(
	FlowLayout.LEFT, 0, 0);
    private FlowLayout flowLayoutBottom = new FlowLayout(
	FlowLayout.LEFT, 0, 0);
    private JPanel pnlUpper = new JPanel(flowLayoutUpper);
    private JPanel pnlBottom = new JPanel(flowLayoutBottom);

    private ActionEvent actionEvent = null;
    private FocusEvent focusEvent = null;
    private boolean isFocused = false;
    private FocusMonitor focusMonitor = null;

    /**
     * Creates DateRangePanel on the basis of current time.
     * Start time is moved to the beginning of year.
     */
    public DateRangePanel() {
	this(new TimeScale().startOfYear());
    }
    
    /**
     * Creates DateRangePanel on the basis of current time.
     * by default, only show date and not time.
     * @param start date for left edge 
     */
    public DateRangePanel(TimeScale start) {
    	this(start, new TimeScale());
    }

    /**
     * Creates DateRangePanel with specified left and
     * right edges. By default, only show date and not time.
     * @param start edge
     * @param end edge
     */
    public DateRangePanel(TimeScale start, TimeScale end) {
    	this(start, end, false);
    }

    /**
     * Creates DateRangePanel with specified left and
     * right edges specified if time should be entered.
     * @param start edge
     * @param end edge
     * @param useHours use hours in DatePanel?
     */
    public DateRangePanel(TimeScale start, TimeScale end, boolean useHours) {
    	this(start, end, useHours, false);
    }
    
    /**
     * Creates DateRangePanel with specified left and
     * right edges specified if time should be entered,
     * and if minutes should be entered.
     * @param start edge
     * @param end edge
     * @param useHours use hours in DatePanel?
     * @param useMinutes use minutes in DatePanel?
     */
    public DateRangePanel(TimeScale start, TimeScale end,
    											boolean useHours, boolean useMinutes) {
		// A null start falls back to the beginning of the current year and a null end to the
		// current time, so both date panels always get a value.
		if (start == null)
		start = new TimeScale().startOfYear();
	    if (end == null)
		end = new TimeScale();
	    pnlStart = new DatePanel(start, useHours, useMinutes);
	    pnlEnd = new DatePanel(end, useHours, useMinutes);
	    this.useHours = useHours;
	    // The inner date panels lose their own borders so that only this panel's titled border
	    // frames the pair.
	    pnlStart.removeBorder();
	    pnlEnd.removeBorder();
	    // Check initial values
	    if (end.before(start)) {
	    	// reset values if start after end
			start = new TimeScale().startOfYear();
			end = new TimeScale();
			pnlStart = new DatePanel(start, useHours, useMinutes);
			pnlEnd = new DatePanel(end, useHours, useMinutes);
	    }
		guiInit();
    }

    /**
     * Builds the horizontal form with labels, which matches the initial values of layout and
     * useLabels. The later layout and label switches assume exactly this component set.
     */
    private void guiInit() {
	lblTo.setText(txtTo);
	lblTo.setHorizontalAlignment(SwingConstants.CENTER);
	    // Events
	pnlStart.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    actionOKFired(e);
		}
	    });
	pnlStart.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
		    pnlStart_focusGained(e);
		}
		public void focusLost(FocusEvent e) {
		    pnlStart_focusLost(e);
		}
	    });
	pnlEnd.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    actionOKFired(e);
		}
	    });
	pnlEnd.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
		    pnlEnd_focusGained(e);
		}
		public void focusLost(FocusEvent e) {
		    pnlEnd_focusLost(e);
		}
	    });
	    // Layout
	flowLayout.setHgap(4);
	flowLayout.setVgap(1);
	lblFrom.setText(txtFrom);
	borderLayout.setVgap(0);
	setLayout(flowLayout);
	setBorder(TITLE_BORDER);
	    // Add
	add(lblFrom);
	add(pnlStart);
	add(lblTo);
	add(pnlEnd);
    }

    /**
     * Hides the "from" label and shows "-" between the dates. This bypasses txtFrom and txtTo, so
     * custom labels set earlier are not restored by setNominalSize.
     */
    public void setCompactSize() {
	lblFrom.setVisible(false);
	lblTo.setText("-");
    }

    public void setNominalSize() {
	lblFrom.setVisible(true);
	lblTo.setText("to");
    }

    /**
     * Set black negative image, for example for 
     * use at the black map panel. 
     */
    public void setNegativeImage(Color backgroundColor) {
		setBackground(backgroundColor);
		pnlStart.setBackground(backgroundColor);
		pnlEnd.setBackground(backgroundColor);
		lblFrom.setForeground(Color.white);
		lblTo.setForeground(Color.white);
    }

    /**
     * Set black negative image back to usual image. 
     */
    public void setNominalImage() {
		Color bg = UIDef.getPanelBackground(Color.LIGHT_GRAY);
		setBackground(bg);
		pnlStart.setBackground(bg);
		pnlEnd.setBackground(bg);
		lblFrom.setForeground(Color.WHITE);
		lblTo.setForeground(Color.WHITE);
    }

	/**
	 * Get value of the start date associated to the start Date Time Panel in the
	 * panel.
	 */
	public TimeScale getStart() {
    	return pnlStart.getDate();
	}
	
	/**
	 * Get value of the end date associated to the end Date Time Panel in the
	 * panel.
	 */
	public TimeScale getEnd() {
	    return pnlEnd.getDate();
	}
	
	/**
	 * Set the start date field after initialisation
	 * @param date - date to be set into the start panel
	 */
	public void setStart(TimeScale date) {
	    pnlStart.setDate(date);
	}
	
	public void setEnd(TimeScale date) {
	    pnlEnd.setDate(date);
	}

    /**
	 * Check start and end times for validity
	 */
    public boolean checkOK() {
	    boolean result = true;
	    if (!pnlStart.checkOK())
		result = false;
	    if (!pnlEnd.checkOK())
		result = false;
	    // Compare date-time values
	    if (result && (pnlStart.getDate().equals(pnlEnd.getDate())
		|| pnlStart.getDate().before(pnlEnd.getDate())))
		return true;
	    else
		return false;
    }

	/**
	 * Return Panel containing start date 
	 */
	public DatePanel getStartPanel() {
		return pnlStart;
	}
	/**
	 * Return Panel containing end date 
	 */
	public DatePanel getEndPanel() {
		return pnlEnd;
	}
	/**
	 * Get boolean value which describes if hours are used 
	 * in date range panel
	 */
	public boolean getUseHours() {
    	return useHours;
    }

    /**
     * Enable or disable all containd GUI items.
     */
    public void setEnable(boolean flag) {
	Draw.setEnabled(this, flag);
    }

    /**
     * Set focus to date range start entering.
     */
    public void requestFocus() {
	pnlStart.requestFocus();
    }

    public void addActionListener(ActionListener l) {
	listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
	listenerList.remove(ActionListener.class, l);
    }

    /**
     * The listener list holds pairs of class and listener, so it is walked in steps of two from
     * the end. One event object is shared by every listener in a single dispatch.
     */
    protected void fireActionPerformed() {
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for (int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i]==ActionListener.class) {
		// Lazily create the event:
		if (actionEvent == null)
		    actionEvent = new ActionEvent(this, 
			ActionEvent.ACTION_PERFORMED, "SET");
		((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
	    }
	}
    }
    
    public void addFocusListener(FocusListener l) {
	listenerList.add(FocusListener.class, l);
    }

    public void removeFocusListener(FocusListener l) {
	listenerList.remove(FocusListener.class, l);
    }

    public void fireFocusGained() {
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for (int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i]==FocusListener.class) {
		// Lazily create the event:
		if (focusEvent == null)
		    focusEvent = new FocusEvent(this, 
			FocusEvent.FOCUS_GAINED, false);
		((FocusListener)listeners[i+1]).focusGained(focusEvent);
	    }
	}
    }

    public void fireFocusLost() {
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for (int i = listeners.length-2; i>=0; i-=2) {
	    if (listeners[i]==FocusListener.class) {
		// Lazily create the event:
		if (focusEvent == null)
		    focusEvent = new FocusEvent(this, 
			FocusEvent.FOCUS_LOST, false);
		((FocusListener)listeners[i+1]).focusLost(focusEvent);
	    }
	}
    }

    public boolean isFocused() {
	return isFocused;
    }

    /**
     * Clearing the monitor reference lets runFocusMonitor start a new monitor thread on the next
     * focus gain.
     */
    public void focusMonitorExit() {
	focusMonitor = null;
    }

    public void clearBorder() {
		removeBorder();
    }

    public void removeBorder() {
		setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    /**
     * Enables or disables labels.
     */
    public void enableLabels(boolean flag) {
	    // Nothing happens unless the flag changes, because the add and remove steps below assume
	    // the current label state. The label text is refreshed first.
	    if (flag != useLabels) {
		setTextInLabels();
		if (flag) {
		    // Create labels
		    if (layout == HORIZONTAL_LAYOUT) {
			// The date panels are removed and added again so the labels end up in front of them in
			// the flow order.
			remove(pnlStart);
			remove(pnlEnd);
			add(lblFrom);
			add(pnlStart);
			add(lblTo);
			add(pnlEnd);
		    }
		    else {
			remove(pnlStart);
			remove(pnlEnd);
			pnlUpper.add(lblFrom);
			pnlUpper.add(pnlStart);
			pnlBottom.add(lblTo);
			pnlBottom.add(pnlEnd);
			add(pnlUpper, BorderLayout.NORTH);
			add(pnlBottom, BorderLayout.CENTER);
		    }
		}
		else {
		    // Remove labels
		    if (layout == HORIZONTAL_LAYOUT) {
			remove(lblFrom);
			remove(lblTo);
		    }
		    else {
			pnlUpper.remove(lblFrom);
			pnlUpper.remove(pnlStart);
			pnlBottom.remove(lblTo);
			pnlBottom.remove(pnlEnd);
			remove(pnlUpper);
			remove(pnlBottom);
			add(pnlStart, BorderLayout.NORTH);
			add(pnlEnd, BorderLayout.CENTER);
		    }
		}
		useLabels = flag;
	    }	
	}

    /**
     * Sets layout property for DateRangePanel.
     * Allowed values of <code>layout</code> can be found
     * in constants HORIZONTAL_LAYOUT and VERTICAL_LAYOUT.
     */
    public void setLayout(int layout) {
	    if (layout != this.layout && isLayoutLegal(layout)) {
		// The label text is prepared for the target layout before this.layout is updated, because
		// the vertical form pads the labels.
		setTextInLabels(layout);
		if (layout == HORIZONTAL_LAYOUT) {
		    // Remove previous components
		    if (useLabels) {
			pnlUpper.remove(lblFrom);
			pnlUpper.remove(pnlStart);
			pnlBottom.remove(lblTo);
			pnlBottom.remove(pnlEnd);
			remove(pnlUpper);
			remove(pnlBottom);
		    }
		    else {
			remove(pnlStart);
			remove(pnlEnd);
		    }
		    // Add components
		    setLayout(flowLayout);
		    if (useLabels)
			add(lblFrom);
		    add(pnlStart);
		    if (useLabels)
			add(lblTo);
		    add(pnlEnd);
		}
		else
		if (layout == VERTICAL_LAYOUT) {
		    // Remove previous components
		    if (useLabels) {
			remove(lblFrom);
			remove(lblTo);
		    }
		    remove(pnlStart);
		    remove(pnlEnd);
		    // Add components
		    if (useLabels) {
			pnlUpper.add(lblFrom);
			pnlUpper.add(pnlStart);
			pnlBottom.add(lblTo);
			pnlBottom.add(pnlEnd);
		    }
		    setLayout(borderLayout);
		    if (useLabels) {
			add(pnlUpper, BorderLayout.NORTH);
			add(pnlBottom, BorderLayout.CENTER);
		    }
		    else {
			add(pnlStart, BorderLayout.NORTH);
			add(pnlEnd, BorderLayout.CENTER);
		    }
		}
		this.layout = layout;
	    }	
	}

    /**
     * Set labels for start and end fields.
     */
    public void setLabels(String from, String to) {
	    // Set text fields in labels
	txtFrom = from == null ? "" : from;
	txtTo = to == null ? "" : to;
	setTextInLabels();
    }

    private void setTextInLabels() {
	    setTextInLabels(layout);	
	}

    private void setTextInLabels(int layout) {
	    if (isLayoutLegal(layout)) {
		if (layout == HORIZONTAL_LAYOUT) {
		    if (txtFrom.length()>0)
			lblFrom.setText(txtFrom + " ");
		    else
			lblFrom.setText("");
		    if (txtTo.length()>0)
			lblTo.setText(" " + txtTo + " ");
		    else
			lblTo.setText("");
		}
		else
		if (layout == VERTICAL_LAYOUT) {
		    // In the vertical layout both labels are left-padded to the longer length so the date
		    // panels line up. For example, "from" and "to" are both padded to 4 characters before
		    // the trailing space is added.
		    if (txtFrom.length()>0 || txtTo.length()>0) {
			int len = Math.max(txtFrom.length(), txtTo.length());
			lblFrom.setText(FC.padLeft(txtFrom, len) + " ");
			lblTo.setText(FC.padLeft(txtTo, len) + " ");
		    }
		    else {
			lblFrom.setText("");
			lblTo.setText("");
		    }
		}
	    }
	}

    private boolean isLayoutLegal(int layout) {
	    if (layout == HORIZONTAL_LAYOUT
		|| layout == VERTICAL_LAYOUT)
		return true;
	    else
		return false;
	}

	/**
	 * At most one monitor thread runs per panel. The thread is started on focus gain and released
	 * through focusMonitorExit.
	 */
	private void runFocusMonitor() {
	    if (focusMonitor == null) {
		focusMonitor = new FocusMonitor(this);
		new Thread(focusMonitor).start();
	    }
	}

	/**
	 * A new event is created for each OK action, so listeners never receive a stale action event.
	 */
	private void actionOKFired(ActionEvent e) {
	    actionEvent = new ActionEvent(this, 
		ActionEvent.ACTION_PERFORMED, "SET");
	    fireActionPerformed();
	}

	private void pnlStart_focusGained(FocusEvent e) {
	    isFocused = true;
	    runFocusMonitor();
	}

	private void pnlStart_focusLost(FocusEvent e) {
	    // Focus moving between the start and end panels can clear the flag briefly until the other
	    // panel reports focus gained.
	    isFocused = false;
	}

	private void pnlEnd_focusGained(FocusEvent e) {
	    isFocused = true;
	    runFocusMonitor();
	}

	private void pnlEnd_focusLost(FocusEvent e) {
	    isFocused = false;
	}

}
