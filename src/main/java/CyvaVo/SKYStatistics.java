/*
 * Computes fifteen aggregate characteristics of sky sources from an SKYEntry, once over the
 * sources a SKYSourcesFilter lets through (chars) and once over every source in every subcase
 * (totChars). With no filter the two lists are the same object, so each per-list operation touches
 * chars only when a filter is set, to avoid applying a change twice. calculate reads the entry
 * once, runs both passes, then closes it, while the public single-pass methods read and close on
 * their own. zero, scalar, add and sub let prorate interpolate between two statistics in time.
 */
package CyvaVo;

import CyvaVo.SKYChars.SKYAggregativeChar;
import CyvaVo.SKYChars.SKYAvgCharAzimuth;
import CyvaVo.SKYChars.SKYAvgCharMPA;
import CyvaVo.SKYChars.SKYAvgCharRMSErr;
import CyvaVo.SKYChars.SKYAvgCharSNRAmp;
import CyvaVo.SKYChars.SKYAvgCharZenith;
import CyvaVo.SKYChars.SKYCountCharCount;
import CyvaVo.SKYChars.SKYMaxCharAmp;
import CyvaVo.SKYChars.SKYMaxCharFreq;
import CyvaVo.SKYChars.SKYMaxCharRMSErr;
import CyvaVo.SKYChars.SKYMaxCharRange;
import CyvaVo.SKYChars.SKYMaxCharSNRAmp;
import CyvaVo.SKYChars.SKYMinCharFreq;
import CyvaVo.SKYChars.SKYMinCharRMSErr;
import CyvaVo.SKYChars.SKYMinCharRange;
import CyvaVo.SKYChars.SKYMinCharSNRAmp;

import General.Entry;
import General.IllegalDataFieldException;
import General.Quantities.Qy;
import General.Quantities.Units;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Calculates different statistical characteristics of the filtered sources
 * 
 */
public class SKYStatistics extends Entry implements TimeProratableData<SKYStatistics> {
	/**
	 * Indices into chars and totChars, following the order in which fillChars adds
	 * characteristics; for example MAX_FREQ = 2 selects the SKYMaxCharFreq instance.
	 */
	public static final int NUM_OF_SOURCES = 0;
	public static final int MIN_FREQ = 1;
	public static final int MAX_FREQ = 2;
	public static final int MIN_RANGE = 3;
	public static final int MAX_RANGE = 4;
	public static final int AVG_MPA = 5;
	public static final int MAX_AMPLITUDE = 6;
	public static final int MAX_SNR_AMPLITUDE = 7;
	public static final int MIN_SNR_AMPLITUDE = 8;
	public static final int AVG_SNR_AMPLITUDE = 9;
	public static final int AVG_POS_ZENITH = 10;
	public static final int AVG_POS_AZIMUTH = 11;
	public static final int MAX_RMS_ERR = 12;
	public static final int MIN_RMS_ERR = 13;
	public static final int AVG_RMS_ERR = 14;

	/**
	 * Results for sources accepted by the filter; totChars holds results for all sources and is
	 * the same list as chars when filter is null.
	 */
	private List<SKYAggregativeChar<? extends Units>> chars = new ArrayList<SKYAggregativeChar<? extends Units>>();
	private List<SKYAggregativeChar<? extends Units>> totChars = new ArrayList<SKYAggregativeChar<? extends Units>>();
	/**
	 * Fixed at the list size after construction (15) and used as the loop bound everywhere; the
	 * lists keep that length because clone replaces elements with set and setFilter refills with
	 * fillChars.
	 */
	private final int numberOfChars;
	private SKYEntry entry;
	private SKYSourcesFilter filter;
	/**
	 * Set only by calculate, and cleared by any change of entry or filter.
	 */
	private boolean calculated;

	public SKYStatistics() {
		this((SKYEntry) null);
	}

	public SKYStatistics(SKYEntry entry) {
		this(entry, null);
	}

	public SKYStatistics(SKYSourcesFilter filter) {
		this(null, filter);
	}

	public SKYStatistics(SKYEntry entry, SKYSourcesFilter filter) {
		// The lists must be filled before numberOfChars is read; setFilter(null) then drops the
		// separate totChars and aliases it to chars.
		fillAllChars();
		this.numberOfChars = this.chars.size();
		setEntry(entry);
		setFilter(filter);
	}

	private void fillAllChars() {
		fillChars(this.chars);
		fillChars(this.totChars);
	}

	/**
	 * The add order here defines the index constants above, so adding or reordering a
	 * characteristic must keep them in step.
	 */
	private void fillChars(List<SKYAggregativeChar<? extends Units>> characteristics) {
		characteristics.add(new SKYCountCharCount());
		characteristics.add(new SKYMinCharFreq());
		characteristics.add(new SKYMaxCharFreq());
		characteristics.add(new SKYMinCharRange());
		characteristics.add(new SKYMaxCharRange());
		characteristics.add(new SKYAvgCharMPA());
		characteristics.add(new SKYMaxCharAmp());
		characteristics.add(new SKYMaxCharSNRAmp());
		characteristics.add(new SKYMinCharSNRAmp());
		characteristics.add(new SKYAvgCharSNRAmp());
		characteristics.add(new SKYAvgCharZenith());
		characteristics.add(new SKYAvgCharAzimuth());
		characteristics.add(new SKYMaxCharRMSErr());
		characteristics.add(new SKYMinCharRMSErr());
		characteristics.add(new SKYAvgCharRMSErr());
	}

	@Override
	public synchronized SKYStatistics clone() {
		// The new object gets the same aliasing as this one because its constructor calls
		// setFilter with the same filter; with no filter, setting totChars also replaces chars
		// since both names refer to one list.
		SKYStatistics stat = new SKYStatistics(this.entry, this.filter);
		stat.calculated = this.calculated;
		for (int i = 0; i < this.numberOfChars; i++) {
			if (this.filter != null) {
				stat.chars.set(i, this.chars.get(i).clone());
			}
			stat.totChars.set(i, this.totChars.get(i).clone());
		}
		return stat;
	}

	public synchronized void setFilter(SKYSourcesFilter filter) {
		this.filter = filter;
		// A new filter breaks the alias with a fresh set of characteristics for totChars, leaving
		// the values already in chars in place.
		if (filter == null) {
			totChars = chars;
		} else if (totChars == chars) {
			totChars = new ArrayList<SKYAggregativeChar<? extends Units>>();
			fillChars(totChars);
		}
		calculated = false;
	}

	public synchronized void setEntry(SKYEntry e) {
		this.entry = e;
		super.set(e);
		// Earlier results belong to the old entry, so they no longer count as calculated.
		calculated = false;
	}

	@Override
	public void zero() {
		for (int i = 0; i < this.numberOfChars; i++) {
			if (this.filter != null) {
				this.chars.get(i).zero();
			}
			this.totChars.get(i).zero();
		}
	}

	@Override
	public void scalar(double value) {
		// Skipping chars without a filter keeps the shared list from being scaled twice, which
		// would multiply each quantity by value squared.
		for (int i = 0; i < this.numberOfChars; i++) {
			if (this.filter != null) {
				this.chars.get(i).scalar(value);
			}
			this.totChars.get(i).scalar(value);
		}
	}

	@Override
	public void add(SKYStatistics stat) {
		// Each quantity takes the other object's value and units, pairing characteristics by
		// index.
		for (int i = 0; i < this.numberOfChars; i++) {
			if (this.filter != null) {
				this.chars.get(i).getQty().add(stat.chars.get(i).getQty().getValue(),
						stat.chars.get(i).getQty().getUnits());
			}
			this.totChars.get(i).getQty().add(stat.totChars.get(i).getQty().getValue(),
					stat.totChars.get(i).getQty().getUnits());
		}
	}

	/**
	 * Same pairing as add, but subtracting; prorate relies on it.
	 */
	public void sub(SKYStatistics stat) {
		for (int i = 0; i < this.numberOfChars; i++) {
			if (this.filter != null) {
				this.chars.get(i).getQty().sub(stat.chars.get(i).getQty().getValue(),
						stat.chars.get(i).getQty().getUnits());
			}
			this.totChars.get(i).getQty().sub(stat.totChars.get(i).getQty().getValue(),
					stat.totChars.get(i).getQty().getUnits());
		}
	}

	@Override
	public SKYStatistics prorate(SKYStatistics data, TimeScale time) {
		return prorate(data, time.getTimeInMinutes());
	}

	@Override
	public SKYStatistics prorate(SKYStatistics data, double proratedTimeInMinutes) {
		if (data == null) {
			throw new IllegalArgumentException("data is null");
		}
		SKYStatistics prorated = data.clone();
		// Linear interpolation coefficient: with this at 10 minutes, data at 20 and a target of
		// 15, coef = (15 - 10) / (20 - 10) = 0.5.
		double proratedCoef = (proratedTimeInMinutes - this.getTimeInMinutes())
				/ (prorated.getTimeInMinutes() - this.getTimeInMinutes());
		// Computes this + (data - this) * coef on the clone, so data itself is left unchanged; in
		// the example each quantity ends halfway between the two.
		prorated.sub(this);
		prorated.scalar(proratedCoef);
		prorated.add(this);
		// The result belongs to no entry and is not marked calculated, so calling calculate on it
		// only prints "Entry not set".
		prorated.setEntry(null);
		return prorated;
	}

	public synchronized void calculate() {
		if (entry == null) {
			System.out.println("Entry not set");
			return;
		}
		// Stays false while the pass runs and is set true only after both passes finish on data
		// that was read without error.
		calculated = false;
		// Both passes run even if the read failed; each returns early when the entry gives no
		// data, and calculated ends false.
		boolean readOk = readData();
		if (filter != null) {
			// The internal flag tells each pass that the data is already read and must not be
			// closed until both passes are done.
			calculateWithRestrictions(true);
		}
		calculateWithoutRestrictions(true);
		calculated = readOk;
		closeData();
	}

	public synchronized void calculateWithRestrictions() {
		if (entry == null) {
			System.out.println("Entry not set");
			return;
		}
		calculateWithRestrictions(false);
	}

	private void calculateWithRestrictions(boolean internal) {
		if (!internal) {
			readData();
		}
		// A null data object ends the pass before calcInit, leaving the earlier values in chars.
		SKYEntryData entryData = (SKYEntryData) this.entry.getData();
		if (entryData == null) {
			return;
		}
		for (int i = 0; i < this.numberOfChars; i++) {
			// For each pass, every characteristic goes through calcInit, then calcNext once per
			// source, then calcEnd.
			this.chars.get(i).calcInit();
		}
		// The enumeration yields only the locations the filter accepts, each giving CIT, subcase,
		// polarization and source index.
		SKYSourcesEnumeration enumer = new SKYSourcesEnumeration(this.entry, this.filter);
		while (enumer.hasMoreElements()) {
			SKYSourceLocation loc = enumer.nextElement();
			SKYSubcase subcase = entryData.getSubcase(loc.citIndex, loc.subcaseIndex, loc.polarization);
			for (int i = 0; i < this.numberOfChars; i++) {
				this.chars.get(i).calcNext(subcase, loc.sourceIndex);
			}
		}
		for (int i = 0; i < this.numberOfChars; i++) {
			this.chars.get(i).calcEnd();
		}
		if (!internal) {
			closeData();
		}
	}

	public synchronized void calculateWithoutRestrictions() {
		if (entry == null) {
			System.out.println("Entry not set");
			return;
		}
		calculateWithoutRestrictions(false);
	}

	private void calculateWithoutRestrictions(boolean internal) {
		if (!internal) {
			readData();
		}
		SKYEntryData entryData = (SKYEntryData) this.entry.getData();
		if (entryData == null) {
			return;
		}
		SKYSubcase subcase = null;
		for (int i = 0; i < this.numberOfChars; i++) {
			this.totChars.get(i).calcInit();
		}
		// p is the polarization index passed to getSubcase; p 0 is skipped when getOSourcesQty is
		// 0 and p 1 when getXSourcesQty is 0.
		for (int p = 0; p < 2; p++) {
			if ((p == 0 && entryData.getOSourcesQty() == 0) || (p == 1 && entryData.getXSourcesQty() == 0)) {
				continue;
			}
			for (int i = 0; i < entryData.getQtyOfCITs(); i++) {
				for (int j = 0; j < entryData.getQtyOfSubcasesInCIT(); j++) {
					subcase = entryData.getSubcase(i, j, p);
					// Missing subcases are skipped; every source index k of each present subcase
					// is fed to every characteristic.
					if (subcase == null) {
						continue;
					}
					for (int k = 0; k < subcase.getSources().length; k++) {
						for (int kk = 0; kk < this.numberOfChars; kk++) {
							this.totChars.get(kk).calcNext(subcase, k);
						}
					}
				}
			}
		}
		for (int i = 0; i < this.numberOfChars; i++) {
			this.totChars.get(i).calcEnd();
		}
		if (!internal) {
			closeData();
		}
	}

	/**
	 * With no filter, getChar and getTotChar return the same object.
	 */
	public SKYAggregativeChar<?> getChar(int index) {
		return this.chars.get(index);
	}

	public SKYAggregativeChar<?> getTotChar(int index) {
		return this.totChars.get(index);
	}

	public boolean isCalculated() {
		return calculated;
	}

	public Qy<?> getQty(int index) {
		return this.chars.get(index).getQty();
	}

	public Qy<?> getTotQty(int index) {
		return this.totChars.get(index).getQty();
	}

	/**
	 * Names come from chars; both lists hold the same characteristic classes at each index.
	 */
	public String getBasicName(int index) {
		return this.chars.get(index).getBasicName();
	}

	public String getName(int index) {
		return this.chars.get(index).getName();
	}

	public String getUnitsName(int index) {
		return this.chars.get(index).getUnitsName();
	}

	public String getNameWithUnits(int index) {
		return this.chars.get(index).getNameWithUnits();
	}

	/**
	 * Returns false if the entry could not be read.
	 */
	private boolean readData() {
		// The exception is printed and swallowed, so callers go on, and only calculate records the
		// failure through calculated.
		try {
			this.entry.read();
			return true;
		} catch (IOException | IllegalDataFieldException | BadUddException | BadPrefaceException e) {
			System.out.println(e.toString());
			return false;
		}
	}

	/**
	 * Paired with readData: the public single passes close after they finish, and calculate closes
	 * after both passes.
	 */
	private void closeData() {
		this.entry.closeData();
	}

}
