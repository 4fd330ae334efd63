package General;

import Graph.Draw;
import Graph.UIDef;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The class represents date range panel with inside 
 * equal button, plus-one-hour button and plus-one-day button. 
 *
 */
public class DateRangePanelDBtn extends JPanel implements FocusMonitoredObject {
	private static final Border TITLED_BORDER =
		BorderFactory.createTitledBorder(" Time Interval, UT ");
	private static final Border LINE_BORDER =
		BorderFactory.createLineBorder(Color.BLUE, 1);
  
  	/**
  	 * When true, the =, +1h and +1d buttons also notify action listeners after they change the end
  	 * date.
  	 */
  	private boolean dayButtonAsOKEnable = false;
  	
	private FlowLayout flowLayout = new FlowLayout (FlowLayout.CENTER, 0, 0);

	private DateRangePanel pnlDateRange = null;

	private JButton btnEqual = new JButton();
	private JButton btnOneHour = new JButton();
	private JButton btnOneDay = new JButton();

	private ActionEvent actionEvent = null;
	private FocusEvent focusEvent = null;
	private boolean isFocused = false;
	private FocusMonitor focusMonitor = null;

	/**
	 * Create DateRangePanelDBtn on the basis of
	 * new empty DateRangePanel.
	 */
	public DateRangePanelDBtn() {
		this (new DateRangePanel());
	}

	/**
	 * Create DateRangePanelDBtn on the basis of
	 * specified DateRangePanel.
	 */
	public DateRangePanelDBtn (DateRangePanel pnlDateRange) {
		this.pnlDateRange = pnlDateRange;
		jbInit();
	}

	private void jbInit() {
		pnlDateRange.removeBorder();
		    // Events
		pnlDateRange.addFocusListener(
			new java.awt.event.FocusListener() {
				public void focusGained(FocusEvent e) {
					pnlDateRange_focusGained(e);
				}
			
				public void focusLost(FocusEvent e) {
					pnlDateRange_focusLost(e);
				}
			}
		);
		pnlDateRange.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionOKFired(e);
				}
			}
		);
		btnEqual.setText(" = ");
		btnEqual.setMargin(Stuff.zeroInsets);
		btnEqual.addFocusListener(
			new java.awt.event.FocusListener() {
				public void focusGained (FocusEvent e) {
					btnEqual_focusGained(e);
				}
			
				public void focusLost(FocusEvent e) {
					btnEqual_focusLost(e);
				}
			}
		);
		btnEqual.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnEqual_actionPerformed(e);
				}
			}
		);
		btnOneHour.setText("+1h");
		btnOneHour.setMargin(Stuff.zeroInsets);
		btnOneHour.addFocusListener(
			new java.awt.event.FocusListener() {
				public void focusGained (FocusEvent e) {
					btnOneHour_focusGained(e);
				}
			
				public void focusLost(FocusEvent e) {
					btnOneHour_focusLost(e);
				}
			}
		);
		btnOneHour.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnOneHour_actionPerformed(e);
				}
			}
		);
		btnOneDay.setText("+1d");
		btnOneDay.setMargin(Stuff.zeroInsets);
		btnOneDay.addFocusListener(
			new java.awt.event.FocusListener() {
				public void focusGained (FocusEvent e) {
					btnOneDay_focusGained(e);
				}
			
				public void focusLost(FocusEvent e) {
					btnOneDay_focusLost(e);
				}
			}
		);
		btnOneDay.addActionListener(
			new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnOneDay_actionPerformed(e);
				}
			}
		);
	    // Layout
		flowLayout.setHgap(5);
		flowLayout.setVgap(0);
		setLayout(flowLayout);
		setBorder(TITLED_BORDER);
	    // The insets object passed here is only filled in and then discarded, so this call has no
	    // effect on layout.
	    getInsets(new Insets(0, 0, 0, 0));
	    // Add
		add(pnlDateRange, null);
		add(btnEqual, null);
		// The +1h button is only offered when the wrapped range panel edits hours.
		if (pnlDateRange.getUseHours())
			add(btnOneHour, null);
		add(btnOneDay, null);
	}

	public void removeBorder() {
		setBorder(new EmptyBorder(0, 0, 0, 0));      
	}

	public void setCompactSize() {
		removeBorder();
		pnlDateRange.setCompactSize();
	}

	public void setNominalSize() {
		setBorder(LINE_BORDER);
		pnlDateRange.setNominalSize();
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		// This method is also called by the JPanel constructor before pnlDateRange is assigned, so
		// the null check is required.
		if (pnlDateRange != null)
		pnlDateRange.setBackground(color);
	}
	
    /**
     * Set black negative image, for example for use at the black map panel. 
     */
    public void setNegativeImage(Color background) {
		setBackground(background);
		pnlDateRange.setNegativeImage(background);
    }

    /**
     * Set black negative image back to usual image. 
     */
    public void setNominalImage() {
		setBackground(UIDef.getPanelBackground(Color.LIGHT_GRAY));
		pnlDateRange.setNominalImage();
    }
	

/**
 * Get value of the start date associated to the DatePanel in the panel.
 */

	public TimeScale getStart() {
		return pnlDateRange.getStart();
	}
	
	/**
	 * Get value of the end date  associated to the DatePanel in the panel.
	 */
	public TimeScale getEnd() {
		return pnlDateRange.getEnd();
	}
	
	/**
	 * Set the start date field after initialisation
	 * @param date - date to be set as range start
	 */
	public void setStart( TimeScale date ) {
			pnlDateRange.setStart( date );
	}
	
	/**
	 * Set the end date of the dateRange panel 
	 * @param date
	 */
	public void setEnd( TimeScale date ) {
			pnlDateRange.setEnd( date );
	}

    /**
     * Check start and end times for validity
     */
    public boolean checkOK() {
	return pnlDateRange.checkOK();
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
	pnlDateRange.requestFocus();
    }
    
    /**
     * Indicate whether the range buttons trigger
     * the same response as the OK button
     * @param flag
     */
    public void setDayButtonAsOKEnable( boolean flag ){
    	dayButtonAsOKEnable = flag; 
    }

    private void runFocusMonitor() {
	if (focusMonitor == null) {
	    focusMonitor = new FocusMonitor(this);
	    new Thread(focusMonitor).start();
	}
    }

    public void addActionListener(ActionListener l) {
	listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
	listenerList.remove(ActionListener.class, l);
    }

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

    public void focusMonitorExit() {
		focusMonitor = null;
    }

    private void pnlDateRange_focusGained(FocusEvent e) {
		isFocused = true;
		runFocusMonitor();
    }

    private void pnlDateRange_focusLost(FocusEvent e) {
		isFocused = false;
    }

	private void actionOKFired(ActionEvent e) {
	    actionEvent = new ActionEvent(this, 
		ActionEvent.ACTION_PERFORMED, "SET");
	    fireActionPerformed();
	}

	private void btnEqual_focusGained( FocusEvent e ) {
		isFocused = true;
		runFocusMonitor();
    }

    private void btnEqual_focusLost(FocusEvent e) {
		isFocused = false;
    }

	/**
	 * Sets the end to one minute after the start, for example a start at minute 1000 gives an end
	 * at minute 1001. Nothing changes if the start field is invalid.
	 */
	private void btnEqual_actionPerformed(ActionEvent e) {		
		if( pnlDateRange.getStartPanel().checkOK() ){
			setEnd( new TimeScale( getStart().getTimeInMinutes() + 1.0 ));
			if( dayButtonAsOKEnable )
				actionOKFired( null );
		}
	}

	private void btnOneHour_focusGained(FocusEvent e) {
		isFocused = true;
		runFocusMonitor();
	}

	private void btnOneHour_focusLost(FocusEvent e) {
	    isFocused = false;
	}

	private void btnOneHour_actionPerformed(ActionEvent e) {
	    // If the start was edited since the last step, the end is set to start plus 60 minutes and
	    // the edit flag is cleared. Otherwise the current end moves forward by 60 minutes.
	    // Listeners are notified even when nothing was changed.
	    if (pnlDateRange.getStartPanel().isNewTimeEntered()) {
		if (pnlDateRange.getStartPanel().checkOK())
		    setEnd(new TimeScale(getStart().getTimeInMinutes()+ 60.0 ));
		pnlDateRange.getStartPanel().clearNewTimeEnteredFlag();
	    }
	    else
		if (pnlDateRange.getEndPanel().checkOK())
		    setEnd(new TimeScale(getEnd().getTimeInMinutes()+ 60.0 ));
	    if( dayButtonAsOKEnable )
	    	actionOKFired( null );
	}

	private void btnOneDay_focusGained(FocusEvent e) {
	    isFocused = true;
	    runFocusMonitor();
	}

	private void btnOneDay_focusLost(FocusEvent e) {
	    isFocused = false;
	}

	private void btnOneDay_actionPerformed(ActionEvent e) {
	    // Same as +1h but with 1440 minutes, which is one day.
	    if (pnlDateRange.getStartPanel().isNewTimeEntered()) {
		if (pnlDateRange.getStartPanel().checkOK())
		    setEnd(new TimeScale(getStart().getTimeInMinutes()+ 1440.0));
		pnlDateRange.getStartPanel().clearNewTimeEnteredFlag();
	    }
	    else
		if (pnlDateRange.getEndPanel().checkOK())
		    setEnd(new TimeScale(getEnd().getTimeInMinutes()+ 1440.0));
	    if( dayButtonAsOKEnable )
	    	actionOKFired( null );
	}

}
