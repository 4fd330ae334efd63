/*
 * Holds five request options: an OrderRequests ordering, a flag for using one station, a station
 * code string, a consolidation flag and a maximum group size. get loads them from an
 * ApplicationProperties store and put writes them back under fixed key names. set, clone and
 * equals copy and compare the five values, so an edited copy can be checked against the original.
 * Every constructor applies setDefaults. If get finds a stored ordering it does not recognise, it
 * reports it and uses TIME instead.
 */
package PeltaTo;

import java.util.Objects;

import General.ApplicationProperties;
import General.Util;

import PeltaTo.constants.OrderRequests;

public class RequestOptions implements Cloneable {
	// for serialization of options
	private static final String OPT_ORDER_REQUESTS = "OrderRequests";
	/**
	 * Key names shared by get and put; the same constant is used on both sides, so the two methods
	 * stay in step.
	 */
	private static final String OPT_SELECT_ONE_STATION_FOR_REQUESTS = "SelectOneStationForRequests";
	private static final String OPT_URSI_CODE_FOR_REQUESTS = "UrsiCodeForRequests";
	private static final String OPT_CONSOLIDATE_REQUESTS = "ConsolidateRequests";
	private static final String OPT_MAX_GROUP_SIZE_OF_REQUESTS = "MaxGroupSizeOfRequests";

	// options
	private OrderRequests orderRequests;
	private boolean selectOneStationForRequests;
	private String ursiCodeForRequests;
	private boolean consolidateRequests;
	private int maxGroupSizeOfRequests;

	/**
	 * Stored and returned by getPrefix, but get and put build keys from the constants alone, and
	 * set and equals ignore it.
	 */
	private String prefix = "";

	// -------------------------------------------------------- //
	// -------------------- Constructors -------------------- //
	// -------------------------------------------------------- //

	public RequestOptions() {
		this("");
	}

	public RequestOptions(String prefix) {
		setPrefix(prefix);
		// Every constructor ends here, so a new object holds the setDefaults values until get or a
		// setter changes them.
		setDefaults();
	}

	// ------------------------------------------------------------------------------------------ //
	// -------------------- Manage prefix -------------------- //
	// ------------------------------------------------------------------------------------------ //

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	// -------------------------------------------------------------------------------- //
	// -------------------- Manage writing to and reading from ini file -------------------- //
	// -------------------------------------------------------------------------------- //

	public void setDefaults() {
		// TIME here matches the value get substitutes for an unrecognised stored ordering.
		orderRequests = OrderRequests.TIME;
		selectOneStationForRequests = false;
		ursiCodeForRequests = "MHJ45";
		consolidateRequests = true;
		maxGroupSizeOfRequests = 50;
	}

	/**
	 * Precondition: orderRequests must be non-null, because its name() is passed along with the
	 * key; after setOrderRequests(null) this line throws NullPointerException.
	 */
	public void get(ApplicationProperties iniFile) {
		String orderRequestsName = iniFile.get(OPT_ORDER_REQUESTS, orderRequests.name());
		// The ordering is stored as its enum constant name; OrderRequests.get maps that string
		// back, and a null result is treated as an illegal value.
		orderRequests = OrderRequests.get(orderRequestsName);
		if (orderRequests == null) {
			// The message names the rejected value and lists the legal ones from getAsStr; loading
			// then continues with the remaining options.
			Util.showError("ini-file: illegal value, " + orderRequestsName + ", for option " + OPT_ORDER_REQUESTS
					+ ". Legal values: " + OrderRequests.getAsStr());
			orderRequests = OrderRequests.TIME;
		}

		// Each remaining option is read with its current value passed alongside the key, the same
		// pattern as the ordering.
		selectOneStationForRequests = iniFile.get(OPT_SELECT_ONE_STATION_FOR_REQUESTS, selectOneStationForRequests);
		ursiCodeForRequests = iniFile.get(OPT_URSI_CODE_FOR_REQUESTS, ursiCodeForRequests);
		consolidateRequests = iniFile.get(OPT_CONSOLIDATE_REQUESTS, consolidateRequests);
		maxGroupSizeOfRequests = iniFile.get(OPT_MAX_GROUP_SIZE_OF_REQUESTS, maxGroupSizeOfRequests);
	}

	public void put(ApplicationProperties iniFile) {
		// Same non-null rule as get; the ordering is written as its constant name so get can map
		// it back through OrderRequests.get.
		iniFile.put(OPT_ORDER_REQUESTS, orderRequests.name());
		iniFile.put(OPT_SELECT_ONE_STATION_FOR_REQUESTS, selectOneStationForRequests);
		iniFile.put(OPT_URSI_CODE_FOR_REQUESTS, ursiCodeForRequests);
		iniFile.put(OPT_CONSOLIDATE_REQUESTS, consolidateRequests);
		iniFile.put(OPT_MAX_GROUP_SIZE_OF_REQUESTS, maxGroupSizeOfRequests);
	}

	// ------------------------------------------------------------------------------- //
	// -------------------- Clone this and Test for equality -------------------- //
	// ------------------------------------------------------------------------------- //

	public void set(RequestOptions requests) {
		// Copies the five option values but not the prefix; the String and enum references are
		// shared, which is harmless because Strings are immutable and enum constants are single
		// instances.
		orderRequests = requests.orderRequests;
		selectOneStationForRequests = requests.selectOneStationForRequests;
		ursiCodeForRequests = requests.ursiCodeForRequests;
		consolidateRequests = requests.consolidateRequests;
		maxGroupSizeOfRequests = requests.maxGroupSizeOfRequests;
	}

	public Object clone() {
		try {
			// Field-by-field copy first, so the clone keeps this object's prefix; set then copies
			// the options again.
			Object clone = super.clone();
			RequestOptions requestsClone = (RequestOptions) clone;
			requestsClone.set(this);
			return requestsClone;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Exact class check, so a subclass instance never compares equal to a plain
		// RequestOptions.
		if (obj == null || obj.getClass() != this.getClass())
			return false;
		RequestOptions requests = (RequestOptions) obj;

		// The option values are compared; the URSI code is compared by content.
		if (orderRequests != requests.orderRequests
				|| selectOneStationForRequests != requests.selectOneStationForRequests
				|| !Objects.equals(ursiCodeForRequests, requests.ursiCodeForRequests)
				|| consolidateRequests != requests.consolidateRequests
				|| maxGroupSizeOfRequests != requests.maxGroupSizeOfRequests)
			return false;
		else
			return true;
	}

	// ------------------------------------------------------------------------------------------ //
	// -------------------- Setter and getter operations for managed properties -------------------- //
	// ------------------------------------------------------------------------------------------ //

	public OrderRequests getOrderRequests() {
		return orderRequests;
	}

	/**
	 * No check is made: null is stored as given, and get and put then fail when they call name().
	 */
	public void setOrderRequests(OrderRequests orderRequests) {
		this.orderRequests = orderRequests;
	}

	public boolean isSelectOneStationForRequests() {
		return selectOneStationForRequests;
	}

	public void setSelectOneStationForRequests(boolean selectOneStationForRequests) {
		this.selectOneStationForRequests = selectOneStationForRequests;
	}

	public String getUrsiCodeForRequests() {
		return ursiCodeForRequests;
	}

	/**
	 * Stored as given; null is accepted, and equals handles it through Objects.equals.
	 */
	public void setUrsiCodeForRequests(String ursiCodeForRequests) {
		this.ursiCodeForRequests = ursiCodeForRequests;
	}

	public boolean isConsolidateRequests() {
		return consolidateRequests;
	}

	public void setConsolidateRequests(boolean consolidateRequests) {
		this.consolidateRequests = consolidateRequests;
	}

	public int getMaxGroupSizeOfRequests() {
		return maxGroupSizeOfRequests;
	}

	/**
	 * Stored as given with no range check, so zero or negative values reach put unchanged.
	 */
	public void setMaxGroupSizeOfRequests(int maxGroupSizeOfRequests) {
		this.maxGroupSizeOfRequests = maxGroupSizeOfRequests;
	}
}
