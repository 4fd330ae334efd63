/*
 * Shows the programs, schedules, optional meta-schedules, SST queue and build-options panels as
 * tabs, keeping a Tab record per tab with its short and long titles, component and modified flag.
 * META_SCHEDULE_EXISTS decides whether the meta-schedules tab gets a slot; when it does not,
 * getOrdinal and setDiff shift the later enum values down by one so the tabs array lines up with
 * the pane's own tab indexes. setProgschedPanels and setTabPosition rebuild every tab through
 * addTabs, while setDiff, setNoDiff and setReadonly update flags, tooltips and colours in place.
 * Outside readonly mode, setSelectedIndex saves pending edits before leaving the programs or
 * schedules tab and keeps the user there if saving fails.
 */
package IxreDor.Control;

import General.KeyPressedAware;

import Graph.UIDef;

import IxreDor.Const;
import IxreDor.Editors.MetaSchedulesPanel;
import IxreDor.Editors.ProgramsPanel;
import IxreDor.Editors.SSTsPanel;
import IxreDor.Editors.SchedulesPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTabbedPane;

/**
 * JTabbedPane for progsched
 */
public class ProgschedTabbedPane extends JTabbedPane implements KeyPressedAware {

	/**
	 * Read once when the class loads, so the tab layout cannot change while the program runs.
	 */
	private static final boolean META_SCHEDULE_EXISTS = Const.getMetaScheduleExists();
    /**
     * One slot fewer than the enum when the meta-schedules tab is absent; this sizes the tabs
     * array and bounds every loop over it.
     */
    private static final int NUMBER_OF_TABS =
    		META_SCHEDULE_EXISTS ? ProgschdTab.values().length : ProgschdTab.values().length - 1;

	/**
	 * In readonly mode tab switches skip the save step, tooltips read "Active", and entering the
	 * mode clears the modified marks.
	 */
	private boolean readonly = false;
	
	private ProgramsPanel programsPanel;
	private SchedulesPanel schedulesPanel;
	private MetaSchedulesPanel metaSchedulesPanel;
	private SSTsPanel sstsPanel;
	private SSTBuildOptionsPanel sstBuildOptionsPanel;
	
	/**
	 * Kept so Tab.getTitle can pick the long title for TOP or BOTTOM placement and the short one
	 * otherwise.
	 */
	private int tabPlacement;
	/**
	 * Inserted into every tooltip; never null once setProgschedType has run, which getTooltip
	 * depends on.
	 */
	private String progschedType;
	/**
	 * Indexed by getOrdinal; because addTabs adds tabs in array order, tabs[i] describes pane tab
	 * i.
	 */
	private Tab[] tabs = new Tab[NUMBER_OF_TABS];
	
	
	public ProgschedTabbedPane(boolean readonly,
			ProgramsPanel programsPanel, SchedulesPanel schedulesPanel,
			MetaSchedulesPanel metaSchedulesPanel,
			SSTsPanel sstsPanel, SSTBuildOptionsPanel sstBuildOptionPanel,
			int tabPlacement) {
		// The placement is stored before setProgschedPanels because addTabs reads it through
		// getTitle.
		super(tabPlacement);
		this.tabPlacement = tabPlacement;
		setProgschedPanels(readonly, programsPanel, schedulesPanel, metaSchedulesPanel,
				sstsPanel, sstBuildOptionPanel);
	}


	/**
	 * Replaces all panels and rebuilds the tabs; modified flags survive because createTab copies
	 * them into the new Tab records.
	 */
	public void setProgschedPanels(boolean readonly, ProgramsPanel programsPanel, SchedulesPanel schedulesPanel,
			MetaSchedulesPanel metaSchedulesPanel, SSTsPanel sstsPanel, SSTBuildOptionsPanel sstBuildOptionsPanel) {
		this.readonly = readonly;
		this.programsPanel = programsPanel;
		this.schedulesPanel = schedulesPanel;
		this.metaSchedulesPanel = metaSchedulesPanel;
		this.sstsPanel = sstsPanel;
		this.sstBuildOptionsPanel = sstBuildOptionsPanel;
		// Must run before addTabs, since getTooltip calls progschedType.length() and would fail on
		// null.
		setProgschedType();
		addTabs();
	}
	
	private void addTabs() {
		// Clears the old tabs so a rebuild does not add duplicates.
		removeAll();
		createTab(ProgschdTab.PROGRAMS, programsPanel);
		createTab(ProgschdTab.SCHEDULES, schedulesPanel);
		// Without meta-schedules no Tab is created, because the array has no slot for it.
		if (META_SCHEDULE_EXISTS) createTab(ProgschdTab.METASCHEDULES, metaSchedulesPanel);
		createTab(ProgschdTab.SST_QUEUE, sstsPanel);
		createTab(ProgschdTab.OPTIONS, sstBuildOptionsPanel);
		for (int i=0; i<NUMBER_OF_TABS; i++) {
			addTab(tabs[i].getTitle(), null, tabs[i].component, tabs[i].getTooltip());
		}
		// The panel is only hidden here, so metaSchedulesPanel must still be non-null when the tab
		// is absent.
		if (!META_SCHEDULE_EXISTS) {
			metaSchedulesPanel.setVisible(false);
		}
	}
	
	private int getOrdinal(ProgschdTab pTab) {
		// Without meta-schedules, a value whose ordinal k is at or after METASCHEDULES maps to
		// slot k-1, closing the gap.
		return !META_SCHEDULE_EXISTS && pTab.ordinal() >= ProgschdTab.METASCHEDULES.ordinal() ? pTab.ordinal()-1 : pTab.ordinal();
	}
	
	private void createTab(ProgschdTab pTab, Component component) {
		final int ordinal = getOrdinal(pTab);
		// Carries the modified flag from the previous Tab in this slot, so a placement change
		// keeps the "modified" marks.
		final boolean dataModified = tabs[ordinal] == null ? false : tabs[ordinal].dataModified;
		tabs[ordinal] = new Tab(pTab.getShortName(), pTab.getLongName(), component);
		tabs[ordinal].dataModified = dataModified;
	}
	
	public void setDiff(boolean[] changed) {
		// changed is indexed by enum ordinal and needs at least ProgschdTab.SIZE entries; k is the
		// tab index and is decremented on the skipped meta entry, so without meta-schedules
		// changed[i] for later i lands on tab i-1.
		for(int i=0, k=0; i<ProgschdTab.SIZE; i++, k++) {
			if (i!=ProgschdTab.METASCHEDULES.ordinal() || META_SCHEDULE_EXISTS) setDiffForTab(k, changed[i]);
			else k--;
		}
	}
	
	public void setNoDiff() {
		// Clears the mark on every tab, updating tooltips and colours.
		for (int i=0; i<NUMBER_OF_TABS; i++) setDiffForTab(i, false);
	} 
	
	/**
	 * tabIndex is a pane index; the tooltip is rebuilt because it adds a "modified" line when the
	 * flag is set.
	 */
	public void setDiffForTab(int tabIndex, boolean changed) {
		tabs[tabIndex].dataModified = changed;
		setToolTipTextAt(tabIndex, tabs[tabIndex].getTooltip());
		paintTab(tabIndex);
	}
	
	/**
	 * Sets readonly mode
	 */
	public void setReadonly(boolean readonly) {
		// Does nothing if the mode is unchanged.
		if (this.readonly != readonly) {
			this.readonly = readonly;
			// The tooltip text depends on readonly, so the type and every tooltip are recomputed.
			setProgschedType();
			boolean changed = false;
			for (int i=0; i<NUMBER_OF_TABS; i++) {
				setToolTipTextAt(i, tabs[i].getTooltip());
				if (tabs[i].dataModified) changed = true;
			}
			// Only entering readonly clears modified marks; leaving readonly keeps them.
			if (this.readonly && changed) setNoDiff();
		}
	}
	
	/**
	 * Sets new tab placement
	 */
	public void setTabPosition(int tabPlacement) {
		// Stored before addTabs so the rebuilt titles follow the new placement.
		this.tabPlacement = tabPlacement;
		super.setTabPlacement(tabPlacement);
		addTabs();
	}

	public ProgramsPanel getProgramsPanel() {
		return programsPanel;
	}

	public SchedulesPanel getSchedulesPanel() {
		return schedulesPanel;
	}

	public MetaSchedulesPanel getMetaSchedulesPanel() {
		return metaSchedulesPanel;
	}

	public SSTsPanel getSSTsPanel() {
		return sstsPanel;
	}

	public SSTBuildOptionsPanel getSSTBuildOptionsPanel() {
		return sstBuildOptionsPanel;
	}

	/**
	 * Moves to next tab
	 */
	public synchronized void moveToNextTab() {
		// Goes through the overridden setSelectedIndex, so the save check still applies.
		final int nTabs = getTabCount();
		int currentTab = getSelectedIndex();
		// Wraps around: with 5 tabs, index 4 goes to 0; with nothing selected (-1) it also goes to
		// 0.
		if (currentTab < nTabs - 1) currentTab++; else currentTab = 0;
		setSelectedIndex(currentTab);
	}
	
	/**
	 * Moves to previous tab
	 */
	public void moveToPrevTab() {
		final int nTabs = getTabCount();
		int currentTab = getSelectedIndex();
		// Wraps around: index 0 goes to nTabs-1, e.g. 4 with 5 tabs.
		if (currentTab > 0) currentTab--; else currentTab = nTabs - 1;
		setSelectedIndex(currentTab);
	}
	
	/**
	 * Paints all tabs
	 */
	private void paintTabs() {
		for (int i=0; i<getTabCount(); i++) paintTab(i);
	}

	/**
	 * Paints one tab by index
	 */
	private void paintTab(int index) {
		// An unselected tab uses attention colours if modified and the pane colours if not; a
		// selected tab uses selection colours, with dark-brown text when modified.
		Color fg = getForeground(), bg = getBackground();
		if (index != getSelectedIndex()) {
			if (tabs[index].dataModified) {
				fg = Const.ATTENTION_OP_FGCOLOR;
				bg = Const.ATTENTION_OP_BGCOLOR;
			}
		} else {
			if (!tabs[index].dataModified) { // selected
				fg = UIDef.getTextFieldSelectionForeground(Color.BLUE);
				bg = UIDef.getTextFieldSelectionBackground(Color.WHITE);
			} else { // modified && selected
				fg = new Color(0xc4, 0x40, 0x00); // dark-brown
				bg = UIDef.getTextFieldSelectionBackground(Color.WHITE);
			}
		}
		setForegroundAt(index, fg); setBackgroundAt(index, bg);
	}

	/**
	 * Sets new index
	 * @param newIndex
	 */
	public void setSelectedIndex(int newIndex) {
		// Readonly data has nothing to save, so the switch is never blocked.
		if (readonly) {
			super.setSelectedIndex(newIndex);
			return;
		}
		boolean allowedToChangeTab = true;
		// Read from the model before the change; -1 means no tab was selected and no save is
		// attempted.
		int oldIndex = model.getSelectedIndex();
		if (oldIndex >= 0) {
			ProgschdTab pTab = ProgschdTab.values()[oldIndex];
			switch(pTab) {
			case PROGRAMS:
				// If saveEdited returns false the change is refused, and the schedules panel is
				// refreshed only after a successful save.
				allowedToChangeTab = programsPanel.getListPanel().saveEdited(true);
				if (allowedToChangeTab) {
					schedulesPanel.update();
				}
				break;
			case SCHEDULES:
				// Same rule for the schedules tab, refreshing the SST panel on success.
				allowedToChangeTab = schedulesPanel.getListPanel().saveEdited(true);
				if (allowedToChangeTab) {
					sstsPanel.update();
				}
				break;
			default:
				break;
			}
		}
		// On a refused save the old index is reselected, keeping the user on the unsaved tab.
		super.setSelectedIndex(allowedToChangeTab ? newIndex : oldIndex);
		// All tabs are repainted because the previously selected tab and the new one both change
		// colour.
		paintTabs();
	}

	/**
	 * KeyPressedAware implementation, forwards to the selected component
	 */
	public void keyTyped(KeyEvent e) {
		((KeyPressedAware)getSelectedComponent()).keyTyped(e);
	}
	
	/**
	 * The selected component must implement KeyPressedAware, otherwise the cast throws
	 * ClassCastException.
	 */
	public void keyPressed(KeyEvent e) {
		((KeyPressedAware)getSelectedComponent()).keyPressed(e);
	}
	
	public void keyReleased(KeyEvent e) {
		((KeyPressedAware)getSelectedComponent()).keyReleased(e);
	}
	
	/**
	 * Tab info
	 */
	private class Tab {
		private String shortTitle, longTitle;
		private Component component;
		/**
		 * Written by createTab and setDiffForTab; it drives both the tooltip's "modified" line and
		 * the tab colours.
		 */
		boolean dataModified;
		
		Tab(String shortTitle, String longTitle, Component component) {
			this.shortTitle = shortTitle;
			this.longTitle = longTitle;
			this.component = component;
		}
		
		String getTitle() {
			// Long title for horizontal placement, short title for LEFT or RIGHT.
			return tabPlacement == TOP || tabPlacement == BOTTOM ? longTitle : shortTitle;
		}
		
		/**
		 * progschedType carries its own spaces, so readonly gives "... of &nbsp;<b> Active
		 * Progsched</b>".
		 */
		String getTooltip() {
			// With an empty type this yields "<longTitle> of &nbsp;<b>Progsched</b>"; a modified
			// tab gets an extra bold blue line.
			return new StringBuilder("<HTML>").append(longTitle)
					.append(" of ").append(progschedType.length() > 0 ? "&nbsp;<b>"+progschedType : "&nbsp;<b>").append("Progsched</b>")
					.append(dataModified ? "<BR><B><FONT COLOR=\"BLUE\">m o d i f i e d</FONT></B>" : "")
					.append("</HTML>").toString();
		}

		void setVisible(boolean visible) {
			component.setVisible(visible);
		}
	}

	/**
	 * Sets progsched type shown in the tab tooltips
	 */
	private void setProgschedType() {
		// Readonly gives " Active "; otherwise " Edited " only if the instrument is online and
		// unattended mode is possible, else the empty string.
		if (readonly) progschedType = " Active ";
		else if (Const.getCP().isInstrumentOnlineMode() && Const.getUnattendedModePossible()) progschedType = " Edited ";
		else progschedType = "";
	}

}
