/*
 * Holds an ordered list of campaigns as a FieldStruct with a count field and an array field, and
 * keeps their start times strictly increasing. Insertion, replacement and the full check each
 * reject a start time earlier than or equal to its predecessor, reporting a 1-based position.
 * addCampaign, updateCampaign and deleteCampaign return null on success and a message otherwise.
 * getTimeRanges relies on that order to cut a window out of the list, and update compacts the list
 * in place once schedules become empty. Serialization goes through the flat CampaignsPar built by
 * getPar.
 */
package IxreDor.Data.SST;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Schedule.Schedule;

import java.io.ObjectStreamException;

public class Campaigns extends FieldStruct implements java.io.Serializable {
    public static final String MNEMONIC = "CAMPS";
    public static final String NAME = "CAMPAIGNS";
    private static final long serialVersionUID = -8989762485491646609L;
    private static final String ILLEGAL_POS = "Position of insertion is illegal";
    private static final String TIME_INVERSION = "Time inversion at position";
    private static final String TIME_DUPLICATION = "Time duplication at position";
    /**
     * Built at class load; getMinLength and getMaxLength read its byte-length bounds.
     */
    private static Campaigns stub = new Campaigns();
    private transient CampaignsPar campaignsPar; 

    public Campaigns() {
	super(MNEMONIC, NAME);
	setFields();
	// Starts with zero campaigns, so the count and array fields are set before calcOffset.
	putCampaigns(new AbstractCampaign[0]);
	calcOffset();
    }

    public Campaigns(byte[] data) throws IllegalDataFieldException {
	this(data, 0);
    }

    public Campaigns(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC, NAME);
	setFields();
	extract(data, offset);

	calcOffset();
    }

    public Campaigns(AbstractCampaign[] campaigns) throws IllegalDataFieldException {
	super(MNEMONIC, NAME);
	setFields();
	putCampaigns(campaigns);

	// check also runs checkOrdering, so an unsorted or duplicated start time makes this
	// constructor throw.
	String errMsg = check();
	if (errMsg != null) {
	    throw new IllegalArgumentException(errMsg);
	}
	calcOffset();
    }

    public Object writeReplace() throws ObjectStreamException {
	return getPar();
    }

    public Object readResolve() throws ObjectStreamException {
	campaignsPar = new CampaignsPar();
	return campaignsPar;
    }

    private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
	ois.defaultReadObject();
	put(campaignsPar);
    }

    /**
     * A flat copy of parameters of campaigns.
     */
    public CampaignsPar getPar() {
	CampaignsPar par = new CampaignsPar();
	AbstractCampaign[] campaigns = getCampaigns();
	par.entries = new CampaignPar[campaigns.length];

	for (int i=0; i < campaigns.length; i++) {
	    par.entries[i] = campaigns[i].getPar();
	}
	return par;
    }

    public void put(CampaignsPar par) {
	// Each entry is a fresh campaign from the forge, filled from one flat record; the whole list
	// is then stored in a single putCampaigns call.
	AbstractCampaign[] campaigns =  new AbstractCampaign[par.getNumberOfCampaigns()];

	for (int i=0; i < campaigns.length; i++) {
	    campaigns[i] = AppSpecificForge.getEmptyCampaign();
	    campaigns[i].put(par.entries[i]);
	}
	putCampaigns(campaigns);
    }

    private void setFields() {
	add(new F_NumberOfCampaigns());
	add(new FA_Campaigns());
	// The array and count field names given here are the keys that getCampaign, putCampaigns and
	// getNumberOfCampaigns look up.
	setArrayType("Array of Campaigns", "N_CAMPAIGNS");
    }

    public static int getMinLength() { return stub.getMinWholeBytesLength(); }

    public static int getMaxLength() { return stub.getMaxWholeBytesLength(); }

    public int getNumberOfCampaigns() {
	return (int )longValue("N_CAMPAIGNS");
    }

    public AbstractCampaign[] getCampaigns() {
	int N = getNumberOfCampaigns();
	AbstractCampaign[] campaigns = new AbstractCampaign[N];
	
	for (int i=0; i<N; i++) { campaigns[i] = getCampaign(i); }
	return campaigns;
    }

    public boolean isEmpty() {
	if (getNumberOfCampaigns() == 0) return true;
	return false;
    }

    public AbstractCampaign getCampaign(int i) {
	return ((FA_Campaigns )getProField("Array of Campaigns")).getProField(i);
    }

    public int getScheduleNumber(int i) { return getCampaign(i).getScheduleNumber(); }

    public void putCampaigns(AbstractCampaign[] campaigns) {
	if (campaigns == null) {
	    // A null array only resets the count to zero; the array field is not written.
	    put("N_CAMPAIGNS", 0L);
	    return;
	}
	put("N_CAMPAIGNS", campaigns.length);
	put("Array of Campaigns", campaigns);
    }

    public void putCampaign(int i, AbstractCampaign campaign) {
	((FA_Campaigns )getProField("Array of Campaigns")).put(i, campaign);
    }

    /*
     * Converts campaigns internal structure into ConditionTimeRange[] structure.
     */
    public ConditionTimeRange[] getTimeRanges(TimeScale startTime, TimeScale endTime) {
	ConditionTimeRange[] timeRanges = new ConditionTimeRange[0];
	java.util.Vector<ConditionTimeRange> vTimeRanges = new java.util.Vector<ConditionTimeRange>(100, 100);
	Campaigns campaigns = this;
	int N = campaigns.getNumberOfCampaigns();
	// Relies on ascending start times: campaigns ending before the window are skipped, and the
	// loop stops at the first one starting after it. Example: starts 10, 20, 30 with ends 15, 25,
	// 35 and a window of 18 to 28 give only the middle campaign.
	for (int i=0; i<N; i++) {
	    AbstractCampaign campaign = campaigns.getCampaign(i);
	    TimeScale startTime0 = campaign.getStartTime();
	    TimeScale endTime0 = campaign.getEndTime();
	    // skip all ranges before the given period.
	    if (endTime0.before(startTime)) continue;
	    // Save all ranges that enters given period. Or stop after the first met time range
	    // that is out of the given period forward in time).
	    if (startTime0.after(endTime)) break;
	    ConditionTimeRange timeRange = new ConditionTimeRange(startTime0, endTime0);
	    timeRange.scheduleNumber = campaign.getScheduleNumber();
	    vTimeRanges.add(timeRange);
	}
	/**
	 * Store the collected ranges in reverse order.
	 */
	timeRanges = new ConditionTimeRange[vTimeRanges.size()];
	// Index i goes to slot length-1-i, so the latest collected range comes first; with three
	// ranges A, B, C the result is C, B, A.
	for (int i=0; i<timeRanges.length; i++) timeRanges[timeRanges.length - 1 - i] = vTimeRanges.elementAt(i);
	return timeRanges;
    }

    /**
     * checks structure's data and ordering of start times on inconsistences.
     */
    public String check() {
	String errMsg = super.check();

	if (errMsg == null) {
	    // Ordering is checked only after the field checks pass, so at most one message comes back.
	    errMsg = checkOrdering();
	}
	return errMsg;
    }

    public String checkOrdering() {
	String errMsg = null;
	int N = getNumberOfCampaigns();

	// Starts at 1 so that each campaign is compared with its predecessor, and the first violation
	// stops the scan. Example: start times 100, 100 give a duplication at position 2.
	for (int i=1; i<N; i++) {
	    if (getCampaign(i).getStartTime_ms() < getCampaign(i - 1).getStartTime_ms()) {
		errMsg = new StringBuilder().append(TIME_INVERSION).
		    append(" ").append(i + 1).toString();
		break;
	    }
	    else if (getCampaign(i).getStartTime_ms() == getCampaign(i - 1).getStartTime_ms()) {
		errMsg = new StringBuilder().append(TIME_DUPLICATION).
		    append(" ").append(i + 1).toString();
		break;
	    }
	}
	// The structure's name is appended on a new line after the position.
	if (errMsg != null) errMsg = new StringBuilder().append(errMsg).append("\n").append(getName()).toString();
	return errMsg;
    }

    public String addCampaign(AbstractCampaign campaign) {
	// The position is the last campaign whose start is not later than the new one, found by
	// findNearestStartTime; an equal start therefore yields a duplication message.
	return addCampaign(campaign, findNearestStartTime(campaign.getStartTime_ms()));
    }

    /**
     * For proper functioning of 'addition', it is required that
     *  -1 <= pos < getNumberOfCampaigns()
     */
    public String addCampaign(AbstractCampaign campaign, int pos) {
	String errMsg = null;
	int N = getNumberOfCampaigns();
	// pos is the campaign whose start must lie just below the new one, with -1 meaning none; on an
	// empty list only -1 passes.
	if (!((pos >= -1)&&(pos < N))) {
	    return new StringBuilder().append(ILLEGAL_POS).append(", ").append(pos + 1).toString();
	}
	//
	// check time consistence in the point of insertion.
	//
	if (pos >= 0) {
	    if (campaign.getStartTime_ms() < getCampaign(pos).getStartTime_ms()) {
		errMsg = new StringBuilder().append(TIME_INVERSION).append(" ").append(pos + 1).toString();
		return errMsg;
	    }
	    else if (campaign.getStartTime_ms() == getCampaign(pos).getStartTime_ms()) {
		errMsg = new StringBuilder().append(TIME_DUPLICATION).append(" ").append(pos + 1).toString();
		return errMsg;
	    }
	}
	// When a campaign exists at pos+1, the new start must also be strictly before it. Example:
	// starts 100 and 200 with pos 0 accept 150 but reject 200 as a duplication at position 1.
	if (!(pos >= N - 1)) {
	    if (!(getCampaign(pos+1).getStartTime_ms() >= campaign.getStartTime_ms())) {
		errMsg = new StringBuilder().append(TIME_INVERSION).append(" ").append(pos + 1).toString();
		return errMsg;
	    }
	    else if (!(campaign.getStartTime_ms() != getCampaign(pos+1).getStartTime_ms())) {
		errMsg = new StringBuilder().append(TIME_DUPLICATION).append(" ").append(pos + 1).toString();
		return errMsg;
	    }
	}
	//
	// If everything is ok up to now - add the element to the array.
	//
	addElementToArray("Array of Campaigns", campaign, pos);

	return null;
    }

    public String updateCampaign(int pos, AbstractCampaign campaign) {
	String errMsg = null;
	int N = getNumberOfCampaigns();
	// The range check admits only positions of existing campaigns.
	if (!((pos >= 0)&&(pos < N))) {
	    return new StringBuilder().append(ILLEGAL_POS).append(", ").append(pos + 1).toString();
	}
	//
	// check time consistence against the neighbours.
	//
	if (pos > 0) {
	    if (campaign.getStartTime_ms() < getCampaign(pos - 1).getStartTime_ms()) {
		errMsg = new StringBuilder().append(TIME_INVERSION).append(" ").append(pos + 1).toString();
		return errMsg;
	    }
	    else if (campaign.getStartTime_ms() == getCampaign(pos - 1).getStartTime_ms()) {
		errMsg = new StringBuilder().append(TIME_DUPLICATION).append(" ").append(pos + 1).toString();
		return errMsg;
	    }
	}
	if (!(pos >= N - 1)) {
	    if (!(getCampaign(pos + 1).getStartTime_ms() >= campaign.getStartTime_ms())) {
		errMsg = new StringBuilder().append(TIME_INVERSION).append(" ").append(pos + 1).toString();
		return errMsg;
	    }
	    else if (!(campaign.getStartTime_ms() != getCampaign(pos + 1).getStartTime_ms())) {
		errMsg = new StringBuilder().append(TIME_DUPLICATION).append(" ").append(pos + 1).toString();
		return errMsg;
	    }
	}
	putCampaign(pos, campaign);

	return null;
    }

    public String deleteCampaign(int pos) {
	int N = getNumberOfCampaigns();
	// The range check admits only positions of existing campaigns.
	if (!((pos >= 0)&&(pos < N))) {
	    return new StringBuilder().append(ILLEGAL_POS).append(", ").append(pos + 1).toString();
	}
	deleteElementFromArray("Array of Campaigns", pos);

	return null;
    }

    /**
     * Removes all campaigns that refer to empty schedules, keeping the order
     * of the remaining ones.
     */
    public void update(AllSchedules allSchedules) {
	// deletionStart counts the campaigns with empty schedules found so far, which is also how far
	// kept ones must shift up; deletionSize is the length of the current run of kept campaigns.
	int deletionStart = 0;
	int deletionSize = 0;

	int numberOfCampaigns = getNumberOfCampaigns();
	for (int i = 0; i<numberOfCampaigns; i++) {
	    AbstractCampaign campaign = getCampaign(i);
	    int sn = campaign.getScheduleNumber();
	    int schedIdx = AllSchedules.numberToIndex(sn);

	    Schedule schedule = allSchedules.getSchedule(schedIdx);

	    // On each empty schedule, the pending run of kept campaigns is shifted up before the count
	    // grows. Example: A, empty, C, D, empty moves C and D up by one, leaving A, C, D followed
	    // by two slots that are then deleted.
	    if (schedule.isEmpty()) {
		if (deletionSize > 0) {
		    // shift the preceding run of kept campaigns over the empty ones found so far
		    movePieceUp(i - deletionSize, deletionSize, deletionStart);
		    deletionSize = 0;
		}
		deletionStart++;
	    }
	    else {
		deletionSize++;
	    }
	}
	// A run of kept campaigns that reaches the end of the list still needs its shift.
	if (deletionSize > 0) {
	    movePieceUp(numberOfCampaigns - deletionSize, deletionSize, deletionStart);
	}
	if (deletionStart > 0) {
	    // The trailing deletionStart slots now hold stale copies and are removed.
	    delete(numberOfCampaigns - deletionStart, deletionStart);
	}
    }

    public int findStartTime(long startTime_ms) {
	int N = getNumberOfCampaigns();
	for (int i=0; i<N; i++) {
	    // Linear search for an exact match; returns -1 when none is found.
	    if (getCampaign(i).getStartTime_ms() == startTime_ms) { return i; }
	}
	return -1;
    }

    public int findCampaign(AbstractCampaign campaign) {
	int N = getNumberOfCampaigns();
	for (int i=0; i<N; i++) {
	    // Uses AbstractCampaign.equals, so schedule number, start and end must all match.
	    if (getCampaign(i).equals(campaign)) { return i; }
	}
	return -1;
    }

    public int findNearestStartTime(long startTime_ms) {
	int N = getNumberOfCampaigns();
	for (int i=0; i<N; i++) {
	    // Returns the index of the last campaign whose start is not later than the given time,
	    // assuming ascending order, or -1 when the first is already later or the list is empty.
	    // Example: starts 100, 200, 300 with 250 give 1.
	    if (getCampaign(i).getStartTime_ms() > startTime_ms) { return i - 1; }
	}
	return N - 1;
    }

    public Campaigns fill(Campaigns campaigns) {
	putCampaigns(new AbstractCampaign[0]);

	int N = campaigns.getNumberOfCampaigns();
	// Entries go through addCampaign, whose messages are not used, so a campaign it refuses, such
	// as one whose start time was already added, is left out.
	for (int i=0; i<N; i++) addCampaign(campaigns.getCampaign(i));
	return this;
    }

    /**
     * creates an 'empty' campaigns structure.
     */
    public static Campaigns createEmptyCampaigns() {
	Campaigns sst = null;
	// The checked exception is rethrown unchecked, with the method name in front.
	try { sst = new Campaigns(new AbstractCampaign[0]); }
	catch(IllegalDataFieldException e) {
	    throw new RuntimeException(new StringBuilder().append("Campaigns.createEmptyCampaigns: ").
				       append(e.toString()).toString());
	}
	return sst;
    }


    // //////////////////////////////////////////////////////////////
    // ////////////////////// Utilities ///////////////////////
    // //////////////////////////////////////////////////////////////

    /*
     * Move campaign set [startOfPiece, startOfPiece + sizeOfPiece - 1] to new position [startOfPiece - numOfPositionsToMove,
     * startOfPiece + sizeOfPiece - 1 - numOfPositionsToMove].
     */
    private void movePieceUp(int startOfPiece, int sizeOfPiece, int numOfPositionsToMove) {
	int endOfPiece = startOfPiece + sizeOfPiece - 1;

	// Copies in ascending order; since destinations lie at lower indices, each source is read
	// before anything overwrites it. The vacated slots keep their old contents.
	for (int i=startOfPiece; i<=endOfPiece; i++) {
	    putCampaign(i - numOfPositionsToMove, getCampaign(i));
	}
    }

    /*
     * Remove 'size' campaigns starting at position 'startOfPiece'.
     */
    private void delete(int startOfPiece, int size) {
	// Deletes from the highest index down, so the positions still to be removed do not move.
	for (int i=size-1; i>=0; i--) {
	    deleteCampaign(startOfPiece + i);
	}
    }
}
