/*
 * Shows one tracker calibration packet as a header (station name, packet time, calibration or test
 * pattern mode, Export button) above a table with one row per tracker band step. setData updates
 * the header labels at once and queues fillTablePresentation on the Swing event thread; the first
 * call also swaps the centered no-data label for the header and data panels and enables Export.
 * fillTablePresentation refills the shared txtData row store and either notifies the current table
 * model or, when the antenna count changes, builds a new model and reapplies column widths. export
 * walks the same steps again to write a fixed-width text file.
 */
package BRIRIRIX.Display;

import BRIRIRIX.Data.HkData.AbstractTrkCalData;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.Program.TrackerBands;
import BRIRIRIX.Data.TxStations;

import CyvaVo.Station;

import General.AbstractStation;
import General.EventEnabledPanel;
import General.FC;
import General.FileRW;
import General.TimeScale;
import General.Util;

import IxreDor.Display.DataImageInterface;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

/**
 * Panel to display contents of the
 * {@link BRIRIRIX.Data.HkData.AbstractTrkCalData} data.
 */
public class GeneralTrkCalDataPanel
	extends EventEnabledPanel
    implements DataImageInterface
{
    /**
     * Relative path, so the file is written in the process's working directory; any existing file
     * of that name is deleted before each export.
     */
    private static final String EXPORT_FILE_NAME= "trackers.txt";
    
    /** Number of non-voltage columns in the data table */
    private static final int NUMBER_OF_NON_VOLTAGE_COLUMNS= 4;
    
    /**
     * Maximum pixel widths per column, applied by setColumnSizes.
     */
    private static final int COL_SEQ_WIDTH= 40;
    private static final int COL_BAND_WIDTH= 40;
    private static final int COL_CMD_WIDTH= 30;
    private static final int COL_FREQ_WIDTH= 50;
    /**
     * 40 + 40 + 30 + 50 = 160 pixels; setColumnSizes adds 30 per antenna plus 15, so 4 antennas
     * give 160 + 120 + 15 = 295 pixels of preferred scroll pane width.
     */
    private static final int COL_NON_VOLTAGE_COLS_WIDTH=
	COL_SEQ_WIDTH + COL_BAND_WIDTH + COL_CMD_WIDTH + COL_FREQ_WIDTH;
    private static final int COL_VOLT_WIDTH= 30;
	
	/**
	 * Shared by all instances and used only to turn the packet's station ID into a display name.
	 */
	private static final TxStations ts= TxStations.getTransmitterStations();

	private Frame frame;
	private IxreDor_ControlPar cp;
    private AbstractTrkCalData trkCalData;

	// ------- GUI elements ------------------------
	private Border borderPnlHeader= BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    private BorderLayout borderLayoutData = new BorderLayout();

    private JPanel pnlHeader= new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
    private JPanel pnlData= new JPanel();

    private JTable tblData= new JTable();
    private JScrollPane scpDataAsText= new JScrollPane();
    private AbstractTableModel tblModel;
    /**
     * Table rows, one Object[] per tracker step, written by fillTablePresentation and read
     * directly by the table model; starts with room for 1000 rows and grows by 1000.
     */
    private Vector<Object[]> txtData= new Vector<Object[]>(1000, 1000);
    /**
     * Starts at 1, so the model built in jbInit has a single voltage column; each packet's antenna
     * count is compared against it to decide whether the model must be rebuilt.
     */
    private int numberOfAntennas= 1;

    private JLabel lblNoDataMessage= new JLabel();

	// ---------- Header Panel ----------
    private JLabel lblTitle= new JLabel();
    private JLabel lblStation= new JLabel("Unknown");
    private JLabel lblTime= new JLabel(new TimeScale().toHumanUT());
    private JLabel lblOption= new JLabel("Measurement");
    private JButton btnExport= new JButton("Export");

    /**
     * Set by the first setData call, so the layout swap and the enabling of Export happen only
     * once.
     */
    private transient boolean dataWasSet= false;

	/**
	 * Public constructor
	 * @param cp control parameters to be used
	 */
	public GeneralTrkCalDataPanel(IxreDor_ControlPar cp) {
		// Kept so setTitle can tell the application's main frame apart from other frames.
		this.cp=cp;
		jbInit();
		setPreferredSize(new Dimension(100, 500));
    }
    
	/**
	 * Initialize GUI and internal data storage
     */
    protected void jbInit() {

    	// -------- Main Header Panel ---------
		lblTitle.setFont(new Font("Dialog", 1, 18));
		lblTitle.setText("Tracker Calibration:");

		lblStation.setFont(new java.awt.Font("Dialog", 1, 15));
    	
    	// Export stays disabled until a packet arrives, because export reads trkCalData.
    	btnExport.setEnabled(false);
    	btnExport.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            export();
          }
        });

        pnlHeader.setBorder(borderPnlHeader);
        pnlHeader.add(lblTitle);
        pnlHeader.add(lblStation);
        pnlHeader.add(lblTime);
        pnlHeader.add(lblOption);
		pnlHeader.add(btnExport);

        // ---------- Data Panel ----------
        
        createModel();
        // The model must be installed before setColumnSizes, which looks table columns up by the
        // model's column names.
        tblData.setModel(tblModel);
        setColumnSizes();

        scpDataAsText.getViewport().add( tblData, null );
        scpDataAsText.setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        pnlData.setLayout(borderLayoutData);
        // WEST keeps the table at the scroll pane's preferred width instead of stretching it
        // across the panel.
        pnlData.add(scpDataAsText, BorderLayout.WEST);

        // -------------- add main panels --------------
        setLayout(new BorderLayout());
        lblNoDataMessage.setFont(new java.awt.Font("Courier", 0, 30));
        lblNoDataMessage.setHorizontalAlignment(SwingConstants.CENTER);
        // Until the first packet only this label is shown; setData later removes it and adds the
        // header and data panels.
        add(lblNoDataMessage, BorderLayout.CENTER);
    }

    /**
     * Set the parent frame to be used
     * @param frame frame to set
     */
    public void setParentFrame(Frame frame) {
        this.frame= frame;
    }

    /**
     * Set current station
     * @param station not used
     */
    public void setStation(AbstractStation station) {
    }

    /**
     * Set "No Data Message"
     * @param message a message to set
     */
    public void setNoDataMessage(String message) {
        lblNoDataMessage.setText(message);
    }

    /**
	 * Put next TrkCal data packet for display.
     * @param data data object to display 
     * @param processingChanged not used
     */
    public void setData(Object data, boolean processingChanged) {
    	// Any object that is not an AbstractTrkCalData makes this cast throw ClassCastException.
    	trkCalData= (AbstractTrkCalData)data;

		// set station name, time and (in general) algorithm option
		int sid= trkCalData.getStationID();
	    // ID 0 means no station; an ID that is not in the transmitter station list also shows
	    // "unknown".
	    if (sid == 0) {
			lblStation.setText("unknown");
	    } else {
			Station station= ts.getStationById(sid);
			if (station != null) {
				lblStation.setText(station.getName());
			} else {
				lblStation.setText("unknown");
			}
		}
    	lblTime.setText(trkCalData.getHKHeader().getTime().toTimestamp());

		// An internal loopback operation is labeled as calibration; every other operation is
		// labeled as test pattern.
		if (trkCalData.getOperation().isInternalLoopback()) {
			lblOption.setText("Calibration");
		} else {
			lblOption.setText("Test pattern");
		}
    	
		if (!dataWasSet) {
			dataWasSet= true;
			btnExport.setEnabled(true);
			// Runs on the event dispatch thread; removeAll drops the no-data label before the
			// header and data panels go in, and the table is filled before the panels become
			// visible.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  removeAll();
            	  fillTablePresentation();
                  add(pnlHeader, BorderLayout.NORTH);
                  add(pnlData, BorderLayout.CENTER);
                  revalidate();
                  repaint();
                }
            });
		} else {
			// Later packets only refill the table, because the layout already holds the header and
			// data panels.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                	fillTablePresentation();
                    revalidate();
                    repaint();
                }
            });
		}
    }
    
    /**
     * Builds one row per step from the operation's tracker bands: column 0 is the 1-based step
     * number, 1 the band index, 2 that band's select command in two-digit hex, 3 the step's second
     * value, then one two-digit hex voltage per antenna. For example, step index 2 with stepInfo
     * {5, 120} gives Seq 3, Band 5, Freq 120.
     */
    private void fillTablePresentation() {
    	OpSpec_TrackerCal operation= (OpSpec_TrackerCal)trkCalData.getOperation();
    	int newNumberOfAntennas= operation.getNumberOfAntennas();
    	TrackerBands bands= operation.getTrackerBands();
    	Enumeration<int[]> steps= bands.stepElements();
    	int stepNumber= 0;
    	txtData.clear();
    	while (steps.hasMoreElements()) {
    		int[] stepInfo= steps.nextElement();
    		// Voltages are fetched by the same 0-based step index as the enumeration order, and
    		// the array must hold at least newNumberOfAntennas entries.
    		int[] antVoltages= trkCalData.getVoltages(stepNumber);
			Object[] oneRow= new Object[NUMBER_OF_NON_VOLTAGE_COLUMNS + newNumberOfAntennas];
			oneRow[0]= new Integer(stepNumber + 1);
			oneRow[1]= new Integer(stepInfo[0]);
			// The leading space keeps the hex text off the left cell edge; this column holds
			// strings, which matches getColumnClass returning String for column 2.
			oneRow[2]= new StringBuilder(" ").
				append(FC.int2HexStr(bands.getBand(stepInfo[0]).getSelBandCmd(), 2)).
				toString();
			oneRow[3]= new Integer(stepInfo[1]);
			for (int i= 0; i < newNumberOfAntennas; i++) {
				oneRow[NUMBER_OF_NON_VOLTAGE_COLUMNS + i]=
					new StringBuilder(" ").
						append(FC.int2HexStr(antVoltages[i], 2)).
						toString();
			}
			txtData.add(oneRow);
			stepNumber++;
    	}
    	
    	// With the same column count only the contents changed, so notifying the model is enough.
    	// Otherwise the field must be updated before createModel and setColumnSizes, because
    	// getColumnCount and the width loop both read numberOfAntennas.
    	if (newNumberOfAntennas == numberOfAntennas) {
    		tblModel.fireTableDataChanged();
    	} else {
    		numberOfAntennas= newNumberOfAntennas;
    		// column count changed -- re-create the whole model
			createModel();
			tblData.setModel(tblModel);
	        setColumnSizes();
    	}
    }
    
    /**
     * Writes a header line and then one fixed-width line per step, taking the antenna count from
     * the current packet's operation (this local hides the field). IOExceptions are reported
     * through Util.showError, and the file is closed in finally.
     */
    private void export() {
    	File file= new File(EXPORT_FILE_NAME);
		if (file.exists()) {
			file.delete();
        }
        FileRW fileRW= null;
        OpSpec_TrackerCal operation= (OpSpec_TrackerCal)trkCalData.getOperation();
    	int numberOfAntennas= operation.getNumberOfAntennas();
    	TrackerBands bands= operation.getTrackerBands();
    	Enumeration<int[]> steps= bands.stepElements();
    	int stepNumber= 0;
		try {
			fileRW = new FileRW(EXPORT_FILE_NAME, "rw");
        	while (steps.hasMoreElements()) {
        		int[] stepInfo= steps.nextElement();
        		int[] antVoltages= trkCalData.getVoltages(stepNumber);
        		// The header is written just before the first step, so an operation with no steps
        		// leaves an empty file.
        		if (stepNumber == 0) {
	            	fileRW.write(" Seq# Band# Cmd  Freq");
	    			for (int i= 0; i < numberOfAntennas; i++) {
						fileRW.write("  V" + (i+1));
					}
	    			fileRW.write("\n");
        		}
				// Field widths 4+1, 5+1, 4 and 6, then 4 per voltage, line up with the header
				// pieces " Seq#", " Band#", " Cmd", "  Freq" and "  V1" etc.
				fileRW.write(FC.padLeft(stepNumber + 1 + "", 4) + " ");
				fileRW.write(FC.padLeft(stepInfo[0] + "", 5) + " ");
				fileRW.write(FC.padLeft(FC.int2HexStr(bands.getBand(stepInfo[0]).getSelBandCmd(), 2), 4));
				fileRW.write(FC.padLeft(stepInfo[1] + "", 6));
				for (int i= 0; i < numberOfAntennas; i++) {
					fileRW.write(FC.padLeft(FC.int2HexStr(antVoltages[i], 2), 4));
				}
				fileRW.write("\n");
				stepNumber++;
        	}
		} catch (IOException e) {
	    	Util.showError("GeneralTrkCalDataPanel.export(): "+e.toString());
		} finally {
			if (fileRW != null) {
				try {
					fileRW.close();
				} catch(IOException e) {
					Util.showError(e.toString());
				}
			}
		}
    }

    protected void setTitle(String title) {
        // The title changes only for a separate frame; nothing happens when no frame was set or
        // when it is the application's main frame.
        if (frame != null && frame != cp.mainFrame) {
            frame.setTitle(title);
        }
    }
    
	/**
	 * Not used
	 * @param e not used
	 */
	public void keyTyped(KeyEvent e) {}

	/**
	 * Not used
	 * @param e not used
	 */
    public void keyPressed(KeyEvent e) {}

	/**
	 * Not used.
	 * @param e not used
	 */
    public void keyReleased(KeyEvent e) {}
    
    /**
     * The anonymous model reads numberOfAntennas and txtData on every call, so its column and row
     * counts follow those fields without being rebuilt.
     */
    private void createModel() {
		tblModel= new AbstractTableModel() {
			public int getColumnCount() {
				return NUMBER_OF_NON_VOLTAGE_COLUMNS + numberOfAntennas;
			}
	
			public int getRowCount() {
				return txtData.size();
			}
			
			public Object getValueAt(int row, int col) {
				return txtData.elementAt(row)[col];
			}
			
			public String getColumnName(int column) {
    			switch(column) {
    			case 0: return "Seq";
    			case 1: return "Band";
    			case 2: return "Cmd";
    			case 3: return "Freq";
    			// Voltage columns are numbered from 1: column 4 is "V1", column 5 is "V2".
    			default: return "V" + (column - NUMBER_OF_NON_VOLTAGE_COLUMNS + 1);
    			}
			}
			
			public Class<?> getColumnClass(int c) {
				// Seq, Band and Freq (columns 0, 1 and 3) hold Integer; Cmd and all voltage
				// columns hold hex strings.
				if (c < NUMBER_OF_NON_VOLTAGE_COLUMNS && c != 2) {
					return Integer.class;
				} else {
					return String.class;
				}
            }
        };
    }
    
    private void setColumnSizes() {
    	// Columns are found by header name, which works because all names are distinct.
    	tblData.getColumn(tblModel.getColumnName(0)).setMaxWidth(COL_SEQ_WIDTH);
    	tblData.getColumn(tblModel.getColumnName(1)).setMaxWidth(COL_BAND_WIDTH);
    	tblData.getColumn(tblModel.getColumnName(2)).setMaxWidth(COL_CMD_WIDTH);
    	tblData.getColumn(tblModel.getColumnName(3)).setMaxWidth(COL_FREQ_WIDTH);
    	for (int i= 0; i < numberOfAntennas; i++) {
    		tblData.getColumn(tblModel.getColumnName(NUMBER_OF_NON_VOLTAGE_COLUMNS + i)).setMaxWidth(COL_VOLT_WIDTH);
    	}
        // Width is the sum of the column maximums plus 15 pixels; the MAX_VALUE height lets the
        // scroll pane take all vertical space in the panel.
        scpDataAsText.setPreferredSize(new Dimension(COL_NON_VOLTAGE_COLS_WIDTH + numberOfAntennas*COL_VOLT_WIDTH + 15,
        		Integer.MAX_VALUE));
	}
}
