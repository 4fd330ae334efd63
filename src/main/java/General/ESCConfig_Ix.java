package General;

/**
 * Card.getVersion calls isCardPresent before getCardVersion, since getCardVersion expects a
 * present card.
 */
public interface ESCConfig_Ix {
	
	/**
	 * Is ESC compatible with CART?
	 * @return true if compatible, false otherwise
	 */
	public boolean isCompatibleWithCART();
	

	/**
	 * Is ESC compatible with HW?
	 * @return true if HW-compatible, false otherwise
	 */
	public boolean isCompatibleWithHW();
	
	/**
	 * Return ESC software version
	 * @return
	 */
	public String getESCVersion();
	/**
	 * @param mnem a legal card mnem
	 * @return
	 */
	public boolean isCardPresent(String mnem);
		
	/**
	 * A card should be present
	 * @param mnem
	 * @return
	 */
	public int getCardVersion(String mnem);
	/**
	 * A card should be present
	 * @param mnem
	 * @return
	 */
	public String getCardVerName(String mnem);
	/**
	 * Return mnemonics of the cards which should be present but they do not, or 
	 * null
	 * @return
	 */
	public String[] getMissingCards();
	/**
	 * Return mnemonics of the cards present but their firmware version is illegal,
	 * or null if all versions are legal
	 * @return
	 */
	public String[] getIllegalVersionCards();
	/**
	 * Returns true if a critical card is absent
	 * @return
	 */
	public boolean isCriticalCardAbsent();
}
