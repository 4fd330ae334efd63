/*
 * Declares what an HK data record offers: its header, station and timing identity, and its program
 * objects, plus the inherited version-upgrade step.
 */
package IxreDor.Data.HkData;

import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Upgradeable;

public interface AbstractHKData extends Upgradeable {

	public HKHeaderIx getHKHeader();
	
	public int getStationID();

	public void setStationID(int stationID);

	public TimeScale getStartTime();
	
	public int getSchedNumber();
	public int getProgNumber();
	
	public AbstractProgram getProgram();

	public AbstractProgram getOperation();

}//AbstractHKData
