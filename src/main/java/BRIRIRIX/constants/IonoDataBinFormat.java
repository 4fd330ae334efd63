/*
 * Lists the layouts of an ionospheric data bin. Each layout has an id, whether it holds every
 * antenna's values or only synthesized ones, whether directional information is present, and a
 * size without and with PGH. When the class loads, it checks that any layout holding all antennas
 * also carries directions, then builds the id lookup and rejects duplicate ids. None of these
 * formats is tagged with polarization, so the interface's three polarization queries throw instead
 * of answering.
 */
package BRIRIRIX.constants;

import IxreDor.Data.ScData.IonoDataBinFormatIx;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines possible ionospheric data bin formats as well as 
 * ionospheric directional data presence.
 *
 *
 */
public enum IonoDataBinFormat implements IonoDataBinFormatIx {

	/**
	 * Arguments are id, allAntennas, directionsAvailable, withoutPGHSize and withPGHSize. For
	 * example, id 0 has size 17 without PGH and 19 with it.
	 */
	IONO_DBF_ALL_ANT_2BYTES_PER_AMP_PH  (0, true, true, 17, 19),
	IONO_DBF_ALL_ANT_1BYTE_PER_AMP_PH   (1, true, true, 9, 10),
	IONO_DBF_2BYTES_PER_AMP_ZEN_AZ      (2, false, true, 7, 9),
	IONO_DBF_1BYTE_PER_AMP_ZEN_AZ       (3, false, true, 4, 5),
	IONO_DBF_RSF_LIKE                   (4, false, true, 2, 2),
	IONO_DBF_NONDIR_2BYTES_PER_AMP      (5, false, false, 3, 3),
	IONO_DBF_NONDIR_1BYTE_PER_AMP       (6, false, false, 2, 2),
	IONO_DBF_NONDIR_1BYTE_PER_ALL       (7, false, false, 1, 19);

	private static final Map<Integer, IonoDataBinFormat> MAP_BY_ID;
	
	static {
		/*check design*/
		MAP_BY_ID = new HashMap<Integer, IonoDataBinFormat>(32);
		// Only ids 0 and 1 set allAntennas, and both set directionsAvailable, so this check passes
		// with the current constants.
		for (IonoDataBinFormat format: values()) {
			if (format.isAllAntennas() && !format.isDirectionsAvailable()) {
				throw new RuntimeException("design error: directions have to be available if all antennas' values inclued in databin"); 
			}
		}
		
		/*fill map*/
		for (IonoDataBinFormat format: values()) {
			// A non-null return from put means another constant already uses this id.
			if (MAP_BY_ID.put(format.getId(), format) != null) {
				throw new RuntimeException("design error: id " + format.getId() + " is duplicated");
			}
		}
	}

	private final int id;
	private final boolean allAntennnas;
	private final boolean directionsAvailable;
	/**
	 * getSize reports this value.
	 */
	private final int withoutPGHSize;
	private final int withPGHSize;

	IonoDataBinFormat(int id, boolean allAntennas, boolean directionsAvailable, int withoutPGHSize, int withPGHSize) {
		this.id = id;
		this.allAntennnas = allAntennas;
		this.directionsAvailable = directionsAvailable;
		this.withoutPGHSize = withoutPGHSize;
		this.withPGHSize = withPGHSize;	
	}

	/**
	 * @return Databin format identifier
	 */
	@Override
	public int getId() {
		return id;
	}

	/**
	 * @return 'true' if all antennas' values presented in the databin;
	 *          'false' if synthesized 'Ordinary' values will be presented 
	 */
	@Override
	public boolean isAllAntennas() {
		return allAntennnas;
	}
	/**
	 * @return 'true' if directional information present in the databin;
	 *          'false' otherwise 
	 */
	@Override
	public boolean isDirectionsAvailable() {
		return directionsAvailable;
	}

	@Override
	public boolean isBothPolarizations() {
		// Callers must check isTaggedWithPolarization first; it is false for every constant here,
		// so calling any of these three queries throws.
		throw new RuntimeException("illegal call");
	}

	@Override
	public boolean isOnlyOPolarizations() {
		throw new RuntimeException("illegal call");
	}

	@Override
	public boolean isOnlyXPolarizations() {
		throw new RuntimeException("illegal call");
	}

	@Override
	public int getWithoutPGHSize() {
		return withoutPGHSize;
	}

	@Override
	public int getWithPGHSize() {
		return withPGHSize;
	}

	@Override
	public int getSize() {
		// Example: IONO_DBF_1BYTE_PER_AMP_ZEN_AZ returns 4.
		return getWithoutPGHSize();
	}

	@Override
	public boolean isTaggedWithPolarization() {
		return false;
	}



	public static IonoDataBinFormat get(int id) {
		// Returns null for ids outside 0 to 7.
		return MAP_BY_ID.get(id);
	}
}
