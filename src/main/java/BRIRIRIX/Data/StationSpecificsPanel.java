/*
 * Shows and edits which legal host station a StationSpecifics value refers to. It lists stations
 * from the TxStations registry by URSI code in a combo box and fills read-only labels with the
 * chosen station's details. setFields loads an options object and keeps a clone as a baseline.
 * Combo selections change only hostSID: accept() writes hostSID into the options and compares them
 * with the baseline, and reset() reloads from the options. Each path that changes the selection
 * runs readStation, refreshStationInfo and setEnablings in that order under the syncStations lock.
 * Registry change events rebuild the list and try to reselect the same station by ID.
 */
package BRIRIRIX.Data;

import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;

import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.C;
import General.EventEnabledPanel;
import General.FC;
import General.Util;

import IxreDor.Const;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class StationSpecificsPanel extends EventEnabledPanel {
    /**
     * Marks "no station" and "no combo selection". It equals the -1 that getLegalHostIndex returns
     * on a miss and that setSelectedIndex takes to clear the selection.
     */
    private static final int STATION_NOT_SET = -1;

    /**
     * The caller's object: accept() edits it in place and getOptions() returns it as is.
     */
    private StationSpecifics options = null;
    /**
     * Clone taken in setFields; accept() compares the options against it to decide whether
     * anything changed.
     */
    private StationSpecifics prevOptions = null;

    /**
     * ID of the chosen station. setFields and stationsChanged treat values of 0 or below as unset.
     */
    private int hostSID = STATION_NOT_SET;        // set in setFields()
    /**
     * True only after an accept() that left options unequal to the baseline; every setFields
     * clears it.
     */
    private boolean changed = false;

    /**
     * readStation derives this and hostStationSys from hostSID; both are null when hostSID is not
     * in the legal list.
     */
    private Station hostStation;
    private SystemSpecs hostStationSys;

    /**
     * While this is false, refreshStationInfo relies on hostStation and hostStationSys being
     * non-null.
     */
    private boolean stationNotFound;

    /**
     * These are initialised as fields, so the legal list already exists when the constructor runs
     * jbInit and builds the combo box from it.
     */
    private TxStations ts = TxStations.getTransmitterStations();
    private TxStations.Snapshot txSnapshot = ts.getSnapshot();
    /**
     * Combo item i is the URSI code of element i of this array, so the selected combo index is
     * used directly as an index into the array.
     */
    private Station[] legalHostStations = ts.getLegalHostStations(txSnapshot);

    private TxStationsListener stationsListener;
    /**
     * Needed because removeAllItems, addItem and setSelectedIndex fire action events while the
     * list is being replaced.
     */
    private boolean stationsComboRebuild; // if SET, changes from combobox are prohibited
    private Object syncStations = new Object(); // to sync read above 2 variables
    private JPanel pnlDescription = new JPanel();
    private JPanel pnlStationSpecific = new JPanel();
    private BorderLayout borderLayout = new BorderLayout();
    private GridBagLayout gridBagLayoutStationSpecific = new GridBagLayout();
    private JTextArea taDescription = new JTextArea();
    private JScrollPane scpDescription = new JScrollPane();
    private JLabel lblStation = new JLabel("Choose station:");
    private JComboBox cbStations = new JComboBox(); // putted in PnlStations in jbInt
    private JLabel lblStationComment = new JLabel("<HTML>&nbsp;&nbsp;&nbsp;" +
        "<FONT COLOR=\"" + C.getHtmlColorStr(new Color(0x65, 0x8f, 0xf3)) + "\">" +
        "(<I>only</I> <B>DPS-4D</B> <I>stations are eligible</I>)</FONT></HTML>");
    private JPanel pnlStations = new JPanel();
    private JLabel lblTitleInfo = new JLabel();
    private JLabel lblStationIDTitle = new JLabel();
    private JLabel lblStationID = new JLabel();
    private JLabel lblLocationTitle = new JLabel();
    private JLabel lblLocation = new JLabel();
    private JLabel lblURSITitle = new JLabel();
    private JLabel lblURSICode = new JLabel();
    private JLabel lblCoordinatesTitle = new JLabel();
    private JLabel lblCoordinates = new JLabel();
    private JLabel lblAntennaLayoutTitle = new JLabel();
    private JLabel lblAntennaLayout = new JLabel();
    private JLabel lblXDeclinationTitle = new JLabel();
    private JLabel lblXDeclination = new JLabel();
    private JLabel lblDvnTitle = new JLabel();
    private JLabel lblDvn = new JLabel();
    private JLabel lblTransceiverTypeTitle = new JLabel();
    private JLabel lblTransceiverType = new JLabel();
    private JLabel lblPad = new JLabel();

    /**
     * jbInit runs before the registry listener is attached, so the combo box and labels exist
     * before any change event can rebuild them.
     */
    public StationSpecificsPanel() {
        jbInit();
        stationsListener = new TxStationsListener() {
            public void stateChanged(TxStationsEvent e) {
                stationsChanged(e);
            }
        };
        ts.addTxStationsListener(stationsListener);
    }

    private void jbInit() {
        // TextArea:
        taDescription.setEditable(false);
        taDescription.setLineWrap(true);
        taDescription.setWrapStyleWord(true);
        taDescription.setForeground(Color.DARK_GRAY);
        taDescription.setBackground(Color.LIGHT_GRAY);
        taDescription.setFont(new java.awt.Font("Courier", Font.PLAIN, 12));
        taDescription.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The description is chosen once, from the mode at construction, and is not updated
        // afterwards.
        if (Const.getCP().isInstrumentOnlineMode()) {
            taDescription.setText("Some of these parameters/constants are installation station specific " +
                                  "constants that will be set only once and will never be changed. These kind " +
                                  "of constants are URSI code, station name, station latitude and longitude." +
                                  "\n\nOther type of these parameters/constants are also installation station " +
                                  "specific constants that will be set during installation but may be changed " +
                                  "later to reflect changes in equipment/configuration. Most of these parameters " +
                                  "are equipment related, for example antenna's configuration or digital/analog transceiver." +
                                  "\n\nAny changes to these parameters will take effect only after reloading " +
                                  Const.getApplicationName() + ".");
        } else { // offline:
            taDescription.setText("It is necessary to choose station. The parameters of this station (like coordinates) " +
                                  "will be used for SST building." +
                                  "\nAlso be aware that oblique sounding programs use station coordinates for calculation " +
                                  "distance to the transmitting station. So, if you have oblique sounding programs and intend " +
                                  "to use them for this station, you need to recalculate distances by opening each of them and " +
                                  "pushing corresponding button");
        }
        scpDescription.setViewportView(taDescription);
        // With line wrap on, turning off horizontal scrolling makes the text wrap to the width of
        // the view.
        scpDescription.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pnlDescription.setLayout(new BorderLayout());
        pnlDescription.setBorder(BorderFactory.createLoweredBevelBorder());
        pnlDescription.add(scpDescription, BorderLayout.CENTER);

        // ComboBox:
        reBuildStationComboBox(); // legalStations must be already adjusted here!!!
        // The listener is attached after the initial fill, so building the list does not run the
        // selection handler.
        cbStations.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbStations_actionPerformed(e);
            }
        });
        lblStation.setBorder(new EmptyBorder(0, 0, 0, 10)); // adjust if GUI need it

        pnlStations.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        pnlStations.setBorder(new EmptyBorder(10, 0, 10, 0));
        pnlStations.add(lblStation);
        pnlStations.add(cbStations); // must be after reBuildStationComboBox()
        pnlStations.add(lblStationComment);

        // Station specifics panel:
        lblTitleInfo.setText("");
        lblStationIDTitle.setText("Station ID:");
        lblStationID.setText("not available");

        lblLocationTitle.setText("Location:");
        lblLocation.setText("not available");

        lblURSITitle.setText("URSI Code:");
        lblURSICode.setText("not available");

        lblCoordinatesTitle.setText("Geographic coordinates:");
        lblCoordinates.setText("not available");

        lblAntennaLayoutTitle.setText("Antenna Layout:");
        lblAntennaLayout.setText("not available");

        lblXDeclinationTitle.setText("Declination X-axis from Geographic North:");
        lblXDeclination.setText("not available");

        lblDvnTitle.setText("Declination ant3 \u2192 ant1 from X-axis:");
        lblDvn.setText("not available");

        lblTransceiverTypeTitle.setText("Transciever type:");
        lblTransceiverType.setText("not available");

        pnlStationSpecific.setLayout(gridBagLayoutStationSpecific);
        // Rows 1 to 4 hold nothing and collapse. The station chooser sits on row 0, titles sit in
        // column 0, and each value spans columns 1 and 2.
        pnlStationSpecific.add(pnlStations,
                               new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(15, 0, 0, 5), 0, 0));

        pnlStationSpecific.add(lblTitleInfo,
                               new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(15, 60, 10, 60), 0, 0));
        pnlStationSpecific.add(lblStationIDTitle,
                               new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5), 0, 0));
        pnlStationSpecific.add(lblStationID,
                               new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        pnlStationSpecific.add(lblLocationTitle,
                               new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5), 0, 0));
        pnlStationSpecific.add(lblLocation,
                               new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        pnlStationSpecific.add(lblURSITitle,
                               new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5), 0, 0));
        pnlStationSpecific.add(lblURSICode,
                               new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        pnlStationSpecific.add(lblCoordinatesTitle,
                               new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5), 0, 0));
        pnlStationSpecific.add(lblCoordinates,
                               new GridBagConstraints(1, 9, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        pnlStationSpecific.add(lblAntennaLayoutTitle,
                               new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5), 0, 0));
        pnlStationSpecific.add(lblAntennaLayout,
                               new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        pnlStationSpecific.add(lblXDeclinationTitle,
                               new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5), 0, 0));
        pnlStationSpecific.add(lblXDeclination,
                               new GridBagConstraints(1, 11, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        pnlStationSpecific.add(lblDvnTitle,
                               new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5), 0, 0));
        pnlStationSpecific.add(lblDvn,
                               new GridBagConstraints(1, 12, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        pnlStationSpecific.add(lblTransceiverTypeTitle,
                               new GridBagConstraints(0, 13, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 5), 0, 0));
        pnlStationSpecific.add(lblTransceiverType,
                               new GridBagConstraints(1, 13, 2, 1, 0.0, 0.0
                               , GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        // Empty label on the last row; its 15-pixel bottom inset leaves space under the value
        // rows.
        pnlStationSpecific.add(lblPad,
                               new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0
                               , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                               new Insets(0, 0, 15, 0), 0, 0));

        // Main panel:
        this.setLayout(borderLayout);
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The description takes the spare height in CENTER, while the station block keeps its
        // preferred height in SOUTH.
        this.add(pnlDescription, BorderLayout.CENTER);
        this.add(pnlStationSpecific, BorderLayout.SOUTH);
        this.setPreferredSize(new Dimension(400, 400));

        // Applies the current interface mode to the combo box at construction.
        setEnablings();
    }

    /**
     * setFields
     *
     * @param options StationSpecifics
     */
    public void setFields(StationSpecifics options) {
        synchronized (syncStations) {
            this.options = options;
            // options must not be null, because it is cloned and read straight away. The clone is
            // the baseline that accept() compares against.
            prevOptions = (StationSpecifics)options.clone();
            hostSID = options.getSID();

            // Sets hostStation and all dependencies
            int index = STATION_NOT_SET;
            stationNotFound = false;
            // A stored ID of 0 or below leaves index at -1, so the selection is cleared and the
            // station counts as not found. For example, SID 0 shows blank labels while hostSID
            // stays 0.
            if (hostSID > 0) {
                index = getLegalHostIndex(hostSID);
            }
            // Selecting can fire cbStations_actionPerformed on this same thread. The lock is
            // reentrant, and that handler sets hostSID to the ID at this index, which is the value
            // it already holds, or marks the station as not found for -1.
            cbStations.setSelectedIndex(index);
            if (index == STATION_NOT_SET) {
                stationNotFound = true;
            }

            // Sets panel's content:
            readStation();
            refreshStationInfo();

            setEnablings();

            // Loading values is not an edit, so the change flag starts clear.
            changed = false;
        }
    }

    /**
     * To accept options.
     */
    public void accept() {
        // Only this line copies the chosen station into the caller's object, so a combo selection
        // that is never accepted never reaches options. changed is then recomputed against the
        // clone taken by the last setFields.
        options.setSID(hostSID);
        changed = !options.equals(prevOptions);
    }

    /**
     * To reset changes: returns to previous state.
     */
    public void reset() {
        // Combo changes touch only hostSID, so reloading from options restores the last stored or
        // accepted SID. It also makes the current options the new baseline and clears changed.
        setFields(options);
    }

    /**
     * Is options changed.
     *
     * @return boolean
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * getOptions
     *
     * @return StationSpecifics
     */
    public StationSpecifics getOptions() {
        return options;
    }

    private void cbStations_actionPerformed(ActionEvent e) {
        // Ignores the events that rebuilding the combo box fires, so they do not overwrite
        // hostSID.
        if (stationsComboRebuild)
            return;
        synchronized (syncStations) {
            int index = cbStations.getSelectedIndex();
            // A negative index means nothing is selected, for example when the list is empty;
            // hostSID then keeps its last value.
            if (index >= 0) {
                hostSID = legalHostStations[index].getSID();
                stationNotFound = false;
            } else
                stationNotFound = true;
            readStation();
            refreshStationInfo();
            setEnablings();
        }
    }

    /**
     * refreshStationInfo
     */
    private void refreshStationInfo() {
        // Sets common info:
        if (!stationNotFound) {
            // In this branch, readStation has found hostSID in the legal list, so hostStation and
            // hostStationSys are set.
            lblStationID.setText(hostSID + "");
            lblLocation.setText(hostStation.getLoc().getName());
            lblURSICode.setText(hostStation.getUrsi());
            // Latitude is printed as a magnitude with N or S, so a latitude of -33.5 prints its
            // absolute value followed by S. Longitude keeps its sign and always gets the suffix E.
            lblCoordinates.setText(FC.DoubleToString(Math.abs(hostStation.getLoc().getLat()), 6,1).trim() +
                                   '\u00B0' + ((hostStation.getLoc().getLat() >= 0.0) ? "N" : "S") +
                                   " " + FC.DoubleToString(hostStation.getLoc().getLon(), 6,1).trim() +
                                   '\u00B0' + "E");

            lblAntennaLayout.setText(hostStationSys.getLayoutDescription());
            lblXDeclination.setText(FC.DoubleToString(hostStationSys.getXAxisDeclination(), 6,1).trim() +
                                    '\u00B0');
            // Layout 0 shows N/A instead of a declination value.
            if (hostStationSys.getLayout() == 0)
                lblDvn.setText("N/A");
            else
                lblDvn.setText(FC.DoubleToString(hostStationSys.getDevN(), 6,1).trim() +
                               '\u00B0');
            setTranscieverType(hostStation.getDigitalTransceiverEnabled(true));
        } else {
            // When no station is found, every value label is cleared; the title labels keep their
            // text.
            lblStationID.setText("");
            lblLocation.setText("");
            lblURSICode.setText("");
            lblCoordinates.setText("");

            lblAntennaLayout.setText("");
            lblXDeclination.setText("");
            lblDvn.setText("");
            lblTransceiverType.setText("");
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////                                  ////////////////////////////////
    ////////////////////////// ---==== STATIONS INTERFACE ====--- ////////////////////////////////
    //////////////////////////                                  ////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * stationsChanged
     *
     * @param e TxStationsEvent
     */
    private void stationsChanged(TxStationsEvent e) {
        synchronized (syncStations) {
            // Re-reads variables:
            txSnapshot = ts.getSnapshot();
            legalHostStations = ts.getLegalHostStations(txSnapshot);
            stationsComboRebuild = true; // prohibits actionPerformed functionality
            stationNotFound = false; // will be set TRUE if not found

            // Updates stations and sets combobox
            reBuildStationComboBox();
            // The station is found again by ID, not by its old index, because its position can
            // shift in the new list.
            if (hostSID > 0) {
                int index = getLegalHostIndex(hostSID);
                if (index >= 0)
                    cbStations.setSelectedIndex(index);
                else { // station disappeared:
                    stationNotFound = true;
                    cbStations.setSelectedIndex(STATION_NOT_SET);
                    // hostSID is kept unchanged even though no combo entry now matches it.
                    Util.showError("Staion with ID " + hostSID +
                                      " either deleteted or became illegal (i.e. less than DPS-4D)");
                }
            } else { // hostSID not set:
                stationNotFound = true;
                cbStations.setSelectedIndex(STATION_NOT_SET);
            }
            readStation();

            // Sets panel's content:
            refreshStationInfo();

            setEnablings();
            // Cleared only after every selection change above, so the action events those changes
            // fired were ignored.
            stationsComboRebuild = false;
        }
    }

    /**
     * readStation
     */
    private void readStation() {
        // Looks the station up by ID in the current list. A miss sets both fields to null, which
        // matches stationNotFound being true on each calling path.
        int index = getLegalHostIndex(hostSID);
        if (index >= 0) {
            hostStation = legalHostStations[index];
            // System specifics are taken for the snapshot's timestamp, so a new snapshot can
            // change them even when the station stays the same.
            hostStationSys = hostStation.getSys(txSnapshot.getTimestamp());
        } else {
            hostStation = null;
            hostStationSys = null;
        }
    }

    /**
     * reBuildStationComboBox
     */
    private void reBuildStationComboBox() {
        // Items are added in array order, which keeps combo index i equal to index i of
        // legalHostStations. An empty array leaves the combo box empty.
        cbStations.removeAllItems();
        for (int i = 0; i < legalHostStations.length; i++) {
            cbStations.addItem(legalHostStations[i].getUrsi());
        }
    }

    /**
     * getLegalHostIndex
     * @param sid int
     * @return int
     */
    private int getLegalHostIndex(int sid) {
        // Linear search that returns the first matching index, or -1 when no listed station has
        // this ID.
        int index = -1;
        for (int i = 0; i < legalHostStations.length; i++) {
            if (legalHostStations[i].getSID() == sid) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * setEnablings
     */
    private void setEnablings() {
        // Reads the global development-interface flag again on each call, so the combo box follows
        // the current mode.
        setEnablings(Const.getCP().getClnCP().getDevelopmentInterfaceEnabled());
    }

    /**
     * setEnablings
     */
    public void setEnablings(boolean developmentInterface) {
        // station choice is only allowed in development mode
        cbStations.setEnabled(developmentInterface);
    }

    private void setTranscieverType(boolean isDigital) {
        // The flag passed in comes from the station's getDigitalTransceiverEnabled(true).
        if (isDigital)
            lblTransceiverType.setText("DIGITAL");
        else
            lblTransceiverType.setText("ANALOG");
    }
}
