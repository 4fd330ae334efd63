/*
 * Holds SST build settings: time-grid snapping, campaign snapping, the snap offset from the hour
 * and a default altitude. They are loaded from and saved to ApplicationProperties, copied by set
 * and clone, and compared by equals. The altitude counts only when
 * DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE holds; otherwise it is never read, stored or
 * compared, and its accessors throw. needToRebuild decides whether switching to other options
 * requires rebuilding the SST.
 */
package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.Const;

import java.io.Serializable;

/**
 * Holds the specialization of SST build, makes possible to put to file, to copy
 * etc.
 */
public class SSTBuildOptions implements Serializable, Cloneable {
	/**
	 * Read once when the class loads; it gates the altitude in get, put, equals, needToRebuild and
	 * the altitude accessors.
	 */
	private static final transient boolean DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE =
			Const.getDefaultAltitudeForDayNightModelIsPossible();
	private static final long	serialVersionUID	= 4789275756942065621l;

	/**
	 * Defaults come from Const; get passes the current values as fallbacks, so keys missing from
	 * the properties keep them.
	 */
	private boolean snapToTimeGrid = Const.getSnapToTimeGridDefault();
	private boolean snapCampaignsToTimeGrid = Const.getSnapCampaignsToTimeGridDefault();
	private int snapOffsetFromHour_ms = 0;
	private double defaultAltitude_km = Const.getInitialDefaultAltitudeForDayNightModel_km();

	public void get(ApplicationProperties p) {
		snapToTimeGrid = p.get("SnapToTimeGrid", snapToTimeGrid);
		snapCampaignsToTimeGrid = p.get("SnapCampaignsToTimeGrid", snapCampaignsToTimeGrid);
		snapOffsetFromHour_ms = p.get("SnapOffsetFromHour_ms", snapOffsetFromHour_ms);
		if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE) {
			defaultAltitude_km = p.get("DefaultAltitude_km", defaultAltitude_km);
		}
	}

	public void put(ApplicationProperties p) {
		p.put("SnapToTimeGrid", snapToTimeGrid);
		p.put("SnapCampaignsToTimeGrid", snapCampaignsToTimeGrid);
		p.put("SnapOffsetFromHour_ms", snapOffsetFromHour_ms);
		if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE) {
			p.put("DefaultAltitude_km", defaultAltitude_km);
		}
	}

	/**
	 * Copies the altitude even when it is disabled, so clones keep the source's value.
	 */
	public void set(SSTBuildOptions o) {
		snapToTimeGrid = o.snapToTimeGrid;
		snapCampaignsToTimeGrid = o.snapCampaignsToTimeGrid;
		snapOffsetFromHour_ms = o.snapOffsetFromHour_ms;
		defaultAltitude_km = o.defaultAltitude_km;
	}

	@Override
	public Object clone() {
		// A fresh instance filled by set, instead of super.clone.
		SSTBuildOptions build = new SSTBuildOptions();
		build.set(this);
		return build;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof SSTBuildOptions) {
			SSTBuildOptions o = (SSTBuildOptions) obj;
			// With the altitude disabled, two options differing only in altitude are equal.
			result =
					snapToTimeGrid == o.snapToTimeGrid &&
					snapCampaignsToTimeGrid == o.snapCampaignsToTimeGrid &&
					snapOffsetFromHour_ms == o.snapOffsetFromHour_ms &&
					(!DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE ||
					defaultAltitude_km == o.defaultAltitude_km);
		}
		return result;
	}
	
	/**
	 * Returns true if SST must be rebuilt after updating to new options
	 * 
	 * @param newOptions new options, that must be updated
	 * @return true if SST needs to be rebuilt to update, false if otherwise
	 */
	public boolean needToRebuild(SSTBuildOptions newOptions) {
		if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE) {
			if (defaultAltitude_km != newOptions.defaultAltitude_km) {
				return true;
			}
		}
		// When the new options snap, a rebuild is needed if the old ones did not, or if campaign
		// snapping or the offset differ; e.g. offset 0 versus 900000 returns true.
		if (newOptions.snapToTimeGrid) {
			if (!snapToTimeGrid) return true;
			if (snapCampaignsToTimeGrid != newOptions.snapCampaignsToTimeGrid) return true;
			if (snapOffsetFromHour_ms != newOptions.snapOffsetFromHour_ms) return true;
		} else {
			// When the new options do not snap, a rebuild is needed only if the old ones did; two
			// non-snapping options never require one, whatever their offsets.
			return snapToTimeGrid;
		}
		return false;
	}

	public boolean getSnapToTimeGridEnabled() {
		return snapToTimeGrid;
	}

	public void setSnapsToTimeGridEnabled(boolean b) {
		this.snapToTimeGrid = b;
	}

	public boolean getSnapCampaignsToTimeGridEnabled() {
		return snapCampaignsToTimeGrid;
	}

	public void setSnapsCampaignsToTimeGridEnabled(boolean b) {
		this.snapCampaignsToTimeGrid = b;
	}

	public int getSnapOffsetFromHour_ms() {
		return snapOffsetFromHour_ms;
	}
	
  public void setSnapOffsetFromHour_ms(int offset_ms) {
  	snapOffsetFromHour_ms = offset_ms;
  }
	
  public double getDefaultAltitude_km() {
		// Throws RuntimeException when the altitude feature is disabled; the setter below follows
		// the same rule.
		if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE) {
			return defaultAltitude_km;
		} else {
			throw new RuntimeException("illegal call");
		}
	}

	public void setDefaultAltitude_km(double v) {
		if (DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE) {
			defaultAltitude_km = v;
		} else {
			throw new RuntimeException("illegal call");
		}
	}

}
