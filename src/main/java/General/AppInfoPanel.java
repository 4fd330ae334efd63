/*
 * Shows application information in a panel: a General tab with name, version, several directories
 * and the look and feel, plus, only when a LogTail is given, Errors and Output tabs holding the
 * last lines of those logs. The constructor fixes the tab count at 1 or 3 and sizes the per-tab
 * arrays. Then init fills the tab settings and panel arrays, and guiInit builds and lays out the
 * components from them; both must run in that order before tpStateChanged and refresh. With a
 * single tab the General panel is shown directly instead of inside the tabbed pane. A shared
 * Refresh button, also reachable by Ctrl-R, is placed under the selected tab when that tab is
 * marked for manual refresh.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AppInfoPanel extends EventEnabledPanel {


  /**
   * Horizontal and vertical gaps passed to every InfoLine on the General tab.
   */
  private        static final int H_GAP = 5, V_GAP = 0;

  private        LogTail  logTail;
  private        JTabbedPane  tpInfo = new JTabbedPane();
  private HotKeyButtons hotKeyButtons;

  private        JPanel        pnlRootGeneral           = new JPanel(),
                               pnlRootErrorLog          = new JPanel(),
                               pnlRootOutputLog         = new JPanel();
  private        JScrollPane   scrPaneGeneral           = new JScrollPane(),
                               scrPaneErrorLog          = new JScrollPane(),
                               scrPaneOutputLog         = new JScrollPane();


  /**
   * Holds the row list at BorderLayout.NORTH so the rows keep their preferred height instead of
   * stretching when the scroll viewport is taller than the list.
   */
  private        JPanel        pnlAdjustedListGeneral   = new JPanel(
                                   new BorderLayout()),
                               pnlListGeneral           = new JPanel();

  private        BoxLayout     boxLayoutListGeneral     =
                                   new BoxLayout(pnlListGeneral, BoxLayout.Y_AXIS);

  private        JTextArea     taErrorLog               = new JTextArea(),
                               taOutputLog              = new JTextArea();

  /**
   * Border given to every General row: a light gray outline with 5 pixels of inner padding left
   * and right and 1 at the top.
   */
  private final  Border        borderInfoLine           = BorderFactory.createCompoundBorder(
                                   BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                                   BorderFactory.createEmptyBorder(1,5,0,5)
                                   );

  /**
   * Fixed tab positions that match the order in which init fills the per-tab arrays; the log
   * indexes exist only when a LogTail is given.
   */
  private static final int TAB_INDEX_GENERAL  = 0;
  private static final int TAB_INDEX_ERROR_LOG    = 1;
  private static final int TAB_INDEX_OUTPUT_LOG   = 2;


  /**
   * Line limits requested from LogTail for each log tab; they also appear in the tab tooltips.
   */
  private static final int ERROR_LOG_LINES = 100;
  private static final int OUTPUT_LOG_LINES = 300;

  /**
   * Either 1 or 3, set by the constructor from whether a LogTail is present; every per-tab array
   * and the lines list has this length.
   */
  private final  int        numberOfTabs;


  /**
   * Per-tab settings indexed like the tabs: manual refresh places the Refresh button under the
   * tab, and refresh on tab change calls refresh when the tab is selected.
   */
  private final  String []  tabTitles;
  private final  String []  tabDescs;
  private final  boolean [] tabManualRefresh;
  private final  boolean [] tabRefreshOnTabChange;


  /**
   * Per-tab component arrays; init replaces these initial arrays with ones sized to numberOfTabs,
   * and the log tabs get null list entries because they show a text area directly.
   */
  private        JPanel []  rootPanels            = {pnlRootGeneral,
                                                    pnlRootErrorLog,
                                                    pnlRootOutputLog
                                                    };

  private        JScrollPane []    scrPanes       = {scrPaneGeneral,
                                                    scrPaneErrorLog,
                                                    scrPaneOutputLog
                                                    };

  private        JPanel []         adjustedListPanels = {pnlAdjustedListGeneral,
                                                          null,
                                                          null
                                                          };

  private        JPanel []         listPanels         = {pnlListGeneral,
                                                          null,
                                                          null
                                                          };

  private        BoxLayout []      listPanelBoxLayouts  = {boxLayoutListGeneral,
                                                              null,
                                                              null
                                                              };

  /**
   * One button panel shared by all manual-refresh tabs; tpStateChanged moves it under whichever
   * such tab is selected.
   */
  private        JPanel            pnlRefresh           = new JPanel();
  private        JButton           btnRefresh           = new JButton();

  private        JLabel            lblAppName        = new  JLabel("Application name"),
                                   lblAppNameVal     = new  JLabel(),
                                   lblAppVersion     = new  JLabel("Application version:"),
                                   lblAppVersionVal  = new  JLabel(),
                                   lblWorkingDir     = new  JLabel("Working dir:"),
                                   lblWorkingDirVal  = new  JLabel(),
                                   lblUserDir        = new  JLabel("User dir:"),
                                   lblUserDirVal     = new  JLabel(),
                                   lblSharedResourcesDir     = new  JLabel("Shared resources dir:"),
                                   lblSharedResourcesDirVal  = new  JLabel(),
                                   lblTempDir        = new  JLabel("Temp dir:"),
                                   lblTempDirVal     = new  JLabel(),
                                   lblLookAndFeel    = new  JLabel("Look and Feel:"),
                                   lblLookAndFeelVal = new  JLabel();

  /**
   * Label and value pairs for the General tab, put into display order by fillInfoLines.
   */
  private InfoLine
                          lineAppName              = new  InfoLine(lblAppName,    lblAppNameVal),
                          lineAppVersion           = new  InfoLine(lblAppVersion, lblAppVersionVal),
                          lineWorkingDir           = new  InfoLine(lblWorkingDir, lblWorkingDirVal),
                          lineUserDir              = new  InfoLine(lblUserDir ,   lblUserDirVal),
                          lineSharedResourcesDir   = new  InfoLine(lblSharedResourcesDir, lblSharedResourcesDirVal),
                          lineTempDir              = new  InfoLine(lblTempDir,   lblTempDirVal),
                          lineLookAndFeel          = new  InfoLine(lblLookAndFeel, lblLookAndFeelVal);



  /**
   * One list of rows per tab, indexed like the tabs; only the General list is filled.
   */
  private        final List<List<InfoLine>>  lines;




  /**
   * A null logTail gives a General-only panel; otherwise the two log tabs are added.
   */
  public AppInfoPanel(LogTail logTail) {
    this.logTail = logTail;
    if (logTail != null) {
      numberOfTabs = 3;
    } else {
      numberOfTabs = 1;
    }
    tabTitles = new String[numberOfTabs];
    tabDescs = new String[numberOfTabs];
    tabManualRefresh = new boolean[numberOfTabs];
    tabRefreshOnTabChange = new boolean[numberOfTabs];
    // The inner lists are created later by fillInfoLines, which init calls.
    lines = new ArrayList<>(numberOfTabs);
    init ();
    guiInit();

    setPreferredSize(new Dimension(580, 450));

    tpStateChanged(); // set initial values & behavior
    // Loads the look and feel name and, with a LogTail, the log text once at startup.
    refresh();
  }



  @SuppressWarnings("unchecked")
  private void init () {
    // tabIndex is pre-incremented for each log tab, so Errors lands at 1 and Output at 2, matching
    // TAB_INDEX_ERROR_LOG and TAB_INDEX_OUTPUT_LOG.
    int tabIndex = 0;
    tabTitles[tabIndex] = "General";
    tabDescs[tabIndex] = "General info";
    tabManualRefresh[tabIndex] = false;
    tabRefreshOnTabChange[tabIndex] = false;

    // for Log-Tabs
    if (logTail != null) {
      tabTitles[++tabIndex] = "Errors";
      tabDescs[tabIndex] = "Tail of Error Logs (no more than " + ERROR_LOG_LINES + ")";
      // Log tabs are refreshed only on demand, through the Refresh button or Ctrl-R.
      tabManualRefresh[tabIndex] = true;
      tabRefreshOnTabChange[tabIndex] = false;
      tabTitles[++tabIndex] = "Output";
      tabDescs[tabIndex] = "Tail of Output Logs (no more than " + OUTPUT_LOG_LINES + ")";
      tabManualRefresh[tabIndex] = true;
      tabRefreshOnTabChange[tabIndex] = false;
    }

    if (logTail != null) {
      // for Error/Output Logs. Word wrap
      taErrorLog.setLineWrap(true);
      taErrorLog.setWrapStyleWord(true);
      taErrorLog.setEditable(false);
      // A monospaced font keeps columns in the log text aligned.
      taErrorLog.setFont(new java.awt.Font("Courier", java.awt.Font.PLAIN, 12));
      taOutputLog.setLineWrap(true);
      taOutputLog.setWrapStyleWord(true);
      taOutputLog.setEditable(false);
      taOutputLog.setFont(new java.awt.Font("Courier", java.awt.Font.PLAIN, 12));
    }

    // Replaces the three-element field initializers with arrays sized to the actual tab count, so
    // loops over numberOfTabs and the tabbed pane agree.
    rootPanels = new JPanel[numberOfTabs];
    scrPanes = new JScrollPane[numberOfTabs];
    adjustedListPanels = new JPanel[numberOfTabs];
    listPanels = new JPanel[numberOfTabs];
    listPanelBoxLayouts = new BoxLayout[numberOfTabs];
    tabIndex = 0;
    rootPanels            [tabIndex] = pnlRootGeneral;
    scrPanes              [tabIndex] = scrPaneGeneral;
    adjustedListPanels    [tabIndex] = pnlAdjustedListGeneral;
    listPanels            [tabIndex] = pnlListGeneral;
    listPanelBoxLayouts   [tabIndex] = boxLayoutListGeneral;

    if (logTail != null) {
      rootPanels            [++tabIndex] = pnlRootErrorLog;
      scrPanes              [tabIndex] = scrPaneErrorLog;
      adjustedListPanels    [tabIndex] = null;
      listPanels            [tabIndex] = null;
      listPanelBoxLayouts   [tabIndex] = null;
      rootPanels            [++tabIndex] = pnlRootOutputLog;
      scrPanes              [tabIndex] = scrPaneOutputLog;
      adjustedListPanels    [tabIndex] = null;
      listPanels            [tabIndex] = null;
      listPanelBoxLayouts   [tabIndex] = null;
    }

    fillInfoLines();
  }




  /**
   * Creates one empty list per tab first, so lines.get(tabIndex) is valid for every tab, then
   * fills only the General list; the log tabs keep empty lists.
   */
  private void fillInfoLines() {
    // 0-List - General
    for(int i=0; i<numberOfTabs; i++) lines.add(new ArrayList());
    lines.get(TAB_INDEX_GENERAL).add(lineAppName);
    lines.get(TAB_INDEX_GENERAL).add(lineAppVersion);
    lines.get(TAB_INDEX_GENERAL).add(lineWorkingDir);
    lines.get(TAB_INDEX_GENERAL).add(lineUserDir);
    lines.get(TAB_INDEX_GENERAL).add(lineSharedResourcesDir);
    lines.get(TAB_INDEX_GENERAL).add(lineTempDir);
    lines.get(TAB_INDEX_GENERAL).add(lineLookAndFeel);
  }






  private void guiInit() {
    lblAppNameVal.setText(CommonConst.getApplicationName());
    lblAppVersionVal.setText(CommonConst.getApplicationVersion());
    // Concatenating with "" turns the returned value into text, so a null value shows as "null"
    // instead of failing.
    lblWorkingDirVal.setText(CommonConst.getWorkingDir()+"");
    lblUserDirVal.setText(CommonConst.getUserDir()+"");
    lblSharedResourcesDirVal.setText(CommonConst.getShareResourcesDir()+"");
    lblTempDirVal.setText(CommonConst.getTempDir()+"");
    lblLookAndFeelVal.setText(UIManager.getLookAndFeel().getName());

    tpInfo.setFocusable(false);
    taErrorLog.setFocusable(false);
    taOutputLog.setFocusable(false);
    for(int i=0; i<numberOfTabs; i++) {
      // Log tabs show their text area directly; every other tab gets the bordered, top-aligned
      // list of InfoLine rows.
      if (i == TAB_INDEX_ERROR_LOG || i == TAB_INDEX_OUTPUT_LOG) {
        if (i == TAB_INDEX_ERROR_LOG) {
          scrPanes[i].setViewportView(taErrorLog);
        } else {
          scrPanes[i].setViewportView(taOutputLog);
        }
      } else {
        listPanels[i].setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        listPanels[i].setLayout(listPanelBoxLayouts[i]);
        for(InfoLine line : lines.get(i)) {
          line.setBorder(borderInfoLine);
          line.setGaps(H_GAP, V_GAP);
          listPanels[i].add(line);
        }
        adjustedListPanels[i].add(listPanels[i], BorderLayout.NORTH);
        scrPanes[i].setViewportView(adjustedListPanels[i]);
        // One scroll step equals the height of the first row, so the tab's row list must not be
        // empty or get(0) throws.
        scrPanes[i].getVerticalScrollBar().setUnitIncrement(lines.get(i).get(0).getPreferredSize().height);
      }

      rootPanels[i].setLayout(new BorderLayout(10, 0));
      rootPanels[i].add(scrPanes[i], BorderLayout.CENTER);

      tpInfo.addTab(tabTitles[i], null, rootPanels[i], tabDescs[i]);
    }


    setLayout(new BorderLayout());
    // With only the General tab, the tabbed pane is left out and that tab's root panel is added to
    // this panel directly.
    if (numberOfTabs > 1) {
      add(tpInfo, BorderLayout.CENTER);
    } else {
      add(rootPanels[0], BorderLayout.CENTER);

    }

    SunBug4783068Fixer.attach(btnRefresh);

    {
      // Ctrl-R refreshes only while the button is enabled and on screen, which holds when a
      // manual-refresh tab is selected.
      KeyListener keyListener = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          if (btnRefresh.isEnabled() && btnRefresh.isShowing()) {
            refresh();
          }
        }
      };
      List<HotKeyButton> lstHotKeyButtons = new ArrayList<>();
      lstHotKeyButtons.add(
          new HotKeyButton(btnRefresh, "Refresh", 'R', KeyEvent.CTRL_DOWN_MASK,
              keyListener));
      btnRefresh.setToolTipText("<HTML>Push to refresh content, hot key: <b>Ctrl-R</b></HTML");
      btnRefresh.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          refresh();
        }

      });
      pnlRefresh.setBorder(BorderFactory.createRaisedBevelBorder());
      pnlRefresh.add(btnRefresh);


      // Switching tabs moves the Refresh button and may refresh content, through tpStateChanged.
      tpInfo.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          tpStateChanged();
        }
      });

      hotKeyButtons = new HotKeyButtons(lstHotKeyButtons, true, true, true);
      hotKeyButtons.setColor(C.COLOR_HOT_KEY);
      hotKeyButtons.removeKeys();
    }


  }








  /**
   * Re-reads the look and feel name, which can change after construction, and, when a LogTail
   * exists, replaces both log areas with the latest tails. It is called at construction, from the
   * Refresh button and from Ctrl-R.
   */
  public void refresh() {
    lblLookAndFeelVal.setText(UIManager.getLookAndFeel().getName());
    if (logTail != null) {

      // Starting capacity of 80 characters per line for the larger limit: 80 × max(100, 300) =
      // 24000. The same buffer is reused for both logs.
      StringBuilder strBuf = new StringBuilder(80 * Math.max(ERROR_LOG_LINES, OUTPUT_LOG_LINES));
      List<String> tail;

      tail = logTail.getErrorLogTail(ERROR_LOG_LINES);
      // Lines are appended with no separator, so any line breaks must come with the strings from
      // LogTail.
      for(String line : tail) strBuf.append(line);
      taErrorLog.setText(strBuf.toString());

      tail = logTail.getOutputLogTail(OUTPUT_LOG_LINES);
      // Clears the error text before the output text is built in the same buffer.
      strBuf.setLength(0);
      for(String line : tail) strBuf.append(line);
      taOutputLog.setText(strBuf.toString());
    }
  }








  /**
   * Tab navigation delegates to Util on the tabbed pane.
   */
  public void moveToNextTab() {
    Util.moveToNextTab(tpInfo);
  }



  public void moveToPrevTab() {
    Util.moveToPrevTab(tpInfo);
  }









  /**
   * Hands the key to the hot key buttons, which handle Ctrl-R.
   */
  public void keyPressed(KeyEvent e) {
    hotKeyButtons.keyPressed(e);
    if (e.isConsumed()) return;
  }








  public void keyReleased(KeyEvent e) {
    hotKeyButtons.keyReleased(e);
  }

  /**
   * Does nothing when no tab is selected (index -1). Adding pnlRefresh to the new tab's root panel
   * also removes it from the previous one, because a Swing component has only one parent. With the
   * current settings no tab refreshes on change, so refresh is not called from here.
   */
  private void tpStateChanged() {
    int tabIndex = tpInfo.getSelectedIndex();
    if (tabIndex >= 0) {
      if (tabManualRefresh[tabIndex]) {
        // selected tab has "manual refresh" behavior
        rootPanels[tabIndex].add(pnlRefresh, BorderLayout.SOUTH);
      }
      if (tabRefreshOnTabChange[tabIndex]) {
        refresh();
      }
    }
  }

  protected void finalize() throws Throwable {
    // Debug-only message shown when an instance of exactly this class, not a subclass, is
    // finalized.
    if (DebugParam.debug && getClass().getName().equals(AppInfoPanel.class.getName())) {
      Util.showMsg(getClass().getName()+" --> GC");
    }
    super.finalize();
  }





}
