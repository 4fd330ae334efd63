package General;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AboutBox extends Dialog
{
  private ControlPar cp;
  private int buildNumber;
  private BorderLayout borderLayoutMain = new BorderLayout();
  private FlowLayout flowLayoutButtons = new FlowLayout();
  private GridLayout gridLayoutInfo = new GridLayout();
  private JPanel pnlInfo = new JPanel();
  private JLabel lblApplication = new JLabel();
  private JLabel lblCopyright = new JLabel();
  private JLabel lblFullName = new JLabel();
  private JPanel pnlButtons = new JPanel();
  private JButton btnClose = new JButton();

  public AboutBox(Frame parent, ControlPar cp)
    {
    this(parent,cp,0);
    }

  public AboutBox(Frame parent, ControlPar cp, int buildNumber)
    {
    super(parent);
    this.cp = cp;
    this.buildNumber = buildNumber;
    // Enabling window events lets processWindowEvent receive WINDOW_CLOSING, which is how the
    // title-bar close reaches cancel().
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // The components are filled before pack() so the dialog is sized to the finished labels.
    jbInit();
    pack();
    }

  private void jbInit()
    {
    setTitle("About");
    setResizable(false);
    btnClose.setText("Close");
    btnClose.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        cancel();
        }
      });
    btnClose.addKeyListener(new KeyAdapter()
      {
      public void keyTyped(KeyEvent e)
        {
       btnClose_KeyTyped(e);
        }

      public void keyPressed(KeyEvent e)
        {
       // Key events go to the focused button rather than the dialog, so Esc pressed on the button
       // is forwarded to the dialog's own handler here.
       AboutBox.this.keyPressed(e);
       }
      });
    pnlButtons.setLayout(flowLayoutButtons);
    pnlButtons.add(btnClose, null);
    // The build number is added only when positive, e.g. version "2.1" with build 37 shows
    // "2.1.37"; the two-argument constructor passes 0, so no suffix appears.
    lblApplication.setText(cp.getAppName()+"  "+cp.getAppVersion()
      +(buildNumber>0 ? "."+buildNumber : ""));
    lblCopyright.setText(cp.getCopyright());
    lblFullName.setText(cp.getFullName());
    gridLayoutInfo.setRows(3);
    gridLayoutInfo.setColumns(1);
    pnlInfo.setLayout(gridLayoutInfo);
    pnlInfo.setBorder(new EmptyBorder(20, 20, 20, 20));
    pnlInfo.add(lblApplication, null);
    pnlInfo.add(lblCopyright, null);
    pnlInfo.add(lblFullName, null);
    setLayout(borderLayoutMain);
    add(pnlInfo, BorderLayout.NORTH);
    add(pnlButtons, BorderLayout.SOUTH);
    addKeyListener(new KeyAdapter()
      {
      public void keyPressed(KeyEvent e)
        {
        AboutBox.this.keyPressed(e);
        }
      });
    }

  protected void processWindowEvent(WindowEvent e)
    {
    // The dialog is disposed before the superclass dispatches the event, so registered window
    // listeners still receive the closing event.
    if (e.getID()==WindowEvent.WINDOW_CLOSING) cancel();
    super.processWindowEvent(e);
    }

  private void cancel()
    {
    dispose();
    }

  private void btnClose_KeyTyped(KeyEvent e)
    {
    // keyTyped reports characters, so Enter is matched by its character value, which equals
    // VK_ENTER.
    if (e.getKeyChar()==KeyEvent.VK_ENTER) cancel();
    }

  private void keyPressed(KeyEvent e)
    {
    if (e.getKeyCode()==KeyEvent.VK_ESCAPE) cancel();
    }
  }
