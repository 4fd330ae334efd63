/*
 * Shows a fixed set of control-data panels, plus an optional housekeeping header panel, as tabs
 * that can be removed and added back at run time while keeping their order. Tabs already present
 * when addTabs runs stay in front. Visible control panels follow in array order, and the header
 * tab comes last. When hotPanels is set, each tab gets a TabComponent header with an undock
 * button, and either that button or Ctrl-W removes the tab and notifies TabRemovedListeners. Key
 * events are passed on to the selected tab's component, and the add, remove and select methods are
 * synchronized on the pane.
 */
package IxreDor;

import General.KeyPressedAware;
import General.Search;

import IxreDor.Control.TabRemovedEvent;
import IxreDor.Control.TabRemovedListener;
import IxreDor.Display.GeneralControlDataPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public abstract class GeneralDataTabbedPane extends JTabbedPane implements KeyPressedAware
{
    /**
     * Text of the undock button shown in each TabComponent header.
     */
    private static final String UNDOCK_SIGN = "\u21a5";

    /**
     * Count of tabs that existed before addTabs ran; every later insert is offset by it so those
     * tabs stay first.
     */
    private int numberOfTabsReservedAtTheBeginning;

    protected GeneralControlDataPanel<?>[] controlDataPanels;
    protected Component hkHeadersPanel;
    /**
     * Parallel to controlDataPanels: true while that panel's tab is in the pane.
     * numberOfControlDataPanelsAdded is kept equal to the number of true entries.
     */
    protected boolean[] controlDataPanelsAdded;
    protected int numberOfControlDataPanelsAdded = 0;
    protected final int numberOfDataOperations;
    /**
     * Operation code of each panel, at the same index as in controlDataPanels, so finding a code
     * here gives the panel's index.
     */
    protected int[] dataOperationIdents;
    protected boolean hkHeaderPanelIsAdded;

    /**
     * When true, tabs get a TabComponent header with an undock button instead of a plain title.
     */
    protected boolean hotPanels;
    
    private transient List<TabRemovedListener> listeners = new ArrayList<TabRemovedListener>();
    /**
     * Set by the first addTabs call so that a second call fails.
     */
    private transient boolean tabsCreated;
    

    public GeneralDataTabbedPane(GeneralControlDataPanel<?>[] controlDataPanels, Component hkHeadersPanel, boolean hotPanels)
    {
        super();
        this.controlDataPanels = controlDataPanels;
        this.hkHeadersPanel = hkHeadersPanel;
        this.hotPanels = hotPanels;
        // A null panel array gives zero operations, so every per-panel array is empty and code
        // lookups find nothing.
        this.numberOfDataOperations = controlDataPanels != null ? controlDataPanels.length : 0;
        this.dataOperationIdents = new int[numberOfDataOperations];
        for (int i = 0; i < numberOfDataOperations; i++)
            this.dataOperationIdents[i] = controlDataPanels[i].getOperationCode();
        this.controlDataPanelsAdded = new boolean[numberOfDataOperations];
        this.numberOfControlDataPanelsAdded = 0;
    }

    /**
     * You have to call that function only once.
     */
    protected void addTabs()
    {
        if (tabsCreated)
            throw new RuntimeException("addTabs() has to be called only once");
        tabsCreated = true;
        // Subclasses add any leading tabs before calling this; they are counted here and kept
        // ahead of the data tabs.
        numberOfTabsReservedAtTheBeginning = getTabCount();
        // Add control and data snapshots to the tabbed pane
        for (int i = 0; i < numberOfDataOperations; i++)
            if (controlDataPanels[i].getVisibleToOperator())
            {
                // Panels not visible to the operator get no tab and keep a false flag, so the add,
                // remove and select methods also ignore them.
                String tabText = controlDataPanels[i].getOperationName();
                if (hotPanels)
                {
                    // With hot panels the title is null, and the header component set on the
                    // just-appended last tab shows the text and the undock button.
                    addTab(null, null, controlDataPanels[i], controlDataPanels[i].getOperationDesc()+" DATA");
                    JComponent comp = new TabComponent(tabText,controlDataPanels[i]);
                    setTabComponentAt(getTabCount() - 1, comp);
                }
                else
                    addTab(tabText, null, controlDataPanels[i], controlDataPanels[i].getOperationDesc() + " DATA");
                numberOfControlDataPanelsAdded++;
                controlDataPanelsAdded[i] = true;
            }

        // The header tab goes after all control tabs, the same position addHKHeaderTab uses.
        if (hkHeadersPanel != null)
        {
            // Add housekeeping header panel to the tabbed pane
            String tabText = " HK Header ";
            if (hotPanels)
            {
                addTab(null, null, hkHeadersPanel, "Last housekeeping header data");
                JComponent comp = new TabComponent(tabText,(JComponent)hkHeadersPanel);
                setTabComponentAt(getTabCount() - 1, comp);
            }
            else
                addTab(tabText, null, hkHeadersPanel, "Last housekeeping header data");
            hkHeaderPanelIsAdded = true;
        }
    }

    public synchronized void addControlDataTab(int operationCode)
    {
        // A negative index means the code is not one of this pane's operations; invisible or
        // already shown panels are also left alone.
        int index = Search.scan(this.dataOperationIdents, operationCode);
        if (index < 0)
            return;
        if (!controlDataPanels[index].getVisibleToOperator())
            return;
        if (controlDataPanelsAdded[index])
            return;
        // Counting the added panels before this index keeps the tabs in array order. Example: with
        // no reserved tabs and panels 0 and 2 shown, adding panel 1 gives pos 1, so it lands
        // between them.
        int pos = getNumberOfAddedControlDataPanels(index);
        if (hotPanels)
        {
            insertTab(null, null, controlDataPanels[index], controlDataPanels[index].getOperationDesc() + " DATA ", numberOfTabsReservedAtTheBeginning + pos);
            setTabComponentAt(numberOfTabsReservedAtTheBeginning+pos,new TabComponent(controlDataPanels[index].getOperationName(),controlDataPanels[index]));
        }
        else
            insertTab(controlDataPanels[index].getOperationName(), null, controlDataPanels[index], controlDataPanels[index].getOperationDesc() + " DATA ", numberOfTabsReservedAtTheBeginning + pos);
        numberOfControlDataPanelsAdded++;
        controlDataPanelsAdded[index] = true;
    }

    /**
     * Handles both kinds of tab: first a control panel found in the array, otherwise the header
     * panel; any other component is ignored.
     */
    protected synchronized void removeTab(Component component)
    {
        int index = Search.strictScan(this.controlDataPanels, component);
        if (index >= 0)
            removeControlDataTabByIndex(index);
        else if (component== hkHeadersPanel)
            removeHKHeaderTab();

    }
    
    public synchronized void removeControlDataTab(int operationCode)
    {
        int index = Search.scan(this.dataOperationIdents, operationCode);
        if (index >= 0)
            removeControlDataTabByIndex(index);
    }

    public synchronized void removeControlDataTab(Component component)
    {
        int index = Search.strictScan(this.controlDataPanels, component);
        if (index >= 0)
            removeControlDataTabByIndex(index);
    }

    private void removeControlDataTabByIndex(int index)
    {
        if (!controlDataPanels[index].getVisibleToOperator())
            return;
        if (!controlDataPanelsAdded[index])
            return;
        // Store selected component
        Component component = getSelectedComponent();
        // JTabbedPane can move the selection when a tab is removed, so the earlier selection is
        // put back unless the removed tab was the one selected.
        remove(controlDataPanels[index]);
        // Restore selection if another tab was selected
        if (component != controlDataPanels[index])
            setSelectedComponent(component);
        // The flag and the count change only after a real removal, which keeps the count equal to
        // the number of true flags.
        numberOfControlDataPanelsAdded--;
        controlDataPanelsAdded[index] = false;
    }

    public synchronized void selectControlDataTab(int operationCode)
    {
        int index = Search.scan(dataOperationIdents, operationCode);
        if (index < 0)
            return;
        if (!controlDataPanels[index].getVisibleToOperator())
            return;
        setSelectedComponent(controlDataPanels[index]);
    }

    public synchronized void addHKHeaderTab()
    {
        if (hkHeadersPanel == null || hkHeaderPanelIsAdded)
            return;
        if (hotPanels)
        {
            // Inserted directly after the control tabs currently shown.
            insertTab(null, null, hkHeadersPanel, "Last housekeeping header data",numberOfTabsReservedAtTheBeginning + numberOfControlDataPanelsAdded);
            setTabComponentAt(numberOfTabsReservedAtTheBeginning+numberOfControlDataPanelsAdded,new TabComponent(" HK HEADER ",(JComponent)hkHeadersPanel));
        }
        else
            insertTab(" HK HEADER ", null, hkHeadersPanel, "Last housekeeping header data", numberOfTabsReservedAtTheBeginning + numberOfControlDataPanelsAdded);
        hkHeaderPanelIsAdded = true;
    }

    public synchronized void removeHKHeaderTab()
    {
        if (hkHeadersPanel == null || !hkHeaderPanelIsAdded)
            return;
        // Store selected component
        Component component = getSelectedComponent();
        remove(hkHeadersPanel);
        // Restore selection if another tab was selected
        if (component != hkHeadersPanel)
            setSelectedComponent(component);
        hkHeaderPanelIsAdded = false;
    }

    public synchronized void selectHKHeaderTab()
    {
        if (hkHeadersPanel == null || !hkHeaderPanelIsAdded)
            return;
        setSelectedComponent(hkHeadersPanel);
    }

    /**
     * Wraps from the last tab to the first. Example: with 3 tabs and tab 2 selected, tab 0 is
     * chosen.
     */
    public synchronized void moveToNextTab()
    {
        int nTabs = getTabCount();
        int currentTab = getSelectedIndex();
        if (currentTab < nTabs - 1)
            currentTab++;
        else
            currentTab = 0;
        setSelectedIndex(currentTab);
        // Focus goes to the tab's custom header component when there is one; plainly titled tabs
        // have none.
        Component component = getTabComponentAt(currentTab);
        if (component != null)
            component.requestFocus();
    }

    public synchronized void moveToPrevTab()
    {
        int nTabs = getTabCount();
        int currentTab = getSelectedIndex();
        // Wraps from the first tab to the last.
        if (currentTab > 0)
            currentTab--;
        else
            currentTab = nTabs - 1;
        setSelectedIndex(currentTab);
        Component component = getTabComponentAt(currentTab);
        if (component != null)
            component.requestFocus();
    }

    /**
     * Key events go to the selected tab's component, which must implement KeyPressedAware for the
     * cast to succeed.
     */
    @Override
    public void keyTyped(KeyEvent e)
    {
        ((KeyPressedAware)getSelectedComponent()).keyTyped(e);
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
		final int keyCode = e.getKeyCode();
		final int modifiers = e.getModifiers();
        // Matches only Ctrl with no other modifier. Ctrl-W acts only on tabs with a TabComponent
        // header. It removes the tab and notifies listeners just as the undock button does, then
        // consumes the event so the tab's own component does not receive it.
        if (keyCode == KeyEvent.VK_W && modifiers == InputEvent.CTRL_MASK)
        {
            Component tabComponent = getTabComponentAt(getSelectedIndex());
            if (tabComponent instanceof TabComponent)
            {
                JComponent component = ((TabComponent)tabComponent).getComponent();
                removeTab(component);
                fireTabRemovedEvent(component);
                e.consume();
            }
        }
        if (!e.isConsumed())
            ((KeyPressedAware)getSelectedComponent()).keyPressed(e);
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
        ((KeyPressedAware)getSelectedComponent()).keyReleased(e);
    }

    /**
     * Counts the shown panels with a lower array index, which is the offset after the reserved
     * tabs at which panel index belongs.
     */
    protected int getNumberOfAddedControlDataPanels(int index)
    {
        int qty = 0;
        for (int i = 0; i < index; i++)
            if (controlDataPanelsAdded[i])
                qty++;
        return qty;
    }
    
    public void addTabRemovedListener(TabRemovedListener listener)
    {
        listeners.add(listener);
    }

    public void removeTabRemovedListener(TabRemovedListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Each listener gets its own event naming this pane and the removed component.
     */
    protected void fireTabRemovedEvent(Component component)
    {
        // Send event
        for (TabRemovedListener listener : listeners)
            listener.stateChanged(new TabRemovedEvent(this, component));        
    }

    /**
     * A TabComponent header has its own label, so the foreground goes to it through the overridden
     * setForeground; the background is always set on the tab itself.
     */
    protected void setTabColor(int index, Color fg, Color bg)
    {
        Component tabComponent = getTabComponentAt(index);
        if (tabComponent instanceof TabComponent)
            tabComponent.setForeground(fg);
        else
            setForegroundAt(index,fg);
        setBackgroundAt(index, bg);        
    }

    /**
     * Tab header for hot panels: the title label on the left and an undock button on the right,
     * bound to the panel the tab shows.
     */
    protected class TabComponent extends JPanel
    {
        private JComponent component;
        private JLabel label;
        private JButton btnUndock;
        
        public TabComponent(String tabText, JComponent component)
        {
            this.component = component;
            createTabComponent(tabText);
        }

        private void createTabComponent(String tabText)
        {
            this.label = new JLabel(tabText);
            // Create a button 
            String tooltip = "Push to put into separate window, Ctrl-W"; 
            btnUndock = new JButton(UNDOCK_SIGN);
            btnUndock.setToolTipText(tooltip);
            btnUndock.setPreferredSize(new Dimension(14,14));
            btnUndock.setMargin(new Insets(0,0,0,0));
            btnUndock.setBorder(new EmptyBorder(0,0,0,0));
            // The button starts disabled and transparent, and the mouse listener below enables and
            // paints it only while the pointer is over it.
            btnUndock.setEnabled(false);    
            btnUndock.setOpaque(false);
            btnUndock.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Same action as Ctrl-W in keyPressed: the tab is removed and listeners are
                    // told which component left.
                    GeneralDataTabbedPane.this.removeTab(component);
                    GeneralDataTabbedPane.this.fireTabRemovedEvent(component);
                }
            });
            btnUndock.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseEntered(MouseEvent e)
                {
                    btnUndock.setEnabled(true);
                    btnUndock.setOpaque(true);
                }
                @Override
                public void mouseExited(MouseEvent e)
                {
                    btnUndock.setEnabled(false);
                    btnUndock.setOpaque(false);
                }
            });
            setLayout(new BorderLayout(2, 0));
            add(label, BorderLayout.WEST);
            add(btnUndock,BorderLayout.EAST);
            setOpaque(false);
        }

        /**
         * label is still null while the JPanel superclass constructor runs, and that constructor
         * can call these overrides, hence the check; colors are applied only to the label.
         */
        @Override
        public void setForeground(Color color)
        {
            if (label != null)
                label.setForeground(color);
        }

        @Override
        public void setBackground(Color color)
        {
            if (label != null)
                label.setBackground(color);
        }
        public JComponent getComponent()
        {
            return component;
        }
    }
}
