/*
 * Window that holds a CommandPanel above a Close button and is centred and shown as soon as it is
 * constructed. After it becomes visible, the constructor registers an application-wide key
 * dispatcher. That dispatcher sends key events to Util.dispatchHotKeyEvent, but only while this
 * frame is the active window. On a window-closing event the dispatcher is removed from the
 * KeyboardFocusManager before normal window handling goes on.
 */
package BRIRIRIX.Control;

import BRIRIRIX.BRIRIRIX_ControlPar;

import CyvaVo.Station;

import General.Util;

import Graph.Draw;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

   public class CommandFrame extends JFrame {
      public static final int MAIN_FRAME_WIDTH_START = 570;
      public static final int MAIN_FRAME_HEIGHT_START = 405;
      /**
       * Self-reference read by MyKeyEventDispatcher. It is set in init before the dispatcher is
       * registered, so the dispatcher never sees it null.
       */
      private JFrame             frame;
      private KeyEventDispatcher keyEventDispatcher;
      private BRIRIRIX_ControlPar cp;

      private BorderLayout       borderLayout     = new BorderLayout();

      private FlowLayout flowLayoutCtrl      = new FlowLayout();

      private CommandPanel<Station> commandPanel;
      private JPanel controlPanel = new JPanel(flowLayoutCtrl);

      private JButton btnClose = new JButton("Close");


      public CommandFrame(BRIRIRIX_ControlPar cp) {
         this.cp = cp;
         commandPanel = new CommandPanel<Station>(cp);
         // Turns on window-event delivery so processWindowEvent receives WINDOW_CLOSING even
         // though no WindowListener is added.
         enableEvents(AWTEvent.WINDOW_EVENT_MASK);
         setTitle("Sending commands... ");
         guiInit();
         pack();
         Draw.centerPosition(this);
         setVisible(true);
         // Runs after pack, centring and setVisible, so the key dispatcher is added only once the
         // frame exists on screen.
         init();
      }

      private void init() {
         frame = this;
         KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
         keyEventDispatcher = new MyKeyEventDispatcher();
         keyboardFocusManager.addKeyEventDispatcher(keyEventDispatcher);
      }


      private void guiInit() {
         getContentPane().setLayout(borderLayout);
         controlPanel.add(btnClose);
         btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
               btnClose_actionPerformed(e);
            }
         });
         getContentPane().add(commandPanel,  BorderLayout.CENTER);
         getContentPane().add(controlPanel,  BorderLayout.SOUTH);
         addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
               super.keyTyped(e);
            }
            public void keyPressed(KeyEvent e) {
               super.keyPressed(e);
            }
         });
      }

      /**
       * The KeyboardFocusManager is shared by the whole application, so without this removal it
       * would keep this frame's dispatcher after the window closes.
       */
      protected void processWindowEvent(WindowEvent e) {
         if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyEventDispatcher);
         }
         // Passing the event on to super keeps the default close handling after the dispatcher is
         // removed.
         super.processWindowEvent(e);
      }

      private void btnClose_actionPerformed(ActionEvent e) {
         dispose();
      }

      private class MyKeyEventDispatcher implements KeyEventDispatcher {

         public boolean dispatchKeyEvent(KeyEvent e) {
            // Returning false while the frame is inactive leaves the event to the other
            // dispatchers and to normal focus dispatch.
            if(frame.isActive())
               return Util.dispatchHotKeyEvent(e,
                     KeyboardFocusManager.getCurrentKeyboardFocusManager(), frame);
            else return false;
         }
      }
   }
