/*
 * Extends the common station settings with one station ID, which defaults to -1 and is read from
 * and written to application properties under the key "SID" next to the parent's values. set,
 * clone and equals each handle the parent's state first and then the ID.
 */
package BRIRIRIX.Data;

import General.ApplicationProperties;

import IxreDor.Data.AbstractStationSpecifics;

/**
 * class of station specifics.
 * 
 * 
 */

public class StationSpecifics extends AbstractStationSpecifics
{
	/**
	 * Set values to defaults.
	 */
	public void setDefaults()
	{
		super.setDefaults();
		sid= -1;
	}

    public void  get(ApplicationProperties properties)
    {
		super.get(properties);
		// The current sid is passed as the second argument of the lookup.
		sid= properties.get("SID",sid);
	}

    public void put(ApplicationProperties properties)
    {
		super.put(properties);
		properties.put("SID",sid);
	}

	public void set(StationSpecifics options)
	{
	    super.set(options);
	    sid = options.sid;
	}

	public Object clone()
	{
		// Builds a fresh object and copies into it with set, so a copy carries both the parent's
		// settings and the ID.
		StationSpecifics options = new StationSpecifics();
		options.set(this);
		return options;
	}

	public boolean equals(Object obj)
	{
		boolean result = false;
		// A null argument or another type gives false; otherwise both the parent's equality and
		// the same ID are required.
		if (obj != null && super.equals(obj) && obj instanceof StationSpecifics)
		{
			StationSpecifics options = (StationSpecifics)obj;
			result = super.equals(obj) &&
						sid == options.sid;
		}
		return result;
	}

    public int  getSID() { return sid; }
    public void setSID(int value) { sid = value; }


	private int sid = -1; // station ID


} // end of StationSpecifics
