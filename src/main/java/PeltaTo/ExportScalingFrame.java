/*
 * Shows one record from a sources list as read-only monospaced text in a window: station details,
 * field values, whichever software versions are present, a table of characteristic values, and two
 * profiles printed as height and frequency rows. Callers build the frame once and call fill, which
 * reads the record chosen by the list's currentRecord. The OK button, Enter or Escape hide the
 * window.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.NO_VALUE;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.KeyboardEventDispatcher;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class ExportScalingFrame extends JFrame
	{
	/**
	 * Printed in place of a characteristic whose value is at or above that index's no-value
	 * threshold.
	 */
	public static final String STR_NO_VALUE = "NoValue";
    /**
     * The same dispatcher instance that guiInit registers with the current keyboard focus manager.
     */
    private KeyEventDispatcher keyEventDispatcher;

	private JPanel pnlControl = new JPanel();
    private JPanel pnlData = new JPanel();

    private JButton btnOK = new JButton();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane scpData = new JScrollPane();
    private JTextArea taData = new JTextArea();
    private BorderLayout borderLayout2 = new BorderLayout();

    public ExportScalingFrame()
    	{
    	// The components must exist before focus can be requested on the OK button.
    	guiInit();
    	btnOK.requestFocus();
    	}

    private void guiInit()
    	{
        // Placeholder text only; fill replaces it through setText.
        taData.setText("data");
        taData.setFont(new java.awt.Font("Monospaced", 0, 12));
        taData.setEditable(false);
        scpData.setPreferredSize(new Dimension(560, 72));
        scpData.setBorder(BorderFactory.createTitledBorder("ASCII Text"));
        scpData.getVerticalScrollBar().setUnitIncrement(10);
        scpData.getViewport().add(taData);
        pnlData.setLayout(borderLayout1);
        pnlData.setBorder(new BevelBorder(BevelBorder.RAISED));
        pnlData.add(scpData, BorderLayout.CENTER);

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener()
        	{
            public void actionPerformed(ActionEvent e)
            	{
                btnOK_actionPerformed(e);
            	}
        });
        pnlControl.add(btnOK);

        setTitle("Scaling Export");
        getContentPane().setLayout(borderLayout2);
        getContentPane().add(pnlData, BorderLayout.CENTER);
        getContentPane().add(pnlControl, BorderLayout.SOUTH);
        setSize(600, 500);

		// Releasing a key while the frame itself has focus goes to thisKeyReleased.
		addKeyListener(new KeyAdapter()
			{
			public void keyReleased(KeyEvent e)
				{
				thisKeyReleased(e);
				}
			});

		// A dispatcher added to the focus manager sees key events before the focused component
		// gets them.
		keyEventDispatcher = new KeyboardEventDispatcher(this);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyEventDispatcher);

    	}

    /**
     * setText on the first line clears earlier content and every later step appends, so calling
     * fill again replaces the text instead of adding to it.
     */
    public void fill(SourcesList sl)
    	{
    	String addStr = "";

		String dateTime = sl.getTimeString(sl.currentRecord);
		taData.setText(dateTime+"\n");
		taData.append("Station name: "+sl.SC.DP.station.getLoc().getName()+"\n");
		taData.append("URSI code: "+sl.SC.DP.station.getLoc().getUrsi()+"\n");
		taData.append("Ionosonde model: "+sl.SC.DP.station.getSys().getModelName()+"\n");
		taData.append("Geographic coordinates: ");
		taData.append("latitude = "+(float)sl.SC.DP.station.getLoc().getLat()+", longitude = "+(float)sl.SC.DP.station.getLoc().getLon()+"\n");

		taData.append("Gyrofrequency (IGRF): ");
		taData.append((float)sl.SC.DP.fce+" MHz\n");
		taData.append("Dip angle (IGRF): ");
		taData.append((float)sl.SC.DP.dip+" Deg\n");
		taData.append("Declination (IGRF): ");
		taData.append((float)sl.SC.DP.declination+" Deg\n");
		taData.append("Sun spot number original (from record): ");
		taData.append(sl.SC.DP.sunSpotNumberOriginal+"\n");
		taData.append("Sun spot number smoothed (from Sunspt.asc): ");
		taData.append(sl.SC.DP.sunSpotNumberSmoothed+"\n");
		// Each version line appears only when its value is positive; the VIEWER line appears only
		// when its string is non-empty.
		if(sl.SC.version_ARTIST>0)
			{
			taData.append("ARTIST version: ");
			// Zero-pads to four digits, so version 12 prints as 0012.
			taData.append(Formatter.format("%04d",sl.SC.version_ARTIST)+"\n");
			int confLevel = sl.SC.getConfidenceLevel();
			// 9999 marks a missing confidence level
			if(confLevel!=NO_VALUE.CONF_LEVEL) taData.append("C-level "+confLevel+"\n");
			}
		if(sl.SC.version_NH>0)
			{
			taData.append("NH version: ");
			taData.append((float)sl.SC.version_NH+"\n");
			}
		if(sl.SC.version_ADEP>0)
			{
			taData.append("ADEP version: ");
			taData.append((float)sl.SC.version_ADEP+"\n");
			}
		if(sl.SC.original_version_VIEWER.length()>0)
			{
			taData.append("VIEWER version: ");
			taData.append(sl.SC.original_version_VIEWER+"\n");
			}

		taData.append("\n");
		taData.append("Ionospheric characteristics\n");
		// one line per characteristic: name and value with its own precision
		for(int i=0;i<49;i++)
			{
			double paramValue = sl.SC.get(i);
			if(paramValue>=Scalings.no_value(i))
				{
				addStr = STR_NO_VALUE;
				}
			else
				{
				addStr = Formatter.format("%."+CH.FORMAT[i][1]+"f", paramValue);
				}
            taData.append(Formatter.format("%-9s", CH.NAME[i]));
            taData.append(Formatter.format("%-10s%n", addStr));
			}
			taData.append("\n");
			taData.append("Regular true height profile\n");

        // One builder is reused for every row and reset with setLength(0) before each row.
        StringBuilder sb = new StringBuilder(2000);
		// The profile counts as absent when it is null or empty; the short-circuit stops isEmpty
		// from running on null.
		if( (sl.SC.th.fullProfile==null) || sl.SC.th.fullProfile.isEmpty() )
			{
			taData.append(" NO FULL PROFILE DATA\n");
			}
		else
			{
			sb.setLength(0);
			// Each value takes an 8-wide field with three decimals, so 105.5 becomes " 105.500".
			// Heights go on one line and frequencies on the next.
			for(int j=0;j<sl.SC.th.fullProfile.height.length;j++)
				{
				sb.append(Formatter.format("%8.3f",sl.SC.th.fullProfile.height[j]));
				}
			taData.append(sb.toString());
			taData.append("\n");

			sb.setLength(0);
			for(int j=0;j<sl.SC.th.fullProfile.frequency.length;j++)
				{
				sb.append(Formatter.format("%8.3f",sl.SC.th.fullProfile.frequency[j]));
				}
			taData.append(sb.toString());
			taData.append("\n");

			}

		taData.append("\n");
		taData.append("Auroral true height profile\n");

		// Only null is tested for this profile, unlike the regular profile above.
		if(sl.SC.aTh.fullProfile==null) taData.append(" NO AURORAL PROFILE DATA\n");
		else
			{
			sb.setLength(0);
			for(int j=0;j<sl.SC.aTh.fullProfile.height.length;j++)
				{
				sb.append(Formatter.format("%8.3f",sl.SC.aTh.fullProfile.height[j]));
				}
			taData.append(sb.toString());
			taData.append("\n");

			sb.setLength(0);
			for(int j=0;j<sl.SC.aTh.fullProfile.frequency.length;j++)
				{
				sb.append(Formatter.format("%8.3f",sl.SC.aTh.fullProfile.frequency[j]));
				}
			taData.append(sb.toString());
			taData.append("\n");
			}


		taData.append("\n");
        }

    /**
     * The frame is hidden, not disposed, so it can be filled and shown again.
     */
    private void btnOK_actionPerformed(ActionEvent e)
    	{
        setVisible(false);
    	}

	private void thisKeyReleased(KeyEvent e)
		{
        int key = e.getKeyCode();
	    // Enter and Escape act like the OK button; the event is consumed first.
	    if ( (key == KeyEvent.VK_ENTER) || (key == KeyEvent.VK_ESCAPE))
	    	{
        	e.consume();
	    	// null is passed because the handler does not use its event.
	    	btnOK_actionPerformed(null);
	    	}
		}

	}
