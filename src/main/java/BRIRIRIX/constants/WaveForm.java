package BRIRIRIX.constants;

import java.util.HashMap;
import java.util.Map;

public enum WaveForm {
	/**
	 * Arguments are id, name, number of codes (1 for an uncoded pulse, 2 for a complementary pair),
	 * number of chips and whether the signal is a bi-frequency one. A chip lasts 1e6/30000 us, so
	 * the 33 us pulse is one chip and the 67 us pulse two chips of opposite sign, whose spectrum
	 * has its two lines at +-15 kHz (half the chip frequency) around the carrier.
	 */
	WF_16_CHIP_COMPL(1, "16-chip Complementary", 2, 16, false),
	WF_67_USEC_SHORT_PULSE(2, "67 usec Short Pulse", 1, 2, true),
	WF_33_USEC_SHORT_PULSE(3, "33 usec Short Pulse", 1, 1, false),
	WF_64_CHIP_COMPL(4, "64-chip Complementary", 2, 64, false),
	WF_128_CHIP_COMPL(5, "128-chip Complementary", 2, 128, false);

	private static final Map<Integer, WaveForm> MAP_BY_ID;

	static {
		// HashMap.put returns the previous mapping, so a non-null result means two constants share
		// an id. Throwing here fails class initialization, so the clash can't go unnoticed.
		MAP_BY_ID = new HashMap<Integer, WaveForm>();
		/*check design correctness*/
		for (WaveForm waveForm : values()) {
			if (MAP_BY_ID.put(waveForm.getId(), waveForm) != null) {
				/*duplicate id*/
				throw new RuntimeException("design error: duplicated id, " + waveForm.getId());
			}
		}
	}

	private final int id;
	private final String name;
	private final int numberOfCodes;
	private final int numberOfChips;
	private final boolean biFreq;

	WaveForm(int id, String name, int numberOfCodes, int numberOfChips, boolean biFreq) {
		this.id = id;
		this.name = name;
		this.numberOfCodes = numberOfCodes;
		this.numberOfChips = numberOfChips;
		this.biFreq = biFreq;
	}

	/*Getters:*/
	/**
	 * @return the id (the value of the program field "W")
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the wave form name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return true if the wave form is phase coded (pulse compression applies)
	 */
	public boolean isCoded() {
		// Coded means more than one code. The 67 usec pulse has two chips but one code, so it is
		// not coded and has no code numbers.
		return numberOfCodes > 1;
	}

	/**
	 * @return the number of codes, 2 for a complementary pair
	 */
	public int getNumberOfCodes() {
		return numberOfCodes;
	}

	/**
	 * @return the number of chips of the pulse
	 */
	public int getNumberOfChips() {
		return numberOfChips;
	}

	/**
	 * @return the chips (+1/-1) of the first code, null if there is none
	 */
	public int[] getCode1Numbers() {
		if (isCoded()) {
			return ComplementaryCodes.getComplementaryCodes(numberOfChips)[0];
		} else {
			return null;
		}
	}

	/**
	 * @return the chips of the second (complementary) code, null if there is none
	 */
	public int[] getCode2Numbers() {
		if (numberOfCodes == 2) {
			return ComplementaryCodes.getComplementaryCodes(numberOfChips)[1];
		} else {
			return null;
		}
	}

	/**
	 * @return true for a bi-frequency signal
	 */
	public boolean isBiFreq() {
		return biFreq;
	}

	/*static getters*/

	public static WaveForm get(int id) {
		// Returns null for an id that no constant has.
		return MAP_BY_ID.get(id);
	}
}
