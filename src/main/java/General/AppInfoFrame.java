/*
 * Frame that shows an AppInfoPanel, optionally fed by a LogTail, above a Close button. The
 * constructor builds and lays out the panel, applies the given rectangle, passes a 700×300 default
 * size to setSizeAndPos and then shows the frame. Key presses go first to the SingleFrame handler.
 * If it leaves them unconsumed, Ctrl-PageDown/PageUp, Ctrl-Q/Ctrl-Shift-Q and plain left/right
 * arrows switch tabs, and every remaining key is passed on to the panel.
 */
package General;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AppInfoFrame extends SingleFrame
  {
  private static final int DEFAULT_FRAME_WIDTH = 700;
  private static final int DEFAULT_FRAME_HEIGHT = 300;

  private final AppInfoPanel infoPanel;

  private final JPanel pnlControl = new JPanel();
  private final JButton btnClose = new JButton("Close");

  public AppInfoFrame()
    {
    this(new Rectangle(0,0,-1,-1),null);
    }

  public AppInfoFrame(Rectangle rectangle, LogTail infoTail)
    {
    super(true);
    infoPanel = new AppInfoPanel(infoTail);
    setPanel(infoPanel);
    guiInit();
    // The rectangle is applied before setSizeAndPos, which is given the 700×300 default size.
    setRectangle(rectangle);
    setSizeAndPos(new Dimension(DEFAULT_FRAME_WIDTH,DEFAULT_FRAME_HEIGHT));
    setVisible(true);
    }

  private void guiInit()
    {
    setTitle("Application information and statistics");

    btnClose.setToolTipText("<HTML>Close this window, <b>Esc</b></HTML>");
    btnClose.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        // Close only hides the frame, so it and its panel remain usable for refresh() and a later
        // showing.
        setVisible(false);
        }
      });

    pnlControl.add(btnClose);

    // borderLayout1 is not declared here and is inherited from SingleFrame.
    getContentPane().setLayout(borderLayout1);
    getContentPane().add(infoPanel, BorderLayout.CENTER);
    getContentPane().add(pnlControl, BorderLayout.SOUTH);
    }

// ********************public methods*******************************************
  
  public void refresh()
    {
    infoPanel.refresh();
    }
  
  public AppInfoPanel getInfoPanel()
    {
    return infoPanel;
    }
  
// *************************keyEvent handlers**********************************************
/**
 * hotkeys to move between tabs of the info panel
 * @param e
 */
  public void keyPressed(KeyEvent e)
    {
    // The superclass handles its own keys first, such as the Esc advertised on the Close tooltip,
    // and an event it consumes goes no further.
    super.keyPressed(e);
    if (e.isConsumed()) return;
    // Modifiers are compared with ==, so an extra modifier defeats a match; for that reason
    // Ctrl-Shift-Q is tested on its own and steps to the previous tab.
    int keyCode = e.getKeyCode();
    int modifiers = e.getModifiersEx();

// ctrl combinations to change tab
    if (modifiers==(InputEvent.CTRL_DOWN_MASK) 
        && keyCode==KeyEvent.VK_PAGE_DOWN)
      {
      infoPanel.moveToNextTab();
      e.consume();
      }
    else if (modifiers==(InputEvent.CTRL_DOWN_MASK) 
        && keyCode==KeyEvent.VK_PAGE_UP)
      {
      infoPanel.moveToPrevTab();
      e.consume();
      }
    else if (modifiers==(InputEvent.CTRL_DOWN_MASK)
        && keyCode==KeyEvent.VK_Q)
      {
      e.consume();
      infoPanel.moveToNextTab();
      }
    else if (modifiers==(InputEvent.CTRL_DOWN_MASK|InputEvent.SHIFT_DOWN_MASK)
        && keyCode==KeyEvent.VK_Q)
      {
      e.consume();
      infoPanel.moveToPrevTab();
      }
// left-right arrow and no ctrl needed
    else if (modifiers==0)
      {
      // Arrows switch tabs only when no modifier is held, so for example Shift-Right goes on to
      // the panel.
      if (keyCode==KeyEvent.VK_RIGHT
          || keyCode==KeyEvent.VK_KP_RIGHT ) // keypad right arrow
        {
        e.consume();
        infoPanel.moveToNextTab();
        }
      else if (keyCode==KeyEvent.VK_LEFT
          || keyCode==KeyEvent.VK_KP_LEFT ) // keypad left arrow
        {
        e.consume();
        infoPanel.moveToPrevTab();
        }
      }
    // keys not handled here are passed to the info panel
    if (!e.isConsumed()) infoPanel.keyPressed(e);
    }
  }
