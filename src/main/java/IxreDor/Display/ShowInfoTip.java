package IxreDor.Display;

import General.C;
import General.MSQueue;
import General.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

 public class ShowInfoTip implements Runnable {
//*************************************************************************************
// Class manages tip window intended to show additional information on screen. It is run in a
// separate thread, all requests are queued and processed in FIFO-manner.
//*************************************************************************************

   private enum CmdEnum {
      SHOW,
      POS,
      EXP_YES,
      EXP_NO,
      HIDE;
   }
   private static class Command {
   //================================
      private CmdEnum cmd;
      private int     index;
      private int     xMousePos;
      private int     yMousePos;

      Command (CmdEnum cmd, int index, int xMousePos, int yMousePos) {
      //--------------------------------------------------------------
         this.cmd             = cmd;
         this.index           = index;
         this.xMousePos       = xMousePos;
         this.yMousePos       = yMousePos;
      }
   }
   /**
    * Delay between a Show request and the window actually appearing; also used as the wait for a
    * Show after a Hide.
    */
   private static final int SHOW_PENDING_MS = 500;
   
   private Window                                 parent;
   private int                                    exposeDuration_ms;
   private List <JComponent>                      components;
   private List <JComponent>                      tipPanels;
   private JFrame                                 tipWin;
   private MSQueue                                cmdQueue; 
   private boolean                                visible;
   private boolean                                noExpiration;
   private Command                                lastCommand;
   private boolean                                showPending;
   private boolean                                showImmediately;
   private boolean                                isRunning;

   
   /**
    * exposeDuration_ms is how long the tip stays visible without new activity.
    */
   public ShowInfoTip (Window parent, int exposeDuration_ms) {
   //---------------------------------------------------------
      this.parent          = parent;
      this.exposeDuration_ms = exposeDuration_ms;
      createTipWin();
   }
   
   
   /**
    * Both lists are indexed by the same index carried in the commands: components gives the
    * anchor, and tipPanels gives the content shown.
    */
   public void setCompAndTips (List <JComponent> components, List <JComponent> tipPanels) {
   //--------------------------------------------------------------------------------------
      this.components      = components;
      this.tipPanels       = tipPanels;
   }
   
   
   @Override
   public void run() {
   //-----------------
      Command     command;
      Command     nextCommand;
      int         waitTime_ms;

      // The queue is created by the running thread, and isRunning is set only afterwards. Public
      // methods post nothing before that, so no commands can be sent before run starts.
      cmdQueue      = new MSQueue (100);
      visible       = false;
      noExpiration  = false;
      lastCommand   = null;
      showPending   = false;
      showImmediately = false;
   // Command received on the preceding iteration and not processed.
      nextCommand   = null;
   // Wait indefinitely, when queue is empty, as nothing has to happen.
      waitTime_ms   = 0;

      try {
         isRunning   = true;
         while (true) {
            if (nextCommand == null)
               command = (Command) cmdQueue.pend(waitTime_ms);
            else {
               command = nextCommand;
               nextCommand = null;
            }
           
            // Until one Show has been seen, lastCommand is null and a timeout would dereference
            // it, so every other command is dropped.
            if (lastCommand == null  &&  command != null  &&  command.cmd != CmdEnum.SHOW)
            // Commands are ignored until the first Show-command arrives.
               continue;
            
         // Timeout is accrued on waiting for command.
            if (command == null) {
               // Timeout with no Show pending means the expose period has run out; the window is
               // hidden unless expiration is off, then the thread waits without limit.
               if (!showPending) {
                  if (!noExpiration  &&  visible)
                     setVisible (false);
                  waitTime_ms = 0;
               } else {
                  // Timeout after a Show with nothing newer pending: the delay has elapsed, so the
                  // window is shown at the last recorded position and the expose period starts.
                  showWin (parent, lastCommand.index, lastCommand.xMousePos, lastCommand.yMousePos);
                  showPending = false;
                  waitTime_ms = exposeDuration_ms;
               }
               continue;
            }
            
         // Command Show received.
            if (command.cmd == CmdEnum.SHOW) {
           
               if (showImmediately) {
               // Mouse re-entered another active component, while hiding previous TipWindow.
                  showWin (parent, command.index, command.xMousePos, command.yMousePos);
                  showPending = false;
                  showImmediately = false;
                  waitTime_ms = exposeDuration_ms;
               } else {
                  showPending = true;
                  waitTime_ms = SHOW_PENDING_MS;
               }
               lastCommand = command;
               continue;
            }
            
         // Command Set Pos received.
            if (command.cmd == CmdEnum.POS) {
               if (visible  ||  showPending) {
                  // Drains queued Set Pos commands so only the newest position is applied. A
                  // command of another kind is kept in nextCommand and handled first on the next
                  // cycle instead of being lost.
                  while (true) {
                  // There may be several commands Set Pos, only last one should be acted upon.
                     if (cmdQueue.howMany() > 0) {
                        nextCommand = (Command) cmdQueue.pend(1);
                        if (nextCommand.cmd == CmdEnum.POS) {
                           command = nextCommand;
                           nextCommand = null;
                        }
                        else
                        // If not a command SET POS, leave it for processing on a next cycle.
                           break;
                     } else {
                     // If queue is empty, wait briefly for a possible command SET POS.
                        nextCommand = (Command) cmdQueue.pend(10);
                        if (nextCommand != null  &&  nextCommand.cmd == CmdEnum.POS) {
                           command = nextCommand;
                           nextCommand = null;
                        }
                        else
                        // If not a command SET POS, leave it for processing on a next cycle.
                           break;
                     }
                  }
                  if (nextCommand != null  &&  nextCommand.cmd == CmdEnum.HIDE) {
                  // Position is not updated, the following Exit-command is processed on a next cycle.
                     if (nextCommand.cmd == CmdEnum.SHOW)
                        showImmediately = true;
                  } else {
                     // While a Show is still pending, only the stored position changes and the
                     // delay restarts, so the window appears where the mouse stopped.
                     if (visible  && !showPending) {
                        setWinPos (command.index, command.xMousePos, command.yMousePos);
                        waitTime_ms = exposeDuration_ms;
                     } else
                        waitTime_ms = SHOW_PENDING_MS;
                     // The pending Show later opens at this command's index and position.
                     lastCommand = command;
                  }
               }
               continue;
            }
            
         // Command Expiration = YES received
            if (command.cmd == CmdEnum.EXP_YES) {
               noExpiration = false;
               if (visible) {
                  setVisible (false);
                  // Restarts the wait after hiding. The next timeout finds the window hidden and
                  // then waits without limit.
                  waitTime_ms = exposeDuration_ms;
               }
               continue;
            }
            
         // Command Expiration = NO received
            if (command.cmd == CmdEnum.EXP_NO) {
               noExpiration = true;
               // With expiration off, no timeout is needed, so the thread waits without limit.
               waitTime_ms = 0;
               continue;
            }
   
         // Command Exit received.
            // Exit-command is ignored, if tip window is neither shown nor pending.
            if (command.cmd == CmdEnum.HIDE  &&  (visible || showPending)) {
               // A Hide directly followed by a Show means the mouse moved onto another component.
               // The window is not hidden, and the Show is handled next cycle.
               if (cmdQueue.howMany() > 0) {
                  nextCommand = (Command) cmdQueue.pend(1);
                  if (nextCommand.cmd == CmdEnum.SHOW) {
                  // Do not deactivate init.Window, if another one fetches activation
                  // immediately and reuses the same Window.
                     if (visible) {
                        // With the window already up, the following Show skips the 500 ms delay
                        // and reuses the window in place.
                        showImmediately = true;
                     }
                     continue;
                  }
               } else {
               // If queue is empty, wait for a possible command Show.
                  nextCommand = (Command) cmdQueue.pend(SHOW_PENDING_MS);
                  if (nextCommand != null  &&  nextCommand.cmd == CmdEnum.SHOW) {
                  // Do not deactivate init.Window, if another one fetches activation
                  // immediately and reuses the same Window.
                     if (visible) {
                        showImmediately = true;
                     }
                     continue;
                  }
               }
               // A non-Show command read here stays in nextCommand and is processed after the
               // hide.
               showPending = false;
               if (!noExpiration)
                  setVisible (false);
               waitTime_ms = 0;
               lastCommand = command;
            }
         }
      } catch (InterruptedException ie) {
         return;
      } finally {
         // Runs however the loop ends, including on interrupt. The window is cleared, and
         // isRunning stops further posts.
         tipWin.setVisible (false);
         tipWin.getContentPane().removeAll();
         isRunning = false;
      }
   }  
  
   
   /**
    * Requests are dropped while the thread is not running, so calls before run starts or after it
    * ends have no effect.
    */
   public void show (int index, int xMousePos, int yMousePos) {
   //----------------------------------------------------------
      if (isRunning)
         post (new Command (CmdEnum.SHOW, index, xMousePos, yMousePos));
   }
   
   
   public void setPos (int index, int xMousePos, int yMousePos) {
   //------------------------------------------------------------
      if (isRunning)
         post (new Command (CmdEnum.POS, index, xMousePos, yMousePos));
   }


   public void hide (int index) {
   //---------------------------
      if (isRunning)
         post (new Command (CmdEnum.HIDE, index, 0, 0));
   }

   
   public void setExpYes() {
   //----------------------
      if (isRunning)
         post (new Command (CmdEnum.EXP_YES, 0, 0, 0));
   }

   
   public void setExpNo() {
   //---------------------
      if (isRunning)
         post (new Command (CmdEnum.EXP_NO, 0, 0, 0));
   }
   
   
   private void post (Command command) {
   //----------------------------------
      try {
         cmdQueue.post (command); 
      } catch (InterruptedException ex) {
         Util.showError(ex.toString());
      }
   }

   
   /**
    * Blocks the tip thread until the event dispatch thread has finished, so visible is up to date
    * on the next loop cycle. The parent is brought to front afterwards.
    */
   private void showWin (final Window parent, final int index, final int xMousePos, final int yMousePos) {
   //-------------------------------------------------------------------------------------------------
      final JFrame frame = tipWin;
      if (frame == null)
         return;
        
      invokeAndWait (new Runnable () {
      //=============================
         public void run() {
         // Runs on the event dispatch thread.
            showWin_ (frame, index, xMousePos, yMousePos);
            parent.toFront();
         }
      });
   }

   
   private void setWinPos (final int index, final int xMousePos, final int yMousePos) {
   //------------------------------------------------------------------------------------
      final JFrame frame = tipWin;
      if (frame == null)
         return;

      invokeAndWait (new Runnable() {
      //============================
         @Override
         public void run() {
            setWinPos_ (frame, index, xMousePos, yMousePos);
         }
      });
   }
   
      
   private void setVisible (final boolean value) {
   //--------------------------------------------  
      final JFrame frame = tipWin;
      if (frame == null)
         return;
        
      invokeAndWait (new Runnable() {
      //============================
         @Override
         public void run() {
            setVisible_ (frame, value);
         }
      });
   }

   
   /**
    * Errors are reported and swallowed so the command loop keeps running.
    */
   private void invokeAndWait (Runnable runnable) {
   //---------------------------------------------
      try {
         SwingUtilities.invokeAndWait (runnable);
      } catch (InterruptedException ie) {
         Util.showError(ie.toString());
      } catch (InvocationTargetException ite) {
         Util.showError (ite.toString());
         ite.getTargetException().printStackTrace();
      }
   }
   
   
   private void setVisible_ (JFrame frame, boolean value) {
   //-----------------------------------------------------  
      if (!value)
         setPopupInvisible (frame);
      frame.setVisible (value);
      // Written on the event dispatch thread but read by the tip thread; invokeAndWait orders the
      // two.
      visible = value;
   }
   
   
   /**
    * Replaces the content with the panel for index, then packs so the frame's size is known before
    * it is positioned.
    */
   private void showWin_ (JFrame frame, int index, int xMousePos, int yMousePos) {
   //------------------------------------------------------------------------------  
      setPopupInvisible (frame);
      frame.getContentPane().removeAll();
      frame.getContentPane().add (tipPanels.get(index), BorderLayout.CENTER);
      frame.pack();
      setWinPos_ (frame, index, xMousePos, yMousePos);
      setVisible_ (frame, true);
   }  
   
   
   /**
    * Mouse coordinates are relative to the component, so the component's screen location is added.
    * Example: component at (100,50) with the mouse at (10,5) gives anchor (110,55). The +1 below
    * keeps the window off the cursor.
    */
   private void setWinPos_ (JFrame frame, int index, int xMousePos, int yMousePos) {
   //----------------------------------------------------------------------------
      setPopupInvisible (frame);
      Point p  = Util.getLocRelTo (components.get(index), null);
   // 1. we try to put tip window above and to the right of the mouse position
   // 2. we try to put tip window below and to the right of the mouse position
   // 3. we try to put tip window above and to the left of the mouse position
   // 4. otherwise tip window is put below and to the left of the mouse position

      if (p.x+xMousePos+frame.getWidth() < C.getVirtScrSize().width  &&
          p.y+yMousePos-frame.getHeight() >= 0)
         frame.setLocation (p.x+xMousePos, p.y+yMousePos-frame.getHeight()); 
      else
      if (p.x+xMousePos+frame.getWidth() < C.getVirtScrSize().width)
         frame.setLocation (p.x+xMousePos,p.y+yMousePos+1);
      else
      if(p.y+yMousePos-frame.getHeight() >= 0)
         frame.setLocation (p.x+xMousePos-frame.getWidth(), p.y+yMousePos-frame.getHeight());
      else 
         frame.setLocation (p.x+xMousePos-frame.getWidth(), p.y+yMousePos+1);
   }
   
   
   private void createTipWin() {
   //---------------------------
      tipWin = new JFrame ("Tip window");
      // A tip must not take focus away from the window the user is working in.
      tipWin.setFocusableWindowState (false);
      tipWin.setAlwaysOnTop (true);
      tipWin.getContentPane().setLayout (new BorderLayout());
      tipWin.setUndecorated (true);
   }
   
   
   /**
    * Closes any popup menu of the panel currently shown, so it does not stay open after the
    * content is moved or replaced.
    */
   private void setPopupInvisible (JFrame frame) {
   //--------------------------------------------
      Component[] components = frame.getContentPane().getComponents();
      if (components.length > 0  &&  components[0] != null) {
         JComponent comp = (JComponent) components[0];
         JPopupMenu popMenu = comp.getComponentPopupMenu();
         if (popMenu != null)
            popMenu.setVisible (false);    
      }
   }
}
