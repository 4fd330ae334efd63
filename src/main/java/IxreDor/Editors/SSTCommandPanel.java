/*
 * Holds one button that replaces the edited progsched's SST list with SSTs built from its
 * scheduling rules, using campaign time ranges for the same time window. Rebuilding starts from
 * the button, or from Shift-B through the hot key buttons, which get key events only while the
 * panel is showing. setBtnRebuildEnabling decides whether rebuilding is allowed and runs again
 * whenever setProgsched supplies a new progsched. After a rebuild the list panel of the owning
 * SSTsPanel is sorted, refreshed and given focus.
 */
package IxreDor.Editors;

import General.C;
import General.HotKeyButton;
import General.HotKeyButtons;
import General.KeyPressedAware;
import General.SunBug4783068Fixer;
import General.TimeScale;

import IxreDor.Data.AllSSTs;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.ConditionTimeRange;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Command panel under the manual SST list: rebuilds the list from the scheduling rules and campaigns
 * of the edited progsched, the same way the automatic SST building does for the running one.
 */
public class SSTCommandPanel extends JPanel implements KeyPressedAware {
  private IxreDor_ControlPar cp;
  private ProgSched progsched;
  private SSTsPanel sstsPanel;
  private HotKeyButtons hotKeyButtons;
  private TitledBorder controlsTitle = new TitledBorder(" Operations with SST list ");
  private JButton btnRebuild = new JButton();

  public SSTCommandPanel(IxreDor_ControlPar cp, ProgSched progsched, SSTsPanel sstsPanel) {
    this.cp = cp;
    this.progsched = progsched;
    this.sstsPanel = sstsPanel;
    jbInit();
  }

  private void jbInit() {
    List<HotKeyButton> lstHotKeyButtons = new ArrayList<HotKeyButton>();
    SunBug4783068Fixer.attach(btnRebuild);
    // The hot key checks the button's enabled state itself, so Shift-B cannot rebuild a read-only
    // progsched or one without rules.
    KeyListener keyListener = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (btnRebuild.isEnabled()) rebuild();
      }
    };
    lstHotKeyButtons.add(new HotKeyButton(btnRebuild, "Rebuild from rules", 'B', InputEvent.SHIFT_DOWN_MASK, keyListener));
    btnRebuild.setToolTipText("<HTML>Replace the SST list by the SSTs built from the scheduling rules and campaigns, "
                              + "hot key: <b>Shift-B</b></HTML>");
    btnRebuild.setMargin(new Insets(0, 0, 0, 0));
    btnRebuild.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { rebuild(); }
    });
    controlsTitle.setTitleColor(Color.white);
    setBorder(controlsTitle);
    setBackground(Color.darkGray);
    setLayout(new GridLayout(1, 1, 3, 3));
    add(btnRebuild);
    hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
    hotKeyButtons.setColor(C.COLOR_HOT_KEY);
    hotKeyButtons.removeKeys();
  }

  public void setProgsched(ProgSched progsched) {
    this.progsched = progsched;
    setBtnRebuildEnabling();
  }

  /**
   * Rebuilding needs an editable progsched with at least one scheduling rule.
   */
  public void setBtnRebuildEnabling() {
    // Disabled for a read-only progsched or one with zero rules; the hot key listener tests this
    // same enabled state.
    btnRebuild.setEnabled(!progsched.isReadonly()
                          && progsched.getSchedulingRules().getNumberOfRules() > 0);
  }

  /**
   * Builds the SSTs from now on, as the automatic SST building does, and puts them into the SST list.
   */
  private void rebuild() {
    // The window starts at the current time; its end is a copy of the start moved by add(1, 1),
    // and both ends also bound the campaign time ranges.
    TimeScale startTime = new TimeScale();
    TimeScale endTime = new TimeScale(startTime.getTimeInMinutes());
    endTime.add(1, 1);
    ConditionTimeRange[] campaignsTimeRanges = progsched.getCampaigns().getTimeRanges(startTime, endTime);
    // Only the first element of the returned array is used, and it must be an AllSSTs.
    AllSSTs builtSSTs = (AllSSTs)progsched.getSchedulingRules().buildSSTs(startTime, endTime,
                                  progsched.getPrograms(), progsched.getSchedules(),
                                  campaignsTimeRanges, progsched.getSSTBuildOptions())[0];
    // The built SSTs replace the progsched's current list through fill.
    progsched.getSSTs().fill(builtSSTs);
    // The hot index goes back to the first SST before the list panel sorts and redraws, and focus
    // moves to the list so its keys work at once.
    progsched.getSSTs().hotIndex = 0;
    sstsPanel.getSSTListPanel().sortAndRefresh();
    sstsPanel.getSSTListPanel().requestFocus();
  }

  /**
   * Searches the whole component tree below this panel for the focus owner, recursing into
   * containers.
   */
  public boolean isFocused() {
    Component[] components = this.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (isFocused(components[i])) return true;
    }
    return false;
  }

  private static boolean isFocused(Component component) {
    if (component.isFocusOwner()) return true;
    if (!(component instanceof Container)) return false;
    Component[] components = ((Container)component).getComponents();
    for (int i = 0; i < components.length; i++) {
      if (isFocused(components[i])) return true;
    }
    return false;
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
    // A panel that is not showing ignores key events, so its hot key cannot fire from another
    // view.
    if (!isShowing()) return;
    hotKeyButtons.keyPressed(e);
  }

  public void keyReleased(KeyEvent e) {
    if (!isShowing()) return;
    hotKeyButtons.keyReleased(e);
  }

}
