/*
 * A data tabbed pane that, when given progsched panels, puts them in tab 0 and adds the ordinary
 * data tabs after them. The tab header is a JLabel whose text depends on whether the progsched is
 * read-only and on the online and unattended modes. The tooltip and header colours show whether
 * the progsched has been modified, and they are refreshed on each selection change and on each
 * modification event. replaceProgschedTab swaps in new panels at the same index and keeps the
 * user's selected tab.
 */
package IxreDor;

import Graph.UIDef;

import IxreDor.Control.ProgschedModifiedEvent;
import IxreDor.Control.ProgschedModifiedListener;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Display.GeneralControlDataPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * Data tabbed pane that contains additionally the progsched panel in its first tab.
 */
@SuppressWarnings("serial")
public class ProgschedAwareDataTabbedPane extends GeneralDataTabbedPane {

    /**
     * Index 0 holds the progsched tab only when progschedPanels is non-null; otherwise index 0 is
     * the first data tab.
     */
    private static final int P_PROGSCHED = 0;

    private ProgschedPanels progschedPanels;

    /**
     * A single label serves as the tab component and is reused when the panels are replaced.
     */
    private final JLabel label;

    public ProgschedAwareDataTabbedPane(ProgschedPanels progschedPanels, GeneralControlDataPanel[] controlDataPanels,
                                        Component hkHeadersPanel, boolean hotPanels) {
        super(controlDataPanels, hkHeadersPanel, hotPanels);

        this.progschedPanels = progschedPanels;

        label = new JLabel();
        label.setFont(new Font("Courier", Font.BOLD, 18));

        // The progsched tab is added before addTabs so that it takes index 0 and the data tabs
        // follow it.
        if (progschedPanels != null) {
            addTab(null, null, progschedPanels, null);
            label.setText(' ' + getProgschedTitle() + ' ');
            setTabComponentAt(P_PROGSCHED, label);
            setProgschedTooltip();
        }

        addTabs();

        if (progschedPanels != null) {
            // The listener is registered last, after every tab exists, because its handler
            // recolours tab 0.
            listenToProgschedModifications();
        }
    }

    private void listenToProgschedModifications() {
        // A read-only progsched gets no modification listener, so its colours are refreshed only
        // when the selection changes.
        if (!progschedPanels.getProgsched().isReadonly()) {
            progschedPanels.addProgschedModifiedListener(new ProgschedModifiedListener() {
                public void stateChanged(ProgschedModifiedEvent e) {
                    progschedModified_stateChanged(e);
                }
            });
        }
    }

    @Override
    public void setSelectedIndex(int newIndex) {
        super.setSelectedIndex(newIndex);
        if (progschedPanels != null) {                    // can be the case while constructing
            setProgschedTabColor();
        }
    }

    /**
     * Throws when the pane was built without progsched panels, because index 0 would then be a
     * data tab.
     */
    public synchronized void selectProgschedTab() {
        if (progschedPanels == null) {
            throw new RuntimeException("illegal call");
        }
        setSelectedIndex(P_PROGSCHED);
    }

    public synchronized void replaceProgschedTab(ProgschedPanels progschedPanels) {
        if (progschedPanels == null) {
            throw new RuntimeException("illegal call");
        }

        this.progschedPanels = progschedPanels;

        // The selected index is saved because removing tab 0 changes the selection; the
        // setSelectedIndex at the end restores it and also recolours the new tab.
        int selectedTabIndex = getSelectedIndex();
        removeTabAt(P_PROGSCHED);
        // Inserting at the same index leaves the indices of the data tabs unchanged.
        insertTab (null, null, progschedPanels, null, P_PROGSCHED);
        label.setText(' ' + getProgschedTitle() + ' ');
        setTabComponentAt(P_PROGSCHED, label);
        setProgschedTooltip();
        listenToProgschedModifications();
        setSelectedIndex(selectedTabIndex);
    }

    protected boolean isProgschedChanged() {
        if (progschedPanels == null) {
            throw new RuntimeException("illegal call");
        }
        return progschedPanels.isChanged();
    }

    /**
     * Not selected: attention colours if modified, the pane's own colours if not; selected: the
     * selection colours (with blue and white passed in) if unmodified, or a fixed RGB 196,64,0 on
     * the selection background if modified.
     */
    protected void setProgschedTabColor() {
        boolean changed = isProgschedChanged();
        Color fg = getForeground();
        Color bg = getBackground();
        if (getSelectedIndex() != P_PROGSCHED) {
            if (changed) {
                fg = Const.ATTENTION_OP_FGCOLOR;
                bg = Const.ATTENTION_OP_BGCOLOR;
            }
        }
        else {
            if (!changed) {
                fg = UIDef.getTextFieldSelectionForeground(Color.BLUE);
                bg = UIDef.getTextFieldSelectionBackground(Color.WHITE);
            }
            else {
                fg = new Color(196, 64, 0);
                bg = UIDef.getTextFieldSelectionBackground(Color.WHITE);
            }
        }
        setTabColor(P_PROGSCHED, fg, bg);
    }

    private void progschedModified_stateChanged(ProgschedModifiedEvent e) {
        setProgschedTooltip();
        setProgschedTabColor();
    }

    private void setProgschedTooltip() {
        // The tooltip is set only while the progsched is modified and is cleared to null
        // otherwise.
        if (progschedPanels.isChanged()) {
            setToolTipTextAt(P_PROGSCHED, "<HTML><b><FONT COLOR=\"BLUE\">m o d i f i e d</FONT></b></HTML>");
        }
        else {
            setToolTipTextAt(P_PROGSCHED, null);
        }
    }

    /**
     * Editable in online mode with unattended mode possible gives "EDITED PROGSCHED", editable in
     * any other case gives "PROGSCHED", and read-only gives "ACTIVE PROGSCHED".
     */
    private String getProgschedTitle() {
        if (!progschedPanels.getProgsched().isReadonly()) {
            if (Const.getCP().isInstrumentOnlineMode() && Const.getUnattendedModePossible()) {
                return "EDITED PROGSCHED";
            }
            else {
                return "PROGSCHED";
            }
        }
        else {
            return "ACTIVE PROGSCHED";
        }
    }
}
