package BRIRIRIX.database;

import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.TxMode;

import CyvaVo.Station;

import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.database.UMSQueryFilter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The UMS query filtering class.
 */
public class DUMSQueryFilter extends UMSQueryFilter {
	private TxMode         txMode;
	private Set<String> txUrsiCodes;

	/**
	 * Creates the UMS query filter object.
	 */
	public DUMSQueryFilter() {}

	/**
	 * Creates the UMS query filter object for the time interval.
	 * @param minTime - the minimal accepted time.
	 * @param maxTime - the maximal accepted time.
	 */
	public DUMSQueryFilter(TimeScale minTime, TimeScale maxTime) {
		super(minTime, maxTime);
	}

	/**
	 * Adds tx mode and tx station checks to the base acceptance test. A null txMode or a null
	 * txUrsiCodes means that condition does not restrict anything.
	 */
	public boolean accept(UniPreface preface) {
		if (super.accept(preface) == false)
			return false;
		if (txMode != null && txMode != BRIRIRIX_Util.getTxMode(preface.getProgram()))
			return false;
		if (txUrsiCodes != null)
		{
			// A station condition can only match a mode that is synced to a remote digisonde. With
			// any other mode, including a null mode, every preface is rejected.
			if (txMode != TxMode.TX_DSABLED_SYNCED_TO_REMOTE_DIGI && txMode != TxMode.TX_ENABLED_SYNCED_TO_REMOTE_DIGI)
				return false;
			OpSpec_Sounding op = (OpSpec_Sounding)preface.getOperation();
			// The remote transmitter id is a decimal string. Blank or 0 means there is no remote
			// transmitter, so the preface cannot match a station. Non-numeric text makes parseInt
			// throw NumberFormatException.
			String strTxSID = op.getRemoteTransmitterID().trim();
			if (strTxSID.isEmpty())
				return false;
			int TxSID = Integer.parseInt(strTxSID);
			if (TxSID == 0)
				return false;
			// The id is resolved through the transmitter station list. The unique name is
			// upper-cased because the stored codes are upper case.
			Station station = TxStations.getTransmitterStations().getStationById(TxSID);
			if (txUrsiCodes.contains(station.getUniqueName().toUpperCase()) == false)
				return false;
		}
		return true;
	}

	/**
	 * Returns the set of operation modes accepted by the filter.
	 * By default, the function returns the set holding only the sounding operation code.
	 * @return the sets of operation modes (integer codes).
	 */
	public Set<Integer> getOpModes() {
		Set<Integer> opModes = super.getOpModes();
		if (opModes != null)
			return opModes;
		// If the base class has no op modes set, only sounding is accepted instead of every mode.
		return new HashSet<Integer>(Arrays.asList(new Integer[] { Const.getOpCodeSounding() }));
	}

	/**
	 * Sets the operation mode accepted by the filter.
	 * @param opMode - the operation modes code.
	 */
	public void setOpMode(int opMode) {
		// Validations.
		checkOpMode(opMode);
		super.setOpMode(opMode);
	}

	/**
	 * Sets the set of operation modes accepted by the filter.
	 * If parameter {@code opModes} is {@code null}, then any operation mode is accepted.
	 * @param opModes - the set of operation mode codes.
	 */
	public void setOpModes(Set<Integer> opModes) {
		// Validations.
		checkOpModes(opModes);
		super.setOpModes(opModes);
	}

	/**
	 * Returns the transmitter mode accepted by the filter.
	 * If {@code null}, then any tx mode is accepted.
	 * @return the tx mode.
	 */
	public TxMode getTxMode() {
		return txMode;
	}

	/**
	 * Sets the transmitter mode accepted by the filter.
	 * If {@code null}, then any tx mode is accepted.
	 * @param txMode - the tx mode.
	 */
	public void setTxMode(TxMode txMode) {
		this.txMode = txMode;
	}

	/**
	 * Returns the set of tx station codes accepted by the filter.
	 * If {@code null}, then any tx station is accepted.
	 * @return the set of tx station codes.
	 */
	public Set<String> getTxUrsiCodes() {
		return txUrsiCodes;
	}

	/**
	 * Sets the set of tx station codes accepted by the filter.
	 * If {@code null}, then any tx station is accepted.
	 * @param txUrsiCodes - the set of tx station codes.
	 */
	public void setTxUrsiCodes(Set<String> txUrsiCodes) {
		// Code is stored in upper case.
		if (txUrsiCodes != null)
		{
			// The capacity is twice the size and the load factor is 0.5. For example, 3 codes give
			// a capacity of 6, so the set never rehashes while being filled. The caller's set is
			// copied, not kept.
			this.txUrsiCodes = new HashSet<>(2 * txUrsiCodes.size(), 0.5f);
			for (String stationCode : txUrsiCodes)
				this.txUrsiCodes.add(stationCode.toUpperCase());
		}
		else
			this.txUrsiCodes = null;
	}

	/**
	 * Sets the tx station code accepted by the filter.
	 * @param txUrsiCode - the tx station code.
	 */
	public void setTxUrsiCode(String txUrsiCode) {
		// Code is stored in upper case.
		txUrsiCodes = new HashSet<>(Arrays.asList(new String[] { txUrsiCode.toUpperCase() }));
	}

	//========================================
	// Validations
	//========================================

	/**
	 * Checks validity of the set of operation modes.
	 * @param opModes - the set of operation modes.
	 */
	private void checkOpModes(Set<Integer> opModes) {
		if (opModes != null)
		{
			for (int opMode : opModes)
				checkOpMode(opMode);
		}
	}

	/**
	 * Checks validity of the operation mode.
	 * @param opMode - an operation mode.
	 * @throws IllegalArgumentException - if the argument is invalid.
	 */
	private void checkOpMode(int opMode) {
		// Valid op mode codes are 1 to 4 inclusive.
		if (opMode < 1 || opMode >= 5)
			throw new IllegalArgumentException("illegal opMode, " + opMode);
	}
}
