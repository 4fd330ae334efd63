package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.Const;

/**
 *	Communications options.
 *	
 */
public class CommOptions {
	// globals
	private static final boolean UPLOAD_SST_TIMEOUT_POSSIBLE = Const.getUploadSSTTimeoutPossible();
	
	// tx/rx options
	private boolean basicParser = false;
	/**
	 * Both constructors always run setDefaults(), which overwrites this value, so the effective
	 * default queue size is 50, not 5.
	 */
	private int queueSize = 5;
	private int postQueueWait = 1000;
	
	// further options
	private boolean sendTimeMessage = true;
	private int timeMessageInterval = 17;
	/**
	 * The stored timeout is kept even where upload SST timeouts are not possible; only the
	 * accessor reports zero in that case.
	 */
	private int uploadSSTTimeout_ms = Const.getUploadSSTDefaultTimeout_ms();
    private boolean useLocalTime = false;
    private int iAmAliveInterval = 60;
	private boolean unattendedMode = false;
	
	// class options
	private String prefix = "";

	/** Create CommOptions with the default prefix */
	public CommOptions() {
		this("");
	}

	/**
	 *	Create CommOptions with the given prefix
	 *	@param prefix the prefix
	 */
	public CommOptions(String prefix) {
		this.prefix = prefix;
		// setDefaults() never touches the prefix, so the prefix given here survives the reset.
		setDefaults();
	}

	/**
	 *	Access for the prefix used with these options.
	 *	@return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 *	Alter the prefix used with these options.
	 *	@param prefix the prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/** Initialize to default options */
	public void setDefaults() {
		// Resets every option but leaves the prefix, so the same property keys are still used
		// afterwards.
		basicParser = false;
		queueSize = 50;
		postQueueWait = 1000;
		
		sendTimeMessage = true;
		timeMessageInterval = 17;
		uploadSSTTimeout_ms = Const.getUploadSSTDefaultTimeout_ms();
        useLocalTime = false;
        iAmAliveInterval = 60;
		unattendedMode = false;
	}

	/**
	 *	Get options from application properties.
	 *	@param apProp the properties
	 */
	public void get(ApplicationProperties apProp) {
		// Each key is the prefix followed by the option name; with prefix "Rx" the queue size is
		// read from "RxQueueSize". Absent keys keep the current value, so call setDefaults() first
		// if earlier values must not carry over.
		basicParser = apProp.get(prefix + "BasicParser", basicParser);
		queueSize = apProp.get(prefix + "QueueSize", queueSize);
		postQueueWait = apProp.get(prefix + "PostQueueWait", postQueueWait);
		
		sendTimeMessage = apProp.get(prefix + "SendTimeMessage", sendTimeMessage);
		timeMessageInterval = apProp.get(prefix + "TimeMessageInterval", timeMessageInterval);
		// This is read straight into the field, bypassing the check in setUploadSSTimeout_ms();
		// getUploadSSTimeout_ms() still returns zero where timeouts are not possible.
		uploadSSTTimeout_ms = apProp.get(prefix + "UploadSSTTimeout_ms", uploadSSTTimeout_ms);
        useLocalTime = apProp.get(prefix + "UseLocalTime", useLocalTime);
        iAmAliveInterval = apProp.get(prefix + "IAmAliveInterval", iAmAliveInterval);
		unattendedMode = apProp.get(prefix + "UnattendedMode", unattendedMode);
	}

	/**
	 *	Write the options to the application properties.
	 *	@param apProp the properties
	 */
	public void put(ApplicationProperties apProp) {
		apProp.put(prefix + "BasicParser", basicParser);
		apProp.put(prefix + "QueueSize", queueSize);
		apProp.put(prefix + "PostQueueWait", postQueueWait);
		
		apProp.put(prefix + "SendTimeMessage", sendTimeMessage);
		apProp.put(prefix + "TimeMessageInterval", timeMessageInterval);
		// Writes the raw field rather than the accessor, so a stored timeout is saved even where
		// it reads back as zero.
		apProp.put(prefix + "UploadSSTTimeout_ms", uploadSSTTimeout_ms);
        apProp.put(prefix + "UseLocalTime", useLocalTime);
        apProp.put(prefix + "IAmAliveInterval", iAmAliveInterval);
		apProp.put(prefix + "UnattendedMode", unattendedMode);
	}

	/**
	 *	Set the value of the fields, including the prefix, to those of another value.
	 */
	public void set(CommOptions o) {
		// The prefix is copied as well, so the target reads and writes the same property keys as
		// the source.
		prefix = o.prefix;
		
		basicParser = o.basicParser;
		queueSize = o.queueSize;
		postQueueWait = o.postQueueWait;
		
		sendTimeMessage = o.sendTimeMessage;
		timeMessageInterval = o.timeMessageInterval;
		uploadSSTTimeout_ms = o.uploadSSTTimeout_ms;
        useLocalTime = o.useLocalTime;
        iAmAliveInterval = o.iAmAliveInterval;
		unattendedMode = o.unattendedMode;
	}

	public Object clone() {
		// Built through the constructor and then overwritten by set(), so the copy carries this
		// object's prefix, not the empty one.
		CommOptions o = new CommOptions();
		o.set(this);
		return o;
	}

	public boolean equals(Object o) {
		boolean check = false;
		if (o != null && o instanceof CommOptions) {
			CommOptions c = (CommOptions)o;
			// The prefix is not compared: two option sets that differ only in prefix are equal.
			check = basicParser == c.basicParser
				&&  queueSize == c.queueSize
				&&  postQueueWait == c.postQueueWait
				&&  sendTimeMessage == c.sendTimeMessage
				&&  timeMessageInterval == c.timeMessageInterval
				&&  uploadSSTTimeout_ms == c.uploadSSTTimeout_ms
                &&  useLocalTime == c.useLocalTime
                &&  iAmAliveInterval == c.iAmAliveInterval
				&&  unattendedMode == c.unattendedMode;
		}
		return check;
	}

	//-- communications options ------------------------------------------------
	/**
	 *	Is the "basic" parser used?
	 */
	public boolean getBasicParserEnable() {
		return basicParser;
	}

	/**
	 *	Set whether the "basic" parser should be used.
	 *	@param i true to enable the basic parser
	 */
	public void setBasicParserEnable(boolean i) {
		basicParser = i;
	}

	/**
	 *	Get the maximum Rx queue size.
	 */
	public int getQueueSize() {
		return queueSize;
	}

	/**
	 *	Set the maximum Rx queue size.
	 */
	public void setQueueSize(int i) {
		queueSize = i;
	}

	/**
	 *	Get the amount of time in milliseconds to wait if the Rx queue has exceeded
	 *	the maximum size as set by getQueueSize().
	 */
	public int getPostQueueWait() {
		return postQueueWait;
	}

	/**
	 *	Set the amount of time in milliseconds to wait if the Rx queue has exceeded
	 *	the maximum size as set by getQueueSize().
	 */
	public void setPostQueueWait(int i) {
		postQueueWait = i;
	}

	/**
	 *	Is the send time message enabled?
	 */
	public boolean getSendTimeMessageEnable() {
		return sendTimeMessage;
	}

	/**
	 *	Set the send time message enable state.
	 *	@param i if true, the time message will be sent
	 */
	public void setSendTimeMessageEnable(boolean i) {
		sendTimeMessage = i;
	}

	/**
	 *	Get the send time message interval value.  This value is the interval,
	 *	in seconds.  A value of 17 means that every 17s, a time message will
	 *	be sent.
	 */
	public int getTimeMessageInterval() {
		return timeMessageInterval;
	}

	/**
	 *	Set the send time message interval value.  This value is the interval,
	 *	in seconds.  A value of 17 means that every 17s, a time message will
	 *	be sent.
	 */
	public void setTimeMessageInterval(int i) {
		timeMessageInterval = i;
	}

	/**
	 *	Get the upload SST timeout value.  A value of zero means that no
	 *	timeout will be used.  Where an upload SST timeout is not possible,
	 *	the timeout will always be zero (no timeout).
	 */
	public int getUploadSSTimeout_ms() {
		// Always zero where upload SST timeouts are not possible, whatever was stored or loaded.
		if (UPLOAD_SST_TIMEOUT_POSSIBLE)
			return uploadSSTTimeout_ms;
		else
			return 0;
	}

	/**
	 *	Set the upload SST timeout value.  A value of zero means that no
	 *	timeout will be used.  Where an upload SST timeout is not possible,
	 *	the value is ignored.
	 *	@param i the timeout
	 */
	public void setUploadSSTimeout_ms(int i) {
		// Silently ignored where timeouts are not possible; the previous stored value is kept.
		if (UPLOAD_SST_TIMEOUT_POSSIBLE)
			uploadSSTTimeout_ms = i;
	}

	/**
	 *	Is the send time message enabled?
	 */
	public boolean getSendPeriodicMessageEnable() {
		// Same field as getSendTimeMessageEnable(); changing either changes both.
		return sendTimeMessage;
	}

	/**
	 *	Set the send time message enable state.
	 *	@param i if true, the time message will be sent
	 */
	public void setSendPeriodicMessageEnable(boolean i) {
		sendTimeMessage = i;
	}

	/**
	 *	Get the send time message interval value.  This value is the interval,
	 *	in seconds.  A value of 17 means that every 17s, a time message will
	 *	be sent.
	 */
	public int getSendPeriodicMessageInterval() {
		// Same field as getTimeMessageInterval(), in seconds.
		return timeMessageInterval;
	}

	/**
	 *	Set the send time message interval value.  This value is the interval,
	 *	in seconds.  A value of 17 means that every 17s, a time message will
	 *	be sent.
	 *	@param i the interval in seconds
	 */
	public void setSendPeriodicMessageInterval(int i) {
		timeMessageInterval = i;
	}

	/**
	 *	Set whether the time values should be in UTC or local time.
	 *	@param enable if true, the local time will be used, otherwise UTC
	 */
	public void setUseLocalTimeEnable(boolean enable) {
		useLocalTime = enable;
	}

	/**
	 *	Should the time values be in UTC or local time?
	 *	@return if true, the local time will be used, otherwise UTC
	 */
	public boolean getUseLocalTimeEnable() {
		return useLocalTime;
	}

	/**
	 *	Get the "I am alive" interval value.  This value periodic check-in time
	 *	interval, in seconds.  A value of 60 means that every 60s, a check-in 
	 *	will be sent.
	 */
	public int getIAmAliveInterval() {
		return iAmAliveInterval;
	}

	/**
	 *	Set the "I am alive" interval value.  This value periodic check-in interval,
	 *	in seconds.  A value of 60 means that every 60s, a check-in will
	 *	be sent.
	 */
	public void setIAmAliveInterval(int i) {
		iAmAliveInterval = i;
	}

	/** Is unattended mode to be used? */
	public boolean getUnattendedModeEnabled() {
		return unattendedMode;
	}

	/**
	 *	Set unattended mode.
	 *	@param i if true, unattended mode is enabled
	 */
	public void setUnattendedModeEnabled(boolean i) {
		unattendedMode = i;
	}
}
