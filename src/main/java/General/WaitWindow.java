package General;

import Graph.Draw;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Progress window with a message, a 0 to 100 bar, an optional Stop button and an estimate of the
 * remaining time in the title. In manual mode the caller moves the bar with setProgressBarValue,
 * and each change repaints at once on the caller's thread. In automode, set with setAutomode
 * before setVisible(true), a background thread runs run and cycles the bar repeatedly. It goes on
 * until stopDisplay or dispose sets the stop flag and waits for the thread to end. The Stop button
 * only records its press in action, which callers have to poll.
 */
public class WaitWindow extends JFrame implements Runnable               
{ 
  public static final int ACT_BTN_NONE  = 0;
  public static final int ACT_BTN_STOP  = 1;
  /**
   * Milliseconds the worker sleeps each tick; setAutomode derives its tick count from this.
   */
  private static final int REPEAT_DELAY = 1;
  
  private static final int MIN_VALUE = 0;
  private static final int MAX_VALUE = 100;
  
  private static final String TITLE_START = "remain - ";
  private static final String UNKNOWN     = "UNKNOWN";
  private boolean   automode = false;
  private int  maxAutoCount;
  private int  autoCount;
  private String titleStart = TITLE_START;  
  
  private TimeScale start,now;
  
  private int progressBarValue     = MAX_VALUE;
  /**
   * -1 never equals a real bar value, so the first update after a reset always repaints.
   */
  private int prevProgressBarValue = -1;
  private boolean stopCondition;
  private boolean showTimeInTitle = true;
  
  private Thread thread;
  public int action = ACT_BTN_NONE;
  
  private JPanel pnlMain = new JPanel();
  private JPanel pnlText = new JPanel();
  private JPanel pnlProgBar = new JPanel();
  private JLabel lblText = new JLabel();
  private BorderLayout borderLayoutProgBar = new BorderLayout();
  private BorderLayout borderLayoutText = new BorderLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JProgressBar progressBar = new JProgressBar();
  private JPanel pnlPercent= new JPanel(new FlowLayout(FlowLayout.CENTER));
  private JLabel lblPercent= new JLabel("0");
  private JPanel pnlPadEast = new JPanel();
  private JPanel pnlPadWest = new JPanel();
  private BorderLayout borderLayoutMain = new BorderLayout();
  private JPanel pnlPadSouth = new JPanel();
  private JPanel pnlPadNorth = new JPanel();
  private JPanel pnlControl = new JPanel();
  private JButton btnStop = new JButton();
  
  public WaitWindow(Frame parent, String text) 
  { this(parent,text,ACT_BTN_NONE,true); }
  
  public WaitWindow(Frame parent, String text, boolean showTitle) 
  { this(parent,text,ACT_BTN_NONE,showTitle); }
  
  public WaitWindow(Frame parent, String text, int reqButtons, boolean showTitle) 
  { showTimeInTitle = showTitle;
    automode = false;
    stopCondition = false;
    jbInit(); 
    progressBar.setMinimum(MIN_VALUE);
    progressBar.setMaximum(MAX_VALUE);
    lblText.setText(text); 
    
    setTitle(titleStart+UNKNOWN); start = new TimeScale();
    // Any value other than ACT_BTN_NONE adds the control strip, but only ACT_BTN_STOP puts a
    // button in it.
    if(reqButtons != ACT_BTN_NONE)
    {
     if(reqButtons == ACT_BTN_STOP) 
     { btnStop.setText("Stop"); 
       btnStop.addActionListener(new ActionListener()
                                 { public void actionPerformed(ActionEvent e) { btnStop_actionPerformed(e); } }
                                );
       pnlControl.add(btnStop,null);
     }
     this.getContentPane().add(pnlControl,BorderLayout.SOUTH); 
    }
    
    pack();
    Dimension size = this.getSize();
    size.setSize(size.width+40,size.height);
    this.setSize(size);
    
    Draw.centerPosition(this,parent);
    toFront();    
  }

  private void jbInit() 
  { lblText.setText("title");
    lblText.setHorizontalAlignment(SwingConstants.CENTER);
    lblText.setFont(new Font("Dialog", Font.BOLD, 18));
    pnlText.setLayout(borderLayoutText);
    pnlText.add(lblText,BorderLayout.CENTER);
    pnlPadEast.setPreferredSize(new Dimension(10, 8));
    pnlPadWest.setPreferredSize(new Dimension(10, 8));
    pnlPercent.add(lblPercent);
    pnlProgBar.setLayout(borderLayoutProgBar);
	  pnlProgBar.add(progressBar, BorderLayout.CENTER);
    pnlProgBar.add(pnlPadEast, BorderLayout.EAST);
    pnlProgBar.add(pnlPadWest, BorderLayout.WEST);
    pnlProgBar.add(pnlPadSouth, BorderLayout.SOUTH);
    pnlProgBar.add(pnlPadNorth, BorderLayout.NORTH);
    pnlMain.setLayout(borderLayoutMain);
    pnlMain.add(pnlText, BorderLayout.CENTER);
    pnlMain.add(pnlProgBar,BorderLayout.SOUTH);
    this.getContentPane().setLayout(borderLayout4);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    // Closing from the title bar does nothing, so the window goes away only through dispose,
    // stopDisplay or setVisible(false).
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    this.setTitle(titleStart); this.setCursor(new java.awt.Cursor(Cursor.WAIT_CURSOR));
  }
  
  public void setVisible(boolean visible)
  { super.setVisible(visible); 

    if(visible) 
    { prevProgressBarValue = -1; stopCondition = false;
      setTitle(titleStart+UNKNOWN); start = new TimeScale();
    
      if(automode && thread == null)
      { thread = new Thread(this); thread.start(); }
    }  
  }  
  
  public void run()
  { prevProgressBarValue = -1;
    do
    {
     if(automode) 
     { setProgressBarValue((double)autoCount/maxAutoCount);
       if(autoCount == maxAutoCount) { autoCount = 0; }
       else                    { autoCount++; }
     }
        
     if(progressBarValue != prevProgressBarValue)
     { prevProgressBarValue = progressBarValue;
  
       // The remaining-time estimate is skipped in automode, so the title keeps the text set on
       // showing.
       if(progressBarValue > MIN_VALUE && !automode && showTimeInTitle) { showTimeInTitle(); }
       progressBar.setValue(progressBarValue);
       update(getGraphics()); 
     }
       
     try                                  { Thread.sleep(REPEAT_DELAY); }
     catch(InterruptedException excp) { ; }
    } while(!isStoped());
  }
  
  public void dispose()    
  { stopDisplay(); 
    super.dispose();
  }
  
	public void stopDisplay()
	{ 
    progressBarValue = MAX_VALUE;
  	// Sets the stop flag, then polls every tick until the worker ends; clearing thread afterwards
  	// lets a later setVisible(true) start a new one.
  	if(automode && thread != null) 
		{ stopIt();
		  try                           { Thread.sleep(2*REPEAT_DELAY); }
		  catch(InterruptedException excp) { ; }
		  while(thread.isAlive())      
		  { try                         { Thread.sleep(REPEAT_DELAY); }
		    catch(InterruptedException excp) { ; }  	
	  	}
  		thread = null;
  	}
    super.setVisible(false);
  }
  
  public String getText()              { return lblText.getText(); }
  public void   setText(String text)   
  { lblText.setText(text);  
    Graphics g = getGraphics();
    if(g != null) { update(g); }  
  }
  
  public synchronized boolean isStoped() { return stopCondition; }
  
  /**
   * Clamps to 0..1 and rounds to a percent, so 0.257 becomes 26. In automode only the value is
   * stored, and the worker thread draws it on its next tick.
   */
  public void setProgressBarValue(double value)
  { if(value < 0) { value = 0; }
    if(value > 1) { value = 1; }
    progressBarValue = (int)Math.round(value*MAX_VALUE);
    
    if(!automode && progressBarValue != prevProgressBarValue)
    { prevProgressBarValue = progressBarValue;

      if(progressBarValue > MIN_VALUE && showTimeInTitle) { showTimeInTitle(); }
      progressBar.setValue(progressBarValue);
      update(getGraphics());
    }
  }
  
  private void showTimeInTitle()
  { now = new TimeScale();
    // Scales elapsed time by remaining over done, with one extra percent added: 30 s at 25 gives
    // 30000*76/25 = 91200 ms. Both callers reach this only with a value above 0, so the divisor is
    // never 0.
    long duration = (now.getTimeInMilliSeconds()-start.getTimeInMilliSeconds())*
                    (MAX_VALUE - progressBarValue+1)/progressBarValue;
    setTitle(titleStart+TimeScale.millisToHHMMSS(duration)); 
  }
  
  public void setAutomode(int time_sec)
  { automode = true;
    // time_sec of 0 makes the cycle length 0; then 0.0/0 is NaN, which Math.round turns into 0, so
    // the bar stays empty.
    maxAutoCount = (time_sec*1000)/REPEAT_DELAY;
    autoCount = 0;
  }
  
  public void setTitleStart(String titleStart) {this.titleStart = titleStart;}
  
  public void clearAutomode() { automode = false; }
    
  public boolean isWorking() 
  { if(thread == null || !thread.isAlive()) { return false; }
    else                                    { return true; }
  }
  
  private void btnStop_actionPerformed(ActionEvent e)
  { action = ACT_BTN_STOP; }
  
 private void stopIt() { stopCondition = true; }
}
