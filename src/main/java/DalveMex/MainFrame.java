/*
 * Main window: a menu bar with Process and Options menus sits above the console. Each Process item
 * stores a mode in the shared parameters and starts MainProcess on a new thread. MainProcess calls
 * startMainProcessCleanUp and finishMainProcessCleanUp, which disable the other process items and
 * enable Stop while it runs, then reverse that. Stop only sets flags in the shared parameters,
 * which MainProcess checks before each stage. In batch mode the constructor starts processing
 * before the window is sized and shown.
 */
package DalveMex;

import General.JavaConsole;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainFrame extends JFrame {
  public static final int TA_MIN_NO_OF_LINES = 1000;
  public static final int TA_MAX_NO_OF_LINES = 3000;
  
  private DalveMex_ControlPar cp;
  
  private JavaConsole console;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JMenuBar menuBar = new JMenuBar();
  private JMenu menuProcess = new JMenu();
  private JMenu menuOptions = new JMenu();

  /**
   * All process items except Stop are enabled and disabled together by setEnabledMenuItems.
   */
  private JMenuItem miProcessAll = new JMenuItem();
  private JMenuItem miLoadReq = new JMenuItem();
  private JMenuItem miFlagReq = new JMenuItem();
  private JMenuItem miFlagAcq = new JMenuItem();
  private JMenuItem miFlagValid = new JMenuItem();
  private JMenuItem miRecreateRep = new JMenuItem();
  private JMenuItem miStop = new JMenuItem();
  private JMenuItem miExit = new JMenuItem();
  private JMenuItem miConnectionOptions = new JMenuItem();
  private JMenuItem miSaveOptions = new JMenuItem();
  
  public MainFrame(DalveMex_ControlPar cp, JavaConsole console) {
  	this.cp = cp;
  	this.console = console;
    jbInit();
    Draw.centerPosition(this);
    
    // Registered in the shared parameters before any process is started from this constructor.
    cp.mainFrame = this; // a link to this 
    // In batch mode processing starts with whatever value cp.mode holds, and the frame is still
    // shown afterwards.
    if (cp.isBatchMode())
    	runMainProcess();
   
    setTitle("DalveMex v1.2.15");
    setSize(new Dimension(600, 400));
    setVisible(true);
  }
  
  private void jbInit() {
    miProcessAll.setText("Process all");
    // Each listener only forwards to a private handler below.
    miProcessAll.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miProcessAll_actionPerformed(e);
      }
    });

    miLoadReq.setText("Load requests");
    miLoadReq.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miLoadReq_actionPerformed(e);
      }
    });
    miFlagReq.setText("Flag requests");
    miFlagReq.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miFlagReq_actionPerformed(e);
      }
    });
    miFlagAcq.setText("Flag acquired");
    miFlagAcq.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miFlagAcq_actionPerformed(e);
      }
    });
    miFlagValid.setText("Flag validated");
    miFlagValid.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miFlagValid_actionPerformed(e);
      }
    });
    miRecreateRep.setText("Recreate report");
    miRecreateRep.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miRecreateRep_actionPerformed(e);
      }
    });
    miStop.setText("Stop");
    miStop.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miStop_actionPerformed(e);
      }
    });
    miExit.setText("Exit");
    miExit.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miExit_actionPerformed(e);
      }
    });
    
    menuProcess.setText("Process");
    menuProcess.add(miProcessAll);
    menuProcess.add(miLoadReq);
    menuProcess.add(miFlagReq);
    menuProcess.add(miFlagAcq);
    menuProcess.add(miFlagValid);
    menuProcess.add(miRecreateRep);
    menuProcess.add(miStop);
    // Exit is disabled too while processing runs.
    menuProcess.add(miExit);

    miConnectionOptions.setText("Connection options...");
    miConnectionOptions.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miConnectionOptions_actionPerformed(e);
      }
    });
    miSaveOptions.setText("Save all options");
    miSaveOptions.addActionListener(new java.awt.event.ActionListener() {
      @Override
			public void actionPerformed(ActionEvent e) {
        miSaveOptions_actionPerformed(e);
      }
    });
    menuOptions.setText("Options");
    menuOptions.add(miConnectionOptions);
    menuOptions.add(miSaveOptions);
    
    menuBar.add(menuProcess);
    menuBar.add(menuOptions);
	  
	  this.getContentPane().setLayout(borderLayout1);
	  this.getContentPane().add(menuBar, BorderLayout.NORTH);
	  this.getContentPane().add(console, BorderLayout.CENTER);
  }

  /**
   * exit application
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // Closing the window runs the exit handler, which saves properties and terminates before the
      // superclass handles the event.
      miExit_actionPerformed(null);
    }
    super.processWindowEvent(e);
  }

  void startMainProcessCleanUp(){
  	setEnabledMenuItems(false);
  }

  void finishMainProcessCleanUp(){
  	setEnabledMenuItems(true);
  }

  private void setEnabledMenuItems(boolean enable){
  	miProcessAll.setEnabled(enable);
  	miLoadReq.setEnabled(enable);
  	miFlagReq.setEnabled(enable);
  	miFlagAcq.setEnabled(enable);
  	miFlagValid.setEnabled(enable);
  	miRecreateRep.setEnabled(enable);

  	// For example, when a run starts (enable false), every item except Stop is disabled and Stop
  	// is enabled; when the run finishes, this is reversed.
  	miStop.setEnabled(!enable); // only for stop enabling is inverted
  	miExit.setEnabled(enable);
  	repaintMenuItems();
  }

  private void repaintMenuItems(){
  	miProcessAll.repaint();
  	miLoadReq.repaint();
  	miFlagReq.repaint();
  	miFlagAcq.repaint();
  	miFlagValid.repaint();
  	miRecreateRep.repaint();
  	miStop.repaint();
  	miExit.repaint();
  }

  /**
   * execute main process from the last mode	 */
  void runMainProcess(){
  	// Reuses the mode that cp.mode currently holds.
  	runMainProcess(cp.mode);
  }

  /**
   * run as separate thread
   */
  void runMainProcess(int mode){
  	// The mode is written before the thread starts so that MainProcess reads it. Running off the
  	// event thread keeps the window responsive.
  	cp.mode = mode;
	  new Thread(new MainProcess(cp,this)).start();
  }

  // modes: 0 - process all, 1 - load requests, 2 - flag requests,
  // 3 - flag acquired, 4 - flag validated, 5 - recreate reports
  private void miProcessAll_actionPerformed(ActionEvent e) {
    runMainProcess(DalveMexConstants.MODE_FULL);
  }

  private void miLoadReq_actionPerformed(ActionEvent e) {
    runMainProcess(DalveMexConstants.MODE_LOAD_REQUEST);
  }

  private void miFlagReq_actionPerformed(ActionEvent e) {
    runMainProcess(DalveMexConstants.MODE_FLAG_REQUEST);
  }

  private void miFlagAcq_actionPerformed(ActionEvent e) {
    runMainProcess(DalveMexConstants.MODE_FLAG_ACQUIRED);
  }

  private void miFlagValid_actionPerformed(ActionEvent e) {
    runMainProcess(DalveMexConstants.MODE_FLAG_VALIDATED);
  }

  private void miRecreateRep_actionPerformed(ActionEvent e) {
    runMainProcess(DalveMexConstants.MODE_RECREATE_REPORT);
  }

  private void miStop_actionPerformed(ActionEvent e) {
    // Turning batch mode off stops MainProcess from calling System.exit at the end. The stop flag
    // makes it skip every stage that has not started, while the current stage runs to its end.
    // MainProcess clears the flag when it closes the database.
    cp.setBatchMode(false);
    cp.stopDemandFromUser = true;
    // Stop is disabled at once; finishMainProcessCleanUp later re-enables the other items.
    miStop.setEnabled(false);
  }

  private void miExit_actionPerformed(ActionEvent e) {
    // Properties are saved even if a process is still running when the application exits.
    cp.saveProperties();
    System.exit(0);
  }

  private void miSaveOptions_actionPerformed(ActionEvent e) {
    cp.saveProperties();
  }

  private void miConnectionOptions_actionPerformed(ActionEvent e) {
    ConnectionOptions connectionOptions = new ConnectionOptions(this, cp);
    connectionOptions.setVisible(true);
    // The dialog is disposed as soon as setVisible returns.
    connectionOptions.dispose();
  }
}
