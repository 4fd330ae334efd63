/*
 * Filters preface records by start time, station, operation code, schedule number and program
 * number. accept runs these tests in that order and rejects at the first one that fails. Each of
 * the three integer sets works as an allow-list when non-null, and a null set lets any value
 * through. Single-value setters replace a set with a one-element set.
 */
package IxreDor.database;

import General.MeasurementQueryFilter;
import General.TimeScale;

import IxreDor.Data.ScData.Preface.UniPreface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UMSQueryFilter extends MeasurementQueryFilter {
	private Set<Integer> opModes;
	private Set<Integer> schedNumbers;
	private Set<Integer> progNumbers;

	public UMSQueryFilter() {
		super();
	}

	public UMSQueryFilter(TimeScale minTime, TimeScale maxTime) {
		super(minTime, maxTime);
	}

	/**
	 * Returns early at the first failing test, so the later getters on the preface are not called
	 * once a record is rejected.
	 */
	public boolean accept(UniPreface preface) {
		if (!acceptTime(preface.getStartTime()))
			return false;
		if (!acceptStation(preface.getStation().getUniqueName()))
			return false;
		if (!acceptOpMode(preface.getProgram().getOperationCode()))
			return false;
		if (!acceptSchedNumber(preface.getSchedNumber()))
			return false;
		if (!acceptProgNumber(preface.getProgNumber()))
			return false;

		return true;
	}

	/**
	 * With opModes = {3}, acceptOpMode(5) returns false and acceptOpMode(3) returns true.
	 */
	public boolean acceptOpMode(int opMode) {
		if (opModes != null && !opModes.contains(opMode))
			return false;

		return true;
	}

	public boolean acceptSchedNumber(int schedNumber) {
		if (schedNumbers != null && !schedNumbers.contains(schedNumber))
			return false;

		return true;
	}

	public boolean acceptProgNumber(int progNumber) {
		if (progNumbers != null && !progNumbers.contains(progNumber))
			return false;

		return true;
	}

	public Set<Integer> getOpModes() {
		return opModes;
	}

	/**
	 * Keeps the caller's set reference, so later changes the caller makes to that set change what
	 * this filter accepts.
	 */
	protected void setOpModes(Set<Integer > opModes) {
		this.opModes = opModes;
	}

	protected void setOpMode(int opMode) {
		// Arrays.asList autoboxes the int into a one-element list, which is copied into a new
		// mutable HashSet.
		this.opModes =  new HashSet<> ( Arrays.asList(opMode));
	}

	public Set<Integer> getSchedNumbers() {
		return schedNumbers;
	}

	public void setSchedNumbers(Set<Integer> schedNumbers) {
		this.schedNumbers = schedNumbers;
	}

	public void setSchedNumber(int schedNumber) {
		this.schedNumbers = new HashSet<> (Arrays.asList(schedNumber));
	}

	public Set<Integer> getProgNumbers() {
		return progNumbers;
	}

	public void setProgNumbers(Set<Integer> progNumbers) {
		this.progNumbers = progNumbers;
	}

	public void setProgNumber(int progNumber) {
		this.progNumbers = new HashSet<> (Arrays.asList(progNumber));
	}
}
