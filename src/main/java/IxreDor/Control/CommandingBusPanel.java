/*
 * Swing panel that lets the user pick a bus operation, choose a script or binary commanding file,
 * and post the resulting payload to the communication control. The combo box index serves as the
 * operation code. The send button, Ctrl-N and a bare F12 all run one handler, which asks for a
 * file, builds a payload through AppSpecificForge and queues it as urgent or normal. The static
 * chooser helpers keep the last chosen path in the client control parameters, so each send starts
 * from the previous file.
 */
package IxreDor.Control;

import General.ChooseFile;
import General.EventEnabledPanel;
import General.FileRW;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_ControlPar;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class CommandingBusPanel
				extends EventEnabledPanel
{	
	/**
	 * Source of the communication control that payloads are posted to.
	 */
	private IxreDor_ControlPar cp;

  private JLabel lblBusCommand = new JLabel(" ");
	private JComboBox cbBusCommands = new JComboBox();
	private JButton btnBusCommandSend = new JButton();

	/**
	 * Builds the components, then moves focus to the operation combo box through the overridden
	 * requestFocus.
	 */
	public CommandingBusPanel(IxreDor_ControlPar cp)
	{	
		this.cp = cp;
		jbInit();
		requestFocus();
	}

  protected void paintComponent(Graphics g)
	{	Util.setQualityRendering(g);
    super.paintComponent(g);
	} 

	private void jbInit()
	{	
		Insets btnInsets = new Insets(0, 1, 0, 1);
		
		cbBusCommands.setMaximumRowCount(20);		
		// Items are added in array order, so the selected index later doubles as the operation
		// code compared with Const.WRITE_BUS and Const.READ_BUS.
		for (int i = 0; i < Const.BUS_OPERATION_NAMES.length; i++)
			cbBusCommands.addItem(Const.BUS_OPERATION_NAMES[i]);
		cbBusCommands.setPreferredSize(new Dimension(100, 22));
		cbBusCommands.setToolTipText("Select bus operation. " +
                               "You can type first letter of operation");

		btnBusCommandSend.setText("seNd");
		btnBusCommandSend.setToolTipText("Select commanding file and send it using chosen operation. " +
      															 "Hot keys: Ctrl-N or F12");
		btnBusCommandSend.setMargin(btnInsets);
		btnBusCommandSend.addActionListener(new ActionListener() 
		{ public void actionPerformed(ActionEvent e) 
			{ btnBusCommandSend_actionPerformed(e); } 																							
		});

		setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));
    setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    add(lblBusCommand);
		add(cbBusCommands); 
		add(btnBusCommandSend);
	}	

  /**
   * Redirected to the combo box so that typing a first letter selects an operation right away.
   */
  public void requestFocus()
  { cbBusCommands.requestFocus(); }

	private void btnBusCommandSend_actionPerformed(ActionEvent e)
	{	
		int operation = cbBusCommands.getSelectedIndex();
		try
		{	String fileName = getCommandingBusFileName();
			// A null name means the chooser was cancelled, and nothing is sent.
			if (fileName != null)
			{ Payload payload = null;					
				switch(operation)
				{	case Const.WRITE_BUS:	payload = AppSpecificForge.createPayloadCmdBus(Const.WRITE_BUS, fileName);
									break;
					case Const.READ_BUS:	payload = AppSpecificForge.createPayloadCmdBus(Const.READ_BUS, fileName);
									break;
					// Any other index, including -1 when nothing is selected, throws
					// IllegalArgumentException, which the catch below does not handle.
					default:
						throw new IllegalArgumentException(" Command with ident: " + operation + " is unknown");
				}

				if (payload != null)
				{ boolean result = false;
					// A false result from either post call means the queue refused the payload.
					if (payload.getUrgent() == false)
						result = cp.getCommControl().post(payload);
					else
						result = cp.getCommControl().postUrgent(payload);
					if (result == false)
						Util.showError("Framer queue is full");
				}
			}
		}
		catch(InterruptedException ex)
		{ Util.showMsg(ex.toString()); }
	}
	
  public void keyTyped(KeyEvent e) { }

  /**
   * Ctrl-N fires even with extra modifiers, since only the Ctrl bit is tested, while F12 fires
   * only with no modifiers. Both pass a null event, which the handler never reads, and both
   * consume the key.
   */
  public void keyPressed(KeyEvent e)
  {	switch(e.getKeyCode())
    { case KeyEvent.VK_N:
        if ((e.getModifiers() & KeyEvent.CTRL_MASK) != 0)
        { btnBusCommandSend_actionPerformed(null);
          e.consume();
        }
      break;

      case KeyEvent.VK_F12:
        if (e.getModifiers() == 0)
        { btnBusCommandSend_actionPerformed(null);
          e.consume();
        }
      break;
    }
  }

  /**
   * The chooser is filtered to bin and scr files and starts at the stored path. Only a confirmed
   * choice is stored back, and null is returned on cancel.
   */
  public static String getCommandingBusFileName()
  {	ChooseFile cf = new ChooseFile(null, new String[] {"bin", "scr"});
    cf.setTitle("Select script/binary commanding file name");
    cf.setFilename(Const.getCP().getClnCP().getCommandingBusPath());
    String filename = cf.choose(false);
    if (filename != null)
      Const.getCP().getClnCP().setCommandingBusPath(filename);
    return filename;
  }

  public static String getCommandingBusFileNameToWrite(String defaultFilename)
  {	String ext = FileRW.getExt(defaultFilename);
    String name;
    if (ext.equalsIgnoreCase("scr"))
      name = "script";
    else
      name = "binary";
    String title = "Select " + name + " commanding file name to save to";
    ChooseFile cf = new ChooseFile(null, new String[] {ext});
    cf.setFilename(defaultFilename);
    cf.setTitle(title);
    return cf.saveTo(true);
  }
}
