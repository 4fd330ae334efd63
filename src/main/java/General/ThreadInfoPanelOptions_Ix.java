/*
 * Gets and sets the thread-info panel's settings: refresh period in seconds, accumulative and CPU
 * display flags, ordered column index, and descending-order flag.
 */
package General;

public interface ThreadInfoPanelOptions_Ix
{
	int getThreadInfoRefreshPeriod_sec();

	void setThreadInfoRefreshPeriod_sec(int value);

	boolean getThreadInfoShowAccumulativeEnabled();

	void setThreadInfoShowAccumulativeEnabled(boolean value);

	boolean getThreadInfoShowCPUEnabled();

	void setThreadInfoShowCPUEnabled(boolean value);

	int getThreadInfoOrderedColumn();

	void setThreadInfoOrderedColumn(int value);

	boolean getThreadInfoDescendingOrderEnabled();

	void setThreadInfoDescendingOrderEnabled(boolean value);
}
