package General;

import CyvaVo.Station;

import java.util.Objects;

/**
 * Pairs a receiver Station with an RFTransmitter. Ordering, equality and hashing all use only the
 * two codes, compared without regard to case.
 */
public class StationLink implements Comparable<StationLink> {
	private final Station rx;
	private final RFTransmitter tx;

    // currently cached hash value of this object; zero means it hasn't yet been calculated
    private transient int hash;

	/**
	 * Constructs a radio link between a receiver station and a transmitter.
	 * @param rx receiver station
	 * @param tx transmitter
	 */
	public StationLink(final Station rx, final RFTransmitter tx) {
		this.tx = tx;
		this.rx = rx;
	}

    /**
     * {@inheritDoc}
     * @return receiver code and transmitter code separated by "&lt;--"
     */
    @Override
    public String toString() {
        return getRxCode() + "<--" + getTxCode();
    }

    /**
     * Compare by receiver then by transmitter codes, ignoring case.
     * {@inheritDoc}
     */
    @Override
	public int compareTo(final StationLink stationLink) {
		Objects.requireNonNull(stationLink, "radioLink must not be null");
        
        // Lowercasing makes the order agree with equals, which uses equalsIgnoreCase.
        final int comp = getRxCode().toLowerCase().compareTo(stationLink.getRxCode().toLowerCase());

        if (comp != 0) return comp;

        return getTxCode().toLowerCase().compareTo(stationLink.getTxCode().toLowerCase());
	}

    /**
     * Links are considered equal if the receiver and transmitter codes
     * are the same, ignoring case.
     *
     * {@inheritDoc}
     */
    @Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass()))
			return false;

		StationLink link = (StationLink) obj;

		if (getRxCode().equalsIgnoreCase(link.getRxCode()) && getTxCode().equalsIgnoreCase(link.getTxCode())) {
			return true;
			}
		return false;
	}

    /**
     * {@inheritDoc}
     */
    @Override
	public int hashCode() {
		int h = hash;

		if (h == 0) {
            // Lowercasing here keeps links that are equal apart from case on the same hash, so the
            // equals/hashCode contract holds.
            h = 31 * h + getTxCode().toLowerCase().hashCode();
			h = 31 * h + getRxCode().toLowerCase().hashCode();
			hash = h;
		}
		return h;
	}

    /**
     * RX Station coordinates in decimal degrees.
     * @return {@code double[2]}; coord[0] = latitude; coord[1] = longitude.
     */
    public double[] getRxCoordinates() {
        return new double[]{rx.getLatitude(), rx.getLongitude()};
    }

    /**
     * TX Station coordinates in decimal degrees.
     * @return {@code double[2]}; coord[0] = latitude; coord[1] = longitude.
     */
    public double[] getTxCoordinates() {
        return new double[]{tx.getLatitude_deg(), tx.getLongitude_deg()};
    }

    /**
     * Radio receiver station.
     * @return Station of the receiver station in the link
     */
    public Station getRxStation() {
        return rx;
    }

    public RFTransmitter getTxStation() {
        return tx;
    }

    /**
     * The code of the transmitter.
     * @return transmitter code
     */
    public String getTxCode() {
        return tx.getCode();
    }

    /**
     * The URSI code of this receiver station.
     * @return URSI code
     */
    public String getRxCode() {
        return rx.getUrsi();
    }

}
