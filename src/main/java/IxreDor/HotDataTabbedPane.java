/*
 * Colors the tab of the operation currently marked active and of the one active just before, and
 * inserts an optional development tab after the control data tabs. setActiveOperation maps an
 * operation code to a panel index through dataOperationIdents. It keeps activeOperationCode and
 * lastActiveOperationCode in step with the tab colors, with -1 meaning none. The development tab
 * is added or removed only through the methods below, so developmentPanelIsAdded keeps matching
 * whether the panel is in the pane.
 */
package IxreDor;

import General.Search;

import IxreDor.Control.DevelopmentPanel;
import IxreDor.Control.ProgschedPanels;
import IxreDor.Display.HotControlDataPanel;

import java.awt.Color;
import java.awt.Component;

    /*
 * An extension of the main tabbed pane with data tabs, highlighting the tabs of the active
 * and the last active operations and holding an optional development tab.
 */
public class HotDataTabbedPane extends ProgschedAwareDataTabbedPane {

/**
 * Offset of the first control data tab, so one tab always sits before them; both the development
 * tab position and the data tab color index start from it.
 */
private static final int MIN_NUMBER_OF_TABS = 1;

private static final Color ACTIVE_OPERATION_FG_COLOR = new Color(255,255,255),
                           ACTIVE_OPERATION_BG_COLOR = new Color(116, 54, 52),
                           //
                           LAST_ACTIVE_OPERATION_FG_COLOR = new Color(255,255,255),
                           LAST_ACTIVE_OPERATION_BG_COLOR = new Color(100, 100, 100);

//
private DevelopmentPanel developmentPanel;
//
private int activeOperationCode = -1;
/**
 * Set only when the active operation is cleared to -1, so the tab that was active stays marked
 * gray until some operation becomes active again; -1 otherwise.
 */
private int lastActiveOperationCode = -1;
//
private boolean developmentPanelIsAdded = false;

//---

public HotDataTabbedPane(
                         ProgschedPanels progschedPanels,
                         HotControlDataPanel [] controlDataPanels,
                         Component hkHeadersPanel,
                         DevelopmentPanel developmentPanel)
{
 super(progschedPanels, 
       controlDataPanels, 
       hkHeadersPanel, 
       true
      );

 this.developmentPanel = developmentPanel;
 
 addDevelopmentTab();
}

//---

public synchronized void setActiveOperation(int operationCode)
{
 int index = 0;
 // -1 means no active operation; index 0 is only a placeholder then and is not used for the
 // visibility check below.
 if (operationCode != -1) index = Search.scan(dataOperationIdents, operationCode);

 // A negative scan result is taken as an unknown code, and the call does nothing.
 if (index < 0) return;

 // Repeating the current code changes nothing, and a panel hidden from the operator can never
 // become the active one.
 if (operationCode != activeOperationCode)

  if (operationCode == -1 || controlDataPanels[index].getVisibleToOperator()) {

   // Clears the gray marker when a different operation starts. Example: A was active, then -1 (A
   // gray, last = A), then B turns A back to plain here. If the new code equals the last one, that
   // tab is recolored as active below instead.
   if (lastActiveOperationCode != -1 &&
       operationCode           != -1 &&
       operationCode != lastActiveOperationCode) setColorCodeInactive(Search.scan(dataOperationIdents, lastActiveOperationCode));

   // The previous active tab becomes plain when another operation takes over, or gray when
   // activity is cleared to -1.
   if (activeOperationCode != -1) {
       
       if (operationCode != -1) setColorCodeInactive(Search.scan(dataOperationIdents, activeOperationCode));
       else
        {
         setColorCodeLastActive(Search.scan(dataOperationIdents, activeOperationCode));
         lastActiveOperationCode = activeOperationCode;
        }

   }

   activeOperationCode = operationCode;

   if (activeOperationCode != -1) {
       // While an operation is active no last-active marker is kept.
       lastActiveOperationCode = -1;
       setColorCodeActive(index);
   }

  }
}

@Override
protected synchronized void removeTab(Component component)
{
 // The development panel goes through removeDevelopmentTab so the added flag is reset with it.
 if (component == developmentPanel) removeDevelopmentTab();
 else                               super.removeTab(component);
}

public synchronized void addDevelopmentTab()
{
 // The development tab is shown only when a panel exists, it is not in the pane yet, unattended
 // mode is off and the client configuration enables the development interface.
 if (developmentPanel != null  &&
     !developmentPanelIsAdded  &&
     !Const.getCP().getUnattendedModeEnabled()  &&
      Const.getCP().getClnCP().getDevelopmentInterfaceEnabled()) {

  // Places the tab right after the last added control data tab, counting the header tab when
  // present. Example: 3 control panels added and header added gives 1 + 3 + 1 = 5.
  int tabPos = hkHeaderPanelIsAdded ? MIN_NUMBER_OF_TABS + numberOfControlDataPanelsAdded + 1: 
                                  MIN_NUMBER_OF_TABS + numberOfControlDataPanelsAdded;
  insertTab(null, 
            null, 
            developmentPanel,
            "Development tools for engineers",
            tabPos);
  setTabComponentAt(tabPos, new GeneralDataTabbedPane.TabComponent(" DVLP TOOLS ", developmentPanel));
  
  developmentPanelIsAdded = true; 
 }
}

public synchronized void removeDevelopmentTab()
{
 if (developmentPanel != null  &&
     developmentPanelIsAdded) {

  // The selection is saved because removing a tab can move it; it is restored unless the removed
  // tab itself was selected.
  Component component = getSelectedComponent();

  remove(developmentPanel);

  if (component != developmentPanel) setSelectedComponent(component);

  developmentPanelIsAdded = false; 
 }
}

public synchronized void selectDevelopmentTab()
{
 if (developmentPanel != null  &&
     developmentPanelIsAdded) setSelectedComponent(developmentPanel);
}

//---

private void setColorCodeActive(int index)
{
 setDataTabColor(index, ACTIVE_OPERATION_FG_COLOR, ACTIVE_OPERATION_BG_COLOR);
}

private void setColorCodeLastActive(int index)
{
 setDataTabColor(index, LAST_ACTIVE_OPERATION_FG_COLOR, LAST_ACTIVE_OPERATION_BG_COLOR);
}

private void setColorCodeInactive(int index)
{
 // Inactive tabs fall back to the pane's own foreground and background colors.
 setDataTabColor(index, getForeground(), getBackground());
}

private void setDataTabColor(int index, Color fg, Color bg)
{
 // Panels hidden from the operator, or not added as tabs, have no tab to color, so nothing is
 // changed for them.
 if (!controlDataPanels[index].getVisibleToOperator()) return;

 if (controlDataPanelsAdded[index]) setTabColor(MIN_NUMBER_OF_TABS + getNumberOfAddedControlDataPanels(index), fg, bg);
}

}
