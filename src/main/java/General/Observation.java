/*
 * Describes one receiver–transmitter link at a reference time and derives its geometry once, in
 * the constructor. The link counts as vertical sounding when the transmitter type is DIGISONDE and
 * its code matches the receiver's URSI code, ignoring case. In that case distance is zero, both
 * bearings are NaN and the midpoint is the receiver position. Otherwise the distance, midpoint and
 * bearings are computed on the sphere from the receiver and transmitter coordinates. Only id can
 * change after construction.
 */
package General;

import CyvaVo.Station;

import General.constants.TxType;

import edu.zenvero.ssl.utils.EarthSphere;
import edu.zenvero.ssl.utils.Formatter;

import java.util.Objects;

/**
 * Represents metadata of receiver-transmitter link on the
 * moment when ionogram was sent from ionosonde system during
 * observation. For single-station sounders, both receiver
 * and transmitter frequently have the same code. */
public class Observation {
	
	private final Station rxStation;
	private final TimeScale referenceTime;
	private final RFTransmitter transmitter;
	
	private final boolean isVerticalSounding;
	private final double groundDistance_km;
	private final double stationBearing_CW_deg;
	private final double stationBearing_CWnorm_deg;
	private final double midpointLatitude_deg;
	private final double midpointLongitude_deg;
	/**
	 * -1 marks an observation whose id has not yet been assigned through setId.
	 */
	private int id = -1;
	
	public Observation(Station rxStation,final TimeScale referenceTime,
			final RFTransmitter transmitter) {
		// Any null argument raises NullPointerException before the derived fields are computed.
		this.rxStation = Objects.requireNonNull(rxStation);
		this.referenceTime = Objects.requireNonNull(referenceTime);
		this.transmitter = Objects.requireNonNull(transmitter);
		
		isVerticalSounding = transmitter.getTxType()==TxType.DIGISONDE &&
				rxStation.getUrsi().equalsIgnoreCase(transmitter.getCode());
		if (!isVerticalSounding) {
			final EarthSphere earthSphere = new EarthSphere();
			// Distance, midpoint and azimuth all take the receiver coordinates first and the
			// transmitter coordinates second.
			groundDistance_km = earthSphere.distanceOnEarth_km(rxStation.getLatitude(),rxStation.getLongitude(),
					transmitter.getLatitude_deg(),transmitter.getLongitude_deg());
			/* TODO: using station altitude (and/or transmitter altitude?) */
			final double[] mid = earthSphere.midpointOnEarth(rxStation.getLatitude(),rxStation.getLongitude(),
					transmitter.getLatitude_deg(),transmitter.getLongitude_deg());
			midpointLatitude_deg = mid[0];
			midpointLongitude_deg = mid[1];
			final Azimuth azimuth = new Azimuth();
			azimuth.calc(rxStation.getLatitude(),rxStation.getLongitude(),
					transmitter.getLatitude_deg(),transmitter.getLongitude_deg());
			stationBearing_CW_deg = azimuth.getCWazimuth_deg();
			stationBearing_CWnorm_deg = azimuth.getNormCWazimuth_deg();
		}
		else {
			// TODO: roll it in a field
			final double NOT_A_NUMBER = 0./0.;
			groundDistance_km = 0.;
			stationBearing_CW_deg = NOT_A_NUMBER;
			stationBearing_CWnorm_deg = NOT_A_NUMBER;
			midpointLatitude_deg = rxStation.getLatitude();
			midpointLongitude_deg = rxStation.getLongitude();
		}
	}
	
	public Station getRxStation() {
		return rxStation;
	}
	
	public TimeScale getReferenceTime() {
		return referenceTime;
	}
	
	public RFTransmitter getTransmitter() {
		return transmitter;
	}
	
	public boolean isVerticalSounding() {
		return isVerticalSounding;
	}
	
	public double getGroundDistance_km() {
		return groundDistance_km;
	}
	
	public double getStationBearing_CW_deg() {
		return stationBearing_CW_deg;
	}
	
	public double getStationBearing_CWnorm_deg() {
		return stationBearing_CWnorm_deg;
	}
	
	public double getMidpointLatitude_deg() {
		return midpointLatitude_deg;
	}
	
	public double getMidpointLongitude_deg() {
		return midpointLongitude_deg;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(final int id) {
		this.id = id;
	}
	
	/**
	 * Builds a new StationLink on every call.
	 */
	public StationLink getStationLink() {
		return new StationLink(rxStation,transmitter);
	}
	
	@Override
	public String toString() {
		// The distance is truncated to whole kilometres rather than rounded, so 812.9 km prints as
		// 812.
		return Formatter.format("New record at %s, %s<--%s (%d km), TX bearing %.1f deg CW",
				referenceTime.toHumanUT(),rxStation.getUrsi(),transmitter.getCode(),
				(int)groundDistance_km,getStationBearing_CW_deg());
	}
}
